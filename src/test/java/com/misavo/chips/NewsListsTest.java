/*
 * Runs the app under Robolectric against the local news site. Each test opens a list (a
 * MainActivity tab, a grid screen, a department or a district), waits for its feed, taps a story
 * and checks what the details screen shows, speaks and shares. The helpers filled, tap, page and
 * story are shared across the tests. Several tests write static fields of app classes, such as
 * feed lists, type strings and picked positions, before building a screen, so those screens read
 * that shared state when they start.
 */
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
    /**
     * Starts the site with its default stories before each test, or fails with
     * IllegalStateException.
     */
    @Before
    public void setUp() {
        AppRun.site();
    }

    /**
     * Puts back the default stories, because some tests serve their own stories file and the site
     * keeps serving it otherwise.
     */
    @After
    public void tearDown() throws Exception {
        NewsSite.serveDefault();
    }

    /**
     * The app sets a list's adapter only after its feed arrives, so waiting for an adapter means
     * waiting for the fetch; AppRun.waitFor gives up after 20 seconds with an AssertionError.
     */
    static ListView filled(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        AppRun.waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Passes no view and an id of 0, so only the position reaches the item click listener.
     */
    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** What the page shows. loadData's text is a data: URL's, which ends at '#' and decodes '%' escapes. */
    static String page(Activity activity, int webViewId) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(webViewId));
        // Text given to loadDataWithBaseURL is returned as is; otherwise the last loadData text is
        // treated as a data: URL, so "a%20b#c" comes back as "a b".
        if (web.getLastLoadDataWithBaseURL() != null) {
            return web.getLastLoadDataWithBaseURL().data;
        }
        return Uri.decode(web.getLastLoadData().data.split("#")[0]);
    }

    /**
     * A story screen shows its text, speaks Hindi before and after a pause, shows the same story
     * after a rotation, and lets the speech engine go when it closes.
     */
    static void story(ActivityController<? extends Activity> details, int webViewId, String title, String text) {
        // The page text is also the assertion message, so a failure prints what the screen
        // actually showed.
        assertTrue(page(details.get(), webViewId), page(details.get(), webViewId).contains(text));
        // The newest engine is the one the details screen created in onCreate.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        AppRun.hindi(tts);
        assertEquals(new Locale("hi", "IN"), shadowOf(tts).getCurrentLanguage());
        // After pause and resume the screen must still speak, and the spoken text must begin with
        // the title and a newline.
        details.pause().resume();
        details.get().findViewById(R.id.text_speak).performClick();
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().startsWith(title + "\n"));

        // Recreating the screen, as a rotation does, must shut down the old engine and rebuild the
        // same story.
        details.recreate();
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(page(details.get(), webViewId), page(details.get(), webViewId).contains(text));
        // After destroy, the engine made by the recreated screen must be shut down as well.
        details.pause().stop().destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void tabListOpensDetailsWithTextSizeSpeechAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation item 3 is the tab that TabsPagerAdapter fills with CmNewsFrag.
        main.getSupportActionBar().setSelectedNavigationItem(3);
        ListView list = filled(main, R.id.rss_list_view_cmnews);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);

        ActivityController<CmNewsFragDetails> controller = AppRun.started(CmNewsFragDetails.class);
        CmNewsFragDetails details = controller.get();
        assertTrue(page(details, R.id.wv_cmnews).contains("धान खरीदी की समीक्षा बैठक"));
        WebView web = (WebView) details.findViewById(R.id.wv_cmnews);
        // These asserts pin the font size after each run of presses: 20 after three increases, 12
        // after five decreases, and 16 again after normal.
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
        // Speech is the title, a newline and a space, then the body with its HTML tags stripped.
        assertTrue(spoken, spoken.startsWith("धान खरीदी की समीक्षा बैठक\n मुख्यमंत्री ने"));
        assertTrue(spoken, !spoken.contains("<p>"));

        // Sharing opens a chooser that wraps a send intent whose text is the story's link.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://dprcg.gov.in/node/4", send.getStringExtra(Intent.EXTRA_TEXT));

        // State is saved before story destroys the screen, so it can be used afterwards to rebuild
        // the screen.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        story(controller, R.id.wv_cmnews, "धान खरीदी की समीक्षा बैठक", "95% किसानों को भुगतान");
        // A process killed in the background comes back without the lists.
        CmNewsFrag.mRssFeedList = null;
        // With the static list cleared, the rebuilt screen has no story to show and must finish
        // rather than show an empty page.
        assertTrue(Robolectric.buildActivity(CmNewsFragDetails.class).setup(saved).get().isFinishing());
    }

    @Test
    public void topGovernorAndCabinetTabsOpenTheirStories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No tab is selected here, so the first tab's list is used.
        tap(filled(main, R.id.rss_list_view_topstories), 1);
        story(AppRun.started(TopStoriesFragDetails.class), R.id.wv_impnews,
                "राज्यपाल ने विश्वविद्यालय के दीक्षांत समारोह को संबोधित किया", "#दीक्षांत_समारोह");
        main.getSupportActionBar().setSelectedNavigationItem(2);
        tap(filled(main, R.id.rss_list_view_govnews), 1);
        story(AppRun.started(GovernorNewsFragDetails.class), R.id.wv_governornewsdetails,
                "राज्यपाल से प्रतिनिधिमंडल ने भेंट की", "#राजभवन");
        main.getSupportActionBar().setSelectedNavigationItem(4);
        tap(filled(main, R.id.rss_list_view_decisions), 0);
        story(AppRun.started(DecisionFragDetails.class), R.id.wv_decision,
                "मंत्रिपरिषद की बैठक में लिए गए निर्णय", "50% छूट");
    }

    static String firstDate(ListView list) {
        // Measuring and laying out at a fixed 320 by 480 makes the ListView create its row views;
        // before layout getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyListShowsAStoryWithAShortDate() throws Exception {
        // A single story is served, so whichever list shows a first row, that row is this story
        // and its date text is known.
        Path stories = Files.createTempDirectory("stories").resolve("stories.txt");
        Files.write(stories, "1,2,3,cabinet,4,31\tCM\t15 Dec 2026 18:30 +0530\tबैठक\t<p>बैठक हुई।</p>\t-\n"
                .getBytes(StandardCharsets.UTF_8));
        NewsSite.serve(stories);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.rss_list_view_topstories, R.id.rss_list_view_todaysnews, R.id.rss_list_view_govnews,
                R.id.rss_list_view_cmnews, R.id.rss_list_view_decisions};
        for (int i = 0; i < tabs.length; i++) {
            main.getSupportActionBar().setSelectedNavigationItem(i);
            // The date must be shown exactly as written in the stories file.
            assertEquals("15 Dec 2026 18:30 +0530", firstDate(filled(main, tabs[i])));
        }
        // These screens read these statics when they start, so they are set before the screens are
        // built.
        GDepartmentNews.type = "";
        DepartmentFrag.department_position = "4";
        GDistrictNews.type = "";
        DistrictFrag.url_position_frag = "31";
        // screens and lists are paired by index, and each list id belongs to the screen at the
        // same position.
        Class<?>[] screens = {GTopStories.class, GTodaysNews.class, GGovernorNEws.class, GCmNews.class,
                GDecisions.class, DepartmentFragNews.class, DistrictFragNews.class};
        int[] lists = {R.id.rss_list_view_gtopstories, R.id.rss_list_view_gtodaysnews,
                R.id.rss_list_view_ggovernornews, R.id.rss_list_view_gcmnews, R.id.rss_list_view_gdecisions,
                R.id.lv_departmentalnews, R.id.lv_distc_news};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertEquals("15 Dec 2026 18:30 +0530", firstDate(filled(screen, lists[i])));
        }
    }

    @Test
    public void tabsLeftWhileLoadingFetchNoMore() {
        AtomicInteger fetches = new AtomicInteger();
        List<Runnable> held = new ArrayList<>();
        // The first executor counts each task and holds it without running it, so the first
        // activity's tabs are still loading when it is recreated.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches.incrementAndGet();
            held.add(task);
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().getSupportActionBar().setSelectedNavigationItem(3);
        main.recreate();
        // The real pool is captured here so the second executor can hand tasks to it while still
        // counting them.
        Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches.incrementAndGet();
            pool.execute(task);
        });
        // The held tasks run only after the counting executor is in place, so any task they start
        // is counted too.
        held.forEach(pool::execute);
        filled(main.get(), R.id.rss_list_view_cmnews);
        long end = System.currentTimeMillis() + 1500;
        // waitFor is used as a timed wait that keeps idling the main looper, so results posted by
        // the old tabs' tasks get delivered.
        AppRun.waitFor("the old tabs' tasks", () -> System.currentTimeMillis() > end);
        int loads = fetches.get();
        long later = System.currentTimeMillis() + 1000;
        AppRun.waitFor("more fetches", () -> System.currentTimeMillis() > later);
        // No fetch may start in the second after the old tasks finish; a tab left while loading
        // must not start a fetch again.
        assertEquals(loads, fetches.get());
    }

    @Test
    public void gridListOpensItsOwnStoryNotTheTabs() {
        // Clearing the tab's list makes the grid load and show its own feed rather than reuse the
        // tab's.
        TodaysNewsFrag.mRssFeedList = null;
        GTodaysNews grid = Robolectric.buildActivity(GTodaysNews.class).setup().get();
        ListView list = filled(grid, R.id.rss_list_view_gtodaysnews);
        assertEquals(7, list.getAdapter().getCount());
        tap(list, 6);

        ActivityController<TodaysNewsFragDetails> details = AppRun.started(TodaysNewsFragDetails.class);
        // Opening a story from the grid must leave GTodaysNews.type empty.
        assertEquals("", GTodaysNews.type);
        story(details, R.id.wv_topstories, "बस्तर में नए स्कूल भवनों का उद्घाटन", "नामांकन 20% बढ़ा");
    }

    @Test
    public void gridDepartmentShowsThePickedDepartment() {
        DepartmentFrag.department_position_icon = 0;
        GDepartmentNews departments = Robolectric.buildActivity(GDepartmentNews.class).setup().get();
        // Position 4 of the department grid is the department whose news and title are checked
        // below.
        tap((ListView) departments.findViewById(R.id.lv_gdepartment), 4);

        DepartmentFragNews news = AppRun.next(DepartmentFragNews.class);
        assertEquals("शिक्षा", news.getSupportActionBar().getTitle());
        ListView list = filled(news, R.id.lv_departmentalnews);
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.imv_image);
        // getCreatedFromResId shows which drawable resource the row's icon was inflated from.
        assertEquals(R.drawable.education_dpt, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(list, 0);

        ActivityController<DepartmentFragNewsDetails> details = AppRun.started(DepartmentFragNewsDetails.class);
        assertEquals("शिक्षा", details.get().getSupportActionBar().getTitle());
        story(details, R.id.wv_departmental, "बस्तर में नए स्कूल भवनों का उद्घाटन", "नामांकन 20% बढ़ा");
    }

    @Test
    public void districtTabOpensThatDistrictsFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(6);
        // The district fragment's list exists only once that tab's view is created, so the test
        // waits for the view itself.
        AppRun.waitFor("the district list", () -> main.findViewById(R.id.lv_distc_frag) != null);
        tap((ListView) main.findViewById(R.id.lv_distc_frag), 1);

        DistrictFragNews news = AppRun.next(DistrictFragNews.class);
        assertEquals("बिलासपुर", news.getSupportActionBar().getTitle());
        ListView list = filled(news, R.id.lv_distc_news);
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 1);

        story(AppRun.started(DistrictFragNewsDetails.class), R.id.wv_district,
                "बिलासपुर में सड़क सुरक्षा सप्ताह शुरू", "30% कमी");
    }

    @Test
    public void offlineShowsTheNoInternetToastOrDialogAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline, so nothing below may start a fetch or
        // an activity.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(ShadowToast.getLatestToast());
        // Offline, the tab shows a toast and its list never gets an adapter.
        assertNull(((ListView) main.findViewById(R.id.rss_list_view_topstories)).getAdapter());

        GridMenu grid = Robolectric.buildActivity(GridMenu.class).setup().get();
        grid.findViewById(R.id.imv_grid_cmnews).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());

        GDistrictNews districts = Robolectric.buildActivity(GDistrictNews.class).setup().get();
        tap((ListView) districts.findViewById(R.id.lv_gdistc), 0);
        assertNull(shadowOf(districts).getNextStartedActivity());
        // Offline, the district grid shows a dialog with an OK button instead of opening a
        // district.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_no_network));
    }
}
