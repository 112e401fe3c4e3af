package androidx.fragment.app;

// Stands in for AndroidX FragmentStateManager (shortened O_2): holds the fragment it manages.
public class O_2 {
    public final r_2 mFragment;

    public O_2(r_2 fragment) {
        this.mFragment = fragment;
    }
}
