/*
 * Fetches the first page of active news messages for one user from GetMessageLists and hands them
 * to the IUserNewsView. The view's dialog is hidden whether the request succeeds or fails.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.News;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserNewsView;

import java.util.HashMap;
import java.util.List;

public class UserNewsPresenter {

    private IUserNewsView mView;

    public UserNewsPresenter(IUserNewsView view) {
        this.mView = view;
    }

    /**
     * Builds a fixed query: channel 1, active only, page 1 with 12 items, and Title put as null.
     * Only UserId varies per call, so this method only ever requests the first page.
     */
    public void getNews(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserId", userId);
        map.put("Title", null);
        map.put("ChannelId", "1");
        map.put("IsActive", "true");
        map.put("pageIndex", "1");
        map.put("pageSize", "12");
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetMessageLists";
        HttpClient.getInstance().post(url, map, new HttpCallBack<BaseResult<List<News>>>() {
            @Override
            public void onSuccess(BaseResult<List<News>> data) {
                mView.hideDialog();
                mView.handleNews(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }
}
