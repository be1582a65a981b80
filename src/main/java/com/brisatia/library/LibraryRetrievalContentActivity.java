/*
 * Shows one book's details. Title, author, press, pages, price and noFor come from intent extras
 * set by the search list, while the ISBN, summary and holding rows are fetched from the "url"
 * extra. getContentRunnable runs LogLib.getBookDetail and getDetailContent on a worker thread and
 * then posts GET_CONTENT_HANDER. On the main thread, handler stops the progress bar, hides the
 * WaitText, fills the views, adds a table row per holding and shows the scroll view. A failed
 * fetch shows a network alert instead and leaves the scroll view unrevealed.
 */
package com.brisatia.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.firezenk.progressbar.FZProgressBar;
import com.firezenk.progressbar.FZProgressBar.Mode;
import com.brisatia.build.LogLib;
import com.brisatia.build.WaitText;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LibraryRetrievalContentActivity extends Activity {
	private ScrollView scrollView;
	private WaitText waitText;
	private FZProgressBar mBar;
	private List<Map<String, String>> list;
	private Thread getContentThread;
	/**
	 * Stays null if getBookDetail throws, which tells handler not to fill the page.
	 */
	private String detailHtml;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.library_retrieval_content);
		// Detail URL, taken from the search row's "book_detail" value.
		url=getIntent().getStringExtra("url");
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		
		RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		waitText=new WaitText(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(waitText, layoutParams);

		mBar=(FZProgressBar)findViewById(R.id.fancyBar);
		mBar.animation_config(2, 10);
		mBar.bar_config(4, 0, 0, 0, new int[]{Color.RED, 0});
		mBar.animation_start(Mode.INDETERMINATE);
		
		// On a new activity the field is null, so the fetch starts here. Otherwise a new thread
		// starts only when the previous one is not RUNNABLE.
		if(getContentThread==null){
			getContentThread=new Thread(getContentRunnable);
			getContentThread.start();
		}else if(!getContentThread.getState().toString().equals("RUNNABLE")){
			getContentThread=new Thread(getContentRunnable);
			getContentThread.start();
		}

		super.onCreate(savedInstanceState);
	}
	
	
	private Runnable getContentRunnable=new Runnable() {
	@Override
	public void run() {
		// The message goes out after the try block even on failure, so the spinner and WaitText
		// are always removed.
		Message message = handler.obtainMessage();
		message.what = GET_CONTENT_HANDER;
		try {
			detailHtml=LogLib.getBookDetail(url);
			// Not reached when the page request throws, so list keeps its null and the handler's
			// check fails.
			list=LogLib.getDetailContent(detailHtml);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Alerts touch views, so they are posted to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppMsg appMsg=AppMsg.makeText(LibraryRetrievalContentActivity.this, "网络异常，请重试", AppMsg.STYLE_ALERT);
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
					AppMsg appMsg=AppMsg.makeText(LibraryRetrievalContentActivity.this, "网络异常，请重试", AppMsg.STYLE_ALERT);
					appMsg.setDuration(3000);
					appMsg.setLayoutGravity(Gravity.BOTTOM);
					appMsg.show();
				}
			});
		}
		handler.sendMessage(message);
	}
};

	/**
	 * The what code for the single message type this handler handles.
	 */
	private static final int GET_CONTENT_HANDER = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CONTENT_HANDER :
				mBar.animation_stop();
				waitText.setVisibility(View.GONE);
				// Either value is null when a fetch step threw. In that case the scroll view is
				// not made visible and the alert is the only feedback.
				if(detailHtml!=null&&list!=null){
					TextView title=(TextView)findViewById(R.id.book_detail_title);
					TextView author=(TextView)findViewById(R.id.book_detail_author);
					TextView press=(TextView)findViewById(R.id.book_detail_press);
					TextView page=(TextView)findViewById(R.id.book_detail_page);
					TextView price=(TextView)findViewById(R.id.book_detail_cost);
					TextView noFor=(TextView)findViewById(R.id.book_detail_noFor);
					TextView ISBN=(TextView)findViewById(R.id.book_detail_ISBN);
					TextView content=(TextView)findViewById(R.id.book_detail_content);
					title.setText(getIntent().getStringExtra("book_title"));
					author.setText(getIntent().getStringExtra("book_author"));
					press.setText(getIntent().getStringExtra("book_press"));
					page.setText(getIntent().getStringExtra("book_page"));
					price.setText(getIntent().getStringExtra("book_price"));
					noFor.setText(getIntent().getStringExtra("book_noFor"));
					// Requires getDetailContent to return at least one entry, because entry 0
					// carries the ISBN and summary.
					ISBN.setText(list.get(0).get("book_ISBN"));
					content.setText(list.get(0).get("book_content"));
					int total=list.size();
					TableLayout tableLayout=(TableLayout)findViewById(R.id.lib_table);
					// 第0项是图书信息，其后每项是一条馆藏记录
					for (int i = 1; i < total; i++) {
						TableRow tableRow= new TableRow(getApplicationContext());
						// This one LayoutParams object is set on the row and on all four cells, so
						// the later setMargins(2, 2, 2, 2) replaces the 1-pixel margins on the row
						// too.
						TableRow.LayoutParams lParams=new TableRow.LayoutParams();
						lParams.setMargins(1, 1, 1, 1);
						tableRow.setLayoutParams(lParams);
						lParams.setMargins(2, 2, 2, 2);
						TextView place=new TextView(getApplicationContext());
						place.setTextColor(Color.BLACK);
						// An alpha of 50 out of 255 gives each cell a translucent tint over the
						// table.
						place.setBackgroundColor(Color.argb(50, 208, 73, 65));
						place.setLayoutParams(lParams);
						TextView style=new TextView(getApplicationContext());
						style.setTextColor(Color.BLACK);
						style.setBackgroundColor(Color.argb(50, 208, 73, 65));
						style.setLayoutParams(lParams);
						TextView state=new TextView(getApplicationContext());
						state.setTextColor(Color.BLACK);
						state.setBackgroundColor(Color.argb(50, 208, 73, 65));
						state.setLayoutParams(lParams);
						TextView time=new TextView(getApplicationContext());
						time.setTextColor(Color.BLACK);
						time.setBackgroundColor(Color.argb(50, 208, 73, 65));
						time.setLayoutParams(lParams);
						place.setText(list.get(i).get("book_place"));
						style.setText(list.get(i).get("book_style"));
						state.setText(list.get(i).get("book_state"));
						time.setText(list.get(i).get("book_time"));
						tableRow.addView(state);
						tableRow.addView(time);
						// Only holdings with a "book_place" value get a row in the table.
						if(list.get(i).get("book_place")!=null)
							tableLayout.addView(tableRow);
					}
					// Made visible only on this success path.
					scrollView.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
