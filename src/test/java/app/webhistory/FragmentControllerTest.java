/*
 * Exercises FragmentController in four roles, each test making its own instance or taking the
 * shared one: the message-bar queue driven by the main looper's clock, a fragment store, a
 * depth-first dependency walk over a SimpleMap of edges, and action-mode callbacks wrapped around
 * a compat mode and menu. The instance initializer clears the app's statics through Device.reset,
 * and JUnit builds a fresh test object per test, so every test starts without a shared queue.
 */
package app.webhistory;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.*;
import android.widget.FrameLayout;

import androidx.fragment.app.*;

import arrays.SimpleMap;
import host.Device;
import menuitems.CompatMenuItem;
import menus.MenuModel;
import messagebar.MessageBar;
import modes.CompatActionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentControllerTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The bars attach to this view, so its child count is the number of bars on screen.
     */
    final FrameLayout parent = new FrameLayout(ctx);

    { Device.reset(); }

    // Runs the main looper on by ms, then checks how many bars the parent shows.
    void after(long ms, int shown) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
        assertEquals(shown, parent.getChildCount());
    }

    // The message bars run on the queue: a new bar takes the place of the one shown, then
    // goes when its time (long: 2750 ms) is up.
    @Test
    public void messageBarsQueue() {
        // The third argument picks the time: -1 is the short 1500 ms one and 0 the long one.
        // Showing second while first is up leaves only second's view, and the long timer counts
        // from that show: still there at 2749 ms, gone at 2750 ms.
        MessageBar first = MessageBar.make(parent, "one", -1);
        MessageBar second = MessageBar.make(parent, "two", 0);
        first.show();
        after(0, 1);
        second.show();
        after(0, 1);
        assertSame(second.view, parent.getChildAt(0));
        after(2749, 1);
        after(1, 0);
    }

    @Test
    public void pauseResumeAndIndefinite() {
        MessageBar shortBar = MessageBar.make(parent, "short", -1);
        shortBar.show();
        after(0, 1);
        FragmentController queue = FragmentController.getHandlerInstance();
        // Pausing holds the bar through 5000 ms of looper time, and resuming does not carry on
        // from where it stopped: the full 1500 ms starts over, so the bar goes exactly at 1499 +
        // 1.
        queue.pauseTimeout(shortBar.callback);
        after(5000, 1);
        queue.resumeTimeout(shortBar.callback);   // the whole 1500 ms again
        after(1499, 1);
        after(1, 0);
        // With -2 the bar stays through a minute of looper time, and only dismiss removes it, at
        // once.
        MessageBar stays = MessageBar.make(parent, "stays", -2);
        stays.show();
        after(60000, 1);
        stays.dismiss(1);
        after(0, 0);
    }

    @Test
    public void fragmentBookkeeping() {
        // Adding a fragment twice throws, and a second state manager for a fragment that is
        // already active is ignored. Removing the active entry of a retained fragment also drops
        // it from the retained map in helper. It leaves a null slot in getActiveFragments, which
        // getActiveFragmentList skips, and the hierarchy search no longer finds the child reached
        // through a's own child store.
        FragmentController store = new FragmentController(3);
        K_2 retained = new K_2();
        store.helper = retained;
        r_2 a = new r_2(), child = new r_2();
        store.addFragment(a);
        assertTrue(a.mAdded);
        assertThrows(IllegalStateException.class, () -> store.addFragment(a));
        assertEquals(List.of(a), store.getAddedFragments());
        FragmentStateManager state = new FragmentStateManager(a);
        store.addActiveFragment(state);
        store.addActiveFragment(new FragmentStateManager(a));        // a live entry is kept
        a.mChildFragmentManager.mFragmentStore.addActiveFragment(new FragmentStateManager(child));
        assertEquals(List.of(state), store.getActiveFragmentList());
        assertSame(a, store.findActiveFragment(a.mWho));
        assertSame(child, store.findFragmentInHierarchy(child.mWho));
        a.mRetainInstance = true;
        retained.mRetainedFragments.put(a.mWho, a);
        store.removeActiveFragment(state);
        assertTrue(retained.mRetainedFragments.isEmpty());
        assertEquals(Collections.singletonList(null), store.getActiveFragments());
        assertTrue(store.getActiveFragmentList().isEmpty());
        assertNull(store.findFragmentInHierarchy(child.mWho));
    }

    @Test
    public void dependencyOrder() {
        // Each key maps to the keys it depends on, and a key is appended only after its
        // dependencies. From A: B, then D (appended), then B; next C, whose list is the same
        // ["D"], so D is already visited and C follows; A comes last. Adding D -> A closes the
        // cycle A, B, D, A, and the walk throws.
        FragmentController graph = new FragmentController(8);
        SimpleMap edges = (SimpleMap) graph.context;
        edges.put("A", new ArrayList<>(List.of("B", "C")));
        edges.put("B", new ArrayList<>(List.of("D")));
        edges.put("C", edges.get("B"));
        ArrayList<Object> order = new ArrayList<>();
        graph.visitDependencies("A", order, new HashSet());
        assertEquals(List.of("D", "B", "C", "A"), order);
        edges.put("D", new ArrayList<>(List.of("A")));
        assertThrows(RuntimeException.class, () -> graph.visitDependencies("A", new ArrayList(), new HashSet()));
    }

    @Test
    public void actionModeWrappers() {
        List<Object> seen = new ArrayList<>();
        // The no-argument instance has its fields set by hand, with fragmentMap holding the
        // callback that records every mode, menu and item it receives.
        FragmentController modes = new FragmentController();
        modes.context = ctx;
        modes.queue = new ArrayList();
        modes.helper = new SimpleMap();
        modes.fragmentMap = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return seen.add(m) && seen.add(menu); }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return seen.add(m) && seen.add(menu); }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return seen.add(item); }
            public void onDestroyActionMode(ActionMode m) { }
        };
        MenuModel menu = new MenuModel(ctx);
        menu.add(0, 5, 0, "five");
        assertTrue(modes.createActionMode(MODE, menu));
        // Preparing with the same mode and menu gives the callback the very objects that create
        // gave it, so the wrappers are reused rather than built per call.
        assertTrue(modes.prepareActionMode(MODE, menu));    // the same wrappers again
        assertEquals(List.of(seen.get(0), seen.get(1)), seen.subList(2, 4));
        assertEquals("five", ((Menu) seen.get(1)).findItem(5).getTitle());
        // A clicked compat item reaches the callback wrapped and keeps its id, 7.
        modes.actionItemClicked(MODE, new CompatMenuItem(ctx, 0, 7, 0, 0, "seven"));
        assertEquals(7, ((MenuItem) seen.get(4)).getItemId());
    }

    /**
     * A compat mode that does nothing, shared by the action-mode test: every setter is empty and
     * every getter returns null.
     */
    static final CompatActionMode MODE = new CompatActionMode() {
        public void setTitle(CharSequence t) { }
        public void setTitle(int t) { }
        public void setSubtitle(CharSequence t) { }
        public void setSubtitle(int t) { }
        public void setCustomView(View v) { }
        public void invalidate() { }
        public void finish() { }
        public Menu getMenu() { return null; }
        public CharSequence getTitle() { return null; }
        public CharSequence getSubtitle() { return null; }
        public View getCustomView() { return null; }
        public MenuInflater getMenuInflater() { return null; }
    };
}
