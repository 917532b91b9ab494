package yo.lib.model.landscape.cache;

import yo.lib.model.landscape.LocalGroupInfo;
import yo.lib.model.landscape.api.model.ServerGroupInfo;

/**
 * A saved showcase group; id is its key in the saved showcase, the group's server id.
 */
public class GroupEntity {
    public long id;
    public long groupId;
    public ServerGroupInfo serverInfo = new ServerGroupInfo();
    public LocalGroupInfo localInfo = new LocalGroupInfo();
}
