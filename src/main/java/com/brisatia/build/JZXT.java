/*
 * Fetches a student timetable over HTTP and turns its HTML into data. getCurriculum reuses one
 * DefaultHttpClient for a login POST, a security-check GET and the timetable GET, so cookies set
 * by the first two calls go with the last. getToken builds the term code that getCurriculum places
 * into the timetable URL. html2lists converts the returned table into one list per day column, and
 * getCurriculumTitle extracts its caption. Both parsers swallow every exception and return
 * whatever they had built.
 */
package com.brisatia.build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JZXT {
	
	/**JSoup网页课表转换，离线***/
	public static String getCurriculumTitle(String html) {
		// Stays null when the HTML has no table or caption: Jsoup's first() then returns null, and
		// the resulting exception is swallowed.
		String title = null;
		try{
			//前期处理
			String s = html.replace("&nbsp;", "");
			// Removes all spaces and the word "打印" (print) from the caption text.
			s = Jsoup.parse(s).select("table").first().select("caption").first().text().replace(" ", "").replace("打印", "");
			title = s;
		}catch(Exception e){}
		return title;
	}
	public static List<List<Map<String, String>>> html2lists(String html) {
		//前期处理
		String s = html.replace("&nbsp;", "").replace("<br> ", "&nbsp;").replace("<br>", "&nbsp;").replace("<hr>", "&nbsp; &nbsp;");
		List<List<Map<String,String>>> childData = new ArrayList<List<Map<String,String>>>();
		try {
			Document mainDocument = Jsoup.parse(s);
			Element tbodyElement = mainDocument.select("tbody").first();
			Elements trs = tbodyElement.select("tr");
			// The grid is indexed [column][row], with 7 day columns and 12 period rows, though
			// only rows 0 to 10 are read below.
			String[][] curriculum = new String[7][12];
			Elements tds;
			// Row 0 of the tbody is skipped. The page needs at least 12 rows, or get throws and
			// the method returns an empty list.
			for (int i = 1; i < 12; i++) {
				tds = trs.get(i).select("td");
				// Each row's first two cells are skipped, so cell j goes into grid column j-2
				// before any offset.
				for (int j = 2; j < tds.size(); j++) {
					// 考虑横向纵向长度异常，偏移坐标
					int offset = 0;
					// Skips columns already filled by a rowspan from an earlier row. Example: if
					// row 1's first day cell had rowspan 2, row 2's first cell finds [0][1] taken
					// and moves to column 1.
					while (curriculum[j - 2 + offset][i - 1] != null) {
						offset++;
					}
					// Every cell needs numeric colspan and rowspan attributes. A missing one makes
					// Integer.valueOf throw, and the whole parse returns empty.
					for (int k = 0; k < Integer.valueOf(tds.get(j).attr(
							"colspan")); k++) {
						curriculum[j - 2 + offset + k][i - 1] = tds.get(j).text()
								.replace(Jsoup.parse("&nbsp;").text(), "\n");
					}
					// The colspan loop fills columns to the right, and this loop fills rows
					// downward. At k=0 both write the same cell.
					for (int k = 0; k < Integer.valueOf(tds.get(j).attr(
							"rowspan")); k++) {
						curriculum[j - 2 + offset][i - 1 + k] = tds.get(j).text()
								.replace(Jsoup.parse("&nbsp;").text(), "\n");
					}
				}
			}
			for(int i=0; i<7; i++){
				List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
				String flag = null;
				for(int j=0; j<11; j++){
					// Only entries that are non-null, longer than one character and different from
					// the last kept entry are added. Example: a column reading [A, A, null, A]
					// gives a single A.
					if(curriculum[i][j] !=null && curriculum[i][j].length() > 1 && !curriculum[i][j].equals(flag)){
						flag = curriculum[i][j];
						Map<String, String> childMap = new HashMap<String, String>();
						childMap.put("content", flag);
						childList.add(childMap);
					}
				}
				childData.add(childList);
			}
			return childData;
		} catch (Exception e) {}
		return childData;
	}
	
	/**JSoup网络课表获取**/
	public static String getCurriculum(String ID, String pas, String token, int timeout) throws ClientProtocolException, IOException {
  		
		// The timeout, in milliseconds, is applied to both connecting and reading.
		DefaultHttpClient httpClient = new DefaultHttpClient();
        /*设置 请求超时 和 传输超时 时间*/
		HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        
        String url = null;
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Login form fields, with ID and pas as the credentials.
        nvps.add(new BasicNameValuePair("encoded","true"));
        nvps.add(new BasicNameValuePair("goto","aHR0cDovL215LnNjdWVjLmVkdS5jbi9pbmRleC5wb3J0YWw"));
        nvps.add(new BasicNameValuePair("gx_charset","UTF-8"));
        nvps.add(new BasicNameValuePair("IDButton","Submit"));
        nvps.add(new BasicNameValuePair("IDToken1",ID));
        nvps.add(new BasicNameValuePair("IDToken2",pas));
        url = "https://ids.dalmetix.edu.cn/amserver/UI/Login";
        // The response body is discarded. The call matters only for the cookies it leaves in the
        // client.
        doPost(httpClient, url, nvps);
        
        url = "http://ssfw.dalmetix.edu.cn/ssfw/j_spring_ids_security_check";
        // Also discarded, and run only for its cookies before the timetable request.
        doGet(httpClient, url);

        String returnstring = "";
        // The term token goes into both the path and the xnxqdm parameter.
        url = "http://ssfw.dalmetix.edu.cn/ssfw/pkgl/kcbxx/4/" + token + ".do?flag=4&xnxqdm=" + token;
        returnstring = doGet(httpClient, url);
        httpClient.getConnectionManager().shutdown();
        // Callers get either the full page or an empty string.
        if (returnstring.getBytes().length < 9480)returnstring="";
        return returnstring;
    }
	/**
	 * No status check is made here, and the body is decoded by the entity's charset or the library
	 * default.
	 */
	private static String doGet(DefaultHttpClient httpClient, String url)
			throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(url);

        HttpResponse httpResponse = httpClient.execute(httpGet);

        HttpEntity httpEntity = httpResponse.getEntity();

        return EntityUtils.toString(httpEntity);
    }

    private static String doPost(DefaultHttpClient httpClient, String url,
            List<NameValuePair> nvps) throws ClientProtocolException,
            IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

        HttpResponse httpResponse = httpClient.execute(httpPost);

        HttpEntity httpEntity = httpResponse.getEntity();

        return EntityUtils.toString(httpEntity);
    }
    /**Get时间获取**/
    public static String getToken() {
		// Maps the month to a term code: January gives (Y-1)-Y-1, February to August give
		// (Y-1)-Y-2, and September to December give Y-(Y+1)-1.
		StringBuilder token = new StringBuilder();
		Calendar calender = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1.
		switch (calender.get(Calendar.MONTH) + 1) {
		case 1:
			token.append(String.valueOf(calender.get(Calendar.YEAR) - 1) + "-");
			token.append(String.valueOf(calender.get(Calendar.YEAR)));
			token.append("-1");
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			token.append(String.valueOf(calender.get(Calendar.YEAR) - 1) + "-");
			token.append(String.valueOf(calender.get(Calendar.YEAR)));
			token.append("-2");
			break;
		case 9:
		case 10:
		case 11:
		case 12:
			token.append(String.valueOf(calender.get(Calendar.YEAR)) + "-");
			token.append(String.valueOf(calender.get(Calendar.YEAR) + 1));
			token.append("-1");
			break;
		}
		return token.toString();
	}
}
