package unnamed;

import android.app.Activity;
import android.view.View;

/** Tap on the full-screen privilege card (PrivelegeCardActivity): closes the card. */
public class CardClickListener implements View.OnClickListener {

    private final Activity activity;

    public CardClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
