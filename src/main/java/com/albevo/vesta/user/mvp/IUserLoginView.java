/*
 * Callbacks the login screen implements; UserLoginPresenter uses them to report the fetched user,
 * errors, dialog dismissal and the uploaded image URL.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.User;

public interface IUserLoginView {

    void getUserInfo(String userName);

    void handleUserInfo(User user);

    void handleError(String message);

    void hideDialg();

    void saveUser(String imageUrl);
}
