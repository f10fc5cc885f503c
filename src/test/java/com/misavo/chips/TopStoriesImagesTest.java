package com.misavo.chips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopStoriesImagesTest {
    @Test
    public void storyWithEnclosureShowsTheDownloadedImageAndOneWithoutTheDefault() {
        AppRun.site();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = NewsListsTest.filled(main, R.id.rss_list_view_topstories);
        AppRun.waitFor("the rows", () -> list.getChildCount() == 2);
        ImageView withImage = (ImageView) list.getChildAt(0).findViewById(R.id.imv_image);
        ImageView without = (ImageView) list.getChildAt(1).findViewById(R.id.imv_image);
        AppRun.waitFor("the image", () -> shadowOf(withImage.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(64, ((BitmapDrawable) withImage.getDrawable()).getBitmap().getWidth());
        assertEquals(R.drawable.topstories_d, shadowOf(without.getDrawable()).getCreatedFromResId());
    }
}
