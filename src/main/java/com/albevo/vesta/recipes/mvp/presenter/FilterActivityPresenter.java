/*
 * Loads the filter tags for the recipe search screen: getFilterItems posts to the recipe type list
 * endpoint and passes the tag list, or the error message and code, to the IFilterRecipeView,
 * hiding its progress indicator first in both cases.
 */
package com.albevo.vesta.recipes.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.FilterContent;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.recipes.mvp.IFilterRecipeView;
import com.albevo.vesta.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索菜谱：筛选界面
 * 获取筛选标签数据
 *
 */
public class FilterActivityPresenter {
    public static final String TAG = FilterActivityPresenter.class.getSimpleName();

    private IFilterRecipeView mView;

    public FilterActivityPresenter(IFilterRecipeView view){
        mView = view;
    }

    public void getFilterItems(){
        String URL = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetRecipeTypeList";

        Map<String, String> params = new HashMap<>();
        // Name is put with a null value rather than left out, so the key is present in the map;
        // isActive is sent as the text "true".
        params.put("Name", null);
        params.put("isActive", "true");
        HttpClient.getInstance().post(URL, params, new HttpCallBack<BaseResult<List<FilterContent>>>() {
            @Override
            public void onSuccess(BaseResult<List<FilterContent>> result) {
                Logger.d(TAG, result.toString());
                // Progress is hidden before the data is handed over, so handleFilter runs with the
                // indicator already gone.
                mView.hideProgress();
                mView.handleFilter(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideProgress();
                mView.handleError(error, code);
            }
        });
    }
}
