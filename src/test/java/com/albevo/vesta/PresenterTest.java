/*
 * Runs each presenter against the backend at backend.baseUrl(), handing in a view from view() that
 * records every call by method name. got() waits for a named callback and hands back its first
 * argument, so a test calls a presenter method and then names the callbacks it expects. The calls
 * map is shared by all views within one test, so a later call of the same name replaces an earlier
 * one that was not yet read. Tests chain results: newUser gives the ID that later requests carry,
 * and a published recipe's ID is looked up again through the search, detail and list presenters.
 */
package com.albevo.vesta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.albevo.vesta.device.mvp.presenter.RecipesContentPresenter;
import com.albevo.vesta.device.mvp.view.IRecipesContentView;
import com.albevo.vesta.entity.CommentContent;
import com.albevo.vesta.entity.FilterContent;
import com.albevo.vesta.entity.News;
import com.albevo.vesta.entity.NotAuditedComment;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.entity.RecipesContent;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.recipes.mvp.ICommentView;
import com.albevo.vesta.recipes.mvp.ICreateRecipeView;
import com.albevo.vesta.recipes.mvp.IFilterRecipeView;
import com.albevo.vesta.recipes.mvp.IRecipeContentView;
import com.albevo.vesta.recipes.mvp.IRecipeSearchView;
import com.albevo.vesta.recipes.mvp.presenter.CommentPresenter;
import com.albevo.vesta.recipes.mvp.presenter.CreateRecipePresenter;
import com.albevo.vesta.recipes.mvp.presenter.FilterActivityPresenter;
import com.albevo.vesta.recipes.mvp.presenter.RecipeContentPresenter;
import com.albevo.vesta.recipes.mvp.presenter.SearchRecipePresenter;
import com.albevo.vesta.user.mvp.IUserContentView;
import com.albevo.vesta.user.mvp.IUserLoginView;
import com.albevo.vesta.user.mvp.IUserMessageView;
import com.albevo.vesta.user.mvp.IUserNewsView;
import com.albevo.vesta.user.mvp.IUserRecipeFavouriteView;
import com.albevo.vesta.user.mvp.IUserSignInView;
import com.albevo.vesta.user.mvp.presenter.UserLoginPresenter;
import com.albevo.vesta.user.mvp.presenter.UserMessagePresenter;
import com.albevo.vesta.user.mvp.presenter.UserNewsPresenter;
import com.albevo.vesta.user.mvp.presenter.UserRecipeContentPresenter;
import com.albevo.vesta.user.mvp.presenter.UserRecipeFavouritePresenter;
import com.albevo.vesta.user.mvp.presenter.UserSignInPresenter;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Each presenter against the backend stand-in, with the view its caller hands in. */
public class PresenterTest extends AppTest {

    /** Calls the views got: method name -> arguments. */
    private final Map<String, Object[]> calls = new HashMap<>();

    /** A view that records every call. */
    @SuppressWarnings("unchecked")
    <T> T view(Class<T> type) {
        // Each interface call stores its arguments under the method name and returns null, so this
        // only works for methods returning void or an object; a primitive return type would fail
        // on the null. A call with no arguments is stored as an empty array, so got can tell it
        // apart from no call.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.put(m.getName(), a == null ? new Object[0] : a);
            return null;
        });
    }

    /** Waits for the view's method to be called; returns its first argument. */
    @SuppressWarnings("unchecked")
    <T> T got(String method) throws InterruptedException {
        // Waits until the name appears, then removes it, so the next got of the same name needs a
        // fresh call. If the wait ends without the call, remove gives null and the message lists
        // the calls that did come.
        waitUntil(() -> calls.containsKey(method));
        Object[] args = calls.remove(method);
        assertNotNull(method + " not called; got " + calls.keySet(), args);
        // A callback with no arguments gives null; otherwise its first argument is cast to
        // whatever the caller assigns it to, such as User or a List.
        return args.length == 0 ? null : (T) args[0];
    }

    /**
     * Arguments alternate key and value, so form("UserId", "7") maps UserId to "7"; an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static byte[] read(String path) throws Exception {
        // Reads a path straight from the backend, bypassing the presenters, so the bytes can be
        // compared with what was uploaded.
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private User newUser() throws InterruptedException {
        User user = new User();
        // nanoTime makes each name unique, so repeated runs against the same backend do not clash;
        // the name also serves as the email.
        user.setName("cook" + System.nanoTime() + "@example.com");
        user.setEmail(user.getName());
        new UserSignInPresenter(view(IUserSignInView.class)).updateUser(user);
        // The user handed to handleUser carries the ID the backend assigned.
        return got("handleUser");
    }

    @Test
    public void userIsSavedReadAndUpdated() throws Exception {
        User saved = newUser();
        assertTrue(saved.getID() > 0);

        UserLoginPresenter login = new UserLoginPresenter(view(IUserLoginView.class));
        login.getUserInfo(saved.getName());
        User read = got("handleUserInfo");
        assertEquals(saved.getID(), read.getID());
        // getUserInfo looks the user up by name, and since newUser set name and email alike, the
        // returned email equals that name.
        assertEquals(saved.getName(), read.getEmail());

        read.setAlias("Sous Chef");
        login.updateUser(read);
        // An update through this presenter first calls hideDialg, then reports the user again
        // through handleUserInfo.
        got("hideDialg");
        assertEquals("Sous Chef", this.<User>got("handleUserInfo").getAlias());

        read.setAddress("Oslo");
        // Sending a null alias through UserMessagePresenter leaves the stored alias unchanged;
        // only the address changes.
        read.setAlias(null);
        new UserMessagePresenter(view(IUserMessageView.class)).updateUser(read);
        got("hideDialog");
        User updated = got("handleUserInfo");
        assertEquals("Oslo", updated.getAddress());
        assertEquals("Sous Chef", updated.getAlias());
    }

    @Test
    public void imagesAreUploadedAndAvatarCopied() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        // Uses an image already on the backend as the picked file, so each returned path can be
        // checked byte for byte.
        byte[] bytes = read("/upload/2.png");
        Files.write(file.toPath(), bytes);

        new UserMessagePresenter(view(IUserMessageView.class)).upDateAvatar(file);
        String avatar = got("handleAvatat");
        assertArrayEquals(bytes, read(avatar));

        new CreateRecipePresenter(view(ICreateRecipeView.class)).uploadRecipeImage(file);
        String image = got("handleRecipeImage");
        assertArrayEquals(bytes, read(image));

        // A remote avatar is downloaded, then uploaded as the user's own picture.
        new UserLoginPresenter(view(IUserLoginView.class)).downAvatar(backend.baseUrl() + "/upload/3.png");
        String copy = got("saveUser");
        // The copy must be stored under /upload/ with a new name, not at the source path.
        assertTrue(copy, copy.startsWith("/upload/") && !copy.equals("/upload/3.png"));
        assertTrue(read(copy).length > 0);
    }

    @Test
    public void recipeIsPublishedThenFound() throws Exception {
        String userId = "" + newUser().getID();
        String name = "Brisket " + System.nanoTime();
        new CreateRecipePresenter(view(ICreateRecipeView.class)).publishRecipe(form("UserId", userId,
                "Name", name, "RecipeTypeId", "1", "HeatTemp", "68", "HeatTime", "2000", "TagString", "Beef,Slow"));
        got("hideDialog");
        // handleCreateRecipe gives the new ID as a String while results give an int, hence the ""
        // + conversions below.
        String id = got("handleCreateRecipe");

        new SearchRecipePresenter(view(IRecipeSearchView.class)).searchRecipeData(form("Name", name, "isActive", "true"));
        List<RecipesContent> found = got("handleResult");
        // The timestamped name matches only this recipe, so the search returns exactly one result.
        assertEquals(1, found.size());
        assertEquals(id, "" + found.get(0).getID());
        assertEquals("68", found.get(0).getHeatTemp());

        new RecipeContentPresenter(view(IRecipeContentView.class)).getRecipeContent(id);
        RecipeDetail detail = got("handleRecipeResult");
        assertEquals(name, detail.getName());
        // TagString "Beef,Slow" comes back split into the list [Beef, Slow].
        assertEquals(Arrays.asList("Beef", "Slow"), detail.getTags());

        new UserRecipeContentPresenter(view(IUserContentView.class)).getRecipeList(userId);
        List<RecipeDetail> mine = got("handleRecipeList");
        assertEquals(1, mine.size());
        assertEquals("2000", mine.get(0).getHeatTime());

        // The device screen's list: first page also saved; type 2 (pork) does not hold it.
        new RecipesContentPresenter(view(IRecipesContentView.class)).getRecipesData(name, "1,2", true, 1, 10);
        assertEquals(id, "" + this.<List<RecipesContent>>got("handleRefreshRecipeData").get(0).getID());
        assertEquals(1, this.<List<RecipesContent>>got("saveResult").size());
        new RecipesContentPresenter(view(IRecipesContentView.class)).getRecipesData(name, "2", true, 1, 10);
        assertTrue(this.<List<RecipesContent>>got("handleRefreshRecipeData").isEmpty());
    }

    @Test
    public void commentIsPostedThenListed() throws Exception {
        String text = "Juicy at 68, " + System.nanoTime();
        new RecipeContentPresenter(view(IRecipeContentView.class))
                .postComment(form("UserId", "2", "RecipeId", "3", "Comments", text));
        got("hideDialog");
        NotAuditedComment saved = got("handleComment");
        assertEquals(text, saved.getComments());
        // RecipeId comes back as an int although it was sent as the string "3".
        assertEquals(3, saved.getRecipeId());

        new CommentPresenter(view(ICommentView.class)).getCommentData("3");
        List<CommentContent> list = got("handleCommentData");
        assertEquals(text, list.get(0).getComments());
        assertEquals("Home Cook", list.get(0).getAlias());
    }

    @Test
    public void optionsAreSetThenListed() throws Exception {
        User user = newUser();
        String id = "" + user.getID();
        RecipeContentPresenter recipe = new RecipeContentPresenter(view(IRecipeContentView.class));
        // Optiontype 2 on recipe 4 is what getRecipeisGreat returns; handleOptionResult reports 1
        // for the set.
        recipe.optionRecipe(form("UserId", id, "RecipeId", "4", "Optiontype", "2"));
        assertEquals(1, (int) got("handleOptionResult"));
        recipe.getRecipeisGreat(id);
        assertEquals(Collections.singletonList(4), got("handleRecipeGreate"));

        UserRecipeFavouritePresenter favourite = new UserRecipeFavouritePresenter(view(IUserRecipeFavouriteView.class));
        // A second presenter writes for the same user and the first one reads it back, so the
        // state is held by the backend, not by a presenter.
        favourite.optionRecipe(form("UserId", id, "RecipeId", "5", "Optiontype", "3"));
        got("handleOptionResult");
        recipe.getRecipeisLike(id);
        assertEquals(Collections.singletonList(5), got("handleRecipeLike"));
        // With Optiontype 3, getRecipeList, getRecipeisLike and getRecipeLikeArray all return
        // recipe 5.
        favourite.getRecipeList(form("UserId", id, "Optiontype", "3", "pageIndex", "1", "pageSize", "10"));
        List<RecipeDetail> liked = got("handleRecipeList");
        assertEquals("Glazed carrots", liked.get(0).getName());
        new RecipesContentPresenter(view(IRecipesContentView.class)).getRecipeLikeArray(user.getID(), "3");
        assertEquals(Collections.singletonList(5), got("handleRecipeListList"));
    }

    @Test
    public void newsAndRecipeTypesAreFiltered() throws Exception {
        new UserNewsPresenter(view(IUserNewsView.class)).getNews("1");
        List<News> news = got("handleNews");
        // News for "1" arrive with IDs 3, 2, 1, highest first.
        assertEquals(Arrays.asList(3, 2, 1), news.stream().map(News::getID).collect(Collectors.toList()));

        new CreateRecipePresenter(view(ICreateRecipeView.class)).getRecipeTag();
        // getRecipeTag returns all seven types; the filter list returns six, leaving Desserts out.
        assertEquals(7, this.<List<FilterContent>>got("handleRecipeTag").size());
        new FilterActivityPresenter(view(IFilterRecipeView.class)).getFilterItems();
        got("hideProgress");
        List<FilterContent> active = got("handleFilter");
        assertEquals(6, active.size());
        assertTrue(active.stream().noneMatch(t -> t.getName().equals("Desserts")));
    }

    @Test
    public void badRequestsReachTheViews() throws Exception {
        // 404: no such image; a failed download also closes the dialog.
        new UserLoginPresenter(view(IUserLoginView.class)).downAvatar(backend.baseUrl() + "/upload/none.png");
        // A missing image gives a 404: downAvatar calls hideDialg, then handleError with the
        // response_data_wrong text.
        got("hideDialg");
        assertEquals(app.getString(R.string.toast_response_data_wrong), got("handleError"));

        // 403: another user's recipe.
        new CreateRecipePresenter(view(ICreateRecipeView.class))
                .publishRecipe(form("ID", "1", "UserId", "2", "Name", "Not mine", "RecipeTypeId", "1"));
        got("hideDialog");
        String error = got("handleError");
        assertTrue(error, error.startsWith(app.getString(R.string.toast_response_access_wrong)));
    }
}
