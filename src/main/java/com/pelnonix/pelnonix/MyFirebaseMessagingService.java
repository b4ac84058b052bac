/*
 * Receives Firebase Cloud Messaging pushes and registration tokens for the app. When a message has
 * a non-empty data part, its tracerId, prmSid and psnSid values are joined into one tracer string.
 * handleNow then passes that string and the notification body to SidUtils.firebaseStartConfirms,
 * but only if the message also has a notification part. A new token is bundled with the login and
 * device values kept in shared preferences and handed to FcmPostToken on the main thread.
 * sendNotification and scheduleJob are standalone helpers: one posts a local notification, the
 * other enqueues a background job that does nothing.
 */
package com.pelnonix.pelnonix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Holds the last tracer string built by onMessageReceived and is overwritten by every data
     * message; handleNow receives the string as a parameter rather than reading this field.
     */
    public String tracerData;


    /** Called when a message is received */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // The notification part is read here only to log its channel id; handleNow reads the same
        // values again.
        if (remoteMessage.getNotification() != null) {
            String notiTitle = remoteMessage.getNotification().getTitle();
            String notiContent = remoteMessage.getNotification().getBody();
            String xchannel = remoteMessage.getNotification().getChannelId();
            Log.d(TAG,"channelId: "+ xchannel);
        }

        // Check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {

            //Call method to handle message
            Map<String, String> xdata = remoteMessage.getData();
            String fcmTracer = xdata.get("tracerId");
            String primarySid = xdata.get("prmSid");
            String personSid = xdata.get("psnSid");

            // Missing keys come back null and are joined as the text null; for example, tracerId
            // T7, prmSid 12 and no psnSid give T7>12>null.
            tracerData = fcmTracer + ">" + primarySid + ">" + personSid;
            handleNow(remoteMessage, tracerData);
        }
    }

    /** Called when a new registration token is generated */
    @Override
    public void onNewToken(@NonNull String token) {
        // This service serves as the Context for reading shared preferences and for building
        // FcmPostToken.
        sendRegistrationToServer(token, this);
    }

    /**
     * Enqueues a single MyFcmWorker run with WorkManager, which keeps the request and runs it
     * independently of this service's lifetime.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder (MyFcmWorker.class).build();
        WorkManager.getInstance(this).beginWith(work).enqueue();
    }

    /**
     * Acts only when the message has both a non-empty data part (checked by the caller) and a
     * notification part; the body text and tracer string then go to SidUtils.firebaseStartConfirms
     * with this service as context.
     */
    private void handleNow(RemoteMessage remoteMessage, String tracerData) {
        // data-only messages carry no notification part
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String notiTitle = remoteMessage.getNotification().getTitle();
        String notiContent = remoteMessage.getNotification().getBody();
        String xchannel = remoteMessage.getNotification().getChannelId();
        SidUtils.firebaseStartConfirms(notiContent,tracerData, this);
    }

    /**
     * Collects the stored user name, password, language and sid, a generated user agent and the
     * app version, keyed by the field names apptoken, uname, pword, xlang, sidx, uagent and
     * appvCode.
     */
    public void sendRegistrationToServer (String appTokenKey, Context context) {

        String userName, appPassword, xlang, appSid, userAgent, appVersion;

        userName = SidUtils.getSharePrefs("userNameKEY", context);
        appPassword = SidUtils.getSharePrefs("appPasswordKEY", context);
        xlang = SidUtils.getSharePrefs("xlangKEY", context);
        appSid = SidUtils.getSharePrefs("appSidKEY", context);
        userAgent = SidUtils.generateUserAgentKey();
        appVersion = SidUtils.getAppVersion(context);

        HashMap<String, String> appRegData = new HashMap<String, String>();
        appRegData.put("apptoken",appTokenKey);
        appRegData.put("uname", userName);
        appRegData.put("pword", appPassword);
        appRegData.put("xlang", xlang);
        appRegData.put("sidx", appSid);
        appRegData.put("uagent", userAgent);
        appRegData.put("appvCode", appVersion);

        // Firebase calls onNewToken on its worker thread; an AsyncTask is executed on the main thread
        new Handler(Looper.getMainLooper()).post(() -> new FcmPostToken(context, appRegData).execute());
    }


    /**
     * Builds a notification that opens MainActivity2 when tapped; notify always receives id 0, so
     * each call replaces the previous notification instead of adding another.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity2.class);
        // CLEAR_TOP closes any activities above an existing MainActivity2 in the task rather than
        // stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Android 12 and later require a mutability flag on PendingIntents, which FLAG_IMMUTABLE
        // supplies.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE
        );

        String channelId = "fcm_default_channel";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("FCM Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // If Android 8.0 or higher, you need to create a NotificationChannel first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "PelnoNix Notices", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not change its importance, so this
            // can run on every call.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Instantiated by the WorkManager framework, so it doesn't need to be constructed manually.
     * Scheduled by scheduleJob().
     **/
    public static class MyFcmWorker extends Worker {
        public MyFcmWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
            super(appContext, params);
        }

        /**
         * Does no work and reports success at once, so WorkManager marks the request finished
         * without retries.
         */
        @Override
        public Result doWork() {
            return Result.success();
        }
    }
}
