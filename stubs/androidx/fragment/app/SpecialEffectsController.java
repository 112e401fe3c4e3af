package androidx.fragment.app;

// Stands in for AndroidX SpecialEffectsController (fragment 1.3 on; the class path's fragment is
// older) for its Operation: the animation operation FragmentController logs when it is cancelled;
// the app reads nothing from it.
public class SpecialEffectsController {
    /**
     * Empty here; AndroidX's Operation holds its fragment and its final state.
     */
    public static class Operation {
    }
}
