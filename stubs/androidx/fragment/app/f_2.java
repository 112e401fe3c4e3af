package androidx.fragment.app;

// Stands in for the fragment animation listener (shortened f_2): told when the animation ends.
public interface f_2 {
    void d();
}
