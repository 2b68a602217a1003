package unnamed;

/**
 * A section entry wrapping one offer-like value (OfferItem): {@link #offer} is the entry's value
 * and {@link #title} its group title when the entry is a header row.
 */
public class BaseItem<T> extends SectionItem<T> {

    public final String title;
    public final T offer;

    public BaseItem(T offer) {
        super(offer);
        this.title = null;
        this.offer = offer;
    }

    public BaseItem(boolean isHeader, String title) {
        super(isHeader, title);
        this.title = title;
        this.offer = null;
    }
}
