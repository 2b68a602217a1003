package unnamed;

/**
 * A section entry whose value is the section's item list (OfferSection): {@link #items} is the
 * entry's value and {@link #title} its header text.
 */
public class Section<T> extends SectionItem<T> {

    public final String title;
    public final T items;

    public Section(T items) {
        super(items);
        this.title = null;
        this.items = items;
    }

    public Section(boolean isHeader, String title) {
        super(isHeader, title);
        this.title = title;
        this.items = null;
    }
}
