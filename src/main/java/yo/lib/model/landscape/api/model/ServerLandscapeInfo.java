package yo.lib.model.landscape.api.model;

/**
 * A landscape of a showcase group; isPremium is null when the group's value applies.
 */
public class ServerLandscapeInfo {
    public int id;
    public String name;
    public Boolean isPremium;
}
