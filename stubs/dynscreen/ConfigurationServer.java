// Stand-in for the dynamic-screen configuration server, which cannot be had: a plain JVM HTTP
// server that answers the app's POST <url>/dynamic-configuration (ManifestSynchronizer) with a zip
// of a configuration folder (ds3_dynamic_configuration.json, its page containers and pages),
// built from the folder's files at each request.
package dynscreen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ConfigurationServer {
    private final HttpServer server;

    private ConfigurationServer(HttpServer server) {
        this.server = server;
    }

    /** Serves [folder] on this machine's loopback at [port] (0 picks a free one). */
    public static ConfigurationServer start(int port, File folder) throws IOException {
        if (!new File(folder, "ds3_dynamic_configuration.json").isFile()) {
            throw new IOException("No ds3_dynamic_configuration.json in " + folder);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dynamic-configuration", exchange -> answer(exchange, folder));
        server.start();
        return new ConfigurationServer(server);
    }

    /** The base URL that the app's setting (debug.mwm_dynamic_screen_url) takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, new byte[0]);
            return;
        }
        // The body is the app manifest; a request without its placement keys is refused.
        String manifest = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!manifest.contains("\"placement_key_to_requirements\"")) {
            send(exchange, 400, new byte[0]);
            return;
        }
        System.out.println("Configuration requested by " + exchange.getRequestHeaders().getFirst("X-Device-Name"));
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        send(exchange, 200, zip(folder));
    }

    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles(File::isFile);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java -cp target/classes dynscreen.ConfigurationServer [port] [folder] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "src/main/dynamic-configuration");
        ConfigurationServer server = start(port, folder);
        System.out.println("Dynamic-screen configuration at " + server.url() + " (serving " + folder + ")");
    }
}
