/*
 * Callbacks a recipe-list screen implements; UserRecipeContentPresenter calls hideDialog before
 * handing it either the list or an error message.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.RecipeDetail;

import java.util.List;

public interface IUserContentView {

    void showDialog(String title);

    void hideDialog();

    void getRecipeList();

    void handleRecipeList(List<RecipeDetail> recipeDetails);

    void handleError(String message);
}
