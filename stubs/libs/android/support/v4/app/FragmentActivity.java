/*
 * Stand-in for the support library's FragmentActivity (android.support.v4.app). Glide 3.7 is linked against
 * the support fragments, which this androidx app does not ship (a Gradle build would rewrite Glide
 * with Jetifier). Only the members Glide's RequestManagerRetriever and SupportRequestManagerFragment
 * call, so that those classes load; the app passes androidx and platform types to Glide, so
 * Glide never reaches these at run time.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }
}
