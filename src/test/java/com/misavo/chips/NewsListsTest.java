package com.misavo.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
    @Before
    public void setUp() {
        AppRun.site();
    }

    static ListView filled(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        AppRun.waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    static String page(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadData().data;
    }

    @Test
    public void tabListOpensDetailsWithTextSizeSpeechAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(3);
        ListView list = filled(main, R.id.rss_list_view_cmnews);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);

        CmNewsFragDetails details = AppRun.next(CmNewsFragDetails.class);
        assertTrue(page(details, R.id.wv_cmnews).contains("धान खरीदी की समीक्षा बैठक"));
        WebView web = (WebView) details.findViewById(R.id.wv_cmnews);
        for (int i = 0; i < 3; i++) {
            details.findViewById(R.id.text_increase).performClick();
        }
        assertEquals(20, web.getSettings().getDefaultFontSize());
        for (int i = 0; i < 5; i++) {
            details.findViewById(R.id.text_decrease).performClick();
        }
        assertEquals(12, web.getSettings().getDefaultFontSize());
        details.findViewById(R.id.text_normal).performClick();
        assertEquals(16, web.getSettings().getDefaultFontSize());

        details.findViewById(R.id.text_speak).performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("धान खरीदी की समीक्षा बैठक\n मुख्यमंत्री ने"));
        assertTrue(spoken, !spoken.contains("<p>"));

        details.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://dprcg.gov.in/node/4", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gridListOpensItsOwnStoryNotTheTabs() {
        TodaysNewsFrag.mRssFeedList = null;
        GTodaysNews grid = Robolectric.buildActivity(GTodaysNews.class).setup().get();
        ListView list = filled(grid, R.id.rss_list_view_gtodaysnews);
        assertEquals(7, list.getAdapter().getCount());
        tap(list, 6);

        TodaysNewsFragDetails details = AppRun.next(TodaysNewsFragDetails.class);
        assertTrue(page(details, R.id.wv_topstories).contains("बस्तर में नए स्कूल भवनों का उद्घाटन"));
        assertEquals("", GTodaysNews.type);
    }

    @Test
    public void gridDepartmentShowsThePickedDepartment() {
        DepartmentFrag.department_position_icon = 0;
        GDepartmentNews departments = Robolectric.buildActivity(GDepartmentNews.class).setup().get();
        tap((ListView) departments.findViewById(R.id.lv_gdepartment), 4);

        DepartmentFragNews news = AppRun.next(DepartmentFragNews.class);
        assertEquals("शिक्षा", news.getSupportActionBar().getTitle());
        ListView list = filled(news, R.id.lv_departmentalnews);
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.imv_image);
        assertEquals(R.drawable.education_dpt, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(list, 0);

        DepartmentFragNewsDetails details = AppRun.next(DepartmentFragNewsDetails.class);
        assertEquals("शिक्षा", details.getSupportActionBar().getTitle());
        assertTrue(page(details, R.id.wv_departmental).contains("बस्तर में नए स्कूल भवनों का उद्घाटन"));
    }

    @Test
    public void districtTabOpensThatDistrictsFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(6);
        AppRun.waitFor("the district list", () -> main.findViewById(R.id.lv_distc_frag) != null);
        tap((ListView) main.findViewById(R.id.lv_distc_frag), 1);

        DistrictFragNews news = AppRun.next(DistrictFragNews.class);
        assertEquals("बिलासपुर", news.getSupportActionBar().getTitle());
        ListView list = filled(news, R.id.lv_distc_news);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);

        DistrictFragNewsDetails details = AppRun.next(DistrictFragNewsDetails.class);
        assertTrue(page(details, R.id.wv_district).contains("बिलासपुर में सड़क सुरक्षा सप्ताह शुरू"));
    }

    @Test
    public void offlineShowsTheNoInternetToastOrDialogAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(((ListView) main.findViewById(R.id.rss_list_view_topstories)).getAdapter());

        GridMenu grid = Robolectric.buildActivity(GridMenu.class).setup().get();
        grid.findViewById(R.id.imv_grid_cmnews).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());

        GDistrictNews districts = Robolectric.buildActivity(GDistrictNews.class).setup().get();
        tap((ListView) districts.findViewById(R.id.lv_gdistc), 0);
        assertNull(shadowOf(districts).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_no_network));
    }
}
