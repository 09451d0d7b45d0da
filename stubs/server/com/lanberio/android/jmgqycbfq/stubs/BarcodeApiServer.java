package com.lanberio.android.jmgqycbfq.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the barcode API (https://api.tanshuapi.com, not here), which PriceResultActivity
 * calls by its full URL; the build points that name at 127.0.0.1 and trusts the certificate of
 * this server's key (-Dstandin.keystore). Serves GET /api/barcode/v1/index?key=..&barcode=..:
 * the product with that barcode from stubs/data/barcodes.json as {"code":1,"msg","data"}, or
 * code 0 and no data for an unknown barcode.
 */
public class BarcodeApiServer {
    private static HttpsServer server;

    /** Starts the server unless it runs already (also when another class loader started it). */
    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // the first provider's TLS: under Robolectric that is Conscrypt, beside which SunJSSE fails
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/api/barcode/v1/index", BarcodeApiServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // the port is taken: a server started earlier in this JVM answers there
        } catch (Exception e) {
            throw new IllegalStateException("barcode API stand-in did not start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String barcode = null;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("barcode")) barcode = value;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "未查询到该条码的商品");
        for (JsonElement item : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("standin.data", "stubs/data"), "barcodes.json")), StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (item.getAsJsonObject().get("barcode").getAsString().equals(barcode)) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "操作成功");
                answer.add("data", item);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
