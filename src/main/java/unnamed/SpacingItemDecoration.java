package unnamed;

/**
 * The horizontal list spacing under the name the promo sections use; the work is
 * HorizontalSpacingItemDecoration's (double inset at both ends, spacing between items).
 */
public class SpacingItemDecoration extends HorizontalSpacingItemDecoration {

    public SpacingItemDecoration(int spacing) {
        super(spacing);
    }
}
