/*
 * Shows a scrolling list of shayari for one category, or the saved favourites, and lets each row
 * be shared, copied, favourited or handed back to the hosting ShayariActivity. onCreateView calls
 * loadData, which runs LocalLoadTask to read rows from the local database. Its onPostExecute
 * either shows them and turns paging on, or, when the category has no stored rows, calls
 * loadNextPage. loadNextPage posts a request, and ShayariResponseHandler keeps the raw body in
 * responseBody. Its onFinish then runs RemoteLoadTask, which parses that body, saves the rows to
 * the database, appends them and decides through canLoadMore whether scrolling may fetch again.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.shayari;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ShayariData;
import com.android.objects.ShayariDataList;
import com.belrano.photofames.MyApplication;
import com.belrano.photofames.ShayariActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPolicy;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPriority;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.ListPositionHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.ShayariAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.decoration.GridSpacingDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the shayari of one category, or the favourites when the category id is "-999". Rows come
 * first from the local database, then from the server in pages. The canLoadMore flag gates paging:
 * true means another page may be fetched.
 */
public class ShayariListFragment extends Fragment {
    /**
     * Simple class name, used as the tag for every debug log line written here.
     */
    private final String logTag = getClass().getSimpleName();

    private TextView emptyView;
    private RecyclerView recyclerView;
    private ShayariAdapter adapter;
    private String categoryId;

    /**
     * Backing list for the adapter; one instance lives for the whole fragment and is cleared and
     * refilled in place rather than replaced.
     */
    private final ArrayList<ShayariData> shayariList = new ArrayList<>();
    private DatabaseHelper shayariDatabase;
    private ImageLoader imageLoader;
    private boolean isSelectMode = false;

    private AsyncHttpClient httpClient;

    private boolean canLoadMore = false;

    /**
     * Raw text of the last successful response, passed from ShayariResponseHandler to
     * RemoteLoadTask through this field; null or empty makes RemoteLoadTask return false without
     * parsing.
     */
    private String responseBody;
    private Type responseType;
    private ShayariDataList shayariDataList;

    private final DialogHelper dialogHelper = new DialogHelper();
    private Dialog progressDialog;

    /**
     * Starts the next page when the user scrolls close to the bottom, but only while canLoadMore
     * is true.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            ListPositionHelper positionHelper = ListPositionHelper.from(recyclerView);

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = positionHelper.getItemCount();
            int firstVisibleItem = positionHelper.findFirstVisibleItemPosition();

            // Near the end means within five rows of the last one. Example: first visible 12, 4
            // children, 20 items gives 16 >= 15, so a page is requested.
            boolean isNearEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount - 5;

            if (isNearEnd && getCanLoadMore()) {
                loadNextPage();
            }
        }
    };

    /**
     * Requests the next page from the server, using the current list size as the offset. When
     * there is no network it shows a prompt instead, and the paging flag is left unchanged.
     */
    private void loadNextPage() {
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            try {
                // Offset is how many rows are already held. With 40 rows loaded, the request asks
                // from "40" onward.
                RequestParams params = RequestHelper.buildSearchParams(requireActivity(), categoryId, String.valueOf(shayariList.size()));

                if (httpClient != null) {
                    // Drops any request still in flight for this activity, so two responses cannot
                    // both feed responseBody.
                    httpClient.cancelRequests(requireActivity(), true);
                }

                // Paging is turned off before posting, so further scroll events send no request
                // until RemoteLoadTask turns it back on. onFinish also relies on this false value
                // to start parsing.
                disableLoadMore();
                // A failed request leaves no body, so the previous page is not parsed again.
                responseBody = null;
                // New client per page: no NoHttpResponseException workaround, HTTP port 80, HTTPS
                // port 443.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);

                httpClient.post(requireActivity(), RequestHelper.getPopularUrl(),
                        params, new ShayariResponseHandler());
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        } else {
            dialogHelper.showSettingsPrompt(requireActivity(),
                    getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Replaces the contents of shayariList with the list the application object currently holds. A
     * failed cast or lookup is logged and leaves the list as cleared.
     */
    private void loadFromAppCache(Context context) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            shayariList.clear();
            shayariList.addAll(application.getShayariList());

        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Chooses the empty message for favourites or a category, shows it only when the list has no
     * rows, and then pushes the list to the adapter. It needs emptyView and adapter from
     * onCreateView.
     */
    private void updateEmptyState() {
        try {
            if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                emptyView.setText(getString(R.string.no_favourite_data));
            } else {
                emptyView.setText(getString(R.string.no_data_found));
            }
            if (shayariList.size() > 0) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            adapter.setItems(shayariList);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Takes the shared image-loader instance that the adapter uses for row images.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    private boolean getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Starts a fresh load. The list is emptied, and the empty list is stored in the application
     * before the database is read on a background task.
     */
    private void loadData() {
        try {
            shayariList.clear();
            cacheShayariList(requireActivity(), shayariList);
            TaskExecutor.execute(new LocalLoadTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given list on the application object, so other screens can read the current rows.
     */
    private void cacheShayariList(Context context, ArrayList<ShayariData> list) {
        try {
            MyApplication application = (MyApplication) context.getApplicationContext();
            application.setShayariList(list);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Builds the progress dialog once, non-cancellable with a transparent window, and reuses it
     * afterwards. A false argument cancels and hides it but keeps the instance for the next call.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    final Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView txtMessage = window.findViewById(R.id.txt_message);
                        txtMessage.setText(getString(R.string.loading));

                        ProgressBar customProgress = window.findViewById(R.id.custom_progress);
                        customProgress.setIndeterminateDrawable(new ProgressDrawable());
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
            AppLogger.logError(e);
        }
    }

    private void enableLoadMore() {
        canLoadMore = true;
    }

    private void disableLoadMore() {
        canLoadMore = false;
    }

    /**
     * Writes an edited row back to both the list and the adapter at the same position. Nothing
     * happens before the adapter exists.
     */
    private void replaceItem(int position, ShayariData data) {
        if (adapter != null) {
            shayariList.set(position, data);
            adapter.updateItem(position, data);
        }
    }

    /**
     * Reads the optional "is_select" flag, which defaults to false, and the "category_id"
     * argument. When no category id is given, it falls back to the default from CategoryUtils.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("is_select")) {
            isSelectMode = getArguments().getBoolean("is_select");
        }
        if (getArguments() != null && getArguments().containsKey("category_id")) {
            categoryId = getArguments().getString("category_id");
        } else {
            categoryId = CategoryUtils.getDefaultCategoryId(requireActivity());
        }
    }

    /**
     * Builds a single-column list with spacing and the scroll listener, and attaches the adapter
     * before loadData runs. Later calls to updateEmptyState depend on that adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shayari_list, container, false);

        shayariDatabase = new DatabaseHelper(requireActivity());
        initImageLoader();

        emptyView = rootView.findViewById(R.id.imgNoMedia);
        emptyView.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.list_shayari);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);

        final RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(requireActivity(), 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new ShayariAdapter(requireActivity(), imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener((position, view) -> onItemClick(position, view));

        if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
            emptyView.setText(getString(R.string.no_favourite_data));
        } else {
            emptyView.setText(getString(R.string.no_data_found));
        }

        loadData();

        return rootView;
    }

    /**
     * Handles a tap on a row or one of its buttons. The row's data comes from the clicked view's
     * tag, not from the list, so a view without a tag does nothing.
     */
    private void onItemClick(int position, View view) {
        ShayariData item = (ShayariData) view.getTag();
        if (item != null) {
            if (view.getId() == R.id.img_share) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The title is stored as HTML. Setting it on emptyView turns it into styled
                    // text, and the plain text read back from there is what gets shared, copied or
                    // returned. The same steps repeat in the other branches.
                    emptyView.setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    emptyView.setText(Html.fromHtml(item.title));
                }

                if (requireActivity() instanceof ShayariActivity) {
                    ShayariActivity shayariActivity = (ShayariActivity) requireActivity();
                    // An empty package name passes no target app, while the next branch passes the
                    // WhatsApp package.
                    shayariActivity.shareStatusWithSource(emptyView.getText().toString(), "");
                }

            } else if (view.getId() == R.id.img_share_whatup) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    emptyView.setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    emptyView.setText(Html.fromHtml(item.title));
                }
                if (requireActivity() instanceof ShayariActivity) {
                    ShayariActivity shayariActivity = (ShayariActivity) requireActivity();
                    shayariActivity.shareStatusWithSource(emptyView.getText().toString(), "com.whatsapp");
                }
            } else if (view.getId() == R.id.img_favourite) {
                // The database, not the item's own flag, decides the new state. A favourite is
                // removed and anything else is added, and then the flag is set to match.
                if (shayariDatabase.isFavourite(item)) {
                    item.is_favourite = false;
                    shayariDatabase.removeFavourite(item);
                } else {
                    item.is_favourite = true;
                    shayariDatabase.addFavourite(item);
                }
                replaceItem(position, item);
            } else if (view.getId() == R.id.img_copy_to_clipboard) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        emptyView.setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        //noinspection deprecation
                        emptyView.setText(Html.fromHtml(item.title));
                    }
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.message), emptyView.getText().toString());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(requireActivity(), getString(R.string.msg_caption_copied), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            } else if (view.getId() == R.id.img_edit_image) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    emptyView.setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    emptyView.setText(Html.fromHtml(item.title));
                }

                if (requireActivity() instanceof ShayariActivity) {
                    ShayariActivity shayariActivity = (ShayariActivity) requireActivity();
                    // Passes the plain text back to the activity, which is expected to close with
                    // it.
                    shayariActivity.finishWithShayariDelayed(emptyView.getText().toString());
                }

            } else if (view.getId() == R.id.lay_my_shayari) {
                try {
                    // In select mode a tap on the row returns the text like the edit button does.
                    // Otherwise the activity opens the detail screen at this position.
                    if (isSelectMode) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            emptyView.setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            //noinspection deprecation
                            emptyView.setText(Html.fromHtml(item.title));
                        }

                        if (requireActivity() instanceof ShayariActivity) {
                            ShayariActivity shayariActivity = (ShayariActivity) requireActivity();
                            shayariActivity.finishWithShayariDelayed(emptyView.getText().toString());
                        }
                    } else {
                        if (requireActivity() instanceof ShayariActivity) {
                            ShayariActivity shayariActivity = (ShayariActivity) requireActivity();
                            shayariActivity.openStatusDetail(position);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        }
    }

    /**
     * Drops parsed data and empties both list and adapter, then detaches the adapter so the
     * recycler keeps no rows after the view is gone.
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
            responseBody = null;
            responseType = null;
            shayariDataList = null;
            shayariList.clear();

            if (adapter != null) {
                adapter.clearItems();
            }

            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Fixed name for this fragment, independent of the runtime class name.
     */
    public static String getFragmentName() {
        return "ShayariListFragment";
    }

    /**
     * Turns the stored response body into rows on a background thread and reports whether another
     * page may exist.
     */
    private class RemoteLoadTask extends BackgroundTask<Void, Void, Boolean> {

        RemoteLoadTask() {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
        }
        /**
         * True turns paging on and false keeps it off, so the server's last short page ends
         * scrolling loads.
         */
        private void handleResult(Boolean result) {
            if (!result) {
                disableLoadMore();
            } else {
                enableLoadMore();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppLogger.logDebug(logTag, "onPreExecute:Call");
            showProgress(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                if (responseBody != null && responseBody.length() > 0) {
                    // Parses the whole body into a ShayariDataList. A statuscode of 0, a null
                    // result or any code other than 1 returns false.
                    responseType = new TypeToken<ShayariDataList>() {
                    }.getType();
                    shayariDataList = new Gson().fromJson(
                            responseBody, responseType);

                    if (shayariDataList == null || shayariDataList.statuscode == 0) {
                        return false;
                    } else if (shayariDataList != null && shayariDataList.statuscode == 1) {
                        if (shayariDataList.shayariDatas != null && !shayariDataList.shayariDatas.isEmpty()) {
                            for (int i = 0; i < shayariDataList.shayariDatas.size(); i++) {
                                // Each row is stored under the current category and then checked
                                // against favourites before being appended, so appended rows show
                                // the right favourite icon.
                                shayariDatabase.saveShayari(shayariDataList.shayariDatas.get(i), categoryId);
                                shayariDataList.shayariDatas.get(i).is_favourite = shayariDatabase.isFavourite(shayariDataList.shayariDatas.get(i));

                                shayariList.add(shayariDataList.shayariDatas.get(i));
                            }
                            cacheShayariList(requireActivity(), shayariList);
                            loadFromAppCache(requireActivity());
                            // A full page of 20 or more rows means more may follow. For example,
                            // 20 rows gives true and 19 gives false.
                            return shayariDataList.shayariDatas.size() >= 20;

                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }
            // Reached when the body is null or empty, as after a failed request, or when parsing
            // throws. Paging then stays off.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            AppLogger.logDebug(logTag, "onPostExecute:Call result:" + result);
            showProgress(false);
            updateEmptyState();

            // Posted, so the flag changes only after the layout caused by setItems. onScrolled
            // calls from that layout still see paging off.
            recyclerView.post(() -> handleResult(result));
        }
    }


    /**
     * Fills the list from the local database: favourites for "-999", otherwise the rows stored for
     * the category with their favourite flags refreshed.
     */
    private class LocalLoadTask extends BackgroundTask<Void, Void, Void> {

        LocalLoadTask() {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                    shayariList.addAll(shayariDatabase.getFavourites());
                } else {
                    shayariList.addAll(shayariDatabase.getShayarisByCategory(categoryId));
                    AppLogger.logDebug(logTag, "shayariDatas:" + shayariList.size());
                    if (shayariList.size() > 0) {
                        for (int i = 0; i < shayariList.size(); i++) {
                            shayariList.get(i).is_favourite = shayariDatabase.isFavourite(shayariList.get(i));
                        }
                    }
                }
                cacheShayariList(requireActivity(), shayariList);
                loadFromAppCache(requireActivity());
            } catch (Exception e) {
                AppLogger.logError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showProgress(false);
            AppLogger.logDebug(logTag, "onPostExecute:Call");
            // Favourites never page from the server. A category with stored rows shows them and
            // allows paging after the next layout, while an empty category fetches its first page
            // straight away.
            if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                updateEmptyState();
                disableLoadMore();
            } else {
                if (shayariList.size() > 0) {
                    updateEmptyState();
                    recyclerView.post(() -> enableLoadMore());
                } else {
                    loadNextPage();
                }
            }
        }
    }


    /**
     * Receives the server reply for loadNextPage. It stores only the body text, leaving parsing to
     * RemoteLoadTask, which is started from onFinish.
     */
    private class ShayariResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            try {
                // Decodes the bytes with the charset named in a string resource. If that name is
                // unsupported, the exception is logged and responseBody stays null.
                responseBody = new String(responseBytes, getString(R.string.lbl_utf8));
                if (responseBody.length() > 0) {
                    AppLogger.logDebug(logTag, "ShayariResponceHandler response:" + responseBody);
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            try {
                AppLogger.logDebug(logTag, "error:" + error.getMessage());
                // Only hides progress. responseBody was cleared before the request, so the task
                // started in onFinish returns false.
                showProgress(false);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }

        /**
         * Runs after success or failure. loadNextPage switched paging off beforehand, so this
         * normally starts RemoteLoadTask. If paging is already on again, it only hides the
         * progress dialog.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            AppLogger.logDebug(logTag, "onFinish:Call");
            if (!getCanLoadMore()) {
                TaskExecutor.execute(new RemoteLoadTask());
            } else {
                showProgress(false);
            }
        }

    }


}
