/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent hand each incoming intent to
 * the IWXAPI, which calls onReq for requests from WeChat or onResp for results of messages this
 * app sent. Requests either open LoadingActivity or forward shared file data to
 * CurriculumClipAcitivity, and responses are shown as a bottom alert. Each handled request and
 * every response finishes the activity afterwards.
 */
package cn.edu.dalmetix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.devspark.appmsg.AppMsg;
import com.brisatia.LoadingActivity;
import com.brisatia.more.CurriculumClipAcitivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * @ClassName: WXEntryActivity
 * @Description: 进行微信通讯
 * @category  额外搜集信息present层
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 微信API */
	private IWXAPI api;
	
	@Override
	public void onReq(BaseReq req) {

		// Only request types 3 and 4 are acted on; any other type falls to default, and the
		// activity is not finished.
		switch (req.getType()) {
		// 微信请求获取消息
		case 3:
			goToGetMsg();
			break;
		// 微信请求显示消息
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: goToGetMsg
	 * @Description: 跳转到LoadingActivity页面
	 */
	private void goToGetMsg() {
		Intent intent = new Intent();
		intent.setClass(this, LoadingActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * @Title: goToShowMsg
	 * @Description: 收到分享内容进行处理
	 * @param showReq
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		
		WXMediaMessage wxMsg = showReq.message;
		System.out.println(wxMsg.title + wxMsg.description);
		
		// The media object is cast directly to WXAppExtendObject, whose fileData bytes carry the
		// shared content.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		System.out.println(obj.extInfo);
		//当获取到内容时作出相应处理
		if(obj.fileData != null && obj.fileData.length>0){
			Intent intent = new Intent();
			intent.setClass(this, CurriculumClipAcitivity.class);
			// The bytes are turned into text with the platform default charset and passed under
			// the key "content".
			intent.putExtra("content", new String(obj.fileData));
			startActivity(intent);
		}
		else{
			//appMsg处理
			AppMsg appMsg = AppMsg.makeText(this, "接收到的内容已损坏", AppMsg.STYLE_ALERT);
			appMsg.setDuration(3000);
			appMsg.setLayoutGravity(Gravity.BOTTOM);
			appMsg.show();
		}
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		String errorLog;
		// Any error code other than the three listed gets the generic unknown-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			errorLog = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			errorLog = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			errorLog = "发送成功";
			break;
		default:
			errorLog = "发送未知错误";
			break;
		}
		
		//處理返回訊息
		AppMsg appMsg = AppMsg.makeText(WXEntryActivity.this, errorLog, AppMsg.STYLE_ALERT);
		appMsg.setDuration(3000);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.show();
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//建立微信註冊物件
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent parses the intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so later getIntent calls return the newest intent
		// rather than the one that created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

}
