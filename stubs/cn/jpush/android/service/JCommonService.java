// Stand-in for the push client library's JCommonService: the service the app extends and its
// manifest declares. There is no push cloud here, so it offers no binding and does no work.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
