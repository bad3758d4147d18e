/*
 * Stand-in for the weather service that WeatherDataRequester reads (an outside service that can't
 * be had). A small HTTP server on this machine's loopback address that answers
 * GET /weather?q=<place>[,<country>] or GET /weather?lat=<lat>&lon=<lon> from the data file it
 * ships (places.csv beside it): the named place, or the nearest place within 100 km of the
 * coordinates, as the JSON that WeatherDataParser reads. Unknown places get 404, a request without
 * q or lat/lon 400.
 *
 * Start (from the project folder): java stubs/weatherserver/WeatherServer.java [port] [data file]
 * (port 8089 and stubs/weatherserver/places.csv by default).
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the data file once into rows split on semicolons, skipping blank lines and lines starting
 * with #, then serves /weather on the loopback address. answer decodes the raw query and picks a
 * row by name (q, with an optional country after a comma) or by the nearest coordinates (lat and
 * lon). send writes that row as JSON through toJson, or an error body with status 400 or 404. The
 * rows are never changed after the constructor.
 */
public class WeatherServer {

    private static final double MAX_DISTANCE_KM = 100;

    private final HttpServer server;
    private final List<String[]> places = new ArrayList<>();

    public WeatherServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                places.add(line.split(";", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", this::answer);
        server.start();
    }

    /** The port it listens on (the one given, or the one the system chose for port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String[] place;
        try {
            if (query.containsKey("q")) {
                place = byName(query.get("q"));
            } else if (query.containsKey("lat") && query.containsKey("lon")) {
                place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            } else {
                send(exchange, 400, "{\"message\":\"q or lat and lon required\"}");
                return;
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"message\":\"bad coordinates\"}");
            return;
        }
        if (place == null) {
            send(exchange, 404, "{\"message\":\"place not found\"}");
        } else {
            send(exchange, 200, toJson(place));
        }
    }

    private String[] byName(String q) {
        String[] parts = q.split(",");
        for (String[] place : places) {
            if (place[0].equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || place[1].equalsIgnoreCase(parts[1].trim()))) {
                return place;
            }
        }
        return null;
    }

    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestKm = MAX_DISTANCE_KM;
        for (String[] place : places) {
            double km = distanceKm(lat, lon, Double.parseDouble(place[2]), Double.parseDouble(place[3]));
            if (km <= bestKm) {
                best = place;
                bestKm = km;
            }
        }
        return best;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String toJson(String[] p) {
        return String.format(Locale.ROOT, "{\"name\":\"%s\",\"sys\":{\"country\":\"%s\"},"
                + "\"coord\":{\"lat\":%s,\"lon\":%s},"
                + "\"weather\":[{\"main\":\"%s\",\"description\":\"%s\"}],"
                + "\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,\"pressure\":%s,\"humidity\":%s},"
                + "\"wind\":{\"speed\":%s,\"deg\":%s},\"clouds\":{\"all\":%s},"
                + "\"rain\":{\"3h\":%s},\"snow\":{\"3h\":%s}}", (Object[]) p);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/weatherserver/places.csv");
        WeatherServer server = new WeatherServer(port, data);
        System.out.println("Weather stand-in on http://localhost:" + server.getPort() + "/weather, "
                + server.places.size() + " places from " + data);
    }
}
