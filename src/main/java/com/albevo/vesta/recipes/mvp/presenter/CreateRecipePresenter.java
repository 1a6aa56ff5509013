/*
 * Drives recipe creation for an ICreateRecipeView by uploading a recipe image, saving the finished
 * recipe and loading the tag list. Each method builds its endpoint from the MessageCenter base
 * URL, sends one request through the shared HttpClient and routes the response data or error back
 * to the view. The methods share no state beyond the view.
 */
package com.albevo.vesta.recipes.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.FilterContent;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.recipes.mvp.ICreateRecipeView;
import com.albevo.vesta.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建菜谱 Presenter
 *
 */
public class CreateRecipePresenter {

    private ICreateRecipeView mView;

    public CreateRecipePresenter(ICreateRecipeView view){
        this.mView = view;
    }

    public void uploadRecipeImage(File file){
        //  上传菜谱图片
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/uploadimage";
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");

        // uploadFile sends the params map, here only type 1, together with the file; the data
        // string of the response goes to handleRecipeImage.
        HttpClient.getInstance().uploadFile(URL, params, file, new HttpCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                mView.handleRecipeImage(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }

    public void publishRecipe(Map<String, String> params){

        //  上传菜谱
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/SaveRecipe";

        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                // The dialog is hidden in both outcomes; the other two methods of this class never
                // touch it.
                mView.hideDialog();
                Logger.d("Logger_DEBUG", "createRecipeId===" + result.getData());
                mView.handleCreateRecipe(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                // Here the error code is appended to the message, so the message "timeout" with
                // code 500 reaches the view as "timeout500"; the other methods pass the message
                // alone.
                mView.handleError(error+code);
            }
        });
    }

    public void getRecipeTag(){
        //  获取菜谱的标签列表
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetRecipeTypeList";

        // Passing null as the parameter map posts the tag request with no fields, unlike
        // FilterActivityPresenter, which asks the same endpoint with Name and isActive.
        HttpClient.getInstance().post(URL, null, new HttpCallBack<BaseResult<List<FilterContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<FilterContent>> result) {
                mView.handleRecipeTag(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
