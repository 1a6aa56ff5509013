/*
 * Runs the login screen's server calls: looking up a user by name, copying a remote avatar image
 * to the server's upload endpoint, and saving the user record. Each request URL is the base URL
 * held by MessageCenter plus an /api path. Results come back asynchronously through HttpCallBack
 * to the IUserLoginView kept in mView. downAvatar chains two requests: it first downloads the
 * image to a File, then uploads that file, and passes the returned string to the view's saveUser.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserLoginView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserLoginPresenter {

    private IUserLoginView mView;

    public UserLoginPresenter(IUserLoginView view) {
        this.mView = view;
    }

    /**
     * Posts the single field Name=userName; neither callback hides the dialog, so the view handles
     * that itself.
     */
    public void getUserInfo(String userName) {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String url = baseUrl + "/api/GetGizUser";
        HttpClient.getInstance().post(url, "Name", userName, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> data) {
                // data.getData() unwraps the User from the BaseResult envelope before it goes to
                // the view.
                mView.handleUserInfo(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.handleError(error);
            }


        });
    }

    /**
     * A download failure hides the dialog and reports the error. An upload failure only reports
     * it, so the view decides what happens to the dialog.
     */
    public void downAvatar(String imageUrl) {
        HttpClient.getInstance().down(imageUrl, new HttpCallBack<File>() {
            @Override
            public void onSuccess(File data) {
                if (data != null) {
                    //上传文件
                    String uploadUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/uploadimage";
                    Map<String, String> paras = new HashMap<>();
                    // The upload carries type 2, the same value UserMessagePresenter sends with
                    // its avatar upload.
                    paras.put("type", "2");
                    HttpClient.getInstance().uploadFile(uploadUrl, paras, data, new HttpCallBack<BaseResult<String>>() {
                        @Override
                        public void onSuccess(BaseResult<String> data) {
                            // The server's string result for the upload is passed to saveUser as
                            // the image URL.
                            mView.saveUser(data.getData());
                        }

                        @Override
                        public void onError(String error, int statuseCode) {
                            mView.handleError(error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialg();
                mView.handleError(error);
            }
        });
    }

    /**
     * Flattens the User into string form fields for SaveGizUser. Values that are not Strings are
     * turned into text by appending an empty string, so a gender of 1 is sent as "1". Both
     * outcomes hide the dialog before reporting.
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
                mView.hideDialg();
                mView.handleUserInfo(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialg();
                mView.handleError(error);
            }
        });

    }
}
