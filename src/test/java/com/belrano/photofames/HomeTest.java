/*
 * Runs the start screen and the home menu under Robolectric against the test server. The tests
 * cover the startup call, the stored reply and its reuse, the menu's outgoing intents, the
 * rewarded-video button, cache clearing and the double-back exit. storeReply seeds the preferences
 * an earlier start would leave, so a test can choose between a fresh fetch and the stored copy
 * before openHome starts the menu that reads them. Outgoing screens are checked through
 * Robolectric's record of started activities, and dialogs and toasts through its latest-dialog and
 * latest-toast shadows.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.alertTitle;
import static com.belrano.photofames.AppTestSupport.latestAlert;
import static com.belrano.photofames.AppTestSupport.openHome;
import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.setOnline;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start screen and the home menu with its startup sync, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // The returned prefix is not kept here; the privacy test calls startServer again to get
        // it.
        startServer();
    }

    /** A reply stored by an earlier start, fresh enough to be reused. */
    private static void storeReply(String reply) {
        // Marks the update check for the current version code as done and the last user update as
        // today. Otherwise the start would clear the cache and wipe the reply stored next.
        AppUtils.putBoolean(AppTestSupport.context(), AppConstants.UPDATE_CHECK_KEY + AppUtils.getVersionCode(AppTestSupport.context()), false);
        AppUtils.putString(AppTestSupport.context(), "last_user_update", AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"));
        // The stamp is millisecond text one second in the past. The next start treats it as fresh
        // and reuses the reply instead of calling the server.
        prefs().edit().putString("last_responce_data", reply).putString(AppConstants.FCM_TOKEN_KEY, "token")
                .putString("last_responce_update_date", "" + (System.currentTimeMillis() - 1000)).commit();
    }

    private static int moreApps(Activity home) {
        return ((RecyclerView) home.findViewById(R.id.list_more_apps)).getAdapter().getItemCount();
    }

    @Test
    public void startOpensTheHomeMenuAfterItsTimerOrATap() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advancing the looper by two seconds fires the start screen's timer, which starts the
        // home menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        StartActivity tapped = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A tap starts the home menu at once, without idling the looper.
        tapped.findViewById(R.id.img_splash_start).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupPostsTheUpdateCallAndFillsTheMoreAppsRow() {
        SplashActivity home = openHome();
        // The stored reply and the three-entry more-apps list both come from the network call, so
        // the test waits on both in one condition.
        waitFor(() -> prefs().getString("last_responce_data", "").length() != 0 && moreApps(home) == 3);
        assertTrue(prefs().getString("last_responce_update_date", "").length() != 0);
        assertEquals(2, prefs().getInt("clear_data_count", 0));
    }

    @Test
    public void aStoredReplyIsReusedInsideTheIntervalAndOffline() {
        // One more-apps entry. The stamp left unchanged after openHome shows that no fresh reply
        // replaced the stored one.
        storeReply("{\"statuscode\":1,\"more_apps\":[{\"package_name\":\"a.b\",\"app_icon_url\":\"\"}]}");
        String stamp = prefs().getString("last_responce_update_date", "");
        assertEquals(1, moreApps(openHome()));
        assertEquals(stamp, prefs().getString("last_responce_update_date", ""));

        // Stamp 0 makes the stored reply stale, yet offline the menu still shows it.
        prefs().edit().putString("last_responce_update_date", "0").commit();
        setOnline(false);
        assertEquals(1, moreApps(openHome()));
    }

    @Test
    public void offlineWithNothingStoredShowsTheConnectionAlert() {
        setOnline(false);
        openHome();
        assertEquals(AppTestSupport.context().getString(R.string.title_connection), alertTitle(latestAlert()));
    }

    @Test
    public void rateOpensTheStorePageFromItsDialog() {
        SplashActivity home = openHome();
        home.findViewById(R.id.img_rate).performClick();
        // The rate button asks first. The positive answer starts a store page for this app's own
        // package.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void shareAndFeedbackStartTheirIntentsOrAlertOffline() {
        SplashActivity home = openHome();
        home.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        // Share and feedback are wrapped in choosers, so the real send intents are read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        home.findViewById(R.id.img_feedback).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        setOnline(false);
        home.findViewById(R.id.img_share).performClick();
        assertEquals(AppTestSupport.context().getString(R.string.title_connection), alertTitle(latestAlert()));
        // Offline, the share button only shows the alert, and no intent is recorded.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aMoreAppsIconOpensThatAppsStorePage() {
        SplashActivity home = openHome();
        RecyclerView list = home.findViewById(R.id.list_more_apps);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes unspecified specs, so rows take their own size before the layout at
        // 1000 by 200.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.getChildAt(0).findViewById(R.id.img_more_app).performClick();
        // The first icon opens the store page of its package, which the server lists under
        // com.example.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void privacyPolicyOpensTheWebPageFromTheServersReply() {
        SplashActivity home = openHome();
        // The policy address comes from the server reply and is kept in privacy_policy_url before
        // the link is tapped.
        waitFor(() -> prefs().getString("privacy_policy_url", "").length() != 0);
        home.findViewById(R.id.txt_privacy_policy).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(startServer() + "privacy.html", web.getStringExtra("web_url"));
    }

    @Test
    public void theVideoButtonShowsOnlyWithAdsOnAndNoFillGivesTheWarning() {
        // Without add_data or the rewarded-video fields, the video button stays hidden.
        storeReply("{\"statuscode\":1}");
        assertEquals(View.GONE, openHome().findViewById(R.id.img_video_ads).getVisibility());

        // With add_data, the rewarded-video flag and an ad id stored, the button shows.
        storeReply("{\"statuscode\":1,\"add_data\":4,\"check_google_rewarded_video_ad\":true,\"google_reward_video_id\":\"video\"}");
        SplashActivity home = openHome();
        View video = home.findViewById(R.id.img_video_ads);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each part of the condition guards the next: dialog type, then message view, then text.
        // It stays false, rather than throwing, while an earlier dialog is still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message) != null
                && home.getString(R.string.msg_no_video_desc).equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        // Once no video is available, the button is hidden again.
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void aNewVersionOrOldDataClearsTheCacheButKeepsTheDeviceId() {
        // Seeds one database row and two preferences. The start must remove other and the row,
        // keep device_id, and toast the cache message.
        IdeasData idea = new IdeasData();
        idea.id = "1";
        new DatabaseHelper(AppTestSupport.context()).insertIdea(idea, "0");
        prefs().edit().putString("device_id", "device").putString("other", "value").commit();
        openHome();
        assertFalse(prefs().contains("other"));
        assertEquals("device", prefs().getString("device_id", ""));
        assertEquals(0, new DatabaseHelper(AppTestSupport.context()).getIdeas("0").size());
        assertEquals(AppTestSupport.context().getString(R.string.message_cache_cleared), ShadowToast.getTextOfLatestToast());

        // A second start with an old last_user_update clears the preferences again.
        prefs().edit().putString("other", "value").putString("last_user_update", "01-01-2020").commit();
        openHome();
        assertFalse(prefs().contains("other"));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity home = controller.get();
        // The first back only warns with a toast and keeps the menu open. A second back soon after
        // finishes it with RESULT_OK.
        home.onBackPressed();
        assertEquals(home.getString(R.string.message_exit_application), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }
}
