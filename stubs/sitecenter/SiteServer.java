/*
 * Stand-in for the site server, which cannot be reached from here: it serves a JSON file it is given
 * at /site on 127.0.0.1:54321. With -Djdk.net.hosts.file=stubs/hosts, support.example is this machine.
 */
package sitecenter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A small HTTP server that answers GET /site with the given JSON file.
 */
public class SiteServer {
    public static final int PORT = 54321;
    private final HttpServer server;
    private volatile String lastQuery;

    private SiteServer(final File json) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/site", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            byte[] body = Files.readAllBytes(json.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Starts serving the file.
     */
    public static SiteServer start(File json) throws IOException {
        return new SiteServer(json);
    }

    /**
     * @return the query of the last request, or null before one
     */
    public String getLastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the JSON file named by the first argument until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + PORT + "/site");
    }
}
