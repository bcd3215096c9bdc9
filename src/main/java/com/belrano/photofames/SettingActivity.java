/*
 * Settings screen that connects six rows of its layout to actions: privacy policy page, more apps,
 * share the app, feedback, clearing the cache and a push notification choice. The more apps, share
 * and feedback actions first check the network and show a settings prompt instead when offline.
 * Clearing the cache resets preferences, the database and the image loader caches in one pass.
 * onCreate also chooses between two ad loading paths once the ad container has been laid out and
 * measured.
 */
package com.belrano.photofames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.AppDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.util.Date;

public class SettingActivity extends LocalBaseActivity {

    //region Variables
    private final String logTag = getClass().getSimpleName();
    //endregion

    //region onClick

    private void onClearCacheClick(View v){
        clearCache();
    }

    private void onNotificationClick(View v){
        showNotificationFrequencyDialog();
    }

    private void clearCache() {
        try {
            AppLogger.debug(logTag, "checkForClearCache onClickClearCache Call");

            // Read before the wipe so it can be restored afterwards; a null or empty id is not
            // written back.
            String device_id = AppUtils.getDeviceId(getActivity());

            // Preferences are wiped, but the device id is written back
            AppUtils.clearPreferences(getActivity());
            if (device_id != null && device_id.length() != 0) {
                AppUtils.putString(getActivity(), "device_id", device_id);
            }

            // Runs inside the same try as the preference step, so an exception here skips the
            // image loader step and the success toast, and leaves only a log entry.
            DatabaseHelper database = new DatabaseHelper(getActivity());
            database.clear();

            //   Clear Image Loader
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader != null) {
                imageLoader.clearMemoryCache();//Clear Memory
                imageLoader.clearDiskCache();//Clear SD Cache
                imageLoader.stop();
                // Written after the preference wipe so it survives it; the current time is stored
                // as a day-month-year string.
                AppUtils.putString(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }

            dialogHelper.showToast(getActivity(), getString(R.string.message_cache_cleared));
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void openMoreApps() {
        try {

            // Offline: show the connection prompt and return without opening anything.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            CategoryUtils.openMoreApps(getActivity());
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void showNotificationFrequencyDialog() {

        try {
            // The flag defaults to true when it was never stored, so a fresh install preselects
            // index 1; a stored false preselects index 0.
            boolean isAccept = AppUtils.getBoolean(getActivity(), "send_push", true);
            int selectedIndex = 0;
            if (isAccept) {
                selectedIndex = 1;
            }
            // Picking a row saves the choice at once through onFrequencySelected; the Apply button
            // only dismisses the dialog and writes nothing itself.
            new AppDialog.ActionDialogBuilder(getActivity())
                    .title(R.string.title_freq_notification)
                    .titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                    .positiveText(R.string.btn_apply)
                    .positiveColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system))
                    .items( R.array.freq_notification)
                    .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> onFrequencySelected(dialog, view, which, text))
                    .onPositive((dialog, action) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.error(e);
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: which = 1 stores true and which = 0 stores false; the returned false is handed back
     * to the dialog's single-choice callback.
     */
    private boolean onFrequencySelected(AppDialog dialog, View view, int which, CharSequence text) {

        // Any choice except the first one (Off) enables push notifications
        boolean isAccept = which != 0;

        AppUtils.putBoolean(getActivity(), "send_push", isAccept);

        return false;
    }

    //endregion

    private void openPrivacyPolicy(View v) {
        try {
            // Opens the in-app web view with the policy address under the web_url extra; request
            // code 108 tags any result for onActivityResult.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String pp_url = CategoryUtils.getPrivacyPolicyUrl(getBaseContext());
            intent.putExtra("web_url", pp_url);
            startActivityForResult(intent, 108);

        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void onMoreFromUsClick(View v){
        openMoreApps();
    }

    private void onTellFriendClick(View v){
        shareApp();
    }
    private void onFeedbackClick(View v){
        openFeedback();
    }

    private void shareApp() {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }
            CategoryUtils.shareApp(getActivity(), "");
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    public void openFeedback() {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            CategoryUtils.sendFeedback(getActivity());
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.btn_settings);
        }
        // Each row forwards its click to a private handler; the ids must exist in
        // activity_settings, or findViewById returns null and setOnClickListener throws.
        findViewById(R.id.lay_privacy_policy).setOnClickListener(v -> openPrivacyPolicy(v));
        findViewById(R.id.lay_more_from_us).setOnClickListener(v -> onMoreFromUsClick(v));
        findViewById(R.id.lay_tell_a_friend).setOnClickListener(v -> onTellFriendClick(v));
        findViewById(R.id.lay_feedback).setOnClickListener(v -> onFeedbackClick(v));
        findViewById(R.id.lay_clear_cache).setOnClickListener(v -> onClearCacheClick(v));
        findViewById(R.id.lay_notification).setOnClickListener((v) -> onNotificationClick(v));

        try {
            // The ad type depends on how much room the layout leaves for it
            FrameLayout layTop = findViewById(R.id.lay_add_display);
            // The container's height is known only after layout, so the check waits for the first
            // global layout pass instead of calling getHeight() here, where it would still return
            // 0.
            layTop.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the ad choice is made once, not on every later
                            // layout pass.
                            layTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int h = layTop.getHeight();
                            AppLogger.debug(logTag, "Height img_frm: " + h);
                            AppLogger.debug(logTag, "Height img_frm: " + AppUtils.dpToPx(330));
                            // Only a height strictly above 330 dp, converted by AppUtils.dpToPx,
                            // takes the priority path; an equal or smaller height falls back to
                            // loadBannerOrHide.
                            if (h > AppUtils.dpToPx(330)) {
                                loadAdByPriority();
                            } else {
                                loadBannerOrHide();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            // If registering the listener fails, the banner path is used directly so the ad slot
            // is still handled.
            loadBannerOrHide();
        }
        // Runs right away, independent of the layout callback above, which fires later.
        checkProcessAd(true);
    }
}
