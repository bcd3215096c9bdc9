/*
 * Shows background images in two lists: a horizontal strip of categories above a two-column grid
 * of images. Category JSON is read first from a stored string; when that is empty it is fetched
 * from the server instead, parsed with Gson and stored again if the result is non-empty. Choosing
 * a category rebuilds selectedPaths as full URLs, with the image path from the arguments placed
 * first for the first category. When the host is PhotoEditorActivity, tapping an image hands its
 * path to that activity and goes back; onDestroyView cancels requests and empties both lists.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.fragments;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.belrano.photofames.PhotoEditorActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.BackgroundAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.DirectoryCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BackgroundFragment extends Fragment {


    /**
     * Prefix for the log lines written by the response handler.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Built on the first call to toggleProgress(true) and reused after that; dismissed in
     * onDestroyView.
     */
    private Dialog progressDialog;
    private ImageLoader imageLoader;


    private final DialogHelper alertHelper = new DialogHelper();
    /**
     * Replaced on each fetch, after the previous client's requests for this activity are
     * cancelled.
     */
    private AsyncHttpClient httpClient;
    private String responseJson;
    private Type listType;
    private ArrayList<DirectoryCategoryData> categories;

    private String imagePath;
    private TextView emptyView;
    private RecyclerView backgroundList;
    private BackgroundAdapter backgroundAdapter;
    private final ArrayList<String> selectedPaths = new ArrayList<>();


    private RecyclerView categoryList;
    private DirectoryCategoryAdapter categoryAdapter;
    /**
     * The list the category adapter shows; it is cleared and refilled only when a parse gives a
     * non-empty list, so an empty or null parse leaves the previous items in place.
     */
    private final ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();

    /**
     * Shows the empty view when there are no paths and hides it when there are some, changing
     * visibility only on a state change, and then hands the list to the grid adapter.
     */
    private void updateBackgroundList() {
        if (selectedPaths.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        backgroundAdapter.setItems(selectedPaths);
    }

    private void fetchCategoriesFromServer() {
        // With no network, only a prompt about the connection is shown and nothing is requested.
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            try {
                if (httpClient != null) {
                    httpClient.cancelRequests(requireActivity(), true);
                }
                // Keep SSL certificate verification enabled.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);
                // The handler is an inner class, so it fills this fragment's fields and shows the
                // progress dialog while the request runs.
                httpClient.get(requireActivity(), RequestHelper.getCategoryUrl(), new BackgroundCategoryResponseHandler());
            } catch (Exception e) {
                // A setup failure is only logged: no dialog is shown and both lists stay empty.
                AppLogger.logException(e);
            }
        } else {
            alertHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * If getInstance throws, imageLoader stays null and BackgroundAdapter receives null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is told a fragment is open only when it is PhotoEditorActivity.
        if (requireActivity() instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) requireActivity()).setFragmentOpened(true);
        }
        if (getArguments() != null && getArguments().containsKey("image_path")) {
            imagePath = getArguments().getString("image_path");
            if (imagePath != null && !imagePath.startsWith("https://") && !imagePath.startsWith("http://")) {
                imagePath = "file:///" + imagePath;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_background, container, false);
        initImageLoader();

        emptyView = rootView.findViewById(R.id.imgNoMedia);
        emptyView.setVisibility(View.GONE);

        categoryList = rootView.findViewById(R.id.list_directory_category);
        categoryList.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new DirectoryCategoryAdapter(requireActivity());
        categoryList.setAdapter(categoryAdapter);
        categoryList.setHasFixedSize(true);
        // The clicked category is read from the view's tag, not from the position.
        categoryAdapter.setOnItemClickListener((position, view) -> onCategoryClick(position, view));


        backgroundList = rootView.findViewById(R.id.list_background);
        backgroundList.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        backgroundList.setItemAnimator(new DefaultItemAnimator());
        // imageLoader is null here if ImageLoader.getInstance threw.
        backgroundAdapter = new BackgroundAdapter(imageLoader);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setHasFixedSize(true);
        backgroundAdapter.setOnItemClickListener((position, view) -> onBackgroundClick(position, view));


        // This must run after both adapters are set, because it calls
        // categoryAdapter.setCategories and, through showCategory, the grid adapter.
        loadCategories();

        return rootView;
    }

    private void onCategoryClick(int position, View view) {
        DirectoryCategoryData data = (DirectoryCategoryData) view.getTag();
        if (data != null) {
            showCategory(position, data);
        }
    }

    private void onBackgroundClick(int position, View view) {
        String path = (String) view.getTag();
        if (path != null && path.length() != 0) {
            // Only a local path carries the prefix; http and https URLs pass through unchanged.
            if (path.startsWith("file:///")) {
                path = path.replaceFirst("file:///", "");
            }
            // Under any other host activity, a tap does nothing.
            if (requireActivity() instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) requireActivity()).onBackgroundPicked(path);
                requireActivity().onBackPressed();
            }
        }
    }

    private void loadCategories() {
        // An empty default means nothing is stored yet, which sends control to the server fetch.
        responseJson = AppUtils.getString(requireActivity(), "meta_data_background_category", "");
        if (responseJson != null && responseJson.length() > 0) {
            listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
            }.getType();
            categories = new Gson()
                    .fromJson(responseJson, listType);
            if (categories != null && !categories.isEmpty()) {
                categoryItems.clear();
                categoryItems.addAll(categories);
            }
            categoryAdapter.setCategories(categoryItems);
            // With one category the strip is hidden, because the grid already shows it; with none,
            // back navigation closes the fragment.
            if (categoryItems.size() != 0) {
                if (categoryItems.size() == 1) {
                    categoryList.setVisibility(View.GONE);
                } else {
                    categoryList.setVisibility(View.VISIBLE);
                }
                // Position 0 is passed so the argument image is put first.
                showCategory(0, categoryItems.get(0));
            } else {
                requireActivity().onBackPressed();
            }
        } else {
            fetchCategoriesFromServer();
        }
    }

    private void showCategory(int position, DirectoryCategoryData data) {
        selectedPaths.clear();
        String path;

        // No separators are added: with dir_common_path "bg/", dir_path "c/" and category_id "7",
        // path is "bg/c/7", and each entry is appended directly after base URL plus path.
        if (data.dir_path != null && data.dir_path.length() != 0) {
            path = data.dir_path + data.category_id;
        } else {
            path = data.category_id;
        }

        if (data.dir_common_path != null && data.dir_common_path.length() != 0) {
            path = data.dir_common_path + path;
        }
        if (data.dirDataArrayList != null && !data.dirDataArrayList.isEmpty()) {
            for (int i = 0; i < data.dirDataArrayList.size(); i++) {
                selectedPaths.add(RequestHelper.getBaseUrl() + path + data.dirDataArrayList.get(i));
            }
        }
        // Only the first category gets the argument image, and it goes at index 0.
        if (position == 0) {
            if (imagePath != null && imagePath.length() != 0) {
                selectedPaths.add(0, imagePath);
            }
        }
        updateBackgroundList();
    }


    // Toggle progress bar
    private void toggleProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window win = progressDialog.getWindow();
                    if (win != null) {
                        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView messageText = win.findViewById(R.id.txt_message);
                        messageText.setText(getString(R.string.loading));
                        ProgressBar progressBar = win.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // The dialog is shown only when it is not already showing, so a repeated show
                // request does not open it twice.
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
            try {
                AppLogger.logException(e);
            } catch (Exception e1) {
                AppLogger.logException(e1);
            }
        }
    }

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
            // Only in-memory data is dropped; the stored JSON stays, so the next onCreateView
            // reads it again without a fetch.
            responseJson = null;
            listType = null;
            categories = null;
            selectedPaths.clear();
            backgroundAdapter.clearItems();
            backgroundList.removeAllViewsInLayout();
            // Both adapters are detached from their lists when the view goes away.
            backgroundList.setAdapter(null);

            categoryItems.clear();
            categoryAdapter.clearCategories();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);

        } catch (Exception e) {
            // Any failure is printed, and super.onDestroyView still runs.
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Fixed name for this fragment, independent of the class name.
     */
    public static String getFragmentName() {
        return "BackgroundFragment";
    }

    /**
     * Request lifecycle: onStart shows the dialog, onSuccess parses and shows the first category,
     * and onFinish hides the dialog; onFailure also hides it.
     */
    private class BackgroundCategoryResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                // On failure no category is shown and no back navigation happens, so the lists
                // stay as they were.
                AppLogger.log(tag, "error:" + error.getMessage());
                toggleProgress(false);

            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        // When the job has finished with request
        @Override
        public void onFinish() {
            super.onFinish();
            // Hide progress dialog
            toggleProgress(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            toggleProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the charset name held in the lbl_utf8 string resource.
                responseJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseJson.length() > 0) {
                    AppLogger.log(tag, "BackgroundCategoryResponseHandler response:" + responseJson);
                    if (responseJson != null && responseJson.length() > 0) {
                        listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
                        }.getType();
                        categories = new Gson()
                                .fromJson(responseJson, listType);
                        if (categories != null && !categories.isEmpty()) {
                            categoryItems.clear();
                            categoryItems.addAll(categories);
                            // Only a non-empty parse is stored, so an empty or invalid response is
                            // fetched again on the next open.
                            AppUtils.putString(requireActivity(), "meta_data_background_category", responseJson);
                        }
                    }
                }
                // This also runs for an empty response; on a first load categoryItems is then
                // empty, and the branch below navigates back.
                categoryAdapter.setCategories(categoryItems);

                if (categoryItems.size() != 0) {
                    if (categoryItems.size() == 1) {
                        categoryList.setVisibility(View.GONE);
                    } else {
                        categoryList.setVisibility(View.VISIBLE);
                    }
                    showCategory(0, categoryItems.get(0));
                } else {
                    requireActivity().onBackPressed();
                }
            } catch (Exception e) {
                // A parse or decode failure is only logged, and the lists keep their earlier
                // contents.
                AppLogger.logException(e);
            }
        }
    }
}
