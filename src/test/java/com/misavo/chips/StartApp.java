package com.misavo.chips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, README's start command: the host's part of a launch under Robolectric. It starts the
 * news-site stand-in, launches SplashScreen (or the activity that -Dstart names), lets the splash
 * wait pass, opens what it started, waits for the first list, prints the screen and saves a PNG
 * of it under target/. Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.site();
        String name = System.getProperty("start", "SplashScreen");
        Class<? extends Activity> type = Class.forName("com.misavo.chips." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        if (activity instanceof SplashScreen) {
            System.out.println("SplashScreen shown; waiting for it to pass");
            Thread.sleep(3500);
            shadowOf(Looper.getMainLooper()).idle();
            Class<? extends Activity> started = android.os.Build.VERSION.SDK_INT >= 14 ? MainActivity.class : GridMenu.class;
            activity = AppRun.next(started);
        }
        final View root = activity.getWindow().getDecorView();
        final ListView list = firstList(root);
        if (list != null) {
            AppRun.waitFor("the first list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(AppRun.screen(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String file = "target/screen-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
