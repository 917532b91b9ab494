package yo.host.ui.landscape.viewmodel.state;

/**
 * The organizer's action mode: active while landscapes are selected, with the actions the
 * selection allows.
 */
public class ActionState {
    public boolean active;
    public boolean shareEnabled;
    public boolean editEnabled;
    public boolean singleSelected;

    public ActionState(boolean active) {
        this.active = active;
    }
}
