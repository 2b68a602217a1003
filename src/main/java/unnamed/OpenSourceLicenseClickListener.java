package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.AboutFragment;

/** The open-source licences button of the older about page: shows that page. */
public class OpenSourceLicenseClickListener implements View.OnClickListener {

    private final AboutFragment fragment;

    public OpenSourceLicenseClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AboutFragment.showContentForFlag(fragment, 1);
    }
}
