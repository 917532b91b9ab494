package yo.widget;

/**
 * The widget settings' state: enabled while a placed widget uses them.
 */
public class WidgetConfig {
    public boolean enabled;
}
