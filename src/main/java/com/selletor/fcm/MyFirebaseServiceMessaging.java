/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification. The data entry "link" chooses the layout: "big_text" or "big_picture" post a
 * styled notification built from this class's fixed title, body and image fields, while any other
 * value, or none, posts a plain notification that opens the link when tapped. The styled paths
 * download the image on a new thread and take a fresh id from the shared static counter. The plain
 * path posts at once under id 0.
 */
package com.selletor.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selletor.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import selletor.mysocialsites.R;

public class MyFirebaseServiceMessaging extends FirebaseMessagingService {

    /**
     * Fixed image address used by both styled paths: it is downloaded for the large icon and
     * opened when the notification is tapped.
     */
    String imageUrl = "http://i.telegraph.co.uk/multimedia/archive/01508/megan-fox_1508713c.jpg";
    /**
     * Fixed title and body for the styled paths; the incoming message's own title and body are not
     * used there.
     */
    String title = "I Love Android";
    String body = "Hello, notification is the most important feature of any smartphone and that is the reason why" +
            "Google is trying to improve it in almost every version" +
            "s of the Android right from the word go...";
    /**
     * Static and shared by both styled paths, so ids keep rising across service instances in the
     * same process; pre-increment makes the first styled id 1.
     */
    private static int notificationId;


    /**
     * Called by Firebase for each incoming message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages, with no notification payload, produce neither logs nor a
        // notification.
        if (remoteMessage != null && remoteMessage.getNotification() != null) {
            // Logging only; the "link" entry is logged as "Zero" when the data map is null or
            // empty.
            LogUtils.log("Message_Title", "" + remoteMessage.getNotification().getTitle());
            LogUtils.log("Message_From", "From: " + remoteMessage.getFrom() + "--");
            LogUtils.log("Message_Data", "From: " + remoteMessage.getData() + "--");
            LogUtils.log("Message_Data_Key", remoteMessage.getData() != null && remoteMessage.getData().size() > 0 ? "From: " + remoteMessage.getData().get("link") + "--" : "Zero");
            LogUtils.log("Message_Key", "From: " + remoteMessage.getCollapseKey() + "--");
            LogUtils.log("Message_Body", "Notification Message Body: " + remoteMessage.getNotification().getBody());

            // Matching ignores case, so "BIG_Picture" selects the big-picture path. Each get is
            // guarded by a null check on the map, so a missing map or link falls through to
            // showNotification. There the incoming title becomes the body text and the app name
            // the heading, as the argument order shows.
            if (remoteMessage.getData() != null
                    && remoteMessage.getData().get("link") != null
                    && remoteMessage.getData().get("link").equalsIgnoreCase("big_text"))
                showBigTextNotification(title, body, imageUrl);

            else if (remoteMessage.getData() != null
                    && remoteMessage.getData().get("link") != null
                    && remoteMessage.getData().get("link").equalsIgnoreCase("big_picture"))
                showBigPictureNotification(title, body, imageUrl);

            else
                showNotification(remoteMessage.getNotification().getTitle(), getResources().getString(R.string.app_name), remoteMessage.getData() != null ? remoteMessage.getData().get("link") : null);

        }
    }

    /**
     * Runs on a new thread so the blocking download in downloadBitmap does not hold up the caller.
     * The expanded view shows body as big text under title, and the downloaded image appears only
     * as the large icon.
     */
    private void showBigTextNotification(final String title, final String body, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null when the download or decoding fails; the notification is still built and
                // posted.
                Bitmap bitmap = downloadBitmap(imageUrl);

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Tapping views the image address; NEW_TASK is needed because the activity is
                // started from outside any Activity, and CLEAR_TASK clears that task before it
                // starts.
                i.setData(Uri.parse(imageUrl));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent whose
                // intent matches (same action and data) and updates it, instead of creating
                // another.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseServiceMessaging.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

                // The device's default notification sound, played when the notification is posted.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                bigPictureStyle.setSummaryText(body);
                bigPictureStyle.setBigContentTitle(title);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                bigTextStyle.setBigContentTitle(title);

                // Auto-cancel dismisses the notification when tapped; the accent colour comes from
                // colorPrimary.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(MyFirebaseServiceMessaging.this)
                                .setSmallIcon(R.drawable.ic_action_home)
                                .setLargeIcon(bitmap)
                                .setStyle(bigTextStyle)
                                .setAutoCancel(true)
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // A fresh id per post, so successive styled notifications stack instead of
                // replacing each other.
                notificationManager.notify(++notificationId, mBuilder.build());
            }
        }).start();
    }

    /**
     * Built the same way as the big-text path, but the expanded view uses the big-picture style:
     * the image, with title as heading and body as summary text.
     */
    private void showBigPictureNotification(final String title, final String body, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null on a failed download or decode; the notification is still posted.
                Bitmap bitmap = downloadBitmap(imageUrl);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(imageUrl));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Same request code and flags as the other paths, so a matching PendingIntent is
                // reused and updated.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseServiceMessaging.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                bigPictureStyle.setSummaryText(body);
                bigPictureStyle.setBigContentTitle(title);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                bigTextStyle.setBigContentTitle(title);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(MyFirebaseServiceMessaging.this)
                                .setSmallIcon(R.drawable.ic_action_home)
                                .setLargeIcon(bitmap)
                                .setStyle(bigPictureStyle)
                                .setAutoCancel(true)
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Draws from the same counter as the big-text path, so ids from the two styled
                // paths never repeat one another while the process lives, short of overflow.
                notificationManager.notify(++notificationId, mBuilder.build());
            }
        }).start();
    }

    /**
     * Takes the message text first and the heading second; the caller passes the incoming title as
     * message and the app name as title.
     */
    private void showNotification(String message, String title, String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Without a link the ACTION_VIEW intent carries no data.
        if (link != null) i.setData(Uri.parse(link));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and FLAG_UPDATE_CURRENT, so a PendingIntent with an equal intent is
        // reused and updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle();

        // The expanded view shows the full message, while setContentText shows it in the collapsed
        // view.
        bigTextStyle.bigText(message);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(MyFirebaseServiceMessaging.this)
                        .setSmallIcon(R.drawable.ic_action_home)
                        .setContentTitle(title)
                        .setStyle(bigTextStyle)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0: each plain notification replaces the previous plain one, and it stays apart
        // from the styled ids, which start at 1.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * Blocking fetch and decode, so it must run off the main thread, where Android rejects network
     * I/O. Returns null if the address is malformed or null, the connection fails, or the data is
     * not a decodable image.
     */
    public Bitmap downloadBitmap(String url) {
        try {

            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null instead of throwing when the bytes are not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
