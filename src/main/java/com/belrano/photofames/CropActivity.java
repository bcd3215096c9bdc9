/*
 * Lets the user crop one image and hands the result back to the caller. onCreate reads the
 * "image_uri" extra and picks a loading route. A path containing the package name, or an http(s)
 * URL, goes through the shared ImageLoader, which delivers a bitmap into the CropImageView. Any
 * other path is first passed to the media scanner and then loaded into the view by URI. Bottom
 * navigation and menu items change the crop ratio or rotate the image, and the done item runs
 * performCrop, which writes the crop as a PNG in app storage, sets RESULT_OK with both paths and
 * finishes. One lazily built progress dialog is shared by every route.
 */
package com.belrano.photofames;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.isseiaoki.simplecropview.CropImageView;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends LocalBaseActivity {
    private final String logTag = getClass().getSimpleName();
    private CropImageView cropImageView;
    private Dialog progressDialog;
    private final DialogHelper toastHelper = new DialogHelper();
    /**
     * Assigned inside performCrop's background work just before saveCroppedImage reads it, so
     * saveCroppedImage must not run before that assignment.
     */
    private File croppedFile;
    private ImageLoader imageLoader;
    /**
     * Raw value of the "image_uri" extra; it picks the loading route in onCreate and is returned
     * unchanged as "image_path".
     */
    private String imagePath;

    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = this::applyCropRatio;

    /**
     * Maps each bottom navigation item to a fixed crop ratio; free mode is reached only through
     * the options menu. Returning true lets the navigation view mark the item as selected, while
     * an unknown id returns false and leaves the selection as it was.
     */
    private boolean applyCropRatio(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.lay_crop_11) {
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            return true;
        } else if (itemId == R.id.lay_crop_4_3) {
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            return true;
        } else if (itemId == R.id.lay_crop_16_9) {
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            return true;
        } else if (itemId == R.id.lay_crop_3_4) {
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
            return true;
        } else if (itemId == R.id.lay_crop_9_16) {
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the single shared progress dialog; any exception while building or toggling
     * it is only logged, so a dialog failure never stops loading or cropping.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                // Built on the first show and reused afterwards, so repeated show and hide calls
                // never stack dialogs.
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable, so the user cannot dismiss the spinner while a load or a
                    // crop is still running.
                    progressDialog.setCancelable(false);
                    final Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final TextView txtMessage = window.findViewById(R.id.txt_message);
                        txtMessage.setText(getString(R.string.loading));

                        final ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // Both scanAndLoadFile and the loader's start callback can request the dialog, so
                // it is shown only when not already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // A hide request before any show finds no dialog and does nothing.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void loadImage(String imagePath) {
        AppLogger.logDebug(logTag, "file_path:" + imagePath);

        imageLoader.loadImage(imagePath, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                AppLogger.logDebug(logTag,"Image Loaded");
                showProgress(false);
                cropImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLogger.logDebug(logTag,"onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                AppLogger.logDebug(logTag,"onLoadingFailed");
                // Unlike the URI route, a failure here only hides the spinner and shows no toast.
                showProgress(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLogger.logDebug(logTag,"onLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * Used for local paths outside the app's own storage. Only a regular file is scanned, and
     * loading continues in the scan callback; anything else is reported as a failed load.
     */
    private void scanAndLoadFile() {
        AppLogger.logDebug(logTag, "file_path:" + imagePath);
        try {
            showProgress(true);
            final File imageFile = new File(imagePath);
            if (imageFile.isFile()) {
                // Loading continues in loadScannedImage, with the scanner's reported path and URI,
                // once the scan completes.
                MediaScannerConnection.scanFile(getActivity(), new String[]{imageFile.toString()}, null, (path, uri) -> loadScannedImage(imageFile, path, uri));
            } else {
                showProgress(false);
                toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            showProgress(false);
            toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * The scanner may report a null URI; then a URI is built from the file itself, a FileProvider
     * content URI with authority package name plus ".provider" on Android 7.0 and later, for
     * example "a.b.provider" for package "a.b", or a plain file URI on older versions.
     */
    private void loadScannedImage(File imageFile, String path, Uri uri) {
        try {
            if (uri == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
            }
            if (uri != null) {
                final Uri finalUri = uri;
                // The load touches the crop view, and the scan callback is not assumed to arrive
                // on the main thread, so it is posted to the UI thread.
                getActivity().runOnUiThread(() -> loadImageUri(finalUri));
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            showProgress(false);
            toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * Writes the view's current crop to croppedFile as PNG; the quality value 100 has no effect on
     * this lossless format. It then announces the file and returns its absolute path.
     */
    private String saveCroppedImage() {
        //Save File
        final Bitmap croppedBitmap = cropImageView.getCroppedBitmap();

        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String cropFilePath = croppedFile.getAbsolutePath();
        try {
            AppUtils.notifyFileSaved(getActivity(), croppedFile);
            AppLogger.logDebug(logTag, "crop_path:" + cropFilePath);

            // Evicts any bitmap the image loader holds under the same path, so a later load of
            // this path returns the new pixels and not an older image that had the same name.
            DiskCacheUtils.removeFromCache(cropFilePath, imageLoader.getDiskCache());
            MemoryCacheUtils.removeFromCache(cropFilePath, imageLoader.getMemoryCache());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropFilePath;
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Loads the image straight into the crop view by URI; on either outcome the spinner is hidden,
     * and a failure also shows the load-failure toast.
     */
    private void loadImageUri(Uri picUri) {
        AppLogger.logDebug(logTag, "picUri : " + picUri);
        try {
            cropImageView.load(picUri, new LoadCallback() {
                @Override
                public void onSuccess() {
                    showProgress(false);
                }

                @Override
                public void onFailure(Throwable e) {
                    showProgress(false);
                    toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                }
            });
        } catch (Exception e) {
            AppLogger.logError(e);
        }

    }

    /**
     * Saving runs in a background task between showing and hiding the spinner; the activity
     * finishes in onPostExecute whether or not the save succeeded.
     */
    public void performCrop() {
        try {
            TaskExecutor.execute(new BackgroundTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgress(true);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The name uses whole seconds, so a time of 123456789 ms gives
                        // "cropped_123456.png", and two crops within one second get the same name.
                        croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");

                        final Intent returnIntent = new Intent();
                        returnIntent.putExtra("image_path", imagePath);

                        final String cropPath = saveCroppedImage();
                        returnIntent.putExtra("crop_path", cropPath);
                        // The result is set here, before onPostExecute calls finish; if an
                        // exception skips this line, the caller receives Android's default
                        // RESULT_CANCELED.
                        setResult(RESULT_OK, returnIntent);

                    } catch (Exception e) {
                        AppLogger.logError(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    showProgress(false);
                    CropActivity.this.finish();
                }
            });
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before the default back handling finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropview);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_crop_photo);
        }

        // Without the "image_uri" extra there is nothing to crop, so the screen closes, and the
        // return stops the code below, which depends on imagePath.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("image_uri")) {
            finish();
            return;
        }

        imagePath = getIntent().getExtras().getString("image_uri");

        initImageLoader();

        cropImageView = findViewById(R.id.crop_image_view);
        // Starts in free crop mode, with handles always visible and guides shown only while
        // touching.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        final BottomNavigationView bottomNavigationView = findViewById(R.id.navigation_frame_crop);
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);

        try {
            // A path containing the package name is treated as app-owned storage and loaded
            // directly; if that file does not exist, nothing loads and no message is shown.
            if (imagePath.contains(getPackageName())) {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    loadImage("file:///" + imageFile.getAbsolutePath());
                }
            } else if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
                loadImage(imagePath);
            } else {
                // Every other path, such as a local file elsewhere on the device, goes through the
                // media scanner route.
                scanAndLoadFile();
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        loadBannerOrHide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cropview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The done item saves and returns the crop, the free item clears the fixed ratio, and the
        // two rotate items turn the image by 90 degrees one way or the other.
        if (itemId == R.id.img_crop_done) {
            performCrop();
            return true;
        } else if (itemId == R.id.lay_crop_free) {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
            return true;
        } else if (itemId == R.id.img_rotate_clockwise) {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            return true;
        } else if (itemId == R.id.img_rotate_counter_clockwise) {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
