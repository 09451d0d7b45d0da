package com.lanberio.android.jmgqycbfq.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the news API server (not here), at the address of config.xml's news_api_url.
 * Serves the categories, pages of a category's news and a news item's detail (its text and image
 * parts), worked out per request from stubs/data/news.json, and the items' images: plain PNGs in
 * the colour their name gives (img/RRGGBB.png). Answers are {"code", "msg", "data"}; code 200 is
 * success.
 */
public class NewsApiServer {
    public static final int PORT = 18733;
    static final int PAGE_SIZE = 8;
    private static HttpServer server;

    /** Starts the server unless it runs already (also when another class loader started it). */
    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", NewsApiServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // the port is taken: a server started earlier in this JVM answers there
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.matches("/img/[0-9A-Fa-f]{6}\\.png")) {
            body = png(Integer.parseInt(path.substring(5, 11), 16));
            type = "image/png";
        } else {
            JsonObject answer = answer(path, query, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            if (answer != null) body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static JsonObject answer(String path, Map<String, String> query, String base) throws IOException {
        JsonArray types = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("standin.data", "stubs/data"), "news.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("types");
        switch (path) {
            case "/news/types": {
                JsonArray data = new JsonArray();
                for (JsonElement t : types) {
                    JsonObject type = t.getAsJsonObject().deepCopy();
                    type.remove("news");
                    data.add(type);
                }
                return ok(data);
            }
            case "/news/list": {
                JsonArray news = null;
                for (JsonElement t : types)
                    if (t.getAsJsonObject().get("typeId").getAsString().equals(query.get("typeId")))
                        news = t.getAsJsonObject().getAsJsonArray("news");
                if (news == null) return fail(404, "没有这个新闻分类");
                int page;
                try {
                    page = Integer.parseInt(query.getOrDefault("page", ""));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                if (page < 1) return fail(400, "页码有误");
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
                    JsonObject item = news.get(i).getAsJsonObject().deepCopy();
                    JsonArray images = new JsonArray();
                    String digest = "";
                    for (JsonElement p : item.remove("parts").getAsJsonArray()) {
                        JsonObject part = p.getAsJsonObject();
                        if (part.has("imageUrl")) images.add(base + part.get("imageUrl").getAsString());
                        else if (digest.isEmpty()) digest = part.get("content").getAsString();
                    }
                    item.addProperty("digest", digest);
                    item.add("imgList", images);
                    data.add(item);
                }
                return ok(data);
            }
            case "/news/detail":
                for (JsonElement t : types)
                    for (JsonElement n : t.getAsJsonObject().getAsJsonArray("news")) {
                        JsonObject item = n.getAsJsonObject();
                        if (!item.get("newsId").getAsString().equals(query.get("newsId"))) continue;
                        JsonObject detail = new JsonObject();
                        detail.add("newsId", item.get("newsId"));
                        detail.add("title", item.get("title"));
                        JsonArray parts = item.getAsJsonArray("parts").deepCopy();
                        for (JsonElement p : parts) {
                            JsonObject part = p.getAsJsonObject();
                            if (part.has("imageUrl")) part.addProperty("imageUrl", base + part.get("imageUrl").getAsString());
                        }
                        detail.add("items", parts);
                        return ok(detail);
                    }
                return fail(404, "没有这条新闻");
            default:
                return null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = fail(200, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
