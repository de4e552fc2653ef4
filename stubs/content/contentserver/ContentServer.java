/*
 * Stand-in for the remote storage and CDNs the app downloads its content from (the storage buckets and hosts named
 * in the code: catalogues, home feed, ads control, more-apps list, images). A static HTTP server on this machine,
 * 127.0.0.1 on a port the OS chooses, serving the files of stubs/content/data: a request for /<host>/<path> gets
 * data/<host>/<path> (the path URL-decoded, so "o/API%2Fx.json" is data/.../o/API/x.json; the query is ignored), a
 * folder gets its file names as a JSON array, anything else 404. In .json files "{{base}}" is replaced by the server's
 * own address, for the absolute image links the catalogues carry. start() also sets the app's one content setting
 * (contentserver.ContentHost, system property "content.base") to that address. Only the tests and the start command
 * (src/test/java/g3/editor/StartApp.kt) run it; it is not part of the app. Under Maven, surefire starts it through
 * Listener (pom.xml) before the first test, so classes that build an address once (static fields) read it set.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public final class ContentServer {
    private ContentServer() {
    }

    /**
     * Starts the server once per JVM and points the app's content setting at it; returns the content base. When
     * "content.base" is already set (by an earlier call, or on the command line), nothing is started.
     */
    public static synchronized String start() throws IOException {
        String set = System.getProperty(ContentHost.PROPERTY);
        if (set != null && !set.isEmpty()) return set;
        File root = new File(System.getProperty("content.data", "stubs/content/data")).getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> serve(exchange, root, base));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(ContentHost.PROPERTY, base);
        System.out.println("content server: " + base + " <- " + root);
        return base;
    }

    /** Starts the server when a test run starts (surefire's "listener" property, pom.xml). */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) throws IOException {
            start();
        }
    }

    private static void serve(HttpExchange exchange, File root, String base) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        byte[] body;
        String type = "application/octet-stream";
        if (!file.getPath().startsWith(root.getPath()) || !file.exists()) {
            body = null;
        } else if (file.isDirectory()) {
            String[] names = file.list();
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("[");
            for (String name : names) json.append(json.length() > 1 ? "," : "").append('"').append(name).append('"');
            body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (file.getName().endsWith(".json")) {
            body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".png")) type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
