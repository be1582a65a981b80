/*
 * Lists feed entries in a pull-to-refresh list and opens MessageContent for a tapped row. On view
 * creation it parses the cached "list" file into row maps keyed "title", "content" and "time", and
 * adds a placeholder row when nothing was read. Pulling down runs GetDataTask, which downloads the
 * feed off the UI thread, saves it to the same cache file and returns new rows. Its onPostExecute
 * then swaps those rows into the shared list and refreshes the adapter. The cache file links the
 * initial load, the refresh and the detail screen.
 */
package com.brisatia.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisatia.build.FIOBTools;
import com.brisatia.build.TimeManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;
import org.mcsoxford.rss.RSSParserSPI;

public class MessageFragment extends Fragment {

	private static final int GETMSG_HANDLER = 0x00;

	private PullToRefreshListView listView;

	/**
	 * Backing data of the adapter. A refresh changes it in place (clear, then addAll) instead of
	 * replacing it, because the SimpleAdapter keeps this same list.
	 */
	private ArrayList<HashMap<String, String>> list;

	private SimpleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public static MessageFragment newInstance() {

		MessageFragment sf = new MessageFragment();
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mFragmentView = inflater.inflate(R.layout.message_fragment,
				container, false);


		listView = (PullToRefreshListView) mFragmentView
				.findViewById(R.id.pull_to_refresh_listview);

		listView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		listView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");
		listView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
		
		
		// Each pull starts a fresh task. onRefreshComplete in onPostExecute ends the loading
		// state.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new GetDataTask().execute();
			}
		});

		list = new ArrayList<HashMap<String, String>>();

		try {

			RSSParserSPI rssParserSPI = new RSSParser(new RSSConfig());
			RSSFeed rss = rssParserSPI.parse(FIOBTools.readFile2IO(getActivity(),
					"list"));
			for (RSSItem rssItem : rss.getItems()) {

				HashMap<String, String> map = new HashMap<String, String>();
				// Titles lose their first three characters, as in MessageContent. The HTML
				// description is reduced to plain text for the row.
				map.put("title", rssItem.getTitle().substring(3));
				map.put("content", Html.fromHtml(rssItem.getDescription())
						.toString());
				map.put("time", TimeManager.handleTargetDate(rssItem
						.getPubDate()));
				list.add(map);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The placeholder row has no "time" key, so SimpleAdapter binds empty text to its time
		// view.
		if (list.size() <= 0) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "消息盒子是空的");
			map.put("content", "下拉加载新消息，获取作者以及软件的最新动态...");
			list.add(map);
		}

		// Keys bind in order: "title" to tv1, "content" to tv2, "time" to tv3.
		adapter = new SimpleAdapter

		(this.getActivity(), list, R.layout.message_item, new String[] { "title",
				"content", "time" }, new int[] { R.id.message_item_tv1,
				R.id.message_item_tv2, R.id.message_item_tv3 });
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent();
				// The clicked position becomes "flag". MessageContent re-reads the cached file and
				// shows item flag - 1, so row order here and item order in the file must agree.
				intent.putExtra("flag", arg2);
				intent.setClass(getActivity(), MessageContent.class);
				startActivity(intent);

			}

		});

		return mFragmentView;
	}

	/**
	 * Downloads the feed, caches it as "list" and rebuilds the rows. The result holds the new rows,
	 * or null when the fetch or parse failed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		/**
		 * Runs on the UI thread after doInBackground. It notifies the adapter and ends the refresh
		 * even when result is null, so a failed fetch still stops the pull indicator.
		 */
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// Replaced only after the fetch and parse succeed, so a failure keeps the previous rows.
			if (result != null) {
				list.clear();
				list.addAll(result);
			}
			// 通知ListView数据发生了改变
			adapter.notifyDataSetChanged();
			// 通知ListView完成了下拉刷新的数据
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

			try {

				// 打印本机IP
				Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces();
				// Only non-loopback addresses are printed. A SocketException from the interface
				// lookup is an IOException, so it ends the refresh like a network failure.
				while (en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					Enumeration<InetAddress> enumlpAddr = intf
							.getInetAddresses();
					while (enumlpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumlpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							System.out.println(inetAddress.getHostAddress()
									.toString());
						}
					}
				}

				DefaultHttpClient client = new DefaultHttpClient();
				HttpParams httpParams = client.getParams();
				// 3000 ms to connect and 3000 ms between reads. A stalled server surfaces as an
				// IOException.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);

				// 声明使用HTTP GET方式发送HTTP请求
				HttpGet get = new HttpGet(
						"http://blog.example/author/rss/list");

				// 发送HTTP GET请求，并获取服务器返回
				HttpResponse httpResponse = client.execute(get);

				// Any status other than 200 becomes an IOException carrying the status line. The
				// IOException branch then shows the alert and the method returns null.
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					throw new IOException(httpResponse.getStatusLine().toString());
				}
				// The whole body is read into bytes so it can be parsed first and then written to
				// the cache unchanged.
				byte[] feed = FIOBTools.readInputStream(httpResponse.getEntity()
						.getContent());
				client.getConnectionManager().shutdown();

				RSSParserSPI rssParserSPI = new RSSParser(new RSSConfig());
				RSSFeed rss = rssParserSPI.parse(new ByteArrayInputStream(feed));

				ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
				for (RSSItem rssItem : rss.getItems()) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", rssItem.getTitle().substring(3));
					map.put("content",
							Html.fromHtml(rssItem.getDescription()).toString());
					map.put("time", TimeManager.handleTargetDate(rssItem
							.getPubDate()));
					items.add(map);

				}
				// Stored only once it parsed, so later starts and MessageContent read this same
				// download and a failed one keeps the last good feed.
				FIOBTools.writeFile(getActivity(), "list", feed);
				return items;

			} catch (ClientProtocolException e) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(getActivity(), "网络异常，请重试",
								AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
				e.printStackTrace();
			} catch (IOException e) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(getActivity(), "网络异常，请重试",
								AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
				e.printStackTrace();
			} catch (IllegalStateException e) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(getActivity(), "网络异常，请重试",
								AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
				e.printStackTrace();
			} catch (Exception e) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppMsg appMsg = AppMsg.makeText(getActivity(), "网络异常，请重试",
								AppMsg.STYLE_ALERT);
						appMsg.setDuration(3000);
						appMsg.setLayoutGravity(Gravity.BOTTOM);
						appMsg.show();
					}
				});
				e.printStackTrace();
			}

			// Reached only after a catch. A null result tells onPostExecute to keep the previous
			// rows.
			return null;
		}

	}
}
