/*
 * A permission to ask for, with its rationale and request code.
 */
package yo.host.ui.landscape.viewmodel.state;

public class PermissionRequest {
    public String permission;
    public String rationale;
    public int requestCode;
}
