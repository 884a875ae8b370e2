// Replacement for the guideline API server, which can't be had here: a small HTTP server for runs
// and tests on this machine. It answers the three requests the app's network.Api makes, building
// every reply from the data files in its data directory, read again on every request:
//   GET /api/guidelines       the guideline list: the head fields of every guidelines/*.json,
//                             ordered by GlhtmlID, plus AndroidAppVersion and PrivacyPolicyDate
//                             from app.json
//   GET /api/guidelines/{id}  one guideline's data: GlhtmlID, glLeftMenu and PopUpMsg of the
//                             document whose GlhtmlID is {id}
//   GET /api/keywords         the search keywords of keywords.json
//   /entrez/eutils/espell.fcgi spelling suggestions for the search (SpellService)
//   GET /pdf/{file}           the file pdf/{file}, a guideline's PDF (PdfPath)
// and adds the stand-ins for bit.ly and LinkedIn's share call (ShareServices).
// Start it with main (port, default 8089; data directory, default stubs/server/data) or, in
// tests, with start(0, dataDir) on loopback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuidelineApiServer {

    /** Fields of a guideline document that make its entry in the list. */
    private static final String[] LIST_FIELDS = {"GlhtmlID", "DocumentTitle", "HtmlDocTitle", "ShortTitle",
            "TableOnly", "RecommendationOnly", "newDoc", "updDoc", "PdfFileSize", "UpdatedDate"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dataDir);
        System.out.println("Guideline API stand-in on http://localhost:" + server.getAddress().getPort()
                + "/api/ serving " + dataDir.toAbsolutePath());
    }

    /** Starts the server on loopback; port 0 takes a free port (see getAddress()). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", exchange -> handle(exchange, dataDir));
        server.createContext("/entrez/eutils/espell.fcgi", new SpellService(dataDir));
        server.createContext("/pdf/", exchange -> {
            Path file = dataDir.resolve("pdf").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file))
                send(exchange, 200, "application/pdf", Files.readAllBytes(file));
            else
                send(exchange, 404, "{\"error\":\"not found\"}");
        });
        ShareServices.addTo(server);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = null;
        try {
            if (path.equals("/api/guidelines")) {
                reply = guidelineList(dataDir, base(exchange));
            } else if (path.matches("/api/guidelines/\\d+")) {
                reply = guidelineData(dataDir, Long.parseLong(path.substring("/api/guidelines/".length())));
            } else if (path.equals("/api/keywords")) {
                reply = read(dataDir.resolve("keywords.json"));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}");
            return;
        }
        if (reply == null)
            send(exchange, 404, "{\"error\":\"not found\"}");
        else
            send(exchange, 200, GSON.toJson(reply));
    }

    private static JsonObject guidelineList(Path dataDir, String baseUrl) throws IOException {
        JsonObject app = read(dataDir.resolve("app.json"));
        JsonObject reply = new JsonObject();
        if (app.has("AndroidAppVersion"))
            reply.add("AndroidAppVersion", app.get("AndroidAppVersion"));
        reply.add("PrivacyPolicyDate", app.get("PrivacyPolicyDate"));
        JsonArray list = new JsonArray();
        for (JsonObject document : guidelines(dataDir)) {
            JsonObject entry = new JsonObject();
            for (String field : LIST_FIELDS)
                entry.add(field, document.get(field));
            // The document names its PDF by path; the list gives the address on this server.
            entry.addProperty("PdfUrl", baseUrl + document.get("PdfPath").getAsString());
            // A guideline has a brief (full) form when any part of its tree is brief (full).
            entry.addProperty("briefGl", hasPart(document.getAsJsonArray("glLeftMenu"), 1));
            entry.addProperty("fullGl", hasPart(document.getAsJsonArray("glLeftMenu"), 0));
            list.add(entry);
        }
        reply.add("Guideline", list);
        return reply;
    }

    private static JsonObject guidelineData(Path dataDir, long glhtmlId) throws IOException {
        for (JsonObject document : guidelines(dataDir)) {
            if (document.get("GlhtmlID").getAsLong() == glhtmlId) {
                JsonObject reply = new JsonObject();
                reply.add("GlhtmlID", document.get("GlhtmlID"));
                reply.add("glLeftMenu", document.get("glLeftMenu"));
                reply.add("PopUpMsg", document.get("PopUpMsg"));
                return reply;
            }
        }
        return null;
    }

    private static boolean hasPart(JsonArray nodes, int briefGl) {
        for (JsonElement node : nodes) {
            for (JsonElement part : node.getAsJsonObject().getAsJsonArray("lvl_NodeDocHtml"))
                if (part.getAsJsonObject().get("briefGl").getAsInt() == briefGl)
                    return true;
            if (hasPart(node.getAsJsonObject().getAsJsonArray("lvl"), briefGl))
                return true;
        }
        return false;
    }

    static List<JsonObject> guidelines(Path dataDir) throws IOException {
        List<JsonObject> documents = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir.resolve("guidelines"), "*.json")) {
            for (Path file : files)
                documents.add(read(file));
        }
        documents.sort(Comparator.comparingLong(d -> d.get("GlhtmlID").getAsLong()));
        return documents;
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The address of this server as the request reached it. */
    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** The decoded value of the request's query parameter, or null. */
    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }
}
