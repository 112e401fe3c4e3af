/*
 * Serves two handlers, chosen by mode at construction: the queue's timeout handler, whose owner is
 * the queue itself, and the bars' shared main-thread handler, which needs no owner.
 */
package messagebar;

import android.os.Handler;
import android.os.Message;

import app.webhistory.FragmentController;

/**
 * Mode 0 serves the queue's own handler (FragmentController's kind 5): what 0 is a record's
 * timeout, which dismisses it (reason 2) while it is current or next. Any other mode serves
 * MessageBarBase.handler: what 0 shows the bar in obj, what 1 hides it for the reason in arg1.
 */
public final class HandlerCallback implements Handler.Callback {
    public final int mode;
    public final Object owner;

    public HandlerCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (mode) {
            case 0:
                if (msg.what != 0) {
                    // Returning false lets the Handler's own handleMessage deal with any other
                    // what value.
                    return false;
                }
                FragmentController controller = (FragmentController) this.owner;
                MessageRecord record = (MessageRecord) msg.obj;
                // The lock on fragmentMap keeps the queue's current and next records fixed between
                // this identity check and the dismissal. A timeout whose record has already left
                // both places is dropped, but still counts as handled.
                synchronized (controller.fragmentMap) {
                    if (controller.context == record || controller.helper == record) {
                        controller.dispatchMessage(record, 2);
                    }
                }
                return true;
            default:
                if (msg.what == 0) {
                    ((MessageBarBase) msg.obj).showView();
                    return true;
                }
                if (msg.what == 1) {
                    ((MessageBarBase) msg.obj).hideView(msg.arg1);
                    return true;
                }
                return false;
        }
    }
}
