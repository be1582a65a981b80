// Stand-in for the WeChat SDK's WXAppExtendObject (com.tencent.mm.sdk.openapi): app data shared through WeChat.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public byte[] fileData;
}
