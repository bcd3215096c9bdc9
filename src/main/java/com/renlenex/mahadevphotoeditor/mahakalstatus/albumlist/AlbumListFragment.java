/*
 * Shows the app's saved images as a list, loading their file paths on a background task and
 * letting the user share, open or delete each one. onCreateView builds the RecyclerView and
 * AlbumAdapter and starts LoadAlbumsTask. That task clears imagePaths and shows a progress dialog,
 * fills the list from AppUtils.getSavedImages, then hides the dialog and hands the list to the
 * adapter while switching between the list and the empty view. Row clicks reach onItemAction,
 * which dispatches on the clicked view's id. Deletion runs confirmDelete, then deleteImage, then
 * removeItem, which also drops the file from the ImageLoader memory and disk caches; imagePaths is
 * the shared state, locked on itself in several places.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.albumlist;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.belrano.photofames.AlbumActivity;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.AlbumAdapter;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.decoration.GridSpacingDecoration;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.AppDialog;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogAction;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPriority;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPolicy;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumListFragment extends Fragment {

    private final DialogHelper toastHelper = new DialogHelper();
    /**
     * Holds the image paths behind the adapter rows; removeItem uses a click position as an index
     * into this list, so the two must stay in the same order.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ImageLoader imageLoader;
    private Dialog progressDialog;
    private TextView emptyView;

    /**
     * Only the positive button deletes, passing on the same index and path; the negative button
     * just dismisses. If building or showing the dialog throws, the error is logged and nothing is
     * deleted.
     */
    private void confirmDelete(final int index, final String fileName) {
        try {
            AppDialog alertDialog = new AppDialog.ActionDialogBuilder(requireActivity())
                    .title(R.string.title_image_delete)
                    .titleColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
                    .content(R.string.msg_image_delete).cancelable(true)
                    .positiveText(R.string.btn_del)
                    .positiveColor(ContextCompat.getColor(requireActivity(), R.color.bg_theme_system))
                    .negativeText(R.string.btn_cancel)
                    .negativeColor(ContextCompat.getColor(requireActivity(), R.color.txt_light_gray))
                    .onPositive((dialog, action) -> {
                        deleteImage(fileName, index, dialog, action);
                    }).onNegative((dialog, action) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }).build();
            alertDialog.show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Picks the visible view from the list size, for example 3 paths shows the list and hides the
     * empty view, while 0 paths does the reverse, and it only changes visibility when the current
     * state differs.
     */
    private void updateEmptyState() {
        if (imagePaths.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }

            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }

            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Locked because the background task writes to this same list.
        synchronized (imagePaths) {
            adapter.setItems(imagePaths);
        }
    }

    private void initImageLoader() {
        try {
            // If getInstance throws, imageLoader stays null and only the error is logged.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void deleteImage(String fileName, int index, AppDialog dialog, DialogAction action) {
        try {

            // The dialog is dismissed first, so it closes even when the file is already gone; in
            // that case the row is left in place.
            dialog.dismiss();
            if (AppUtils.exists(fileName)) {
                File file = new File(fileName);
                AppUtils.deleteFile(requireActivity(), file);
                try {
                    // Cached copies are keyed by absolute path; evicting them keeps a stale bitmap
                    // from being reused. A failure here is printed but does not stop the row
                    // removal.
                    MemoryCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getMemoryCache());
                    DiskCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getDiskCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removeItem(index);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void onItemAction(int index, View view) {
        // The clicked view's tag carries the image path; a null or empty tag means there is
        // nothing to act on.
        final String item = (String) view.getTag();
        if (item == null || item.length() == 0) {
            return;
        }

        // A file missing from storage shows a toast and stops before any action runs.
        if (!AppUtils.exists(item)) {
            toastHelper.showToast(requireActivity(), getString(R.string.msg_picture_exist_in_memory_card));
            return;
        }

        // Each share branch passes a different second argument to AlbumActivity.shareImage: an
        // empty string, a package name, or "set_wallpaper"; they only run when the host is
        // AlbumActivity.
        if (view.getId() == R.id.img_share) {
            if (requireActivity() instanceof AlbumActivity) {
                ((AlbumActivity) requireActivity()).shareImage(item, "");
            }
        } else if (view.getId() == R.id.img_share_whatup) {
            if (requireActivity() instanceof AlbumActivity) {
                ((AlbumActivity) requireActivity()).shareImage(item, "com.whatsapp");
            }
        } else if (view.getId() == R.id.img_share_instagram) {
            if (requireActivity() instanceof AlbumActivity) {
                ((AlbumActivity) requireActivity()).shareImage(item, "com.instagram.android");
            }
        } else if (view.getId() == R.id.img_download) {
            // The img_download view opens the delete confirmation, not a download.
            confirmDelete(index, item);
        } else if (view.getId() == R.id.img_setimageas) {
            if (requireActivity() instanceof AlbumActivity) {
                ((AlbumActivity) requireActivity()).shareImage(item, "set_wallpaper");
            }
        } else if (view.getId() == R.id.lay_my_ideas) {
            if (requireActivity() instanceof AlbumActivity) {
                ((AlbumActivity) requireActivity()).openImage(item);
            }
        }
    }

    /**
     * The index must be valid for imagePaths, or remove throws and deleteImage logs it. For
     * example, removing index 0 from a one-item list leaves size 0, so the empty view is shown and
     * the list hidden.
     */
    private void removeItem(int index) {
        if (adapter != null) {
            imagePaths.remove(index);
            adapter.setItemsSafely(imagePaths);
        }

        if (imagePaths.size() <= 0) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }

            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void showProgress(boolean show) {
        try {
            if (show) {
                // The dialog is built once and reused on later calls.
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // It is not cancelable, so the user cannot dismiss it while loading.
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();
                    // With no window the dialog still shows, only without the transparent
                    // background, message and custom progress drawable.
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView txtMessage = window.findViewById(R.id.txt_message);
                        txtMessage.setText(getString(R.string.loading));

                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }

                // Skipping show when already visible avoids showing the same dialog twice.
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
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        // Must run before the adapter is built, because AlbumAdapter receives imageLoader.
        initImageLoader();

        recyclerView = view.findViewById(R.id.list_my_album);
        GridSpacingDecoration decoration = new GridSpacingDecoration(requireActivity(), 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AlbumAdapter(imageLoader);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that its own size does not change with adapter contents.
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener((position, v) -> onItemAction(position, v));

        emptyView = view.findViewById(R.id.imgNoMedia);
        // Hidden until loading finishes, when updateEmptyState decides which view to show.
        emptyView.setVisibility(View.GONE);

        try {
            // The list is cleared here and again in onPreExecute before the task fills it.
            imagePaths.clear();
            TaskExecutor.execute(new LoadAlbumsTask());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared list under its lock, empties the adapter and detaches it; errors are
        // only printed, so super.onDestroyView still runs.
        try {
            synchronized (imagePaths) {
                imagePaths.clear();
            }
            adapter.clearItems();
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly; it is built with
     * MEDIUM priority and policy for BackgroundTask.
     */
    private class LoadAlbumsTask extends BackgroundTask<Void, Void, Void> {

        LoadAlbumsTask() {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            synchronized (imagePaths) {
                imagePaths.clear();
            }
            showProgress(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The list is shared with the main thread, which reads and clears it.
                synchronized (imagePaths) {
                    // requireActivity throws if the fragment is detached; that is logged and the
                    // list stays empty.
                    imagePaths.addAll(AppUtils.getSavedImages(requireActivity()));
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is hidden before the views and adapter are updated from the
            // loaded list.
            showProgress(false);
            updateEmptyState();
        }
    }

    public static String getFragmentTag() {
        return "AlbumListFragment";
    }
}
