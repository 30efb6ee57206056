package com.valtavo.localproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.localproject.services.DeleteTokenService;
import com.valtavo.localproject.services.MyFirebaseInstanceIDService;
import com.valtavo.localproject.services.MyFirebaseMessagingService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences firebasePrefs = app.getSharedPreferences("ah_firebase", 0);

    @Test
    public void tokenRefreshStoresAndBroadcastsTheToken() throws Exception {
        final List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        await(() -> !broadcast.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), firebasePrefs.getString("regId", null));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), broadcast.get(0));
    }

    @Test
    public void deleteTokenClearsItAndANewOneIsGiven() throws Exception {
        String before = FirebaseInstanceId.getInstance().getToken();
        firebasePrefs.edit().putString("regId", before).commit();
        Robolectric.buildService(DeleteTokenService.class).create().startCommand(0, 1);
        await(() -> "".equals(firebasePrefs.getString("regId", null)));
        assertNotEquals(before, FirebaseInstanceId.getInstance().getToken());
    }

    private static void appInFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private static Intent push(String image) {
        return new Intent().putExtra("from", "staffdesk").putExtra("data", "{\"title\":\"Leave\",\"message\":\"Your leave is approved\","
                + "\"is_background\":false,\"image\":\"" + image + "\",\"timestamp\":\"2026-12-17 10:00:00\",\"payload\":{}}");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushInTheBackgroundPostsANotificationThatOpensTheMessage() throws Exception {
        appInFront(false);
        Robolectric.buildService(MyFirebaseMessagingService.class, push("")).create().startCommand(0, 1);
        await(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("Leave", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your leave is approved", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        TextView message = Robolectric.buildActivity(MainActivity.class, opened).setup().get().findViewById(R.id.message);
        assertEquals("Your leave is approved", message.getText().toString());
    }

    @Test
    public void imageUrlPutsThePictureInTheNotification() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        appInFront(false);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push("http://127.0.0.1:" + images.getAddress().getPort() + "/picture.png").getExtras()));
        images.stop(0);
        assertNotNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushInFrontIsShownByTheOpenMainActivity() throws Exception {
        appInFront(true);
        final TextView message = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.message);
        Robolectric.buildService(MyFirebaseMessagingService.class, push("")).create().startCommand(0, 1);
        await(() -> message.getText().toString().equals("Your leave is approved"));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(new Intent().putExtra("body", "Office closes early").getExtras()));
        await(() -> message.getText().toString().equals("Office closes early"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void payloadWithAMissingFieldIsOnlyLogged() {
        appInFront(false);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(new Intent().putExtra("data", "{\"title\":\"Leave\",\"message\":\"No image field\"}").getExtras()));
        assertTrue(notifications().isEmpty());
    }
}
