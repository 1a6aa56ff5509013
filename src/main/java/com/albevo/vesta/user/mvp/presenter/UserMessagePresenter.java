/*
 * Handles the profile-editing screen's two server calls: saving the edited user to SaveGizUser and
 * uploading a new avatar image file. URLs are built from MessageCenter's base URL, and results
 * reach the IUserMessageView asynchronously. Uploading the avatar and saving the user are
 * independent calls. Nothing here links the returned avatar path to the User that updateUser
 * sends.
 */
package com.albevo.vesta.user.mvp.presenter;

import com.albevo.vesta.MessageCenter;
import com.albevo.vesta.MyApplication;
import com.albevo.vesta.entity.BaseResult;
import com.albevo.vesta.entity.User;
import com.albevo.vesta.http.HttpCallBack;
import com.albevo.vesta.http.HttpClient;
import com.albevo.vesta.user.mvp.IUserMessageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserMessagePresenter {

    private IUserMessageView mView;

    public UserMessagePresenter(IUserMessageView view) {
        this.mView = view;
    }

    /**
     * Sends every User field as a string form value, using the same field set the login and
     * sign-in presenters send. Both callbacks hide the dialog first.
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
                mView.hideDialog();
                mView.handleUserInfo(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });
    }

    /**
     * Uploads the file with type 2. On success, the server's string result goes to handleAvatat
     * without the dialog being hidden. On failure, the dialog is hidden and the error is reported.
     */
    public void upDateAvatar(File file) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/uploadimage";
        Map<String, String> paramer = new HashMap<>();
        paramer.put("type", "2");
        HttpClient.getInstance().uploadFile(url, paramer, file, new HttpCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> data) {
                mView.handleAvatat(data.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideDialog();
                mView.handleError(error);
            }
        });

    }
}
