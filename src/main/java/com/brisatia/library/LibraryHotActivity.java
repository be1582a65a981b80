/*
 * Shows the library_hot screen in a waiting state, with an indeterminate red progress bar running
 * and a WaitText centred over the root layout.
 */
package com.brisatia.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import cn.edu.dalmetix.R;

import com.firezenk.progressbar.FZProgressBar;
import com.firezenk.progressbar.FZProgressBar.Mode;
import com.brisatia.build.WaitText;

public class LibraryHotActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.library_hot);
		FZProgressBar mBar=(FZProgressBar)findViewById(R.id.fancyBar);
		mBar.animation_config(2, 10);
		mBar.bar_config(4, 0, 0, 0, new int[]{Color.RED, 0});
		mBar.animation_start(Mode.INDETERMINATE);
		RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		WaitText waitText=new WaitText(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the WaitText in the middle of RelativeLayout1 whatever its size.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(waitText, layoutParams);
		super.onCreate(savedInstanceState);
	}
}
