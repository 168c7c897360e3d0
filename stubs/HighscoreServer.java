// Stand-in for the game's highscore server, which can't be had here: it keeps the scores in memory.
// Start: java stubs/HighscoreServer.java PORT (listens on 127.0.0.1). A request with ?game=ID lists
// that game's scores, best first, one "name score" a line; with &name=N&score=S it records them first.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighscoreServer {
    record Score(String name, int score) {}

    public static void main(String[] args) throws Exception {
        Map<String, List<Score>> games = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            StringBuilder reply = new StringBuilder();
            synchronized (games) {
                List<Score> scores = games.computeIfAbsent(query.getOrDefault("game", ""), id -> new ArrayList<>());
                if (query.containsKey("name")) {
                    scores.add(new Score(query.get("name"), Integer.parseInt(query.get("score"))));
                    scores.sort((a, b) -> Integer.compare(b.score(), a.score()));
                }
                for (Score s : scores) reply.append(s.name()).append(' ').append(s.score()).append('\n');
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Highscore stand-in on http://127.0.0.1:" + args[0] + "/");
    }
}
