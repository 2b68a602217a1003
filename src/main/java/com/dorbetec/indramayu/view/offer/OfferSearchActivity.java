/*
 * Hosts an OfferSearchFragment under a search text field. The fragment is added on creation.
 * Pressing the keyboard's search action passes the trimmed text to the fragment's applySearch.
 * Activity results are forwarded to whatever fragment occupies the content container.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class OfferSearchActivity extends BaseActivity {

    @InjectView(R.id.et_search) EditText mEtSearch;
    private OfferSearchFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offer_search);
        searchFragment = new OfferSearchFragment();
        // The view field is read right after setContentView, so BaseActivity must already have
        // injected it by then.
        mEtSearch.setHintTextColor(Color.GRAY);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContent, searchFragment).commit();
        addClearButton(mEtSearch);
        bindEditorAction();
    }

    private void bindEditorAction() {
        mEtSearch.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action triggers a search; returning true consumes it, and other
        // actions fall through to default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String keywords = mEtSearch.getText().toString().trim();
            searchFragment.applySearch(keywords);
            return true;
        }

        return false;
    }

    /**
     * Returns the current trimmed query without triggering a search.
     */
    public String notifyFragmentsConfigChanged() {
        return mEtSearch.getText().toString().trim();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment in the container. This relies on the fragment added
        // in onCreate being present there.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContent);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
