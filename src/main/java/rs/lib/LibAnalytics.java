package rs.lib;

/**
 * Library-wide state: resourceError names a resource that could not be loaded, and then the
 * activities show the incompatibility dialog instead of their content.
 */
public class LibAnalytics {
    public static String resourceError;
}
