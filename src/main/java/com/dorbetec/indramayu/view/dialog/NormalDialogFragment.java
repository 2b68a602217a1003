/*
 * Two-button dialog whose title, message and button labels are string resource ids stored before
 * it is shown, with click listeners supplied by the caller. onViewCreated applies the ids and
 * listeners to the injected views, so the setters must run before the view is created. The four
 * ids are written to the bundle on save and read back in onCreate.
 */
package com.dorbetec.indramayu.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class NormalDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.dialog_title)
    TextView mDialogTitle;
    @InjectView(R.id.dialog_message)
    TextView mDialogMessage;
    @InjectView(R.id.dialog_negative)
    TextView mDialogNegative;
    @InjectView(R.id.dialog_positive)
    TextView mDialogPositive;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private int titleRes;
    private int messageRes;
    private int positiveTextRes;
    private int negativeTextRes;

    /**
     * Read only in onViewCreated; when true, the negative button is hidden.
     */
    private boolean hideNegative;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The ids are restored only on recreation; a new instance keeps whatever the setters
        // stored.
        if(null != savedInstanceState){
            titleRes = savedInstanceState.getInt("TITLE");
            messageRes= savedInstanceState.getInt("MESSAGE");
            // positiveTextRes is read from the NEGATIVE key and negativeTextRes from the POSITIVE
            // key. This matches onSaveInstanceState, so each value returns to its own field.
            positiveTextRes= savedInstanceState.getInt("NEGATIVE");
            negativeTextRes= savedInstanceState.getInt("POSITIVE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.normal_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No title: setStyle(STYLE_NO_TITLE) in onCreate requests it before the dialog gets its
        // content (androidx sets the content before onViewCreated, where a request would throw).

        if(hideNegative)
        {
            mDialogNegative.setVisibility(View.GONE);
        }
        // setText with an int looks the id up as a string resource, so the title, message and
        // positive ids must name real strings.
        mDialogTitle.setText(titleRes);
        mDialogMessage.setText(messageRes);
        mDialogPositive.setText(positiveTextRes);
        // A negative id of 0 keeps the label from the layout.
        if(negativeTextRes!=0){
            mDialogNegative.setText(negativeTextRes);
        }
        // A null listener leaves that button without a click handler.
        mDialogPositive.setOnClickListener(positiveListener);
        mDialogNegative.setOnClickListener(negativeListener);
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessageRes(int messageRes) {
        this.messageRes = messageRes;
    }

    public void setPositiveTextRes(int positiveTextRes) {
        this.positiveTextRes = positiveTextRes;
    }

    public void setNegativeTextRes(int negativeTextRes) {
        this.negativeTextRes = negativeTextRes;
    }

    /**
     * Only the resource ids are saved; see onCreate for how the keys pair with the fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TITLE", titleRes);
        outState.putInt("MESSAGE", messageRes);
        outState.putInt("NEGATIVE", positiveTextRes);
        outState.putInt("POSITIVE", negativeTextRes);
    }
}
