/*
 * Shows frame categories in a two-column grid. It fills the grid from JSON cached in preferences
 * under "meta_data_frame_category" or, when that cache is empty, from an HTTP GET whose handler
 * parses the same JSON and writes it back to the cache. onCreateView builds the image loader,
 * empty-state text, grid and adapter before calling loadCategories, so emptyText and adapter are
 * set before any list update runs. The shared categories list is what updateList hands to the
 * adapter. A tapped cell passes its grid position to the hosting FrameActivity through
 * showFrameCategory; under any other host the tap does nothing.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.frame;

import android.app.Dialog;
import android.graphics.Color;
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.belrano.photofames.FrameActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.FrameCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrameCategoryFragment extends Fragment {
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * A new client is made for each fetch; the field keeps the latest one so that fetchCategories
     * and onDestroyView can cancel its requests.
     */
    private AsyncHttpClient httpClient;
    /**
     * Built on the first showProgress(true) and reused for every later fetch while the view lives.
     */
    private Dialog progressDialog;
    private ImageLoader imageLoader;

    /**
     * The last JSON read, the Gson list type and the parsed list are kept as fields only between
     * steps, and all three are nulled in onDestroyView.
     */
    private String categoryJson;
    private Type listType;
    private ArrayList<DirectoryCategoryData> parsedCategories;
    private final DialogHelper alertHelper = new DialogHelper();
    /**
     * Cleared and refilled only when a parse gives a non-empty list, so a null or empty parse
     * keeps whatever entries were there before.
     */
    private final ArrayList<DirectoryCategoryData> categories = new ArrayList<DirectoryCategoryData>();
    private TextView emptyText;
    private RecyclerView recyclerView;
    private FrameCategoryAdapter adapter;

    /**
     * Shows the empty text when there are no categories and hides it otherwise, then passes the
     * list to the adapter; it needs emptyText and adapter from onCreateView.
     */
    private void updateList() {
        if (categories.size() > 0) {
            if (emptyText.getVisibility() == View.VISIBLE) {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            if (emptyText.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        adapter.setItems(categories);
    }

    private void fetchCategories() {
        // When offline, no request is made and updateList is not called, so on first load the grid
        // stays empty with the empty text still hidden behind the settings prompt.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            try {
                if (httpClient != null) {
                    // Earlier requests for this activity are cancelled, including ones already
                    // running, so an older handler cannot update the list after a newer fetch
                    // starts.
                    httpClient.cancelRequests(requireActivity(), true);
                }
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);
                // The activity is passed as the request context, which is what cancelRequests
                // matches on to drop this request later.
                httpClient.get(requireActivity(), RequestHelper.getPopularUrl(), new FrameCategoryResponseHandler());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else {
            alertHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
        }
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Only the position is forwarded; the clicked view is not read.
     */
    private void onItemClick(int position, View v) {
        if (requireActivity() instanceof FrameActivity) {
            FrameActivity activity = (FrameActivity) requireActivity();
            activity.showFrameCategory(position);
        }
    }

    // Uses the cached category JSON when present, otherwise downloads it.
    private void loadCategories() {
        // The empty default sends a first launch, or a cleared preference, down the network path.
        categoryJson = AppUtils.getPreference(requireActivity(), "meta_data_frame_category", "");
        if (categoryJson != null && categoryJson.length() > 0) {
            listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
            }.getType();
            parsedCategories = new Gson().fromJson(categoryJson, listType);
            // A cached value that parses to null or an empty list leaves categories unchanged, and
            // no new download is tried; updateList then shows the empty text if nothing was loaded
            // before.
            if (parsedCategories != null && !parsedCategories.isEmpty()) {
                categories.clear();
                categories.addAll(parsedCategories);
            }
            updateList();
        } else {
            fetchCategories();
        }
    }

    /**
     * Creates the dialog only once, with no title, a transparent window and a loading message.
     * Later calls just show it again if it is not showing. Hiding calls cancel and then hide, and
     * checks only that the dialog exists, so it may run twice in one request. Every exception here
     * is logged and swallowed.
     */
    private void showProgress(final boolean shouldShow) {
        try {
            if (shouldShow) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable, so back or outside taps cannot close the dialog while the
                    // request runs.
                    progressDialog.setCancelable(false);

                    Window dialogWindow = progressDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView tvMessage = dialogWindow.findViewById(R.id.txt_message);
                        tvMessage.setText(getString(R.string.loading));

                        ProgressBar progressBar = dialogWindow.findViewById(R.id.custom_progress);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame_category, container, false);

        // Must run before the adapter is built, because imageLoader is passed in; if getInstance
        // throws, the adapter receives null.
        initImageLoader();

        emptyText = rootView.findViewById(R.id.txt_no_frame_category);
        emptyText.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.list_image_category);
        // Two cells per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new FrameCategoryAdapter(requireActivity(), imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener((position, view) -> onItemClick(position, view));

        // Runs last, because both load paths end in updateList, which uses emptyText and adapter.
        loadCategories();

        return rootView;
    }


    /**
     * Drops parsed data and detaches the adapter. Errors are only printed, and the finally block
     * still calls super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        try {
            // A request still running is cancelled and its dialog closed with the view.
            if (httpClient != null) {
                httpClient.cancelRequests(requireActivity(), true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            categoryJson = null;
            listType = null;
            parsedCategories = null;
            categories.clear();
            adapter.clearItems();
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.onDestroyView();
        }
    }

    /**
     * onStart shows the dialog, onSuccess parses and caches the body, onFailure logs the error,
     * and onFinish hides the dialog.
     */
    private class FrameCategoryResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The charset name comes from the lbl_utf8 string resource.
                categoryJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (categoryJson.length() > 0) {
                    AppLogger.log(tag, "FrameCategoryResponseHandler response:" + categoryJson);

                    if (categoryJson != null && categoryJson.length() > 0) {
                        listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
                        }.getType();
                        parsedCategories = new Gson().fromJson(categoryJson, listType);
                        if (parsedCategories != null && !parsedCategories.isEmpty()) {
                            categories.clear();
                            categories.addAll(parsedCategories);
                            // The cache is written only for a non-empty parse, so an empty or
                            // unparsable response leaves the preference empty and the next load
                            // downloads again.
                            AppUtils.putString(requireActivity(), "meta_data_frame_category", categoryJson);
                        }
                    }
                }
                // Called even when the body was empty, so the empty text shows if no categories
                // were ever loaded.
                updateList();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                AppLogger.log(tag, "error:" + error.getMessage());
                // onFinish also hides the dialog, so on failure the hide step runs twice.
                showProgress(false);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
        }
    }

    /**
     * Returns a fixed name instead of one derived from the class.
     */
    public static String getFragmentName() {
        return "FrameCategoryFragment";
    }

}
