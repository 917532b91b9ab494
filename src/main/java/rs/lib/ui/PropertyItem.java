package rs.lib.ui;

/**
 * A row of a choice list: a title, an optional summary, and whether it is checked.
 */
public class PropertyItem {
    public final String id;
    public String title;
    public String summary;
    public boolean checked;

    public PropertyItem(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
