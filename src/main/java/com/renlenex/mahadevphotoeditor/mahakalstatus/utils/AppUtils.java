/*
 * Gathers static helpers around one private SharedPreferences store named after the package: typed
 * get and put pairs that AdHelper and DialogHelper read by key, with writes saved through apply.
 * The date helpers parse and format with the US locale and, on bad input, log and return a
 * fallback instead of throwing. Pictures are written to one folder under the app's internal files,
 * listed newest first, matched to ideas by their name suffix, and reported to MyApplication for
 * scanning when saved or deleted.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.belrano.photofames.MyApplication;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Network, preference, date, device and file helpers. All preferences live in one store.
 */
public class AppUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor opens the same store, so a key written by one helper is read by all;
        // apply() updates the in-memory values at once and writes to disk later.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static String formatDate(long millis, String pattern) {
        // The US locale keeps digits and month names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Returns the date unchanged when it does not match fromPattern.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // A null or unparsable date ends in the catch, so the input comes back as given.
            return formatDate(new SimpleDateFormat(fromPattern, Locale.US).parse(date).getTime(), toPattern);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return date;
    }

    /**
     * Whole days from the first yyyy-MM-dd date to the second; 0 when either does not parse.
     */
    public static int daysBetween(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long millis = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            // toDays truncates toward zero: 36 hours give 1, and minus 36 hours give -1.
            return (int) TimeUnit.MILLISECONDS.toDays(millis);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return 0;
    }

    /**
     * Milliseconds from the first stamp to the second, both given as text; 0 when either does
     * not parse.
     */
    public static long timeDifference(String fromMillis, String toMillis) {
        try {
            // From "1000" to "4500" gives 3500; a reversed pair gives a negative value.
            return Long.parseLong(toMillis) - Long.parseLong(fromMillis);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return 0;
    }

    /**
     * The stored device id; the first call makes one from the system's id and stores it.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getString(context, "device_id", "");
        // Once stored, the id is reused and later changes to the system id are not seen; a missing
        // system id is replaced by a random UUID, which is kept the same way.
        if (deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = UUID.randomUUID().toString();
            }
            putString(context, "device_id", deviceId);
        }
        return deviceId;
    }

    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return 0;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return "";
    }

    public static String getDeviceInfo(Context context) {
        // Uses only build constants; the context is not read.
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a context's: 8 dp at density 2.0 gives 16
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Sends the user agent that MyApplication stored, and gives up after 30 seconds.
     */
    public static void configureClient(Context context, AsyncHttpClient client) {
        // An empty stored agent leaves the client's own user agent, and the timeout of 30 * 1000
        // ms is set either way.
        String userAgent = getString(context, "USER_AGENT", "");
        if (userAgent.length() != 0) {
            client.setUserAgent(userAgent);
        }
        client.setTimeout(30 * 1000);
    }

    /**
     * The ids of the ideas already shown, comma separated, so the server can leave them out.
     */
    public static String getIdeasIds(ArrayList<IdeasData> list) {
        StringBuilder ids = new StringBuilder();
        for (IdeasData data : list) {
            // The comma goes before every id but the first: ids 4 and 9 give "4,9", and an empty
            // list gives an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(data.id);
        }
        return ids.toString();
    }

    public static String getShayariIds(ArrayList<ShayariData> list) {
        StringBuilder ids = new StringBuilder();
        for (ShayariData data : list) {
            // Same joining as getIdeasIds, using story_id.
            ids.append(ids.length() == 0 ? "" : ",").append(data.story_id);
        }
        return ids.toString();
    }

    /**
     * The one folder under the app's files where pictures are saved.
     */
    public static String getSaveDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "saved");
        // Runs on every path lookup, so the folder exists again even if it was deleted in between.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File createImageFile(Context context) {
        // Only builds a path named by the current time; no file is written here.
        return new File(getSaveDirectory(context), "IMG_" + System.currentTimeMillis() + ".png");
    }

    /**
     * Writes the bitmap as name.extension into the save folder and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String extension) throws Exception {
        // A file of the same name is overwritten.
        File file = new File(getSaveDirectory(context), name + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only "png", in any case, gives PNG; every other extension is written as JPEG, and
            // quality matters only for JPEG because PNG is lossless.
            bitmap.compress("png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The stream is closed by this point, so the scan sees the complete file; a write error
        // throws before the scan.
        notifyFileSaved(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Newest first.
     */
    public static Collection<String> getSavedImages(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(getSaveDirectory(context)).listFiles();
        if (files != null) {
            // Largest lastModified first. Every file in the folder is listed, and a folder that
            // cannot be listed gives an empty list.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Where a saved idea lies: its file name ends with "_id_name.png". Empty when not saved.
     */
    public static String getImagePath(Context context, IdeasData data) {
        // Id 7 and name sky look for a path ending "_7_sky.png"; the list is newest first, so the
        // newest match wins.
        String tail = "_" + data.id + "_" + data.name + ".png";
        for (String path : getSavedImages(context)) {
            if (path.endsWith(tail)) {
                return path;
            }
        }
        return "";
    }

    public static boolean isImageDownloaded(Context context, IdeasData data) {
        // Lists and sorts the whole folder on every call.
        return getImagePath(context, data).length() != 0;
    }

    public static boolean exists(String path) {
        // A null path counts as missing.
        return path != null && new File(path).exists();
    }

    /**
     * The application must be MyApplication, or the cast throws ClassCastException; the scan
     * itself is done there.
     */
    public static void notifyFileSaved(Context context, File file) {
        ((MyApplication) context.getApplicationContext()).scanPicture(file);
    }

    public static void deleteFile(Context context, File file) {
        // The deletion is reported only when delete() returns true.
        if (file.delete()) {
            ((MyApplication) context.getApplicationContext()).scanDeletedPicture(file);
        }
    }

    public static Typeface getTypeface(Context context) {
        // Always the default face; the context is not read.
        return Typeface.DEFAULT;
    }
}
