/*
 * A queue entry that ties a duration and a pause flag to a bar's handle; callback.get() returns
 * null once the bar is collected.
 */
package messagebar;

import java.lang.ref.WeakReference;

/**
 * One bar in the message-bar queue: how long it stays (-2 until dismissed, -1 short, 0 long, or
 * milliseconds) and whether its timeout is paused. The bar is held weakly, so a bar that is gone
 * drops out of the queue.
 */
public final class MessageRecord {
    public final WeakReference<MessageBarCallback> callback;
    public int duration;
    public boolean paused;

    public MessageRecord(int duration, MessageBarCallback callback) {
        // Only the handle is weak; the record keeps its duration and flag after the bar is gone.
        this.callback = new WeakReference<>(callback);
        this.duration = duration;
    }
}
