package unnamed;

import java.util.List;

/**
 * The {@code data} of the partner list endpoint.
 */
public class PartnerList<T> {
    @DataField("items")
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
