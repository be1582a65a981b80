// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): a shared message and its content.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content carried by a message. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}
