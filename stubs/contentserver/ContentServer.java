// Stand-in for the content server behind LittlePrincessHelper.home_static_left_url and
// home_static_right_url, which can't be had here; it is not part of the app. It listens on a
// loopback port and answers /2016/app/home_static_left.php and home_static_right.php with
// {"data":[{"app_name":..,"package_name":..,"app_icon":..}]} built from the apps of a data file
// (apps.tsv beside it: side, name and package, tab-separated), and serves each app's icon at
// /icons/PACKAGE.png from icon.png beside that file.
// Alone: java -cp target/classes contentserver.ContentServer [port] [apps file]
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ContentServer
{
    private final HttpServer server;
    private final List<String> apps;
    private final byte[] icon;

    public ContentServer(int port, String appsFile) throws IOException
    {
        File file = new File(appsFile);
        apps = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        icon = Files.readAllBytes(new File(file.getParentFile(), "icon.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2016/app/home_static_left.php", exchange -> send(exchange, "application/json", listJson("left")));
        server.createContext("/2016/app/home_static_right.php", exchange -> send(exchange, "application/json", listJson("right")));
        server.createContext("/icons/", exchange -> send(exchange, "image/png", icon));
        server.start();
    }

    /** The server's address, http://127.0.0.1:PORT. */
    public String getBaseUrl()
    {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private byte[] listJson(String side)
    {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (String line : apps)
        {
            String[] app = line.split("\t");
            if (app.length < 3 || !app[0].equals(side))
            {
                continue;
            }
            if (json.charAt(json.length() - 1) == '}')
            {
                json.append(',');
            }
            json.append("{\"app_name\":").append(quote(app[1]))
                    .append(",\"package_name\":").append(quote(app[2]))
                    .append(",\"app_icon\":").append(quote(getBaseUrl() + "/icons/" + app[2] + ".png")).append('}');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String appsFile = args.length > 1 ? args[1] : "stubs/contentserver/apps.tsv";
        System.out.println("Content server at " + new ContentServer(port, appsFile).getBaseUrl());
    }
}
