// Stand-in for the update server / CDN (version list, DLL, SpecialRes.zip, APK), not the real one:
// serves a folder on loopback; a "Range: bytes=N-" request gets 206 with the rest of the file.
// Test controls: refuseRange (200 and the whole file) and cutNextDownload (a dropped connection).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UpdateServer {
    public static class Request {
        public final String path;
        /** The Range header, or null. */
        public final String range;
        public final int status;

        Request(String path, String range, int status) {
            this.path = path;
            this.range = range;
            this.status = status;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final File root;
    private final HttpServer server;
    private volatile boolean refuseRange;
    private volatile boolean cutNext;

    public UpdateServer(File root) {
        this.root = root.getAbsoluteFile();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[update-server] serving " + this.root + " at " + url());
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** true: a Range request gets 200 and the whole file, as from a server that ignores Range. */
    public void refuseRange(boolean refuse) {
        refuseRange = refuse;
    }

    /** The next Range request gets half its body, then the connection is closed. */
    public void cutNextDownload() {
        cutNext = true;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        File file = new File(root, path).getCanonicalFile();
        byte[] bytes = new byte[0];
        int status = 404;
        if (file.isFile() && file.toPath().startsWith(root.getCanonicalFile().toPath())) {
            bytes = Files.readAllBytes(file.toPath());
            status = 200;
            if (range != null && range.startsWith("bytes=") && !refuseRange) {
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                if (from > bytes.length) {
                    status = 416;
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    bytes = new byte[0];
                } else {
                    status = 206;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    bytes = Arrays.copyOfRange(bytes, from, bytes.length);
                }
            }
        }
        System.out.println("[update-server] GET " + path + (range != null ? " range=" + range : "") + " -> " + status + " (" + bytes.length + " bytes)");
        requests.add(new Request(path, range, status));
        if (cutNext && range != null && bytes.length > 1) {
            cutNext = false;
            System.out.println("[update-server] cut " + path + " after " + bytes.length / 2 + " bytes");
            exchange.sendResponseHeaders(status, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes, 0, bytes.length / 2);
            out.flush();
            throw new IOException("connection cut"); // the server closes the connection
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
