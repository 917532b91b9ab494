package yo.host.model.options.style;

/**
 * The colours of the app's notifications for a theme of the notification settings ("default",
 * "day", "night"); null keeps the system's colour.
 */
public class NotificationStyle {
    public Integer backgroundColor;
    public Integer titleColor;
    public Integer textColor;

    public static NotificationStyle forTheme(String theme) {
        NotificationStyle style = new NotificationStyle();
        if ("day".equals(theme)) {
            style.backgroundColor = 0xFFFFFFFF;
            style.titleColor = 0xFF000000;
            style.textColor = 0xFF555555;
        } else if ("night".equals(theme)) {
            style.backgroundColor = 0xFF000000;
            style.titleColor = 0xFFFFFFFF;
            style.textColor = 0xFFAAAAAA;
        }
        return style;
    }
}
