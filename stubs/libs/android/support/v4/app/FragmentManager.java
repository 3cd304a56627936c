/*
 * Stand-in for the support library's FragmentManager (android.support.v4.app). Glide 3.7 is linked against
 * the support fragments, which this androidx app does not ship (a Gradle build would rewrite Glide
 * with Jetifier). Only the members Glide's RequestManagerRetriever and SupportRequestManagerFragment
 * call, so that those classes load; the app passes androidx and platform types to Glide, so
 * Glide never reaches these at run time.
 */
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    final FragmentActivity host;
    final Map<String, Fragment> byTag = new HashMap<>();

    FragmentManager() {
        this(null);
    }

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public Fragment findFragmentByTag(String tag) {
        return byTag.get(tag);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }
}
