package yo.lib.model.landscape.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A showcase group as the landscape server describes it.
 */
public class ServerGroupInfo {
    public String name;
    public boolean isPremium;
    public List<ServerLandscapeInfo> landscapes = new ArrayList<>();
}
