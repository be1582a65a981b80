// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), with the API it makes playing WeChat.
// Intents between WeChat and the app carry these extras (constants below); handleIntent reads:
//   EXTRA_COMMAND_TYPE "wx_command_type"  int     2 = SendMessageToWX response, 3 = GetMessageFromWX
//                                                  request, 4 = ShowMessageFromWX request; none (or another
//                                                  value) -> handleIntent returns false and calls nothing
//   EXTRA_TRANSACTION  "wx_transaction"   String  the transaction (requests and responses)
//   EXTRA_ERR_CODE     "wx_err_code"      int     type 2 only, BaseResp.ErrCode (missing = ERR_OK)
//   EXTRA_TITLE        "wx_title"         String  type 4: message title
//   EXTRA_DESCRIPTION  "wx_description"   String  type 4: message description
//   EXTRA_EXT_INFO     "wx_ext_info"      String  type 4: WXAppExtendObject.extInfo
//   EXTRA_FILE_DATA    "wx_file_data"     byte[]  type 4: WXAppExtendObject.fileData
// sendReq answers as WeChat does after a send: it starts <context package>.wxapi.WXEntryActivity with
// command type 2, ERR_OK and the request's transaction.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {

	public static final String EXTRA_COMMAND_TYPE = "wx_command_type";
	public static final String EXTRA_TRANSACTION = "wx_transaction";
	public static final String EXTRA_ERR_CODE = "wx_err_code";
	public static final String EXTRA_TITLE = "wx_title";
	public static final String EXTRA_DESCRIPTION = "wx_description";
	public static final String EXTRA_EXT_INFO = "wx_ext_info";
	public static final String EXTRA_FILE_DATA = "wx_file_data";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/** checkSignature is accepted and ignored: there is no WeChat app whose signature to check. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only a message send is answered; one without a message is refused, as WeChat does.
			if (!(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message == null)
				return false;
			String pkg = context.getPackageName();
			Intent answer = new Intent();
			answer.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
			answer.putExtra(EXTRA_COMMAND_TYPE, 2);
			answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity))
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE))
				return false;
			String transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
			case 2:
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = transaction;
				handler.onResp(resp);
				return true;
			case 3:
				GetMessageFromWX.Req get = new GetMessageFromWX.Req();
				get.transaction = transaction;
				handler.onReq(get);
				return true;
			case 4:
				WXAppExtendObject obj = new WXAppExtendObject();
				obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
				obj.fileData = intent.getByteArrayExtra(EXTRA_FILE_DATA);
				ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
				show.transaction = transaction;
				show.message = new WXMediaMessage();
				show.message.title = intent.getStringExtra(EXTRA_TITLE);
				show.message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
				show.message.mediaObject = obj;
				handler.onReq(show);
				return true;
			default:
				return false;
			}
		}
	}
}
