package androidx.fragment.app;

// Stands in for AndroidX FragmentManagerViewModel (shortened K_2): the retained fragments by who.

import java.util.HashMap;

public class K_2 {
    public final HashMap<String, r_2> mRetainedFragments = new HashMap<>();

    public void removeRetainedFragment(r_2 fragment) {
        mRetainedFragments.remove(fragment.mWho);
    }
}
