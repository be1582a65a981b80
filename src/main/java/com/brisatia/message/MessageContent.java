/*
 * Shows one entry of the cached feed in full. It parses the stored "list" file, picks the item
 * chosen by the "flag" extra, and fills the title, date and HTML body views. The top text view
 * works as a link that opens a fixed web page, and it tints grey while pressed.
 */
package com.brisatia.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.edu.dalmetix.R;

import com.brisatia.build.FIOBTools;
import com.brisatia.build.TimeManager;

import java.io.IOException;

import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;
import org.mcsoxford.rss.RSSParserSPI;

public class MessageContent extends Activity {
	private TextView textView01;
	/**
	 * One-based item number: item flag - 1 is shown, and the default of 1 means the first item.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_content);
		
		flag = getIntent().getIntExtra("flag",1);

		textView01 = (TextView) findViewById(R.id.TextView01);

		// Returns false so the touch still reaches the click listener below. The grey tint is only
		// press feedback, and ACTION_UP sets it back to transparent.
		textView01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					textView01.setBackgroundColor(Color.argb(255, 221, 221, 221));
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					textView01.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});

		textView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://microblog.example/author");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		TextView TextView02, TextView03;

		TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView03 = (TextView) findViewById(R.id.TextView03);

		try {

			RSSParserSPI rssParserSPI = new RSSParser(new RSSConfig());
			RSSFeed rss = rssParserSPI.parse(FIOBTools.readFile2IO(getApplication(), "list"));
			// Picks item flag - 1, so flag 3 shows the third item. A flag of 0 or past the feed
			// size throws IndexOutOfBoundsException, and the IOException catch does not handle
			// that.
			RSSItem rssItem = rss.getItems().get(flag - 1);
			
			TextView title = (TextView) findViewById(R.id.textView1);
			// Drops the first three characters of the title, as MessageFragment does for its rows,
			// so each title needs at least three characters.
			title.setText(rssItem.getTitle().substring(3));
			
			TextView02.setText(TimeManager.handleTargetDate(rssItem.getPubDate()));
			TextView03.setText(Html.fromHtml(rssItem.getDescription()));
			// Needed so that links inside the HTML description respond to taps.
			TextView03.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
