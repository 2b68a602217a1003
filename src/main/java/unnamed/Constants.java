package unnamed;

public interface Constants {
    /**
     * Interface fields are implicitly public static final; this one is a boxed Integer.
     */
    Integer maxAttempts = 6;

    /** Analytics event of FeedbackFragment's send button. */
    String SUBMIT_FEEDBACK = "submit_feedback";
}
