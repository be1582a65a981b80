// Stand-in for the RSS reader's RSSConfig (org.mcsoxford.rss): how RSSParser reads dates.
package org.mcsoxford.rss;

import java.util.Locale;

public class RSSConfig {

	/** RFC 822 dates as RSS 2.0 writes them, e.g. "Mon, 02 Dec 2013 10:15:00 +0800". */
	final String datePattern = "EEE, dd MMM yyyy HH:mm:ss Z";
	final Locale dateLocale = Locale.US;
}
