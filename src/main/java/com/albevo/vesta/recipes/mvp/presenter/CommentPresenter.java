/*
 * Fetches the comment list for one recipe and hands it to the view: getCommentData builds the
 * endpoint from the base URL held by MessageCenter, posts the recipe ID, and the callback passes
 * either the returned list or the error text to the ICommentView given at construction.
 */
package com.albevo.vesta.recipes.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.CommentContent;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.recipes.mvp.ICommentView;

import java.util.List;

/**
 * 获取菜谱评论Presenter
 *
 */
public class CommentPresenter {
    private ICommentView mView;

    public CommentPresenter(ICommentView view){
        this.mView = view;
    }

    public void getCommentData(String recipeID){
        //  获取评论列表
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetRecipeComminfoLists";

        // The single-pair post overload sends the ID under the key RecipeId; the error code is
        // dropped and only the message reaches the view.
        HttpClient.getInstance().post(URL, "RecipeId", recipeID, new HttpCallBack<BaseResult<List<CommentContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<CommentContent>> result) {
                mView.handleCommentData(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
