/*
 * Starts MyIntentService for every broadcast it receives, whatever the action. It also holds code
 * that fetches recent stories from a web endpoint and posts one notification per story.
 * callPhpFile builds a query for stories since one hour ago, parses the reply as a JSON array and
 * passes each story's name and title to showNotification. showNotification reads sound and
 * vibration choices from shared preferences. It uses the static NOTIF_ID, raised after each post,
 * as both the notification id and the pending-intent request code.
 */
package com.misavo.chips;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.misavo.chips.services.MyIntentService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

//broadcast receiver that starts the notification service on boot complete and on any other broadcast
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BroadcstReceiver extends BroadcastReceiver {


    /**
     * Static, so both values persist across receiver instances for the life of the process,
     * restarting at 0 and 1 in a new process.
     */
    private static int numMessages = 0;
    public static int NOTIF_ID = 1;

    private NotificationManager mNotificationManager;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Both branches start the same service, so boot completion and any other delivered action
        // behave alike.
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {

            Intent serviceIntent = new Intent(context, MyIntentService.class);
            context.startService(serviceIntent);
        } else {

            Intent serviceIntent = new Intent(context, MyIntentService.class);
            context.startService(serviceIntent);
        }
    }

    // Fetches the stories of the last hour as json and shows a notification for each.
    @SuppressLint("SimpleDateFormat")
    public void callPhpFile(Context context, Intent intent)

    {
        try {
            if (new MyNetworkCheck().isNetworkAvailable(context)) {
                // Example: at 14:05:00 the one-hour subtraction gives 13:05:00 of the same day,
                // sent with a T before the time; Calendar rolls the day back when the hour crosses
                // midnight.
                SimpleDateFormat simpleformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.HOUR, -1);
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(
                        "http://news.example/mobileapp/topstories.php?date=" + simpleformat.format(c.getTime()));
                ResponseHandler<String> responsehandler = new BasicResponseHandler();
                String response = httpclient.execute(httppost, responsehandler);
                // The reply must be a JSON array of objects with name and title; a missing key or
                // malformed reply throws and ends the loop in the catch below, while notifications
                // already posted stay up.
                JSONArray jArray = new JSONArray(response);

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    String szNewsName = json_data.getString("name");
                    String szNewsHeadline = json_data.getString("title");


                    this.showNotification(context, szNewsName, szNewsHeadline);
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // This method shows a notification for one story.
    private void showNotification(Context context, String name, String title) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        numMessages++;

        // A story named Rotator gets a fixed title in place of its name.
        if (name.equals("Rotator"))
            mBuilder.setContentTitle("मुख्य समाचार");
        else
            mBuilder.setContentTitle(name);
        mBuilder.setContentText(title);
        mBuilder.setTicker("Notification From NewsDesk");
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        SharedPreferences preferences =
                context.getSharedPreferences("sharedprefnotification", Context.MODE_PRIVATE);
        // Missing preferences default to "default", which leaves vibration and sound on; only the
        // exact values vibration_off and ringtone_off turn them off.
        String ringtone = preferences.getString("notification_ringtone", "default");
        String vibration = preferences.getString("notification_vibration", "default");

        if (!vibration.equals("vibration_off")) {
            // The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms and vibrates 500 ms.
            mBuilder.setVibrate(new long[]{100, 250, 100, 500});
        }
        if (!ringtone.equals("ringtone_off")) {
            // The default notification sound is played directly through a Ringtone instead of set
            // on the builder, and a failure to play is only printed.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Intent when user click on notification
        Intent resultIntent = new Intent(context, MainActivity.class);
        try {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adding the parent stack makes Back from MainActivity follow its declared parent
            // chain.
            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(resultIntent);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; the request code NOTIF_ID
            // gives each notification its own.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            NOTIF_ID,
                            PendingIntent.FLAG_ONE_SHOT
                    );
            mBuilder.setContentIntent(resultPendingIntent);

            mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // id allows you to update the notification later on.
            mNotificationManager.notify(NOTIF_ID, mBuilder.build());
            // increase id value each time as it notifies
            NOTIF_ID++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
