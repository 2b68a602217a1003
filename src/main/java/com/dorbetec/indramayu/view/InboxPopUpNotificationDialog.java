/*
 * Shows a popup for one Inbox item passed in the fragment arguments and lets the user either open
 * related content or close it. onCreate reads the item, onViewCreated fills image, texts and
 * buttons, and every later callback reads the same inbox field, so it must be set before the view
 * is built. While started, a local broadcast receiver closes the dialog when a matching id tag
 * arrives. Both buttons cancel the system notification whose id is the inbox id before leaving;
 * the see-promo button picks the target activity from the subject, URL query and login state.
 */
package com.dorbetec.indramayu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;

import unnamed.AnalyticsTracker;
import unnamed.BaseDialogFragment;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.ProfileService2;

public class InboxPopUpNotificationDialog extends BaseDialogFragment {
  @InjectView(R.id.tv_title)
  TextView mTitleTextView;
  @InjectView(R.id.tv_content)
  TextView mContentTextView;
  @InjectView(R.id.img_content)
  ImageView mContentImageView;
  @InjectView(R.id.tv_title_image)
  TextView mTitlePromo;
  @InjectView(R.id.account_close_button)
  AppCompatButton mCloseButton;
  @InjectView(R.id.btn_see_promo)
  AppCompatButton mSeePromoButton;

  private Inbox inbox;

  private IntentFilter dismissFilter = new IntentFilter("action.dismiss_popup");
  /**
   * The tag is compared case-insensitively with the inbox id as decimal text, so id 42 matches tag
   * "42"; a null or empty tag is ignored.
   */
  private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      final String tag = intent.getStringExtra("BUNDLE_NOTIFICATION_TAG");
      if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(String.valueOf(inbox.getId()))) {
        InboxPopUpNotificationDialog.this.dismiss();
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Assumes arguments exist and hold the item; a missing item leaves inbox null and later
    // callbacks would fail on it.
    inbox = getArguments().getParcelable("extra.inbox");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_popup_inbox, container);

    configureWindow();

    return view;
  }

  // ImageLoadListener is an interface used in the ImageLoader method call below
  private ImageLoadListener imageLoadListener = new ImageLoadListener() {
    // Success is only logged; nothing else changes on the view.
    @Override public void onSuccess() {
      Logger2.log("utility::Success load image %s for inbox %d", inbox.getImageUrl(),
          inbox.getId());
    }

    // A failed load is tracked only for news items; every other subject is just logged.
    @Override public void onError() {
      if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
        AnalyticsTracker.trackSourceOffer(context, "failed_image_load", "news",
            inbox.getImageUrl(), null);
      }
      Logger2.log("utility::Error load image %s for inbox %d", inbox.getImageUrl(), inbox.getId());
    }
  };

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    AnalyticsTracker.trackInbox(context, "inbox_info_popup", inbox.getId());

    // Load the inbox image if it has one, else show the default image
    if (!TextUtils.isEmpty(inbox.getImageUrl())) {
      // The same drawable serves as placeholder and error image, while a missing URL gets a
      // different fallback drawable below.
      ImageLoader.with(context).load(inbox.getImageUrl()).placeholder(R.drawable.ic_hat_opening)
          .error(R.drawable.ic_hat_opening).into(mContentImageView, imageLoadListener);
    } else {
      mContentImageView.setImageResource(R.drawable.rena_king);
    }

    // Title and content depend on whether the inbox is a news notification
    if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
      mTitleTextView.setText(R.string.inbox_popup_news_title);
      mContentTextView.setText(R.string.inbox_popup_news_description);
    } else {
      mTitleTextView.setText(R.string.inbox_popup_title);
      mContentTextView.setText(R.string.inbox_popup_description);
    }

    // The short description is capped at three lines and cut with an ellipsis at the end.
    mTitlePromo.setText(inbox.getShortDescription());
    mTitlePromo.setEllipsize(TextUtils.TruncateAt.END);
    mTitlePromo.setMaxLines(3);

    mSeePromoButton.setText(getString(R.string.inbox_popup_button_title));
    mContentImageView.setVisibility(View.VISIBLE);

    mCloseButton.setText(getString(R.string.cancel_near_me));
    Logger2.log("notification::Showing popup notification for inbox : %s", inbox.getId());
  }

  @Override public void onResume() {
    super.onResume();

    // Runs on every resume, so the authentication check repeats each time the dialog returns to
    // the foreground.
    dismissIfUnauthenticated();
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    Logger2.log("notification::Dismissing popup notification for inbox : %s", inbox.getId());
  }

  @Override public void onStart() {
    super.onStart();

    // Unregistered again in onStop(); each registration here needs that matching removal.
    LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, dismissFilter);
  }

  @Override public void onStop() {
    super.onStop();

    LocalBroadcastManager.getInstance(context).unregisterReceiver(dismissReceiver);
  }

  /**
   * Starts from a dashboard intent and replaces or extends it. Example: a news URL with
   * "?openinapp=true&title=Sale" opens the web view titled "Sale"; "openinapp=yes" parses as false
   * and falls back to dashboard page 3, as does a news item with no URL.
   */
  @OnClick(R.id.btn_see_promo) void onButtonClick() {

    Intent intent =
        new Intent(getActivity(), DashboardActivity.class);

    // Check what kind of notification this inbox type is
    // depend the notification type, it determines what activity should be opened
    if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
      // Check has a URL, open with offer web view
      // If not open the news page of the dashboard
      if (!TextUtils.isEmpty(inbox.getNewsUrl())) {
        Uri uri = Uri.parse(inbox.getNewsUrl());
        final String openInApp = uri.getQueryParameter("openinapp");

        String newsTitle;
        newsTitle = uri.getQueryParameter("title");
        // A URL without a title query value gets the generic news string.
        if (TextUtils.isEmpty(newsTitle)) {
          newsTitle = getString(R.string.news);
        }

        // If open in application is set
        // open with the offer web view activity
        if (!TextUtils.isEmpty(openInApp) && Boolean.parseBoolean(openInApp)) {
          intent = new Intent(getActivity(), OfferNewsWebViewActivity.class);
          intent.putExtra("BUNDLE_OFFER_TITLE", newsTitle);
          intent.putExtra("BUNDLE_URL", inbox.getNewsUrl());
        } else {
          intent.putExtra("extra.navigate_page", 3);
        }

      } else {
        intent.putExtra("extra.navigate_page", 3);
      }
    } else {
      // For other subjects, a logged-out user keeps the plain dashboard intent with no extras; a
      // logged-in user goes to tab 1 of the inbox screen.
      AnalyticsTracker.trackInbox(context, "inbox_info_popup_open", inbox.getId());

      ProfileService2 profileService2 = new ProfileService2(context);

      // Open inbox activity if user already logged in
      if (profileService2.isLoggedIn()) {
        intent = new Intent(getActivity(), InboxActivity.class);
        intent.putExtra("extra.navigate_tab", 1);
      }
    }

    // The notification is cancelled on every path, before the chosen intent goes through the
    // profile check.
    cancelNotification();
    launchAfterProfileCheck(getActivity(), intent);
  }

  @OnClick(R.id.account_close_button) void onClose() {
    // Dismissal is tracked only for items that are not news, the reverse of the image-failure
    // tracking.
    if (!"NEWS_NOTIFICATION".equals(inbox.getSubject())) {
      AnalyticsTracker.trackInbox(context, "inbox_info_popup_dismiss", inbox.getId());
    }

    cancelNotification();
    dismiss();
  }

  @Override public void show(FragmentManager manager, String tag) {
    // commitAllowingStateLoss lets the dialog be added even after the host saved its state, at the
    // cost of the add being lost if that state is restored.
    manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
  }

  private void cancelNotification() {
    // The long id is narrowed to int, so only its low 32 bits are used; an id of 4294967301
    // cancels notification 5.
    NotificationManagerCompat.from(context).cancel((int) inbox.getId());
  }
}
