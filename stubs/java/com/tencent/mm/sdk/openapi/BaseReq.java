// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi): a request between WeChat and an app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	/** The command type: 2 send message, 3 get message, 4 show message. */
	public abstract int getType();
}
