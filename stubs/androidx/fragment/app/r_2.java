package androidx.fragment.app;

// Stands in for AndroidX Fragment (shortened r_2): the state FragmentController's fragment
// bookkeeping reads and sets.

import app.webhistory.FragmentController;

import java.util.UUID;

public class r_2 {
    public String e = UUID.randomUUID().toString();  // who: the key of the fragment in the active map
    public boolean k;                                // added to its manager
    public boolean A;                                // retained across configuration changes
    public final Children t = new Children();        // its child fragments

    // The child fragment manager: its fragment store.
    public static final class Children {
        public final FragmentController c = new FragmentController(3);
    }
}
