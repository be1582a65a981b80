/*
 * Shows a weekly timetable as an expandable list with one group per weekday, Monday first, filled
 * from the locally stored file "curriculum", which FIOBTools.readFile loads and JZXT.html2lists
 * splits into one child list per day. onCreateView rebuilds both data lists each time it runs. It
 * expands every day, stops groups from collapsing, and scrolls to today's group by working out
 * that group's flat list position.
 */
package com.brisatia.curriculum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import cn.edu.dalmetix.R;

import com.brisatia.build.FIOBTools;
import com.brisatia.build.JZXT;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurriculumFragment extends Fragment {
	private List<List<Map<String,String>>> childData; 
	private List<Map<String,String>> groupData;
	private ExpandableListView listView;
	private SimpleExpandableListAdapter mAdapter; 
	/**
	 * Group titles run Monday to Sunday, so group i must match childData.get(i) for the selection
	 * arithmetic below to land on the right day.
	 */
	private String[] mGroupStrings =
		new String[]{ "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" }; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static CurriculumFragment newInstance() {
		CurriculumFragment fragment = new CurriculumFragment();
		return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		groupData=new ArrayList<Map<String, String>>();
		childData=new ArrayList<List<Map<String, String>>>();
		View view = inflater.inflate(R.layout.curriculum_fragment, container, false);
		listView=(ExpandableListView)view.findViewById(R.id.expandableListView);
		listView.setChildDivider(getActivity().getResources().getDrawable(R.drawable.divider_3));
		// Returning true marks the click as handled, so ExpandableListView skips its default
		// collapse and the days stay open.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// Removes the expand arrow, which would mean nothing here since groups cannot collapse.
		listView.setGroupIndicator(null);
		listView.setClickable(false);
		
		try {
			// If the read throws, childData stays the empty list made above, so the expand loop
			// does nothing and the size check skips scrolling.
			childData=JZXT.html2lists(new String(FIOBTools.readFile(getActivity(), "curriculum")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		 for( String group : mGroupStrings ) {
	            // 组名  
	            Map<String, String> curGroupMap = new HashMap<String, String>();  
	            groupData.add(curGroupMap);  
	            curGroupMap.put( "title", group );  
	        }
		
		// Each child map must carry a "content" key, because that is the only field shown in a
		// child row.
		mAdapter = new SimpleExpandableListAdapter( getActivity(),  
				groupData, R.layout.curriculum_group_item, new String[] { "title" },
				new int[] { R.id.textView1 }, childData, R.layout.curriculum_child_item, new String[] { "content" },
		        new int[] { R.id.notic_item_tv1 } );
	        listView.setAdapter( mAdapter );
	        
	        // 将每个组通通展开  
	        for( int i = 0; i < childData.size(); i++ ) {  
	            listView.expandGroup( i );  
	        }
	        // 跳到今天所在的组：位置 = 之前各组的子项数 + 之前各组的组头数
	        if(childData.size()>0)
	        	switch(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
	        // Sunday is the seventh group. Its position is the children of the six
	        // earlier groups plus their six headers. With 3 children per day that is 18+6=24.
	        // Needs at least six lists in childData.
	        case Calendar.SUNDAY:listView.setSelection(childData.get(0).size()+childData.get(1).size()+childData.get(2).size()+childData.get(3).size()+childData.get(4).size()+childData.get(5).size()+6);break;
	        // Monday is the first header.
	        case Calendar.MONDAY:listView.setSelection(0);break;
	        // Counts Monday's rows plus its header, so with 4 Monday children Tuesday's header
	        // sits at 4+1=5.
	        case Calendar.TUESDAY:listView.setSelection(childData.get(0).size()+1);break;
	        // With 4 children on Monday and 3 on Tuesday, Wednesday's header sits at 4+3+2=9.
	        case Calendar.WEDNESDAY:listView.setSelection(childData.get(0).size()+childData.get(1).size()+2);break;
	        case Calendar.THURSDAY:listView.setSelection(childData.get(0).size()+childData.get(1).size()+childData.get(2).size()+3);break;
	        case Calendar.FRIDAY:listView.setSelection(childData.get(0).size()+childData.get(1).size()+childData.get(2).size()+childData.get(3).size()+4);break;
	        // Needs at least five lists in childData.
	        case Calendar.SATURDAY:listView.setSelection(childData.get(0).size()+childData.get(1).size()+childData.get(2).size()+childData.get(3).size()+childData.get(4).size()+5);break;
	        // DAY_OF_WEEK yields one of the seven constants above, so this branch only guards
	        // against any other value.
	        default:listView.setSelection(0);
	        }		
		return view;
	}
}
