/*
 * Callbacks UserRecipeFavouritePresenter uses to dismiss the dialog and then deliver a recipe
 * list, signal a finished recipe option, or report an error.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.RecipeDetail;

import java.util.List;

public interface IUserRecipeFavouriteView {

    void hideDialog();

    void showDialog(String title);

    void handleError(String message);

    void handleRecipeList(List<RecipeDetail> data);

    void handleOptionResult();

    void getRecipeList();

}
