/*
 * A section holding a list of offer items, with no behaviour of its own.
 */
package unnamed;

import java.util.List;

public class OfferSection extends Section<List<OfferItem>> {
    public OfferSection(List<OfferItem> items) {
        super(items);
    }
}
