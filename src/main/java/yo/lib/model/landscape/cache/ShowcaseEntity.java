package yo.lib.model.landscape.cache;

/**
 * The showcase's own data: its version on the server and how many groups it has in all.
 */
public class ShowcaseEntity {
    public int version;
    public int groupCount;
}
