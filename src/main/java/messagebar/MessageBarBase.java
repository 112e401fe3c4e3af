/*
 * Shares one main-thread handler among all bars and keeps each bar's parent, view, queue handle
 * and duration. show and dismiss only ask the queue. The queue later posts to handler, whose
 * callback runs showView or hideView, and these report back through onShown or onDismissed so the
 * queue can move on.
 */
package messagebar;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.webhistory.FragmentController;

/**
 * A bar shown over the bottom of its parent for a while. show and dismiss go through the
 * message-bar queue (FragmentController's kind 5), which asks back through handler to put the
 * view in its parent or take it out.
 */
public class MessageBarBase {
    // The queue's requests to the bars run on the main thread: 0 show, 1 hide.
    public static final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback(1, null));

    public final ViewGroup parent;
    public final ViewGroup view;
    /**
     * One handle for the bar's whole life; the queue compares it by identity, and MessageRecord
     * holds it only weakly.
     */
    public final MessageBarCallback callback = new MessageBarCallback(this);
    public int duration;

    protected MessageBarBase(ViewGroup parent, ViewGroup view) {
        this.parent = parent;
        this.view = view;
    }

    public void show() {
        FragmentController.getHandlerInstance().show(this.duration, this.callback);
    }

    // event is the reason: 1 its action ran, 2 timeout, 4 another bar came.
    public void dismiss(int event) {
        FragmentController.getHandlerInstance().dismiss(this.callback, event);
    }

    public final void showView() {
        // Guarded so a repeated show request does not add the view twice, which ViewGroup would
        // reject because the view already has a parent.
        if (this.view.getParent() == null) {
            this.parent.addView(this.view);
        }
        FragmentController.getHandlerInstance().onShown(this.callback);
    }

    public final void hideView(int event) {
        this.parent.removeView(this.view);
        FragmentController.getHandlerInstance().onDismissed(this.callback);
    }
}
