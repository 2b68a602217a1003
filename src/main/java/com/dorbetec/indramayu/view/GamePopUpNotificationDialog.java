/*
 * Shows a popup inviting the user to open a game, and cancels the matching system notification
 * when the user acts on it. onCreate reads the Game and the on-demand value from the arguments,
 * and onViewCreated fills the views from the game and a stored banner image. The two buttons
 * either launch the game screen or dismiss the popup; each cancels the notification and logs
 * analytics. Between onStart and onStop a local broadcast receiver listens for a dismiss action
 * naming this game. The BUNDLE_GAME argument is required, since game is dereferenced in view
 * setup, the buttons, the receiver and onDismiss.
 */
package com.dorbetec.indramayu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;

import unnamed.AnalyticsTracker;
import unnamed.BannerRepository;
import unnamed.BaseDialogFragment;
import unnamed.DisplayUtils;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger2;

public class GamePopUpNotificationDialog extends BaseDialogFragment {

    @InjectView(R.id.title_text_view)
    TextView mTitleTextView;

    @InjectView(R.id.content_text_view)
    TextView mContentTextView;

    @InjectView(R.id.promo_icon)
    ImageView mContentImageView;

    @InjectView(R.id.title_promo)
    TextView mTitlePromo;

    @InjectView(R.id.close_button)
    AppCompatButton mCloseButton;

    @InjectView(R.id.see_promo_button)
    AppCompatButton mSeePromoButton;

    private Game game;

    /**
     * Stays null when no banner is found, which makes onViewCreated show the default game icon
     * instead of loading a URL.
     */
    private String imageUrl;

    private String onDemand;

    /**
     * Both callbacks only log the URL and the game id; they do not change any view.
     */
    private ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess() {
            Logger2.log("utility::Success load image %s for game %d", imageUrl, game.getId());
        }

        @Override
        public void onError() {
            Logger2.log("utility::Error load image %s for game %d", imageUrl, game.getId());
        }
    };

    private IntentFilter dismissFilter = new IntentFilter("action.dismiss_popup");

    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is compared as text with the game id, ignoring case. For a game with id 42
            // an extra of "42" dismisses this popup, while any other value, or a missing one,
            // leaves it open.
            String id = intent.getStringExtra("BUNDLE_NOTIFICATION_TAG");
            if (TextUtils.isEmpty(id)) return;
            if (id.equalsIgnoreCase(String.valueOf(game.getId()))) dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            game = getArguments().getParcelable("BUNDLE_GAME");
            onDemand = getArguments().getString("EXTRA_ONDEMAND");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_popup_game, container);
        configureWindow();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BannerRepository bannerRepository = new BannerRepository(context);
        // The banner is looked up by game id and the current screen width.
        Banner banner = bannerRepository.findByDate(game.getId(), DisplayUtils.getScreenWidth(context));
        if (banner != null) {
            imageUrl = banner.getUrl();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_game_dummy)
                    .error(R.drawable.image_game_dummy)
                    .into(mContentImageView, imageLoadCallback);
        } else {
            mContentImageView.setImageResource(R.drawable.img_game_default_ic);
        }
        mTitleTextView.setText(R.string.game_popup_title);
        mContentTextView.setText(R.string.game_popup_description);
        mSeePromoButton.setText(R.string.game_popup_button_title);
        mTitlePromo.setText(game.getTitle());
        // Long game titles are cut to three lines that end in an ellipsis.
        mTitlePromo.setEllipsize(TextUtils.TruncateAt.END);
        mTitlePromo.setMaxLines(3);
        mContentImageView.setVisibility(View.VISIBLE);
        mCloseButton.setText(getString(R.string.cancel_near_me));
        Logger2.log("notification::Showing popup notification for game : %s", game.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissIfUnauthenticated();
    }

    @OnClick(R.id.see_promo_button)
    void onButtonClick() {
        // The intent carries the game and a start-external flag; the notification is cancelled
        // before the launch is handed to launchAfterProfileCheck.
        Intent intent = new Intent(getActivity(), GameWebViewActivity.class);
        intent.putExtra("BUNDLE_GAME", game);
        intent.putExtra("BUNDLE_START_EXTERNAL", true);
        cancelNotification();
        launchAfterProfileCheck(getActivity(), intent);

        // Each tap logs two events: notification_game_open, and open_app with the popup_notif
        // source.
        AnalyticsTracker.trackGame(context,
                "notification_game_open",
                Long.toString(game.getId()), null, onDemand, null);
        AnalyticsTracker.trackGame(context, "open_app",
                Long.toString(game.getId()), null, onDemand, "popup_notif");
    }

    @OnClick(R.id.close_button)
    void onClose() {
        cancelNotification();
        dismiss();

        AnalyticsTracker.trackGame(context,
                "notification_game_dismiss",
                Long.toString(game.getId()), null, onDemand, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop(). The two calls must stay paired, or the receiver
        // outlives the dialog.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(dismissReceiver, dismissFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.log("notification::Dismissing popup notification for game : %s", game.getId());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment in a transaction committed with commitAllowingStateLoss, so showing
        // the popup after the host activity has saved its state does not throw as commit() would.
        manager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss();
    }

    private void cancelNotification() {
        // The notification is cancelled under the game id cast to int, which must match the id it
        // was posted with.
        NotificationManagerCompat.from(context).cancel((int) this.game.getId());
    }
}
