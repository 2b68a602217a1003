/*
 * Plugs the "RDM" inbox source into the shared inbox screen with the redeem item layout. When
 * opened from an intent flagged for analytics, it logs an app-open event with the redeem status
 * source.
 */
package unnamed;

import com.dorbetec.indramayu.R;

import android.os.Bundle;

import com.dorbetec.indramayu.view.inbox.InboxFragment;

public class RedeemInboxFragment extends InboxFragment {

    @Override
    public int getPageType() {
        return R.layout.item_inbox_rdm;
    }

    @Override
    public String getInboxSource() {
        return "RDM";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity.getIntent() != null) {

            // A missing extra defaults to false, so an intent without the flag logs nothing.
            boolean trackSource = activity.getIntent().getBooleanExtra("extra.analytic_source", false);
            if (trackSource) {
                AnalyticsTracker.logOfferWithSource(activity,
                        "open_app",
                        null,
                        "redeem_status");
            }
        }
    }
}
