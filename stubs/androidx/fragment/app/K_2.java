package androidx.fragment.app;

// Stands in for AndroidX FragmentManagerViewModel (shortened K_2): the retained fragments by who.

import java.util.HashMap;

public class K_2 {
    public final HashMap<String, r_2> a = new HashMap<>();

    // removeRetainedFragment
    public void d(r_2 fragment) {
        a.remove(fragment.e);
    }
}
