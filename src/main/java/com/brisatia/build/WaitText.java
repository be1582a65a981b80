/*
 * A TextView preset to grey, centred, 13sp "请稍候..." (please wait) text. setWaitText replaces that
 * text.
 */
package com.brisatia.build;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class WaitText extends TextView{

	public WaitText(Context context) {
		super(context);
        setText("请稍候...");
        setTextColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setTextSize(13);
	}
	
	public void setWaitText(String str){
		setText(str);
	}
}
