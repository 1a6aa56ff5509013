/*
 * Runs a recipe search: searchRecipeData posts the caller's filter parameters to the recipe list
 * endpoint and, on either outcome, hides the view's dialog before handing over the recipe list or
 * the error message and code.
 */
package com.albevo.vesta.recipes.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.RecipesContent;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.recipes.mvp.IRecipeSearchView;
import com.albevo.vesta.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 搜索菜谱
 *
 */
public class SearchRecipePresenter {
    private IRecipeSearchView mView;

    public SearchRecipePresenter(IRecipeSearchView view){
        mView = view;
    }

    public void searchRecipeData(Map<String, String> params){
        //搜寻菜谱
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetRecipeLists";

        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<List<RecipesContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<RecipesContent>> result) {
                // Only the result flag is logged; the view receives getData() whatever that flag
                // holds.
                Logger.d("Presneter", "result===" +result.isResult());
                mView.hideDialog();
                mView.handleResult(result.getData());              //  回调处理结果
            }

            @Override
            public void onError(String error, int code) {
                Logger.d("Logger_DEBUG", "result===" + error);
                mView.hideDialog();
                // Unlike most of the recipe presenters, the search view receives the error code as
                // well as the message.
                mView.handleError(error, code);
            }
        });
    }
}
