/*
 * Scrapes a library catalogue. searchBook and getNextPage fetch result pages, getBooks turns a
 * page into one map per book, and nextPageNum reads the pager to find the next page number.
 * getBookDetail fetches a record by the relative link from getBooks, and getDetailContent parses
 * it. Each network method makes its own DefaultHttpClient, calls the shared doGet and then shuts
 * the client down. The parsers depend on fixed element positions and string offsets in the markup,
 * and they let any resulting exception reach the caller.
 */
package com.brisatia.build;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LogLib {
    
    /**
     * Returns 0 when the page has fewer than five span elements or no option marked selected.
     */
    public static int nextPageNum(String html){
    	int nextPage = 0;
    	
    	Document doc = Jsoup.parse(html);
    	if(doc.select("span").size()<5)return nextPage;
    	
    	Elements elements = doc.select("span").get(4).select("option");
    	Iterator<Element> nextPageElementIterator = elements.iterator();
    	while(nextPageElementIterator.hasNext()){
    		Element nextPageElement = nextPageElementIterator.next();
    		if(nextPageElement.toString().indexOf("selected") >= 0){
    			// Uses the zero-based index plus 2. Example: if the third option (index 2) is
    			// selected, the result is 4. If several options match, the last one wins.
    			nextPage = elements.indexOf(nextPageElement)  + 2; 
    		}
    	}
    	return nextPage;
    }
    /**
     * Only the first ol is read. Each li becomes a map, and the paragraph is consumed piece by
     * piece, with each field cut up to a marker tag before the string moves past it.
     */
    public static List<Map<String, Object>> getBooks(String msg) {
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    	Document doc = Jsoup.parse(msg);
    	
        Elements ols = doc.select("ol");
        int totalOls = ols.size();
        
        if(totalOls > 0){
            Element ol0 = ols.get(0);
        	for (Element li : ol0.select("li")) {
        		System.out.println(li);
        		Map<String, Object> map = new HashMap<String, Object>();
        		// The title is the text of the li's first link, and the detail value is the href
        		// from the li's links, which feeds getBookDetail.
        		map.put("book_title", li.select("a").get(0).text());
        		map.put("book_detail", li.select("a").attr("href"));
        		// Keeps the h3 markup from 5 characters after the first closing anchor tag up to
        		// its last 6 characters.
        		map.put("book_noFor", li.select("h3").toString().substring(li.select("h3").toString().indexOf("</a>") + 5, li.select("h3").toString().length()-6));
        		
        		String pString = li.select("p").toString();
        		// Page, price, author and press are taken in that order. The +7 and +8 skips move
        		// past "<br />" and "</span>" plus one character each. A missing marker throws
        		// StringIndexOutOfBoundsException.
        		String fpString = pString.substring(10,  pString.indexOf("<br />")-1);
        		pString = pString.substring(pString.indexOf("<br />")+7);
        		
        		map.put("book_page", fpString);
        		String spString = pString.substring(0,  pString.indexOf("</span>"));
        		pString = pString.substring(pString.indexOf("</span>")+8);
        		
        		map.put("book_price", spString);
        		String tpString = pString.substring(0,  pString.indexOf("<br />")-1);
        		pString = pString.substring(pString.indexOf("<br />")+7);
        		
        		map.put("book_author", tpString);
	    		// The press is the text up to the first '&'.
	    		String fopString = pString.substring(0,  pString.indexOf("&"));
	    		map.put("book_press", fopString);
        		
	    		list.add(map);
			}
        }else{
        	// With no ol on the page, the list holds one map with only book_title, set to "no
        	// books match", so callers still get a row.
        	Map<String, Object> map = new HashMap<String, Object>();
    		map.put("book_title", "没有找到满足条件的书目");
    		list.add(map);
        }
      	        
        return list;
    }

    public static String searchBook(String v_value) throws ClientProtocolException, IOException {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    // A forward title match with 20 results per page, newest catalogue date first. The
	    // one-argument encode uses the platform default charset.
	    String msg = doGet(httpClient, "http://coin.lib.dalmetix.edu.cn/opac/openlink.php?strSearchType=title&match_flag=forward&historyCount=1&strText=" +URLEncoder.encode(v_value) + "&doctype=ALL&displaypg=20&showmode=list&sort=CATA_DATE&orderby=desc&location=ALL");          	
        httpClient.getConnectionManager().shutdown();
		return msg;
    }
    public static String getNextPage(String v_value, int num) throws ClientProtocolException, IOException {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	
    	// The same search, asking for page num.
    	String msg = doGet(httpClient, "http://coin.lib.dalmetix.edu.cn/opac/openlink.php?location=ALL&title=" + URLEncoder.encode(v_value) + "&doctype=ALL&lang_code=ALL&match_flag=forward&displaypg=20&showmode=list&orderby=DESC&sort=CATA_DATE&onlylendable=no&count=86&with_ebook=&page=" + String.valueOf(num));
        httpClient.getConnectionManager().shutdown();
        return msg;
    }
    
    public static String getBookDetail(String url) throws ClientProtocolException, IOException {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    // url is a path relative to the catalogue base, such as the book_detail value from
	    // getBooks.
	    String msg = doGet(httpClient, "http://coin.lib.dalmetix.edu.cn/opac/" + url);          	
        httpClient.getConnectionManager().shutdown();
		return msg;
    }


    /**
     * The first map holds the ISBN from the third dl and the summary from the ninth. Each tr of
     * the first table then adds a map, so every row needs at least five td cells or get throws.
     */
    public static List<Map<String, String>> getDetailContent(String html) {
    	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    	Map<String, String> map = new HashMap<String, String>();
    	
    	Document doc = Jsoup.parse(html);
    	
    	String ISBNString = doc.select("dl").get(2).select("dd").text();
    	map.put("book_ISBN", ISBNString);
    	String contentString = doc.select("dl").get(8).select("dd").text();
    	map.put("book_content", contentString);
    	list.add(map);
    	
    	Elements trs = doc.select("table").get(0).select("tr");
    	for (Element tr : trs) {
    		Map<String, String> bufMap = new HashMap<String, String>();
    		// There is no case for i equal to 3, so the third cell of each row is skipped.
    		for(int i=1; i<=5; i++){
    			switch(i){
    			case 1:
    				bufMap.put("book_place", tr.select("td").get(i-1).text());
    				break;
    			case 2:
    				bufMap.put("book_style", tr.select("td").get(i-1).text());
    				break;
    			case 4:
    				bufMap.put("book_state", tr.select("td").get(i-1).text());
    				break;
    			case 5:
    				bufMap.put("book_time", tr.select("td").get(i-1).text());
    				break;
    			}
    		}
    		list.add(bufMap);
    	}
    	
    	
    	return list;
    }
    
    /**
     * Sets 10000 ms connect and read timeouts on the passed client, and these persist for any
     * later request on it. Referer is set to the requested URL itself.
     */
    public static String doGet(DefaultHttpClient httpClient, String url)
			throws ClientProtocolException, IOException {
    	
    	HttpParams httpParams = httpClient.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
    	HttpConnectionParams.setSoTimeout(httpParams, 10000);
    	
        String strResult = null;
        
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Referer", url);
     
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // A 200 response body is decoded as UTF-8. Any other status throws
            // HttpResponseException carrying the code and reason.
            if(httpResponse.getStatusLine().getStatusCode()==200){
            	strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }else throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
        
        
        return strResult;
    }
}
