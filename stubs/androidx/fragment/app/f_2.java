package androidx.fragment.app;

// Stands in for AndroidX DefaultSpecialEffectsController.AnimationInfo (shortened f_2): told when
// the fragment animation's effect is complete.
public interface f_2 {
    void completeSpecialEffect();
}
