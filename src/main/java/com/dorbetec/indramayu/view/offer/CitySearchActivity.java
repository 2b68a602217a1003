/*
 * Hosts CityListFragment under a search box and forwards the typed text to it as a filter.
 * onCreate sets the layout, styles the hint, places the fragment, then attaches the text watcher
 * and the editor-action listener. Both call filterCities with the trimmed text, so the filter
 * follows each keystroke and is applied again when the keyboard's search action is pressed.
 */
package com.dorbetec.indramayu.view.offer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class CitySearchActivity extends BaseActivity {

    @InjectView(R.id.etSearch)
    EditText mEtSearch;

    private CityListFragment cityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_search);

        mEtSearch.setHint(R.string.hint_city_search);
        mEtSearch.setHintTextColor(Color.GRAY);

        cityFragment = new CityListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit schedules the transaction rather than running it at once, so the fragment's view
        // and adapter are created later.
        fragmentTransaction.replace(R.id.content_fragment, cityFragment)
                .commit();

        addClearButton(mEtSearch);

        notifyFragmentsConfigChanged();
    }

    private void notifyFragmentsConfigChanged() {
        mEtSearch.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // Only the search action is consumed by returning true; other actions return false so
        // their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            String prefix = mEtSearch.getText().toString().trim();

            cityFragment.filterCities(prefix);

            return true;
        }

        return false;

    }

    @Override
    public void addClearButton(final EditText editText) {
        super.addClearButton(editText);

        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the clear icon as the right-hand drawable while there is text, and removes
                // all four compound drawables when the field is empty.
                if (s.length() != 0) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_grey_500_24dp, 0);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                cityFragment.filterCities(editText.getText().toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

}
