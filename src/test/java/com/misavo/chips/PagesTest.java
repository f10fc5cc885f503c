package com.misavo.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    static String url(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    /** The page's speech is Hindi, and the page lets the speech engine go when it closes. */
    static void hindiUntilClosed(ActivityController<? extends Activity> page) {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        AppRun.hindi(tts);
        assertEquals(new Locale("hi", "IN"), shadowOf(tts).getCurrentLanguage());
        page.pause().stop().destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    static void failLoading(Activity activity, int webViewId) {
        WebView web = (WebView) activity.findViewById(webViewId);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutChhattisgarhShowsItsPageAndSpeaksItsHindiText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        ActivityController<AboutCg> controller = AppRun.started(AboutCg.class);
        AboutCg about = controller.get();
        assertEquals("file:///android_asset/dprcg/aboutcg.html", url(about, R.id.wv_aboutcg));
        about.findViewById(R.id.text_increase).performClick();
        assertEquals(18, ((WebView) about.findViewById(R.id.wv_aboutcg)).getSettings().getDefaultFontSize());
        about.findViewById(R.id.text_speak).performClick();
        assertTrue(spoken(), spoken().contains("छत्तीसगढ़ राज्य का गठन"));
        hindiUntilClosed(controller);
    }

    @Test
    public void whoIsWhoOpensTheThreePagesAndTheCmOffice() {
        String[] pages = {"governer.html", "cm.html", "sachivalayam.html"};
        String[] speech = {"राज्यपाल", null, "मंत्रालय"};
        WhoIsWho who = Robolectric.buildActivity(WhoIsWho.class).setup().get();
        ListView list = (ListView) who.findViewById(R.id.lv_whoiswho);
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, 0);
            ActivityController<Static> controller = AppRun.started(Static.class);
            Static page = controller.get();
            assertEquals("file:///android_asset/dprcg/" + pages[i], url(page, R.id.wv_static));
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
            page.findViewById(R.id.text_speak).performClick();
            if (speech[i] == null) {
                assertNull(spoken());
            } else {
                assertTrue(spoken(), spoken().startsWith(speech[i]));
            }
            hindiUntilClosed(controller);
        }
        list.performItemClick(null, 3, 0);
        ActivityController<CMO> cmo = AppRun.started(CMO.class);
        assertEquals("file:///android_asset/dprcg/cm.html", url(cmo.get(), R.id.wv_cmo_cmpage));
        hindiUntilClosed(cmo);
    }

    @Test
    public void cmOfficeIconsOpenItsSocialPagesAndTheMailLineAChooser() {
        CMO cmo = Robolectric.buildActivity(CMO.class).setup().get();
        cmo.findViewById(R.id.imv_cmo_twitter).performClick();
        ActivityController<Chips> chips = AppRun.started(Chips.class);
        assertEquals("https://twitter.com/ChhattisgarhCMO", url(chips.get(), R.id.wv_chips));
        chips.recreate();
        assertEquals("CMO Twitter", chips.get().getSupportActionBar().getTitle());
        assertEquals("https://twitter.com/ChhattisgarhCMO", url(chips.get(), R.id.wv_chips));

        cmo.findViewById(R.id.tv_cmo_email).performClick();
        Intent chooser = shadowOf(cmo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        cmo.findViewById(R.id.imv_cmo_facebook).performClick();
        assertNull(shadowOf(cmo).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void drawerSocialEntriesOpenTheirPagesTitled() {
        GridMenu.type = "";
        String[][] pages = {{"CGDPR Facebook", "https://www.facebook.com/CGDPR"},
                {"CGDPR Twitter", "https://twitter.com/dprcg"},
                {"CGDPR YouTube", "https://www.youtube.com/user/dprcgh"},
                {"CHiPS", "http://www.chips.gov.in/"}};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3 + i, 0);
            Chips chips = AppRun.next(Chips.class);
            assertEquals(pages[i][0], chips.getSupportActionBar().getTitle());
            assertEquals(pages[i][1], url(chips, R.id.wv_chips));
        }
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0);
        ContactUS contact = AppRun.next(ContactUS.class);
        assertTrue(AppRun.screen(contact.getWindow().getDecorView()).contains("mail@office.example"));

        GridMenu grid = Robolectric.buildActivity(GridMenu.class).setup().get();
        ListView gridDrawer = (ListView) grid.findViewById(R.id.left_drawer);
        assertEquals(7, gridDrawer.getAdapter().getCount());
        gridDrawer.performItemClick(null, 4, 0);
        Chips chips = AppRun.next(Chips.class);
        assertEquals("CGDPR Twitter", chips.getSupportActionBar().getTitle());
        GridMenu.type = "";
    }

    @Test
    public void galleriesShowTheirPageAndTheErrorPageWhenLoadingFails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(8);
        AppRun.waitFor("the gallery tabs", () -> main.findViewById(R.id.wv_photo_gallery_frag) != null);
        assertEquals("http://203.0.113.10/mobileportal/node/7", url(main, R.id.wv_video_gallery_frag));
        assertEquals("http://203.0.113.10/mobileportal/image-gallery/", url(main, R.id.wv_photo_gallery_frag));
        failLoading(main, R.id.wv_photo_gallery_frag);
        assertEquals("file:///android_asset/dprcg/error.html", url(main, R.id.wv_photo_gallery_frag));

        GridMenu grid = Robolectric.buildActivity(GridMenu.class).setup().get();
        grid.findViewById(R.id.imv_grid_videogallery).performClick();
        GVideoGallery video = AppRun.next(GVideoGallery.class);
        assertEquals("http://203.0.113.10/mobileportal/node/7", url(video, R.id.wv_gphoto_gallery));
        failLoading(video, R.id.wv_gphoto_gallery);
        assertEquals("file:///android_asset/dprcg/error.html", url(video, R.id.wv_gphoto_gallery));
        grid.findViewById(R.id.imv_grid_photogallery).performClick();
        GPhotoGallery photo = AppRun.next(GPhotoGallery.class);
        assertEquals("http://203.0.113.10/mobileportal/image-gallery/", url(photo, R.id.wv_gphoto_gallery));
    }
}
