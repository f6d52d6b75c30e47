// Stand-in for the Android support library's FragmentManager (v4), written for this app's callers and Glide 3.8.0.
// One manager per FragmentActivity (and one per fragment that asks for a child manager). The host moves the
// manager's state with its own lifecycle; every fragment follows it as far as it is allowed (a detached fragment,
// or one removed onto the back stack, stops at CREATED: no view). Transactions are queued and run on the main
// looper, or at once by executePendingTransactions.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    static final int INITIALIZING = 0;      // not attached
    static final int CREATED = 1;           // onAttach + onCreate done, no view
    static final int ACTIVITY_CREATED = 2;  // view created, stopped
    static final int STARTED = 3;

    final FragmentActivity host;
    final Fragment parent;
    private int state = INITIALIZING;
    // Fragments attached to this manager: added, detached, or removed but kept by the back stack.
    private final ArrayList<Fragment> active = new ArrayList<>();
    private final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean posted;

    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            posted = false;
            execPendingActions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag.equals(added.get(i).tag)) {
                return added.get(i);
            }
        }
        for (int i = active.size() - 1; i >= 0; i--) {
            if (tag.equals(active.get(i).tag)) {
                return active.get(i);
            }
        }
        return null;
    }

    // Runs the queued transactions now; returns whether there was any.
    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    // Runs the queued transactions, then pops the last back stack entry; false when there is none.
    boolean popBackStackImmediate() {
        execPendingActions();
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }

    void enqueue(Runnable action) {
        pending.add(action);
        if (!posted) {
            posted = true;
            handler.post(execPending);
        }
    }

    boolean execPendingActions() {
        boolean did = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
            did = true;
        }
        return did;
    }

    // Moves the manager (the host's lifecycle) and every fragment with it.
    void dispatch(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(active)) {
            moveToState(f);
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(added)) {
            f.onLowMemory();
            if (f.childManager != null) {
                f.childManager.dispatchLowMemory();
            }
        }
    }

    // Operations of a transaction: they set the flags; the transaction then calls moveToState.

    void addFragment(Fragment f) {
        // Adding a fragment twice is ignored here; the library's throws IllegalStateException.
        if (!active.contains(f)) {
            active.add(f);
        }
        f.removing = false;
        if (!f.detached && !f.added) {
            added.add(f);
            f.added = true;
        }
    }

    void removeFragment(Fragment f) {
        added.remove(f);
        f.added = false;
        f.removing = true;
    }

    void detachFragment(Fragment f) {
        if (!f.detached) {
            f.detached = true;
            added.remove(f);
            f.added = false;
        }
    }

    void attachFragment(Fragment f) {
        if (f.detached) {
            f.detached = false;
            if (!f.added) {
                added.add(f);
                f.added = true;
            }
        }
    }

    ArrayList<Fragment> fragmentsIn(int containerId) {
        ArrayList<Fragment> list = new ArrayList<>();
        for (Fragment f : added) {
            if (f.containerId == containerId) {
                list.add(f);
            }
        }
        return list;
    }

    void moveToState(Fragment f) {
        int target = state;
        if (!f.added) {
            target = f.removing && f.backStackNesting == 0 ? INITIALIZING : Math.min(state, CREATED);
        }
        while (f.state < target) {
            switch (f.state) {
                case INITIALIZING:
                    f.host = host;
                    f.manager = this;
                    f.onAttach(host);
                    f.onCreate(null);
                    break;
                case CREATED:
                    createView(f);
                    break;
                default:
                    f.onStart();
                    break;
            }
            f.state++;
            if (f.childManager != null) {
                f.childManager.dispatch(f.state);
            }
        }
        while (f.state > target) {
            if (f.childManager != null) {
                f.childManager.dispatch(f.state - 1);
            }
            switch (f.state) {
                case STARTED:
                    f.onStop();
                    break;
                case ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.view != null && f.container != null) {
                        f.container.removeView(f.view);
                    }
                    f.view = null;
                    f.container = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.childManager = null;
                    f.host = null;
                    f.manager = null;
                    break;
            }
            f.state--;
        }
        if (f.state == INITIALIZING && f.removing && f.backStackNesting == 0) {
            active.remove(f);
        }
    }

    // The app's fragments go into a container of the activity's layout; Glide's have none (and no view).
    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.containerId != 0) {
            // An id with no view gives a null container here; the library's throws
            // IllegalArgumentException.
            container = (ViewGroup) host.findViewById(f.containerId);
        }
        f.container = container;
        f.view = f.onCreateView(host.getLayoutInflater(), container, null);
        if (f.view != null && container != null) {
            container.addView(f.view);
        }
    }
}
