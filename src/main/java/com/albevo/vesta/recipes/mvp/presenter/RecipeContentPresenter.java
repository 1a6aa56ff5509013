/*
 * Backs the recipe detail screen by loading one recipe, sending option actions, posting a comment
 * and fetching which recipes a user has acted on. Every method builds its endpoint from the
 * MessageCenter base URL, makes one HttpClient post and forwards the response data to a matching
 * handler on the IRecipeContentView, with failures going to handleError as the message only. The
 * two GetUserOptionRecipeArry queries differ only in the Optiontype they send and the handler they
 * feed, so a screen that wants both lists issues both calls.
 */
package com.albevo.vesta.recipes.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.NotAuditedComment;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.recipes.mvp.IRecipeContentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取菜谱内容Presenter
 */
public class RecipeContentPresenter {

    private IRecipeContentView mView;

    public RecipeContentPresenter(IRecipeContentView contentView){
        this.mView = contentView;
    }

    public void getRecipeContent(String recipeID){
        //  获取制定菜谱信息
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/getapp_recipe";

        // The recipe ID goes under the key ID, unlike the comment list request, which uses
        // RecipeId.
        HttpClient.getInstance().post(URL, "ID", recipeID, new HttpCallBack<BaseResult<RecipeDetail>>() {
            @Override
            public void onSuccess(BaseResult<RecipeDetail> result) {
                mView.handleRecipeResult(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    public void optionRecipe(Map<String, String> params){
        //  提交菜谱点赞点框数据
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/OptionRecipe";

        // The caller builds the whole parameter map; the response carries a single Integer that is
        // passed straight to handleOptionResult.
        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> result) {
                mView.handleOptionResult(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    public void postComment(Map<String, String> params){
        //  提交用户评论
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/SaveRecipeComminfo";

        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<NotAuditedComment>>() {
            @Override
            public void onSuccess(BaseResult<NotAuditedComment> result) {
                // The dialog is hidden in both outcomes; this is the only method here that touches
                // it.
                mView.hideDialog();
                NotAuditedComment recipeCommentResult = result.getData();
                mView.handleComment(recipeCommentResult);
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }

    public void getRecipeisLike(String userid){
        //  根据点赞/点框信息，获取针对指定菜谱的数据
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserOptionRecipeArry";

        Map<String, String> params = new HashMap<>();
        params.put("UserId", userid);
        // Optiontype 3 selects the list fed to handleRecipeLike, while getRecipeisGreat sends 2
        // for handleRecipeGreate; the Integer list in the response is passed on unchanged.
        params.put("Optiontype", "3");

        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(BaseResult<List<Integer>> result) {
                mView.handleRecipeLike(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    /**
     * Same request as getRecipeisLike apart from Optiontype 2 and the handler, and the two calls
     * share no state, so they can run in either order.
     */
    public void getRecipeisGreat(String userId){
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetUserOptionRecipeArry";

        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("Optiontype", "2");

        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<List<Integer>>>() {
            @Override
            public void onSuccess(BaseResult<List<Integer>> result) {
                mView.handleRecipeGreate(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
