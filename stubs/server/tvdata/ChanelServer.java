/*
 * Stand-in for the channel server at http://tvdata.example/ontv/v3/, which can't be had here. It
 * serves the catalogues (the .json files beside it, sent as application/json with no charset),
 * find.php?chanel=ID[&flag=i] (the channel's links from links.properties, comma-separated; an
 * unknown id gets an empty body) and error_chanel.php?chanel=ID (records the reported channel).
 *
 * The app's URLs stay as they are: the JVM's http.proxyHost and http.proxyPort point it here.
 * By hand, from the project's root: java stubs/server/tvdata/ChanelServer.java [port]
 */
package tvdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChanelServer {
    private static final String BASE = "/ontv/v3/";

    private final HttpServer server;
    private final Path data;
    private Properties links;
    /** Every request served, as path and query, the reported channels among them. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ChanelServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String request = uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
        requests.add(request);
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        String name = uri.getPath().substring(BASE.length());
        String type = "text/plain; charset=utf-8";
        byte[] body = new byte[0];
        int status = 200;
        if (name.equals("find.php")) {
            // The links are read once and kept; flag=i skips what was kept and reads them again.
            if (links == null || "i".equals(query.get("flag"))) {
                links = new Properties();
                try (Reader reader = Files.newBufferedReader(data.resolve("links.properties"))) {
                    links.load(reader);
                }
            }
            body = links.getProperty(String.valueOf(query.get("chanel")), "").getBytes(StandardCharsets.UTF_8);
        } else if (name.equals("error_chanel.php")) {
            System.out.println("Reported channel: " + query.get("chanel"));
        } else if (name.endsWith(".json") && !name.contains("/") && Files.isRegularFile(data.resolve(name))) {
            type = "application/json";
            body = Files.readAllBytes(data.resolve(name));
        } else {
            status = 404;
        }
        System.out.println(status + " " + request);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ChanelServer(port, Paths.get("stubs/server/tvdata"));
        System.out.println("Channel server stand-in on 127.0.0.1:" + port);
    }
}
