package com.misavo.chips.pullpaser;

/**
 * One item of an RSS 2.0 feed. A field the item lacks stays null.
 */
public class RSSFeed {
	String title, description, link, pubDate, category, enclosure;

	public String getTitle() { return title; }

	public String getDescription() { return description; }

	public String getLink() { return link; }

	public String getPubDate() { return pubDate; }

	public String getCategory() { return category; }

	/** The url of the item's enclosure, or null when it has none. */
	public String getEnclosure() { return enclosure; }
}
