/*
 * Adds GizWifiSDK user-account support on top of the base activity through one listener that
 * relays login, registration, password, channel, cloud-service, user-info and event callbacks to
 * protected hooks, all empty here. The listener is handed to the SDK's shared instance each time
 * the activity resumes. A login callback also stores the returned token and uid in DataManager,
 * after the hook has run. Back presses go to AppManager, and the home item finishes the activity
 * before the base menu handling runs.
 */
package com.albevo.vesta.base;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.vesta.AppManager;
import com.albevo.vesta.device.mvp.presenter.DataManager;

import java.util.concurrent.ConcurrentHashMap;

public class YJGosUserBaseActivity extends YJGosBaseActivity {

    /**
     * Each override calls the enclosing activity's method of the same name, so subclasses react by
     * overriding those hooks rather than replacing the listener.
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
            // The hook runs before DataManager is updated, so during didUserLogin DataManager
            // still holds the earlier token and uid; both are stored whatever result reports.
            YJGosUserBaseActivity.this.didUserLogin(result, uid, token);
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
            YJGosUserBaseActivity.this.didRegisterUser(result, uid, token);

        }

        // 修改密码等相关回调

        /**
         * 使用验证码请求重置密码回调
         *
         * @param error 错误码
         */
        @Override
        public void didChangeUserPassword(GizWifiErrorCode error) {
            YJGosUserBaseActivity.this.didChangeUserPassword(error);
        }

        /**
         * 手机获取消息推送服务 ChannelID 绑定回调
         *
         * @param error 错误码
         */
        @Override
        public void didChannelIDBind(GizWifiErrorCode error) {
            YJGosUserBaseActivity.this.didChannelIDBind(error);
        }

        /**
         * 手机模糊解绑定 ChannelID 回调
         *
         * @param error 错误码
         */
        @Override
        public void didChannelIDUnBind(GizWifiErrorCode error) {
           YJGosUserBaseActivity.this.didChannelIDUnBind(error);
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
            YJGosUserBaseActivity.this.didGetCurrentCloudService(result, mapCloudEndPointList);
        }

        @Override
        public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
            YJGosUserBaseActivity.this.didGetUserInfo(result, userInfo);

        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            // The listener's inherited handling runs first, then the hook.
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            YJGosUserBaseActivity.this.didNotifyEvent(eventType,eventSource,eventID,eventMessage);
        }
    };
    private long exitTime=0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same as the base version: back is consumed and handed to AppManager.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            AppManager.getAppManager().finishActivity();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, not done once in onCreate, so it is renewed
        // whenever this screen returns to the foreground.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler then also runs, and it returns true for every item.
        if (item.getItemId() == android.R.id.home){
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
