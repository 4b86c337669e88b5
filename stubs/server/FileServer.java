// Stand-in for the app maker's server: serves the files under stubs/server-data over HTTP on the loopback address (URL path = file path).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {
    /** The data folder, relative to the project folder the build and the start command run in. */
    public static final File DATA = new File("stubs/server-data");

    /** Starts the server on a daemon thread (port 0: a free one) and gives its base address, with a trailing slash. */
    public static String start(int port) throws Exception {
        HttpServer server = create(port);
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the server until stopped; the port is the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        HttpServer server = create(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Serving " + DATA.getAbsolutePath() + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static HttpServer create(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", FileServer::serve);
        return server;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File root = DATA.getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : file.length());
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }
}
