package unnamed;

/**
 * One entry of the older generation's navigation (drawer and item list): an id the detail pane
 * opens by, a title, and a checked flag that shows the entry's badge (new inbox messages).
 */
public class NavigationItem {

    private final String id;
    private final String title;
    private boolean checked;

    public NavigationItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return title;
    }
}
