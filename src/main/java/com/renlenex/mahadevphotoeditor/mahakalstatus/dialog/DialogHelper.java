/*
 * Shows the app's update, alert and settings dialogs and short toasts, and logs rather than throws
 * any exception raised while building or handling them. checkForUpdate reads a cached server
 * response from preferences and copies its update mode and link into the two fields. It then shows
 * a non-cancelable dialog whose button handlers read those fields when tapped. Confirming opens
 * the link or the store page, and a mandatory update makes either button set RESULT_OK and finish
 * the activity. The fields live on the instance, so one helper carries its last parsed values into
 * later calls.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.objects.ResponseApp;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class DialogHelper {

    // 2 means the update is mandatory and the calling activity is closed afterwards
    private int updateAction = 0;
    /**
     * Null until a response with statuscode 1 is parsed; while null or empty, confirming opens the
     * store page for the app's own package instead.
     */
    private String updateUrl = null;


    /**
     * Failures creating or showing the toast are logged and swallowed, so callers never see an
     * exception.
     */
    public void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * The dialog is shown whether or not a cached response exists; only the link and the mandatory
     * flag depend on it.
     */
    public void checkForUpdate(Activity activity) {
        try {
            String data = AppUtils.getString(activity,
                    "last_responce_data", "");
            // With no stored data, or a response whose statuscode isn't 1, both fields keep their
            // previous values (0 and null on a fresh helper), so confirming falls back to the
            // store page and neither button finishes the activity.
            if (data != null && data.length() > 0) {
                // The anonymous TypeToken subclass captures ResponseApp as a reflected Type for
                // Gson; JSON that fails to parse throws into the catch below, so no dialog is
                // shown then.
                Type type = new TypeToken<ResponseApp>() {
                }.getType();
                ResponseApp response = new Gson().fromJson(data, type);
                if (response != null && response.statuscode == 1) {
                    updateAction = response.update_app;
                    updateUrl = response.update_url;
                }
            }

            // Built after the fields are set; the handlers read updateAction and updateUrl when a
            // button is tapped, not when the dialog is built.
            new AppDialog.ActionDialogBuilder(activity)
                    .title(R.string.title_app_update)
                    .titleColor(ContextCompat.getColor(activity, R.color.colorAccent))
                    .content(R.string.message_app_update)
                    .cancelable(false)
                    .positiveText(R.string.btn_update)
                    .positiveColor(ContextCompat.getColor(activity, R.color.bg_theme_dark))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(activity, R.color.bg_theme))
                    .onPositive((dialog, action) -> onUpdateConfirmed(activity, dialog, action))
                    .onNegative((dialog, action) -> onUpdateDismissed(activity, dialog, action))
                    .build()
                    .show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * The inner try keeps a failed launch of the link, for example when no app can view it, from
     * skipping the mandatory-update finish below.
     */
    private void onUpdateConfirmed(Activity activity, AppDialog dialog, DialogAction action) {
        try {
            dialog.dismiss();

            if (updateUrl != null && updateUrl.length() > 0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(updateUrl));
                    // Request code 108 lets the activity recognise this launch in
                    // onActivityResult.
                    activity.startActivityForResult(intent, 108);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            } else {
                CategoryUtils.openStorePage(activity, activity.getPackageName());
            }

            // Mandatory mode closes the calling activity right after launching, with RESULT_OK so
            // the activity that started it can react.
            if (updateAction == 2) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * For optional updates cancel only dismisses; for mandatory ones it finishes the activity
     * exactly like confirming, so the user can't stay on this screen.
     */
    private void onUpdateDismissed(Activity activity, AppDialog dialog, DialogAction action) {
        try {
            dialog.dismiss();
            if (updateAction == 2) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * Single-button, non-cancelable message dialog; OK just dismisses it and the caller gets no
     * callback.
     */
    public void showAlert(Activity activity, String message) {
        try {
            new AppDialog.ActionDialogBuilder(activity)
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.btn_ok)
                    .positiveColor(ContextCompat.getColor(activity, R.color.bg_theme_system))
                    .onPositive((dialog, action) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /**
     * Opens the system settings screen with request code 222 on confirm; on cancel the activity is
     * finished only when finishOnCancel is true, and unlike the update dialog no result is set
     * first.
     */
    public void showSettingsPrompt(Activity activity,
                                    String title, String message, boolean finishOnCancel) {
        try {
            new AppDialog.ActionDialogBuilder(activity)
                    .title(title)
                    .titleColor(ContextCompat.getColor(activity, R.color.colorAccent))
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.btn_settings)
                    .positiveColor(ContextCompat.getColor(activity, R.color.bg_theme_system))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(activity, R.color.bg_theme))
                    .onPositive((dialog, action) -> {
                        try {
                            dialog.dismiss();
                            activity.startActivityForResult(
                                new Intent(Settings.ACTION_SETTINGS),
                                222);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    })
                    .onNegative((dialog, action) -> {
                        try {
                            dialog.dismiss();
                            if (finishOnCancel) {
                                activity.finish();
                            }
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
