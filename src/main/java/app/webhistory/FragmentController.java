/*
 * Holds four untyped fields whose meaning depends on the kind passed to the constructor, and each
 * group of methods casts them to the types that kind stores. Kind 0 wires two WebSiteTable objects
 * over one ActivityRef with a shared ListenerNotifier that runs the Runnables in queue. Kind 3
 * tracks fragments, with fragmentMap mapping mWho to its FragmentStateManager and queue holding
 * the added fragments. Kind 5 runs a message-bar queue: the current record sits in context, one
 * waiting record sits in helper, timeouts go through a main-looper Handler, and fragmentMap is the
 * lock. The action-mode methods wrap compat modes, menus and items for a platform
 * ActionMode.Callback, caching wrappers in queue and helper.
 */
package app.webhistory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DefaultSpecialEffectsController.AnimationInfo;
import androidx.fragment.app.K_2;
import androidx.fragment.app.FragmentStateManager;
import androidx.fragment.app.SpecialEffectsController.Operation;
import androidx.fragment.app.r_2;

import arrays.IndexedMap;
import arrays.LongKeyArray;
import arrays.SimpleMap;

import com.elvalin.mobilesecurity.qrscanner.BaseApplication;

import database.ActivityRef;

import menuitems.CompatMenuItem;

import menus.MenuItemWrapper;
import menus.MenuModel;
import menus.MenuWrapper;

import messagebar.HandlerCallback;
import messagebar.MessageBarBase;
import messagebar.MessageBarCallback;
import messagebar.MessageRecord;

import modes.ActionModeWrapper;
import modes.CompatActionMode;
import modes.ModeCallback;

import pools.ObjectPool;

import signals.CancelListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class FragmentController implements CancelListener, ModeCallback {
    /**
     * Kind 5 controller, built on the first getHandlerInstance call.
     */
    public static FragmentController handlerInstance;
    /**
     * Kinds 0 and 5 store a bare Object here that serves only as a lock: ListenerNotifier uses it
     * for kind 0, and the message-bar methods use it for kind 5.
     */
    public Object fragmentMap;
    public Object queue;
    public Object context;
    public Object helper;

    /**
     * Any kind other than 1, 3, 5 or 8 takes the default branch. That branch sits mid-switch, but
     * Java matches labels by value, so its position changes nothing.
     */
    public FragmentController(int kind) {
        switch (kind) {
            case 1:
                this.fragmentMap = new IndexedMap();
                this.queue = new SparseArray();
                this.context = new LongKeyArray();
                this.helper = new IndexedMap();
                return;
            default:
                // Both tables share this ActivityRef, and so its lock, along with one notifier. A
                // delete in either table therefore runs every Runnable in queue.
                ActivityRef database = new ActivityRef(BaseApplication.instance);
                this.fragmentMap = new Object();
                this.queue = new ArrayList();
                ListenerNotifier notifier = new ListenerNotifier(this);
                // Kind 0 reads WebSiteHistory and kind 1 reads WebSiteInfo.
                this.context = new WebSiteTable(database, HistoryEntry.class, notifier, 0);
                this.helper = new WebSiteTable(database, WebSiteEntry.class, notifier, 1);
                return;
            case 3:
                this.queue = new ArrayList();
                this.fragmentMap = new HashMap();
                this.context = new HashMap();
                return;
            case 5:
                this.fragmentMap = new Object();
                // Timeout messages posted here are handled on the main thread.
                this.queue = new Handler(Looper.getMainLooper(), new HandlerCallback(0, this));
                return;
            case 8:
                this.fragmentMap = new ObjectPool(10);
                this.context = new SimpleMap();
                this.queue = new ArrayList();
                this.helper = new HashSet();
                return;
        }
    }

    /**
     * Double-checked locking on the class, with sharedInstance volatile, creates exactly one
     * kind-0 controller.
     */
    public static FragmentController getSharedInstance() {if (sharedInstance == null) {
        synchronized (FragmentController.class) {if (sharedInstance == null) sharedInstance = new FragmentController(0);
        }
    }
        return sharedInstance;}
    public static volatile FragmentController sharedInstance;

    public static FragmentController getHandlerInstance() {if (handlerInstance == null) handlerInstance = new FragmentController(5);
        return handlerInstance;}

    @Override
    public final boolean prepareActionMode(CompatActionMode mode, Menu menu) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);
        SimpleMap menuMap = (SimpleMap) this.helper;
        // The MenuWrapper is cached per menu in helper, so create and prepare hand the callback
        // the same Menu object for the same menu.
        Menu menuWrapper = (Menu) menuMap.getOrDefault(menu, null);
        if (menuWrapper == null) {
            menuWrapper = new MenuWrapper((Context) this.context, (MenuModel) menu);
            menuMap.put(menu, menuWrapper);
        }

        return ((ActionMode.Callback) this.fragmentMap).onPrepareActionMode(actionModeWrapper, menuWrapper);
    }

    @Override
    public final boolean actionItemClicked(CompatActionMode mode, MenuItem item) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);
        // Items are wrapped anew on each click, not cached.
        MenuItemWrapper menuItemWrapper = new MenuItemWrapper((Context) this.context, (CompatMenuItem) item);
        return ((ActionMode.Callback) this.fragmentMap).onActionItemClicked(actionModeWrapper, menuItemWrapper);
    }

    @Override
    public final boolean createActionMode(CompatActionMode mode, MenuModel menu) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);
        SimpleMap menuMap = (SimpleMap) this.helper;
        Menu menuWrapper = (Menu) menuMap.getOrDefault(menu, null);
        if (menuWrapper == null) {
            menuWrapper = new MenuWrapper((Context) this.context, menu);
            menuMap.put(menu, menuWrapper);
        }

        return ((ActionMode.Callback) this.fragmentMap).onCreateActionMode(actionModeWrapper, menuWrapper);
    }

    @Override
    public final void destroyActionMode(CompatActionMode mode) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);
        ((ActionMode.Callback) this.fragmentMap).onDestroyActionMode(actionModeWrapper);
    }

    public void addFragment(r_2 fragment) {
        // Adding the same fragment twice throws. The contains check runs outside the lock, and
        // only the add is synchronized.
        if (((ArrayList) this.queue).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }

        synchronized ((ArrayList) this.queue) {
            ((ArrayList) this.queue).add(fragment);
        }

        fragment.mAdded = true;
    }

    public final boolean dispatchMessage(MessageRecord message, int what) {
        // Returns false when the record's callback yields null. Otherwise it drops the record's
        // pending timeout and posts message 1 to MessageBarBase.handler, with what as arg1 and the
        // bar's target as obj.
        MessageBarCallback bar = (MessageBarCallback) message.callback.get();
        if (bar != null) {
            ((Handler) this.queue).removeCallbacksAndMessages(message);
            Handler handler = MessageBarBase.handler;
            handler.sendMessage(handler.obtainMessage(1, what, 0, bar.target));
            return true;
        } else {
            return false;
        }
    }

    // Depth-first visit that appends each node after its dependencies.
    public final void visitDependencies(Object node, ArrayList result, HashSet visiting) {if (result.contains(node)) return;
        // A node already in result returns before this check, so a shared dependency is not
        // mistaken for a cycle. Example: edges a→[b, c] and b→[c] visited from a give result [c,
        // b, a].
        if (visiting.contains(node)) throw new RuntimeException("This graph contains cyclic dependencies");
        visiting.add(node);
        // A node with no entry is treated as a leaf.
        ArrayList edges = (ArrayList)((SimpleMap) this.context).getOrDefault(node, null);
        if (edges != null) {
            int size = edges.size();

            for(int i = 0; i < size; ++i) {
                this.visitDependencies(edges.get(i), result, visiting);
            }
        }

        visiting.remove(node);
        result.add(node);}


    /**
     * Gets the active fragment for mWho.
     *
     * @param mWho The mWho String for the fragment
     * @return The fragment associated with that mWho, or null.
     */
    public r_2 findActiveFragment(String mWho) {
        // A key emptied by removeActiveFragment maps to null and yields null as well.
        FragmentStateManager fragmentStateManager = (FragmentStateManager) ((HashMap) this.fragmentMap).get(mWho);
        if (fragmentStateManager != null) {
            return fragmentStateManager.mFragment;
        }

        return null;
    }

    public r_2 findFragmentInHierarchy(String who) {
        for (FragmentStateManager fsm : (Collection<FragmentStateManager>) ((HashMap) this.fragmentMap).values()) {
            // Skips the null values that removeActiveFragment leaves behind.
            if (fsm == null) {
                continue;
            }
            r_2 f = fsm.mFragment;
            if (!who.equals(f.mWho)) {
                // On a mismatch the search recurses depth-first into children. HashMap order
                // decides which match is found first.
                f = f.mChildFragmentManager.mFragmentStore.findFragmentInHierarchy(who);
            }
            // A child search that returns null moves on to the next entry.
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public ActionModeWrapper getActionModeWrapper(CompatActionMode mode) {
        ArrayList adapter = (ArrayList) this.queue;

        // Finds the wrapper by identity of its mode. An unseen mode gets a new wrapper appended,
        // so the list grows by one per distinct mode.
        for(int itemCount = 0; itemCount < adapter.size(); ++itemCount) {
            ActionModeWrapper supportActionModeWrapper = (ActionModeWrapper)adapter.get(itemCount);
            if (supportActionModeWrapper != null && supportActionModeWrapper.mode == mode) {
                return supportActionModeWrapper;
            }
        }

        ActionModeWrapper wrapper = new ActionModeWrapper((Context) this.context, (CompatActionMode)mode);
        adapter.add(wrapper);
        return wrapper;
    }

    /**
     * Get a list of all active fragment states.
     *
     * @return A list of {@link FragmentStateManager} objects or an empty list if there are
     * no fragments in the active state.
     */
    public ArrayList<FragmentStateManager> getActiveFragmentList() {
        ArrayList<FragmentStateManager> activeList = new ArrayList<>();
        for (FragmentStateManager fragmentStateManager : ((HashMap<String, FragmentStateManager>) this.fragmentMap).values()) {
            if (fragmentStateManager != null) {
                activeList.add(fragmentStateManager);
            }
        }
        return activeList;
    }

    /**
     * Get a list of all active fragments.
     *
     * @return A list of {@link r_2} objects, with null for entries that have no
     * state manager.
     */
    public ArrayList<r_2> getActiveFragments() {
        ArrayList<r_2> fragments = new ArrayList<>();
        for (FragmentStateManager fragmentStateManager : ((HashMap<String, FragmentStateManager>) this.fragmentMap).values()) {
            // Null values are kept. After one add and its removal, getActiveFragmentList is empty
            // but this list holds one null.
            fragments.add(fragmentStateManager != null ? fragmentStateManager.mFragment : null);
        }
        return fragments;
    }


    /*
     * Returns a copy instead of a reference so that we don't need to worry about
     * concurrent modification.
     */
    public List<r_2> getAddedFragments() {
        if (((ArrayList) this.queue).isEmpty()) {
            // An empty queue returns the immutable shared empty list, so callers cannot add to it.
            return Collections.emptyList();
        } else {
            synchronized ((ArrayList) this.queue) {
                return new ArrayList<>((ArrayList<r_2>) this.queue);
            }
        }
    }


    @Override
    public void cancelAnimation() {
        // The fields are read as the animated view, its container, the animation info and the
        // operation. The operation is used only in the log line.
        final View viewToAnimate = (View) this.fragmentMap;
        viewToAnimate.clearAnimation();
        ((ViewGroup) this.queue).endViewTransition(viewToAnimate);
        AnimationInfo listener = ((AnimationInfo) this.context);
        listener.completeSpecialEffect();
        Operation operation = (Operation) this.helper;
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Animation from operation " + operation + " has been cancelled.");
        }
    }

    public boolean isCurrentRequest(MessageBarCallback bar) {
        // Compares by identity with the current record's callback. A null bar or no current record
        // gives false.
        return ((MessageRecord) this.context) != null && bar != null && ((MessageRecord) this.context).callback.get() == bar;
    }

    public void addActiveFragment(FragmentStateManager fragmentStateManager) {
        r_2 fragment = fragmentStateManager.mFragment;
        String who = fragment.mWho;
        // If mWho already maps to a manager, the call does nothing and the first manager stays. A
        // null mapping left by removal is replaced.
        if(((HashMap) this.fragmentMap).get(who) != null) return;

        ((HashMap) this.fragmentMap).put(fragment.mWho, fragmentStateManager);
        if(Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }}

    public void removeActiveFragment(FragmentStateManager fragmentStateManager) {
        r_2 f = fragmentStateManager.mFragment;
        // Retained fragments are removed from helper before the active check, even if they were
        // not active.
        if (f.mRetainInstance) {
            ((K_2) this.helper).removeRetainedFragment(f);
        }
        // The key is kept and its value set to null. A null return means nothing was active, so
        // the log is skipped.
        if (((HashMap<String, FragmentStateManager>) this.fragmentMap).put(f.mWho,
                null) == null) {
            return;
        }
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set " + f);
        }
    }

    public void pauseTimeout(MessageBarCallback bar) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                MessageRecord message = (MessageRecord) this.context;
                // The paused flag makes repeated pauses harmless. Resuming schedules the full
                // duration again, not the time that was left.
                if (!message.paused) {
                    message.paused = true;
                    ((Handler) this.queue).removeCallbacksAndMessages(message);
                }
            }

        }
    }

    public void resumeTimeout(MessageBarCallback bar) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                MessageRecord record = (MessageRecord) this.context;
                if (record.paused) {
                    record.paused = false;
                    this.scheduleTimeout(record);
                }
            }

        }
    }

    public void scheduleTimeout(MessageRecord message) {
        int durationInMs = message.duration;
        // -2 never times out. -1 becomes 1500 ms, 0 or any other negative becomes 2750 ms, and a
        // positive value is used as is, so 4000 waits 4000 ms.
        if (durationInMs == -2) {
            return;
        }
        if (durationInMs <= 0) {
            if (durationInMs == -1) {
                durationInMs = 1500;
            } else {
                durationInMs = 2750;
            }
        }

        Handler handler = (Handler) this.queue;
        // Clearing first keeps at most one pending timeout per record. The new message uses what 0
        // with the record as obj.
        handler.removeCallbacksAndMessages(message);
        handler.sendMessageDelayed(Message.obtain(handler, 0, message), durationInMs);
    }

    public final void advanceQueue() {
        MessageRecord next = (MessageRecord) this.helper;
        // Promotes the waiting record to current and asks MessageBarBase.handler to show its bar
        // with message 0. If that bar's callback is gone, the queue ends up empty.
        if (next != null) {
            this.context = next;
            this.helper = null;
            MessageBarCallback anchor = (MessageBarCallback) next.callback.get();
            if (anchor != null) {
                Handler handler = MessageBarBase.handler;
                handler.sendMessage(handler.obtainMessage(0, anchor.target));
            } else {
                this.context = null;
            }
        }
    }

    // Kind 5: a bar asks to be shown. The current bar only gets its new duration; any other
    // waits as the next one, and the current bar is dismissed (reason 4) to make room.
    public void show(int duration, MessageBarCallback bar) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                ((MessageRecord) this.context).duration = duration;
                // Cleared here too, since a new duration of -2 schedules nothing.
                ((Handler) this.queue).removeCallbacksAndMessages(this.context);
                this.scheduleTimeout((MessageRecord) this.context);
                return;
            }
            // A waiting record for the same bar only gets the new duration. A different bar
            // replaces the waiting record, so at most one record waits.
            if (this.helper != null && ((MessageRecord) this.helper).callback.get() == bar) {
                ((MessageRecord) this.helper).duration = duration;
            } else {
                this.helper = new MessageRecord(duration, bar);
            }
            // If the current bar is still alive, it is asked to dismiss and the waiting record is
            // promoted later by onDismissed. Otherwise the current record is dropped and the next
            // is promoted at once.
            if (this.context != null && this.dispatchMessage((MessageRecord) this.context, 4)) {
                return;
            }
            this.context = null;
            this.advanceQueue();
        }
    }

    // Kind 5: hides the bar, current or next, for the given reason (1 its action ran).
    public void dismiss(MessageBarCallback bar, int event) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                // Current is not cleared here. That happens when onDismissed reports the bar gone.
                this.dispatchMessage((MessageRecord) this.context, event);
            } else if (this.helper != null && ((MessageRecord) this.helper).callback.get() == bar) {
                this.dispatchMessage((MessageRecord) this.helper, event);
            }
        }
    }

    // Kind 5: the bar is on screen, so its timeout starts.
    public void onShown(MessageBarCallback bar) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                // A bar that is no longer current gets no timeout.
                this.scheduleTimeout((MessageRecord) this.context);
            }
        }
    }

    // Kind 5: the bar is gone; the next one, if any, is shown.
    public void onDismissed(MessageBarCallback bar) {
        synchronized (this.fragmentMap) {
            if (this.isCurrentRequest(bar)) {
                this.context = null;
                this.advanceQueue();
            }
        }
    }

    /**
     * Leaves all four fields null.
     */
    public FragmentController() {}
}
