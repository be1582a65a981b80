// Stand-in for the WeChat SDK's GetMessageFromWX (com.tencent.mm.sdk.openapi): WeChat asks the app for content (type 3).
package com.tencent.mm.sdk.openapi;

public final class GetMessageFromWX {

	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return 3;
		}
	}
}
