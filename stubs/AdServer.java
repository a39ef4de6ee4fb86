// Stand-in for the ad network's ads feed (GET /pagead/ads), which no machine here reaches.
// The program reaches it, with no change to its URL, through the JVM's proxy settings:
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT
// Its ads come from stubs/ads.tsv (domain, landing page, title, line 1, line 2, country):
// gl= keeps one country's ads (all when empty), num_ads= caps the count, and the page's
// url= leaves out every third ad from a place of its own, so two pages get overlapping sets.
// Run from the project's root: java stubs/AdServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    public static void main(String[] args) throws IOException {
        List<String> inventory = Files.readAllLines(Path.of("stubs", "ads.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/pagead/ads", exchange -> answer(exchange, inventory));
        server.start();
    }

    private static void answer(HttpExchange exchange, List<String> inventory) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int k = pair.indexOf('=');
            if (k > 0) {
                query.put(pair.substring(0, k), URLDecoder.decode(pair.substring(k + 1), StandardCharsets.UTF_8));
            }
        }
        String country = query.getOrDefault("gl", "");
        int numAds = Integer.parseInt(query.getOrDefault("num_ads", "20"));
        int offset = Math.floorMod(query.getOrDefault("url", "").hashCode(), 3);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ADS>\n");
        int count = 0;
        for (int i = 0; i < inventory.size() && count < numAds; i++) {
            String[] ad = inventory.get(i).split("\t");
            if ((i + offset) % 3 == 0 || !(country.isEmpty() || country.equals(ad[5]))) {
                continue;
            }
            count++;
            // The click URL comes in three forms: adurl= before another parameter, adurl= last, or the landing page itself
            String click = "http://adclick.test/aclk?sa=l&ai=" + count + "&adurl=" + URLEncoder.encode(ad[1], StandardCharsets.UTF_8);
            click = count % 3 == 0 ? ad[1] : count % 3 == 1 ? click + "&nm=1" : click;
            xml.append("  <AD visible_url=\"").append(escape(ad[0])).append("\" url=\"").append(escape(click)).append("\">\n")
                    .append("    <LINE1>").append(escape(ad[2])).append("</LINE1>\n")
                    .append("    <LINE2>").append(escape(ad[3])).append("</LINE2>\n")
                    .append("    <LINE3>").append(escape(ad[4])).append("</LINE3>\n")
                    .append("  </AD>\n");
        }
        byte[] body = xml.append("</ADS>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
