/*
 * Builds the app's main screen: a ViewPager with four tabs (timetable, library, messages, more),
 * filled by TabAdapter and linked to a TabPageIndicator, whose page changes update the header
 * text. onCreate must find button2 and textView before the anonymous listeners use them. The
 * header button is set GONE at start and again on each tab change. When clicked, it offers three
 * share targets, and only the first is acted on: it reads the saved "curriculum" file and sends it
 * as app data through the WX API. The back key opens an exit confirmation instead of closing the
 * activity at once.
 */
package com.brisatia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.dalmetix.R;

import com.devspark.appmsg.AppMsg;
import com.brisatia.build.FIOBTools;
import com.brisatia.build.JZXT;
import com.brisatia.build.MMAlert;
import com.brisatia.curriculum.CurriculumFragment;
import com.brisatia.library.LibraryFragment;
import com.brisatia.message.MessageFragment;
import com.brisatia.more.MoreFragment;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;

public class TabFrameActivity extends FragmentActivity {
	
  /**
   * Tab titles in page order. getCount and getPageTitle both take their results from this array,
   * and onPageSelected writes the same strings into the header.
   */
  private static final String[] CONTENT = new String[] {"课表", "图书", "消息", "更多"};
  /**
   * Share button, found in onCreate.
   */
  private Button button2;
  /**
   * Header title that shows the current tab's name.
   */
  private TextView textView;
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean isHandle = false;
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // finish only runs when the callback reports index 0. Any other index leaves the activity
        // open.
        MMAlert.showAlert(TabFrameActivity.this, "退出程序", null, "退出",
	      new MMAlert.OnAlertSelectId() {
	      @Override
	      public void onClick(int whichButton) {
	    	  switch (whichButton) {
	    	    case 0:
	    	    	TabFrameActivity.this.finish();
    		  }
    	  }});
          // Returning true consumes the back key, so the default handling, which would close the
          // activity without asking, does not run.
          isHandle = true;
      }else{
          isHandle = super.onKeyDown(keyCode, event);
      }
      return isHandle;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);     
    // Must come before setContentView, because the framework rejects window feature requests once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.tab_frame);
    button2 = (Button)this.findViewById(R.id.button2);
    button2.setVisibility(View.GONE);
    button2.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only index 0 has a case. The other two choices fall through the switch and do
			// nothing.
			MMAlert.showAlert(TabFrameActivity.this, "分享我的课表到", new String[] { "微信好友", "微信朋友圈", "新浪微博" }, null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
						    byte[] thumb = null;
			        		try {
				        		// If the read fails, the trace is printed and thumb stays null, so
				        		// the code falls through to the alert branch below.
				        		thumb = FIOBTools.readFile(getApplication(), "curriculum");
			        		} catch (IOException e) {
			        			e.printStackTrace();
			        		}
			        		if(thumb != null && thumb.length > 0){
			        		    WXAppExtendObject appdata = new WXAppExtendObject();
		       		            appdata.extInfo = "this is ext info";
		        				appdata.fileData = thumb;
		
		       				    WXMediaMessage msg = new WXMediaMessage();
		        			    msg.title = "课程表";
		        			    // The caption text of the stored timetable HTML becomes the
		        			    // description. It is null if the caption cannot be parsed, and new
		        			    // String uses the platform default charset.
		        			    msg.description = JZXT.getCurriculumTitle(new String(thumb));
		        			    msg.mediaObject = appdata;
		        			
		        			    SendMessageToWX.Req req = new SendMessageToWX.Req();
		        			    // Gives, for example, "appdata" followed by the current
		        			    // milliseconds, so requests made in different milliseconds get
		        			    // distinct ids.
		        			    req.transaction = buildTransaction("appdata");
		        			    req.message = msg;
		        			    req.scene = 0;
		        			    WXAPIFactory.createWXAPI(TabFrameActivity.this, "YOUR_WECHAT_APP_ID", false).sendReq(req);
		        			    
		        			}else{
		        				// A missing or empty file shows a bottom alert for 3000 ms that
		        				// tells the user to log out and try again.
		        				AppMsg appMsg = AppMsg.makeText(TabFrameActivity.this, "课表不存在，请注销帐户后重试。", AppMsg.STYLE_ALERT);
								appMsg.setDuration(3000);
								appMsg.setLayoutGravity(Gravity.BOTTOM);
								appMsg.show();
			        		}
			        		break;
						}
		}});}});
    textView = (TextView)this.findViewById(R.id.textView1);
    textView.setText("课表");
    FragmentPagerAdapter adapter = new TabAdapter(getSupportFragmentManager());
    ViewPager pager = (ViewPager)findViewById(R.id.pager);
    // With four pages, a limit of 3 or more keeps every tab's fragment alive whichever page is
    // shown.
    pager.setOffscreenPageLimit(4);
    pager.setAdapter(adapter);

    TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
    indicator.setViewPager(pager);
    // The listener is registered on the indicator, because setViewPager makes the indicator the
    // pager's own listener and it forwards page events.
    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageSelected(int id) {
			// An id outside 0 to 3 leaves the header unchanged.
			switch(id){
			case 0:
				textView.setText("课表");
				button2.setVisibility(View.GONE);
				break;
			case 1:
				textView.setText("图书");
				button2.setVisibility(View.GONE);
				break;
			case 2:
				textView.setText("消息");
				button2.setVisibility(View.GONE);
				break;
			case 3:
				textView.setText("更多");
				button2.setVisibility(View.GONE);
				break;
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}});
  }  
  
  private String buildTransaction(final String type) {
      // A null type yields the bare millisecond count.
      return (type == null) ? String.valueOf(System.currentTimeMillis()) :  type + System.currentTimeMillis();
  }  
  
  /**
   * FragmentPagerAdapter calls getItem only when the manager holds no fragment for that position,
   * so each tab's fragment is normally created once.
   */
  class TabAdapter extends FragmentPagerAdapter {
    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

	@Override
    public Fragment getItem(int position) {
		Fragment fragment = null;
		switch(position){
		case 0:
			fragment = CurriculumFragment.newInstance();
			break;
		case 1:
			fragment = LibraryFragment.newInstance();
			break;
		case 2:
		    fragment = MessageFragment.newInstance();
		    break;
		case 3:
			fragment = MoreFragment.newInstance();
			break;
		default:
			// Never reached while getCount returns 4. It falls back to the timetable tab.
			fragment = CurriculumFragment.newInstance();
		}
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range. toUpperCase leaves the Chinese titles unchanged.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
  }
}
