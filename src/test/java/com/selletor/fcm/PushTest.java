/*
 * Tests how the push services turn incoming messages into notifications, using the Firebase stubs,
 * under which starting a service with extras stands for a push. Before each test a local HTTP
 * server serves a drawable PNG from the source tree, so image downloads stay on the machine, and
 * it is stopped after. push starts MyFirebaseServiceMessaging with a link extra, points it at that
 * server and waits for its thread to post a notification. The tests check style, text and tap
 * intent per kind of link, that a token refresh is saved and registered, and what
 * MyNotificationService shows with and without an image.
 */
package com.selletor.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selletor.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer imageServer;
    private String imageUrl;

    @Before
    public void startImageServer() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        final byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_action_home.png"));
        // Port 0 lets the system pick a free port, read back below; backlog 0 takes the default.
        imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same image with status 200 and its exact length.
        imageServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(image);
            }
        });
        imageServer.start();
        // The handler ignores the path; only the host and chosen port matter.
        imageUrl = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/image.png";
    }

    @After
    public void stopImageServer() {
        imageServer.stop(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the service's thread to post a notification and returns it. */
    private Notification awaitNotification() {
        // Idles the main looper until the service's background thread has posted at least one
        // notification; the first one is returned.
        TestSupport.waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    private Notification push(String link) {
        // Clears earlier notifications so the wait sees only the one this push posts.
        notifications().cancelAll();
        Intent intent = new Intent(app, MyFirebaseServiceMessaging.class)
                .putExtra("from", "sender").putExtra("title", "Push title").putExtra("body", "Push body")
                .putExtra("link", link);
        // create runs only onCreate; onStartCommand is called by hand after imageUrl is set, so
        // any download goes to the local server.
        MyFirebaseServiceMessaging service = Robolectric.buildService(MyFirebaseServiceMessaging.class, intent).create().get();
        service.imageUrl = imageUrl;
        service.onStartCommand(intent, 0, 1);
        return awaitNotification();
    }

    @Test
    public void pushesBecomeNotificationsInTheirStyle() {
        // The link extra picks the style: big_text and big_picture give those two templates.
        Notification bigText = push("big_text");
        assertEquals("android.app.Notification$BigTextStyle", bigText.extras.getString(Notification.EXTRA_TEMPLATE));
        Notification bigPicture = push("big_picture");
        assertEquals("android.app.Notification$BigPictureStyle", bigPicture.extras.getString(Notification.EXTRA_TEMPLATE));

        // Any other link gives a plain notification titled with the app's name, the push title as
        // its text, and a tap intent that opens the link.
        Notification plain = push("http://example.com/news");
        assertEquals("My Social Sites", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Push title", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("http://example.com/news", shadowOf(plain.contentIntent).getSavedIntent().getDataString());

        // With no link the push title still becomes the text.
        Notification noLink = push(null);
        assertEquals("Push title", noLink.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tokenRefreshStoresTokenAndRegisters() {
        // Under the stub each start is a token refresh; the service must save the stub's token as
        // "token" in app_flags and then start the registration service.
        Robolectric.buildService(MyFirebaseServiceInstanceID.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), app.getSharedPreferences("app_flags", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(MyFirebaseServiceRegistration.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationServiceShowsPictureWithTitleAndText() {
        Intent intent = new Intent(app, MyNotificationService.class)
                .putExtra("title", "Service title").putExtra("message", "Service text").putExtra("image", imageUrl);
        // With an image extra the notification is big-picture style, with title as its big title
        // and message as its summary.
        Robolectric.buildService(MyNotificationService.class, intent).create().startCommand(0, 1);
        Notification notification = awaitNotification();
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Service title", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Service text", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        notifications().cancelAll();
        // Without the image the message still arrives as summary text, so that path also posts a
        // notification.
        intent.removeExtra("image");
        Robolectric.buildService(MyNotificationService.class, intent).create().startCommand(0, 1);
        assertEquals("Service text", awaitNotification().extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }
}
