// Stand-in for the Android support library's FragmentTransaction (v4), written for this app's callers and Glide 3.8.0.
// commit() queues the transaction on its manager (run on the main looper, or by executePendingTransactions).
// With addToBackStack it is kept on the back stack; popping it undoes its operations in reverse order.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 0, REPLACE = 1, DETACH = 2, ATTACH = 3;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final ArrayList<Op> ops = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    // A fragment without a view container (Glide's request manager fragment).
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    // Removes the fragments added to that container, then adds this one there.
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    // Destroys the fragment's view; the fragment stays with its manager (found by tag) until attached again.
    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, 0, fragment, null);
    }

    // Creates the view of a detached fragment again (onCreateView runs again, with the current arguments).
    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, 0, fragment, null);
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public int commit() {
        // The real commit throws IllegalStateException once the activity's state is saved; here it
        // never does.
        return commitAllowingStateLoss();
    }

    // Returns the back stack index this transaction will take, or -1.
    public int commitAllowingStateLoss() {
        manager.enqueue(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        return addToBackStack ? manager.backStack.size() : -1;
    }

    private FragmentTransaction op(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (cmd == ADD || cmd == REPLACE) {
            fragment.containerId = containerViewId;
            fragment.tag = tag;
        }
        ops.add(new Op(cmd, fragment));
        return this;
    }

    private void execute() {
        ArrayList<Fragment> touched = new ArrayList<>();
        for (Op op : ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case ADD:
                    manager.addFragment(f);
                    break;
                case REPLACE:
                    for (Fragment old : manager.fragmentsIn(f.containerId)) {
                        if (old != f) {
                            op.replaced.add(old);
                            manager.removeFragment(old);
                            touched.add(old);
                        }
                    }
                    manager.addFragment(f);
                    break;
                case DETACH:
                    manager.detachFragment(f);
                    // The view goes at once, so that an attach later in this transaction creates it again.
                    manager.moveToState(f);
                    break;
                default:
                    manager.attachFragment(f);
                    break;
            }
            touched.add(f);
        }
        if (addToBackStack) {
            bumpBackStackNesting(1);
            manager.backStack.add(this);
        }
        moveAll(touched);
    }

    // Pops this transaction off the back stack. The app puts only replace transactions there: the fragment
    // goes and the ones it replaced come back.
    void undo() {
        ArrayList<Fragment> touched = new ArrayList<>();
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            // Every op is undone as a removal here, while the real pop attaches a detached
            // fragment again and detaches an attached one.
            manager.removeFragment(op.fragment);
            touched.add(op.fragment);
            for (Fragment old : op.replaced) {
                manager.addFragment(old);
                touched.add(old);
            }
        }
        bumpBackStackNesting(-1);
        moveAll(touched);
    }

    private void bumpBackStackNesting(int by) {
        for (Op op : ops) {
            op.fragment.backStackNesting += by;
            for (Fragment old : op.replaced) {
                old.backStackNesting += by;
            }
        }
    }

    private void moveAll(ArrayList<Fragment> touched) {
        for (Fragment f : touched) {
            manager.moveToState(f);
        }
    }
}
