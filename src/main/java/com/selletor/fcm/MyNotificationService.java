/*
 * Turns a start intent carrying "title", "message" and "image" string extras into a big-picture
 * notification. onHandleIntent runs on the IntentService worker thread, reads the extras and hands
 * them to showNotification. That method downloads the image on a separate thread and posts the
 * notification under the next id from a static counter. Because that thread is detached,
 * onHandleIntent returns before the notification is posted.
 */
package com.selletor.fcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.selletor.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import selletor.mysocialsites.R;

public class MyNotificationService extends IntentService {

    /**
     * Static, so ids keep rising across service instances in the same process; pre-increment makes
     * the first id 1 and stops each post from replacing the previous one.
     */
    private static int notificationId;

    public MyNotificationService() {
        super("Acme Worker");

    }

    /**
     * Any argument may be null. A null image skips setData and makes downloadBitmap return null,
     * so the notification is posted with no picture or large icon.
     */
    private void showNotification(final String title, final String body, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = downloadBitmap(imageUrl);

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Guarded because Uri.parse throws on a null string.
                if (imageUrl != null) i.setData(Uri.parse(imageUrl));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any PendingIntent
                // whose intent has the same action and data.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyNotificationService.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);

                // The expanded view shows the downloaded image, with title as heading and body as
                // summary text.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                bigPictureStyle.setSummaryText(body);
                bigPictureStyle.setBigContentTitle(title);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                bigTextStyle.setBigContentTitle(title);

                // Auto-cancel dismisses the notification when tapped; the accent colour comes from
                // colorPrimary and the default notification sound plays on post.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(MyNotificationService.this)
                                .setSmallIcon(R.drawable.ic_action_home)
                                .setLargeIcon(bitmap)
                                .setStyle(bigPictureStyle)
                                .setAutoCancel(true)
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Each call takes a new id, so notifications stack.
                notificationManager.notify(++notificationId, mBuilder.build());
            }
        }).start();
    }

    /**
     * Blocking fetch and decode, run here on the detached thread. It returns null if the address
     * is null or malformed, the connection fails, or the data cannot be decoded as an image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            // A null or malformed address arrives here as MalformedURLException, a subclass of
            // IOException.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An extra missing from the intent reads as null and is passed on unchanged.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String imageUrl = intent.getStringExtra("image");
        LogUtils.log("MessageTesting","Title: "+title+" Message: "+message+" Image: "+imageUrl);
        showNotification(title, message, imageUrl);
    }

}
