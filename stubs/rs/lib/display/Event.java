// Stand-in for the display engine (not part of this build): an input event on a display object.
package rs.lib.display;

public class Event {
}
