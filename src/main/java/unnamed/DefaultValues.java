package unnamed;

/**
 * Static values for default value
 *
 */
public class DefaultValues {
    /**
     * The Constant EMPTY_TEXT.
     */
    public static final String EMPTY_TEXT = null;

    /**
     * The Constant DEFAULT_TIMEOUT_ID.
     */
    public static final Long DEFAULT_TIMEOUT_ID = 816977006695L;
}
