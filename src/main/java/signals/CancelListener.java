/*
 * Its single method takes no arguments; the listener itself knows which animation to end.
 */
package signals;

/** Told when a running animation is cancelled, so its owner can end it (FragmentController). */
public interface CancelListener {
    void cancelAnimation();
}
