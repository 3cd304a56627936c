/*
 * Stand-in for the support library's FragmentTransaction (android.support.v4.app). Glide 3.7 is linked against
 * the support fragments, which this androidx app does not ship (a Gradle build would rewrite Glide
 * with Jetifier). Only the members Glide's RequestManagerRetriever and SupportRequestManagerFragment
 * call, so that those classes load; the app passes androidx and platform types to Glide, so
 * Glide never reaches these at run time.
 */
package android.support.v4.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final Map<String, Fragment> added = new LinkedHashMap<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        added.put(tag, fragment);
        return this;
    }

    /** Adds the fragments at once and attaches them to the host; returns a transaction id. */
    public int commitAllowingStateLoss() {
        for (Map.Entry<String, Fragment> e : added.entrySet()) {
            manager.byTag.put(e.getKey(), e.getValue());
            if (manager.host != null) e.getValue().attach(manager.host, null);
        }
        return 0;
    }
}
