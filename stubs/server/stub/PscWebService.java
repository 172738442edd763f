/*
 * Stand-in for the app's web service (the real one can't be had): a small JDK-only HTTP server on
 * 127.0.0.1 at the port of webservices.properties, serving its four entries from the data files
 * in stubs/server/. Run it with `java stubs/server/stub/PscWebService.java` from the project's root;
 * the system property adType chooses the ads GetPSCAds serves (1 text, 2 images).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PscWebService {

    /** "softId,imei" of each install logged, in order. */
    public static final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

    private static final File DATA = new File("stubs/server");

    public static HttpServer start() throws IOException {
        Properties p = new Properties();
        InputStream in = PscWebService.class.getResourceAsStream("/webservices.properties");
        p.load(in != null ? in : new FileInputStream("src/main/resources/webservices.properties"));
        URI server = URI.create(p.getProperty("ServerPath"));
        String service = server.getPath() + p.getProperty("WebServicePath");

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
        http.createContext(service + p.getProperty("LogInstall"), ex -> {
            Map<String, String> form = form(ex);
            String softId = form.get("softId"), imei = form.get("imei");
            if (softId == null || softId.isEmpty() || imei == null || imei.isEmpty()) {
                reply(ex, "Missing softId or imei");
                return;
            }
            installs.add(softId + "," + imei);
            System.out.println("install logged: " + softId + "," + imei);
            reply(ex, "Hello World");
        });
        http.createContext(service + p.getProperty("GetPSCAds"), ex -> {
            String type = System.getProperty("adType", "1");
            StringBuilder json = new StringBuilder();
            for (String[] ad : rows(type.equals("1") ? "text_ads.txt" : "image_ads.txt")) {
                json.append(json.length() == 0 ? "" : ",").append("{\"N\":").append(quote(ad[0]))
                        .append(",\"AP\":").append(quote(ad[1]));
                if (type.equals("1")) {
                    json.append(",\"TC\":").append(quote(ad[2])).append(",\"TS\":").append(quote(ad[3]));
                } else {
                    json.append(",\"IP\":").append(quote(ad[2]));
                }
                json.append("}");
            }
            reply(ex, type + ",{\"PSC_Ad\":[" + json + "]}");
        });
        http.createContext(service + p.getProperty("GetAllTBKAdBySoftId"), ex -> {
            String softId = form(ex).get("softId");
            StringBuilder json = new StringBuilder();
            for (String[] ad : rows("tbk_ads.txt")) {
                if (ad[0].equals(softId)) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"T\":").append(quote(ad[1]))
                            .append(",\"U\":").append(quote(ad[2])).append("}");
                }
            }
            reply(ex, "{\"PSC_Soft_TBKAd\":[" + json + "]}");
        });
        http.createContext(server.getPath() + "images/", ex -> {
            File f = new File(DATA, ex.getRequestURI().getPath().substring(server.getPath().length()));
            if (!f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            send(ex, Files.readAllBytes(f.toPath()));
        });
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("web service stand-in listening");
    }

    /** The rows of a data file, its fields split at '|'; blank lines and # comments are skipped. */
    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|"));
            }
        }
        return rows;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(ex, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
