package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.AlarmNotificationDialog;

/** Click on the "view promo" button of AlarmNotificationDialog (bound by its view injector). */
public class PromoButtonClickListener implements View.OnClickListener {

    private final AlarmNotificationDialog target;

    public PromoButtonClickListener(Object injector, AlarmNotificationDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onPromoDetail();
    }
}
