/*
 * Both handlers answer only from the six fixed PLACES rather than live data, and neither checks
 * for an API key, which the real services require. Any coordinate on the globe gets the nearest
 * listed place's weather, unlike the real weather service, which reports conditions at the point
 * asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the two outside servers the app calls, the weather API and the geocoding API,
 * which can't be reached here. It answers both from the small table of places below, on
 * 127.0.0.1 only: "weather" gives the nearest place's weather in the units asked, "geocode/json"
 * the place of a name ("address") or the nearest place ("latlng").
 * Run: java -cp target/classes standin.StandInServer [port]
 */
public class StandInServer {

    /** The settings that WeatherProvider and GeocoderCompat read their server's address from. */
    public static final String WEATHER_URL = "pugz.weather.url";
    public static final String GEOCODER_URL = "pugz.geocoder.url";

    private static final Object[][] PLACES = {
            // name, latitude, longitude, temperature in °C, weather code, description
            {"London", 51.5074, -0.1278, 12.0, 803, "broken clouds"},
            {"Paris", 48.8566, 2.3522, 18.4, 800, "clear sky"},
            {"Moscow", 55.7558, 37.6173, -6.0, 601, "snow"},
            {"New York", 40.7128, -74.0060, 21.0, 500, "light rain"},
            {"Tokyo", 35.6762, 139.6503, 25.6, 801, "few clouds"},
            {"Sydney", -33.8688, 151.2093, 28.0, 211, "thunderstorm"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("Serving on " + url + " (-D" + WEATHER_URL + "=" + url + " -D" + GEOCODER_URL + "=" + url + ")");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            Map<String, String> query = query(exchange);
            // Like the real API, coordinates off the globe are a bad request.
            if (Math.abs(Double.parseDouble(query.get("lat"))) > 90 || Math.abs(Double.parseDouble(query.get("lon"))) > 180) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
            } else {
                answer(exchange, weather(query));
            }
        });
        server.createContext("/geocode/json", exchange -> answer(exchange, geocode(query(exchange))));
        server.start();
        return server;
    }

    /** Starts on a free port and points the app's settings at it; returns the server's address. */
    public static String startForApp() throws IOException {
        String url = "http://127.0.0.1:" + start(0).getAddress().getPort() + "/";
        System.setProperty(WEATHER_URL, url);
        System.setProperty(GEOCODER_URL, url);
        return url;
    }

    private static String weather(Map<String, String> query) {
        Object[] place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        double celsius = (Double) place[3];
        String units = query.getOrDefault("units", "default");
        double temperature = units.equals("metric") ? celsius
                : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return String.format(Locale.ROOT, "{\"main\":{\"temp\":%.2f},\"weather\":[{\"id\":%d,\"description\":\"%s\"}]}",
                temperature, place[4], place[5]);
    }

    private static String geocode(Map<String, String> query) {
        Object[] place = null;
        if (query.containsKey("latlng")) {
            String[] latLng = query.get("latlng").split(",");
            // Any point, even one far out at sea, resolves to the nearest listed city, whereas
            // Google's reverse geocoding returns the address at that point.
            place = nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } else {
            for (Object[] candidate : PLACES) {
                // A name is found only when it equals a listed name, ignoring case and outer
                // spaces, so "Paris, France" gives ZERO_RESULTS here, while Google's geocoding API
                // resolves free-form addresses.
                if (((String) candidate[0]).equalsIgnoreCase(query.getOrDefault("address", "").trim())) {
                    place = candidate;
                }
            }
        }
        if (place == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        return String.format(Locale.ROOT, "{\"results\":[{\"address_components\":[{\"short_name\":\"%s\","
                + "\"types\":[\"locality\",\"political\"]}],\"geometry\":{\"location\":{\"lat\":%f,\"lng\":%f}}}],"
                + "\"status\":\"OK\"}", place[0], place[1], place[2]);
    }

    private static Object[] nearest(double lat, double lon) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = lat - (Double) place[1];
            double dLon = (lon - (Double) place[2]) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        return nearest;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
