/*
 * Stand-in for the offer wall's service, which is not served here: a loopback HTTP server on
 * 127.0.0.1 that answers the SDK's config, asset pack, texts, offers list, offer clicks and
 * points balance, each built from the request. start() points the SDK at it through the
 * system property "weltaren.server".
 */
package com.weltaren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class WeltarenStandInServer {
    /** The asset pack's images, as the SDK's WeltarenAssets names them. */
    static final String[] IMAGES = {"ic_loading", "ic_weltaren_icon", "ic_close_button", "ic_support_idle",
        "ic_support_pressed", "ic_offers_idle", "ic_offers_pressed", "ic_filter_pressed", "ic_action_filter_idle",
        "ic_filter_all", "ic_filter_apps", "ic_filter_video", "ic_menu", "ic_terms_idle", "ic_terms_pressed",
        "ic_menu_logo", "ic_privacy_idle", "ic_privacy_pressed", "ic_gift", "ic_SMS", "ic_video", "ic_dollar",
        "ic_google_play", "ic_star_full", "ic_star_empty", "ic_accumulation"};
    /** The offers on sale: title, type, credits. */
    static final String[][] CATALOGUE = {{"Farm Puzzle", "APP_INSTALL", "50"}, {"Cooking Video", "VIDEO", "5"},
        {"Newsletter", "REGISTRATION", "20"}, {"Garden Planner", "FREE_TRIAL", "30"}};

    private final HttpServer server;
    private final int offers;
    /** Per client: the offers it has taken, the points earned and the points already paid out. */
    private final Map<String, Set<Integer>> taken = new HashMap<>();
    private final Map<String, Double> earned = new HashMap<>();
    private final Map<String, Double> paid = new HashMap<>();

    /** Starts a server selling the first n offers of the catalogue and points the SDK at it. */
    public static WeltarenStandInServer start(int n) throws IOException {
        WeltarenStandInServer s = new WeltarenStandInServer(n);
        System.setProperty("weltaren.server", "http://127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    private WeltarenStandInServer(int offers) throws IOException {
        this.offers = Math.min(offers, CATALOGUE.length);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("weltaren.server");
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
            if (path.endsWith("/android_config_live.php") || path.endsWith("/android_config_staging.php")) {
                StringBuilder list = new StringBuilder();
                for (String image : IMAGES) {
                    list.append('"').append(image).append(".png\",");
                }
                send(x, 200, "application/json", ("{\"weltaren_base_url\":\"" + base + "api/\",\"assets_url\":\"" + base
                    + "assets/android_assets.zip?sdkVer=" + q.get("sdkVer") + "\",\"weltaren_base_support\":\"" + base
                    + "support\",\"weltaren_localisation_url_key\":\"" + base + "api/localisation\",\"weltaren_terms_url_key\":\""
                    + base + "terms\",\"weltaren_privacy_url_key\":\"" + base + "privacy\",\"asset_list_key\":[" + list
                    + "\"alef.ttf\"]}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/assets/android_assets.zip")) {
                send(x, 200, "application/zip", assetPack());
            } else if (path.startsWith("/img/")) {
                String name = path.substring(5).replace(".png", "");
                send(x, 200, "image/png", png(Color.HSBtoRGB((name.hashCode() * 0x9E3779B9 >>> 24) / 255f, 0.6f, 0.9f), 1, 96));
            } else if (path.equals("/api/localisation")) {
                send(x, 200, "application/json", ("{\"lang\":\"" + q.get("lang") + "\",\"NO_OFFERS_OW\":\"No offers now: come back later!\"}")
                    .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/offers")) {
                send(x, 200, "application/json", offers(base, q.get("clientId")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/click")) {
                int offer = Integer.parseInt(q.get("offer"));
                synchronized (this) {
                    if (taken.computeIfAbsent(q.get("clientId"), k -> new HashSet<>()).add(offer)) {
                        earned.merge(q.get("clientId"), Double.valueOf(CATALOGUE[offer][2]), Double::sum);
                    }
                }
                x.getResponseHeaders().set("Location", "APP_INSTALL".equals(CATALOGUE[offer][1])
                    ? "market://details?id=com.example.offer" + offer : base + "landing?offer=" + offer);
                send(x, 302, "text/plain", new byte[0]);
            } else if (path.equals("/api/points")) {
                double due;
                synchronized (this) {
                    String client = q.get("clientId");
                    due = earned.getOrDefault(client, 0.0) - paid.getOrDefault(client, 0.0);
                    paid.put(client, earned.getOrDefault(client, 0.0));
                }
                send(x, 200, "application/json", ("{\"points\":" + due + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/closed")) {
                send(x, 200, "application/json", ("{\"time\":" + q.get("time") + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/support") || path.equals("/terms") || path.equals("/privacy") || path.equals("/landing")) {
                send(x, 200, "text/html", ("<html><body><h1>" + path.substring(1) + "</h1><p>" + q + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            } else {
                send(x, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(x, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The offers this client has not taken yet; the pictures and click links point back here. */
    private synchronized String offers(String base, String client) {
        StringBuilder json = new StringBuilder("{\"isForAccumulation\":false,\"creditsSingular\":\"Coin\",\"creditsPlural\":\"Coins\","
            + "\"creditsUrlImg\":\"" + base.substring(5) + "img/ic_coin.png\",\"offers\":[");
        String sep = "";
        for (int i = 0; i < offers; i++) {
            if (taken.getOrDefault(client, Set.of()).contains(i)) {
                continue;
            }
            json.append(sep).append("{\"title\":\"").append(CATALOGUE[i][0]).append("\",\"description\":\"")
                .append(CATALOGUE[i][1].toLowerCase().replace('_', ' ')).append(" to earn ").append(CATALOGUE[i][2])
                .append(" coins\",\"type\":\"").append(CATALOGUE[i][1]).append("\",\"credits\":").append(CATALOGUE[i][2])
                .append(",\"imageUrl\":\"").append(base).append("img/offer").append(i).append(".png\",\"clickUrl\":\"")
                .append(base).append("api/click?offer=").append(i).append("&clientId=").append(client).append("\"}");
            sep = ",";
        }
        return json.append("]}").toString();
    }

    /** The SDK's asset pack: a plain image for each name and a machine font as alef.ttf. */
    private static byte[] assetPack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < IMAGES.length; i++) {
                zip.putNextEntry(new ZipEntry(IMAGES[i] + ".png"));
                // pressed states are dark (they show on the menu's green pressed row), the others light
                boolean pressed = IMAGES[i].contains("pressed");
                zip.write(png(pressed ? 0x262b2e : Color.HSBtoRGB(i / (float) IMAGES.length, 0.6f, 0.95f), i % 2, 32));
            }
            zip.putNextEntry(new ZipEntry("alef.ttf"));
            zip.write(Files.readAllBytes(machineFont().toPath()));
        }
        return bytes.toByteArray();
    }

    /** A square image of one solid shape: a disc (shape 1) or a square (shape 0) on a clear ground. */
    private static byte[] png(int rgb, int shape, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        if (shape == 1) {
            g.fillOval(2, 2, size - 4, size - 4);
        } else {
            g.fillRect(2, 2, size - 4, size - 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A TrueType font of this machine (DejaVu Sans when there). */
    private static File machineFont() throws IOException {
        File dejavu = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (dejavu.exists()) {
            return dejavu;
        }
        try (Stream<java.nio.file.Path> fonts = Files.walk(new File("/usr/share/fonts").toPath())) {
            return fonts.filter(p -> p.toString().endsWith(".ttf")).findFirst()
                .orElseThrow(() -> new IOException("no .ttf font on this machine")).toFile();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
