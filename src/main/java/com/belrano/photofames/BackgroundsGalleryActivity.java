/*
 * Lets the user pick a background image, either from remote category folders or from the device
 * gallery, and returns the choice to the calling activity as its result. onCreate reads an
 * optional incoming image path and sets up a horizontal category list and a vertical image list.
 * It then loads categories from a cached JSON string, or downloads them when the cache is empty
 * and caches the parsed result if it is non-empty. Picking a category rebuilds the shared
 * imagePaths list from a base URL, directory parts and file names. A gallery pick is decoded,
 * saved as a PNG and passed to CropActivity, whose crop and image paths become this screen's
 * result.
 */
package com.belrano.photofames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.BackgroundGalleryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.DirectoryCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BackgroundsGalleryActivity extends LocalBaseActivity {
    private final String logTag = getClass().getSimpleName();
    /**
     * Raw JSON text of the category list, taken from the cache in loadCategories or from the
     * response body in CategoryResponseHandler.
     */
    private String categoryJson;
    private Type categoryType;
    private ArrayList<DirectoryCategoryData> parsedCategories;
    /**
     * The one list object handed to backgroundAdapter; showCategory clears and refills it on every
     * category change instead of creating a new list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();
    private String imagePath;
    /**
     * PNG written by saveBitmap from a gallery pick; startCrop reads it to launch the crop screen.
     */
    private File pickedFile;

    private RecyclerView backgroundList;

    private BackgroundGalleryAdapter backgroundAdapter;

    ImageLoader imageLoader;

    private RecyclerView categoryList;

    private DirectoryCategoryAdapter categoryAdapter;

    private AsyncHttpClient httpClient;

    private Dialog progressDialog;

    private TextView noMediaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds_gallery);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_add_background);

        }

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("image_path")) {
                    imagePath = getIntent().getExtras().getString("image_path");

                    if (imagePath != null && !imagePath.startsWith("https://")&& !imagePath.startsWith("http://")) {
                        imagePath = "file:///" + imagePath;
                    }
                }
            }
        }

        // Must run before backgroundAdapter is built below, because the adapter receives the
        // loader in its constructor.
        initImageLoader();

        noMediaText = findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);

        categoryList = findViewById(R.id.list_directory_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new DirectoryCategoryAdapter(getActivity());
        categoryList.setAdapter(categoryAdapter);
        categoryList.setHasFixedSize(true);
        // The listener is given the clicked view, and onCategoryClicked reads the category data
        // from that view's tag.
        categoryAdapter.setOnItemClickListener((position, view) -> {
            onCategoryClicked(position, view);
        });

        backgroundList = findViewById(R.id.list_shayari_gallery);
        LinearLayoutManager backgroundListLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        backgroundList.setLayoutManager(backgroundListLayout);
        backgroundList.setItemAnimator(new DefaultItemAnimator());
        backgroundAdapter = new BackgroundGalleryAdapter(imageLoader);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setHasFixedSize(true);
        backgroundAdapter.setOnItemClickListener((position, view) -> {
            onBackgroundClicked(position, view);
        });

        // Runs only after both adapters exist, since it fills categoryAdapter and, through
        // showCategory, backgroundAdapter.
        loadCategories();

        loadBannerOrHide();
        checkProcessAd(true);

    }

    /**
     * If getInstance throws, imageLoader stays null and is passed to the gallery adapter as null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void onCategoryClicked(int position, View v) {
        // A view with no tag is ignored, so the shown images stay as they are.
        DirectoryCategoryData data = (DirectoryCategoryData) v.getTag();
        if (data != null) {
            showCategory(position, data);
        }
    }

    private void onBackgroundClicked(int position, View v) {
        try {
            // A one-element array lets the lambda passed to processDirectAd rewrite the path,
            // because a lambda may only capture effectively final locals.
            final String[] item = {(String) v.getTag()};

            if (item[0] != null) {
                if (item[0].length() != 0) {
                    if (item[0].startsWith("drawable://")) {
                        pickFromGallery();
                    } else {
                        processDirectAd(() -> {
                            if (item[0].startsWith("file:///")) {
                                item[0] = item[0].replaceFirst("file:///", "");
                            }

                            Intent result = new Intent();
                            // For preset or remote picks the path travels under
                            // default_shayari_gallery, unlike gallery picks, which return
                            // image_path and crop_path.
                            result.putExtra("default_shayari_gallery", item[0]);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        }, 2);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Any non-empty cached string is used as is, and no download happens. A cached string that
     * parses to null or an empty list leaves categoryItems empty, so the screen closes without
     * setting a result.
     */
    private void loadCategories() {
        // check to data available in caches
        categoryJson = AppUtils.getString(getActivity(), "meta_data_shayari_gallery_category", "");

        // if data available than load from caches
        if (categoryJson != null && categoryJson.length() > 0) {
            categoryType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
            }.getType();
            parsedCategories = new Gson().fromJson(categoryJson, categoryType);

            if (parsedCategories != null && !parsedCategories.isEmpty()) {
                categoryItems.clear();
                categoryItems.addAll(parsedCategories);
            }

            categoryAdapter.setCategories(categoryItems);

            // set category if available in list
            if (categoryItems.size() != 0) {
                // With a single category the strip is hidden because there is nothing to switch
                // to; in both cases the first category is shown straight away.
                if (categoryItems.size() == 1) {
                    categoryList.setVisibility(View.GONE);
                } else {
                    categoryList.setVisibility(View.VISIBLE);
                }

                DirectoryCategoryData data = categoryItems.get(0);
                showCategory(0, data);
            } else {
                finish();
            }
        } else {
            fetchCategories();
        }
    }

    /**
     * Any request still running on the previous client is cancelled before a new client is
     * created, so two category responses cannot both update the lists.
     */
    private void fetchCategories() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }

                // Uses ports 80 and 443 for http and https; configureClient applies the app's
                // shared client settings before the request is sent.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(getActivity(), httpClient);
                httpClient.get(getActivity(), RequestHelper.getCategoryUrl(), new CategoryResponseHandler());
            } catch (Exception e) {
                AppLogger.logException(e);
            }

        } else {
            // With no network the lists stay empty, apart from a settings prompt.
            dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Builds each image URL as base URL plus common path, directory path, category id and file
     * name. For example, common "c/", dir "d/", id "7" and file "a.jpg" give base + "c/d/7a.jpg".
     * When dir_path is empty the id stands alone, and the common path is still put in front of it.
     */
    private void showCategory(int position, DirectoryCategoryData categoryData) {
        imagePaths.clear();

        String path = categoryData.category_id;

        if (categoryData.dir_path != null && categoryData.dir_path.length() != 0) {
            path = categoryData.dir_path + categoryData.category_id;
        }

        //check in common path
        if (categoryData.dir_common_path != null && categoryData.dir_common_path.length() != 0) {
            path = categoryData.dir_common_path + path;
        }

        if (categoryData.dirDataArrayList != null && !categoryData.dirDataArrayList.isEmpty()) {
            for (int i = 0; i < categoryData.dirDataArrayList.size(); i++) {
                String file = categoryData.dirDataArrayList.get(i);
                imagePaths.add(RequestHelper.getBaseUrl() + path + file);
            }
        }

        // Only the first category gets the extra tiles: the gallery tile at index 0, then the
        // incoming image at index 1, with the remote files after them.
        if (position == 0) {
            imagePaths.add(0, "drawable://" + R.drawable.custom_background_ic);

            if (imagePath != null && imagePath.length() != 0) {
                imagePaths.add(1, imagePath);
            }
        }

        refreshBackgroundList();
    }

    /**
     * Shows the no-media text when the list is empty and hides it otherwise, then hands the list
     * to the adapter.
     */
    private void refreshBackgroundList() {
        if (imagePaths != null && imagePaths.size() > 0) {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        } else {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
        }
        backgroundAdapter.setItems(imagePaths);
    }

    @Override
    public void onBackPressed() {
        // An explicit cancel result tells the caller that no background was chosen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancelling the request keeps a late response from touching views that are being cleared
        // below, and the dialog is dismissed so its window does not outlive the activity.
        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            categoryJson = null;
            categoryType = null;
            parsedCategories = null;
            pickedFile = null;
            imagePaths.clear();
            backgroundAdapter.clearItems();
            backgroundList.removeAllViewsInLayout();
            backgroundList.setAdapter(null);
            categoryItems.clear();
            categoryAdapter.clearCategories();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * onStart shows the progress dialog and onFinish hides it. onSuccess parses the body the same
     * way loadCategories parses the cache, and caches the text only when it yields at least one
     * category.
     */
    private class CategoryResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            try {
                AppLogger.log(logTag, "error:" + error.getMessage());
                setProgressVisible(false);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            setProgressVisible(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            setProgressVisible(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            try {
                // The body is decoded using the charset name stored in a string resource.
                categoryJson = new String(responseBody, getString(R.string.lbl_utf8));

                if (categoryJson != null && categoryJson.length() > 0) {
                    AppLogger.log(logTag, "ShayariGalleryCategoryResponseHandler response:" + categoryJson);

                    if (categoryJson != null && categoryJson.length() > 0) {
                        categoryType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
                        }.getType();
                        parsedCategories = new Gson().fromJson(categoryJson, categoryType);

                        if (parsedCategories != null && !parsedCategories.isEmpty()) {
                            categoryItems.clear();
                            categoryItems.addAll(parsedCategories);
                            // The cache is written only for a non-empty list, so an empty response
                            // leaves the cache blank and the next visit downloads again.
                            AppUtils.putString(getActivity(), "meta_data_shayari_gallery_category", categoryJson);
                        }
                    }
                }

                categoryAdapter.setCategories(categoryItems);

                if (categoryItems.size() != 0) {
                    if (categoryItems.size() == 1) {
                        categoryList.setVisibility(View.GONE);
                    } else {
                        categoryList.setVisibility(View.VISIBLE);
                    }

                    DirectoryCategoryData data = categoryItems.get(0);
                    showCategory(0, data);
                } else {
                    // A response that parses to no categories closes the screen. Malformed JSON
                    // instead throws, is logged below, and leaves the screen open with empty
                    // lists.
                    finish();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Builds the dialog the first time it is shown and reuses it after that; it cannot be
     * cancelled by the user, so it stays up until the request ends.
     */
    private void setProgressVisible(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();

                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView text = window.findViewById(R.id.txt_message);
                        text.setText(getString(R.string.loading));

                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    private void pickFromGallery() {
        openGallery();
    }

    /**
     * Request code for the gallery pick; the crop screen uses the literal 393 as its request code.
     */
    private final static int PICK_GALLERY_REQUEST = 292;

    /**
     * Writes the bitmap as a PNG in a new app image file and returns its absolute path. On an
     * IOException it returns "", which then becomes a File that does not exist, so startCrop shows
     * the missing-picture toast. PNG is lossless, so the quality value of 90 has no effect.
     */
    public String saveBitmap(Bitmap bitmap) {
        String result = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bytes);
        File file = null;
        try {
            file = AppUtils.createImageFile(getActivity());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes.toByteArray());
                // Runs inside the try-with-resources, after the bytes are written and before the
                // stream closes.
                AppUtils.notifyFileSaved(getActivity(),file);
            }
            result = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the saved file's absolute path as the image_uri extra; the crop result returns to
     * onActivityResult with request code 393.
     */
    public void startCrop() {
        if (pickedFile != null) {
            if (pickedFile.exists()) {
                String imagePath = pickedFile.getAbsolutePath();
                AppLogger.log(logTag, "file_path::" + imagePath);
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.putExtra("image_uri", imagePath);
                startActivityForResult(intent, 393);
            } else {
                dialogHelper.showToast(getActivity(), getString(R.string.msg_picture_not_exist_in_memory_card));
            }
        } else {
            dialogHelper.showToast(getActivity(), getString(R.string.msg_picture_not_exist_in_memory_card));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null) {
                        final Uri imageUri = data.getData();
                        final String imagePath;
                        try (InputStream picked = getContentResolver().openInputStream(imageUri)) {
                            imagePath = saveBitmap(BitmapFactory.decodeStream(picked));
                            pickedFile = new File(imagePath);
                        } catch (Exception e) {
                            // Content that is missing or no picture leaves nothing to crop.
                            pickedFile = null;
                            e.printStackTrace();
                        }
                    }
                }
                // Reached even when no data came back; startCrop then shows a toast if pickedFile
                // is null or points to no file.
                startCrop();
            } else {
                // A cancelled gallery pick leaves this screen open so the user can choose again.
                checkProcessAd(false);
            }
        } else if (requestCode == 393) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("crop_path")) {
                            // Both extras must be present and non-empty; otherwise the screen
                            // stays open and sets no result.
                            if (data.getExtras().containsKey("image_path")) {
                                String cropPath = data.getStringExtra("crop_path");
                                String imagePath = data.getStringExtra("image_path");
                                if (cropPath != null && cropPath.length() != 0) {
                                    if (imagePath != null && imagePath.length() != 0) {
                                        AppLogger.log(logTag, "crop_path::" + cropPath);
                                        AppLogger.log(logTag, "image_path::" + imagePath);
                                        try {
                                            Intent intent = new Intent();
                                            intent.putExtra("image_path", imagePath);
                                            intent.putExtra("crop_path", cropPath);
                                            // Passes the crop screen's two paths on to the caller
                                            // under the same keys.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                checkProcessAd(false);
            }
        }
    }

    public void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, PICK_GALLERY_REQUEST);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
