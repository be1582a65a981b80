// Stand-in for the RSS reader's RSSItem (org.mcsoxford.rss): one channel/item of an RSS 2.0 feed.
package org.mcsoxford.rss;

import java.util.Date;

public class RSSItem {

	String title;
	Date pubDate;
	String description;

	public String getTitle() {
		return title;
	}

	/** Null when the item has no pubDate. */
	public Date getPubDate() {
		return pubDate;
	}

	public String getDescription() {
		return description;
	}
}
