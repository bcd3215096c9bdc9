/*
 * Shows a paged list of ideas for one category and lets the user download, share, edit, open or
 * delete each item's image. When the view is created, the shared list is cleared and refilled from
 * the local database on a background task. If that yields nothing, the first page is requested
 * from the server. Scrolling near the end requests further pages, but only while the canLoadMore
 * flag is on. That flag is turned off before each request and turned back on only after a full
 * page is parsed. Each parsed page is written to the database and the application object, then
 * reloaded from there into ideasList. Item clicks pass a photo, a share type and a position
 * through download and save into onDownloadFinished.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.ideas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasData;
import com.android.objects.IdeasDataList;
import com.android.objects.IdeasDataQueue;
import com.belrano.photofames.IdeasActivity;
import com.belrano.photofames.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.IdeasAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.decoration.GridSpacingDecoration;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.AppDialog;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogAction;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPolicy;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPriority;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.ListPositionHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class IdeasListFragment extends Fragment {
    /**
     * Simple class name, used as the tag for every debug log in this fragment.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Returns a fixed string, so the value stays the same even if the class is renamed, unlike
     * tag.
     */
    public static String fragmentTag() {
        return "IdeasListFragment";
    }

    private RecyclerView recyclerView;
    private IdeasAdapter adapter;
    /**
     * Result of the last Gson parse. It is written only by RemoteIdeasFetchTask and nulled in
     * onDestroyView.
     */
    private IdeasDataList ideasResponse;
    /**
     * Raw text of the last successful response. IdeasResponseHandler.onSuccess sets it and
     * RemoteIdeasFetchTask reads it. fetchNextPage nulls it before each request, so a failed
     * request parses nothing.
     */
    private String responseBody;
    private Type responseType;
    private final DialogHelper messageHelper = new DialogHelper();
    /**
     * Built lazily on the first showProgress(true) and reused for every later load, download and
     * save.
     */
    private Dialog progressDialog;
    private TextView noMediaText;
    private ImageLoader imageLoader;
    private DatabaseHelper dbHelper;
    /**
     * Replaced by a new client for each page request, after the old client's requests are
     * cancelled.
     */
    private AsyncHttpClient httpClient;
    /**
     * Chosen once in onCreate. It is sent with every page request and used as the database key for
     * both inserts and reads.
     */
    private String categoryId;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ListPositionHelper positionHelper = ListPositionHelper.from(recyclerView);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = positionHelper.getItemCount();
            // Fires when the last visible row is within five of the end. For example, with 6 rows
            // on screen, the first at position 40 and 50 items in total, 6 + 40 = 46 and 46 >= 45
            // triggers a fetch. onScrolled fires repeatedly, so the canLoadMore check and
            // fetchNextPage turning it off keep this to one request at a time.
            if (visibleItemCount + positionHelper.findFirstVisibleItemPosition() >= totalItemCount - 5) {
                // End has been reached
                if (getCanLoadMore()) {
                    fetchNextPage();
                }
            }
        }
    };
    /**
     * Backing list handed to the adapter. Background tasks and updateEmptyState lock on this
     * object while they touch it.
     */
    private final ArrayList<IdeasData> ideasList = new ArrayList<>();
    /**
     * Starts off, so scrolling requests nothing until the first local or remote load finishes and
     * turns it on.
     */
    private boolean canLoadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle and a bundle without category_id both fall back to the
        // default category for the activity.
        if (getArguments() != null) {
            if (getArguments().containsKey("category_id")) {
                categoryId = getArguments().getString("category_id");
            } else
                categoryId = CategoryUtils.getDefaultCategoryId(requireActivity());
        } else
            categoryId = CategoryUtils.getDefaultCategoryId(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ideas_list, container, false);
        dbHelper = new DatabaseHelper(requireActivity());
        // Must run before the adapter is built, because the adapter receives imageLoader.
        initImageLoader();
        noMediaText = rootView.findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.list_my_ideas);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(requireActivity(), 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        // Adapter shares this fragment's imageLoader; downloads later use the same caches.
        adapter = new IdeasAdapter(requireActivity(), this.imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Every clickable view in a row is routed to onItemClick, which branches on the view's id.
        adapter.setOnItemClickListener((position, view) -> onItemClick(position, view));
        // Starts the data flow: database first, then the server if the database has nothing for
        // this category.
        loadLocalIdeas();
        return rootView;
    }

    /**
     * Empties the list and pushes the empty list to the application object before the background
     * task runs. This way the task's addAll starts from nothing rather than appending to items
     * from an earlier view.
     */
    private void loadLocalIdeas() {
        try {
            synchronized (ideasList) {
                ideasList.clear();
                storeIdeasInApp(requireActivity(), ideasList);
            }
            TaskExecutor.execute(new LocalIdeasLoadTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ImageLoader is a process-wide singleton. If getting it fails, the error is logged and
     * imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * canLoadMore is touched only through these three methods, so all changes to the paging gate
     * go through them.
     */
    private void enableLoadMore() {
        canLoadMore = true;
    }

    private void disableLoadMore() {
        canLoadMore = false;
    }

    private boolean getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * Requests the next page at an offset equal to the items already held, with a page size of 20.
     * For example, with 40 items the params carry "40" and "20". When offline, a settings prompt
     * is shown and the flag is left as it was.
     */
    private void fetchNextPage() {
        try {
            if (AppUtils.isNetworkAvailable(requireActivity())) {
                RequestParams params = RequestHelper.buildSubmitParams(requireActivity(), categoryId, String.valueOf(ideasList.size()), String.valueOf(20));
                AppLogger.debug(tag, "params:" + params);
                // Turned off before posting, so scroll events during the request cannot start a
                // second fetch. IdeasResponseHandler.onFinish also reads this off state to decide
                // to parse.
                disableLoadMore();
                // A failed request leaves no body, so the previous page is not parsed again.
                responseBody = null;
                if (httpClient != null) {
                    // Cancels any request the previous client still has for this activity. The
                    // true argument lets a running request be interrupted.
                    httpClient.cancelRequests(requireActivity(), true);
                }
                // Passing false keeps the library's normal SSL checking; 80 and 443 are the HTTP
                // and HTTPS ports.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureClient(requireActivity(), httpClient);
                httpClient.post(requireActivity(), RequestHelper.getTrendingUrl(), params, new IdeasResponseHandler());
            } else {
                messageHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Writes a downloaded bitmap to storage off the main thread. It yields the saved path, or null
     * when the bitmap is null or the save throws.
     */
    private class WallpaperSaveTask extends BackgroundTask<String, Void, String> {
        private final Bitmap bitmap;
        private final IdeasDataQueue queue;

        WallpaperSaveTask(IdeasDataQueue q, Bitmap image) {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
            queue = q;
            bitmap = image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String sdcardPath = null;
            try {
                // Name is built from a fixed prefix, the photo id and its name. For example, id 12
                // and name om gives "Mahadev Photo Editor_12_om".
                String filename = "Mahadev Photo Editor_" + queue.photo.id + "_" + queue.photo.name;
                if (bitmap != null) {
                    try {
                        // Saved as PNG with quality 100.
                        sdcardPath = AppUtils.saveBitmap(requireActivity(), bitmap, filename, 100, "png");
                    } catch (Exception e) {
                        AppLogger.error(e);
                    }
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
            return sdcardPath;
        }

        @Override
        protected void onPostExecute(String sdcardPath) {
            super.onPostExecute(sdcardPath);
            try {
                showProgress(false);
                if (sdcardPath != null && sdcardPath.length() != 0) {
                    AppLogger.debug(tag, "Wallpaper has been download successfully.");
                    File file = new File(sdcardPath);
                    if (file.exists()) {
                        onDownloadFinished(queue);
                    } else {
                        AppUtils.deleteFile(requireActivity(), file);
                        messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
                    }
                } else {
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_failed_to_save_image));
                }
            } catch (Exception e) {
                messageHelper.showToast(requireActivity(), getString(R.string.msg_failed_to_save_image));
                AppLogger.error(e);
            }
        }
    }

    /**
     * Only stores the body here; the parsing happens later in RemoteIdeasFetchTask, started from
     * onFinish.
     */
    private class IdeasResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

            try {
                // Decoded with the charset whose name is held in the lbl_utf8 string resource. If
                // decoding throws, responseBody stays null.
                responseBody = new String(responseBytes, getString(R.string.lbl_utf8));
                if (responseBody.length() > 0) {
                    AppLogger.debug(tag, "getImages response:" + responseBody);
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                AppLogger.debug(tag, "error:" + e.getMessage());
                showProgress(false);
            } catch (Exception e1) {
                AppLogger.error(e1);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Shows progress for the duration of the network call.
            showProgress(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both onSuccess and onFailure. fetchNextPage turned load-more
            // off, so this branch parses this request's body (null after a failure) on a
            // background task.
            if (!getCanLoadMore()) {
                TaskExecutor.execute(new RemoteIdeasFetchTask());
            } else
                showProgress(false);
        }
    }

    /**
     * Parses responseBody into ideas, appends them and reports whether another page may exist.
     */
    private class RemoteIdeasFetchTask extends BackgroundTask<Void, Void, Boolean> {

        RemoteIdeasFetchTask() {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Starts false, so a null or empty body, status 0, any other status, an empty list or
            // an exception all leave paging off.
            Boolean result = false;
            try {
                if (responseBody != null && responseBody.length() > 0) {
                    // TypeToken keeps the full IdeasDataList type for Gson at runtime.
                    responseType = new TypeToken<IdeasDataList>() {
                    }.getType();
                    ideasResponse = new Gson().fromJson(responseBody, responseType);
                    if (ideasResponse != null && ideasResponse.statuscode == 0) {
                        result = false;
                    } else if (ideasResponse != null && ideasResponse.statuscode == 1 && ideasResponse.ideasData != null && !ideasResponse.ideasData.isEmpty()) {
                        // The list is shared with the main thread, which reads and clears it.
                        synchronized (ideasList) {
                            for (int i = 0; i < ideasResponse.ideasData.size(); i++) {
                                // Each idea is saved under the current category before it is
                                // appended, so a later local load finds it without the network.
                                dbHelper.insertIdea(ideasResponse.ideasData.get(i), categoryId);
                                ideasList.add(ideasResponse.ideasData.get(i));
                            }
                            // Store then reload, so ideasList ends up holding whatever the
                            // application object returns after the store.
                            storeIdeasInApp(requireActivity(), ideasList);
                            loadIdeasFromApp(requireActivity());
                        }
                        // A full page means more items may follow
                        result = !(ideasResponse.ideasData.size() < 20);
                    }
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Hides progress and refreshes the placeholder and adapter before the paging flag is
            // changed.
            showProgress(false);
            AppLogger.debug(tag, "result:" + result);
            updateEmptyState();
            // Posted to the RecyclerView's queue, so the flag changes on a later main-thread pass,
            // after the adapter has its new items.
            recyclerView.post(() -> applyResult(result));
        }

        /**
         * Full page turns paging on; anything else turns it off until a new view starts the flow
         * again.
         */
        private void applyResult(Boolean result) {
            if (!result) {
                disableLoadMore();
            } else
                enableLoadMore();
        }
    }

    /**
     * Fills ideasList from the ideas stored in the database for categoryId.
     */
    private class LocalIdeasLoadTask extends BackgroundTask<Void, Void, Void> {

        LocalIdeasLoadTask() {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                synchronized (ideasList) {
                    // Appends onto the list that loadLocalIdeas emptied just before this task was
                    // queued.
                    ideasList.addAll(dbHelper.getIdeas(categoryId));
                    storeIdeasInApp(requireActivity(), ideasList);
                    loadIdeasFromApp(requireActivity());
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            showProgress(false);
            // With stored items, the list is shown and paging is turned on, so the next scroll
            // fetches at an offset equal to the stored count. With none, the first page is
            // requested at offset 0.
            if (ideasList.size() > 0) {
                updateEmptyState();
                recyclerView.post(() -> enableLoadMore());
            } else
                fetchNextPage();
        }
    }

    /**
     * Shows the placeholder text only when the list is empty, then hands the adapter the list
     * under its lock.
     */
    private void updateEmptyState() {
        if (ideasList.size() > 0) {
            if (noMediaText.getVisibility() == View.VISIBLE)
                noMediaText.setVisibility(View.GONE);
        } else {
            if (noMediaText.getVisibility() == View.GONE)
                noMediaText.setVisibility(View.VISIBLE);
        }
        synchronized (ideasList) {
            adapter.setItems(ideasList);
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
            // Drops parsed state and items, so a recreated view starts again from loadLocalIdeas
            // with an empty list.
            responseBody = null;
            responseType = null;
            ideasResponse = null;
            synchronized (ideasList) {
                ideasList.clear();
            }
            if (adapter != null) {
                adapter.clearItems();
            }
            // Detaches the adapter so the RecyclerView holds no rows or adapter past the view's
            // life.
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleanup runs before the superclass call, while requireActivity and the views are still
        // usable.
        super.onDestroyView();
    }

    /**
     * One dialog serves every progress call. true builds it on first use and shows it if not
     * already showing; false cancels and hides it if it exists. Exceptions are logged.
     */
    private void showProgress(boolean loading) {
        try {
            if (loading) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable, so the user cannot dismiss it by back press or outside touch
                    // while work runs.
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        // The transparent background leaves only the dialog's own layout
                        // visible.
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView textView = window.findViewById(R.id.txt_message);
                        textView.setText(getString(R.string.loading));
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
            AppLogger.error(e);
        }
    }

    /**
     * Replaces ideasList's contents with the application object's list. Callers hold the ideasList
     * lock around this.
     */
    private void loadIdeasFromApp(Context context) {
        try {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            ideasList.clear();
            ideasList.addAll(myApplication.getIdeasList());
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }

    /**
     * Passes the list reference itself to the application object. Callers hold the ideasList lock.
     */
    private void storeIdeasInApp(Context context, ArrayList<IdeasData> list) {
        try {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.setIdeasList(list);
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }


    /**
     * Replaces the item at position in both the list and the adapter. Position must be a valid
     * index into ideasList; nothing happens if the adapter is null.
     */
    private void updateIdeaAt(int position, IdeasData data) {
        if (adapter != null) {
            ideasList.set(position, data);
            adapter.updateItem(position, data);
        }
    }


    /**
     * Share types are 1 set as wallpaper, 2 any app, 3 WhatsApp, 4 Instagram; any other value,
     * such as 0 from the download icon, only shows a downloaded toast. An image already on disk is
     * shared at once; otherwise it is downloaded first and dispatched by onDownloadFinished.
     */
    private void shareImage(int position, IdeasData ideasData, int shareType) {
        if (AppUtils.isImageDownloaded(requireActivity(), ideasData)) {
            String sdcardPath = AppUtils.getImagePath(requireActivity(), ideasData);
            if (sdcardPath != null && sdcardPath.length() > 0) {
                if (shareType == 1) {
                    // Sharing goes through IdeasActivity; under any other host activity the click
                    // does nothing.
                    if (requireActivity() instanceof IdeasActivity)
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "set_wallpaper");
                } else if (shareType == 2) {
                    if (requireActivity() instanceof IdeasActivity)
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "");
                } else if (shareType == 3) {
                    if (requireActivity() instanceof IdeasActivity) {
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.whatsapp");
                    }
                } else if (shareType == 4) {
                    if (requireActivity() instanceof IdeasActivity)
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.instagram.android");
                } else {
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_downloaded_successfully));
                }
            }
        } else {
            // Carries the photo, share type and row position through the download and save into
            // onDownloadFinished.
            IdeasDataQueue q = new IdeasDataQueue();
            q.photo = ideasData;
            q.share_type = shareType;
            q.position = position;
            try {
                String sdcardDir = AppUtils.getSaveDirectory(requireActivity());
                // With no save directory available, nothing is downloaded and no message is shown.
                if (sdcardDir != null && sdcardDir.length() != 0) {
                    downloadImage(q);
                }
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }

    /**
     * Removes the image's URL from the disk and memory caches, so the loader fetches a fresh
     * bitmap instead of a cached one. A loaded bitmap is saved by WallpaperSaveTask, which hides
     * the progress when done.
     */
    private void downloadImage(IdeasDataQueue q) {
        String url_path = RequestHelper.getThumbnailUrl(q.photo);
        AppLogger.debug(tag, "url_path:" + url_path);
        DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());
        MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
        imageLoader.loadImage(url_path, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with a null bitmap is treated like a failure.
                if (loadedImage != null) {
                    TaskExecutor.execute(new WallpaperSaveTask(q, loadedImage));
                } else {
                    showProgress(false);
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showProgress(false);
                messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }
        });
    }

    /**
     * The clicked view's tag holds the item, and a null tag ignores the click. The download icon
     * downloads a missing image with share type 0 or asks to delete a present one. The edit icon
     * returns the thumbnail URL to the activity. The row itself opens details by position.
     */
    private void onItemClick(int position, View view) {
        IdeasData photo = (IdeasData) view.getTag();
        if (photo != null) {
            if (view.getId() == R.id.img_download) {
                if (!AppUtils.isImageDownloaded(requireActivity(), photo))
                    shareImage(position, photo, 0);
                else {
                    confirmDelete(position, photo);
                }
            } else if (view.getId() == R.id.img_setimageas) {
                shareImage(position, photo, 1);
            } else if (view.getId() == R.id.img_share) {
                shareImage(position, photo, 2);
            } else if (view.getId() == R.id.img_share_whatup) {
                shareImage(position, photo, 3);
            } else if (view.getId() == R.id.img_edit_image) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).finishWithImage(RequestHelper.getThumbnailUrl(photo));
                }
            } else if (view.getId() == R.id.lay_my_ideas) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).openPictureDetails(position);
                }
            }
        }
    }

    /**
     * Looks the path up again from the photo rather than using the path the save returned,
     * announces the saved file, then dispatches on share type like shareImage does.
     */
    private void onDownloadFinished(IdeasDataQueue q) {
        String sdcardPath = AppUtils.getImagePath(requireActivity(), q.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            AppLogger.debug("sdcardPath", sdcardPath);
            File file = new File(sdcardPath);
            AppUtils.notifyFileSaved(requireActivity(), file);
            if (q.share_type == 1) {
                if (requireActivity() instanceof IdeasActivity)
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "set_wallpaper");
            } else if (q.share_type == 2) {
                if (requireActivity() instanceof IdeasActivity)
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "");
            } else if (q.share_type == 3) {
                if (requireActivity() instanceof IdeasActivity)
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.whatsapp");
            } else if (q.share_type == 4) {
                if (requireActivity() instanceof IdeasActivity)
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.instagram.android");
            } else {
                messageHelper.showToast(requireActivity(), getString(R.string.msg_downloaded_successfully));
            }
            // Sets the same item back at its position so the adapter redraws that row.
            updateIdeaAt(q.position, q.photo);
        }
    }

    /**
     * Confirmation dialog. Delete runs deleteImage and cancel only dismisses; both dialog steps
     * log any exception.
     */
    private void confirmDelete(int position, IdeasData ideasData) {
        try {
            new AppDialog
                    .ActionDialogBuilder(requireActivity())
                    .title(R.string.title_image_delete)
                    .titleColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
                    .content(R.string.msg_image_delete)
                    .cancelable(true)
                    .positiveText(R.string.btn_del)
                    .positiveColor(ContextCompat.getColor(requireActivity(), R.color.bg_theme_system))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(requireActivity(), R.color.txt_light_gray))
                    .onPositive((dialog, action) -> deleteImage(ideasData, position, dialog, action))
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

    /**
     * Dismisses the dialog first. If the image is on disk, the file and its cache entries keyed by
     * absolute path are removed and the row is redrawn. If the image is not on disk, the row is
     * left alone.
     */
    private void deleteImage(IdeasData ideasData, int position, AppDialog appDialog, DialogAction dialogAction) {
        try {
            appDialog.dismiss();
            if (AppUtils.isImageDownloaded(requireActivity(), ideasData)) {
                String sdcardPath = AppUtils.getImagePath(requireActivity(), ideasData);
                if (sdcardPath != null && sdcardPath.length() > 0) {
                    final File imageFile = new File(sdcardPath);
                    AppUtils.deleteFile(requireActivity(), imageFile);
                    try {
                        DiskCacheUtils.removeFromCache(imageFile.getAbsolutePath(), imageLoader.getDiskCache());
                        MemoryCacheUtils.removeFromCache(imageFile.getAbsolutePath(), imageLoader.getMemoryCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateIdeaAt(position, ideasData);
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
    }
}
