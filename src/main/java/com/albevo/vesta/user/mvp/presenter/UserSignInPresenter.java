/*
 * Saves a user record during sign-in by posting its fields to SaveGizUser and returning the
 * server's copy of the user to the IUserSignInView.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserSignInView;

import java.util.HashMap;
import java.util.Map;

public class UserSignInPresenter {

    private IUserSignInView mView;

    public UserSignInPresenter(IUserSignInView view) {
        mView = view;
    }

    /**
     * Builds the same twelve-field form as the other presenters' updateUser methods, converting
     * values that are not Strings by appending an empty string. Unlike those methods, neither
     * callback touches a dialog, since IUserSignInView has no dialog methods.
     */
    public void updateUser(User user) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/SaveGizUser";
        Map<String, String> map = new HashMap<>();
        map.put("Name", user.getName());
        map.put("Alias", user.getAlias());
        map.put("CoverPicture", user.getCoverPicture());
        map.put("Gender", user.getGender() + "");
        map.put("Position", user.getPosition() + "");
        map.put("BirthDate", user.getBirthDate());
        map.put("Tel", user.getTel());
        map.put("Email", user.getEmail());
        map.put("Address", user.getAddress());
        map.put("BranchId", user.getBranchId() + "");
        map.put("ID", user.getID() + "");
        map.put("CreateTime", user.getCreateTime());
        HttpClient.getInstance().post(url, map, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> data) {
                // The view receives the User from the response envelope rather than the object
                // that was passed in.
                mView.handleUser(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }
        });
    }
}
