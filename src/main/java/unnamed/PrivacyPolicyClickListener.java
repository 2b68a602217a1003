package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.AboutFragment;

/** The privacy policy button of the older about page: shows that page. */
public class PrivacyPolicyClickListener implements View.OnClickListener {

    private final AboutFragment fragment;

    public PrivacyPolicyClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AboutFragment.showContentForFlag(fragment, 2);
    }
}
