/*
 * Runs a real HTTP server on a free loopback port for tests. Tests put bodies by path, call
 * through the Retrofit service that service() builds with ServiceFactory, and take the headers
 * each request carried from the queue. A path with no body set gets a successful JSON answer whose
 * result is "ok".
 */
package com.fenlaro.library.mvp;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * A server on this machine for the library's Retrofit calls: each answer is the body set for its
 * path, with an X-X-U cookie named after the path; the request headers are kept in order.
 */
class LocalServer {

    interface Service {
        @GET
        Observable<Response<String>> get(@Url String path);
    }

    /**
     * Blocking queue, so a test can take() the headers of a request that the server's own thread
     * handled.
     */
    final LinkedBlockingQueue<Headers> requests = new LinkedBlockingQueue<>();
    /**
     * A concurrent map, because the test thread writes to it while the server thread reads it.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port; service() reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestHeaders());
            String body = bodies.getOrDefault(path, "{\"success\":true,\"result\":\"ok\"}");
            // The cookie value is 1|millis|path, so a test can tell which request's cookie the
            // client kept.
            exchange.getResponseHeaders().add("Set-Cookie",
                    "X-X-U=1|" + System.currentTimeMillis() + "|" + path + "; Domain=127.0.0.1; Path=/");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known beforehand, so the answer is sent with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    Service service() {
        return ServiceFactory.createServiceFrom(Service.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    void stop() {
        server.stop(0);
    }
}
