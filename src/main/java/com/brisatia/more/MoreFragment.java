/*
 * Builds the settings menu as a three-row list and handles each tapped row by its position. Row 0
 * shows a brief notice. Row 1 asks for confirmation, then clears cached files and returns to the
 * authorization screen. Row 2 offers a choice of two about dialogs. MMAlert shows these dialogs,
 * and its callbacks report the chosen index to the nested switches.
 */
package com.brisatia.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.brisatia.AuthorizeActivity;
import com.brisatia.build.MMAlert;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public static MoreFragment newInstance() {

		MoreFragment sf = new MoreFragment();
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mFragmentView = inflater.inflate(R.layout.more_fragment, container,
				false);

		ListView listView = (ListView) mFragmentView
				.findViewById(R.id.listView1);

		// The order rows are added here fixes the positions the click switch below relies on, so
		// inserting a row shifts every case.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("title", "课程夹子");
		map0.put("content", "New ＞");
		list.add(map0);
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("title", "切换账户");
		map1.put("content", "＞");
		list.add(map1);
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("title", "关于");
		map2.put("content", "＞");
		list.add(map2);

		// "title" binds to TextView01 and "content" to TextView02.
		SimpleAdapter mAdapter = new SimpleAdapter(

		this.getActivity(), list, R.layout.no_divider_item, new String[] {
				"title", "content" }, new int[] { R.id.TextView01,
				R.id.TextView02 });

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				switch (arg2) {

				case 0:

					// An info-style message shown at the bottom for 3000 ms.
					AppMsg appMsg = AppMsg.makeText(
							getActivity(), "暂时无法使用", AppMsg.STYLE_INFO);
					appMsg.setDuration(3000);
					appMsg.setLayoutGravity(Gravity.BOTTOM);
					appMsg.show();
					break;

				case 1:

					// Passes no item array and a single confirm label. The callback treats index 0
					// as confirmation and ignores any other index.
					MMAlert.showAlert(getActivity(), "注销并重新授权", null, "确定",

					new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {

							switch (whichButton) {

							case 0:

								// Deletes both cached files, including "list", which
								// MessageFragment and MessageContent read, so the next account
								// starts without earlier data. It then finishes the host activity
								// and starts AuthorizeActivity.
								getActivity().deleteFile("curriculum");
								getActivity().deleteFile("list");
								getActivity().finish();
								Intent intent = new Intent();
								intent.setClass(getActivity(), AuthorizeActivity.class);
								getActivity().startActivity(intent);

								break;

							default:
								break;
							}
						}
					});
					break;

				case 2:

					// The callback index follows this array: 0 opens the app dialog, 1 the author
					// dialog, and any other index matches no case.
					MMAlert.showAlert(getActivity(), "关于", new String[] {
							"关于掌上民大", "关于作者" }, null, new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {

							switch (whichButton) {

							case 0:

								new AlertDialog.Builder(getActivity())
										.setTitle("掌上民大")
										.setMessage(
												"掌上民大是一个独立的非官方App。\n\n"
														+ "新版做了有史以来最大的改进，从对金智教务系统的适应到全新的界面。\n\n"
														+ "掌上民大感谢您的支持！")
										.setIcon(R.drawable.icon)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													// The empty listener leaves the button with only its
													// default action of closing the dialog.
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).show();
								break;

							case 1:

								new AlertDialog.Builder(getActivity())
										.setTitle("张三")
										.setMessage(
												"微博:\n"
														+ "http://microblog.example/author"
														+ "\n\n"
														+ "Email:\n"
														+ "author@mail.example" + "\n\n"
														+ "地址:\n"
														+ "某市某区某大街1号"
														+ "\n"
														+ "某大厦1层"
														+ "\n"
														+ "某公司")
										.setIcon(R.drawable.round_me)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).show();
								break;
							}
						}
					});

					break;

				case 3:

					new AlertDialog.Builder(getActivity())
							.setTitle("掌上民大")
							.setMessage("关闭程序?")
							.setIcon(R.drawable.icon)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										// Confirming finishes the host activity, while the cancel
										// button only closes the dialog.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											getActivity().finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
					break;
				}
			}
		});

		return mFragmentView;
	}
}
