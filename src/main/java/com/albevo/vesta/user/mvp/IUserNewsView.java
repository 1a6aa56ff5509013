/*
 * Callbacks UserNewsPresenter uses to dismiss the dialog and then deliver a news list or an error.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.News;

import java.util.List;

public interface IUserNewsView {

    void hideDialog();

    void handleError(String message);

    void handleNews(List<News> data);

    void getNewsList();

}
