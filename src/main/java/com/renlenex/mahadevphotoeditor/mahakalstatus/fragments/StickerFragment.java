/*
 * Shows a categorized picker of stickers and adds the chosen one to the hosting editor. The host
 * can be a PhotoEditorActivity or a PhotoFrameActivity. The category list is JSON that is read
 * from a cached string, or fetched over HTTP when no string is stored. A nested response handler
 * parses the fetched JSON, caches it and opens the first category. Choosing a category rebuilds
 * imagePaths as full image URLs for the two-column grid, and choosing a sticker adds it and leaves
 * with a back press. The loading methods need the views and adapters built in onCreateView, and
 * onDestroyView cancels the request and clears the shared lists.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.belrano.photofames.PhotoEditorActivity;
import com.belrano.photofames.PhotoFrameActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.DirectoryCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.StickerAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StickerFragment extends Fragment {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Built lazily on the first request and then reused by later requests of the same view.
     */
    private Dialog progressDialog;

    private final DialogHelper messageDialogHelper = new DialogHelper();
    /**
     * Image URLs of the category being shown; the sticker adapter is handed this list on each
     * refresh.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Categories from the last successful parse; element 0 is shown when loading finishes.
     */
    private final ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();

    private TextView emptyView;
    private RecyclerView categoryRecycler;
    private RecyclerView stickerList;

    private ImageLoader imageLoader;
    private StickerAdapter stickerAdapter;
    private DirectoryCategoryAdapter categoryAdapter;

    /**
     * Written by both the cache path and the network handler, and set to null in onDestroyView.
     */
    private ArrayList<DirectoryCategoryData> parsedCategories;
    private String categoryJson;
    private Type categoryType;
    /**
     * Replaced on every request, after the previous client's requests have been cancelled.
     */
    private AsyncHttpClient httpClient;

    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public StickerFragment() {
    }

    public static String getFragmentName() {
        return "StickerFragment";
    }

    private void refreshStickerList() {
        // The empty view is shown only when imagePaths is empty; visibility changes only when it
        // differs from the target state.
        if (imagePaths.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        stickerAdapter.setItems(imagePaths);
    }

    private void requestStickerCategories() {
        // When offline, no request is made and DialogHelper shows a connection message instead.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            try {
                if (httpClient != null) {
                    // Cancels this activity's requests from an earlier call, interrupting any that
                    // are running, so two handlers cannot fill categoryItems at the same time.
                    httpClient.cancelRequests(requireActivity(), true);
                }
                // In this library's constructor, false leaves the NoHttpResponseException
                // workaround off, and 80 and 443 are the HTTP and HTTPS ports.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);
                // The collection URL serves the sticker categories, unlike the border picker's
                // URL.
                String url = RequestHelper.getCollectionUrl();
                // Returns at once; the handler's callbacks run later and drive the dialog and the
                // lists.
                httpClient.get(requireActivity(), url, new StickerCategoryResponseHandler());
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        } else {
            messageDialogHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
        }
    }

    private void initImageLoader() {
        try {
            // If this throws, imageLoader stays null, and the sticker adapter is built with null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private void onCategoryClick(int position, View view) {
        // The clicked view's tag is read as the category; a null tag is ignored. The position is
        // not used, because stickers have no bundled first entry.
        DirectoryCategoryData data = (DirectoryCategoryData) view.getTag();
        if (data != null) {
            loadStickers(data);
        }
    }

    private void onStickerClick(int position, View view) {
        // The tag holds the sticker URL; a null or empty tag is ignored.
        String path = (String) view.getTag();
        if (path != null && path.length() != 0) {
            // Either host type receives the sticker through its own addSticker, then a back press
            // leaves the picker. Under any other host the tap does nothing.
            if (requireActivity() instanceof PhotoEditorActivity) {
                PhotoEditorActivity activity = (PhotoEditorActivity) requireActivity();
                activity.addSticker(path);
                requireActivity().onBackPressed();
            } else if (requireActivity() instanceof PhotoFrameActivity) {
                PhotoFrameActivity activity = (PhotoFrameActivity) requireActivity();
                activity.addSticker(path);
                requireActivity().onBackPressed();
            }
        }
    }

    private void loadSavedCategories() {
        // An empty default means nothing is cached, and only then is the network used, so a stored
        // list is reused on every later opening.
        categoryJson = AppUtils.getString(requireActivity(), "meta_data_stickers_category", "");
        if (categoryJson != null && categoryJson.length() > 0) {

            categoryType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
            }.getType();
            // Gson throws on malformed JSON, and this method has no try, so the exception
            // propagates out of onCreateView.
            parsedCategories = new Gson().fromJson(categoryJson, categoryType);
            // A null or empty parse leaves categoryItems unchanged.
            if (parsedCategories != null && !parsedCategories.isEmpty()) {
                categoryItems.clear();
                categoryItems.addAll(parsedCategories);
            }

            categoryAdapter.setCategories(categoryItems);
            // A single category hides the category strip; zero categories closes the picker with a
            // back press.
            if (categoryItems.size() != 0) {
                if (categoryItems.size() == 1) {
                    categoryRecycler.setVisibility(View.GONE);
                } else {
                    categoryRecycler.setVisibility(View.VISIBLE);
                }
                loadStickers(categoryItems.get(0));
            } else {
                requireActivity().onBackPressed();
            }
        } else {
            requestStickerCategories();
        }
    }

    private void loadStickers(DirectoryCategoryData data) {
        imagePaths.clear();

        // The path is dir_common_path + dir_path + category_id, with null or empty parts skipped.
        // Each entry of dirDataArrayList is appended after the base URL and this path. For
        // example, "stickers/" + "set/" + "om/" + "2.png" gives base + "stickers/set/om/2.png". No
        // separators are added, so each part carries its own slashes.
        String commonPath = data.category_id;
        if (data.dir_path != null && data.dir_path.length() != 0) {
            commonPath = data.dir_path + data.category_id;
        }
        if (data.dir_common_path != null && data.dir_common_path.length() != 0) {
            commonPath = data.dir_common_path + commonPath;
        }
        // A null or empty entry list leaves imagePaths empty, and the empty view is then shown.
        if (data.dirDataArrayList != null && !data.dirDataArrayList.isEmpty()) {
            for (int j = 0; j < data.dirDataArrayList.size(); j++) {
                String imageUrl = RequestHelper.getBaseUrl() + commonPath + data.dirDataArrayList.get(j);
                imagePaths.add(imageUrl);
            }
        }

        refreshStickerList();
    }

    private void showProgressDialog(boolean isToShow) {
        try {
            if (isToShow) {
                // The window is configured only on this first build.
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable by the user; it closes only through showProgressDialog(false)
                    // or onDestroyView.
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves only the custom layout visible.
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        TextView message = window.findViewById(R.id.txt_message);
                        message.setText(getString(R.string.loading));

                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // Prevents a second show while the dialog is already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    // The instance is kept after closing, so the next request reuses it without
                    // rebuilding.
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either host type is told that a fragment is open; other hosts are not told.
        if (requireActivity() instanceof PhotoEditorActivity) {
            PhotoEditorActivity activity = (PhotoEditorActivity) requireActivity();
            activity.setFragmentOpened(true);
        } else if (requireActivity() instanceof PhotoFrameActivity) {
            PhotoFrameActivity activity = (PhotoFrameActivity) requireActivity();
            activity.setFragmentOpened(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker, container, false);
        initImageLoader();

        emptyView = rootView.findViewById(R.id.imgNoMedia);
        emptyView.setVisibility(View.GONE);

        categoryRecycler = rootView.findViewById(R.id.list_directory_category);
        // Categories scroll in a single horizontal row above the sticker grid.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new DirectoryCategoryAdapter(requireActivity());
        categoryRecycler.setAdapter(categoryAdapter);
        categoryRecycler.setHasFixedSize(true);
        categoryAdapter.setOnItemClickListener((position, view) -> onCategoryClick(position, view));

        stickerList = rootView.findViewById(R.id.list_sticker);
        stickerList.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        stickerList.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(imageLoader);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setHasFixedSize(true);
        stickerAdapter.setOnItemClickListener((position, view) -> onStickerClick(position, view));

        // Must run after both recyclers and adapters exist, because every loading path writes to
        // them.
        loadSavedCategories();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears data and detaches the adapters before calling super. The try keeps a failure,
        // such as views that were never created, from skipping super.onDestroyView().
        try {
            // A request still running is cancelled and its dialog closed with the view.
            if (httpClient != null) {
                httpClient.cancelRequests(requireActivity(), true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Parse state is dropped here; a new view reads it from the cache again.
            categoryJson = null;
            categoryType = null;
            parsedCategories = null;

            imagePaths.clear();
            categoryItems.clear();

            categoryAdapter.clearCategories();
            categoryRecycler.removeAllViewsInLayout();
            categoryRecycler.setAdapter(null);

            stickerAdapter.clearItems();
            stickerList.removeAllViewsInLayout();
            stickerList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * onStart opens the progress dialog, and onFinish closes it after success or failure.
     */
    private class StickerCategoryResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                AppLogger.logDebug(logTag, "error:" + error.getMessage());
                showProgressDialog(false);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgressDialog(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decoded with the charset named by the lbl_utf8 string resource; an unknown name
                // throws and is caught below.
                categoryJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (categoryJson.length() > 0) {
                    AppLogger.logDebug(logTag, "StickerCategoryResponseHandler response:"
                            + categoryJson);

                    if (categoryJson != null && categoryJson.length() > 0) {

                        categoryType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
                        }.getType();
                        parsedCategories = new Gson().fromJson(categoryJson, categoryType);
                        // The JSON is cached under the sticker key only when it yields categories,
                        // so an empty or unparsable reply is never stored and the next opening
                        // requests it again.
                        if (parsedCategories != null && !parsedCategories.isEmpty()) {
                            categoryItems.clear();
                            categoryItems.addAll(parsedCategories);

                            AppUtils.putString(requireActivity(), "meta_data_stickers_category", categoryJson);
                        }
                    }
                }

                // Runs even when nothing was parsed, so an empty reply reaches the size check and
                // closes the picker.
                categoryAdapter.setCategories(categoryItems);

                if (categoryItems.size() != 0) {
                    if (categoryItems.size() == 1) {
                        categoryRecycler.setVisibility(View.GONE);
                    } else {
                        categoryRecycler.setVisibility(View.VISIBLE);
                    }
                    loadStickers(categoryItems.get(0));
                } else {
                    requireActivity().onBackPressed();
                }

            } catch (Exception e) {
                // Parse errors and a detached fragment in requireActivity are logged here, and
                // onFinish still closes the dialog.
                AppLogger.logError(e);
            }
        }
    }
}
