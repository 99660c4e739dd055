// A stand-in for the app's price server, which can't be had here. It answers ItemPrices' POST to
// /servicePost/itemprices with the price lines of the shop whose coordinates the body's
// "shopCords" holds, read from a data file. Run it with: java stubs/PriceServer.java [port [data file]]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceServer {

    private static final Pattern SHOP_CORDS = Pattern.compile("\"shopCords\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Map<String, List<String>> shops = load(args.length > 1 ? args[1] : "stubs/prices.txt");

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/servicePost/itemprices", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = SHOP_CORDS.matcher(body);
            String shopCords = m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
            List<String> lines = shops.getOrDefault(shopCords, List.of());
            System.out.println("shopCords " + shopCords + ": " + lines.size() + " lines");

            List<String> rows = new ArrayList<>();
            for (String line : lines) {
                rows.add("{\"" + line + "\"}");
            }
            byte[] reply = ("[" + String.join(",", rows) + "]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("price server on http://localhost:" + port + "/");
    }

    // "shop <coordinates>" starts a shop; each line under it is one of its price lines.
    private static Map<String, List<String>> load(String file) throws Exception {
        Map<String, List<String>> shops = new HashMap<>();
        List<String> current = null;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("shop ")) {
                current = new ArrayList<>();
                shops.put(line.substring(5).trim(), current);
            } else if (current != null) {
                current.add(line);
            }
        }
        return shops;
    }
}
