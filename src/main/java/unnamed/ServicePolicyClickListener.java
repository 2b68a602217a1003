package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.AboutFragment;

/** The service policy button of the older about page: shows that page. */
public class ServicePolicyClickListener implements View.OnClickListener {

    private final AboutFragment fragment;

    public ServicePolicyClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AboutFragment.showContentForFlag(fragment, 3);
    }
}
