package unnamed;

import android.view.View;

import com.dorbetec.indramayu.view.AlarmNotificationDialog;

/** Click on the close button of AlarmNotificationDialog (bound by its view injector). */
public class CloseButtonClickListener implements View.OnClickListener {

    private final AlarmNotificationDialog target;

    public CloseButtonClickListener(Object injector, AlarmNotificationDialog target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onClose();
    }
}
