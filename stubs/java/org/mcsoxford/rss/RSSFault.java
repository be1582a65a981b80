// Stand-in for the RSS reader's failure (org.mcsoxford.rss): unchecked, wraps whatever made parsing fail.
package org.mcsoxford.rss;

public class RSSFault extends RuntimeException {

	public RSSFault(String message, Throwable cause) {
		super(message, cause);
	}
}
