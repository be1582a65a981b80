/*
 * Formats a Date as a short Chinese label. A future time gives month and day, an earlier year
 * gives year, month and day, and the same month gives today, yesterday, the day before or month
 * and day. Every other case gives month and day. The time as HH:mm is always appended.
 */
package com.brisatia.build;

import java.util.Calendar;
import java.util.Date;

public class TimeManager {
	public static String handleTargetDate(Date targetDate){	
		StringBuilder stringBuilder = new StringBuilder();
		Calendar cn = Calendar.getInstance();
		Calendar ct = Calendar.getInstance();
		ct.setTime(targetDate);
		// Any future time, even later today, takes this branch, so it never shows "今天".
		if(targetDate.after(cn.getTime())){
			stringBuilder.append(ct.get(Calendar.MONTH)+1);
			stringBuilder.append("月");
			stringBuilder.append(ct.get(Calendar.DAY_OF_MONTH));
			stringBuilder.append("日  ");
		}else if(ct.get(Calendar.YEAR) < cn.get(Calendar.YEAR)){//在往几年，显示年月日
			stringBuilder.append(ct.get(Calendar.YEAR));
			stringBuilder.append("年");
			stringBuilder.append(ct.get(Calendar.MONTH)+1);
			stringBuilder.append("月");
			stringBuilder.append(ct.get(Calendar.DAY_OF_MONTH));
			stringBuilder.append("日  ");
		}else if(ct.get(Calendar.MONTH) == cn.get(Calendar.MONTH)){//在一个月内，显示昨天，今天
			switch (ct.get(Calendar.DAY_OF_MONTH) - cn.get(Calendar.DAY_OF_MONTH)) {
			case 0:
				stringBuilder.append("今天  ");
				break;
			case -1:
				stringBuilder.append("昨天  ");
				break;
			case -2:
				stringBuilder.append("前天  ");
				break;
			default:
				stringBuilder.append(ct.get(Calendar.MONTH)+1);
				stringBuilder.append("月");
				stringBuilder.append(ct.get(Calendar.DAY_OF_MONTH));
				stringBuilder.append("日  ");
				break;
			}
		}else{
			stringBuilder.append(ct.get(Calendar.MONTH)+1);
			stringBuilder.append("月");
			stringBuilder.append(ct.get(Calendar.DAY_OF_MONTH));
			stringBuilder.append("日  ");
		}
		// Zero-padded 24-hour time, for example 9:05 gives "09:05".
		stringBuilder.append(String.format("%02d:%02d", ct.get(Calendar.HOUR_OF_DAY), ct.get(Calendar.MINUTE)));	
		return stringBuilder.toString();
	}
}
