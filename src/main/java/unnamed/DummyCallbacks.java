package unnamed;

/** ItemListFragment's callbacks while it is detached: a selection then opens nothing. */
public class DummyCallbacks implements ItemListCallbacks {
    @Override
    public void showOfferDetail(String id) {
        Logger2.debug("item list detached, no detail for %s", id);
    }
}
