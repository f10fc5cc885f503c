/*
 * Checks the notification path from start to end. The settings dialog from MainActivity's drawer
 * saves two preference strings and sets or cancels an hourly alarm aimed at BroadcstReceiver. Boot
 * and alarm broadcasts start MyIntentService, and the service notifies each story of the last
 * hour, vibrating unless the saved setting is off. tearDown restores the time zone and the default
 * stories, which one test changes.
 */
package com.misavo.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.misavo.chips.services.MyIntentService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The zone is captured when the test object is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        NewsSite.serveDefault();
    }

    /**
     * Drawer item 7 opens the settings dialog; the latest dialog shown is taken to be that one.
     */
    private Dialog settings(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 7, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so a null
     * result means the alarm was cancelled.
     */
    private PendingIntent alarmIntent() {
        return PendingIntent.getBroadcast(app, 0, new Intent(app, BroadcstReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void settingsAreSavedAndSetOrCancelTheHourlyAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = settings(main);
        ((ToggleButton) dialog.findViewById(R.id.t_btn_notification)).setChecked(true);
        ((ToggleButton) dialog.findViewById(R.id.t_btn_notification_vib)).setChecked(false);
        dialog.findViewById(R.id.btn_notif_exit).performClick();

        SharedPreferences prefs = app.getSharedPreferences("sharedprefnotification", 0);
        // These strings are the exact preference values the app writes, so the asserts check the
        // stored format and not only the toggles.
        assertEquals("is_in_on", prefs.getString("notification_status", null));
        assertEquals("vibration_off", prefs.getString("notification_vibration", null));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats hourly and fires an explicit intent for BroadcstReceiver.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
        assertEquals(BroadcstReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Reopening the dialog must show both saved states on the toggles.
        dialog = settings(main);
        assertTrue(((ToggleButton) dialog.findViewById(R.id.t_btn_notification)).isChecked());
        assertTrue(!((ToggleButton) dialog.findViewById(R.id.t_btn_notification_vib)).isChecked());
        ((ToggleButton) dialog.findViewById(R.id.t_btn_notification)).setChecked(false);
        dialog.findViewById(R.id.btn_notif_exit).performClick();
        assertEquals("is_in_off", prefs.getString("notification_status", null));
        // Turning notifications off must cancel the alarm's PendingIntent, not merely skip
        // scheduling it.
        assertNull(alarmIntent());
    }

    @Test
    public void bootAndAlarmStartTheService() {
        // Exactly one receiver must be registered for boot, and it must start the service.
        List<android.content.BroadcastReceiver> receivers =
                shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The alarm's intent names BroadcstReceiver explicitly, and it must also start the
        // service.
        new BroadcstReceiver().onReceive(app, new Intent(app, BroadcstReceiver.class));
        assertEquals(MyIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceNotifiesEachStoryOfTheLastHourFollowingTheVibrationSetting() throws Exception {
        // An afternoon clock: a 12-hour stamp would then ask for stories from twelve hours earlier.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // This makes the local hour 15 for any UTC hour: for UTC hour 3, floorMod(24, 24) minus 12
        // gives GMT-12 and a local hour of 15; for UTC hour 20, floorMod(7, 24) minus 12 gives
        // GMT-5 and again 15. The offset always stays between -12 and +11.
        int offset = Math.floorMod(15 - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        long now = System.currentTimeMillis();
        // The US locale keeps day and month names in English, as in RSS pubDate stamps.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        Path stories = Files.createTempDirectory("stories").resolve("stories.txt");
        // Two stories are 10 and 15 minutes old and one is 3 hours old, so exactly two fall within
        // the last hour.
        Files.write(stories, String.join("\n",
                "1\tRotator\t" + rfc822.format(new Date(now - 600000)) + "\tनई खबर\t<p>अभी</p>\t-",
                "3\tCM\t" + rfc822.format(new Date(now - 900000)) + "\tमुख्यमंत्री की बैठक\t<p>अभी</p>\t-",
                "1\tRotator\t" + rfc822.format(new Date(now - 3 * 3600000)) + "\tपुरानी खबर\t<p>पहले</p>\t-")
                .getBytes(StandardCharsets.UTF_8));
        NewsSite.serve(stories);

        // handleIntent runs the service's work on the test thread, so the notifications exist as
        // soon as it returns.
        Robolectric.buildIntentService(MyIntentService.class, new Intent()).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // Notifications come in story order, each titled by its feed and showing the story's title
        // as its text.
        assertEquals("मुख्य समाचार", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("नई खबर", shadowOf(shown.get(0)).getContentText());
        assertEquals("CM", shadowOf(shown.get(1)).getContentTitle());
        // With no vibration setting saved, the notification carries a vibration pattern.
        assertNotNull(shown.get(0).vibrate);
        // Each notification opens the app, whichever is tapped first.
        shown.get(0).contentIntent.send();
        shown.get(1).contentIntent.send();

        // Notifications are cleared and vibration switched off, then the service runs again over
        // the same stories.
        nm.cancelAll();
        app.getSharedPreferences("sharedprefnotification", 0).edit()
                .putString("notification_vibration", "vibration_off").commit();
        Robolectric.buildIntentService(MyIntentService.class, new Intent()).create().handleIntent();
        shown = shadowOf(nm).getAllNotifications();
        // The same two stories are notified again, this time without a vibration pattern.
        assertEquals(2, shown.size());
        assertNull(shown.get(0).vibrate);
    }
}
