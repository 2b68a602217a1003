/*
 * Shows one inbox message. When the view is created, it cancels two notifications and asks
 * InboxService for the message whose id arrived in the arguments, passing an InboxCallback built
 * on this fragment. showInbox then fills the views from an Inbox. The service and activity are set
 * in onAttach, before the view is created.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Inbox;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ContentRenderer;
import unnamed.ImageLoader;
import unnamed.InboxCallback;
import unnamed.InboxService;

public class InboxDetailFragment extends BaseFragment {

    @InjectView(R.id.tv_inboxdetail_from_title)
    TextView mFrom;
    @InjectView(R.id.tv_inboxdetail_date)
    TextView mDate;
    @InjectView(R.id.tv_inboxdetail_text_header)
    TextView mTitle;
    @InjectView(R.id.tv_inboxdetail_content)
    WebView mContent;
    @InjectView(R.id.iv_inboxdetail_image)
    ImageView mImage;

    private Activity activity;
    private InboxService inboxService;
    private String title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Created on attach, so it exists before onViewCreated uses it.
        inboxService = new InboxService(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any notifications posted under these two fixed ids each time the view is
        // created.
        notificationManager.cancel(54771);
        notificationManager.cancel(1011);

        if (getArguments() != null) {
            // The id must be present and numeric, since Long.parseLong throws
            // NumberFormatException on null or non-numeric text. With no arguments at all, nothing
            // is fetched.
            String messageId = getArguments().getString("key:message_id", null);
            inboxService.getInbox(Long.parseLong(messageId), new InboxCallback(this));
        }
    }

    /**
     * Gives code outside the class access to the service created in onAttach.
     */
    public static InboxService getInboxService(InboxDetailFragment fragment) {
        return fragment.inboxService;
    }

    public void showInbox(Inbox inbox) {
        // The message body is rendered into the WebView by ContentRenderer.
        new ContentRenderer(this, null).render(mContent, inbox.getMessageContent());

        // The sender is substituted into the localized "from" template, which is kept in title.
        title = String.format(getString(R.string.inboxdetail_title_from), inbox.getFrom());
        mFrom.setText(title);
        mTitle.setText(inbox.getSubject());
        // The timestamp is shown through the app's shared date formatter.
        mDate.setText(AppUtils.formatDate(inbox.getMessageTimestamp()));
        // The image is loaded from its URL into mImage through the app's image loader, using the
        // attached activity.
        ImageLoader.with(activity).load(inbox.getImageUrl()).into(mImage);
    }
}
