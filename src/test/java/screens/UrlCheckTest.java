/*
 * Tests for the result page's URL check. setUp resets the device, grants contacts, goes online and
 * makes AsyncTask background work run in place. Each test opens a page and idles the main looper
 * so the posted result is applied, then reads the saved history entry. Two local servers answer
 * checks. Device.urlCheckServer, which UrlConfig.checkUrl points at, serves the normal cases. A
 * test-owned HttpServer replies with whatever status and body a test sets, and runCheck aims
 * requests at it.
 */
package screens;

import static screens.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.qrscanner.handlers.AutoOpenSwitchListener;
import app.urlcheck.UrlCheckTask;
import app.urlcheck.UrlConfig;
import database.ActivityRef;
import host.Device;
import app.webhistory.HistoryEntry;
import migration.MigrationHelper;

@RunWith(RobolectricTestRunner.class)
public class UrlCheckTest {
    /** The test's own server's reply, for replies the classifier stand-in never gives. */
    static volatile String reply;
    /**
     * Status sent with reply. Both fields are volatile because the server's handler thread reads
     * them while the test thread writes them.
     */
    static volatile int status;
    /**
     * The test server's /check URL, built from the port it was given.
     */
    static String badServer;

    @BeforeClass
    public static void servers() throws Exception {
        Device.urlCheckServer();   // kept running
        // Port 0 lets the system choose a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the exact UTF-8 byte count of the body, so the client reads
            // the whole reply and no more.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        badServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    @Before
    public void setUp() {
        Device.reset();
        grantContacts();
        Device.setOnline(true);
        // The check's background work runs in place; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ActivityResultPage check(String url) throws Exception {
        // Idling after opening lets the check's result, posted to the main looper, reach the page
        // before any assertion.
        ActivityResultPage page = resultPage(url);
        idle();
        return page;
    }

    /** Online, a safe URL is shown safe, saved with safety 1 and opened at once when the setting is on. */
    @Test
    public void safeUrlIsShownSavedAndOpened() throws Exception {
        assertTrue(UrlConfig.checkUrl.startsWith("http://127.0.0.1:"));
        // Turns auto-open on by calling the listener directly, with no switch view (null) and
        // checked true.
        new AutoOpenSwitchListener(RuntimeEnvironment.getApplication(), 0).onCheckedChanged(null, true);
        String url = "https://good.example/home";
        ActivityResultPage page = check(url);
        assertEquals(View.GONE, page.loadingBar.getVisibility());
        assertEquals(text(R.string.c_safety_url_notboth), page.statusText.getText().toString());
        assertEquals(R.drawable.ic_status_safe, shadowOf(page.statusIcon.getDrawable()).getCreatedFromResId());
        HistoryEntry entry = saved(url);
        assertEquals("url", entry.type);
        assertEquals(1, entry.safety);
        // With auto-open on, the page starts a view intent for the scanned URL.
        assertEquals(Uri.parse(url), shadowOf(page).getNextStartedActivity().getData());
    }

    /** A listed host is dangerous (2), any other unknown (3); with the setting off nothing opens. */
    @Test
    public void dangerousAndUnknownStates() throws Exception {
        // bad.example is listed, so the page shows the blacklist text and saves safety 2;
        // auto-open was not turned on here, so nothing starts.
        ActivityResultPage bad = check("http://bad.example/login");
        assertEquals(text(R.string.c_safety_url_blacklist), bad.statusText.getText().toString());
        assertEquals(2, saved("http://bad.example/login").safety);
        assertNull(shadowOf(bad).getNextStartedActivity());

        ActivityResultPage other = check("http://other.example/");
        assertEquals(text(R.string.c_safety_url_unknown), other.statusText.getText().toString());
        assertEquals(3, saved("http://other.example/").safety);

        // example.com also starts nothing with the setting off.
        assertNull(shadowOf(check("http://example.com/")).getNextStartedActivity());
    }

    /** Save acts on the scan's own row: links checked online (the first scan ever among them), then a text scan. */
    @Test
    public void saveToggleMarksTheScansOwnRow() throws Exception {
        for (String url : new String[] {"https://good.example/save", "http://bad.example/save", "http://other.example/save"}) {
            // Each URL goes through a full check first, so its row exists when the toggle is
            // pressed; the toggle must mark that URL's own row seen.
            check(url).saveToggle.performClick();
            assertTrue(url, saved(url).seen);
        }
        // A text scan needs no check, so the page is used without idling.
        resultPage("plain text").saveToggle.performClick();
        assertTrue(saved("plain text").seen);
    }

    /** Offline the warning shows and the scan is saved unchecked; when the network is back it is checked. */
    @Test
    public void offlineWarnsSavesAndChecksWhenBack() throws Exception {
        Device.setOnline(false);
        String url = "http://bad.example/offline";
        // Offline, the page flags itself offline, shows the warning and saves the URL as type
        // "url" with safety 0.
        ActivityResultPage page = check(url);
        assertTrue(page.offline);
        assertEquals(text(R.string.url_offline_warning), page.statusText.getText().toString());
        HistoryEntry entry = saved(url);
        assertEquals("url", entry.type);
        assertEquals(0, entry.safety);

        Device.setOnline(true);
        // Once online again, a connectivity broadcast from the page starts the check. After
        // idling, the saved row for the bad.example URL holds safety 2.
        page.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertFalse(page.offline);
        assertTrue(savedWith(url, 2));
    }

    /** A reply that fails or can't be read gives no classification: the URL is saved with no type and safety 0. */
    @Test
    public void failedOrUnreadableReplySavesUrlUnclassified() throws Exception {
        ActivityResultPage page = check("plain text");
        // Three unusable replies: an error status with a well-formed body, an HTML body, and an
        // empty array. Each must leave the URL saved with no type and safety 0, with the loading
        // bar hidden again.
        String[][] replies = {{"500", "[{\"category\":1}]"}, {"200", "<html>busy</html>"}, {"200", "[]"}};
        for (String[] r : replies) {
            status = Integer.parseInt(r[0]);
            reply = r[1];
            // Status plus body length keeps the URLs distinct: "50016", "20017" and "2002".
            String url = "http://good.example/" + status + r[1].length();
            runCheck(page, url);
            assertNull(r[1], saved(url).type);
            assertEquals(r[1], 0, saved(url).safety);
            assertEquals(View.GONE, page.loadingBar.getVisibility());
        }
        // Category 0 counts as unknown; the entry is then saved from the page's own content and type.
        status = 200;
        // A reply with category 0 is taken as unknown: resultIndex becomes 3, and the row saved is
        // the page's own "plain text" content with safety 3.
        reply = "[{\"url\":\"x\",\"category\":0}]";
        runCheck(page, "http://good.example/zero");
        assertEquals(3, page.resultIndex);
        assertTrue(savedWith("plain text", 3));
    }

    /** Runs the check as showResult builds it, against the test's server. */
    private static void runCheck(ActivityResultPage page, String url) {
        MigrationHelper presenter = new MigrationHelper();
        presenter.activity = page;
        presenter.url = url;
        ActivityRef request = new ActivityRef(10, false);
        // The body is a JSON array holding the one URL.
        request.body = "[\"" + url + "\"]";
        request.url = badServer;
        UrlCheckTask task = new UrlCheckTask();
        task.request = request;
        task.presenter = presenter;
        page.loadingBar.setVisibility(View.VISIBLE);
        task.execute();
        idle();
    }
}
