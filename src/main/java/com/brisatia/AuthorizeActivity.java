/*
 * Logs a student in with a number and password, then saves the returned timetable page. A button
 * click checks both fields, starts the indeterminate progress bar and runs authorizeRunnable on a
 * worker thread. The worker fetches a token and the timetable page through JZXT and posts the
 * result to handler. handler runs on the main thread: it stops the bar and treats a short page as
 * a failed login. Otherwise it writes the page to the "curriculum" file through FIOBTools and
 * moves on to TabFrameActivity. id and pas are set on the UI thread before the worker starts, and
 * the worker reads them.
 */
package com.brisatia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.firezenk.progressbar.FZProgressBar;
import com.brisatia.build.FIOBTools;
import com.brisatia.build.JZXT;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: AuthorizeActivity
 * @Description: 通过学号和密码来获取信息
 * @category 课表获取present层
 */
public class AuthorizeActivity extends Activity {

	/** 控制登陆线程结果 */
	private static final int AUTHORIZE_HANDLER = 0;

	/** 登录课表线程 */
	private Thread authorizeThread;

	/** 存放帐号 */
	private EditText editText01;

	/** 放密码 */
	private EditText editText02;

	/** 下载状态及进度 */
	private FZProgressBar mBar;

	/** id: 学号；pas: 密码 */
	private String id, pas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.authorize);

		editText01 = (EditText) findViewById(R.id.editText1);
		editText02 = (EditText) findViewById(R.id.editText2);

		mBar = (FZProgressBar) findViewById(R.id.fancyBar);
		mBar.animation_config(0, 10);
		mBar.bar_config(4, 0, Color.TRANSPARENT, Color.TRANSPARENT,
				new int[] { Color.RED, 0 });

		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				id = editText01.getText().toString();
				pas = editText02.getText().toString();

				// getText().toString() gives an empty string for an empty field, so the length
				// checks are what reject blank input; the click then returns before any thread
				// starts.
				if (id == null || id.length() <= 0 || pas == null
						|| pas.length() <= 0) {
					AppMsg appMsg = AppMsg.makeText(AuthorizeActivity.this,
							"学号或密码不能为空", AppMsg.STYLE_INFO);
					appMsg.setDuration(3000);
					appMsg.setLayoutGravity(Gravity.BOTTOM);
					appMsg.show();
					return;
				}

				//開啟progress
				mBar.animation_stop();
				mBar.animation_start(FZProgressBar.Mode.INDETERMINATE);

				// A new worker starts only if none exists yet or the previous one is not in the
				// RUNNABLE state; a click while the earlier worker is RUNNABLE starts nothing,
				// though the progress bar restarts either way.
				if (authorizeThread == null) {
					authorizeThread = new Thread(authorizeRunnable);
					authorizeThread.start();
				} else if (!authorizeThread.getState().toString()
						.equals("RUNNABLE")) {
					authorizeThread = new Thread(authorizeRunnable);
					authorizeThread.start();
				}
			}
		});

		super.onCreate(savedInstanceState);
	}

	/** 登录课表线程 */
	private Runnable authorizeRunnable = new Runnable() {

		@Override
		public void run() {

			/** 采用消息机制实现与主线程消息传递 */
			Message m = handler.obtainMessage();
			m.what = AUTHORIZE_HANDLER;
			try {
				// getToken runs first and its result is passed into getCurriculum; the returned
				// page becomes m.obj.
				m.obj = JZXT.getCurriculum(id, pas,
						JZXT.getToken(), 10000);
			} catch (ClientProtocolException e) {

				e.printStackTrace();
				// After a caught network error m.obj stays null, so the alert is posted to the UI
				// thread here, and the message sent at the end only stops the progress bar.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(AuthorizeActivity.this,
								"网络异常，请重试", AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
			} catch (IOException e) {

				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(AuthorizeActivity.this,
								"网络异常，请重试", AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
			}

			// The message is sent both on success and after a caught exception, so handler stops
			// the bar in both cases.
			handler.sendMessage(m);
		}
	};

	/** 主线程更新UI界面，不能在子线程直接更新 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AUTHORIZE_HANDLER:

				mBar.animation_stop();

				// A null page, as left by a caught network error, gets no further feedback here.
				String html = (String) msg.obj;
				if (html != null) {
					// 返回的页面过小说明登录失败
					if (html.getBytes().length < 16000) {
						// Length is counted in bytes of the default charset. For example, a
						// 12,000-byte reply shows the wrong-credentials alert and stays on this
						// screen, while a 20,000-byte reply is saved.
						AppMsg appMsg = AppMsg.makeText(
								AuthorizeActivity.this, "学号或密码错误，请重试",
								AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					} else {

						try {
							//写入课表文件
							FIOBTools.writeFile(getApplication(),
									"curriculum",
									html.getBytes("utf-8"));
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
							AppMsg appMsg = AppMsg.makeText(
									AuthorizeActivity.this, "无法写入文件，请勿限制软件权限",
									AppMsg.STYLE_ALERT);
							appMsg.setDuration(3000);
							appMsg.setLayoutGravity(Gravity.BOTTOM);
							appMsg.show();
						} catch (IOException e) {
							
							e.printStackTrace();
							AppMsg appMsg = AppMsg.makeText(
									AuthorizeActivity.this, "无法写入文件，请勿限制软件权限",
									AppMsg.STYLE_ALERT);
							appMsg.setDuration(3000);
							appMsg.setLayoutGravity(Gravity.BOTTOM);
							appMsg.show();
						} finally {

							// Because these steps are in finally, the jump to TabFrameActivity and
							// finish() happen even when writing the file failed.
							Intent intent = new Intent();
							intent.setClass(AuthorizeActivity.this,
									TabFrameActivity.class);
							startActivity(intent);
							AuthorizeActivity.this.finish();
						}
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
