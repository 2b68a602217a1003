package unnamed;

/** Host of ItemListFragment: opens the detail of the chosen navigation entry. */
public interface ItemListCallbacks {
    void showOfferDetail(String id);
}
