// Stand-in for the guide server, which cannot be had here, and for the poster image search that
// the detail card asks of an outside host. It reads stubs/data/guida.txt (each country's channels and
// their daily schedule) and the images in stubs/data/posters, and computes every answer from them and
// the clock. Run: java stubs/server/guideserver/GuideServer.java [port] (from the project's root).
package guideserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GuideServer {

    /** One programme of a channel's daily schedule. */
    record Show(String start, String title, String categoria, String categoria2, String descrizione, boolean film) {}

    record Channel(String nomeCanale, String nomeLogo, List<Show> shows) {}

    private final Map<String, List<Channel>> countries = new LinkedHashMap<>();
    private final File posters;
    private final HttpServer server;

    public GuideServer(File dataDir, int port) throws IOException {
        posters = new File(dataDir, "posters");
        List<Channel> channels = null;
        for (String line : Files.readAllLines(new File(dataDir, "guida.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("@")) {
                channels = new ArrayList<>();
                countries.put(line.substring(1).trim(), channels);
            } else if (line.startsWith("=")) {
                String name = line.substring(1).trim();
                channels.add(new Channel(name, logoName(name), new ArrayList<>()));
            } else {
                String[] f = line.split("\\|", -1);
                channels.get(channels.size() - 1).shows().add(new Show(f[0], f[1], f[2], f[3], f[4], f[5].equals("film")));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        GuideServer server = new GuideServer(new File("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Guide server stand-in on http://127.0.0.1:" + server.port() + "/guidatv/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The logo name the app makes of a channel's name (Canale.createCanale). */
    static String logoName(String name) {
        return name.toLowerCase().replaceAll("[ .!&+-]", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String body = null;
        if (path.startsWith("/guidatv/") && parts.length >= 4 && countries.containsKey(parts[2])) {
            body = guide(parts[2], Arrays.copyOfRange(parts, 3, parts.length), LocalDateTime.now());
        } else if (path.equals("/ajax/services/search/images")) {
            body = searchPosters(exchange.getRequestURI().getRawQuery(), "http://127.0.0.1:" + port() + "/posters/");
        } else if (path.startsWith("/posters/") && new File(posters, parts[parts.length - 1]).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(posters, parts[parts.length - 1]).toPath()));
            return;
        }
        if (body == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a guide path below /guidatv/{lang}/, or null for an unknown one. */
    String guide(String lang, String[] rest, LocalDateTime now) {
        List<Channel> channels = countries.get(lang);
        LocalDate today = now.toLocalDate();
        switch (rest.length == 1 ? rest[0] : "") {
            case "canali.json":
                List<String> list = new ArrayList<>();
                for (Channel c : channels) {
                    list.add("{\"nomeLogo\":" + q(c.nomeLogo()) + ",\"nomeCanale\":" + q(c.nomeCanale()) + "}");
                }
                return "[" + String.join(",", list) + "]";
            case "orainonda.json":
                return onAir(lang, channels, today, now.toLocalTime());
            case "stasera.json":
                return onAir(lang, channels, today, LocalTime.of(21, 0));
            case "stasera2.json":
                return onAir(lang, channels, today, LocalTime.of(23, 0));
            case "domani.json":
                return onAir(lang, channels, today.plusDays(1), LocalTime.of(21, 0));
            default:
                break;
        }
        if (rest.length == 2 && rest[0].equals("palinsesti") && rest[1].endsWith(".json")) {
            String logo = rest[1].substring(0, rest[1].length() - ".json".length());
            for (Channel c : channels) {
                if (c.nomeLogo().equals(logo)) {
                    List<String> pali = new ArrayList<>();
                    for (int i = 0; i < c.shows().size(); i++) {
                        pali.add(programma(c, i));
                    }
                    return "{\"nomeCanale\":" + q(c.nomeCanale()) + ",\"palToday\":{\"dateRef\":" + q(dayLabel(lang, today))
                            + ",\"pali\":[" + String.join(",", pali) + "]}}";
                }
            }
        }
        return null;
    }

    /** A Palinsesto: for each channel, the programme on air on that day at that time. */
    private String onAir(String lang, List<Channel> channels, LocalDate day, LocalTime time) {
        List<String> programmi = new ArrayList<>();
        for (Channel c : channels) {
            // The last show started by then; before the first start, last night's last show.
            int index = c.shows().size() - 1;
            for (int i = 0; i < c.shows().size(); i++) {
                if (!LocalTime.parse(c.shows().get(i).start()).isAfter(time)) {
                    index = i;
                }
            }
            programmi.add(programma(c, index));
        }
        return "{\"data\":" + q(dayLabel(lang, day)) + ",\"linkData1\":" + q(dayLabel(lang, day.plusDays(1)))
                + ",\"linkData2\":" + q(dayLabel(lang, day.plusDays(2))) + ",\"linkData3\":" + q(dayLabel(lang, day.plusDays(3)))
                + ",\"listaProgrammi\":[" + String.join(",", programmi) + "]}";
    }

    /** A Programma: it ends when the channel's next show starts. */
    private static String programma(Channel c, int index) {
        Show s = c.shows().get(index);
        Show next = c.shows().get((index + 1) % c.shows().size());
        return "{\"orario\":" + q(s.start()) + ",\"orarioFine\":" + q(next.start()) + ",\"programma\":" + q(s.title())
                + ",\"categoria\":" + q(s.categoria()) + ",\"categoria2\":" + q(s.categoria2())
                + ",\"descrizione\":" + q(s.descrizione()) + (s.film() ? ",\"film\":{}" : "")
                + ",\"id\":" + q(c.nomeLogo()) + ",\"nomeLogo\":" + q(c.nomeLogo()) + ",\"canale\":" + q(c.nomeCanale()) + "}";
    }

    static String dayLabel(String lang, LocalDate day) {
        String pattern = lang.equals("es") ? "EEEE d 'de' MMMM" : "EEEE d MMMM";
        return day.format(DateTimeFormatter.ofPattern(pattern, Locale.forLanguageTag(lang)));
    }

    /**
     * The poster images whose names share words with the query, most shared first, as the image
     * search answers them.
     */
    String searchPosters(String rawQuery, String baseUrl) {
        Set<String> words = new HashSet<>();
        for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (param.startsWith("q=")) {
                words.addAll(words(URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8)));
            }
        }
        String[] names = posters.list();
        List<String> found = new ArrayList<>();
        Map<String, Integer> shared = new LinkedHashMap<>();
        for (String name : names == null ? new String[0] : names) {
            List<String> nameWords = words(name.substring(0, name.lastIndexOf('.')));
            nameWords.retainAll(words);
            if (!nameWords.isEmpty()) {
                shared.put(name, nameWords.size());
                found.add(name);
            }
        }
        found.sort((a, b) -> shared.get(b) - shared.get(a) != 0 ? shared.get(b) - shared.get(a) : a.compareTo(b));
        List<String> results = new ArrayList<>();
        for (String name : found) {
            results.add("{\"url\":" + q(baseUrl + name) + "}");
        }
        return "{\"responseStatus\":200,\"responseData\":{\"results\":[" + String.join(",", results) + "]}}";
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    /** A JSON string. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
