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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stand-in for the show server (not the real one): a small HTTP server on 127.0.0.1 that serves
 * the app's web-service calls from a data folder. Layout of the folder:
 * <ul>
 * <li>{@code revisions/<locale>/<n>.sql}: database revision scripts; a request for revision r gets
 * every script above r, in order;</li>
 * <li>{@code files/<locale>/<name>}: remote assets, listed by the file index with their SHA-1;</li>
 * <li>{@code resources/...}: images and other files served as they are;</li>
 * <li>{@code messages/<login>/...}: the unread messages of a user, one file each, counted by the
 * notification badge.</li>
 * <li>{@code users.txt}: the users, one a line: login, password, first name, last name, profile
 * (tab separated), checked by the login, the registration, the sync and the forms;</li>
 * <li>{@code user_data/<login>.json}: the records (user_data rows, as JSON objects) a user holds
 * at the start.</li>
 * </ul>
 * Votes, statistics, registered users, user records (a shared location among them) and form
 * answers are kept in memory.
 */
public class ShowServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String BODY = " body";

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final List<String> receivedStatistics = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> userRecords = new ConcurrentHashMap<>();
    private final Map<String, String> formAnswers = new ConcurrentHashMap<>();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    public ShowServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/json-services/data-export/database-update/", this::databaseUpdate);
        route("/json-services/data-export/file-index/", this::fileIndex);
        route("/json-services/data-export/file/", this::file);
        route("/json-services/voting/", this::vote);
        route("/json-services/data-import/import-new-stats/", this::statistics);
        route("/json-services/notification/count/", this::notificationCount);
        route("/resources/", this::resource);
        route("/login", this::login);
        route("/register", this::register);
        route("/sync/", this::sync);
        route("/forms/survey", this::survey);
        route("/forms/altemail", this::alternateEmail);
        route("/peoplefinder/share", this::shareLocation);
        route("/profile/", this::profile);
        File usersFile = new File(dataDir, "users.txt");
        if (usersFile.isFile()) {
            for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
                String[] user = line.split("\t");
                if (!line.startsWith("#") && user.length == 5) {
                    users.put(user[0], user);
                }
            }
        }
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

    /**
     * The live records the server keeps for the user, by sherpa key.
     */
    public Map<String, JSONObject> getUserRecords(String login) {
        return new LinkedHashMap<>(recordsOf(login));
    }

    /**
     * The answers of the survey and alternate e-mail forms, by form and udid or user.
     */
    public Map<String, String> getFormAnswers() {
        return new LinkedHashMap<>(formAnswers);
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

    private Reply notificationCount(HttpExchange exchange, Map<String, String> query) {
        String login = new File(String.valueOf(query.get("confirmationNumber"))).getName();
        String[] unread = new File(new File(dataDir, "messages"), login).list();
        int count = unread == null ? 0 : unread.length;
        return Reply.text("{\"success\":true,\"data\":{\"count\":" + count + "}}");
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

    private Reply login(HttpExchange exchange, Map<String, String> query) {
        JSONObject reply = new JSONObject();
        String[] user = user(query.get("login"), query.get("password"));
        reply.put("authenticated", user != null);
        if (user == null) {
            reply.put("loginErrorMessage", "Unknown confirmation number or wrong zip code.");
        } else {
            JSONObject registration = new JSONObject();
            registration.put("id", user[0]);
            JSONObject details = new JSONObject();
            details.put("id", user[0]);
            details.put("firstName", user[2]);
            details.put("lastName", user[3]);
            details.put("user_backing_type", user[4]);
            details.put("registration", registration);
            details.put("registrationDemogAnswers", new JSONObject());
            details.put("registrationDemogAnswersCount", 0);
            reply.put("user", details);
        }
        return Reply.text(reply.toJSONString());
    }

    private Reply register(HttpExchange exchange, Map<String, String> query) {
        String login = query.get("login");
        String password = query.get("password");
        JSONObject reply = new JSONObject();
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            reply.put("registerError", "A login and a password are needed.");
        } else if (users.putIfAbsent(login, new String[] {login, password, login, "", "attendee"}) != null) {
            reply.put("registerError", "This login is already taken.");
        } else {
            reply.put("registered", true);
        }
        return Reply.text(reply.toJSONString());
    }

    /**
     * Stores the device's changed records (a deleted one is dropped) and answers the SQL that brings
     * the device up to date: each stored record written with last_sync_dt = update_dt, each dropped
     * one deleted; a full sync also writes every record of the user and deletes those the device
     * holds from an earlier sync that the server no longer has.
     */
    private Reply sync(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> form = parseQuery(query.get(BODY));
        String[] user = user(form.get("confirmationNumber"), form.get("zipCode"));
        Object parsed = form.get("data") == null ? null : JSONValue.parse(form.get("data"));
        if (user == null || !(parsed instanceof JSONObject)) {
            return Reply.text("{\"result\":\"failure\"}");
        }
        JSONObject data = (JSONObject) parsed;
        Map<String, JSONObject> records = recordsOf(user[0]);
        JSONArray transaction = new JSONArray();
        for (Object item : listOf(data.get("dirty_records"))) {
            JSONObject record = (JSONObject) item;
            String key = String.valueOf(record.get("sherpa_key"));
            if (record.get("delete_dt") != null) {
                records.remove(key);
                transaction.add("DELETE FROM user_data WHERE sherpa_key = " + sqlValue(key));
            } else {
                record.put("last_sync_dt", record.get("update_dt"));
                records.put(key, record);
                transaction.addAll(upsert(record));
            }
        }
        if (exchange.getRequestURI().getPath().endsWith("/full")) {
            for (JSONObject record : records.values()) {
                transaction.addAll(upsert(record));
            }
            for (Object stamp : listOf(data.get("record_timestamps"))) {
                for (Object key : listOf(((JSONObject) stamp).get("sherpa_keys"))) {
                    if (!records.containsKey(String.valueOf(key))) {
                        transaction.add("DELETE FROM user_data WHERE sherpa_key = " + sqlValue(key));
                    }
                }
            }
        }
        JSONArray transactions = new JSONArray();
        transactions.add(transaction);
        JSONObject reply = new JSONObject();
        reply.put("result", "success");
        reply.put("transactions", transactions);
        return Reply.text(reply.toJSONString());
    }

    private Reply survey(HttpExchange exchange, Map<String, String> query) {
        String key = "survey/" + query.get("code") + "/" + query.get("udid");
        JSONObject reply = new JSONObject();
        boolean first = query.get("udid") == null || formAnswers.putIfAbsent(key, String.valueOf(query)) == null;
        reply.put("success", first);
        if (!first) {
            JSONObject errors = new JSONObject();
            errors.put("error", "DUPLICATED_UDID");
            reply.put("errors", errors);
            reply.put("message", "This device has already answered the survey.");
        }
        return Reply.text(reply.toJSONString());
    }

    private Reply alternateEmail(HttpExchange exchange, Map<String, String> query) {
        String[] user = user(query.get("confirmationNumber"), query.get("zipCode"));
        JSONObject reply = new JSONObject();
        reply.put("authenticated", String.valueOf(user != null));
        if (user != null && query.get("altemail") != null && query.get("altemail").contains("@")) {
            formAnswers.put("altemail/" + user[0], query.get("altemail"));
            reply.put("savestatus", "success");
        } else {
            reply.put("savestatus", "failure");
        }
        return Reply.text(reply.toJSONString());
    }

    /**
     * A user shares their location with another one: the target gets a shared_location record
     * (the sharer, the geolocation and booth sent, a new id), which reaches them on their next
     * full sync.
     */
    private Reply shareLocation(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> form = parseQuery(query.get(BODY));
        String[] sharer = user(form.get("confirmationNumber"), form.get("zipCode"));
        String[] target = users.get(String.valueOf(form.get("targetUserID")));
        if (sharer == null || target == null) {
            return Reply.text("{\"success\":false}");
        }
        Map<String, JSONObject> records = recordsOf(target[0]);
        int id = 1;
        for (JSONObject record : records.values()) {
            if ("shared_location".equals(record.get("class"))) {
                id = Math.max(id, parseInt(String.valueOf(record.get("target_id"))) + 1);
            }
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JSONObject sharerData = new JSONObject();
        sharerData.put("id", sharer[0]);
        sharerData.put("sharer_profile_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/profile/" + sharer[0]);
        JSONObject record = new JSONObject();
        record.put("sherpa_key", java.util.UUID.randomUUID().toString());
        record.put("class", "shared_location");
        record.put("group_name", "shared_location");
        record.put("target_type", "user_shared_location");
        record.put("target_id", String.valueOf(id));
        record.put("user_id", target[0]);
        for (String column : new String[] {"create_dt", "update_dt", "last_sync_dt", "pl_dt1"}) {
            record.put(column, now);
        }
        record.put("create_origin", "web");
        record.put("update_origin", "web");
        record.put("pl_str1", sharerData.toJSONString());
        record.put("pl_str2", form.get("geoloc"));
        record.put("pl_str3", sharer[2] + " " + sharer[3]);
        record.put("pl_int", form.get("booth_id"));
        records.put(String.valueOf(record.get("sherpa_key")), record);
        return Reply.text("{\"success\":true,\"id\":" + id + "}");
    }

    /**
     * A user's public profile page: the name the people finder shows for them.
     */
    private Reply profile(HttpExchange exchange, Map<String, String> query) {
        String[] user = users.get(exchange.getRequestURI().getPath().substring("/profile/".length()));
        return user == null ? Reply.notFound() : Reply.text("<html><body><h1>" + user[2] + " " + user[3] + "</h1></body></html>");
    }

    private String[] user(String login, String password) {
        String[] user = login == null ? null : users.get(login);
        return user != null && user[1].equals(password) ? user : null;
    }

    private Map<String, JSONObject> recordsOf(String login) {
        return userRecords.computeIfAbsent(login, name -> {
            Map<String, JSONObject> records = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
            File file = new File(new File(dataDir, "user_data"), new File(name + ".json").getName());
            if (file.isFile()) {
                try {
                    for (Object record : listOf(JSONValue.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)))) {
                        records.put(String.valueOf(((JSONObject) record).get("sherpa_key")), (JSONObject) record);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return records;
        });
    }

    private static final List<String> USER_DATA_COLUMNS = Arrays.asList("class", "group_name", "target_type", "target_id",
            "user_id", "ext_key", "create_dt", "update_dt", "create_origin", "update_origin", "last_sync_dt", "pl_bool",
            "pl_dt1", "pl_dt2", "pl_dt3", "pl_dt4", "pl_dt5", "pl_dt6", "pl_dt7", "pl_dt8", "pl_dt9", "pl_dt10",
            "pl_str1", "pl_str2", "pl_str3", "pl_str4", "pl_str5", "pl_str6", "pl_str7", "pl_str8", "pl_str9", "pl_str10",
            "pl_int", "pl_int2", "pl_int3", "pl_int4", "pl_int5", "pl_int6", "pl_int7", "pl_int8", "pl_int9", "pl_int10");

    /**
     * Adds the row when the device lacks it, then writes its columns (the device's row id stays).
     */
    private static List<String> upsert(JSONObject record) {
        String key = sqlValue(record.get("sherpa_key"));
        StringBuilder update = new StringBuilder("UPDATE user_data SET delete_dt = NULL");
        for (String column : USER_DATA_COLUMNS) {
            update.append(", ").append(column).append(" = ").append(sqlValue(record.get(column)));
        }
        return Arrays.asList("INSERT OR IGNORE INTO user_data (sherpa_key) VALUES (" + key + ")",
                update.append(" WHERE sherpa_key = ").append(key).toString());
    }

    private static String sqlValue(Object value) {
        return value == null ? "NULL" : "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private static List<?> listOf(Object value) {
        return value instanceof List ? (List<?>) value : Collections.emptyList();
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
