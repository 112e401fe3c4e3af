/*
 * Wraps one bar so the queue can hold and compare it; target never changes.
 */
package messagebar;

/** The message-bar queue's handle on one bar: the queue shows and hides its target. */
public final class MessageBarCallback {
    public final MessageBarBase target;

    public MessageBarCallback(MessageBarBase target) {
        this.target = target;
    }
}
