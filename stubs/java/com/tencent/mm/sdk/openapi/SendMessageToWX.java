// Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi): an app sends a message (type 2).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 a chat, 1 the moments timeline. */
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2;
		}
	}
}
