/*
 * Opens the history screen with two seeded entries and follows it end to end: the rows' titles,
 * dates, stars and type icons, the check icon's popup menu and its share item, opening an entry in
 * the content screen, and the toolbar's way back to the scanner. Each step reads what the screen
 * started through Robolectric's shadow of the application.
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.MainActivity;
import com.elvalin.mobilesecurity.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import host.Device;

import app.webhistory.HistoryEntry;

import java.util.GregorianCalendar;

/** The history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    /**
     * The running application; its shadow records every activity the screen starts.
     */
    Application app;

    @Before
    public void setUp() {
        Device.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds noon on 15 June of the given year in the default time zone (GregorianCalendar counts
     * months from 0), so the subtitle's year does not shift with the zone.
     */
    static long year(int y) {
        return new GregorianCalendar(y, 5, 15, 12, 0).getTimeInMillis();
    }

    @Test
    public void listsEntriesOpensThemAndGoesBack() {
        HistoryEntry old = seed("market://details?id=a.b", "app", year(2021), 0, true);
        seed("WIFI:S:Home;;", "wifi", year(2023), 0, false);
        ActivityHistory h = history();
        // Newest first: row 0 is the 2023 Wi-Fi entry and row 1 is the marked 2021 app entry.
        View r0 = row(h, 0), r1 = row(h, 1);
        assertEquals("WIFI:S:Home;;", text(r0, R.id.titleView));
        assertTrue(text(r0, R.id.subtitleView).contains("2023"));
        assertEquals("market://details?id=a.b", text(r1, R.id.titleView));
        assertEquals(View.GONE, r0.findViewById(R.id.starIcon).getVisibility());
        assertEquals(View.VISIBLE, r1.findViewById(R.id.starIcon).getVisibility());
        assertTrue(is(((android.widget.ImageView) r0.findViewById(R.id.typeIcon)).getDrawable(), R.drawable.icon_qr_type_wifi));
        assertTrue(is(((android.widget.ImageView) r1.findViewById(R.id.typeIcon)).getDrawable(), R.drawable.icon_qr_type_app));
        // The check icon opens the popup menu; a marked entry offers "Unmark".
        r1.findViewById(R.id.checkBox).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        assertFalse(menu.getMenu().findItem(R.id.readItem).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.markAsUnReadItem).isVisible());
        // The share item is fired through the shadow's listener. The started intent wraps the
        // entry's content as EXTRA_TEXT inside its EXTRA_INTENT.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.actionswipe_menu_item_share));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=a.b", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // On Android 5.0 the check icon opens the popup too; an unmarked entry offers "Mark".
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        r0.findViewById(R.id.checkBox).performClick();
        // SDK_INT goes back to 35 right after the click, so only the popup's opening runs at level
        // 21 and later steps see the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.readItem).isVisible());
        // A row opens its entry in the content screen.
        r1.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCodeContent.class.getName(), open.getComponent().getClassName());
        // The content screen receives the whole entry as a parcelable extra, matched here by id,
        // and the history screen finishes behind it.
        assertTrue(open.getBooleanExtra("fromHistory", false));
        assertEquals(old.id, ((HistoryEntry) open.getParcelableExtra("webSiteHistory")).id);
        assertTrue(h.isFinishing());
        // Back returns to the scanner.
        ActivityHistory h2 = history();
        navigationButton(h2.toolbar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
