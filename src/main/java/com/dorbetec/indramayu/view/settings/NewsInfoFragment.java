/*
 * Shows the news provider info screen: it inflates the layout, logs one analytics event each time
 * the view is created, and handles six clicks delivered by its injector. Three handlers hand a
 * fixed telephone URI to the dialer. The other three pass a title and a URL from string resources
 * to Navigator.openDesktopDeliveryWeb.
 */
package com.dorbetec.indramayu.view.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.Navigator;

/**
 * The fragment that displays the news provider info.
 */

public class NewsInfoFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_news_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged in onViewCreated, so the event fires again whenever the view is recreated, such
        // as after a configuration change.
        AnalyticsTracker.logEvent(activity, "news_provider_page");
    }

    @OnClick(R.id.tv_kly_phone_number)
    public void onKlyPhoneNumberClick() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:02131904555"));

        startActivity(dialIntent);
    }

    @OnClick(R.id.tv_detik_phone_number)
    public void onDetikPhoneNumberClick() {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:02179187722"));

        startActivity(dialIntent);
    }

    @OnClick(R.id.tv_newsroom_phone_number)
    public void onNewsroomPhoneNumberClick() {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:08001128888"));

        startActivity(dialIntent);
    }

    @OnClick(R.id.tv_kly_web)
    public void onKlyWebClick() {
        // The title and URL both come from the activity's resources; activity is the field
        // inherited from BaseFragment.
        Navigator.openDesktopDeliveryWeb(activity, activity.getString(R.string.title_news_info_kly),
                activity.getString(R.string.url_news_info_kly));
    }

    @OnClick(R.id.tv_detik_web)
    public void onDetikWebClick() {
        Navigator.openDesktopDeliveryWeb(activity, activity.getString(R.string.title_news_info_detik),
                activity.getString(R.string.url_news_info_detik));
    }

    @OnClick(R.id.tv_newsroom_web)
    public void onNewsroomWebClick() {
        Navigator.openDesktopDeliveryWeb(activity, activity.getString(R.string.title_news_info_newsroom),
                activity.getString(R.string.url_news_info_newsroom));
    }
}
