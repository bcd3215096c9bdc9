/*
 * Shows one saved image, passed in as the image_uri extra, with zoom and a bottom bar for sending
 * it to WhatsApp or Instagram, a set-as target, a generic share sheet, or deleting it. Sharing
 * goes through shareImageTo, which checks the network and hands shareImage to processDirectAd as a
 * callback; shareImage then builds a content or file URI and chooses an intent from the package
 * string. The image is loaded through the shared ImageLoader, whose callbacks show and hide a
 * lazily built progress dialog. Results go back to the caller: RESULT_OK on done, RESULT_OK with
 * is_delete after a deletion, RESULT_CANCELED with the path on back.
 */
package com.belrano.photofames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.AppDialog;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogAction;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.touch.ZoomTouchListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class ShareActivity extends LocalBaseActivity {

    private final String logTag = getClass().getSimpleName();
    /**
     * A DialogHelper owned by this activity, used for every toast and for the offline settings
     * prompt on this screen.
     */
    private final DialogHelper toast = new DialogHelper();

    //region UI
    ImageView imageView;
    //endregion

    //region variable
    private String imagePath;
    /**
     * Built on first use by toggleProgress and reused after that; null until an image load starts.
     */
    private Dialog progressDialog;
    /**
     * Set in onCreate by initImageLoader; used both to load the picture and to evict it from the
     * caches on delete.
     */
    ImageLoader imageLoader;
    //endregion

    //region Bottom Buttons
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = (item) -> onNavigationItemSelected(item);
    //endregion

    private void finishWithResult() {
        // Within this class it is reached only through the callback that onDoneClick hands to
        // processDirectAd.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void shareImage(String path, String appPackage) {
        Uri picUri;
        try {
            // A path that is not an existing regular file makes the method end without any
            // message.
            File imageFile = new File(path);
            if (imageFile.isFile() && imageFile.exists()) {
                //   MIME type is of the format "image/"+extension of file("jpeg","jpg","png" etc.)
                String fileExtension = path.substring(path.lastIndexOf(".")).replace(".", "");
                AppLogger.debug(logTag, "picUri extension : " + fileExtension);
                //   instead of assuming that file is jpg we can explicitly check it.
                String mimeType = "image/" + path.substring(path.lastIndexOf(".")).replace(".", "");
                AppLogger.debug(logTag, "picUri mineType : " + mimeType);

                //   check if device is Nogut(API 24 or greater)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                       //   Need to make uri using to FileProvider to avoid exposing absolute file path to another app
                    // getUriForFile throws IllegalArgumentException if no provider with the
                    // authority packageName.provider covers this file; that case also ends in the
                    // outer catch.
                    picUri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".provider", imageFile);
                } else {
                    // Below API 24 the receiving app gets a plain file URI.
                    picUri = Uri.fromFile(imageFile);
                }

                AppLogger.debug(logTag, "picUri : " + picUri);
                // set_wallpaper is a marker string, not a package; matched case-insensitively, it
                // selects ACTION_ATTACH_DATA so the user can pick an app to use the image in.
                if (appPackage != null && appPackage.length() != 0
                        && appPackage.equalsIgnoreCase("set_wallpaper")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(picUri, "image/" + fileExtension);
                        intent.putExtra("mimeType", "image/" + fileExtension);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If no app handles attach-data, the image is offered to any viewer
                        // instead; the no-app toast appears only when that also fails.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(picUri, "image/" + fileExtension);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toast.showToast(getActivity(), getString(R.string.no_app_found));
                        }
                    }
                } else {
                    try {
                        // The caption goes to the clipboard for every non-null package except
                        // WhatsApp, including the empty string used for the generic share. A
                        // clipboard failure is only logged and does not stop the share.
                        if (appPackage != null && !appPackage.equalsIgnoreCase("com.whatsapp")) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.app_name), CategoryUtils.getShareCaption(getActivity()));

                            clipboard.setPrimaryClip(clip);

                            toast.showToast(getActivity(), getString(R.string.msg_caption_copied));
                        }
                    } catch (Exception e) {
                        AppLogger.error(e);
                    }
                    //   Facebook gets the image as a stream list, without caption text
                    if (appPackage != null && appPackage.length() != 0
                            && appPackage.startsWith("com.facebook")) {
                        try {
                            // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a list, so the single
                            // URI is wrapped in one.
                            ArrayList imageUris = new ArrayList();
                            imageUris.add(picUri);

                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.setType("image/" + fileExtension);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // setPackage limits delivery to that app; if it is not installed,
                            // startActivity throws and the no-app toast is shown, with no fallback
                            // to other apps.
                            intent.setPackage(appPackage);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast.showToast(getActivity(), getString(R.string.no_app_found));
                        }
                    } else if (appPackage != null && appPackage.length() != 0) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, picUri);
                            intent.putExtra(Intent.EXTRA_TEXT, CategoryUtils.getShareCaption(getActivity()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            intent.setType("image/" + fileExtension);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Same targeted delivery as above, but the caption and subject are
                            // added as extras; this is the route taken for WhatsApp and Instagram.
                            intent.setPackage(appPackage);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toast.showToast(getActivity(), getString(R.string.no_app_found));
                        }
                    } else {
                        // Empty package: an untargeted send lets the system offer every app that
                        // accepts the type; if none does, it falls back to ACTION_VIEW, as the
                        // set-as branch does.
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, picUri);
                            intent.putExtra(Intent.EXTRA_TEXT, CategoryUtils.getShareCaption(getActivity()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            intent.setType("image/" + fileExtension);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(picUri, "image/" + fileExtension);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                toast.showToast(getActivity(), getString(R.string.no_app_found));
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any other exception, such as a path without an extension or a failed provider
            // lookup, ends here with the load failure toast.
            AppLogger.error(e);
            toast.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    //region Util

    private void toggleProgress(boolean status) {
        try {

            if (status) {
                // Built once: no title, not cancelable, transparent window background and a
                // ProgressDrawable spinner; later calls reuse the same dialog.
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView txt_message = window.findViewById(R.id.txt_message);
                        txt_message.setText(getString(R.string.loading));

                        final ProgressBar progress = window.findViewById(R.id.custom_progress);
                        progress.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // The isShowing check makes repeated calls with true harmless.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // Hiding before the dialog has ever been built does nothing.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void showBitmap(Bitmap loadedImage) {
        // A null bitmap leaves the current image in place.
        if (loadedImage != null) {
            imageView.setImageBitmap(loadedImage);
        }
    }

    private void loadImage(String path) {
        AppLogger.debug(logTag, "image_path:" + path);

        // Only the bitmap is fetched here; it reaches the ImageView through showBitmap in
        // onLoadingComplete. onLoadingStarted shows progress, and each ending callback (complete,
        // failed, cancelled) hides it.
        imageLoader.loadImage(path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                AppLogger.debug(logTag, "onLoadingFailed");
                toggleProgress(false);
                toast.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLogger.debug(logTag, "onLoadingStarted");
                toggleProgress(true);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppLogger.debug(logTag, "Image Loaded");
                toggleProgress(false);
                showBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLogger.debug(logTag, "onLoadingCancelled");
                toggleProgress(false);
            }
        });
    }

    private void initImageLoader() {
        try {
            // A failure is only logged, and imageLoader then stays null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    private void deleteImage(String path, AppDialog dialog, DialogAction dialogAction) {
        try {
            // The dialog is closed first, whatever happens next.
            dialog.dismiss();

            // If the file is missing, nothing is deleted, no result is set and the screen stays
            // open.
            if (AppUtils.exists(path)) {
                File imgFile = new File(path);

                AppUtils.deleteFile(getActivity(), imgFile);
                try {
                    // Cache entries are removed using the absolute path as the image URI; any
                    // failure here, including a null imageLoader, is swallowed so the result below
                    // is still set.
                    MemoryCacheUtils.removeFromCache(imgFile.getAbsolutePath(), imageLoader.getMemoryCache());
                    DiskCacheUtils.removeFromCache(imgFile.getAbsolutePath(), imageLoader.getDiskCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // RESULT_OK together with is_delete = true sets this apart from the plain
                // RESULT_OK sent by the done action.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("is_delete", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    //endregion

    //region Navigation Menu
    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each bottom-bar id maps to a fixed package string, and img_download opens the delete
        // confirmation. Unknown ids return false, so the item is not shown as selected.
        switch (item.getItemId()) {
            case R.id.img_share_whatup:
                shareImageTo(imagePath, "com.whatsapp");
                return true;
            case R.id.img_share_instagram:
                shareImageTo(imagePath, "com.instagram.android");
                return true;
            case R.id.img_setimageas:
                shareImageTo(imagePath, "set_wallpaper");
                return true;
            case R.id.img_share:
                shareImageTo(imagePath, "");
                return true;
            case R.id.img_download:
                confirmDelete(imagePath);
                return true;
        }
        return false;
    }
    //endregion

    //region Events
    public void onDoneClick() {
        // finishWithResult runs only if processDirectAd invokes the callback; the value 2 is
        // passed on unchanged.
        processDirectAd(() -> finishWithResult(), 2);
    }

    public void shareImageTo(final String path, final String appPackage) {
        // The network check comes before any ad step, so offline users get the settings prompt and
        // neither the ad nor the share runs.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            toast.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);

            return;
        }
        // Path and package are captured for the callback, which processDirectAd runs later.
        processDirectAd(() -> shareImage(path, appPackage), 0);
    }

    //endregion

    //region Base Events
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() so it is already in place when the
        // activity finishes; the caller gets the path back with RESULT_CANCELED.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("image_uri", imagePath);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        super.onBackPressed();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_share_photo);
        }
        // Without an image_uri extra there is nothing to show, so the activity finishes before
        // touching any views.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("image_uri")) {
            finish();
            return;
        }

        // Stored as given; every share and delete action reads this same field.
        imagePath = getIntent().getExtras().getString("image_uri");
        AppLogger.debug(logTag, "image_path:" + imagePath);
        initImageLoader();

        imageView = findViewById(R.id.shareImageView);
        // ZoomTouchListener handles touches on the image; the ClickableViewAccessibility
        // suppression on onCreate covers this touch listener.
        imageView.setOnTouchListener(new ZoomTouchListener(getActivity()));

        BottomNavigationView navigationView = findViewById(R.id.navigation_share);
        navigationView.setOnNavigationItemSelectedListener(navListener);

        // The file: scheme prefix lets ImageLoader read from local storage.
        loadImage("file:///" + imagePath);
        loadBannerOrHide();

        checkProcessAd(true);
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_shareimage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done is the only item handled here; every other item goes to the superclass.
        if (id == R.id.img_share_done) {
            onDoneClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void confirmDelete(final String path) {
        try {
            // A cancelable dialog: Delete passes the same path to deleteImage, and Cancel only
            // dismisses.
            new AppDialog.ActionDialogBuilder(getActivity())
                    .title(R.string.title_image_delete)
                    .titleColor(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                    .content(R.string.msg_image_delete)
                    .cancelable(true)
                    .positiveText(R.string.btn_del)
                    .positiveColor(ContextCompat.getColor(getActivity(), R.color.bg_theme_system))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray))
                    .onPositive((dialog, action) -> deleteImage(path, dialog, action))
                    .onNegative((dialog, action) -> {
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

}
