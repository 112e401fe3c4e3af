package app.webhistory;

import java.util.ArrayList;

public final class ListenerNotifier {
    public final FragmentController manager;

    public ListenerNotifier(FragmentController manager) {
        this.manager = manager;
    }

    /**
     * Each queued notifier is called while the controller's fragmentMap lock is held.
     */
    public final void notifyListeners() {
        synchronized (manager.fragmentMap) {
            for (ListenerNotifier listener : (ArrayList<ListenerNotifier>) manager.queue) {
                listener.notifyListeners();
            }
        }
    }
}
