package yo.widget;

/**
 * A widget placed on the home screen, with the controller that draws it.
 */
public class WidgetLocation {
    private final WidgetController controller;

    public WidgetLocation(WidgetController controller) {
        this.controller = controller;
    }

    public WidgetController getController() {
        return controller;
    }
}
