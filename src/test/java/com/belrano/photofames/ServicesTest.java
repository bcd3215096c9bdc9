/*
 * Exercises the settings screen, the web page screen, the push notification service and the home
 * screen's update prompt under Robolectric, against the local test server whose base URL setUp
 * keeps in base. push builds a RemoteMessage bundle and hands it straight to onMessageReceived of
 * a freshly set-up service. posted, waitPosted and tapPosted then read notification 100 from the
 * shadow NotificationManager and fire its content intent. The update tests seed preferences with
 * storeReply so the home screen reuses a stored reply, and setOnline switches connectivity to
 * reach the offline prompts.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.alertTitle;
import static com.belrano.photofames.AppTestSupport.context;
import static com.belrano.photofames.AppTestSupport.latestAlert;
import static com.belrano.photofames.AppTestSupport.openHome;
import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.setOnline;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.fcm.MyFirebaseMessagingService;
import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Settings, the web page, push notifications and the update prompt, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Base URL of the test server; paths such as privacy.html and push/offer.png are appended to
     * it directly.
     */
    private String base;

    @Before
    public void setUp() {
        base = startServer();
    }

    /** A reply stored by an earlier start, fresh enough to be reused without a request. */
    private static void storeReply(String reply) {
        // Sets together the per-version update flag, keyed by UPDATE_CHECK_KEY plus the version
        // code, today's date in dd-MM-yyyy, a token, and the reply stamped one second ago. commit
        // writes synchronously, so these values are in place before the home screen starts.
        AppUtils.putBoolean(context(), AppConstants.UPDATE_CHECK_KEY + AppUtils.getVersionCode(context()), false);
        AppUtils.putString(context(), "last_user_update", AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"));
        prefs().edit().putString("last_responce_data", reply).putString(AppConstants.FCM_TOKEN_KEY, "token")
                .putString("last_responce_update_date", "" + (System.currentTimeMillis() - 1000)).commit();
    }

    /** The settings screen as the home menu's button opens it. */
    private static SettingActivity openSettings() {
        // Goes through the home screen's settings button, so the test also checks that it starts
        // SettingActivity, then builds the settings screen from that same intent.
        SplashActivity home = openHome();
        home.findViewById(R.id.img_settings).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling after the click runs the dismissal and anything the button's listener posts
        // before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(String... pairs) {
        // pairs alternate key then value, so an odd count would read past the end; the from entry
        // is always added. The service is set up anew for each push and its handler is called
        // directly.
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    private static Notification posted() {
        // Every test reads notification id 100; null means nothing has been posted under that id.
        return shadowOf((NotificationManager) context().getSystemService(NotificationManager.class)).getNotification(100);
    }

    /** Waits for the picture task's notification with this title. */
    private static void waitPosted(String title) {
        // Matching the title as well as presence matters when an earlier push already posted under
        // the same id, as with Old and then Offer below.
        waitFor(() -> posted() != null && title.equals(posted().extras.getString(Notification.EXTRA_TITLE)));
    }

    /** Waits for the notification with this title, taps it and returns the screen it starts. */
    private static Intent tapPosted(String title) throws Exception {
        waitPosted(title);
        // Sending the PendingIntent starts an activity from the application context, so the
        // started intent is read from the application's shadow rather than from an activity.
        posted().contentIntent.send();
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    private static Bitmap picture(Notification notification) {
        // Null when the notification carries no big picture.
        return notification.extras.getParcelable(Notification.EXTRA_PICTURE);
    }

    private String ownStoreLink() {
        // A store link naming this app's own package; pushes that carry it open screens inside the
        // app.
        return "https://play.google.com/store/apps/details?id=" + context().getPackageName();
    }

    // Job 1: Settings from the home menu.

    @Test
    public void theNotificationsSwitchTurnsPushesOffAndOn() {
        SettingActivity settings = openSettings();
        // Each pass picks an item in the single-choice list: 0 turns pushes off and 1 turns them
        // on. The checked item before each pick is the other one. Pushes start on, so pass 0 sees
        // item 1 checked and turns send_push off, and a test push then posts nothing. Pass 1 sees
        // item 0, turns send_push on, and the push posts a notification.
        for (int choice : new int[]{0, 1}) {
            settings.findViewById(R.id.lay_notification).performClick();
            AlertDialog dialog = latestAlert();
            ListView list = dialog.getListView();
            assertEquals(1 - choice, list.getCheckedItemPosition());
            list.performItemClick(null, choice, choice);
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
            assertEquals(choice == 1, prefs().getBoolean("send_push", true));

            push("title", "Hello", "message", "A new frame");
            assertEquals(choice == 1, posted() != null);
        }
    }

    @Test
    public void clearCacheEmptiesPrefsStoreAndImageCachesButKeepsTheDeviceId() throws Exception {
        SettingActivity settings = openSettings();
        // Seeds everything that clearing the cache reaches: a preference to lose, device_id to
        // keep, an idea row in category 0, and one bitmap in both the image loader's memory and
        // disk caches. The disk file is fetched first so that its removal can be checked
        // afterwards.
        prefs().edit().putString("device_id", "device").putString("other", "value").commit();
        IdeasData idea = new IdeasData();
        idea.id = "1";
        new DatabaseHelper(context()).insertIdea(idea, "0");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageLoader.getInstance().getMemoryCache().put("picture_4x4", bitmap);
        ImageLoader.getInstance().getDiskCache().save("picture", bitmap);
        File onDisk = ImageLoader.getInstance().getDiskCache().get("picture");
        assertTrue(onDisk.exists());

        settings.findViewById(R.id.lay_clear_cache).performClick();

        // Every preference except device_id is gone, category 0 has no ideas, both image caches
        // are empty, and a toast confirms the clear.
        assertFalse(prefs().contains("other"));
        assertEquals("device", prefs().getString("device_id", ""));
        assertEquals(0, new DatabaseHelper(context()).getIdeas("0").size());
        assertNull(ImageLoader.getInstance().getMemoryCache().get("picture_4x4"));
        assertFalse(onDisk.exists());
        assertEquals(settings.getString(R.string.message_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLinkRowsStartTheirIntentsOrScreensAndPromptOffline() {
        SettingActivity settings = openSettings();
        // The privacy URL reaches preferences asynchronously, so the test waits for it before the
        // privacy row is clicked.
        waitFor(() -> prefs().getString("privacy_policy_url", "").length() != 0);
        // Tell a friend and feedback put their ACTION_SEND and ACTION_SENDTO intents inside
        // EXTRA_INTENT of the intent they start, and more from us opens a market search URI.
        settings.findViewById(R.id.lay_tell_a_friend).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.findViewById(R.id.lay_feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.findViewById(R.id.lay_more_from_us).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://search?q="));
        // The privacy row opens the in-app web screen with the URL taken from preferences.
        settings.findViewById(R.id.lay_privacy_policy).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "privacy.html", web.getStringExtra("web_url"));

        // Offline, each of the three outward rows shows the connection prompt instead. Cancelling
        // it starts nothing and leaves settings open; the privacy row is not part of this loop.
        setOnline(false);
        for (int row : new int[]{R.id.lay_tell_a_friend, R.id.lay_feedback, R.id.lay_more_from_us}) {
            settings.findViewById(row).performClick();
            AlertDialog prompt = latestAlert();
            assertEquals(settings.getString(R.string.title_connection), alertTitle(prompt));
            click(prompt, DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(settings).getNextStartedActivity());
        }
        assertFalse(settings.isFinishing());
    }

    // Job 2: the web page.

    @Test
    public void theWebPageLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(context(), WebViewActivity.class).putExtra("web_url", base + "privacy.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page loads web_url exactly as given and titles its action bar with the privacy
        // policy string.
        assertEquals(base + "privacy.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy_policy), String.valueOf(page.getSupportActionBar().getTitle()));
    }

    @Test
    public void offlineTheWebPagePromptsAndLoadsAfterSettingsOrClosesOnCancel() {
        setOnline(false);
        Intent intent = new Intent(context(), WebViewActivity.class).putExtra("web_url", base + "privacy.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // Offline, the web view loads nothing and a prompt appears, whose positive button opens
        // the system settings.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AlertDialog prompt = latestAlert();
        assertEquals(page.getString(R.string.title_connection), alertTitle(prompt));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());

        // Returning from settings with the network back on loads the page, even with
        // RESULT_CANCELED; a second of virtual time lets any delayed load run.
        setOnline(true);
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(base + "privacy.html", shadowOf(webView).getLastLoadedUrl());

        setOnline(false);
        // A second page opened offline finishes as soon as its prompt is cancelled.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
    }

    // Job 3: a text push.

    @Test
    public void aTextPushPostsANotificationThatOpensStartWithNotifyOpen() throws Exception {
        push("title", "Hello", "message", "A new frame");
        // A push with both a title and a message posts its notification immediately, on the
        // channel id taken from resources.
        Notification notification = posted();
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new frame", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(context().getString(R.string.default_notification_channel_id), notification.getChannelId());

        // The tap starts StartActivity with notify_open, and StartActivity passes that extra on to
        // the screen it starts within the two seconds of virtual time idled here.
        notification.contentIntent.send();
        Intent start = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("notify_open", start.getStringExtra("notify_open"));
        StartActivity launched = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("notify_open", shadowOf(launched).getNextStartedActivity().getStringExtra("notify_open"));
    }

    @Test
    public void aPushWithoutTitleOrMessageOrWithPushesOffPostsNothing() {
        // A title alone posts nothing, and neither does a message with a link but no title; with
        // send_push off, even a complete push posts nothing. Idling lets any posted work run
        // before the check.
        push("title", "Hello");
        push("message", "A new frame", "app_url", "https://example.com/");
        AppUtils.putBoolean(context(), "send_push", false);
        push("title", "Hello", "message", "A new frame");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(posted());
    }

    // Job 4: a push with a link.

    @Test
    public void aLinkPushShowsThePictureAndItsTapOpensTheLinkThroughNotificationActivity() throws Exception {
        // The Offer push replaces Old under the same id, so seeing the Offer title confirms the
        // replacement. The picture from its icon_url comes back 64 pixels wide, as the test
        // expects for push/offer.png.
        push("title", "Old", "message", "Not tapped", "app_url", "https://example.com/old");
        waitPosted("Old");
        push("title", "Offer", "message", "See it", "app_url", "https://example.com/offer", "icon_url", base + "push/offer.png");
        Intent tapped = tapPosted("Offer");
        assertEquals(64, picture(posted()).getWidth());
        assertEquals(NotificationActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("notify_open", tapped.getStringExtra("notify_open"));

        // NotificationActivity opens the link's URL and finishes at once.
        NotificationActivity forwarder = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertEquals("https://example.com/offer", shadowOf(forwarder).getNextStartedActivity().getDataString());
        assertTrue(forwarder.isFinishing());
    }

    @Test
    public void anotherAppsStoreLinkOpensItsStorePage() throws Exception {
        // A web store link to another package carries no picture and is rewritten to the market
        // details form for the same id.
        push("title", "New app", "message", "Try it", "app_url", "https://play.google.com/store/apps/details?id=com.example.notes");
        Intent tapped = tapPosted("New app");
        assertNull(picture(posted()));
        NotificationActivity forwarder = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertEquals("market://details?id=com.example.notes", shadowOf(forwarder).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownLinksOpenTheShayariOrTheIdeaThePushNames() throws Exception {
        // For this app's own store link, icon_url carries JSON instead of a URL. A shayari object
        // routes to ShayariActivity with shayari_data, and its image field supplies the picture,
        // which is 32 pixels high.
        ShayariData shayari = new ShayariData();
        shayari.story_id = "7";
        shayari.title = "Morning";
        shayari.image = base + "push/offer.png";
        push("title", "Shayari", "message", "Read it", "app_url", ownStoreLink(), "icon_url", new Gson().toJson(shayari));
        Intent tapped = tapPosted("Shayari");
        assertEquals(32, picture(posted()).getHeight());
        assertEquals(ShayariActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("notify_open", tapped.getStringExtra("notify_open"));
        assertEquals("Morning", new Gson().fromJson(tapped.getStringExtra("shayari_data"), ShayariData.class).title);

        // An idea object routes to IdeasActivity with image_data. Its picture is 80 pixels high,
        // the same as the idea's height field.
        IdeasData idea = new IdeasData();
        idea.id = "3";
        idea.name = "rose";
        idea.width = "60";
        idea.height = "80";
        idea.hash = "flo01";
        push("title", "Idea", "message", "See it", "app_url", ownStoreLink(), "icon_url", new Gson().toJson(idea));
        tapped = tapPosted("Idea");
        assertEquals(IdeasActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("notify_open", tapped.getStringExtra("notify_open"));
        assertEquals(80, picture(posted()).getHeight());
        assertEquals("flo01", new Gson().fromJson(tapped.getStringExtra("image_data"), IdeasData.class).hash);
    }

    // Job 5: the update prompt.

    @Test
    public void theUpdatePromptOpensTheUpdateUrlOrTheStorePage() {
        // With update_app 1, the positive button opens update_url and leaves the home screen open.
        storeReply("{\"statuscode\":1,\"update_app\":1,\"update_url\":\"https://example.com/update\"}");
        SplashActivity home = openHome();
        AlertDialog prompt = latestAlert();
        assertEquals(home.getString(R.string.title_app_update), alertTitle(prompt));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/update", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());

        // With update_app 2 and an empty update_url, the button falls back to this app's market
        // details page, and confirming also finishes the home screen.
        storeReply("{\"statuscode\":1,\"update_app\":2,\"update_url\":\"\"}");
        home = openHome();
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void noUpdateAskedShowsNoPromptAndAMandatoryOneClosesTheHomeOnCancel() {
        // With update_app 0, no dialog is shown at all.
        storeReply("{\"statuscode\":1,\"update_app\":0}");
        openHome();
        assertNull(ShadowDialog.getLatestDialog());

        // Cancelling the update_app 2 prompt starts nothing, finishes the home screen and sets
        // RESULT_OK.
        storeReply("{\"statuscode\":1,\"update_app\":2,\"update_url\":\"https://example.com/update\"}");
        SplashActivity home = openHome();
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }
}
