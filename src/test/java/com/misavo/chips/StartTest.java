package com.misavo.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToMainActivityWithTabsAndTopStories() throws Exception {
        AppRun.site();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        MainActivity main = AppRun.next(MainActivity.class);
        ActionBar bar = main.getSupportActionBar();
        assertEquals(9, bar.getTabCount());
        assertEquals("Top Stories", bar.getTabAt(0).getText());
        assertEquals("Photo gallery", bar.getTabAt(8).getText());
        ListView list = (ListView) main.findViewById(R.id.rss_list_view_topstories);
        AppRun.waitFor("top stories", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("मुख्यमंत्री ने रायपुर में नए अस्पताल का लोकार्पण किया",
                TopStoriesFrag.mRssFeedList.get(0).getTitle());
    }
}
