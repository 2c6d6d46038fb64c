/*
 * Stand-in server, part of the SDK's screens and flyer cards (beside StandInServer): games, offers
 * (filter, sort, pages of "l" from "o"), buying with an account's points and the coupon code,
 * leaderboard (the accounts by points), rewards, flyer cards and their results, and the ad server's
 * /m/ad (headers, and a VAST, HTML or MRAID answer when the data file's "ad" asks for one) with its trackers,
 * images and media. Answers come from the request and standin.json.
 */
package com.telbevio.sdk;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ScreensEndpoints {
    /** Paths of the ad trackers hit, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    private ScreensEndpoints() {
    }

    public static void register(final StandInServer server) {
        final JSONObject data = server.data();
        server.add("games", (p, m, s) -> {
            JSONArray games = new JSONArray();
            for (JSONObject g : list(data, "games")) {
                games.put(new JSONObject().put("id", g.getInt("id")).put("title", g.getString("title"))
                        .put("imageUrl", image(s, g.optString("image"))));
            }
            return new JSONObject().put("games", games);
        });
        server.add("game", (p, m, s) -> {
            JSONObject g = byKey(data, "games", "id", p.optInt("i"));
            return g == null ? StandInServer.error(-256) : new JSONObject().put("title", g.getString("title"))
                    .put("imageUrl", image(s, g.optString("image"))).put("description", g.optString("description"))
                    .put("links", g.optJSONArray("links"));
        });
        server.add("gos", (p, m, s) -> {
            List<JSONObject> offers = new ArrayList<JSONObject>();
            JSONArray brands = p.optJSONArray("b");
            JSONArray types = p.optJSONArray("tp");
            JSONObject location = p.optJSONObject("lc");
            for (JSONObject o : list(data, "offers")) {
                if ((brands == null || contains(brands, o.optInt("brand"))) && (types == null || contains(types, o.optInt("type")))
                        && (location == null || location.optInt("i") == o.optInt("location"))) {
                    offers.add(o);
                }
            }
            Object sort = p.opt("s");
            JSONArray order = sort instanceof JSONArray ? (JSONArray) sort : new JSONArray();
            if (sort instanceof JSONObject) {
                order.put(sort);
            }
            Collections.sort(offers, comparator(order));
            int offset = p.optInt("o");
            int limit = p.optInt("l", 10);
            JSONArray page = new JSONArray();
            for (int i = offset; i < offers.size() && i < offset + limit; i++) {
                page.put(offerJson(s, offers.get(i)));
            }
            return new JSONObject().put("offers", page);
        });
        server.add("offer", (p, m, s) -> {
            JSONObject o = byKey(data, "offers", "i", p.optInt("i"));
            return o == null ? StandInServer.error(-256)
                    : new JSONObject().put("offers", new JSONArray().put(offerJson(s, o)));
        });
        server.add("buy", (p, m, s) -> {
            JSONObject account = s.account(m);
            JSONObject o = byKey(data, "offers", "i", p.optInt("i"));
            if (account == null) {
                return StandInServer.error(-262);
            }
            if (o == null) {
                return StandInServer.error(-256);
            }
            if (account.optInt("points") < o.getInt("cp")) {
                return StandInServer.error(4099).put("em", "Not enough points");
            }
            account.put("points", account.optInt("points") - o.getInt("cp"));
            JSONArray redeems = account.optJSONArray("redeems");
            if (redeems == null) {
                redeems = new JSONArray();
                account.put("redeems", redeems);
            }
            int id = data.optInt("nextRedeem", 1);
            data.put("nextRedeem", id + 1);
            redeems.put(new JSONObject().put("id", id).put("offer", o.getInt("i"))
                    .put("code", o.optString("codePrefix", "C") + "-" + (1000 + id)).put("pin", String.valueOf(7000 + id)));
            return new JSONObject().put("id", id);
        });
        server.add("code", (p, m, s) -> {
            JSONObject account = s.account(m);
            JSONObject redeem = account == null ? null : byKey(account, "redeems", "id", p.optInt("i"));
            if (redeem == null) {
                return StandInServer.error(-262);
            }
            JSONObject o = byKey(data, "offers", "i", redeem.getInt("offer"));
            return new JSONObject().put("code", redeem.getString("code")).put("pin", redeem.getString("pin"))
                    .put("promo", false).put("rewardInfo", o.getString("t"));
        });
        server.add("rewards", (p, m, s) -> {
            JSONObject account = s.account(m);
            if (account == null) {
                return StandInServer.error(-262);
            }
            JSONArray rewards = new JSONArray();
            for (JSONObject r : list(account, "redeems")) {
                JSONObject o = byKey(data, "offers", "i", r.getInt("offer"));
                JSONObject brand = byKey(data, "brands", "i", o.optInt("brand"));
                rewards.put(new JSONObject().put("id", r.getInt("id")).put("name", o.getString("t"))
                        .put("imageUrl", image(s, o.optString("image"))).put("brand", brand)
                        .put("points", o.getInt("cp")).put("expiration", o.optString("expires")));
            }
            return new JSONObject().put("rewards", rewards);
        });
        server.add("leaders", (p, m, s) -> {
            List<JSONObject> accounts = list(data, "accounts");
            Collections.sort(accounts, (a, b) -> b.optInt("points") - a.optInt("points"));
            int offset = p.optInt("o");
            int count = p.optInt("c", 10);
            JSONArray leaders = new JSONArray();
            for (int i = offset; i < accounts.size() && i < offset + count; i++) {
                JSONObject a = accounts.get(i);
                leaders.put(new JSONObject().put("name", a.optString("firstName", a.getString("login")))
                        .put("points", a.optInt("points")));
            }
            return new JSONObject().put("leaders", leaders);
        });
        server.add("forgot", (p, m, s) -> new JSONObject().put("url", s.url() + "/forgot"));
        server.add("filters", (p, m, s) -> new JSONObject().put("brands", data.getJSONArray("brands"))
                .put("offers", data.getJSONArray("types")).put("locations", data.getJSONArray("locations")));
        server.add("categories", (p, m, s) -> new JSONObject().put("categories", data.getJSONArray("categories")));
        server.add("gallery", (p, m, s) -> {
            JSONObject g = byKey(data, "games", "id", p.optInt("i"));
            JSONArray items = new JSONArray();
            JSONArray names = g == null ? null : g.optJSONArray("gallery");
            for (int i = 0; names != null && i < names.length(); i++) {
                items.put(image(s, names.getString(i)));
            }
            return new JSONObject().put("items", items);
        });
        server.add("countries", (p, m, s) -> new JSONObject().put("countries", data.getJSONArray("countries")));
        server.add("languages", (p, m, s) -> new JSONObject().put("languages", data.getJSONArray("languages")));
        server.add("card", (p, m, s) -> {
            JSONObject card = byKey(data, "cards", "id", p.optInt("i"));
            if (card == null) {
                return StandInServer.error(-256);
            }
            JSONArray images = new JSONArray();
            JSONArray names = card.getJSONArray("images");
            for (int i = 0; i < names.length(); i++) {
                images.put(image(s, names.getString(i)));
            }
            return new JSONObject().put("title", card.getString("title")).put("duration", card.getInt("duration"))
                    .put("images", images);
        });
        server.add("card_data", (p, m, s) -> {
            JSONObject card = byKey(data, "cards", "id", p.optInt("i"));
            return card == null ? StandInServer.error(-256)
                    : new JSONObject().put("code", card.getString("coupon")).put("promo", true).put("rewardInfo", card.getString("title"));
        });
        server.add("card_result", (p, m, s) -> {
            JSONObject card = byKey(data, "cards", "id", p.optInt("i"));
            if (card == null) {
                return StandInServer.error(-256);
            }
            int points = p.optInt("s") >= card.getInt("duration") ? card.getInt("points") : 0;
            JSONObject account = s.account(m);
            if (account != null) {
                account.put("points", account.optInt("points") + points);
            }
            return new JSONObject().put("value", points);
        });
        server.add("card_done", (p, m, s) -> new JSONObject());
        server.addPath("/m/ad", exchange -> ad(server, exchange));
        server.addPath("/img/", exchange -> send(exchange, 200, "image/png", png(exchange.getRequestURI().getPath())));
        server.addPath("/track/", exchange -> {
            tracked.add(exchange.getRequestURI().getPath());
            send(exchange, 200, "text/plain", new byte[0]);
        });
        server.addPath("/media/", exchange -> send(exchange, 200, "video/mp4", new byte[0]));
    }

    /** The ad server: no ad unless the data file's "ad" says what to answer ("type": vast, html or mraid). */
    private static void ad(StandInServer server, HttpExchange exchange) throws IOException {
        tracked.add("/m/ad");
        JSONObject ad = server.data().optJSONObject("ad");
        String base = server.url();
        String type = ad == null ? "" : ad.optString("type");
        if (!"vast".equals(type) && !"html".equals(type) && !"mraid".equals(type)) {
            exchange.getResponseHeaders().add("X-Adtype", "clear");
            send(exchange, 200, "text/html", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("X-Adtype", "interstitial");
        exchange.getResponseHeaders().add("X-Networktype", type);
        exchange.getResponseHeaders().add("X-Clickthrough", ad.optString("click"));
        exchange.getResponseHeaders().add("X-Width", "320");
        exchange.getResponseHeaders().add("X-Height", "240");
        if (!"vast".equals(type)) {
            // an HTML creative; an MRAID one also asks for the container's mraid.js
            String html = "<html><head>" + ("mraid".equals(type) ? "<script src=\"mraid.js\"></script>" : "")
                    + "</head><body style=\"margin:0\"><a href=\"" + ad.optString("click") + "\"><img src=\"" + base
                    + "/img/ad.png\" width=\"320\" height=\"240\"></a><img src=\"" + base + "/track/impression\" width=\"1\" height=\"1\">"
                    + "</body></html>";
            send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String vast = "<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>stand-in</AdSystem>"
                + "<Impression>" + base + "/track/impression</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:" + ad.optInt("seconds", 10) + "</Duration><TrackingEvents>"
                + tracking(base, "start") + tracking(base, "firstQuartile") + tracking(base, "midpoint")
                + tracking(base, "thirdQuartile") + tracking(base, "complete") + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + ad.optString("click") + "</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"320\" height=\"240\">" + base + "/media/ad.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        send(exchange, 200, "text/xml", vast.getBytes(StandardCharsets.UTF_8));
    }

    private static String tracking(String base, String event) {
        return "<Tracking event=\"" + event + "\">" + base + "/track/" + event + "</Tracking>";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small solid PNG whose colour comes from the image's name. */
    private static byte[] png(String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String image(StandInServer server, String name) {
        return name == null || name.length() == 0 ? null : server.url() + "/img/" + name;
    }

    private static JSONObject offerJson(StandInServer server, JSONObject o) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[] {"i", "t", "cp", "sd", "dpc", "sp", "dp", "dmn", "csb"}) {
            if (o.has(key)) {
                json.put(key, o.get(key));
            }
        }
        return json.put("ti", image(server, o.optString("image")));
    }

    /** Orders offers by the request's sort options, the first one first. */
    private static Comparator<JSONObject> comparator(final JSONArray order) {
        return (a, b) -> {
            for (int i = 0; i < order.length(); i++) {
                JSONObject option = order.optJSONObject(i);
                String field = option.optString("f");
                String key = "new".equals(field) ? "created" : "popular".equals(field) ? "sold"
                        : "discount".equals(field) ? "dpc" : "cp";
                int c = Integer.compare(a.optInt(key), b.optInt(key));
                if (c != 0) {
                    return "desc".equals(option.optString("d")) ? -c : c;
                }
            }
            return Integer.compare(a.optInt("i"), b.optInt("i"));
        };
    }

    private static boolean contains(JSONArray array, int value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> list(JSONObject owner, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = owner.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static JSONObject byKey(JSONObject owner, String listKey, String idKey, int id) {
        for (JSONObject o : list(owner, listKey)) {
            if (o.optInt(idKey) == id) {
                return o;
            }
        }
        return null;
    }
}
