package unnamed;

public interface Constants {
    /**
     * Interface fields are implicitly public static final; this one is a boxed Integer.
     */
    Integer maxAttempts = 6;

    /** Analytics event of FeedbackFragment's send button. */
    String SUBMIT_FEEDBACK = "submit_feedback";

    /** Extra of the item list opened when the tutorial closes (older generation). */
    String EXTRA_TUTORIAL = "EXTRA_TUTORIAL";
}
