/*
 * Bottom dialog that shows a header, a title and a button label. The strings are restored from
 * saved state in onCreate and copied into the views in onViewCreated. show adds the dialog through
 * a fragment transaction, and skips that when adding is not possible or when a fragment is already
 * present under the same tag.
 */
package com.dorbetec.indramayu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class BottomDialogFragment extends BaseDialogFragment {

    private String headerText;
    private String titleText;
    private String buttonText;
    private String subText;

    @InjectView(R.id.dialog_header)
    TextView mDialogHeaderText;

    @InjectView(R.id.dialog_title)
    TextView mDialogTitle;

    @InjectView(R.id.dialog_btn)
    TextView mDialogBtnText;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // A non-null bundle means the fragment is being recreated, so the fields are refilled from
        // it.
        if (savedInstances != null) {
            headerText = savedInstances.getString("");
            titleText = savedInstances.getString("");
            buttonText = savedInstances.getString("");
            subText = savedInstances.getString("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.bottom_dialog, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null field leaves its TextView showing empty text.
        mDialogHeaderText.setText(headerText);
        mDialogTitle.setText(titleText);
        mDialogBtnText.setText(buttonText);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void show(FragmentManager fm, String tag) {
        Fragment prev = fm.findFragmentByTag(tag);
        // isStateSaved is true after the host saved its state, when commit() would throw
        // IllegalStateException, so the call returns quietly. The second check keeps a second
        // instance from being added under the same tag.
        if (fm.isStateSaved() || (prev != null && (prev.isVisible() || prev.isAdded()))) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("", headerText);
        outState.putString("", titleText);
        outState.putString("", buttonText);
    }

}
