package androidx.fragment.app;

// Stands in for AndroidX Fragment (shortened r_2): the state FragmentController's fragment
// bookkeeping reads and sets, under the real fragment's field names (package-private there).

import app.webhistory.FragmentController;

import java.util.UUID;

public class r_2 {
    public String mWho = UUID.randomUUID().toString();  // the key of the fragment in the active map
    public boolean mAdded;                              // added to its manager
    public boolean mRetainInstance;                     // retained across configuration changes
    public final Children mChildFragmentManager = new Children();  // its child fragments

    // The child fragment manager: its fragment store.
    public static final class Children {
        public final FragmentController mFragmentStore = new FragmentController(3);
    }
}
