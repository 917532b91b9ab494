package yo.widget;

/**
 * A widget's id on the home screen and its kind.
 */
public class WidgetInfo {
    public int id;
    public int type;
}
