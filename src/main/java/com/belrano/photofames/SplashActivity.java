/*
 * Runs the app's main menu screen and refreshes its remote settings at start. onCreate either
 * applies the stored server reply at once, when a reply and an FCM token exist and the last
 * token-backed update is recent, or posts startupRunnable, which fetches a token, posts device
 * parameters to the server and stores the JSON reply before loadCachedData applies notice,
 * more-apps and ad settings. Menu clicks cancel that pending runnable and open other screens
 * through processDirectAd, and onActivityResult routes their results by request code into the
 * editor screens. A rewarded video path loads on demand and, on reward, adds the configured
 * interval to a stored running total.
 */
package com.belrano.photofames;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.MoreAppsAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.ApiKeys;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.AppDialog;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogAction;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.tasks.Task;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.ExitHelper;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class: {@link SplashActivity} is a launcher activity of this application.
 */
public class SplashActivity extends LocalBaseActivity {

    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name rather
     * than this one.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Menu entries that all share menuClickListener, which tells them apart by comparing the
     * clicked view with these fields by reference.
     */
    private TextView textMenuButton, photoEditorMenuButton, myWorkMenuButton, myIdeasMenuButton,
            photoFrameMenuButton;
    /**
     * Action buttons on the same listener; videoAdsButton alone changes visibility, set by
     * updateRewardedVisibility from network state and stored ad settings.
     */
    private ImageButton rateButton, shareButton, feedbackButton, settingsButton, videoAdsButton;
    /**
     * Horizontal list of other apps; it is filled by loadCachedData through moreAppsAdapter and
     * detached again in onDestroy.
     */
    private RecyclerView moreAppsList;
    private MoreAppsAdapter moreAppsAdapter;

    /**
     * Main-looper handler used to post and cancel startupRunnable; it is created in onCreate
     * before any code posts to it or removes from it.
     */
    public Handler mainHandler;
    /**
     * Holds the current server client so a later updateAppData call can cancel the earlier request
     * before replacing it.
     */
    private AsyncHttpClient httpClient;
    /**
     * Shared image loader handed to the more-apps adapter; assigned by initImageLoader and left
     * null if that lookup throws.
     */
    private ImageLoader imageLoader;
    /**
     * Progress dialog built lazily on the first showProgress(true) and reused for every later show
     * and hide.
     */
    private Dialog progressDialog;

    /**
     * Currently loaded rewarded ad, or null when none is held: before the first load, after
     * dismissal, after a failed show and after a failed load.
     */
    private RewardedAd rewardedAd;
    /**
     * True from the start of RewardedAd.load until either load callback runs; isRewardedAdReady
     * treats an ad as not ready while this is set.
     */
    private boolean rewardedAdLoading;

    /**
     * Click listener for the menu items. Removes the pending startup callback
     * from the looper before handling the click.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Cancels the startup sequence before navigating, so a queued startupRunnable
                // cannot start its token fetch, server request or connection prompt over the
                // screen this click opens; the progress dialog is closed for the same reason.
                mainHandler.removeCallbacks(startupRunnable);
                showProgress(false);
            } catch (Exception e) {
                // A failure while cancelling is only logged, so the click below is still
                // dispatched.
                AppLogger.error(e);
            }

            // Exactly one branch matches, by identity with the views wired in onCreate; a view not
            // listed here would do nothing after the cancel above.
            if (v == photoEditorMenuButton) {
                /** event on click photo editor menu item. */
                onBackgroundsClick();
            } else if (v == textMenuButton) {
                /** event on click text writer menu item. */
                onShayariClick();
            } else if (v == myWorkMenuButton) {
                /** event on click album activity. */
                onAlbumClick();
            } else if (v == myIdeasMenuButton) {
                /** event on click ideas activity. */
                onIdeasClick();
            } else if (v == photoFrameMenuButton) {
                /** event on click frames activity. */
                onFrameClick();
            } else if (v == rateButton) {
                /** event on click rate button. */
                onRateClick();
            } else if (v == shareButton) {
                /** event on click share application. */
                onShareClick();
            } else if (v == feedbackButton) {
                /** event on click feedback. */
                onFeedbackClick();
            } else if (v == settingsButton) {
                /** event on click settings option click. */
                onSettingsClick();
            } else if (v == videoAdsButton) {
                /** event on click rewarded video ad loading. */
                showVideoAdDialog();
            }
        }
    };

    /**
     * {@link SplashActivity#startupRunnable} is a runnable object which will
     * run after the activity create.
     */
    Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy, so when several postDelayed calls were made the
            // sequence runs once per post rather than piling up.
            mainHandler.removeCallbacks(startupRunnable);

            // Logs the token saved by an earlier run, which is empty on a first launch before
            // handleFcmToken stores one.
            AppLogger.debug(TAG, "FCM PackageName: " + getPackageName() + "\nToken : " +
                    AppUtils.getString(getActivity(), AppConstants.FCM_TOKEN_KEY, ""));
            // Three cases: online goes on to the token fetch and then the server update; offline
            // with a stored reply applies that reply; offline with nothing stored shows the
            // connection prompt, since no settings exist to apply.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                requestFcmToken();
            } else if (AppUtils.getString(getActivity(),
                    "last_responce_data", "").length() != 0) {
                loadCachedData();
            } else {
                dialogHelper.showSettingsPrompt(getActivity(),
                        getString(R.string.title_connection), getString(
                                R.string.msg_connection_not_available
                        ), true);
            }
        }
    };

    /**
     * Set once a token is stored or the single retry has been scheduled; it limits the token fetch
     * to one retry per activity instance.
     */
    boolean fcmRequestTried = false;
    /**
     * Makes updateAppData run at most once per activity instance, on the first token callback,
     * whether or not that callback produced a token.
     */
    boolean updateRequested = false;

    /**
     * this {@link SplashActivity#requestFcmToken()} method is used to get a Registration Token
     * from firebase for add listeners with appropriate tasks.
     */
    private void requestFcmToken() {

        // The completion listener runs whether the task succeeds or fails, so handleFcmToken sees
        // both outcomes and can decide on a retry.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this::handleFcmToken);
    }

    /**
     * this {@link SplashActivity#handleFcmToken(Task) } method is used to handle the task of
     * firebase service with event listener on task.
     *
     * @param task is object of basic class with response.
     */
    private void handleFcmToken(Task task) {
        // A failed task leaves fcmRequestTried unchanged, which is what triggers the retry below
        // on a first failure.
        if (!task.isSuccessful()) {
            if (task.getException() != null) {
                task.getException().printStackTrace();
            }
            AppLogger.debug(TAG, "getInstanceId failed");
        } else if (task.getResult() != null) {
            String fcmToken = (String) task.getResult();
            // An empty token string is neither stored nor counted as obtained, so it is treated
            // like a failure.
            if (fcmToken.length() != 0) {
                AppUtils.putString(getActivity(), AppConstants.FCM_TOKEN_KEY,
                        fcmToken);
                AppLogger.debug(TAG, "FCM PackageName: " + getPackageName() + "\nToken : " +
                        AppUtils.getString(getActivity(),
                                AppConstants.FCM_TOKEN_KEY, ""));

                fcmRequestTried = true;
            }
        }

        try {
            // Trace: the first callback fails, so the flag becomes true and startupRunnable is
            // reposted after 2000 ms; when that second run calls back here, the flag is already
            // true and no further retry is queued.
            if (!fcmRequestTried) {
                Log.e(TAG, "RegID not find.");
                fcmRequestTried = true;
                mainHandler.removeCallbacks(startupRunnable);
                mainHandler.postDelayed(startupRunnable, 2000);
            } else {
                Log.e(TAG, "RegID try completed.");
            }
            // Runs on the first callback even when no token was obtained, passing the stored
            // value, which may be empty; because the flag then stays set, a token gained on the
            // retry is stored but does not trigger a second update.
            if (!updateRequested) {
                updateRequested = true;
                updateAppData(
                        AppUtils.getString(getActivity(), AppConstants.FCM_TOKEN_KEY,
                                "")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link SplashActivity#updateAppData(String)} is a method for update
     * registration token for server for get more apps data.
     *
     * @param regId is registration id provided by google for check device.
     */
    public void updateAppData(String regId) {
        // Online posts the device parameters; offline only prompts when no stored reply exists,
        // because with a stored reply the screen can still work from earlier settings.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                RequestParams params = RequestHelper.buildDeviceParams(getActivity());

                if (httpClient != null) {
                    // Cancels requests still tied to this context, interrupting running ones, so
                    // only the request started below reaches an UpdateResponseHandler.
                    httpClient.cancelRequests(getActivity(), true);
                }

                AppLogger.debug(TAG, "UpdateAppData url:"
                        + RequestHelper.getNewestUrl());
                // false leaves the library's option that skips SSL certificate validation off; 80
                // and 443 are the ports it uses for HTTP and HTTPS.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(getActivity(), httpClient);
                // The handler keeps regId so onSuccess can tell whether this update was made with
                // a token.
                httpClient.post(getActivity(),
                        RequestHelper.getNewestUrl(), params,
                        new UpdateResponseHandler(regId));
            } catch (Exception e) {
                AppLogger.error(e);
            }
        } else if (AppUtils.getString(getActivity(),
                "last_responce_data", "").length() == 0) {
            dialogHelper.showSettingsPrompt(getActivity(),
                    getString(R.string.title_connection), getString(
                            R.string.msg_connection_not_available
                    ), true);
        }
    }

    /**
     * inner class for get response after sending data for update devices
     * details.
     */
    private class UpdateResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Token given to updateAppData; it only decides whether onSuccess records the time of this
         * update.
         */
        private final String regId;

        UpdateResponseHandler(String regId) {
            this.regId = regId;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {
                // Decodes the body using the charset name held in a string resource.
                String response = new String(responseBody,
                        getString(R.string.lbl_utf8));

                // An empty body is handled like a failure: a stored earlier reply, if any, is
                // applied instead.
                if (response.length() > 0) {
                    AppLogger.debug(TAG, "UpdateAppData length:"
                            + response.length());
                    AppLogger.debug(TAG, "UpdateAppData response:"
                            + response);

                    // Parses into ResponseApp; only statuscode is read from it, while the raw text
                    // is what gets stored and applied.
                    Type APP_RESPONSE = new TypeToken<ResponseApp>() {
                    }.getType();
                    ResponseApp mResponseApp = new Gson()
                            .fromJson(response, APP_RESPONSE);
                    if (mResponseApp != null) {
                        // Only status 1 counts as success; any other code, or a null parse, leaves
                        // the stored reply and settings unchanged and applies nothing.
                        if (mResponseApp.statuscode == 1) {
                            // The update time is written only when a token was present; onCreate
                            // compares against that time, so a token-less success does not refresh
                            // it and does not let the next launch skip the server.
                            if (regId != null
                                    && regId.length() != 0) {
                                Log.e(TAG,
                                        "UpdateAppData Try Complete With Fcm Token");

                                AppUtils.putString(getActivity(),
                                        "last_responce_update_date",
                                        "" + System.currentTimeMillis());
                            } else {
                                Log.e(TAG,
                                        "UpdateAppData Try Complete Without Fcm Token");
                            }
                            // Stored before loadCachedData so that call works from this new reply
                            // rather than an older one.
                            AppUtils.putString(getActivity(),
                                    "last_responce_data",
                                    response);
                            loadCachedData();

                            // Dates are kept as dd-MM-yyyy and converted to yyyy-MM-dd before
                            // counting days; with no record the count starts from the default
                            // 01-01-2016, giving a large difference.
                            String last_update = AppUtils
                                    .getString(getActivity(), "last_user_update", "01-01-2016");
                            String current_update = AppUtils.formatDate(new Date().getTime(),
                                    "dd-MM-yyyy");

                            int day_different = AppUtils.daysBetween(AppUtils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppUtils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));

                            AppLogger.debug(TAG,
                                    "checkForClearCache last_update:" + last_update);
                            AppLogger.debug(TAG,
                                    "checkForClearCache current_update:" + current_update);
                            AppLogger.debug(TAG,
                                    "checkForClearCache day_different:" + day_different);
                            AppLogger.debug(TAG,
                                    "checkForClearCache clear_data_count:" + AppUtils.getInt(getActivity(), "clear_data_count", 2));

                            // Uses >= while checkForClearCache uses >: with the default
                            // clear_data_count of 2, a last clear two days ago triggers here,
                            // while the check at creation waits for three days.
                            if (day_different >= AppUtils.getInt(getActivity(), "clear_data_count", 2)) {
                                // false keeps preferences, including the reply just stored;
                                // clearCache wipes the database and image caches and records today
                                // as last_user_update.
                                clearCache(false);
                                // Resets the per-version flag to false, so checkForClearCache does
                                // not treat the next launch as a first run of this version.
                                AppUtils.putBoolean(getActivity(), AppConstants.UPDATE_CHECK_KEY + AppUtils.getVersionCode(getActivity()), false);
                            }
                        }
                    }
                } else {
                    if (AppUtils.getString(getActivity(),
                            "last_responce_data", "").length() != 0) {
                        loadCachedData();
                    }
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // Network or HTTP errors fall back to the stored reply when there is one; with none,
            // the screen stays without server settings until a later attempt.
            AppLogger.debug(TAG, "error:" + error.getMessage());
            if (AppUtils.getString(getActivity(),
                    "last_responce_data", "").length() != 0) {
                loadCachedData();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * {@link SplashActivity#loadCachedData()} is a method for get offline data
     * from shared preference.
     */
    public void loadCachedData() {

        // Any exception in this block skips the remaining steps, so a failure early on also leaves
        // the more-apps list and the ad set-up undone.
        try {

            // These loaders run first because every check below reads stored settings such as
            // add_data and the check_ flags.
            AdHelper.loadSettings(getActivity());
            AdHelper.loadAdSettings(getActivity());
            AdHelper.loadAppSettings(getActivity());

            // When the server asks for installer verification and it fails, add_data is set to 0;
            // updateRewardedVisibility and showAppOpenAd both require add_data equal to 4, so this
            // hides the rewarded button and skips the app open ad.
            if (AppUtils.getBoolean(getActivity(),
                    "check_for_verify_installer_id", false) && !verifyInstaller(
                    getActivity())) {
                AppUtils.putInt(getActivity(), "add_data", 0);
            }

            AppLogger.debug(TAG, "add_data:" + AppUtils
                    .getInt(getActivity(), "add_data", 0));

            // The notice or update dialog is shown only when the stored settings carry a notice.
            if (AdHelper.hasNotice(getActivity())) {
                dialogHelper.checkForUpdate(getActivity());
            }

            // Cleared first so repeated calls, for example a stored reply applied and then a fresh
            // one, do not duplicate entries in the list.
            moreAppsData.clear();
            moreAppsData.addAll(AdHelper.getMoreApps(getActivity()));
            moreAppsAdapter.setItems(moreAppsData);

            // Runs after the loaders so the button follows the settings just applied.
            updateRewardedVisibility();
            showAppOpenAd();
            showFacebookMediation();

            try {
                final FrameLayout adContainer = findViewById(R.id.lay_add_display);
                // The height is only known after layout. The listener removes itself so it runs
                // once, then loads an ad by priority when the container is taller than 330 dp and
                // the banner otherwise.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adContainer.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(
                                                this
                                        );

                                // getHeight is in pixels, so the 330 dp threshold is converted
                                // with dpToPx before the comparison.
                                int height = adContainer.getHeight();
                                AppLogger.debug(TAG,
                                        "Height img_frm: " + height);
                                AppLogger.debug(TAG,
                                        "Height img_frm: " + AppUtils.dpToPx(330));

                                if (height > AppUtils.dpToPx(330)) {
                                    loadAdByPriority();
                                } else {
                                    loadBannerOrHide();
                                }
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                // If the container lookup fails, the banner is loaded instead.
                loadBannerOrHide();
            }
            // Called right after the layout listener is registered and before it fires, so this
            // runs ahead of the size-based ad choice.
            checkProcessAd(true);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * This {@link SplashActivity#checkForClearCache()} method is used to check for clearing
     * cache; data is cleared for a new app version or after the configured number of days.
     */
    public void checkForClearCache() {

        // Read before any clearing so the id can be written back after preferences are wiped.
        String userId = AppUtils.getDeviceId(getActivity());
        AppLogger.debug(TAG, "checkForClearCache userId:" + userId);

        // The per-version flag defaults to true, so the first launch of each new version code
        // clears everything; later launches of that version fall to the day count.
        if (AppUtils.getBoolean(getActivity(),
                AppConstants.UPDATE_CHECK_KEY
                        + AppUtils.getVersionCode(getActivity()), true)) {
            AppLogger.debug(TAG, "checkForClearCache checkForUpdate");
            AppLogger.debug(TAG, AppConstants.UPDATE_CHECK_KEY
                    + AppUtils.getVersionCode(getActivity()) + " checkForUpdate if:"
                    + AppUtils.getBoolean(getActivity(),
                    AppConstants.UPDATE_CHECK_KEY
                            + AppUtils.getVersionCode(getActivity()), false));

            // A full clear including preferences; the device id and the flag are written
            // afterwards because the wipe would otherwise remove them and the next launch would
            // clear again.
            clearCache(true);
            if (userId != null && userId.length() != 0) {
                AppUtils.putString(getActivity(), "device_id", userId);
            }
            AppUtils.putBoolean(getActivity(),
                    AppConstants.UPDATE_CHECK_KEY
                            + AppUtils.getVersionCode(getActivity()), false);
        } else {
            AppLogger.debug(TAG, AppConstants.UPDATE_CHECK_KEY
                    + AppUtils.getVersionCode(getActivity()) + " checkForUpdate else:"
                    + AppUtils.getBoolean(getActivity(),
                    AppConstants.UPDATE_CHECK_KEY
                            + AppUtils.getVersionCode(getActivity()), false));

            // Same day count as in UpdateResponseHandler, read from the date recorded by the last
            // clearCache.
            String last_update = AppUtils
                    .getString(getActivity(), "last_user_update", "01-01-2016");
            String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
            int day_different = AppUtils.daysBetween(AppUtils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppUtils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));

            AppLogger.debug(TAG,
                    "checkForClearCache last_update:" + last_update);
            AppLogger.debug(TAG,
                    "checkForClearCache current_update:" + current_update);
            AppLogger.debug(TAG,
                    "checkForClearCache day_different:" + day_different);
            AppLogger.debug(TAG,
                    "checkForClearCache clear_data_count:" + AppUtils.getInt(getActivity(), "clear_data_count", 2));

            // Strict greater-than: with clear_data_count 2, a clear happens only once three or
            // more days have passed since the recorded date.
            if (day_different > AppUtils.getInt(getActivity(), "clear_data_count", 2)) {
                // This path also wipes preferences, unlike the clear after a server reply, which
                // keeps them.
                clearCache(true);
                if (userId != null && userId.length() != 0) {
                    AppUtils.putString(getActivity(), "device_id", userId);
                }
                AppUtils.putBoolean(getActivity(),
                        AppConstants.UPDATE_CHECK_KEY + AppUtils
                                .getVersionCode(getActivity()), false);
            }
        }
    }

    /**
     * Clears the stored data and image caches, keeping the device id.
     *
     * @param clearPreferences whether the stored preferences are cleared too.
     */
    public void clearCache(boolean clearPreferences) {
        try {
            AppLogger.debug(TAG, "checkForClearCache onClickClearCache Call");
            // Order matters: the device id is read before clearPreferences and written back after
            // it, so it survives a wipe that removes every other key.
            if (clearPreferences) {
                String userId = AppUtils.getDeviceId(getActivity());
                AppUtils.clearPreferences(getActivity());
                if (userId != null && userId.length() != 0) {
                    AppUtils.putString(getActivity(), "device_id", userId);
                }
            }
            // The local database is cleared in both modes.
            new DatabaseHelper(getActivity()).clear();
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader != null) {
                // Memory and disk image caches are emptied and the loader's tasks are stopped
                // before the clear date is recorded.
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                imageLoader.stop();
                // Records today in dd-MM-yyyy as the last clear; both day counts above start from
                // this value.
                AppUtils.putString(getApplicationContext(), "last_user_update",
                        AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
            // A toast appears on every clear, including the automatic ones at creation and after a
            // server reply.
            dialogHelper.showToast(getActivity(), getString(R.string.message_cache_cleared));
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void initImageLoader() {
        try {
            // Only fetches the shared instance; an exception is logged and leaves imageLoader null
            // for the adapter built in onCreate.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /** load more apps by list of objects on adapter. */
    private final ArrayList<MoreAppData> moreAppsData = new ArrayList<>();

    /**
     * 'onCreate' is a parent method for create this class
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before any findViewById below.
        setContentView(R.layout.activity_splash);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // An extra named notify_open marks a launch from a notification and is reported
                // through onAdStatus; its value is only logged.
                if (getIntent().getExtras().containsKey(
                        "notify_open")) {
                    String notify_open = getIntent().getExtras()
                            .getString(
                                    "notify_open");
                    AppLogger.debug(TAG, "notify_open::"
                            + notify_open);
                    onAdStatus("notify_open", "Notification");
                }
            }
        }
        // Created before the code at the end of this method posts startupRunnable, and before any
        // click can remove it.
        mainHandler = new Handler(Looper.getMainLooper());

        // Ad set-up and the cache check run before the views are wired and before the stored reply
        // is read below, so a wipe by checkForClearCache is already done when onCreate decides
        // whether to skip the network.
        initAds();
        /* Clear the old cache data if time is completed */
        checkForClearCache();
        /* initialize the image adapter for view to display image from local cache */
        initImageLoader();

        textMenuButton = findViewById(R.id.img_text);
        textMenuButton.setOnClickListener(menuClickListener);

        photoEditorMenuButton = findViewById(R.id.img_photo_editor);
        photoEditorMenuButton.setOnClickListener(menuClickListener);

        myWorkMenuButton = findViewById(R.id.img_my_work);
        myWorkMenuButton.setOnClickListener(menuClickListener);

        myIdeasMenuButton = findViewById(R.id.img_my_ideas);
        myIdeasMenuButton.setOnClickListener(menuClickListener);

        photoFrameMenuButton = findViewById(R.id.img_photo_frame);
        photoFrameMenuButton.setOnClickListener(menuClickListener);

        rateButton = findViewById(R.id.img_rate);
        rateButton.setOnClickListener(menuClickListener);

        shareButton = findViewById(R.id.img_share);
        shareButton.setOnClickListener(menuClickListener);

        feedbackButton = findViewById(R.id.img_feedback);
        feedbackButton.setOnClickListener(menuClickListener);

        settingsButton = findViewById(R.id.img_settings);
        settingsButton.setOnClickListener(menuClickListener);

        videoAdsButton = findViewById(R.id.img_video_ads);
        videoAdsButton.setOnClickListener(menuClickListener);

        moreAppsList = findViewById(R.id.list_more_apps);
        // Horizontal list with fixed size; items arrive later from loadCachedData.
        moreAppsList.setLayoutManager(new LinearLayoutManager(
                getActivity(), RecyclerView.HORIZONTAL, false));
        moreAppsList.setItemAnimator(new DefaultItemAnimator());
        moreAppsList.setHasFixedSize(true);
        // imageLoader is assigned in initImageLoader above. That call has to stay before this
        // line.
        moreAppsAdapter = new MoreAppsAdapter(imageLoader);
        moreAppsList.setAdapter(moreAppsAdapter);
        // Item clicks go to openMoreApp, which opens the store page for that entry's package.
        moreAppsAdapter.setOnItemClickListener(this::openMoreApp);

        TextView txtPrivacy = findViewById(R.id.txt_privacy_policy);

        try {
            // The resource text is wrapped in a span that underlines its whole length; on failure
            // the text stays as laid out and the click still works.
            String inHtml = getString(R.string.privacy_policy);

            SpannableString content = new SpannableString(inHtml);
            content.setSpan(new UnderlineSpan(), 0, inHtml.length(), 0);

            txtPrivacy.setText(content);
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        txtPrivacy.setOnClickListener(this::openPrivacyPolicy);

        // The network is skipped only when a stored reply and a stored FCM token both exist and
        // the last token-backed update falls inside last_update_data_interval.
        if (AppUtils.getString(getActivity(), "last_responce_data", "").length() != 0 &&
                AppUtils.getString(getActivity(),
                        AppConstants.FCM_TOKEN_KEY, "").length() != 0) {
            String last_update = AppUtils
                    .getString(getActivity(), "last_responce_update_date", "0");
            String current_update = "" + System.currentTimeMillis();

            // The difference is compared with an interval in milliseconds, by default 1 * 60 * 60
            // * 1000 = 3,600,000, one hour, and must also be positive, so a stored time later than
            // now also leads to a refresh.
            long hour_different = AppUtils.timeDifference(last_update, current_update);

            AppLogger.debug(TAG, "last_update:" + last_update);
            AppLogger.debug(TAG, "current_update:" + current_update);
            AppLogger.debug(TAG, "hour_different:" + hour_different);

            if (hour_different < AppUtils.getLong(getActivity(),
                    "last_update_data_interval", 1 * 60 * 60 * 1000) &&
                    hour_different > 0) {
                loadCachedData();
            } else {
                // Both branches remove before posting, so only one startupRunnable is pending; it
                // runs 100 ms later on the main looper, after onCreate returns.
                mainHandler.removeCallbacks(startupRunnable);
                mainHandler.postDelayed(startupRunnable, 100);
            }
        } else {
            mainHandler.removeCallbacks(startupRunnable);
            mainHandler.postDelayed(startupRunnable, 100);
        }

    }

    private void logInitializationStatus(
            InitializationStatus initializationStatus) {
        // Logs only the adapter names from the status map, not their states.
        String content = initializationStatus.getAdapterStatusMap()
                .keySet()
                .toString();
        AppLogger.debug(TAG, "initializationStatus:" + content);
    }

    private void showRewardedAd() {

        // Does nothing when no ad is loaded; onWatchVideoAction checks readiness before calling
        // here.
        if (rewardedAd == null) {
            return;
        }

        // The content callback is set before show so dismissal and show failures are handled.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // A rewarded ad object is shown once, so it is dropped on dismissal and the next
                // watch request loads a new one.
                rewardedAd = null;
                showProgress(false);
                AppLogger.debug(TAG, "onRewardedVideoAdClosed");
                if (rewardedAd != null) {
                    rewardedAd = null;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(
                    AdError adError) {
                // A show failure is handled like a load failure: the ad is dropped, the no-video
                // alert appears, AdHelper is told and the button visibility is recomputed.
                rewardedAd = null;
                showProgress(false);
                AppLogger.debug(TAG,
                        "onRewardedVideoAdFailedToLoad AdError:"
                                + adError.getMessage());
                dialogHelper.showAlert(getActivity(),
                        getString(R.string.msg_no_video_desc)
                );
                AdHelper.onRewardedAdFailed(getActivity());
                updateRewardedVisibility();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad showed the full screen content.
                AppLogger.info(AdHelper.TAG, "RewardedVideo onAdShowedFullScreenContent");
            }

        });

        // onRewardEarned runs when the user earns the reward, which is separate from dismissal.
        rewardedAd.show(getActivity(), this::onRewardEarned);
    }

    /**
     * Event get call when Photo background activity is going to open with Camera or Gallery.
     */
    public void onBackgroundsClick() {
        // Each menu screen opens through processDirectAd, which receives the opener as a callback
        // plus the value 2; every screen opener here uses that same value.
        processDirectAd(() -> openBackgroundsGallery(), 2);
    }

    /**
     * Event get call when Text Writing on Images activity is going to open.
     */
    public void onShayariClick() {
        processDirectAd(() -> openShayari(), 2);
    }

    /**
     * Event get call when user clicked on my work menu item.
     */
    public void onAlbumClick() {
        processDirectAd(() -> openAlbum(), 2);
    }

    /**
     * Event get call when user clicked on my ideas menu item.
     */
    public void onIdeasClick() {
        processDirectAd(() -> openIdeasActivity(), 2);
    }

    /**
     * Event get call when user clicked on Photo frames menu item.
     */
    public void onFrameClick() {
        processDirectAd(() -> openFrameActivity(), 2);
    }


    /**
     * Event get call when user clicked on Rate menu item.
     */
    public void onRateClick() {
        // Rate, share and feedback need a connection and show the settings prompt otherwise; they
        // do not go through processDirectAd.
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                showRateDialog();
            } else {
                dialogHelper.showSettingsPrompt(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Event get call when user clicked on Share menu item.
     */
    public void onShareClick() {
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                CategoryUtils.shareApp(getActivity(), "");
            } else {
                dialogHelper.showSettingsPrompt(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Event get call when user clicked on Feedback menu item.
     */
    public void onFeedbackClick() {
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                CategoryUtils.sendFeedback(getActivity());
            } else {
                dialogHelper.showSettingsPrompt(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Event get call when user clicked on Settings menu item.
     */
    public void onSettingsClick() {
        try {
            // Settings goes through processDirectAd like the menu screens, and its result code 108
            // gets no handling in onActivityResult.
            processDirectAd(() -> openSettings(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(boolean visibility) {
        try {
            // Builds the dialog once: no title, not cancelable by the user, transparent
            // background, an initializing message and a custom spinner drawable.
            if (visibility) {

                if (progressDialog == null) {

                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));

                        ((TextView) window.findViewById(R.id.txt_message)).setText(
                                getString(R.string.initializing_data));

                        ((ProgressBar) window.findViewById(R.id.custom_progress))
                                .setIndeterminateDrawable(
                                        new ProgressDrawable());
                    }
                }
                // Shown only when not already visible, so repeated true calls do not stack
                // dialogs.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // Before the dialog was ever created, a hide request does nothing.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public void showRateDialog() {
        try {
            // The app name is formatted into both title and message; only the positive button
            // leads to the store, the negative one just closes.
            String title = String.format(getString(R.string.rate_us_title),
                    "" + getString(R.string.app_name));
            String message = String.format(getString(R.string.rate_us_desc),
                    "" + getString(R.string.app_name));

            new AppDialog.ActionDialogBuilder(this)
                    .title(title)
                    .titleColor(ContextCompat.getColor(
                            getActivity(), R.color.colorAccent))
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.btn_rate_us)
                    .positiveColor(ContextCompat.getColor(
                            getActivity(), R.color.bg_theme_system))
                    .negativeText(R.string.btn_remind_later)
                    .negativeColor(ContextCompat.getColor(
                            getActivity(), R.color.txt_light_gray)).onPositive(
                            (dialog, which) -> onRateDialogAction(dialog,
                                    which))
                    .onNegative((dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.error(e);
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void onRateDialogAction(AppDialog dialog,  DialogAction which) {
        try {
            dialog.dismiss();
            // Opens the store page for this app's own package.
            CategoryUtils.openStorePage(getActivity(), getPackageName());
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public void showVideoAdDialog() {
        try {
            // The message shows the sum of both stored intervals in whole minutes: 600000 ms plus
            // 300000 ms gives 900000 ms, which TimeUnit truncates to 15.
            long rewarded_interval = AppUtils
                    .getLong(getActivity(),
                            "rewarded_video_ad_impressions_interval_temp",
                            0)
                    + AppUtils.getLong(getActivity(),
                    "rewarded_video_ad_impressions_interval", 0);
            long mMinutes = TimeUnit.MILLISECONDS.toMinutes(rewarded_interval);
            String title = getString(R.string.sponsored);
            // The message is parsed as HTML when set as the dialog content; the dialog has no
            // handler for the cancel button beyond closing.
            String message = String.format(getString(R.string.msg_view_video_desc),
                    "" + mMinutes);

            new AppDialog.ActionDialogBuilder(this)
                    .titleColor(ContextCompat.getColor(
                            getActivity(), R.color.colorAccent))
                    .title(title)
                    .content(Html.fromHtml(message))
                    .cancelable(false)
                    .positiveText(R.string.btn_watch_now)
                    .positiveColor(ContextCompat.getColor(
                            getActivity(), R.color.bg_theme_system))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(
                            getActivity(), R.color.txt_light_gray)).onPositive(
                            (dialog, which) -> onWatchVideoAction(dialog,
                                    which))
                    .build()
                    .show();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void onWatchVideoAction(AppDialog dialog, DialogAction which) {
        try {
            dialog.dismiss();
            // Shows a ready ad directly, or starts a load whose success callback shows it as soon
            // as it arrives.
            if (isRewardedAdReady()) {
                showRewardedAd();
            } else {
                loadRewardedAd();
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public void loadRewardedAd() {
        // Starts a load only when no ad is held; the progress dialog covers the wait and is closed
        // in both callbacks.
        if (rewardedAd == null) {
            rewardedAdLoading = true;
            showProgress(true);
            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad unit id comes from ApiKeys, the same id updateRewardedVisibility checks for
            // being non-empty.
            RewardedAd.load(getActivity(), new ApiKeys().getRewardVideoId(getActivity()), adRequest,
                    new RewardedAdLoadCallback() {

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedAdLoading = false;
                            showProgress(false);
                            AppLogger.debug(TAG, "onRewardedVideoAdLoaded");
                            // Shows at once, since this load was started by the user's watch
                            // request; loadingflag was cleared just above, so readiness is true.
                            if (isRewardedAdReady()) {
                                showRewardedAd();
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Ad failed to load.
                            rewardedAd = null;
                            rewardedAdLoading = false;
                            showProgress(false);
                            AppLogger.debug(TAG,
                                    "onRewardedVideoAdFailedToLoad AdError:"
                                            + adError.getMessage());
                            dialogHelper.showAlert(getActivity(),
                                    getString(R.string.msg_no_video_desc)
                            );
                            // AdHelper is told of the failure before the button visibility is
                            // recomputed from stored settings.
                            AdHelper.onRewardedAdFailed(getActivity());
                            updateRewardedVisibility();
                        }
                    }
            );
        }
    }

    private void onRewardEarned(RewardItem rewardItem) {
        AppLogger.debug(TAG, " onRewardedVideo! getType: "
                + rewardItem.getType() + " getAmount: "
                + rewardItem.getAmount());
        showProgress(false);
        // Adds the base interval to the running total and stores it: with a total of 0 and an
        // interval of 1800000 ms the total becomes 1800000, and a second reward makes it 3600000.
        long rewarded_interval = AppUtils
                .getLong(getActivity(),
                        "rewarded_video_ad_impressions_interval_temp",
                        0)
                + AppUtils.getLong(getActivity(),
                "rewarded_video_ad_impressions_interval", 0);
        AppUtils.putLong(
                getActivity(), "rewarded_video_ad_impressions_interval_temp",
                rewarded_interval
        );
        // Records the time of this reward in milliseconds under its own key.
        AppUtils.putLong(
                getActivity(), "rewarded_video_ad_previous_load_add_timemills",
                System.currentTimeMillis()
        );
    }

    /**
     * Event get call on activity result.
     *
     * @param requestCode it is a request code for called startActivity with Result.
     * @param resultCode  result code returned on activity finish.
     * @param data        intent returned by the called activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The progress dialog is closed whatever screen returned.
            showProgress(false);
        } catch (Exception e) {
            AppLogger.error(e);
        }
        // 9824 is the code used by the photo editor, text editor and photo frame screens; on
        // return from them or the album, and only when online, checkProcessAd(false) runs. Code
        // 108, used by privacy and settings, has no branch here.
        if (requestCode == 9824
                || requestCode == AppConstants.REQ_ALBUM) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                checkProcessAd(false);
            }
        } else if (requestCode == 222) {
            // Request code 222 reruns the whole startup sequence after 1000 ms.
            mainHandler.removeCallbacks(startupRunnable);
            mainHandler.postDelayed(startupRunnable, 1000);
        } else if (requestCode == 888) {
            // Result of the text list: a chosen path opens the text editor through
            // processDirectAd; an OK result without a usable path does nothing, and a non-OK
            // result runs checkProcessAd(false).
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey(
                                "shayari_path")) {
                            String shayari_path = data.getStringExtra(
                                    "shayari_path");
                            if (shayari_path != null
                                    && shayari_path.length() != 0) {
                                try {
                                    AppLogger.debug(TAG, "shayari_path:"
                                            + shayari_path);
                                    openTextEditorDelayed(shayari_path);
                                } catch (Exception e) {
                                    AppLogger.error(e);
                                }
                            }
                        }
                    }
                }
            } else {
                checkProcessAd(false);
            }
        } else if (requestCode == AppConstants.REQ_IDEAS) {
            // Both crop_path and image_path must be present and non-empty before the photo editor
            // opens; otherwise an OK result does nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey(
                                "crop_path")
                                && data.getExtras().containsKey(
                                "image_path")) {
                            String crop_path = data.getStringExtra(
                                    "crop_path");
                            String image_path = data.getStringExtra(
                                    "image_path");
                            if (crop_path != null
                                    && crop_path.length() != 0
                                    && image_path != null
                                    && image_path.length() != 0) {
                                AppLogger.debug(TAG, "crop_path::"
                                        + crop_path);
                                AppLogger.debug(TAG, "image_path::"
                                        + image_path);
                                try {
                                    openPhotoEditorDelayed(image_path, crop_path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                checkProcessAd(false);
            }
        } else if (requestCode == 315) {
            // 315 is the backgrounds gallery: a default_shayari_gallery extra is checked first and
            // passed as both image and crop path; otherwise a crop and image pair is used as for
            // the ideas screen.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey(
                                "default_shayari_gallery")) {
                            String default_shayari_gallery = data
                                    .getStringExtra(
                                            "default_shayari_gallery");
                            if (default_shayari_gallery != null
                                    && default_shayari_gallery
                                    .length() != 0) {
                                AppLogger.debug(TAG,
                                        "default_shayari_gallery::"
                                                + default_shayari_gallery);
                                openPhotoEditorDelayed(default_shayari_gallery,
                                        default_shayari_gallery
                                );
                            }
                        } else if (data.getExtras().containsKey(
                                "crop_path")
                                && data.getExtras().containsKey(
                                "image_path")) {
                            String crop_path = data.getStringExtra(
                                    "crop_path");
                            String image_path = data.getStringExtra(
                                    "image_path");
                            if (crop_path != null
                                    && crop_path.length() != 0
                                    && image_path != null
                                    && image_path.length() != 0) {
                                AppLogger.debug(TAG, "crop_path::"
                                        + crop_path);
                                AppLogger.debug(TAG, "image_path::"
                                        + image_path);
                                openPhotoEditorDelayed(image_path, crop_path);
                            }
                        }
                    }
                }
            } else {
                checkProcessAd(false);
            }
        } else if (requestCode == AppConstants.REQ_FRAME) {
            // A non-empty frame_path opens the photo frame screen; a non-OK result runs
            // checkProcessAd(false).
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey(
                                "frame_path")) {
                            String frame_path = data.getStringExtra(
                                    "frame_path");
                            if (frame_path != null
                                    && frame_path
                                    .length() != 0) {
                                AppLogger.debug(TAG, "frame_path::"
                                        + frame_path);
                                openPhotoFrameDelayed(frame_path);
                            }
                        }
                    }
                }
            } else {
                checkProcessAd(false);
            }
        }
    }

    /**
     * These helpers only wrap an opener in processDirectAd with 2, the same path the menu items
     * take.
     */
    private void openPhotoEditorDelayed(String imagePath, String cropPath) {
        processDirectAd(() -> openPhotoEditor(imagePath, cropPath),
                2);
    }

    private void openPhotoFrameDelayed(String frame_path) {
        processDirectAd(() -> openPhotoFrame(frame_path), 2);
    }

    private void openTextEditorDelayed(String shayari_path) {
        processDirectAd(() -> openTextEditor(shayari_path), 2);
    }

    /**
     * Image and crop paths travel as extras; the result returns under 9824 and triggers
     * checkProcessAd(false) when online.
     */
    private void openPhotoEditor(String imagePath, String cropPath) {
        Intent mIntent = new Intent(getActivity(), PhotoEditorActivity.class);
        mIntent.putExtra("image_path", imagePath);
        mIntent.putExtra("crop_path", cropPath);
        startActivityForResult(mIntent, 9824);
    }

    /**
     * Same editor screen as openPhotoEditor, started with a text_path extra instead of image and
     * crop paths.
     */
    private void openTextEditor(String textPath) {
        Intent mIntent = new Intent(getActivity(), PhotoEditorActivity.class);
        mIntent.putExtra("text_path", textPath);
        startActivityForResult(mIntent, 9824);
    }

    private void openPhotoFrame(String frame_path) {
        Intent mIntent = new Intent(getActivity(), PhotoFrameActivity.class);
        mIntent.putExtra("frame_path", frame_path);
        startActivityForResult(mIntent, 9824);
    }

    private void openAlbum() {
        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
        startActivityForResult(mIntent, AppConstants.REQ_ALBUM);
    }

    private void openMoreApp(MoreAppData moreAppData) {
        // A null item is ignored; otherwise the store page opens for its package_name.
        if (moreAppData != null) {
            String packageId = moreAppData.package_name;
            CategoryUtils.openStorePage(getActivity(), packageId);
        }
    }

    private void openPrivacyPolicy(View v) {
        // The policy URL from CategoryUtils is passed to the web view screen; code 108 gets no
        // result handling.
        Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
        mIntent.putExtra("web_url", CategoryUtils.getPrivacyPolicyUrl(getActivity()));
        startActivityForResult(mIntent, 108);
    }

    private void openShayari() {
        Intent mIntent = new Intent(getActivity(), ShayariActivity.class);
        mIntent.putExtra("is_select", false);
        startActivityForResult(mIntent, 888);
    }

    private void openIdeasActivity() {
        Intent mIntent = new Intent(getActivity(), IdeasActivity.class);
        startActivityForResult(mIntent, AppConstants.REQ_IDEAS);
    }

    private void openBackgroundsGallery() {
        Intent mIntent = new Intent(getActivity(), BackgroundsGalleryActivity.class);
        startActivityForResult(mIntent, 315);
    }

    private void openFrameActivity() {
        Intent mIntent = new Intent(getActivity(), FrameActivity.class);
        startActivityForResult(mIntent, AppConstants.REQ_FRAME);
    }

    private void openSettings() {
        Intent mIntent = new Intent(getActivity(), SettingActivity.class);
        startActivityForResult(mIntent, 108);
    }

    /**
     * Event get call on Back press key to user.
     */
    @Override
    public void onBackPressed() {
        // When isExitConfirmed returns true the activity finishes with RESULT_OK; otherwise
        // startExitTimer(3000) runs and a toast asks for another press.
        if (ExitHelper.isExitConfirmed()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            ExitHelper.startExitTimer(3000);
            Toast.makeText(getActivity(), getString(R.string.message_exit_application),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Releases the pending callback, dialog, rewarded ad and more apps list.
     */
    @Override
    public void onDestroy() {
        try {
            // The pending runnable is removed first so it cannot run after the activity is gone;
            // exceptions are only printed so super.onDestroy still runs.
            mainHandler.removeCallbacks(startupRunnable);
            showProgress(false);
            if (rewardedAd != null) {
                rewardedAd = null;
            }
            // Both the backing list and the adapter's items are emptied before the adapter is
            // detached, which releases its item views from this list.
            moreAppsData.clear();
            moreAppsAdapter.clearItems();
            moreAppsList.removeAllViewsInLayout();
            moreAppsList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public void initAds() {

        // Copies the current request configuration, changes only the maximum content rating to T,
        // and applies it before the SDK starts; the completion callback only logs.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setMaxAdContentRating(
                        RequestConfiguration.MAX_AD_CONTENT_RATING_T
                )
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getActivity(), this::logInitializationStatus);
    }

    public void showAppOpenAd() {
        // All four conditions must hold: network, add_data equal to 4, the app open flag set and a
        // non-empty unit id; the manager itself is set up by MyApplication.
        if (AppUtils.isNetworkAvailable(getActivity()) &&
                AppUtils.getInt(getActivity(), "add_data", 0) == 4 &&
                AppUtils.getBoolean(getActivity(),
                        "check_google_app_open_ad", false) &&
                new ApiKeys().getAppOpenId(
                        getActivity()).length() != 0) {
            try {
                // The cast requires the application class to be MyApplication; any failure is
                // printed and the ad is skipped.
                MyApplication application = (MyApplication) getActivity().getApplicationContext();
                application.initAppOpenManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showFacebookMediation() {
        // Runs MyApplication.initAds only when the check_facebook_mediation setting is true;
        // failures are printed and skipped.
        if (AppUtils.getBoolean(getActivity(),
                "check_facebook_mediation", false)) {
            try {
                MyApplication application = (MyApplication) getActivity().getApplicationContext();
                application.initAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateRewardedVisibility() {
        // Visible only when online, add_data is 4, the rewarded flag is set and a unit id exists;
        // every other combination hides the button.
        if (AppUtils.isNetworkAvailable(getActivity()) &&
                AppUtils.getInt(getActivity(), "add_data", 0) ==
                        4) {
            if (AppUtils.getBoolean(getActivity(),
                    "check_google_rewarded_video_ad", false) &&
                    new ApiKeys().getRewardVideoId(getActivity())
                            .length() != 0) {
                videoAdsButton.setVisibility(View.VISIBLE);
            } else {
                videoAdsButton.setVisibility(View.GONE);
            }
        } else {
            videoAdsButton.setVisibility(View.GONE);
        }
    }

    public boolean isRewardedAdReady() {
        // True only for a loaded ad with no load in progress.
        return (rewardedAd != null && !rewardedAdLoading);
    }

    /**
     * verifyInstaller checks whether the application was installed from the Play Store.
     *
     * @param mContext is current context of application.
     * @return installer was verified or not.
     */
    public boolean verifyInstaller(Context mContext) {
        try {
            List<String> validPlayStoreList = new ArrayList<>(Arrays.asList(
                    "com.android.vending",
                    "com.google.android.feedback"
            ));
            final String installer;
            // Reads the installing package from InstallSourceInfo on API 30 and above, and from
            // the older installer-name call below that.
            if (Build.VERSION.SDK_INT >= 30) {
                installer = mContext.getPackageManager()
                        .getInstallSourceInfo(mContext.getPackageName())
                        .getInitiatingPackageName();
            } else {
                installer = mContext.getPackageManager()
                        .getInstallerPackageName(mContext.getPackageName());
            }
            AppLogger.debug(TAG, "installer:" + installer);
            // Three cases each report through onAdStatus: a listed installer, another named
            // installer, or none, reported as Unknown; the shared Install Store flag means only
            // the first launch's case is ever reported.
            if (installer != null &&
                    validPlayStoreList.contains(installer)) {
                if (!AppUtils.getBoolean(getActivity(),
                        "Install Store", false)) {
                    AppUtils.putBoolean(getActivity(),
                            "Install Store", true);
                    onAdStatus(
                            "Install From Play Store",
                            installer
                    );
                }
            } else if (installer != null) {
                if (!AppUtils.getBoolean(getActivity(),
                        "Install Store", false)) {
                    AppUtils.putBoolean(getActivity(),
                            "Install Store", true);
                    onAdStatus(
                            "Install From Other Store",
                            installer
                    );
                }
            } else {
                if (!AppUtils.getBoolean(getActivity(),
                        "Install Store", false)) {
                    AppUtils.putBoolean(getActivity(),
                            "Install Store", true);
                    onAdStatus(
                            "Install From Other Store",
                            "Unknown"
                    );
                }
            }
            // True only when the installer is one of the two listed packages.
            return installer != null && validPlayStoreList.contains(
                    installer);
        } catch (Exception e) {
            AppLogger.error(e);
        }
        // When the lookup throws, the method answers true, so loadCachedData leaves add_data as it
        // was.
        return true;
    }

}
