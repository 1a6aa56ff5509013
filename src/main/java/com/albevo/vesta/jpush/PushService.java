package com.albevo.vesta.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * JPush极光推送的服务
 */
public class PushService extends JCommonService {
}
