/*
 * Shows the splash layout, then about three seconds later opens AuthorizeActivity if no
 * "curriculum" file can be opened, or TabFrameActivity if it can.
 */
package com.brisatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.edu.dalmetix.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @ClassName: LoadingActivity
 * @Description: 启动界面，延时后根据是否存在课表文件进行跳转
 * @category 主界面present层
 */
public class LoadingActivity extends Activity {

	/** 创建i,flag,实现启动界面跳转结果 */
	private int i = 0, flag = 0;

	/** handler 负责定时执行跳转 */
	private Handler handler = new Handler();

	@Override
	protected void onResume() {

		// i counts resumes: the first comes with creation, and the second, when the user returns
		// here from the next screen, finishes this activity.
		i++;
		if (i >= 2) {
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.main);

		// 线程控制逻辑跳转页面
		handler.post(updateThread);

		super.onCreate(savedInstanceState);
	}

	/**
	 * @Title: goOnToDo
	 * @Description: 设置页面跳转
	 */
	private void goOnToDo() {

		FileInputStream fis = null;

		try {
			fis = openFileInput("curriculum");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fis == null) {

			// 没有课表文件则进行登陆授权
			Intent mIntent = new Intent(LoadingActivity.this, AuthorizeActivity.class);
			startActivity(mIntent);
		} else {

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 有课表文件就直接显示
			Intent mIntent = new Intent(LoadingActivity.this, TabFrameActivity.class);
			startActivity(mIntent);
		}
	}

	/** 線程要做的事，做完結束handler再次啟動 */
	private Runnable updateThread = new Runnable() {

		public void run() {

			// The first run (flag 0) only reschedules itself for 3000 ms. The second run sees flag
			// 1 and navigates, and the increment to 2 cancels the repost it just queued.
			handler.postDelayed(updateThread, 3000);

			if (flag == 1) {
				goOnToDo();
			}

			flag++;

			if (flag >= 2) {
				// 關閉handler
				handler.removeCallbacks(updateThread);
			}
		}
	};
}
