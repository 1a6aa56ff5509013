/*
 * Fetches recipe data for a view by posting form parameters to two endpoints under the base URL
 * from MessageCenter. Each result or error is handed back to the IRecipesContentView. Both calls
 * are asynchronous: results reach the view in the HttpCallBack callbacks, and errors go to
 * handleError with their message and code.
 */
package com.albevo.vesta.device.mvp.presenter;

import android.text.TextUtils;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.device.mvp.view.IRecipesContentView;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.RecipesContent;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.util.JsonUtil;
import com.albevo.vesta.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipesContentPresenter {

    private IRecipesContentView mView;

    public RecipesContentPresenter(IRecipesContentView _view) {
        mView = _view;
    }

    public void getRecipesData(String name, String recipeId, boolean isAcive, final int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // Name is left out when it is empty, while RecipeTypeIds is always sent, as an empty
        // string when no id is given. The numbers and the flag are sent as strings, so true
        // becomes "true" and page 2 becomes "2".
        if (!TextUtils.isEmpty(name)) {
            params.put("Name", name);
        }
        params.put("isActive", "" + isAcive);
        if (!TextUtils.isEmpty(recipeId)) {
            params.put("RecipeTypeIds", recipeId);
        } else {
            params.put("RecipeTypeIds", "");
        }
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        HttpClient.getInstance().post(MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetRecipeLists", params, new HttpCallBack<BaseResult<List<RecipesContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<RecipesContent>> result) {
                Logger.d("Presneter", "result===" + result.isResult() + "data===" + JsonUtil.getInstance().toJson(result.getData()));
                mView.handleRefreshRecipeData(result.getData());
                // Every page refreshes the view, but only page 1 is passed to saveResult, so the
                // saved copy is always the first page.
                if (pageIndex == 1) {
                    mView.saveResult(result.getData());
                }

            }

            @Override
            public void onError(String error, int code) {
                Logger.d("Logger_DEBUG", "result===" + error);
                mView.handleError(error, code);
            }
        });
    }

    /**
     * Posts the user id and option type, then passes the returned list of integers to the view.
     */
    public void getRecipeLikeArray(int userId, String optionType) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", "" + userId);
        params.put("Optiontype", optionType);
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserOptionRecipeArry";
        HttpClient.getInstance().post(url, params, new HttpCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(BaseResult<List<Integer>> result) {
                mView.handleRecipeListList(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error, code);
            }
        });

    }
}
