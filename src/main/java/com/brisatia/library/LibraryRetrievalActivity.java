/*
 * Searches books for the keyword in the "key" extra and lists them in a pull-to-refresh list,
 * where the pull gesture loads the next result page. getListRunnable fetches the first page on its
 * own thread through LogLib.searchBook, getBooks and nextPageNum. It then posts GET_LIST_HANDLER,
 * and handler, on the main thread, stops the progress bar, builds the adapter over curList and
 * hides the WaitText. Later pages come from GetDataTask, which reads the html and nextPageNum left
 * by the previous fetch. Tapping a row opens LibraryRetrievalContentActivity with that book's
 * detail URL and fields.
 */
package com.brisatia.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.firezenk.progressbar.FZProgressBar;
import com.firezenk.progressbar.FZProgressBar.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisatia.build.LogLib;
import com.brisatia.build.WaitText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LibraryRetrievalActivity extends Activity {
	private WaitText waitText;
	private FZProgressBar mBar;
	private PullToRefreshListView listView;
	/**
	 * Search keyword taken from the "key" extra, and every request in this class uses it.
	 */
	private String keyWord;
	private Thread getListThread;
	/**
	 * HTML of the last page fetched, which GetDataTask compares against a new fetch to tell
	 * whether a fresh page came back.
	 */
	private String html;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the adapter. The search thread replaces the whole list, so the adapter is
	 * built only afterwards, in handler.
	 */
	private List<Map<String, Object>> curList=new ArrayList<Map<String,Object>>();
	/**
	 * Page number parsed by LogLib.nextPageNum from the last fetched HTML and used as the next
	 * page to request.
	 */
	private int nextPageNum=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.library_retrieval);
		keyWord=getIntent().getStringExtra("key");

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
		
		listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		listView.getLoadingLayoutProxy().setPullLabel("上推加载更多...");
		listView.getLoadingLayoutProxy().setReleaseLabel("放开以加载...");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
		listView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(arg1!=null){
					// Row items are the maps from LogLib.getBooks, and this cast requires them to
					// be HashMaps.
					HashMap<String, Object> curHashMap=(HashMap<String, Object>) arg0.getItemAtPosition(position);
					Intent intent=new Intent();
					// "book_detail" becomes the "url" extra that the detail screen fetches. The
					// other fields fill its header without another request.
					intent.putExtra("url",(String)curHashMap.get("book_detail"));
					intent.putExtra("book_title", (String)curHashMap.get("book_title"));
					intent.putExtra("book_author", (String)curHashMap.get("book_author"));
					intent.putExtra("book_press", (String)curHashMap.get("book_press"));
					intent.putExtra("book_page", (String)curHashMap.get("book_page"));
					intent.putExtra("book_price", (String)curHashMap.get("book_price"));
					intent.putExtra("book_noFor", (String)curHashMap.get("book_noFor"));
					intent.setClass(getApplicationContext(), LibraryRetrievalContentActivity.class);
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// On a new activity the field is null, so this branch starts the first search. The else
		// branch starts another thread only when the old one is not in the RUNNABLE state,
		// compared by the enum's name.
		if(getListThread==null){
			getListThread=new Thread(getListRunnable);
			getListThread.start();
		}else if(!getListThread.getState().toString().equals("RUNNABLE")){
			getListThread=new Thread(getListRunnable);
			getListThread.start();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Appends one more result page to curList on the main thread. The adapter is built over curList,
	 * so the new rows appear after notifyDataSetChanged.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			List<Map<String, Object>> showList=null;
			try {
				String cache=LogLib.getNextPage(keyWord, nextPageNum);
				// 只有拿到新的一页时才追加到列表
				if(!cache.equals(html)){
					html=LogLib.getNextPage(keyWord, nextPageNum);
					showList=LogLib.getBooks(html);
					// The counter moves only after a new page, so a repeated page leaves it
					// unchanged.
					nextPageNum=LogLib.nextPageNum(html);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when nothing new came. onPostExecute always ends the pull animation, even after an
			// exception.
			return showList;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			if(result!=null)
				curList.addAll(result);
			// The adapter is made once the first search has answered.
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	private Runnable getListRunnable=new Runnable() {
		@Override
		public void run() {
			// The message is sent after the try block whether or not the request succeeded, so
			// handler always stops the spinner. On failure curList keeps its earlier value, which
			// is empty on the first run, and the list shows that.
			Message message = handler.obtainMessage();
			message.what = GET_LIST_HANDLER;
			try {
				html=LogLib.searchBook(keyWord);
				// Replaces curList with the first page's books, and GetDataTask later appends
				// further pages to this list.
				curList=LogLib.getBooks(html);
				nextPageNum=LogLib.nextPageNum(html);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// AppMsg touches views, so it is shown through runOnUiThread instead of from this
				// worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg=AppMsg.makeText(LibraryRetrievalActivity.this, "网络异常，请重试", AppMsg.STYLE_ALERT);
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
						AppMsg appMsg=AppMsg.makeText(LibraryRetrievalActivity.this, "网络异常，请重试", AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
			}
			handler.sendMessage(message);
		}
	};

	private static final int GET_LIST_HANDLER = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_HANDLER:
				mBar.animation_stop();
				// Rows show title, press and price. The other keys stay in the maps and are passed
				// on when a row is tapped.
				adapter = new SimpleAdapter(getApplicationContext(), curList, R.layout.library_item, new String[]{
						"book_title","book_press","book_price"},
						new int[]{R.id.library_item_tv1,R.id.library_item_tv2,R.id.library_item_tv3});
				listView.setAdapter(adapter);
				waitText.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
