// Part of the backend stand-in for tests and runs (not the real server): the HTTP server and routing.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves <base>/api/clue/<service>/<op> on 127.0.0.1 from in-memory {@link State}. Every request must
 * carry a valid sign (see {@link Sign}); answers are HTTP 200 with the {@link Reply} envelope.
 */
public final class StubServer {
    /** The areas; one line each. */
    static final List<Handlers> AREAS = List.of(
            new UserHandlers(),
            new AreaHandlers(),
            new VolunteerFormHandlers(),
            new PublishHandlers(),
            new ClueHandlers(),
            new VolunteerHandlers(),
            new MineHandlers(),
            new HomeHandlers());

    /** Answers one route: returns the module, or throws {@link Reply.Fail}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final String PREFIX = "/api/clue/";
    private static final String FILES = "/files/";
    /** The app's web pages (the FAQ), shipped in the seed folder. */
    private static final String PAGES = "/mobilehtml/";
    private final Map<String, Handler> routes = new HashMap<>();
    private final State state = new State();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        for (Handlers area : AREAS) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on this port (0 = any free port) and returns the running server. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** args[0] = port (default 9012); prints the base URL and keeps running. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 9012).baseUrl());
    }

    public void route(String service, String op, Handler h) {
        if (routes.put(service + "/" + op, h) != null) {
            throw new IllegalStateException("route registered twice: " + service + "/" + op);
        }
    }

    public State state() {
        return state;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
                return;
            }
            if (path.startsWith(PAGES)) {
                File page = new File(state.dataDir, path);
                send(ex, page.isFile() ? 200 : 404, "text/html; charset=UTF-8", page.isFile() ? Files.readAllBytes(page.toPath())
                        : "no page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
            if (h == null) {
                send(ex, 404, "{\"error\":\"no route " + path.replace("\"", "") + "\"}");
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            int status = 200;
            JsonObject answer;
            synchronized (state) {
                Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), raw,
                        ex.getRequestHeaders().getFirst("sid"), state);
                try {
                    if (!Sign.ok(ex.getRequestHeaders().getFirst("sign"), raw, r.params)) {
                        throw new Reply.Fail("SIGN", "sign error");
                    }
                    answer = Reply.ok(h.handle(r));
                } catch (Reply.Fail f) {
                    answer = Reply.fail(f.code, f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    answer = Reply.fail("ERROR", String.valueOf(e));
                }
            }
            send(ex, status, Reply.GSON.toJson(answer));
        }
    }

    /** An uploaded file kept in {@link State#files}. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] file;
        synchronized (state) {
            file = state.files.get(name);
        }
        if (file == null) {
            send(ex, 404, "{\"error\":\"no file\"}");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file);
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
