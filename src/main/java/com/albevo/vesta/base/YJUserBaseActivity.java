/*
 * Lets activities receive GizWifiSDK user callbacks through protected hooks while keeping all of
 * YJGosBaseActivity's behaviour. A listener created with each activity instance is handed to the
 * SDK's shared instance every time the activity resumes. Every login callback, whatever its
 * result, writes the returned token and uid into DataManager after the didUserLogin hook has run.
 * Unlike YJGosUserBaseActivity, this class does not override onKeyDown, so the back key still
 * reaches AppManager through the base class.
 */
package com.albevo.vesta.base;

import android.view.MenuItem;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.vesta.device.mvp.presenter.DataManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards GizWifiSDK user callbacks to empty protected hooks on top of YJGosBaseActivity.
 * Subclasses override only what they need.
 */
public class YJUserBaseActivity extends YJGosBaseActivity {

    /**
     * One listener belongs to each activity instance, and its overrides only forward to the
     * enclosing activity's hooks.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        // 用户注册、登录回调

        /**
         * 用户登录回调
         *
         * @param result 错误码
         * @param uid    用户标识
         * @param token  用于后续操作用户的身份标识
         */
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // DataManager is written after the hook returns, so the hook still sees the previously
            // stored token and uid.
            YJUserBaseActivity.this.didUserLogin(result, uid, token);
            DataManager.getInstance().setToken(token);
            DataManager.getInstance().setUid(uid);
        }

        /**
         * 用户注册回调
         *
         * @param result 错误码
         * @param uid    用户标识
         * @param token  用于后续操作用户的身份标识
         */

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            YJUserBaseActivity.this.didRegisterUser(result, uid, token);

        }

        // 修改密码等相关回调

        /**
         * 使用验证码请求重置密码回调
         *
         * @param error 错误码
         */
        @Override
        public void didChangeUserPassword(GizWifiErrorCode error) {
            YJUserBaseActivity.this.didChangeUserPassword(error);
        }

        /**
         * 手机获取消息推送服务 ChannelID 绑定回调
         *
         * @param error 错误码
         */
        @Override
        public void didChannelIDBind(GizWifiErrorCode error) {
            YJUserBaseActivity.this.didChannelIDBind(error);
        }

        /**
         * 手机模糊解绑定 ChannelID 回调
         *
         * @param error 错误码
         */
        @Override
        public void didChannelIDUnBind(GizWifiErrorCode error) {
           YJUserBaseActivity.this.didChannelIDUnBind(error);
        }

        /**
         * 获取 APP 云端配置信息回调
         *
         * @param result        错误码
         * @param mapCloudEndPointList   云端服务地址列表
         */
        @Override
        public void didGetCurrentCloudService(GizWifiErrorCode result,
                                              ConcurrentHashMap<String, String> mapCloudEndPointList) {
            YJUserBaseActivity.this.didGetCurrentCloudService(result, mapCloudEndPointList);
        }

        @Override
        public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
            YJUserBaseActivity.this.didGetUserInfo(result, userInfo);

        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            // The listener's inherited handling runs before the hook.
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            YJUserBaseActivity.this.didNotifyEvent(eventType,eventSource,eventID,eventMessage);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, so it is renewed whenever this screen comes
        // back to the foreground.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // After finishing on home, the item still goes to YJGosBaseActivity's handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result,
                                              String token) {

    }

    /**
     * Every hook does nothing by default; a subclass overrides the one it needs and receives the
     * arguments exactly as the SDK listener passed them.
     */
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {

    }

    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {

    }

    protected void didChangeUserPassword(GizWifiErrorCode error) {

    }

    protected void didChannelIDBind(GizWifiErrorCode error) {

    }

    protected void didChannelIDUnBind(GizWifiErrorCode error) {

    }

    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {

    }

    protected void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> mapCloudEndPointList) {

    }

    protected void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {

    }

}
