/*
 * Sets up the whole process and holds state shared across screens. onCreate turns off StrictMode
 * VM checks, starts Firebase, stores a user-agent string and configures the image loader. Ads and
 * the app-open manager start only when other code calls initAds or initAppOpenManager. Two final
 * lists hold ideas and shayari data for screens to share, and the scan methods pass saved or
 * deleted pictures through the media scanner.
 */
package com.belrano.photofames;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;

import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.facebook.ads.AdSettings;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    private final String logTag = this.getClass().getSimpleName();
    /**
     * The lists are never replaced, only cleared and refilled, so a reference taken from a getter
     * keeps seeing the latest data.
     */
    private final ArrayList<IdeasData> ideasList = new ArrayList<>();
    private final ArrayList<ShayariData> shayariList = new ArrayList<>();

    /**
     * Returns the live list, so a caller's changes are seen by every other reader.
     */
    public ArrayList<IdeasData> getIdeasList() {
        return ideasList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files as soon as the base context is attached, before onCreate
        // runs.
        MultiDex.install(this);
    }

    public ArrayList<ShayariData> getShayariList() {
        return shayariList;
    }


    public void initAppOpenManager() {

        new AppOpenManager(MyApplication.this);
    }
    public void initAds(){
        AdsInitializer.init(this);
        AdSettings.clearTestDevices();
        // Strict mode checks run in a debuggable build of the app.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            // This VM policy replaces the empty one set in onCreate.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }
    public void initImageLoader() {

        try {
            // Images are cached on disk in a ".cache" folder under the app cache directory. The
            // mkdirs result is only logged, so a failed create does not stop setup.
            File cacheDir = new File(getApplicationContext().getCacheDir(), ".cache");
            if (!cacheDir.exists()) {
                AppLogger.logDebug("cacheDir", "success::" + (cacheDir.mkdirs()) + ">>" + cacheDir.getAbsolutePath() + "<< is success");

            }
            // Defaults for every display call: cached in memory and on disk, rotated by EXIF,
            // decoded as ARGB_8888 and scaled exactly to the target size.
            DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig( Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            // Three loader threads, one cached size per image in memory held through weak
            // references, and no size limit on the disk cache.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
            // The loader's own logging is switched off once it is set up.
            L.writeDebugLogs(false);
            L.writeLogs(false);
        } catch (Exception e) {
            // If setup throws, the error is logged and ImageLoader stays uninitialized.
            AppLogger.logError(e);
        }
    }
    /**
     * Scan callback for scanPicture. It only logs, and only when both path and uri are set.
     */
    private void onGalleryScanned(String path, Uri uri) {

        if (uri != null && path != null) {

            try {
                AppLogger.logDebug(logTag, "savePicture Gallery Refreshed uri:" + uri + "\npath:" + path);

            } catch (Exception e) {
                AppLogger.logError(e);
            }

        }
    }
    /**
     * Asks the media scanner to index the file with a MIME type taken from its extension, so
     * "shot.png" gives "image/png". A name with no "." throws in substring, and the error is only
     * logged.
     */
    public void scanPicture(File file) {

        try {
            String mineType = "image/" + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).replace(".", "");
            AppLogger.logDebug(logTag, "picUri mineType : " + mineType);

            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{mineType},
                    (path, uri) -> onGalleryScanned(path, uri));

        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
    /**
     * Scan callback for scanDeletedPicture: the uri the scanner reports for the path is deleted
     * through the ContentResolver, then a scan broadcast for that uri follows. A null uri or path
     * does nothing.
     */
    private void onGalleryDeleteScanned(String path, Uri uri) {

        if (uri != null && path != null) {

            try {
                AppLogger.logDebug(logTag, "savePicture Gallery Delete Refreshed uri:" + uri + "\npath:" + path);

                try {
                    getApplicationContext().getContentResolver().delete(uri, null, null);
                    // Broadcast only after a successful delete
                    try {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        getApplicationContext().sendBroadcast(mediaScanIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }

        }
    }
    /**
     * Same MIME derivation as scanPicture, but the completion callback removes the media entry
     * instead of just logging.
     */
    public void scanDeletedPicture(File file) {

        try {
            String mineType = "image/" + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).replace(".", "");
            AppLogger.logDebug(logTag, "picUri mineType : " + mineType);

            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{mineType},
                    (path, uri) -> onGalleryDeleteScanned(path, uri));

        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
    /**
     * A null list empties ideasList; otherwise its contents are replaced by the given items.
     */
    public void setIdeasList(ArrayList<IdeasData> dataList) {

        if (dataList != null) {
            ideasList.clear();
            ideasList.addAll(dataList);

        } else {
            ideasList.clear();

        }

    }

    /**
     * Same replace-in-place rule as setIdeasList, with any exception logged.
     */
    public void setShayariList(ArrayList<ShayariData> dataList) {
        try {
            if (dataList != null) {
                shayariList.clear();
                shayariList.addAll(dataList);

            } else {
                shayariList.clear();

            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A builder with nothing enabled gives a VM policy with no checks, which stays in force
        // unless initAds sets the debug policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FirebaseApp.initializeApp(getApplicationContext());

        try {
            // Appends "(version;device)" to the system http.agent value: agent "A", version name
            // "V" and device info "D" give "A(V;D)". If the property is missing, the string starts
            // with "null". The result is stored under "USER_AGENT".
            String userAgent="("+ AppUtils.getAppVersionName(getApplicationContext())+";"+ AppUtils.getDeviceInfo(getApplicationContext())+")";
            String useragent = System.getProperty("http.agent")+userAgent;

            AppUtils.putString(getApplicationContext(),"USER_AGENT",useragent);

        } catch (Exception e) {
            AppLogger.logError(e);
        }
        //Init image loader
        initImageLoader();
    }

}
