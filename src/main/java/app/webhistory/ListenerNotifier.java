package app.webhistory;

import java.util.ArrayList;

public final class ListenerNotifier {
    public final FragmentController manager;

    public ListenerNotifier(FragmentController manager) {
        this.manager = manager;
    }

    /**
     * Each queued listener is run once while the controller's fragmentMap lock is held.
     */
    public final void notifyListeners() {
        synchronized (manager.fragmentMap) {
            for (Runnable listener : (ArrayList<Runnable>) manager.queue) {
                listener.run();
            }
        }
    }
}
