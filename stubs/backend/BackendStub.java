/*
 * Stands in for the app's backend (the service behind http/Api.java), which can't be had here.
 * A small HTTP server on 127.0.0.1 that keeps its state in memory, seeded from stubs/data.json,
 * and answers each call of Api.java from that state and the request, every reply wrapped in the
 * {status, code, data} envelope that the app unwraps. Images come from stubs/images.
 * Start it alone with: mvn test-compile exec:java  (port 8080, or -Dstub.port=N)
 */
package backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalveto.android.model.Blog;
import com.zalveto.android.model.Client;
import com.zalveto.android.model.DeviceStatus;
import com.zalveto.android.model.HeartbeatResponse;
import com.zalveto.android.model.Item;
import com.zalveto.android.model.Login;
import com.zalveto.android.model.LoginStatus;
import com.zalveto.android.model.LostItem;
import com.zalveto.android.model.Metadata;
import com.zalveto.android.model.Param;
import com.zalveto.android.model.Password;
import com.zalveto.android.model.Registration;
import com.zalveto.android.model.SearchResult;
import com.zalveto.android.model.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.UUID;
import java.util.function.ToLongFunction;

public class BackendStub {

    static final int PAGE_SIZE = 10;

    /** The seed file's shape: app models, with owners and reported items named by id. */
    static class Seed {
        List<Client> clients;
        List<StoredItem> items;
        List<StoredLostItem> lost_items;
        List<Blog> news;
    }

    static class StoredItem extends Item {
        String owner;
    }

    static class StoredLostItem extends LostItem {
        long item_id;
    }

    /** Ends a call with an HTTP error code. */
    static class HttpError extends Exception {
        final int code;

        HttpError(int code) {
            this.code = code;
        }
    }

    private final Moshi moshi = new Moshi.Builder().build();
    private final JsonAdapter<Object> writer = moshi.adapter(Object.class);
    private final Path folder;
    private final HttpServer server;

    private final List<Client> clients;
    private final List<StoredItem> items;
    private final List<StoredLostItem> lostItems;
    private final List<Blog> news;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Client> tokens = new HashMap<>();

    public BackendStub(int port) throws IOException {
        folder = Paths.get("stubs");
        Seed seed = moshi.adapter(Seed.class).fromJson(new String(Files.readAllBytes(folder.resolve("data.json")), StandardCharsets.UTF_8));
        clients = seed.clients;
        items = seed.items;
        lostItems = seed.lost_items;
        news = seed.news;
        for (Client client : clients) {
            passwords.put(client.member_id, client.password);
            client.password = null;
        }
        for (StoredItem item : items) {
            item.client = clientById(item.owner);
        }
        for (StoredLostItem lost : lostItems) {
            lost.item = byId(items, item -> item.id, lost.item_id);
        }
        // One dispatcher thread answers every call in turn, so the state needs no locks.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + stub.getBaseUrl() + " (run the app with -Dapi.base.url=" + stub.getBaseUrl() + ")");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("images/")) {
                Path image = folder.resolve("images").resolve(Paths.get(path.substring(7)).getFileName());
                if (!Files.isRegularFile(image)) {
                    throw new HttpError(404);
                }
                send(exchange, 200, "image/png", Files.readAllBytes(image));
                return;
            }
            Object data = route(path, query, tokens.get(query.get("access-token")), body, exchange.getRequestHeaders().getFirst("Host"));
            send(exchange, 200, "application/json", ("{\"status\":0,\"code\":200,\"data\":" + writer.toJson(data) + "}").getBytes(StandardCharsets.UTF_8));
        } catch (HttpError e) {
            send(exchange, e.code, "application/json", ("{\"status\":1,\"code\":" + e.code + ",\"data\":null}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{\"status\":1,\"code\":500,\"data\":null}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> query, Client caller, String body, String host) throws IOException, HttpError {
        switch (path) {
            case "auth/register":
                return register(moshi.adapter(Registration.class).fromJson(body), host);
            case "auth/login":
                return login(moshi.adapter(Login.class).fromJson(body));
            case "status/index":
                HeartbeatResponse heartbeat = new HeartbeatResponse();
                heartbeat.is_guest = caller == null;
                return heartbeat;
            case "lost-item/index":
                return page(lostItems, query);
            case "lost-item/view":
                return found(byId(lostItems, lost -> lost.id, number(query.get("id"))));
            case "session/news":
                return page(news, query);
            case "session/blog":
                return found(byId(news, blog -> blog.id, number(query.get("id"))));
            case "session/lookup":
                return lookup(query.get("term"));
        }
        if (caller == null) {
            throw new HttpError(401);
        }
        switch (path) {
            case "auth/logout":
                tokens.remove(query.get("access-token"));
                return status(0, null);
            case "profile/index":
                return caller;
            case "auth/change-password":
                Password password = moshi.adapter(Password.class).fromJson(body);
                if (password.old_password == null || !password.old_password.equals(passwords.get(caller.member_id))) {
                    return status(1, "The old password is wrong");
                }
                passwords.put(caller.member_id, password.new_password);
                return status(0, null);
            case "device/status":
                DeviceStatus deviceStatus = new DeviceStatus();
                StoredItem device = itemByIdentifier(query.get("imei"));
                deviceStatus.status = device == null ? 404 : device.client == caller ? 1 : 403;
                return deviceStatus;
            case "device/register":
                return registerDevice(moshi.adapter(Metadata.class).fromJson(body), caller);
            case "item/index":
                return page(itemsOf(caller, null), query);
            case "item/view":
                StoredItem item = byId(items, stored -> stored.id, number(query.get("id")));
                return found(item == null || item.client != caller ? null : item);
            case "item/search":
                return itemsOf(caller, query.get("term"));
        }
        throw new HttpError(404);
    }

    /** Registration's reply has login's shape: a session with the page to open as its url. */
    private Status register(Registration form, String host) {
        for (Client client : clients) {
            if (client.email.equalsIgnoreCase(form.email)) {
                return status(1, "This e-mail is already registered");
            }
        }
        Client client = new Client();
        client.member_id = "M-" + (1001 + clients.size());
        client.first_name = form.first_name;
        client.last_name = form.last_name;
        client.name = form.first_name + " " + form.last_name;
        client.gender = form.gender;
        client.mobile_no = form.mobile_no;
        client.email = form.email;
        clients.add(client);
        passwords.put(client.member_id, form.password);

        LoginStatus reply = session(client);
        reply.url = "http://" + host + "/welcome";
        return reply;
    }

    private Status login(Login form) {
        for (Client client : clients) {
            boolean named = client.email.equalsIgnoreCase(form.username) || client.mobile_no.equals(form.username);
            if (named && form.password != null && form.password.equals(passwords.get(client.member_id))) {
                return session(client);
            }
        }
        return status(3, "Invalid username or password");
    }

    /** A fresh token for the client, with the client's details. */
    private LoginStatus session(Client client) {
        LoginStatus reply = new LoginStatus();
        reply.access_token = newToken(client);
        reply.user_status = 1;
        reply.first_name = client.first_name;
        reply.last_name = client.last_name;
        reply.email = client.email;
        reply.gender = client.gender;
        reply.mobile_no = client.mobile_no;
        return reply;
    }

    private Status registerDevice(Metadata device, Client caller) {
        if (device.imei == null || device.imei.isEmpty()) {
            return status(1, "The IMEI is missing");
        }
        StoredItem item = itemByIdentifier(device.imei);
        if (item != null && item.client != caller) {
            return status(1, "This IMEI is registered to another user");
        }
        if (item == null) {
            item = new StoredItem();
            long id = 0;
            for (StoredItem other : items) {
                id = Math.max(id, other.id);
            }
            item.id = id + 1;
            item.identifier = device.imei;
            item.owner = caller.member_id;
            item.client = caller;
            item.category = "Phone";
            item.created_at = System.currentTimeMillis() / 1000L;
            items.add(item);
        }
        item.make = device.make;
        item.model = device.model;
        item.status = Item.STATUS_PRESENT;
        item.params = new Param[]{param("Serial", "serial", device.serial),
                param("Wi-Fi MAC", "wifi_mac", device.wifi_mac),
                param("Bluetooth MAC", "bluetooth_mac", device.bluetooth_mac)};
        return status(0, null);
    }

    /** The item whose IMEI or serial is the term, as anyone may see it; null when none is. */
    private SearchResult lookup(String term) {
        for (StoredItem item : items) {
            if (term == null || !(term.equals(item.identifier) || term.equals(paramValue(item, "serial")))) {
                continue;
            }
            SearchResult result = new SearchResult();
            result.client = item.client.first_name + " " + item.client.last_name;
            result.member_id = item.client.member_id;
            result.type = item.category;
            result.make = item.make;
            result.model = item.model;
            result.region = item.region;
            result.country = item.country;
            for (StoredLostItem lost : lostItems) {
                if (lost.item == item) {
                    result.is_lost = 1;
                    result.lost_date = lost.lost_date;
                }
            }
            return result;
        }
        return null;
    }

    /** The caller's items; with a term, those whose identifier, make, model or category holds it. */
    private List<StoredItem> itemsOf(Client caller, String term) {
        List<StoredItem> found = new ArrayList<>();
        String needle = term == null ? null : term.toLowerCase(Locale.ROOT);
        for (StoredItem item : items) {
            if (item.client != caller) {
                continue;
            }
            if (needle == null || contains(item.identifier, needle) || contains(item.make, needle)
                    || contains(item.model, needle) || contains(item.category, needle)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> query) {
        int from = (int) Math.min(all.size(), Math.max(0, number(query.get("page"))) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private String newToken(Client client) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, client);
        return token;
    }

    private Client clientById(String memberId) {
        for (Client client : clients) {
            if (client.member_id.equals(memberId)) {
                return client;
            }
        }
        return null;
    }

    private static <T> T byId(List<T> all, ToLongFunction<T> idOf, long id) {
        for (T one : all) {
            if (idOf.applyAsLong(one) == id) {
                return one;
            }
        }
        return null;
    }

    /** The record itself, or a 404 when there is none. */
    private static <T> T found(T record) throws HttpError {
        if (record == null) {
            throw new HttpError(404);
        }
        return record;
    }

    private StoredItem itemByIdentifier(String identifier) {
        for (StoredItem item : items) {
            if (item.identifier.equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    private static String paramValue(Item item, String name) {
        if (item.params != null) {
            for (Param param : item.params) {
                if (name.equals(param.name)) {
                    return param.value;
                }
            }
        }
        return null;
    }

    private static Param param(String label, String name, String value) {
        Param param = new Param();
        param.label = label;
        param.name = name;
        param.value = value;
        return param;
    }

    private static Status status(int code, String message) {
        Status status = new Status();
        status.status = code;
        status.message = message;
        return status;
    }

    /** A missing or malformed number counts as -1, which matches no id and no page. */
    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
