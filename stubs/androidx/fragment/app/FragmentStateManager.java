package androidx.fragment.app;

// Stands in for AndroidX FragmentStateManager: holds the fragment it manages.
public class FragmentStateManager {
    public final r_2 mFragment;

    public FragmentStateManager(r_2 fragment) {
        this.mFragment = fragment;
    }
}
