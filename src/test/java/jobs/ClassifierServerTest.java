package jobs;

import static org.junit.Assert.*;

import app.urlcheck.UrlCheckTask;
import classifier.ClassifierServer;
import com.sun.net.httpserver.HttpServer;
import database.ActivityRef;
import host.Device;
import json.ResponseParser;
import model.UrlClassification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ClassifierServerTest {
    // Job: the URL check's POST of a URL list gets one classification per URL, by the host lists.
    @Test
    public void classifiesPostedUrls() throws Exception {
        Device.deviceHttp();
        HttpServer server = ClassifierServer.start(0, Paths.get("stubs/classifier/hosts.properties"));
        try {
            UrlCheckTask task = new UrlCheckTask();
            task.request = new ActivityRef(0, false);
            task.request.url = "http://127.0.0.1:" + server.getAddress().getPort() + ClassifierServer.PATH;
            task.request.body = "[\"https://bad.example/x\", \"good.example/y\", \"http://other.example\"]";
            UrlClassification[] answer = new ResponseParser().parse((String) task.doInBackground(new Object[0]));
            assertEquals(2, answer[0].getCategory());
            assertEquals(1, answer[1].getCategory());
            assertEquals(3, answer[2].getCategory());
        } finally {
            server.stop(0);
        }
    }
}
