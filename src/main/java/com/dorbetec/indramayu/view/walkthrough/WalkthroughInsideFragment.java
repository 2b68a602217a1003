/*
 * Shows one static walkthrough page, choosing its layout from the "key.page" argument. A close
 * control on it ends the walkthrough by enabling promo, opening LoginActivity and finishing the
 * host activity.
 */
package com.dorbetec.indramayu.view.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;
import butterknife.Optional;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.LoginActivity;

import unnamed.BaseFragment;
import unnamed.ProfileService2;

public class WalkthroughInsideFragment extends BaseFragment {
    private Context context;
    private ProfileService2 onboardingPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getContext().getApplicationContext();
        onboardingPrefs = new ProfileService2(context);

        // A missing argument bundle or key means page 0. Page 1 selects layout 2, page 2 selects
        // layout 3, and any other value, 0 included, selects layout 1.
        int page = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            page = bundle.getInt("key.page", 0);
        }
        int resId;
        switch (page) {
            case 1:
                resId = R.layout.walkthrough_fragment2;
                break;
            case 2:
                resId = R.layout.walkthrough_fragment3;
                break;
            default:
                resId = R.layout.walkthrough_fragment1;
                break;
        }
        return inflater.inflate(resId, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Optional
    @OnClick(R.id.walkthrough_close)
    public void onCloseClick() {
        // The click is ignored once the fragment is no longer attached to a context, since the
        // activity cannot be started or finished from here then.
        if (getContext() != null) {
            onboardingPrefs.setPromoEnabled(true);
            startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

}
