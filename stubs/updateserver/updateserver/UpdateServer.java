/*
 * Stand-in for the app's update server, which cannot be had here: it answers the ping request
 * (ping.php?id=...&version=...&is_android=1) as UpdateManager reads it, from the latest version
 * code and store link it is started with. See the README.
 *
 * Run: java stubs/updateserver/updateserver/UpdateServer.java PORT LATEST_VERSION_CODE STORE_LINK
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    private final HttpServer server;

    /**
     * Serves on 127.0.0.1 at port (0 picks a free one).
     */
    public UpdateServer(int port, final int latestVersion, final String storeLink) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ping.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean known = query != null && query.contains("id=") && query.contains("is_android=1");
            String body = known
                    ? "{\"status\":1,\"in_control\":0,\"update_url\":\"" + storeLink + "\",\"version\":\"" + latestVersion + "\"}"
                    : "{\"status\":0,\"in_control\":0}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /**
     * The ping URL the app's update-server setting takes.
     */
    public String pingUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ping.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
        System.out.println("Update server at " + server.pingUrl());
    }
}
