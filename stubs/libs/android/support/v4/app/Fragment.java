// Stand-in for the Android support library's Fragment (v4), written for this app's callers and Glide 3.8.0.
// The FragmentManager of the host activity drives the lifecycle; see FragmentManager.moveToState.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    // Lifecycle state, one of the FragmentManager state constants.
    int state = FragmentManager.INITIALIZING;
    FragmentActivity host;
    FragmentManager manager;
    FragmentManager childManager;
    int containerId;
    String tag;
    View view;
    ViewGroup container;
    boolean added;
    boolean detached;
    boolean removing;
    int backStackNesting;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    /**
     * Unattached, this throws NullPointerException; the library's throws IllegalStateException.
     */
    public final Resources getResources() {
        return host.getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Accepted at any time here; the library's throws once the fragment is active.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    // Added, with a view that is attached to a window and visible.
    public final boolean isVisible() {
        return isAdded() && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return view;
    }

    // Told by FragmentPagerAdapter whether this page is the one shown; subclasses act on it.
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    // The last hint given; true until one is given, as in the support library.
    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    // The fragment whose child manager holds this one; null for fragments of an activity.
    public final Fragment getParentFragment() {
        return manager != null ? manager.parent : null;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(host, this);
            childManager.dispatch(state);
        }
        return childManager;
    }

    // Lifecycle callbacks, called by FragmentManager in this order going up, reversed going down.

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * No onResume or onPause follow here, unlike the library's.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
