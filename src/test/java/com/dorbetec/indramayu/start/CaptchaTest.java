/*
 * Shows the captcha dialog over a bare host activity and answers it the way a user would, by
 * typing text and pressing yes or no. The shown text is read from the dialog's private generator.
 * Every result the dialog reports is collected in order, so each test can check both how many
 * results arrived and which ones.
 */
package com.dorbetec.indramayu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.CaptchaGenerator;

/** The captcha before a redeem, shown as the offer screens show it: only the text of the image passes. */
public class CaptchaTest extends StartTestBase {

    /**
     * Holds each result the dialog passes to its listener, in order. An empty list means nothing
     * was reported yet.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private CaptchaFragmentDialog captcha;

    private void showCaptcha() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        captcha = new CaptchaFragmentDialog();
        Bundle args = new Bundle();
        args.putBoolean("redeem_confirmation_message", true);
        captcha.setArguments(args);
        // The listener is set after show() but before waiting for the fragment. Results can only
        // arrive on a click, which comes later.
        captcha.show(host.getSupportFragmentManager(), "TAG_DIALOG_CAPTCHA");
        captcha.setListener((CaptchaFragmentDialog.CaptchaResultListener) answers::add);
        awaitFragment(host, "TAG_DIALOG_CAPTCHA");
    }

    private String shownText() throws Exception {
        // Reflection is used because the dialog keeps the generator private. Its current text is
        // the answer that should pass.
        Field generator = CaptchaFragmentDialog.class.getDeclaredField("captchaHelper");
        generator.setAccessible(true);
        return ((CaptchaGenerator) generator.get(captcha)).getText();
    }

    private void answer(String text) {
        ((EditText) captcha.getView().findViewById(R.id.captcha_edittext)).setText(text);
        click(captcha, R.id.term_condition_object_yes);
    }

    @Test
    public void aWrongAnswerIsRefusedWithANewImageTheRightOnePasses() throws Exception {
        showCaptcha();
        String first = shownText();
        // Appending a character makes the answer wrong for any text. No result is reported, the
        // status shows the failure message, the image text changes, and the field is cleared.
        answer(first + "X");
        assertTrue(answers.isEmpty());
        assertEquals(app.getString(R.string.message_captcha_failed),
                ((TextView) captcha.getView().findViewById(R.id.captcha_status)).getText().toString());
        assertNotEquals(first, shownText());
        assertEquals("", ((EditText) captcha.getView().findViewById(R.id.captcha_edittext)).getText().toString());

        // Lower-casing the correct text still passes, so the dialog's check must ignore case. The
        // listener then gets exactly one true.
        answer(shownText().toLowerCase());
        assertEquals(List.of(true), answers);
    }

    @Test
    public void offlineOrDeclinedCountsAsNotAnswered() throws Exception {
        showCaptcha();
        // Declining reports false. A correct answer given while offline also reports false, so the
        // list ends as two falses.
        click(captcha, R.id.term_condition_object_no);
        goOffline();
        answer(shownText());
        assertEquals(List.of(false, false), answers);
    }
}
