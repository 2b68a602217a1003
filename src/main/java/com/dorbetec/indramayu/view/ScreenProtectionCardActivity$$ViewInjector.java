/*
 * Connects ScreenProtectionCardActivity to its layout. inject first lets the parent bind its own
 * fields, then looks up each view by id, casts it to the field's type, stores it, and routes the
 * copy area's clicks to onPrivilegeCopyClick. reset clears the same fields after the parent reset,
 * so the views can be released. The text passed with each lookup names the field or method for the
 * error raised when a view is missing or has the wrong type.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.widget.GifImageView;

public class ScreenProtectionCardActivity$$ViewInjector<T extends ScreenProtectionCardActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent bindings run first, so the base class fields are set before this class's.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails rather than returning null, so the layout must contain every one
        // of these ids.
        view = finder.findRequiredView(source, R.id.privilege_layout, "field 'mProtectionCardLayout'");
        target.mProtectionCardLayout = finder.<RelativeLayout>castView(view, R.id.privilege_layout, "field 'mProtectionCardLayout'");
        view = finder.findRequiredView(source, R.id.privilege_image_layout, "field 'mProtectionImageLayout'");
        target.mProtectionImageLayout = finder.<LinearLayout>castView(view, R.id.privilege_image_layout, "field 'mProtectionImageLayout'");
        view = finder.findRequiredView(source, R.id.privilege_name, "field 'mProtectionCardNameTextView'");
        target.mProtectionCardNameTextView = finder.<TextView>castView(view, R.id.privilege_name, "field 'mProtectionCardNameTextView'");
        view = finder.findRequiredView(source, R.id.privilege_id, "field 'mProtectionCardIdTextView'");
        target.mProtectionCardIdTextView = finder.<TextView>castView(view, R.id.privilege_id, "field 'mProtectionCardIdTextView'");
        view = finder.findRequiredView(source, R.id.privilege_image, "field 'mProtectionCardImageView'");
        target.mProtectionCardImageView = finder.<ImageView>castView(view, R.id.privilege_image, "field 'mProtectionCardImageView'");
        view = finder.findRequiredView(source, R.id.privilege_illustration, "field 'mScreenProtectionIllustration'");
        target.mScreenProtectionIllustration = finder.<GifImageView>castView(view, R.id.privilege_illustration, "field 'mScreenProtectionIllustration'");
        view = finder.findRequiredView(source, R.id.privilege_duration, "field 'mScreenProtectionDuration'");
        target.mScreenProtectionDuration = finder.<TextView>castView(view, R.id.privilege_duration, "field 'mScreenProtectionDuration'");
        view = finder.findRequiredView(source, R.id.privilege_id_copy_layout, "method 'onPrivilegeCopyClick'");
        // DebouncingOnClickListener drops extra clicks that come in quick succession, so a double
        // tap copies only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onPrivilegeCopyClick();
                }
            });
    }

    @Override public void reset(T target) {
        super.reset(target);

        // Only the field references are cleared; the click listener stays on its view.
        target.mProtectionCardLayout = null;
        target.mProtectionImageLayout = null;
        target.mProtectionCardNameTextView = null;
        target.mProtectionCardIdTextView = null;
        target.mProtectionCardImageView = null;
        target.mScreenProtectionIllustration = null;
        target.mScreenProtectionDuration = null;
    }
}
