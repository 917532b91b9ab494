package yo.lib.model.landscape;

/**
 * What the app keeps about a showcase group: when it first appeared, whether it is new and
 * whether the user has been told about it.
 */
public class LocalGroupInfo {
    public long timestamp;
    public boolean isNew;
    public boolean isNotified;
}
