// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// HTTP server, routing, API-key check and JSON error handling; the routes live in *Routes classes.
package com.calladex.kirby.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * In-memory replacement of the shopping app's REST backend. Private routes live under
 * {@code /omnichannel/2.3/private/} and need the {@code APIKEY} the app derives from the token of
 * public {@code GET auth}; public routes live under {@code /omnichannel/2.3/public/}.
 */
public final class BackendServer {
    public static final String DEFAULT_APP_ID = "1357";

    static final String PREFIX = "/omnichannel/2.3/";

    /** A non-JSON answer (the brochure PDF). */
    record Raw(String contentType, byte[] bytes) {
    }

    private record Route(String method, boolean isPublic, String[] parts, Function<Req, Object> handler) {
        boolean matches(String[] segs, Map<String, String> vars) {
            int n = parts.length;
            boolean rest = n > 0 && parts[n - 1].equals("**");
            if (rest ? segs.length < n : segs.length != n) {
                return false;
            }
            for (int i = 0; i < n; i++) {
                String p = parts[i];
                if (p.equals("**")) {
                    vars.put("rest", String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
                    return true;
                } else if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equals(segs[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final boolean verbose;

    private BackendServer(int port, boolean verbose) throws IOException {
        this.verbose = verbose;
        this.store = new Store();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        this.executor = Executors.newFixedThreadPool(6, r -> {
            Thread t = new Thread(r, "kirby-backend-stub");
            t.setDaemon(true);
            return t;
        });
        register();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with freshly seeded state. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, Boolean.getBoolean("kirby.backend.verbose"));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/omnichannel/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("kirby.backend.port", "8080"));
        try {
            BackendServer s = new BackendServer(port, !"false".equals(System.getProperty("kirby.backend.verbose")));
            s.server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
            System.out.println("Kirby backend stub (not the real server) listening on " + s.baseUrl()
                    + "  appId " + DEFAULT_APP_ID + ", client 12345678Z / secret1");
            System.out.flush();
            Thread.currentThread().join();
        } catch (IOException e) {
            System.err.println("Cannot start the backend stub on port " + port + ": " + e.getMessage());
            System.exit(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- routing ------------------------------------------------------------------------------

    private void on(String method, String path, Function<Req, Object> h) {
        boolean pub = path.startsWith("public/");
        String rel = path.substring(path.indexOf('/') + 1);
        routes.add(new Route(method, pub, rel.split("/"), h));
    }

    private void register() {
        on("GET", "public/auth", this::auth);
        ContentRoutes content = new ContentRoutes(store);
        on("GET", "public/document/documents/**", content::documentFile);

        CatalogRoutes catalog = new CatalogRoutes(store);
        on("GET", "private/center/centers", catalog::centers);
        on("GET", "private/center/calculateshippingcosts", catalog::shippingCosts);
        on("GET", "private/product/products/brands", catalog::brands);
        on("GET", "private/product/products/categories", catalog::categories);
        on("GET", "private/product/products", catalog::products);
        on("GET", "public/product/products/datasheets/{file}", catalog::dataSheet);

        CartRoutes cartRoutes = new CartRoutes(store);
        on("GET", "private/product/carts", r -> cartRoutes.list(r, false));
        on("GET", "private/product/carts/historiccarts", r -> cartRoutes.list(r, true));
        on("GET", "private/product/carts/historiccarts/{cartNumber}", cartRoutes::get);
        on("POST", "private/product/carts", cartRoutes::create);
        on("GET", "private/product/carts/{cartNumber}", cartRoutes::get);
        on("PATCH", "private/product/carts/{cartNumber}", cartRoutes::patch);
        on("PATCH", "private/product/carts/{cartNumber}/confirm", cartRoutes::confirm);
        on("POST", "private/product/carts/{cartNumber}/coupons", cartRoutes::addCoupon);
        on("DELETE", "private/product/carts/{cartNumber}/coupons", cartRoutes::removeCoupon);
        on("GET", "private/coupon/coupons/list", cartRoutes::coupons);

        ClientRoutes clients = new ClientRoutes(store);
        on("POST", "private/client/login/validation", clients::login);
        on("POST", "private/client/clients", clients::create);
        on("POST", "private/client/clients/activation", clients::activate);
        on("POST", "private/client/clients/recovery", clients::recovery);
        on("POST", "private/client/clients/drop", clients::drop);
        on("POST", "private/client/clients/cardNumberReminder", clients::cardReminder);
        on("POST", "private/client/clients/password/check", clients::checkPassword);
        on("GET", "private/client/clients/{literalCID}", clients::get);
        on("PATCH", "private/client/clients/{literalCID}", clients::patch);

        on("GET", "private/notebook/notebooks/documents", content::documents);
        on("GET", "private/notebook/notebooks/tickets", content::tickets);
        on("GET", "private/notebook/notebooks", content::notebooks);
        on("POST", "private/notebook/notebooks", content::createNotebook);
        on("PATCH", "private/notebook/notebooks/{literalNotebook}", content::updateNotebook);
        on("DELETE", "private/notebook/notebooks/{literalNotebook}", content::deleteNotebook);
        on("GET", "private/draw/draws", content::draws);
        on("GET", "private/draw/draws/{literalDraw}", content::draw);
        on("POST", "private/draw/participations", content::participate);
        on("GET", "private/article/recipes", content::recipes);
    }

    private Object auth(Req r) {
        String appId = r.header("appId");
        if (appId == null || appId.isBlank()) {
            throw ApiError.badRequest("ExceptionAppIdRequired", "Header appId is required");
        }
        if (!appId.chars().allMatch(Character::isLetterOrDigit)) {
            throw ApiError.badRequest("ExceptionAppIdNotValid", "appId " + appId + " is not valid");
        }
        store.validKeys.add(ApiKey.compute(appId, store.token));
        return new JsonPrimitive(store.token);
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object result;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            result = dispatch(ex, method, path, body);
        } catch (ApiError e) {
            status = e.status;
            result = J.of("code", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            result = J.of("code", "ExceptionInternalError", "message", String.valueOf(e));
            e.printStackTrace();
        }
        byte[] bytes;
        String type;
        if (result instanceof Raw raw) {
            bytes = raw.bytes();
            type = raw.contentType();
        } else {
            bytes = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        if (verbose) {
            System.out.println(method + " " + ex.getRequestURI() + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex, String method, String path, String body) {
        if (!path.startsWith(PREFIX)) {
            throw ApiError.notFound("ExceptionNotFound", "No resource at " + path);
        }
        String rest = path.substring(PREFIX.length());
        boolean isPublic;
        if (rest.startsWith("public/")) {
            isPublic = true;
        } else if (rest.startsWith("private/")) {
            isPublic = false;
        } else {
            throw ApiError.notFound("ExceptionNotFound", "No resource at " + path);
        }
        rest = rest.substring(rest.indexOf('/') + 1);
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        String root = "http://127.0.0.1:" + port() + "/omnichannel/2.3";
        Req req = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, root);
        String[] segs = rest.split("/");
        synchronized (store) {
            if (!isPublic) {
                String key = req.header("APIKEY");
                if (key == null || !store.validKeys.contains(key)) {
                    throw new ApiError(401, "ExceptionUnauthorized",
                            key == null || key.isEmpty() ? "APIKEY header missing" : "APIKEY not valid");
                }
            }
            boolean pathKnown = false;
            for (Route route : routes) {
                if (route.isPublic() != isPublic) {
                    continue;
                }
                req.vars.clear();
                if (route.matches(segs, req.vars)) {
                    pathKnown = true;
                    if (route.method().equals(method)) {
                        return route.handler().apply(req);
                    }
                }
            }
            if (pathKnown) {
                throw new ApiError(405, "ExceptionMethodNotAllowed", method + " not allowed on " + path);
            }
            throw ApiError.notFound("ExceptionNotFound", "No resource at " + path);
        }
    }
}
