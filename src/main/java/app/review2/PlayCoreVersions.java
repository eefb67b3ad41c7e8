/*
 * Holds a shared version map for Play Core sources. Access is synchronized on the class.
 */
package app.review2;

import playcore.TaggedLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PlayCoreVersions {

    private static final Set SOURCES = new HashSet(Arrays.asList("native", "unity"));
    private static final Map versions = new HashMap();
    private static final TaggedLogger logger = new TaggedLogger("PlayCoreVersion");

    public static synchronized Map getVersions() {
        // Every call rewrites the "java" entry to 20002 and returns the shared map itself, so
        // callers see and can change the same instance.
        versions.put("java", 20002);
        return versions;
    }
}
