/*
 * Shows each form inside the settings screen's container and judges the result by the backend's
 * report count. shown() opens SettingsActivity through Navigator.openSettings, puts the fragment
 * in the container and keeps the host in a field for confirm. The report test taps submit and
 * confirms the default alert. The feedback test first taps send on a blank form, then sets a
 * rating and a comment and sends again.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.FeedbackFragment;
import com.dorbetec.indramayu.view.report.ReportFragment;
import com.dorbetec.indramayu.view.settings.SettingsActivity;

import org.junit.Test;

import unnamed.Navigator;

/**
 * The problem report and the feedback form. No screen of the app opens either (no Navigator call, preference or route
 * names them), so each is shown in the settings screen's container, the place its screen name
 * ("settings_send_log_screen") tells of.
 */
public class ReportFeedbackTest extends AccountTestBase {

    private SettingsActivity host;

    private <F extends Fragment> F shown(F fragment) {
        host = open(SettingsActivity.class, via(Navigator::openSettings));
        // commitNow rather than commit, so the fragment's view exists when the test calls getView
        // right after.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void problemReportUploadsTheLogsAndConfirms() {
        signIn("fb-token-report");
        // The count is taken before and compared as before + 1, because the backend lives for the
        // whole test class and earlier tests may already have added reports.
        int before = backend.reportCount();
        ReportFragment report = shown(new ReportFragment());
        tap(report.getView().findViewById(R.id.button_submit_report));

        confirm(host, "ALERT_TAG_DEFAULT");
        assertEquals(before + 1, backend.reportCount());
    }

    @Test
    public void feedbackSendsTheRatingAndTheCommentItTakes() {
        signIn("fb-token-feedback");
        FeedbackFragment form = shown(new FeedbackFragment());
        tap(form.getView().findViewById(R.id.tv_send_button));
        // With no progress dialog, the blank form never started a send.
        assertNull("a blank form is not sent", FeedbackFragment.getProgressDialog(form));

        int before = backend.reportCount();
        ((RatingBar) form.getView().findViewById(R.id.rb_rate_bar)).setRating(4);
        EditText comment = form.getView().findViewById(R.id.ed_comment_edit);
        comment.setText("Bagus sekali");
        assertEquals("Bagus sekali", comment.getText().toString());
        tap(form.getView().findViewById(R.id.tv_send_button));

        // Both must hold: the new report reached the backend, and the comment box was cleared once
        // the send was done.
        waitFor(() -> backend.reportCount() == before + 1 && comment.getText().length() == 0);
        // A rating of 4 is sent as "Rating: 4/5" on the first line, with the comment on the next.
        assertEquals("Rating: 4/5\nBagus sekali", backend.lastReport());
    }
}
