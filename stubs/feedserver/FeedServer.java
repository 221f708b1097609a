// Stand-in for the feed sites, which can't be reached here: an HTTP server on 127.0.0.1 that
// serves the files of a folder, each keyed by the URL it answers (file name: the URL encoded with
// URLEncoder). start() points the JVM's proxy settings at it, so the app's own feed URLs reach it
// unchanged; https requests reach it as CONNECT and fail, so https feeds add nothing.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class FeedServer implements HttpHandler {

    private final File folder;
    private HttpServer server;

    public FeedServer(File folder) {
        this.folder = folder;
    }

    /** The file that answers a URL. */
    public static File fileFor(File folder, String url) throws IOException {
        return new File(folder, URLEncoder.encode(url, "UTF-8"));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        String port = Integer.toString(server.getAddress().getPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    public void stop() {
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request line carries the absolute URL, so the whole feed URL keys the file. A
        // URL with no file answers 404 with length -1, which sends no body.
        File file = fileFor(folder, exchange.getRequestURI().toString());
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
