/*
 * Callbacks UserMessagePresenter uses to dismiss the dialog and deliver a saved user, an uploaded
 * avatar path or an error.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.User;

public interface IUserMessageView {

    void showDialog();

    void hideDialog();

    void updateUser();

    void handleUserInfo(User user);

    void handleAvatat(String path);

    void handleError(String message);

}
