// Stand-in for the RSS reader's RSSFeed (org.mcsoxford.rss): the items of a channel, in feed order.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {

	final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
