// Stand-in for the app's audio device (not part of this build): it keeps which sound loops
// would play and how loud, and plays nothing.
package yo.lib.sound;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    /** The volume of each loop, 0 to 1; 0 is silent. */
    public final Map<String, Float> volumes = new HashMap<>();

    public void setLoop(String name, float volume) {
        volumes.put(name, volume);
    }
}
