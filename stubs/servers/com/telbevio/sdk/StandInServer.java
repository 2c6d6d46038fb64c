/*
 * Stand-in for the rewards SDK's server, which is not served here: a plain HTTP server on this
 * machine's loopback (port 0) that speaks ApiClient's envelope - POST {"n": name, "p": params,
 * "m": meta}, answer one JSON object with "e"/"em" on errors - and answers each request from the
 * request and the data file standin.json (accounts, settings, language packs). Language pack zips
 * are built from the data file at /locale/<id>.zip. Endpoints of the SDK's screens are added by
 * ScreensEndpoints.register(server) when that class exists.
 */
package com.telbevio.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    /** Answers one request of the envelope. */
    public interface Endpoint {
        JSONObject answer(JSONObject params, JSONObject meta, StandInServer server) throws Exception;
    }

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** Names of the requests received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** The meta of the last request received. */
    public volatile JSONObject lastMeta;
    private int nextUdid = 1001;

    private StandInServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api", this::serveApi);
        http.createContext("/locale/", this::serveLocale);
        addCore();
        try {
            Class.forName("com.telbevio.sdk.ScreensEndpoints").getMethod("register", StandInServer.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // no screens' endpoints yet
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        http.start();
    }

    /**
     * Starts a server with the data file and points the SDK's setting (system property
     * telbevio.url, and RequestManager when it has read it already) at it.
     */
    public static StandInServer start() throws IOException, JSONException {
        StandInServer server = new StandInServer("stubs/servers/com/telbevio/sdk/standin.json");
        System.setProperty("telbevio.url", server.url() + "/api");
        RequestManager.setBaseUrl(server.url() + "/api");
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JSONObject data() {
        return data;
    }

    public void add(String requestName, Endpoint endpoint) {
        endpoints.put(requestName, endpoint);
    }

    public void addPath(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The account of the meta's token, or null. */
    public JSONObject account(JSONObject meta) {
        String token = meta == null ? null : meta.optString("_k", null);
        return token == null ? null : sessions.get(token);
    }

    public JSONObject accountByLogin(String login) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("login").equals(login)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    public static JSONObject error(int code) throws JSONException {
        return new JSONObject().put("e", code);
    }

    /** One request: its endpoint's answer, or an error for an unknown name. */
    public JSONObject dispatch(String name, JSONObject params, JSONObject meta) throws Exception {
        received.add(name);
        System.out.println("telbevio stand-in: " + name);
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            return error(-256).put("em", "unknown request " + name);
        }
        synchronized (data) {
            return endpoint.answer(params == null ? new JSONObject() : params, meta, this);
        }
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject meta = body.optJSONObject("m");
            if (meta != null) {
                lastMeta = meta;
            }
            answer = dispatch(body.getString("n"), body.optJSONObject("p"), meta);
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("e", -256).put("em", String.valueOf(e));
            } catch (JSONException ignored) {
                // a string and a number always go in
            }
        }
        send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A language pack built from the data file: res/values/strings.xml and plurals.xml. */
    private void serveLocale(HttpExchange exchange) throws IOException {
        try {
            serveLocalePack(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serveLocalePack(HttpExchange exchange) throws IOException, JSONException {
        String file = exchange.getRequestURI().getPath().substring("/locale/".length());
        JSONObject pack = pack(Integer.parseInt(file.replace(".zip", "")));
        if (pack == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder strings = new StringBuilder("<resources>\n");
        JSONObject texts = pack.getJSONObject("strings");
        for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            strings.append("<string name=\"").append(key).append("\">").append(texts.getString(key)).append("</string>\n");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("res/values/strings.xml"));
            zip.write(strings.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        send(exchange, "application/zip", bytes.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject pack(int id) throws JSONException {
        JSONArray packs = data.getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getInt("id") == id) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject userInfo(JSONObject account) throws JSONException {
        return new JSONObject()
                .put("lv", 1 + account.optInt("points") / 100)
                .put("pt", account.optInt("points"))
                .put("n", account.optString("firstName") + " " + account.optString("lastName"))
                .put("un", account.getString("login"))
                .put("fn", account.optString("firstName", null))
                .put("ln", account.optString("lastName", null))
                .put("ci", account.optInt("countryId"))
                .put("ri", account.optInt("regionId"))
                .put("rx", account.optInt("regionIndex"))
                .put("ph", account.optString("phone", null))
                .put("g", account.optInt("gender"))
                .put("b", account.optJSONObject("birthday"))
                .put("av", account.optString("avatarUrl", null))
                .put("li", account.optInt("language", 1));
    }

    private void addCore() {
        Endpoint settings = (p, m, s) -> new JSONObject(data.getJSONObject("settings").toString());
        add("init", settings);
        add("config", settings);
        add("login", (p, m, s) -> {
            JSONObject account = accountByLogin(p.optString("l"));
            if (account == null) {
                return error(-262);
            }
            if (!account.getString("password").equals(p.optString("p"))) {
                return error(-261);
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, account);
            return new JSONObject().put("token", token);
        });
        add("signup", (p, m, s) -> {
            JSONObject account = account(m);
            if (account != null) {
                account.put("avatarUrl", url() + "/avatar/" + account.getString("login") + "." + p.optString("l"));
                return new JSONObject().put("avatarUrl", account.getString("avatarUrl"));
            }
            if (accountByLogin(p.optString("l")) != null) {
                return error(-268435477);
            }
            account = new JSONObject().put("login", p.getString("l")).put("password", p.getString("p")).put("points", 0);
            data.getJSONArray("accounts").put(account);
            String token = UUID.randomUUID().toString();
            sessions.put(token, account);
            return new JSONObject().put("token", token);
        });
        Endpoint info = (p, m, s) -> {
            JSONObject account = account(m);
            return account == null ? new JSONObject().put("ua", true) : userInfo(account);
        };
        add("user_info", info);
        add("user_update", (p, m, s) -> {
            JSONObject account = account(m);
            if (account == null) {
                return error(-262);
            }
            String[][] fields = {{"n", "firstName"}, {"s", "lastName"}, {"ph", "phone"}, {"g", "gender"}, {"b", "birthday"},
                    {"c", "countryId"}, {"i", "regionId"}, {"o", "regionIndex"}};
            for (String[] f : fields) {
                if (p.has(f[0])) {
                    account.put(f[1], p.get(f[0]));
                }
            }
            return userInfo(account);
        });
        add("account", (p, m, s) -> {
            JSONObject account = account(m);
            return account == null ? error(-262)
                    : new JSONObject().put("account", account.getString("login")).put("avatarUrl", account.optString("avatarUrl", null));
        });
        add("igp", (p, m, s) -> {
            JSONObject account = account(m);
            if (account == null) {
                return error(-262);
            }
            account.put("points", account.optInt("points") + p.getInt("p"));
            return new JSONObject();
        });
        add("ams", (p, m, s) -> account(m) == null ? error(-262) : new JSONObject());
        add("udid", (p, m, s) -> new JSONObject().put("udid", String.valueOf(nextUdid++)));
        add("language_check", (p, m, s) -> {
            JSONArray packs = data.getJSONArray("packs");
            for (int i = 0; i < packs.length(); i++) {
                if (packs.getJSONObject(i).getString("language").equals(p.optString("lg"))) {
                    return new JSONObject().put("languageId", packs.getJSONObject(i).getInt("id"));
                }
            }
            return new JSONObject().put("languageId", 1);
        });
        add("language_update", (p, m, s) -> {
            JSONObject account = account(m);
            return new JSONObject().put("languageId", account == null ? 1 : account.optInt("language", 1));
        });
        add("locale", (p, m, s) -> {
            JSONObject pack = pack(p.optInt("li"));
            return pack == null ? error(-256)
                    : new JSONObject().put("url", url() + "/locale/" + pack.getInt("id") + ".zip").put("version", pack.getInt("version"));
        });
        add("batch", (p, m, s) -> {
            JSONObject answers = new JSONObject();
            JSONArray parts = p.getJSONArray("r");
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.getJSONObject(i);
                answers.put(String.valueOf(part.getInt("i")), endpoints.get(part.getString("n")).answer(part.optJSONObject("p"), m, s));
            }
            return new JSONObject().put("r", answers);
        });
    }
}
