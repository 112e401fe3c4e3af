// Stands in for the URL classifier service that UrlCheckTask calls: a small HTTP server on this
// machine that classifies each URL it is sent by its host, from a plain file of host lists.
package classifier;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public final class ClassifierServer {
    /** The path the app posts to (UrlConfig.checkUrl). */
    public static final String PATH = "/api/UrlClassifies/v1/7/null/CheckUrl";
    /** The host lists beside this source, used when no file is named. */
    public static final String DEFAULT_LIST = "stubs/classifier/hosts.properties";

    /** Usage: ClassifierServer [port (default 8080)] [host list file (default DEFAULT_LIST)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path list = Paths.get(args.length > 1 ? args[1] : System.getProperty("classifier.hosts", DEFAULT_LIST));
        HttpServer server = start(port, list);
        System.out.println("URL classifier listening on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on the port (0: any free port) with the lists of the file; returns it running. */
    public static HttpServer start(int port, Path listFile) throws IOException {
        Properties lists = new Properties();
        try (Reader reader = Files.newBufferedReader(listFile, StandardCharsets.UTF_8)) {
            lists.load(reader);
        }
        Set<String> dangerous = hosts(lists.getProperty("dangerous", ""));
        Set<String> safe = hosts(lists.getProperty("safe", ""));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> answer(exchange, dangerous, safe));
        server.start();
        return server;
    }

    private static Set<String> hosts(String list) {
        Set<String> hosts = new HashSet<>();
        for (String host : list.split(",")) {
            if (!host.trim().isEmpty()) {
                hosts.add(host.trim().toLowerCase(Locale.ROOT));
            }
        }
        return hosts;
    }

    /** Answers a POST of a JSON list of URLs with a JSON array of {"url", "category"}, one per URL. */
    private static void answer(HttpExchange exchange, Set<String> dangerous, Set<String> safe) throws IOException {
        int status = 200;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = "";
        } else {
            String[] urls = null;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                urls = new Gson().fromJson(reader, String[].class);
            } catch (RuntimeException e) {
                // Not a JSON list of strings: answered 400 below.
            }
            if (urls == null) {
                status = 400;
                reply = "";
            } else {
                JsonArray classifications = new JsonArray();
                for (String url : urls) {
                    JsonObject classification = new JsonObject();
                    classification.addProperty("url", url);
                    classification.addProperty("category", category(url, dangerous, safe));
                    classifications.add(classification);
                }
                reply = classifications.toString();
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 2 when the URL's host is on the dangerous list, 1 on the safe list, else 3 (unknown). */
    static int category(String url, Set<String> dangerous, Set<String> safe) {
        String host = null;
        if (url != null) {
            try {
                // A URL scanned without a scheme ("good.example/x") is read as http.
                host = new URI(url.contains("://") ? url : "http://" + url).getHost();
            } catch (Exception e) {
                // Unparsable: unknown.
            }
        }
        if (host == null) {
            return 3;
        }
        host = host.toLowerCase(Locale.ROOT);
        return dangerous.contains(host) ? 2 : safe.contains(host) ? 1 : 3;
    }
}
