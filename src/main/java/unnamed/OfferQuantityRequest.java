package unnamed;

import java.util.List;

/**
 * The payload of offer/quantity: the ids of the offers whose stock is asked for.
 */
public class OfferQuantityRequest {
    @DataField(name = "ids")
    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
