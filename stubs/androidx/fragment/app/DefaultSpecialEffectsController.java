package androidx.fragment.app;

// Stands in for AndroidX DefaultSpecialEffectsController (fragment 1.3 on; the class path's
// fragment is older) for its AnimationInfo: told when the fragment animation's effect is complete.
public class DefaultSpecialEffectsController {
    public interface AnimationInfo {
        void completeSpecialEffect();
    }
}
