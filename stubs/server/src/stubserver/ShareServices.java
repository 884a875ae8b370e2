// Replacements for two outside services the settings screen calls, which can't be reached from
// here, on the replacement server's port (GuidelineApiServer adds them):
//   GET  /bitly/v3/shorten?longUrl=..  bit.ly's shorten call: keeps the long link and answers in
//                                      bit.ly's shape, {"status_code":200,"data":{"url":short link,
//                                      "long_url":..}}; a short link is /bitly/s/{n} on this server
//   GET  /bitly/s/{n}                  a short link: redirects to its long link
//   POST /linkedin/shares              LinkedIn's share call: accepts a post that has a comment and
//                                      a content.submitted-url and answers 201 with its update key;
//                                      other posts get 400
// Links and posts are kept in memory while the server runs.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareServices {

    public static void addTo(HttpServer server) {
        List<String> longLinks = Collections.synchronizedList(new ArrayList<>());
        List<JsonObject> posts = Collections.synchronizedList(new ArrayList<>());
        server.createContext("/bitly/", exchange -> shortener(exchange, longLinks));
        server.createContext("/linkedin/shares", exchange -> share(exchange, posts));
    }

    private static void shortener(HttpExchange exchange, List<String> longLinks) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String longUrl = GuidelineApiServer.query(exchange, "longUrl");
        if (path.equals("/bitly/v3/shorten") && longUrl != null) {
            longLinks.add(longUrl);
            JsonObject data = new JsonObject();
            data.addProperty("url", GuidelineApiServer.base(exchange) + "/bitly/s/" + longLinks.size());
            data.addProperty("long_url", longUrl);
            JsonObject reply = new JsonObject();
            reply.addProperty("status_code", 200);
            reply.add("data", data);
            GuidelineApiServer.send(exchange, 200, reply.toString());
        } else if (path.matches("/bitly/s/[1-9]\\d*") && Integer.parseInt(path.substring(9)) - 1 < longLinks.size()) {
            exchange.getResponseHeaders().set("Location", longLinks.get(Integer.parseInt(path.substring(9)) - 1));
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        } else {
            GuidelineApiServer.send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void share(HttpExchange exchange, List<JsonObject> posts) throws IOException {
        JsonObject post;
        try (InputStream in = exchange.getRequestBody()) {
            post = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            post = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || post == null || !post.has("comment")
                || !post.has("content") || !post.getAsJsonObject("content").has("submitted-url")) {
            GuidelineApiServer.send(exchange, 400, "{\"error\":\"a post needs a comment and a content.submitted-url\"}");
            return;
        }
        posts.add(post);
        JsonObject reply = new JsonObject();
        reply.addProperty("updateKey", "UPDATE-" + posts.size());
        GuidelineApiServer.send(exchange, 201, reply.toString());
    }
}
