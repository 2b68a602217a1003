package unnamed;

/**
 * An entry of a sectioned list: either a section header carrying its title text, or an item
 * carrying its value.
 */
public class SectionItem<T> {

    public final boolean isHeader;
    /** The header's title; null for an item. */
    public final String header;
    /** The item's value; null for a header. */
    public final T item;

    public SectionItem(T item) {
        this.isHeader = false;
        this.header = null;
        this.item = item;
    }

    public SectionItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.item = null;
    }
}
