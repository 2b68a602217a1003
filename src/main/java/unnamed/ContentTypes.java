package unnamed;

/**
 * Values of a video content's contentType column (VidioContentRepository.getByContentType), next
 * to "highlight", "movie" and "series".
 */
public final class ContentTypes {

    /** A film's trailer, shown in the promo tab's trailer row. */
    public static final String TRAILER = "trailer";

    private ContentTypes() {
    }
}
