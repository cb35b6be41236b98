package com.syrivel.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the show server (not the real one): a small HTTP server on 127.0.0.1 that serves
 * the app's web-service calls from a data folder. Layout of the folder:
 * <ul>
 * <li>{@code revisions/<locale>/<n>.sql}: database revision scripts; a request for revision r gets
 * every script above r, in order;</li>
 * <li>{@code files/<locale>/<name>}: remote assets, listed by the file index with their SHA-1;</li>
 * <li>{@code resources/...}: images and other files served as they are.</li>
 * </ul>
 * Votes are counted and statistics kept in memory.
 */
public class ShowServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String BODY = " body";

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final List<String> receivedStatistics = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    public ShowServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/json-services/data-export/database-update/", this::databaseUpdate);
        route("/json-services/data-export/file-index/", this::fileIndex);
        route("/json-services/data-export/file/", this::file);
        route("/json-services/voting/", this::vote);
        route("/json-services/data-import/import-new-stats/", this::statistics);
        route("/resources/", this::resource);
        route("/web/", this::webPage);
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        ShowServer showServer = new ShowServer(DEFAULT_PORT, data);
        showServer.start();
        System.out.println("Show server stand-in on http://127.0.0.1:" + DEFAULT_PORT + "/ serving " + data);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getVotes(String kind, String id) {
        Integer count = votes.get(kind + "/" + id);
        return count == null ? 0 : count;
    }

    public List<String> getReceivedStatistics() {
        return new ArrayList<>(receivedStatistics);
    }

    private interface Handler {
        Reply handle(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    private static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        static Reply text(String text) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return new Reply(404, new byte[0]);
        }
    }

    private void route(String path, final Handler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Reply reply;
                try {
                    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                    if ("POST".equals(exchange.getRequestMethod())) {
                        query.put(BODY, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                    }
                    reply = handler.handle(exchange, query);
                } catch (Exception e) {
                    reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        });
    }

    private Reply databaseUpdate(HttpExchange exchange, Map<String, String> query) throws IOException {
        File folder = new File(new File(dataDir, "revisions"), query.get("locale"));
        int current = parseInt(query.get("revision"));
        StringBuilder script = new StringBuilder();
        File[] scripts = folder.listFiles();
        if (scripts != null) {
            Arrays.sort(scripts, (a, b) -> Integer.compare(revisionOf(a), revisionOf(b)));
            for (File revision : scripts) {
                if (revisionOf(revision) > current) {
                    script.append(new String(Files.readAllBytes(revision.toPath()), StandardCharsets.UTF_8)).append('\n');
                }
            }
        }
        return Reply.text(script.toString());
    }

    private Reply fileIndex(HttpExchange exchange, Map<String, String> query) throws IOException {
        File[] files = new File(new File(dataDir, "files"), query.get("locale")).listFiles();
        StringBuilder index = new StringBuilder();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                index.append(file.getName()).append('\t').append(sha1(Files.readAllBytes(file.toPath()))).append('\n');
            }
        }
        return Reply.text(index.toString());
    }

    private Reply file(HttpExchange exchange, Map<String, String> query) throws IOException {
        File file = new File(new File(new File(dataDir, "files"), query.get("locale")), new File(query.get("name")).getName());
        return file.isFile() ? new Reply(200, Files.readAllBytes(file.toPath())) : Reply.notFound();
    }

    private Reply resource(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/resources/".length());
        File root = new File(dataDir, "resources").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            return Reply.notFound();
        }
        return new Reply(200, Files.readAllBytes(file.toPath()));
    }

    /**
     * Visitor web pages, {@code web/<name>} of the data folder; a form posted to /web/upload is
     * kept in memory.
     */
    private Reply webPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web/".length());
        if ("upload".equals(path) && query.containsKey(BODY)) {
            uploads.add(query.get(BODY));
            return Reply.text("<html><body><p>Thank you, we received your photo.</p></body></html>");
        }
        File root = new File(dataDir, "web").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        return file.toPath().startsWith(root.toPath()) && file.isFile()
                ? new Reply(200, Files.readAllBytes(file.toPath())) : Reply.notFound();
    }

    private Reply vote(HttpExchange exchange, Map<String, String> query) {
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring("/json-services/voting/".length()).replace("/", "");
        String key = kind + "/" + query.get("id");
        int count = votes.merge(key, 1, Integer::sum);
        return Reply.text("Thank you for your vote. Votes so far: " + count);
    }

    private Reply statistics(HttpExchange exchange, Map<String, String> query) {
        // The body is "data=<raw JSON>": the JSON is not form-encoded.
        String body = query.get(BODY);
        String data = body != null && body.startsWith("data=") ? body.substring("data=".length()) : null;
        if (data == null || data.isEmpty()) {
            return new Reply(400, "no data".getBytes(StandardCharsets.UTF_8));
        }
        receivedStatistics.add(data);
        return Reply.text("{\"success\":true}");
    }

    private static int revisionOf(File script) {
        return parseInt(script.getName().replace(".sql", ""));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value == null ? "0" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String sha1(byte[] bytes) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
