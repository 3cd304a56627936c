/*
 * Stand-in for the support library's Fragment (android.support.v4.app). Glide 3.7 is linked against
 * the support fragments, which this androidx app does not ship (a Gradle build would rewrite Glide
 * with Jetifier). Only the members Glide's RequestManagerRetriever and SupportRequestManagerFragment
 * call, so that those classes load; the app passes androidx and platform types to Glide, so
 * Glide never reaches these at run time.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public class Fragment implements ComponentCallbacks {
    private FragmentActivity activity;
    private Fragment parent;
    private FragmentManager childFragmentManager;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return parent;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) childFragmentManager = new FragmentManager();
        return childFragmentManager;
    }

    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) this.activity = (FragmentActivity) activity;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
        activity = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    void attach(FragmentActivity host, Fragment parentFragment) {
        parent = parentFragment;
        onAttach(host);
    }
}
