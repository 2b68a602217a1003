/*
 * Shows a share popup whose buttons pass a social media type, or a dismissal, to a listener set
 * through setListener, and then close the dialog. The generated injector wires the buttons to the
 * handlers here once the view exists. show adds the fragment through its own transaction instead
 * of the default path.
 */
package com.dorbetec.indramayu.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;
import unnamed.SocialMediaAuth;

/**
 * Share popup. Each button reports to an optional ShareListener, then calls dismiss(). Cancel and close
 * report onDismissed instead.
 */
public class SocmedSharePopupDialog extends BaseDialogFragment {

    /**
     * Can be set before or after showing and may stay null, in which case every handler only
     * dismisses.
     */
    private ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup mContainer,
            Bundle mSavedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_socmed_share_popup, mContainer);
        configureWindow();

        return mView;
    }

    @OnClick(R.id.btn_share_facebook)
    void onShareFacebook() {
        // The listener is optional. With none set, the button still reaches dismiss().
        if (listener != null) {
            listener.onShare(SocialMediaAuth.SocialMediaType.FACEBOOK);
        }
        dismiss();
    }

    @OnClick(R.id.btn_share_twitter)
    void onShareTwitter() {
        if (listener != null) {
            listener.onShare(SocialMediaAuth.SocialMediaType.TWITTER);
        }
        dismiss();
    }

    @OnClick(R.id.btn_share_other)
    void onShareOther() {
        if (listener != null) {
            listener.onShare(SocialMediaAuth.SocialMediaType.OTHER);
        }
        dismiss();
    }

    @OnClick(R.id.btn_close)
    void onClose() {
        if (listener != null) {
            listener.onDismissed();
        }

        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the popup be shown even after the host has saved its state,
        // where a plain commit would throw, but the added dialog may then be missing after a
        // restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public interface ShareListener {

        void onShare(SocialMediaAuth.SocialMediaType type);

        void onDismissed();
    }
}
