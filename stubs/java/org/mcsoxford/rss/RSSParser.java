// Stand-in for the RSS reader's RSSParser (org.mcsoxford.rss): reads RSS 2.0 channel/item title,
// pubDate (RFC 822) and description (text or CDATA) with the platform's SAX parser. Text is trimmed.
package org.mcsoxford.rss;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSParser implements RSSParserSPI {

	private final RSSConfig config;

	public RSSParser(RSSConfig config) {
		this.config = config;
	}

	@Override
	public RSSFeed parse(InputStream feed) {
		final RSSFeed result = new RSSFeed();
		final SimpleDateFormat dates = new SimpleDateFormat(config.datePattern, config.dateLocale);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(feed),
					new DefaultHandler() {
						private RSSItem item;
						private final StringBuilder text = new StringBuilder();

						@Override
						public void startElement(String uri, String local, String qName,
								Attributes attributes) {
							if ("item".equals(qName))
								item = new RSSItem();
							text.setLength(0);
						}

						@Override
						public void characters(char[] ch, int start, int length) {
							text.append(ch, start, length);
						}

						@Override
						public void endElement(String uri, String local, String qName)
								throws SAXException {
							if (item == null)
								return;
							String value = text.toString().trim();
							// Only an item's title, description and pubDate are kept, and elements
							// outside an item are dropped; the library's parser also reads links
							// and categories, and the channel's own title and description.
							if ("item".equals(qName)) {
								result.items.add(item);
								item = null;
							} else if ("title".equals(qName)) {
								item.title = value;
							} else if ("description".equals(qName)) {
								item.description = value;
							} else if ("pubDate".equals(qName)) {
								try {
									item.pubDate = dates.parse(value);
								} catch (ParseException e) {
									throw new SAXException("bad pubDate: " + value, e);
								}
							}
							text.setLength(0);
						}
					});
		} catch (Exception e) {
			throw new RSSFault("cannot read the feed: " + e.getMessage(), e);
		} finally {
			try {
				if (feed != null)
					feed.close();
			} catch (IOException e) {
				// already read
			}
		}
		return result;
	}
}
