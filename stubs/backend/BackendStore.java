/*
 * Stand-in for the recipe backend's data: users, recipe types, recipes, per-user recipe options,
 * comments, news messages, uploaded images, saved e-mails and deleted cloud tokens, all in memory
 * and seeded from seed.json. RecipeBackend serves it over HTTP.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Every public operation is synchronized, takes the request's fields and either returns the reply
 * data or throws a {@link Failure}. Field names of the records are the ones the app's entities
 * declare, so Gson writes them as the app reads them.
 */
final class BackendStore {

    /** Optiontype values of /api/OptionRecipe: use and share are events, great and like toggle. */
    static final int OPTION_USE = 1, OPTION_GREAT = 2, OPTION_LIKE = 3, OPTION_SHARE = 4;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A request the store refuses: status is the HTTP status to answer with (404 or 403). */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The fields of one request; an empty value counts as absent. */
    static final class Form {
        private final Map<String, String> values;

        Form(Map<String, String> values) {
            this.values = values;
        }

        String text(String name) {
            String v = values.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String text(String name, String fallback) {
            String v = text(name);
            return v == null ? fallback : v;
        }

        String required(String name) {
            String v = text(name);
            if (v == null) {
                throw new Failure(404, "missing field " + name);
            }
            return v;
        }

        int integer(String name, int fallback) {
            String v = text(name);
            if (v == null) {
                return fallback;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Failure(404, "field " + name + " is not a number: " + v);
            }
        }

        int requiredInt(String name) {
            required(name);
            return integer(name, 0);
        }

        /** null when absent, so a filter can be left off. */
        Boolean bool(String name) {
            String v = text(name);
            if (v == null) {
                return null;
            }
            if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) {
                throw new Failure(404, "field " + name + " is not true or false: " + v);
            }
            return Boolean.valueOf(v.toLowerCase());
        }

        String number(String name, String fallback) {
            String v = text(name);
            if (v != null) {
                try {
                    Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    throw new Failure(404, "field " + name + " is not a number: " + v);
                }
            }
            return v == null ? fallback : v;
        }
    }

    static final class User {
        String Name, Alias, CoverPicture;
        int Gender, Position;
        String BirthDate, Tel, Email, Address;
        int BranchId, ID;
        String CreateTime;
    }

    static final class RecipeType {
        String Name, CoverPicture, Desc;
        boolean IsActive;
        int Hits, ID;
        String CreateTime;
    }

    static final class Recipe {
        String Name, Dealers, HeatTemp, HeatTime, AdjustTemp, AdjustTime, Image, Ingredients, Steps,
                Createuser, Updatetime;
        int Audit, Language_type;
        boolean IsActive;
        int Recycle, Viewnum, Thumbnum, Collectinum, Share, UserId;
        String UserName;
        int RecipeTypeId, AreaID;
        String TagString;
        int ID;
        String CreateTime;
    }

    /** Stored as the app's NotAuditedComment; listed as its CommentContent. */
    static final class Comment {
        int UserId, RecipeId, DealerId;
        String Comments, Reply;
        int AuditId;
        String AuditTime;
        boolean IsActive;
        int ID;
        String CreateTime;
    }

    static final class News {
        int ID;
        String Title;
        int ChannelId;
        String CoverPicture;
        int Hits;
        String CreateTime, urlstr;
        boolean IsActive;
    }

    private static final class Seed {
        Map<String, String> images;
        List<User> users;
        List<RecipeType> recipeTypes;
        List<Recipe> recipes;
        List<Comment> comments;
        List<News> news;
    }

    private final Gson gson;
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<Integer, RecipeType> types = new TreeMap<>();
    private final Map<Integer, Recipe> recipes = new TreeMap<>();
    private final Map<Integer, Comment> comments = new TreeMap<>();
    private final Map<Integer, News> news = new TreeMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** "userId/optiontype" -> recipe ids in the order they were set. */
    private final Map<String, Set<Integer>> options = new HashMap<>();
    private final Set<String> savedEmails = new LinkedHashSet<>();
    private final Set<String> deletedTokens = new HashSet<>();
    private int uploads;

    BackendStore(Gson gson) {
        this.gson = gson;
        InputStream in = BackendStore.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (Map.Entry<String, String> e : seed.images.entrySet()) {
            images.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
        }
        uploads = images.size();
        for (User u : seed.users) users.put(u.ID, u);
        for (RecipeType t : seed.recipeTypes) types.put(t.ID, t);
        for (Recipe r : seed.recipes) {
            r.UserName = users.get(r.UserId).Name;
            r.Createuser = users.get(r.UserId).Alias;
            r.Audit = 1;
            recipes.put(r.ID, r);
        }
        for (Comment c : seed.comments) comments.put(c.ID, c);
        for (News n : seed.news) news.put(n.ID, n);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static <T> int nextId(Map<Integer, T> table) {
        return table.isEmpty() ? 1 : Collections.max(table.keySet()) + 1;
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new Failure(404, "no user with ID " + id);
        }
        return u;
    }

    private Recipe recipe(int id) {
        Recipe r = recipes.get(id);
        if (r == null) {
            throw new Failure(404, "no recipe with ID " + id);
        }
        return r;
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.Name.equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    /** Newest first: the tables are keyed by ascending ID. */
    private static <T> List<T> newestFirst(Map<Integer, T> table, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : table.values()) {
            if (keep.test(t)) out.add(t);
        }
        Collections.reverse(out);
        return out;
    }

    /** pageIndex (from 1) and pageSize; without both the whole list, a page past the end is empty. */
    private static <T> List<T> page(List<T> all, Form f) {
        if (f.text("pageIndex") == null && f.text("pageSize") == null) {
            return all;
        }
        int index = f.integer("pageIndex", 1);
        int size = f.integer("pageSize", 10);
        if (index < 1 || size < 1) {
            throw new Failure(404, "pageIndex and pageSize start at 1");
        }
        int from = (int) Math.min((long) (index - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static boolean contains(String text, String part) {
        return part == null || (text != null && text.toLowerCase().contains(part.toLowerCase()));
    }

    // ---- users ----

    /** /api/SaveGizUser: creates the user named Name or updates it; absent fields keep their value. */
    synchronized User saveGizUser(Form f) {
        String name = f.required("Name");
        User found = userByName(name);
        User u = found != null ? found : new User();
        int gender = f.integer("Gender", u.Gender);
        int position = f.integer("Position", u.Position);
        int branch = f.integer("BranchId", u.BranchId);
        if (found == null) {
            u.Name = name;
            u.ID = nextId(users);
            u.CreateTime = now();
            users.put(u.ID, u);
        }
        u.Gender = gender;
        u.Position = position;
        u.BranchId = branch;
        u.Alias = f.text("Alias", u.Alias);
        u.CoverPicture = f.text("CoverPicture", u.CoverPicture);
        u.BirthDate = f.text("BirthDate", u.BirthDate);
        u.Tel = f.text("Tel", u.Tel);
        u.Email = f.text("Email", u.Email);
        u.Address = f.text("Address", u.Address);
        return u;
    }

    /** /api/GetGizUser: the user named Name, or null when there is none. */
    synchronized User getGizUser(Form f) {
        return userByName(f.required("Name"));
    }

    /** /api/saveUser: remembers the e-mail; the reply is HttpController.requestString's status form. */
    synchronized JsonObject saveEmail(String email) {
        JsonObject reply = new JsonObject();
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            reply.addProperty("status", 0);
            reply.addProperty("message", "a valid Email is required");
            return reply;
        }
        boolean added = savedEmails.add(email.trim().toLowerCase());
        reply.addProperty("status", 1);
        reply.addProperty("message", (added ? "saved " : "already saved ") + email.trim());
        return reply;
    }

    /** DELETE /app/users: false when this token's account was deleted before. */
    synchronized boolean deleteAccount(String token) {
        return deletedTokens.add(token);
    }

    // ---- images ----

    /** /api/uploadimage: stores the bytes (the app always sends PNG) and returns their path. */
    synchronized String upload(String type, byte[] bytes) {
        if (type == null || !type.trim().matches("\\d+")) {
            throw new Failure(404, "missing or bad field type");
        }
        if (bytes == null || bytes.length == 0) {
            throw new Failure(404, "missing or empty part imagefile");
        }
        String path;
        do {
            path = "/upload/" + (++uploads) + ".png";
        } while (images.containsKey(path));
        images.put(path, bytes);
        return path;
    }

    synchronized byte[] image(String path) {
        return images.get(path);
    }

    // ---- recipes ----

    /** The app's RecipeDetail: the stored recipe plus its type object and its tags as a list. */
    private JsonObject detail(Recipe r) {
        JsonObject o = gson.toJsonTree(r).getAsJsonObject();
        o.add("RecipeType", gson.toJsonTree(types.get(r.RecipeTypeId)));
        List<String> tags = new ArrayList<>();
        for (String t : (r.TagString == null ? "" : r.TagString).split(",")) {
            if (!t.trim().isEmpty()) tags.add(t.trim());
        }
        o.add("Tags", gson.toJsonTree(tags));
        return o;
    }

    /** The app's RecipesContent: list fields plus the author's alias, picture and address. */
    private JsonObject summary(Recipe r) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", r.ID);
        o.addProperty("Name", r.Name);
        o.addProperty("HeatTemp", r.HeatTemp);
        o.addProperty("HeatTime", r.HeatTime);
        o.addProperty("Image", r.Image);
        o.addProperty("Viewnum", r.Viewnum);
        o.addProperty("Thumbnum", r.Thumbnum);
        o.addProperty("Collectinum", r.Collectinum);
        o.addProperty("Share", r.Share);
        o.addProperty("RecipeTypeId", r.RecipeTypeId);
        o.addProperty("IsActive", r.IsActive);
        o.addProperty("UserId", r.UserId);
        o.addProperty("Createuser", r.Createuser);
        addAuthor(o, users.get(r.UserId));
        return o;
    }

    /** The author's Alias, CoverPicture and Address, joined into a recipe or comment reply. */
    private static void addAuthor(JsonObject o, User author) {
        o.addProperty("Alias", author == null ? null : author.Alias);
        o.addProperty("CoverPicture", author == null ? null : author.CoverPicture);
        o.addProperty("Address", author == null ? null : author.Address);
    }

    /** /api/GetRecipeLists: Name (part of), RecipeTypeIds (comma list), isActive, then paged. */
    synchronized List<JsonObject> recipeList(Form f) {
        final String name = f.text("Name");
        final Boolean active = f.bool("isActive");
        final Set<Integer> typeIds = new HashSet<>();
        for (String id : f.text("RecipeTypeIds", "").split(",")) {
            try {
                if (!id.trim().isEmpty()) typeIds.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new Failure(404, "RecipeTypeIds is not a comma list of numbers: " + id);
            }
        }
        List<Recipe> found = newestFirst(recipes, r -> contains(r.Name, name)
                && (typeIds.isEmpty() || typeIds.contains(r.RecipeTypeId))
                && (active == null || r.IsActive == active));
        List<JsonObject> out = new ArrayList<>();
        for (Recipe r : page(found, f)) out.add(summary(r));
        return out;
    }

    /** /api/getapp_recipe: one recipe by ID; each fetch counts as a view. */
    synchronized JsonObject recipeDetail(Form f) {
        Recipe r = recipe(f.requiredInt("ID"));
        r.Viewnum++;
        return detail(r);
    }

    /**
     * /api/SaveRecipe: a new recipe, or an update of ID (only by its author: 403 otherwise).
     * Returns the recipe's ID as text.
     */
    synchronized String saveRecipe(Form f) {
        int id = f.integer("ID", 0);
        User author = user(f.requiredInt("UserId"));
        String name = f.required("Name");
        int typeId = f.requiredInt("RecipeTypeId");
        if (!types.containsKey(typeId)) {
            throw new Failure(404, "no recipe type with ID " + typeId);
        }
        Recipe r = id > 0 ? recipe(id) : new Recipe();
        if (id > 0 && r.UserId != author.ID) {
            throw new Failure(403, "recipe " + id + " belongs to another user");
        }
        String temp = f.number("HeatTemp", r.HeatTemp);
        String time = f.number("HeatTime", r.HeatTime);
        int language = f.integer("Language_type", r.Language_type);
        Boolean active = f.bool("IsActive");
        if (id > 0) {
            r.Updatetime = now();
        } else {
            r.ID = nextId(recipes);
            r.UserId = author.ID;
            r.CreateTime = now();
            r.IsActive = true;
            recipes.put(r.ID, r);
        }
        r.Name = name;
        r.RecipeTypeId = typeId;
        r.HeatTemp = temp;
        r.HeatTime = time;
        r.Language_type = language;
        r.IsActive = active == null ? r.IsActive : active;
        r.Dealers = f.text("Dealers", r.Dealers);
        r.Image = f.text("Image", r.Image);
        r.Ingredients = f.text("Ingredients", r.Ingredients);
        r.Steps = f.text("Steps", r.Steps);
        r.TagString = f.text("TagString", r.TagString);
        r.UserName = f.text("UserName", author.Name);
        r.Createuser = f.text("Createuser", author.Alias != null ? author.Alias : author.Name);
        return String.valueOf(r.ID);
    }

    /** /api/GetUserRecipeList: all recipes of UserId (active or not), newest first. */
    synchronized List<JsonObject> userRecipes(Form f) {
        final User u = user(f.requiredInt("UserId"));
        List<JsonObject> out = new ArrayList<>();
        for (Recipe r : newestFirst(recipes, r -> r.UserId == u.ID)) out.add(detail(r));
        return out;
    }

    /** /api/GetRecipeTypeList: Name (part of) and isActive filters, in ID order. */
    synchronized List<RecipeType> recipeTypes(Form f) {
        String name = f.text("Name");
        Boolean active = f.bool("isActive");
        List<RecipeType> out = new ArrayList<>();
        for (RecipeType t : types.values()) {
            if (contains(t.Name, name) && (active == null || t.IsActive == active)) out.add(t);
        }
        return out;
    }

    // ---- options ----

    private Set<Integer> optionSet(int userId, int type) {
        if (type < OPTION_USE || type > OPTION_SHARE) {
            throw new Failure(404, "Optiontype must be 1 (use), 2 (great), 3 (like) or 4 (share)");
        }
        return options.computeIfAbsent(userId + "/" + type, k -> new LinkedHashSet<>());
    }

    /**
     * /api/OptionRecipe (UserId, RecipeId, Optiontype): great and like toggle and move Thumbnum or
     * Collectinum; use and share are recorded, share also counts in Share. Returns 1 when the
     * option is now set for the user, 0 when it was taken back.
     */
    synchronized Integer option(Form f) {
        User u = user(f.requiredInt("UserId"));
        Recipe r = recipe(f.requiredInt("RecipeId"));
        int type = f.requiredInt("Optiontype");
        Set<Integer> set = optionSet(u.ID, type);
        boolean on = set.add(r.ID);
        if (!on && (type == OPTION_GREAT || type == OPTION_LIKE)) {
            set.remove(r.ID);
        } else {
            on = true;
        }
        int step = on ? 1 : -1;
        if (type == OPTION_GREAT) r.Thumbnum += step;
        if (type == OPTION_LIKE) r.Collectinum += step;
        if (type == OPTION_SHARE) r.Share++;
        return on ? 1 : 0;
    }

    /** /api/GetUserOptionRecipeArry: ids of the recipes UserId has that option on. */
    synchronized List<Integer> optionIds(Form f) {
        User u = user(f.requiredInt("UserId"));
        return new ArrayList<>(optionSet(u.ID, f.requiredInt("Optiontype")));
    }

    /** /api/GetOptionRecipeList: those recipes in full, last set first, paged. */
    synchronized List<JsonObject> optionRecipes(Form f) {
        List<Integer> ids = optionIds(f);
        Collections.reverse(ids);
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : page(ids, f)) out.add(detail(recipes.get(id)));
        return out;
    }

    // ---- comments ----

    /** /api/SaveRecipeComminfo (UserId, RecipeId, Comments, DealerId): published at once. */
    synchronized Comment saveComment(Form f) {
        User u = user(f.requiredInt("UserId"));
        Recipe r = recipe(f.requiredInt("RecipeId"));
        String text = f.required("Comments");
        Comment c = new Comment();
        c.DealerId = f.integer("DealerId", 0);
        c.ID = nextId(comments);
        c.UserId = u.ID;
        c.RecipeId = r.ID;
        c.Comments = text;
        c.IsActive = true;
        c.CreateTime = now();
        comments.put(c.ID, c);
        return c;
    }

    /** /api/GetRecipeComminfoLists: the recipe's published comments as CommentContent, newest first. */
    synchronized List<JsonObject> comments(Form f) {
        final Recipe r = recipe(f.requiredInt("RecipeId"));
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : newestFirst(comments, c -> c.RecipeId == r.ID && c.IsActive)) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", c.ID);
            o.addProperty("RecipeId", c.RecipeId);
            o.addProperty("UserId", c.UserId);
            o.addProperty("Comments", c.Comments);
            o.addProperty("CreateTtime", c.CreateTime);
            User u = users.get(c.UserId);
            o.addProperty("UserName", u == null ? null : u.Name);
            addAuthor(o, u);
            out.add(o);
        }
        return out;
    }

    // ---- news ----

    /** /api/GetMessageLists: Title (part of), ChannelId and IsActive filters, newest first, paged. */
    synchronized List<News> news(Form f) {
        final String title = f.text("Title");
        final int channel = f.integer("ChannelId", 0);
        final Boolean active = f.bool("IsActive");
        return page(newestFirst(news, n -> contains(n.Title, title)
                && (channel == 0 || n.ChannelId == channel)
                && (active == null || n.IsActive == active)), f);
    }
}
