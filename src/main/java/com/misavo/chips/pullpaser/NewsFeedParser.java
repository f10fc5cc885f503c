package com.misavo.chips.pullpaser;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches an RSS 2.0 feed over HTTP and reads its items with Android's XmlPullParser.
 */
public class NewsFeedParser {
	private final String feedUrl;

	public NewsFeedParser(String url) {
		feedUrl = url;
	}

	/**
	 * The feed's items in feed order. A failed fetch or a malformed feed gives the items read so
	 * far, an empty list at worst, so the lists show nothing instead of retrying for ever.
	 */
	public List<RSSFeed> parse() {
		List<RSSFeed> items = new ArrayList<RSSFeed>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(feedUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			RSSFeed item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
					items.add(item);
					item = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("item".equals(tag)) {
					item = new RSSFeed();
				} else if (item == null) {
					continue;
				} else if ("title".equals(tag)) {
					item.title = parser.nextText();
				} else if ("description".equals(tag)) {
					item.description = parser.nextText();
				} else if ("link".equals(tag)) {
					item.link = parser.nextText();
				} else if ("pubDate".equals(tag)) {
					item.pubDate = parser.nextText();
				} else if ("category".equals(tag) && item.category == null) {
					item.category = parser.nextText();
				} else if ("enclosure".equals(tag)) {
					item.enclosure = parser.getAttributeValue(null, "url");
				}
			}
			in.close();
		} catch (Exception e) {
			Log.e("NewsFeedParser", "Reading " + feedUrl + " failed", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return items;
	}
}
