package com.misavo.chips.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.misavo.chips.R;

import newssite.NewsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    // A query of its own keeps the image out of the cache that other tests filled.
    private static final String IMAGE = "http://dprcg.gov.in/images/cm-hospital.png?recycled-row";

    @Test
    public void failedDownloadKeepsTheDefaultAndARecycledRowKeepsItsOwnImage() throws Exception {
        NewsSite.serveDefault();
        Context context = RuntimeEnvironment.getApplication();
        ImageView missing = new ImageView(context), recycled = new ImageView(context), other = new ImageView(context);
        new ImageLoader(context).DisplayImage("http://dprcg.gov.in/images/none.png", missing, R.drawable.topstories_d);
        new ImageLoader(context).DisplayImage(IMAGE, recycled, R.drawable.topstories_d);
        recycled.setImageResource(R.drawable.todays_d);
        new ImageLoader(context).DisplayImage(IMAGE, other, R.drawable.topstories_d);

        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(other.getDrawable()).getCreatedFromResId() != -1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, shadowOf(other.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.topstories_d, shadowOf(missing.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.todays_d, shadowOf(recycled.getDrawable()).getCreatedFromResId());
    }
}
