/*
 * Builds the library tab's view from library_fragment. The search button starts
 * LibraryRetrievalActivity with the field's text under the extra "key". A one-row list starts
 * LibraryHotActivity when tapped. The list is a SimpleAdapter over maps, with each map key bound
 * to a text view of no_divider_item. The fragment keeps no state of its own; each listener reads
 * what it needs at the moment it fires.
 */
package com.brisatia.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.edu.dalmetix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Library tab: a keyword search and an entry to the hot books.
 */
public class LibraryFragment extends Fragment {

	public static LibraryFragment newInstance() {

		LibraryFragment sf = new LibraryFragment();
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mFragmentView = inflater.inflate(R.layout.library_fragment, container,
				false);

		// The field is final so the click listener can read its text at the moment of the click,
		// not when the view is inflated.
		final EditText editText = (EditText) mFragmentView
				.findViewById(R.id.editText1);

		// 检索关键字交给LibraryRetrievalActivity
		Button button = (Button) mFragmentView.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("key", editText.getText().toString());
				intent.setClass(getActivity(), LibraryRetrievalActivity.class);
				startActivity(intent);
			}
		});

		ListView listView = (ListView) mFragmentView
				.findViewById(R.id.listView1);

		// The list holds a single entry. The item listener therefore ignores the position and
		// always opens the hot-books screen.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map0 = new HashMap<String, String>();
		map0.put("title", "热门图书");
		map0.put("content", "＞");
		list.add(map0);

		// The "title" and "content" values are shown in TextView01 and TextView02, matched by
		// their position in the two arrays.
		SimpleAdapter mAdapter = new SimpleAdapter(

		this.getActivity(), list, R.layout.no_divider_item, new String[] {
				"title", "content" }, new int[] { R.id.TextView01,
				R.id.TextView02 });

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), LibraryHotActivity.class);
				startActivity(intent);
			}
		});

		return mFragmentView;
	}
}
