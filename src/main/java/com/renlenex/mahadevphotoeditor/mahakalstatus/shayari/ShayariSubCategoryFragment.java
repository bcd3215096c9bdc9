/*
 * Shows shayari categories in a two-column grid. The list comes from a JSON string cached in
 * preferences when one exists, and otherwise from a network request. onCreateView builds the
 * adapter and then calls loadCategories. On a cache miss, fetchCategories starts an
 * AsyncHttpClient GET, and CategoryResponseHandler shows a progress dialog, parses the reply with
 * Gson, writes it back under the same preference key and pushes the list to the adapter. Both
 * paths prepend pseudo-categories "-999" for favourites and, when the "is_select" argument is
 * true, "-888" for adding text. Clicks are routed to a hosting ShayariActivity, and onDestroyView
 * cancels requests and releases the list and adapter.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.shayari;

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

import com.android.objects.ShayariCategoryData;
import com.belrano.photofames.ShayariActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.ShayariCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShayariSubCategoryFragment extends Fragment {

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private final String logTag = getClass().getSimpleName();
    private AsyncHttpClient httpClient;
    private ImageLoader imageLoader;

    private final DialogHelper dialogHelper = new DialogHelper();
    private Dialog progressDialog;

    /**
     * The single list handed to the adapter by both the cache path and the network path. It is
     * refilled in place rather than replaced.
     */
    private final ArrayList<ShayariCategoryData> displayList = new ArrayList<>();

    private ShayariCategoryAdapter adapter;
    private RecyclerView recyclerView;

    private String responseJson;
    private Type categoryType;
    private ArrayList<ShayariCategoryData> categories;
    /**
     * Stays false unless the fragment arguments carry "is_select". It decides whether the "-888"
     * add-text entry is inserted.
     */
    private boolean showAddOption = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("is_select")) {
                showAddOption = getArguments().getBoolean("is_select");
            }
        }
    }

    /**
     * Returns a fixed string that does not follow the runtime class name, unlike logTag.
     */
    public static String getFragmentName() {
        return "ShayariSubCategoryFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shayari_sub_category, container, false);
        // The image loader must be obtained before the adapter is constructed, because the adapter
        // receives it. If getInstance throws, the adapter is given null.
        initImageLoader();

        recyclerView = view.findViewById(R.id.list_shayari_category);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ShayariCategoryAdapter(requireActivity(), imageLoader);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onCategoryClicked);
        // Loading must come after setAdapter, because both the cache path and the network path
        // call adapter.setCategories.
        loadCategories();
        return view;
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * The category is read from the clicked view's tag, not looked up by position. A view without
     * a tag is ignored. Id "-888" opens the keyboard, and every other id, including the "-999"
     * favourites entry, goes to openCategory. A host that is not ShayariActivity gets no action.
     */
    private void onCategoryClicked(int position, View clickedView) {
        ShayariCategoryData selectedCategory = (ShayariCategoryData) clickedView.getTag();
        if (selectedCategory != null) {
            if (selectedCategory.id != null && selectedCategory.id.equalsIgnoreCase("-888")) {
                if (requireActivity() instanceof ShayariActivity) {
                    ((ShayariActivity) requireActivity()).openKeyboardDelayed();
                }
            } else {
                if (requireActivity() instanceof ShayariActivity) {
                    ((ShayariActivity) requireActivity()).openCategory(selectedCategory.id);
                }
            }
        }
    }

    private void fetchCategories() {
        // When offline, no request is made. A settings prompt is shown instead, and the list keeps
        // whatever it already holds.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            try {
                // Requests tied to this activity context are cancelled, with interruption allowed,
                // before a fresh client replaces the old one.
                if (httpClient != null) {
                    httpClient.cancelRequests(requireActivity(), true);
                }
                // The loopj constructor arguments are: no NoHttpResponseException workaround, port
                // 80 for HTTP and port 443 for HTTPS.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);
                httpClient.get(requireActivity(), RequestHelper.getLatestUrl(), new CategoryResponseHandler());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else {
            dialogHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * The dialog is built once and reused on later calls. Showing it is skipped when it is already
     * visible, and hiding it both cancels and hides it. Any failure, such as requireActivity
     * throwing after the fragment is detached, is logged and not rethrown.
     */
    private void toggleProgressDialog(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView textMessage = window.findViewById(R.id.txt_message);
                        textMessage.setText(getString(R.string.loading));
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

    /**
     * loopj calls onStart first, then onSuccess or onFailure, then onFinish. The progress dialog
     * is therefore opened at the start and closed at the end whatever the outcome.
     */
    private class CategoryResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            toggleProgressDialog(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                AppLogger.logDebug(logTag, "error:" + error.getMessage());
                // The dialog is closed here already, and onFinish closes it again, which only acts
                // on an existing dialog.
                toggleProgressDialog(false);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the charset named by the lbl_utf8 resource. An empty
                // body skips parsing, so the adapter is not updated.
                responseJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseJson.length() > 0) {
                    AppLogger.logDebug(logTag, "ShayariCategoryResponseHandler response:" + responseJson);
                    categoryType = new TypeToken<ArrayList<ShayariCategoryData>>() {
                    }.getType();
                    categories = new Gson().fromJson(responseJson, categoryType);
                    if (categories != null && !categories.isEmpty()) {
                        displayList.clear();
                        displayList.addAll(categories);
                        // The raw JSON is cached only when it parsed to a non-empty list. The next
                        // loadCategories then reads from preferences and skips the network.
                        AppUtils.putString(requireActivity(), "meta_data_shayari_category", responseJson);
                    }

                    // Both pseudo-entries are inserted at index 0, so the one added last ends up
                    // first. For example, with three server categories and showAddOption set, the
                    // list becomes -999, -888, c1, c2, c3.
                    if (showAddOption) {
                        ShayariCategoryData shayariCategoryData = new ShayariCategoryData();
                        shayariCategoryData.parent_id = "-888";
                        shayariCategoryData.id = "-888";
                        shayariCategoryData.name = getString(R.string.title_add_text);
                        displayList.add(0, shayariCategoryData);
                    }

                    ShayariCategoryData favouriteCategory = new ShayariCategoryData();
                    favouriteCategory.parent_id = "-999";
                    favouriteCategory.id = "-999";
                    favouriteCategory.name = getString(R.string.title_favourite_shayari);
                    displayList.add(0, favouriteCategory);
                    adapter.setCategories(displayList);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            toggleProgressDialog(false);
        }
    }

    private void loadCategories() {
        // The default "" means a missing key, which falls through to fetchCategories.
        responseJson = AppUtils.getPreference(requireActivity(), "meta_data_shayari_category", "");
        // A cached string that parses to null or to an empty list still takes this branch. The
        // pseudo-categories are shown and no network fetch is made.
        if (responseJson != null && responseJson.length() > 0) {
            categoryType = new TypeToken<ArrayList<ShayariCategoryData>>() {
            }.getType();
            // The same TypeToken as the network path is used, so the cached text must have the
            // shape of a JSON array of ShayariCategoryData.
            categories = new Gson().fromJson(responseJson, categoryType);
            if (categories != null && !categories.isEmpty()) {
                displayList.clear();
                displayList.addAll(categories);
            }

            // Pseudo-categories go on top: favourites first, then the optional add-text entry
            if (showAddOption) {
                ShayariCategoryData shayariCategoryData = new ShayariCategoryData();
                shayariCategoryData.parent_id = "-888";
                shayariCategoryData.id = "-888";
                shayariCategoryData.name = getString(R.string.title_add_text);
                displayList.add(0, shayariCategoryData);
            }

            ShayariCategoryData favouriteCategory = new ShayariCategoryData();
            favouriteCategory.parent_id = "-999";
            favouriteCategory.id = "-999";
            favouriteCategory.name = getString(R.string.title_favourite_shayari);
            displayList.add(0, favouriteCategory);

            // The adapter receives the shared displayList itself, which later refills and
            // onDestroyView clear in place.
            adapter.setCategories(displayList);
        } else {
            fetchCategories();
        }
    }

    /**
     * Drops the parsed data and detaches the adapter before super.onDestroyView(). super.onDestroyView() still runs if
     * any cleanup step throws.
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
            responseJson = null;
            categoryType = null;
            categories = null;
            displayList.clear();
            // The adapter is emptied before the RecyclerView lets go of it, so no rows remain
            // bound to the cleared data.
            adapter.clearCategories();
            recyclerView.removeAllViewsInLayout();
            // Setting the adapter to null detaches it from the RecyclerView, so the adapter and
            // its image loader are no longer reachable through the destroyed view.
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            // Failures are printed here rather than sent to AppLogger, and execution continues so
            // that super.onDestroyView() still runs.
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
