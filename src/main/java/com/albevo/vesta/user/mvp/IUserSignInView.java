/*
 * Callbacks UserSignInPresenter uses to return the saved user or an error message.
 */
package com.albevo.vesta.user.mvp;

import com.albevo.vesta.entity.User;

public interface IUserSignInView {

    void uploadUser();

    void handleUser(User user);

    void handleError(String message);
}
