package com.misavo.chips.pullpaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import newssite.NewsSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedParserTest {
    @Before
    public void setUp() throws IOException {
        NewsSite.serveDefault();
    }

    @Test
    public void readsEveryItemInFeedOrderWithItsFields() {
        List<RSSFeed> items = new NewsFeedParser("http://dprcg.gov.in/taxonomy/term/1/feed").parse();
        assertEquals(2, items.size());
        RSSFeed first = items.get(0);
        assertEquals("मुख्यमंत्री ने रायपुर में नए अस्पताल का लोकार्पण किया", first.getTitle());
        assertEquals("<p>मुख्यमंत्री ने आज रायपुर में <b>दो सौ बिस्तरों</b> वाले अस्पताल का लोकार्पण किया।</p>",
                first.getDescription());
        assertEquals("http://dprcg.gov.in/node/1", first.getLink());
        assertEquals("Tue, 15 Dec 2026 18:30:00 +0530", first.getPubDate());
        assertEquals("Rotator", first.getCategory());
        assertEquals("http://dprcg.gov.in/images/cm-hospital.png", first.getEnclosure());
        assertEquals("http://dprcg.gov.in/node/2", items.get(1).getLink());
        assertNull(items.get(1).getEnclosure());
    }

    @Test
    public void failedFetchGivesAnEmptyList() {
        assertTrue(new NewsFeedParser("http://dprcg.gov.in/taxonomy/term/1/missing").parse().isEmpty());
        assertTrue(new NewsFeedParser("http://unknown.invalid/feed").parse().isEmpty());
    }
}
