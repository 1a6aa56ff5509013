/*
 * Stand-in for the recipe backend behind MessageCenter.getBaseUrl() (the app's /api calls and its
 * uploaded images) and for the IoT cloud's account endpoint DELETE /app/users: a small local server
 * on the JDK's HttpServer, bound to 127.0.0.1, with its data in memory (BackendStore, seeded from
 * seed.json). Run alone: java -cp <classes>:<gson> backend.RecipeBackend [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every /api reply is the app's BaseResult envelope {"result", "message", "data"}. A request the
 * store refuses (missing or bad field, unknown id) is answered 404 (403 for another user's recipe)
 * so HttpClient takes its error path; only /api/GetGizUser answers an unknown Name with
 * result=false and no data, which the login screen shows itself.
 */
public class RecipeBackend {

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final BackendStore store = new BackendStore(gson);

    private RecipeBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "recipe-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port; port 0 picks a free one. */
    public static RecipeBackend start(int port) {
        try {
            RecipeBackend backend = new RecipeBackend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        RecipeBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(backend.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/") && "POST".equals(method)) {
                api(ex, path.substring("/api/".length()));
            } else if (path.equals("/app/users") && "DELETE".equals(method)) {
                deleteAccount(ex);
            } else if (path.startsWith("/upload/") && "GET".equals(method) && store.image(path) != null) {
                send(ex, 200, "image/png", store.image(path));
            } else {
                throw new BackendStore.Failure(404, "no " + method + " " + path);
            }
        } catch (BackendStore.Failure e) {
            sendJson(ex, e.status, envelope(false, e.getMessage(), null));
        } catch (RuntimeException e) {
            sendJson(ex, 500, envelope(false, "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (name.equals("saveUser")) {
            // util/PostUserData's raw JSON body {"Email": ...}; HttpController reads "status".
            String email = null;
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                JsonElement e = json.isJsonObject() ? json.getAsJsonObject().get("Email") : null;
                email = e != null && e.isJsonPrimitive() ? e.getAsString() : null;
            } catch (RuntimeException notJson) {
                // falls through to status 0
            }
            sendJson(ex, 200, store.saveEmail(email));
            return;
        }
        if (name.equals("uploadimage")) {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), fields, files);
            String path = store.upload(fields.get("type"), files.get("imagefile"));
            sendJson(ex, 200, envelope(true, "uploaded " + files.get("imagefile").length + " bytes", path));
            return;
        }
        BackendStore.Form f = new BackendStore.Form(form(body));
        Object data;
        switch (name) {
            case "SaveGizUser": data = store.saveGizUser(f); break;
            case "GetGizUser":
                data = store.getGizUser(f);
                if (data == null) {
                    sendJson(ex, 200, envelope(false, "no user named " + f.text("Name"), null));
                    return;
                }
                break;
            case "GetRecipeLists": data = store.recipeList(f); break;
            case "getapp_recipe": data = store.recipeDetail(f); break;
            case "SaveRecipe": data = store.saveRecipe(f); break;
            case "GetUserRecipeList": data = store.userRecipes(f); break;
            case "GetRecipeTypeList": data = store.recipeTypes(f); break;
            case "OptionRecipe": data = store.option(f); break;
            case "GetUserOptionRecipeArry": data = store.optionIds(f); break;
            case "GetOptionRecipeList": data = store.optionRecipes(f); break;
            case "SaveRecipeComminfo": data = store.saveComment(f); break;
            case "GetRecipeComminfoLists": data = store.comments(f); break;
            case "GetMessageLists": data = store.news(f); break;
            default: throw new BackendStore.Failure(404, "no endpoint /api/" + name);
        }
        String message = data instanceof List ? ((List<?>) data).size() + " found" : "ok";
        sendJson(ex, 200, envelope(true, message, data));
    }

    /** The cloud's account delete: both headers needed; a token deletes its account once. */
    private void deleteAccount(HttpExchange ex) throws IOException {
        String appId = ex.getRequestHeaders().getFirst("X-Gizwits-Application-Id");
        String token = ex.getRequestHeaders().getFirst("X-Gizwits-User-token");
        JsonObject reply = new JsonObject();
        int status = 200;
        if (appId == null || appId.trim().isEmpty() || token == null || token.trim().isEmpty()) {
            status = 400;
            reply.addProperty("error_message", "headers X-Gizwits-Application-Id and X-Gizwits-User-token are required");
        } else if (!store.deleteAccount(token.trim())) {
            status = 404;
            reply.addProperty("error_message", "no account for this user token (already deleted)");
        } else {
            reply.addProperty("appid", appId.trim());
            reply.addProperty("deleted", true);
        }
        sendJson(ex, status, reply);
    }

    private JsonObject envelope(boolean result, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    private void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded, as okhttp's FormBody writes it. */
    private static Map<String, String> form(byte[] body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /** multipart/form-data: text parts go to fields, parts with a filename to files. */
    private static void multipart(byte[] body, String contentType, Map<String, String> fields,
                                  Map<String, byte[]> files) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new BackendStore.Failure(404, "expected a multipart/form-data body");
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd + 4 > next - 2) {
                throw new BackendStore.Failure(404, "malformed multipart body");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                if (FILE_NAME.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
