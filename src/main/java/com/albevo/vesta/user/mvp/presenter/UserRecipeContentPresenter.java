/*
 * Loads the recipes belonging to one user from GetUserRecipeList and delivers them to an
 * IUserContentView. The view's dialog is hidden on success or failure.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserContentView;

import java.util.List;

public class UserRecipeContentPresenter  {

    private IUserContentView  mView;
    public UserRecipeContentPresenter(IUserContentView view){
       mView=view;
    }

    /**
     * Posts the single field UserId. The list inside the BaseResult envelope is passed through
     * unchanged, so an empty result reaches handleRecipeList as given.
     */
    public  void getRecipeList(String userId){
        String url= MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl()+"/api/GetUserRecipeList";
        HttpClient.getInstance().post(url, "UserId", userId, new HttpCallBack<BaseResult<List<RecipeDetail>>>() {
            @Override
            public void onSuccess(BaseResult<List<RecipeDetail>> data) {
                mView.hideDialog();
                mView.handleRecipeList(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
