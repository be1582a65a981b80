// Stand-in for the RSS reader's RSSParserSPI (org.mcsoxford.rss): something that reads a feed.
package org.mcsoxford.rss;

import java.io.InputStream;

public interface RSSParserSPI {

	/** Reads and closes the stream; failures come as the unchecked RSSFault. */
	RSSFeed parse(InputStream feed);
}
