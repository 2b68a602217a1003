package unnamed;

/** Result of a captcha dialog: true when the typed text matched (the dialog stays open then). */
public interface CaptchaListener {
    void onCaptchaResult(boolean isSuccess);
}
