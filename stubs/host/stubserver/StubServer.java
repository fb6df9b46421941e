// Stands in for the app's file-storage server (the /oauth, /api/2, /sites and /files routes that
// com.evtario.syncedtool.api2 calls). Plain HTTP on this machine's loopback, ports 80 and 510 sharing one
// in-memory state; accounts come from accounts.properties beside this file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the stubbed routes by parsing each exchange into a Req, dispatching on its decoded path
 * segments in route while holding the Store's lock, so requests on both ports run one at a time
 * against one state. A Resp carries the result, and handle writes it with no-store caching. An
 * ApiError becomes a JSON error body with its own status, and any other RuntimeException becomes a
 * 500. start binds the ports once per JVM: it keys the check on a system property and locks
 * System.getProperties(), so separate class loaders still share it. A port that is already bound
 * is logged and skipped rather than failing. The servers share eight daemon worker threads, which
 * do not keep the JVM alive, so main joins its own thread to stay running.
 */
public final class StubServer {

    private static final String KEY = "stubserver.running";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the server on ports 80 and 510 once per JVM, whichever class loader asks. */
    public static synchronized void start() {
        start(80, 510);
    }

    public static void start(int... ports) {
        // System properties are shared by every class loader (Robolectric sandboxes) in the JVM.
        synchronized (System.getProperties()) {
            if (System.getProperty(KEY) != null) return;
            Store store = new Store(loadAccounts());
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            for (int port : ports) {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                    server.createContext("/", ex -> handle(store, ex));
                    server.setExecutor(pool);
                    // The dispatcher thread takes the daemon status of the thread that starts it.
                    Thread t = new Thread(server::start);
                    t.setDaemon(true);
                    t.start();
                    t.join();
                } catch (BindException e) {
                    System.err.println("stubserver: port " + port + " is in use, taking it as the server already running");
                } catch (IOException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            System.setProperty(KEY, Arrays.toString(ports));
        }
    }

    /** Runs as its own process; optional arguments are the ports to use instead of 80 and 510. */
    public static void main(String[] args) throws InterruptedException {
        int[] ports = args.length == 0 ? new int[]{80, 510} : Arrays.stream(args).mapToInt(Integer::parseInt).toArray();
        start(ports);
        System.out.println("stubserver listening on " + InetAddress.getLoopbackAddress().getHostAddress() + " ports " + Arrays.toString(ports));
        Thread.currentThread().join();
    }

    /** Accounts file: -Dstubserver.accounts=path, else accounts.properties beside this class. */
    private static Properties loadAccounts() {
        Properties p = new Properties();
        String path = System.getProperty("stubserver.accounts");
        try (InputStream in = path != null ? new FileInputStream(path)
                : StubServer.class.getResourceAsStream("accounts.properties")) {
            p.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver: accounts.properties not found", e);
        }
        return p;
    }

    private static void handle(Store store, HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = new Req(ex);
            synchronized (store) {
                r = route(store, q);
            }
        } catch (ApiError e) {
            r = json(e.status, e.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = json(500, new ApiError(500, "server_error", String.valueOf(e)).body());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (r.file != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + r.file.replace("\"", "") + "\"");
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static Resp route(Store st, Req q) {
        String[] s = q.seg;
        String p = String.join("/", s);
        if (p.equals("oauth/token")) {
            q.need("POST");
            return json(200, st.token(q.form));
        } else if (p.equals("oauth/revoke")) {
            q.need("POST");
            return json(200, st.revoke(strip(q.form.get("token"))));
        } else if (s.length == 4 && s[0].equals("sites") && s[2].equals("branding") && s[3].equals("splash")) {
            q.need("GET");
            return new Resp(200, "image/png", st.splash(Store.num(s[1])), null);
        } else if (s.length == 4 && s[0].equals("files") && s[1].matches("preview|view|edit")) {
            q.need("GET");
            return html(200, st.page(q.token(), s[1], s[2], s[3]));
        } else if (s.length >= 2 && s.length <= 3 && s[0].equals("s") && (s.length == 2 || s[2].equals("download"))) {
            q.need("GET");
            return st.linkPage(s[1], q.query.get("s"), s.length == 3);
        } else if (s.length >= 3 && s[0].equals("api") && s[1].equals("2")) {
            return st.api(q, Arrays.copyOfRange(s, 2, s.length));
        }
        throw new ApiError(404, "not_found", "No route for " + q.method + " /" + p);
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), null);
    }

    static Resp html(int status, String page) {
        return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Drops one leading "Bearer " prefix (the app sends it with the token it revokes too). */
    static String strip(String token) {
        if (token == null) return null;
        token = token.trim();
        return token.regionMatches(true, 0, "Bearer ", 0, 7) ? token.substring(7).trim() : token;
    }

    static final class Resp {
        final int status;
        final String type, file;
        final byte[] body;

        Resp(int status, String type, byte[] body, String file) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.file = file;
        }
    }

    /** An error answered as {"error": code, "error_description": ..., "two_step_mode": ...}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code, mode;

        ApiError(int status, String code, String description) {
            this(status, code, description, null);
        }

        ApiError(int status, String code, String description, String mode) {
            super(description);
            this.status = status;
            this.code = code;
            this.mode = mode;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("error", code);
            o.addProperty("error_description", getMessage());
            if (mode != null) o.addProperty("two_step_mode", mode);
            return o;
        }
    }

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static final class Req {
        final String method, host;
        final String[] seg;
        final Map<String, String> query, form;
        final byte[] body;
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI u = ex.getRequestURI();
            seg = Arrays.stream(u.getRawPath().split("/")).filter(x -> !x.isEmpty()).map(Req::dec).toArray(String[]::new);
            query = parse(u.getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String ct = header("Content-Type");
            form = ct != null && ct.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
            String h = header("Host");
            host = h != null ? h : "localhost";
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String token() {
            // Exactly one "Bearer " prefix, as a real server reads the header.
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? strip(auth) : null;
        }

        boolean flag(String name) {
            return "true".equals(query.get(name));
        }

        void need(String m) {
            if (!method.equals(m)) throw new ApiError(405, "method_not_allowed", method + " is not allowed here");
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private static Map<String, String> parse(String raw) {
            Map<String, String> m = new HashMap<>();
            if (raw == null || raw.isEmpty()) return m;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            return m;
        }

        /** The file part of a multipart/form-data body with the given field name, or null. */
        Part part(String field) {
            String ct = header("Content-Type");
            if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data")) return null;
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!b.find()) return null;
            byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
                Matcher f = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
                if (n.find() && n.group(1).equals(field) && f.find()) {
                    String name = f.group(1).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
                    return new Part(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                }
                pos = next;
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
