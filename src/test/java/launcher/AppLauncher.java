/*
 * Drives the app as a user would: it launches the app, creates the camera surfaces and grants each
 * permission request. It then feeds the chosen image through the camera or the gallery picker and
 * follows on to the next screen. A step counter shared by every call to show numbers the console
 * lines and the screenshot names in the order the steps happen. A URL-check server is started for
 * the run and stopped whatever happens.
 */
package launcher;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import host.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.*;

import java.io.File;
import java.nio.file.*;

/**
 * The start command (README.md): the app from its launcher activity; the device's part is played
 * here (the user allows what is asked; the camera, or with -Dsource=gallery the picker, gives the
 * image -Dimage names). Each step prints the texts shown and saves a screenshot (target/screens).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class, qualifiers = "w360dp-h640dp")
public class AppLauncher {
    private int step;

    @Test
    public void start() throws Exception {
        HttpServer server = Device.urlCheckServer();
        try {
            run(System.getProperty("image"));
        } finally {
            // urlCheckServer may give null, and then there is nothing to stop.
            if (server != null) server.stop(0);
        }
    }

    private void run(String image) throws Exception {
        Device.giveCamera(true);
        Activity front = Device.launch(), next;
        show(front, "launched");
        Device.createSurfaces(front);
        allow(front);
        // Without -Dimage the run ends after the launcher screen and its permissions.
        if (image == null) return;
        byte[] bytes = Files.readAllBytes(Paths.get(image));
        if ("gallery".equals(System.getProperty("source"))) {
            // The button is found by its resource name at run time, not through a generated id.
            front.findViewById(front.getResources().getIdentifier("galleryButton", "id", front.getPackageName())).performClick();
            show(front, "tapped the gallery button");
            allow(front);
            front = Device.next(front);
            show(front, "the picker is open");
            Device.pick(front, bytes);
        } else {
            // Two frames are fed, since the scanner only takes a code that is read twice in a row.
            Device.look(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 2);
        }
        // next is null when no screen was started, and then the last screenshot is of the same
        // screen.
        next = Device.next(front);
        show(next == null ? front : next, "scanned " + image);
        if (next != null) allow(next);
    }

    private void allow(Activity front) throws Exception {
        // Loops until answerPermissions returns null, so requests raised by granting earlier ones
        // are granted too.
        for (String asked; (asked = Device.answerPermissions(front, true)) != null; ) show(front, "allowed " + asked);
    }

    private void show(Activity front, String what) throws Exception {
        // With step 3 on MainActivity the file is target/screens/03-MainActivity.png; the two
        // digits keep the files in step order.
        File png = new File(String.format("target/screens/%02d-%s.png", ++step, front.getClass().getSimpleName()));
        Device.screenshot(front, png);
        System.out.println("== " + step + ". " + what + ": " + front.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Device.screen(front)) System.out.println("   " + text);
    }
}
