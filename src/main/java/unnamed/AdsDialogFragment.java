/*
 * Shows the stored ad's image as the dialog's whole content, with no title bar. The ad is read
 * from app preferences each time the view is created.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Ads;

/** The drawer's ad in full size; a tap closes it. */
public class AdsDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set. getDialog
        // is null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        ImageView image = (ImageView) inflater.inflate(R.layout.dialog_ads, container, false);
        Ads ads = AppPreferences.getInstance(getActivity()).getAds();
        // With no stored ad, a null URL is still passed to the loader instead of skipping the
        // load.
        ImageLoader.with(getActivity()).load(ads != null ? ads.getImageUrl() : null).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return image;
    }
}
