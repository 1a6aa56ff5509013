/*
 * Declares recipe-view callbacks: two data requests, handlers for saved or refreshed
 * RecipesContent lists and for an integer list, and an error callback with a message and a code.
 */
package com.albevo.vesta.device.mvp.view;

import com.albevo.vesta.entity.RecipesContent;

import java.util.List;

public interface IRecipesContentView
{
    void getRecipeData();

    void saveResult(List<RecipesContent> recipes);

    void loadMoreRecipeData();

    void handleRefreshRecipeData(List<RecipesContent> recipes);

    void handleRecipeListList(List<Integer> recipes);

    void handleError(String errorMessage, int errorCode);
}
