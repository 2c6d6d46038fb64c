package com.zaltator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Zaltator backend (a billing service, not rebuilt): a loopback HTTP server on
 * 127.0.0.1 that creates, shares, cancels and reports purchases from the SDK's requests, and takes
 * its analytics events. It never reports a purchase as paid: only a test may put a purchase id in
 * paidByTest. start() points the SDK at it through the "zaltator.backend" setting.
 */
public final class BackendStandIn {
	/** A purchase as the stand-in keeps it. */
	public static final class Purchase {
		public final String id;
		public final String user;
		public final String sku;
		public final boolean managed;
		public final String developerPayload;
		public volatile String status = "created";
		public volatile String sharedWith;
		public volatile String cancelReason;
		public volatile boolean handled;

		Purchase(String id, String user, String sku, boolean managed, String developerPayload) {
			this.id = id;
			this.user = user;
			this.sku = sku;
			this.managed = managed;
			this.developerPayload = developerPayload;
		}
	}

	public final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
	/** Phone numbers each user shared a request with: they come back as associated parents. */
	public final Map<String, Set<String>> parents = new ConcurrentHashMap<String, Set<String>>();
	public final List<String> events = new ArrayList<String>();
	/** Only a test puts ids here: the stand-in then reports those purchases as paid. */
	public final Set<String> paidByTest = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public BackendStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sdk/", this::handle);
	}

	public static BackendStandIn start() throws IOException {
		BackendStandIn standIn = new BackendStandIn();
		standIn.server.start();
		System.setProperty("zaltator.backend", "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/sdk");
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
		try {
			if (path.startsWith("mixpanel/")) {
				String data = exchange.getRequestURI().getRawQuery().replaceFirst("^data=", "");
				JsonObject event = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(URLDecoder.decode(data, "UTF-8")),
						StandardCharsets.UTF_8)).getAsJsonObject();
				synchronized (events) {
					events.add(event.has("event") ? event.get("event").getAsString() : "profile");
				}
				reply(exchange, 200, "1");
			} else if ("POST".equals(exchange.getRequestMethod())) {
				JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
				reply(exchange, 200, new Gson().toJson(answer(path, request)));
			} else {
				// No newer web bundle than the one in the app.
				reply(exchange, 404, "");
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, e.toString());
		}
	}

	private synchronized JsonObject answer(String path, JsonObject request) {
		JsonObject answer = new JsonObject();
		String user = userOf(request);
		if (user == null) {
			answer.addProperty("response_code", 5);
			answer.addProperty("response_details", "user unique id does not exist");
			return answer;
		}
		answer.addProperty("response_code", 0);
		answer.addProperty("response_details", "ok");
		Purchase purchase = request.has("purchase_id") ? purchases.get(request.get("purchase_id").getAsString()) : null;
		if ("createPurchase".equals(path)) {
			create(user, request, answer);
		} else if (purchase == null && !"getPurchaseStatus".equals(path) && !"getPurchases".equals(path)) {
			answer.addProperty("response_code", 4);
			answer.addProperty("response_details", "no such purchase");
		} else if ("sharePurchaseViaZaltator".equals(path) || "sharedPurchaseVia3rdParty".equals(path)) {
			JsonObject contact = request.getAsJsonObject("contact_object");
			purchase.status = "shared";
			purchase.sharedWith = contact.has("value") ? contact.get("value").getAsString() : "";
			if ("phone".equals(contact.get("target").getAsString()) && !purchase.sharedWith.isEmpty()) {
				parents.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(purchase.sharedWith);
			}
		} else if ("cancelPurchase".equals(path)) {
			purchase.status = "cancelled";
			purchase.cancelReason = request.get("reason").getAsString();
		} else if ("notificationHandled".equals(path)) {
			purchase.handled = true;
		} else if ("getPurchaseStatus".equals(path)) {
			for (Purchase p : purchases.values()) {
				if (p.user.equals(user) && "shared".equals(p.status) && !p.handled) {
					answer.add("notification", notification(p));
					break;
				}
			}
		} else if ("getPurchases".equals(path)) {
			JsonArray paid = new JsonArray();
			for (Purchase p : purchases.values()) {
				if (p.user.equals(user) && paidByTest.contains(p.id)) {
					JsonObject item = new JsonObject();
					item.addProperty("purchase_data", purchaseData(p));
					item.addProperty("data_signature", "");
					paid.add(item);
				}
			}
			answer.add("purchases", paid);
		} else {
			answer.addProperty("response_code", 3);
			answer.addProperty("response_details", "unknown request " + path);
		}
		return answer;
	}

	private void create(String user, JsonObject request, JsonObject answer) {
		String sku = request.get("sku").getAsString();
		for (Purchase p : purchases.values()) {
			if (p.user.equals(user) && p.sku.equals(sku) && !"cancelled".equals(p.status) && !paidByTest.contains(p.id)) {
				if (!request.get("overwrite").getAsBoolean()) {
					answer.addProperty("existing_purchase", p.id);
					return;
				}
				p.status = "cancelled";
				p.cancelReason = "overwritten";
			}
		}
		String payload = request.has("developer_payload") ? request.get("developer_payload").getAsString() : "";
		Purchase purchase = new Purchase("p" + (purchases.size() + 1), user, sku, request.get("managed").getAsBoolean(), payload);
		purchases.put(purchase.id, purchase);
		answer.addProperty("purchase_id", purchase.id);
		JsonObject product = new JsonObject();
		product.addProperty("sku", sku);
		product.addProperty("title", sku);
		product.addProperty("description", "");
		answer.add("product", product);
		answer.addProperty("type", "inapp");
		answer.addProperty("developer_payload", payload);
		answer.addProperty("managed", purchase.managed);
		JsonArray associated = new JsonArray();
		for (String phone : parents.getOrDefault(user, Set.of())) {
			JsonObject parent = new JsonObject();
			parent.addProperty("phone", phone);
			parent.addProperty("zaltator_id", "z" + Integer.toHexString(phone.hashCode()));
			associated.add(parent);
		}
		answer.add("associated_parents", associated);
	}

	private JsonObject notification(Purchase p) {
		JsonObject notification = new JsonObject();
		notification.addProperty("purchase_id", p.id);
		notification.addProperty("product_id", p.sku);
		notification.addProperty("contact_name", p.sharedWith);
		if (paidByTest.contains(p.id)) {
			notification.addProperty("status", "closed");
			notification.addProperty("purchase_data", purchaseData(p));
			notification.addProperty("data_signature", "");
		} else {
			notification.addProperty("status", "responded");
		}
		return notification;
	}

	private static String purchaseData(Purchase p) {
		JsonObject data = new JsonObject();
		data.addProperty("orderId", p.id);
		data.addProperty("productId", p.sku);
		data.addProperty("purchaseState", 0);
		data.addProperty("developerPayload", p.developerPayload);
		data.addProperty("purchaseToken", p.id);
		return data.toString();
	}

	/** The user is the "sub" of the request's Google id token. */
	private static String userOf(JsonObject request) {
		try {
			String[] parts = request.get("google_id_token").getAsString().split("\\.");
			JsonObject claims = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
			return claims.get("sub").getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
