package net.dranono.app;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * The outside servers inside a test: from the first use on, every http and https address the
 * program opens is answered by a server on 127.0.0.1, with what the test put under the address's
 * path; any other path is a 404. Nothing reaches the network.
 */
public final class LocalServer {

    private static final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] { 404, new byte[0] });
                byte[] body = (byte[]) answer[1];
                exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            // Made before the factory is set, so it keeps the JDK's own http handler.
            URL local = new URL("http", "127.0.0.1", server.getAddress().getPort(), "/");
            URLStreamHandler handler = new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(local, url.getFile()).openConnection();
                }
            };
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? handler : null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** From now on the path is answered with the status and the text. */
    public static void put(String path, int status, String text) {
        answers.put(path, new Object[] { status, text.getBytes(StandardCharsets.UTF_8) });
    }
}
