/*
 * Registers the app ID with the WeChat SDK each time a broadcast reaches this receiver, so WeChat
 * can route calls back to the app.
 */
package com.brisatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @ClassName: AppRegister
 * @Description: 微信运行时用于注册
 * @category util 
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
