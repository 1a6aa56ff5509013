/*
 * Serves the favourite-recipe screen with two server calls: listing recipes via
 * GetOptionRecipeList and applying a recipe option via OptionRecipe. The caller builds the form
 * map for each call, so the field names are chosen by the view, not here. Both paths hide the
 * view's dialog before reporting the outcome.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.RecipeDetail;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserRecipeFavouriteView;

import java.util.List;
import java.util.Map;

public class UserRecipeFavouritePresenter  {

    private  IUserRecipeFavouriteView mView;

    public UserRecipeFavouritePresenter(IUserRecipeFavouriteView view){
        this.mView=view;
    }

    /**
     * The map is posted as-is, so the caller decides the paging and filter fields.
     */
    public  void getRecipeList(Map< String, String >  map){
        String url= MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl()+"/api/GetOptionRecipeList";
        HttpClient.getInstance().post(url, map, new HttpCallBack<BaseResult<List<RecipeDetail>>>() {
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

    /**
     * The Integer in the server result is not read. Success only triggers handleOptionResult, and
     * any refresh of the list is left to the view.
     */
    public  void optionRecipe(Map<String, String> map){
        String url=MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl()+"/api/OptionRecipe";
        HttpClient.getInstance().post(url, map, new HttpCallBack<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> data) {
                mView.hideDialog();
                mView.handleOptionResult();
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
