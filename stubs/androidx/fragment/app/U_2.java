package androidx.fragment.app;

// Stands in for AndroidX SpecialEffectsController.Operation (shortened U_2): the animation
// operation FragmentController logs when it is cancelled; the app reads nothing from it.
public class U_2 {
}
