/*
 * Shows one idea image full screen, lets the user page through the application's ideas list, and
 * downloads, deletes, shares or sets the current image. showCurrentImage picks currentIdea from
 * ideasList by imagePosition, refreshes the download button and loads the full image through the
 * shared ImageLoader. Share and download actions go through handleShareAction. An image already on
 * disk is handed straight to the hosting IdeasActivity; otherwise loadImageForShare fetches the
 * thumbnail, SaveImageTask writes it in the background, and onDownloadComplete performs the queued
 * action. currentIdea, imagePosition and the two dialogs are state shared by these paths and the
 * click listener.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.ideas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.objects.IdeasData;
import com.android.objects.IdeasDataQueue;
import com.belrano.photofames.IdeasActivity;
import com.belrano.photofames.MyApplication;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPolicy;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPriority;
import com.renlenex.mahadevphotoeditor.mahakalstatus.touch.ZoomTouchListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment for Show Images in fragment.
 */
public class IdeasDetailFragment extends Fragment {
    /**
     * Tag for AppLogger calls, taken from the runtime class so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();
    private final DialogHelper messageHelper = new DialogHelper();
    /**
     * Local copy of the application's ideas list, indexed by imagePosition; it is filled by
     * loadIdeasList only when no "image_data" argument is given, and stays empty otherwise.
     */
    private final ArrayList<IdeasData> ideasList = new ArrayList<>();
    /**
     * Set in onCreateView by initImageLoader; every method that loads, cancels or evicts images
     * assumes the view has been created.
     */
    private ImageLoader imageLoader;
    private ImageView fullPhotoView;
    private ProgressBar progressBar;
    private TextView downloadButton;
    /**
     * Idea now shown; it is null until the arguments or the list supply one, and every click
     * action is ignored while it is null.
     */
    private IdeasData currentIdea;
    /**
     * Created lazily by showProgressDialog and then reused for later loads.
     */
    private Dialog progressDialog;
    /**
     * Index into ideasList of the shown idea; it stays 0 when no "image_position" argument is
     * passed.
     */
    private int imagePosition;
    /**
     * Kept so that dismissDeleteDialog can close an open confirmation before confirmDelete builds
     * a new one.
     */
    private AlertDialog alertDialog;

    /**
     * Load image and save it for the queued action.
     *
     * @param queue ideas queue
     */
    private void loadImageForShare(IdeasDataQueue queue) {
        // The shared copy is built from the thumbnail url, not from the full image url that
        // loadFullImage displays.
        String url_path = RequestHelper.getThumbnailUrl(queue.photo);
        AppLogger.log(logTag, "url_path:" + url_path);

        // Removing the entry from both caches first makes loadImage fetch the image again instead
        // of returning a cached bitmap.
        MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());

        // The callbacks drive the progress dialog: a started load shows it, and a failure, a
        // cancel or a null bitmap hides it. A bitmap goes to SaveImageTask, whose onPostExecute
        // hides the dialog.
        imageLoader.loadImage(url_path, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    TaskExecutor.execute(new SaveImageTask(queue, bitmap));
                } else {
                    showProgressDialog(false);
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
                }
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                showProgressDialog(true);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                showProgressDialog(false);
                messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Clear all image view data.
     */
    private void clearImageView() {
        // Clears the drawable and tag, then cancels any pending display task so that a late load
        // does not paint into the view while it is being torn down.
        try {
            fullPhotoView.invalidate();
            fullPhotoView.setImageResource(0);
            fullPhotoView.setTag(null);

            imageLoader.cancelDisplayTask(fullPhotoView);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * confirm delete dialog
     *
     * @param selectedImage selected image data
     */
    private void confirmDelete(final IdeasData selectedImage) {
        try {
            // close delete dialog
            dismissDeleteDialog();

            // A fresh dialog is built on each call; the previous one was closed just above, so
            // only one confirmation shows at a time.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);
            builder.setCancelable(true);

            // deleteImage also dismisses this dialog before it removes the file.
            builder.setPositiveButton(R.string.btn_del, (dialog, which) -> {
                deleteImage(selectedImage, dialog, which);
            });

            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });

            alertDialog = builder.create();
            alertDialog.show();

            // Button colours are set after show(), because AlertDialog creates its buttons only
            // when it is shown.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireActivity(), R.color.bg_theme_system));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireActivity(), R.color.txt_light_gray));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Delete dialog cancel
     */
    private void dismissDeleteDialog() {
        try {
            // Both dismiss and cancel are called, and the reference is cleared so that a repeated
            // call does nothing.
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Show image as per position
     */
    private void showCurrentImage() {
        AppLogger.log(logTag, "ideasListData.size():" + ideasList.size());
        AppLogger.log(logTag, "image_position:" + imagePosition);

        // An out-of-range position leaves currentIdea unchanged. For example, with an empty list
        // and position 0, the idea parsed from "image_data" stays shown.
        if (ideasList.size() > imagePosition) {
            currentIdea = ideasList.get(imagePosition);
        }
        // The button state and the image both follow currentIdea, so they are refreshed together
        // after every position change.
        updateDownloadButton();
        loadFullImage();
    }

    /**
     * load ideas list from application context
     *
     * @param context context
     */
    private void loadIdeasList(Context context) {
        try {
            // The cast assumes the application class is MyApplication; if it fails, the exception
            // is only logged and the list is left unchanged.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();

            // Clearing first makes a repeated load replace the list instead of appending to it.
            ideasList.clear();
            ideasList.addAll(myApplication.getIdeasList());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * update download button text
     * view
     */
    private void updateDownloadButton() {
        if (currentIdea != null) {
            // The saved state is checked on each call rather than cached, so the button follows
            // deleteImage and onDownloadComplete, which both call this method afterwards.
            boolean isDownloaded = AppUtils.isImageDownloaded(requireActivity(), currentIdea);

            if (!isDownloaded) {
                // Not yet saved: the button offers download, and the click listener sends it to
                // handleShareAction with type 0.
                downloadButton.setText(R.string.button_download);
                downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.theme_img_download, 0, 0);
            } else {
                // Already saved: the same button offers delete, and a click opens confirmDelete.
                downloadButton.setText(R.string.button_delete);
                downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.theme_img_delete, 0, 0);
            }
        }
    }

    /**
     * initialise imageLoader object
     */
    private void initImageLoader() {
        try {
            // A failure is only logged and leaves imageLoader null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Delete ideas image to file.
     *
     * @param selectedImage selected image data
     * @param dialog        dialog object
     * @param which         OK / CANCEL
     */
    private void deleteImage(IdeasData selectedImage, DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            // The file is touched only if it is still on disk; otherwise nothing changes and the
            // button is not refreshed.
            boolean isDownloaded = AppUtils.isImageDownloaded(requireActivity(), selectedImage);
            if (isDownloaded) {
                String sdcardPath = AppUtils.getImagePath(requireActivity(), selectedImage);
                if (sdcardPath != null && sdcardPath.length() > 0) {
                    File thumbFile = new File(sdcardPath);
                    AppUtils.deleteFile(requireActivity(), thumbFile);

                    try {
                        // Evicts the cache entries for the deleted file's path. An error here is
                        // printed and does not stop the button update below.
                        MemoryCacheUtils.removeFromCache(thumbFile.getAbsolutePath(), imageLoader.getMemoryCache());
                        DiskCacheUtils.removeFromCache(thumbFile.getAbsolutePath(), imageLoader.getDiskCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Turns the button back to download now that the file is gone.
                updateDownloadButton();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Load full image into the photo view
     */
    private void loadFullImage() {
        // clear fullPhotoView to sure don't show previous image...
        fullPhotoView.setImageResource(0);
        fullPhotoView.setImageBitmap(null);

        if (currentIdea != null) {
            // The display uses the full image url. The listener only toggles the inline progress
            // bar, and shows a toast on failure.
            String url_path = RequestHelper.getFullImageUrl(currentIdea);

            imageLoader.displayImage(url_path, fullPhotoView, new ImageLoadingListener() {

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    setLoadingVisible(false);
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                    setLoadingVisible(true);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // The callbacks can arrive after the fragment is detached, when
                    // requireActivity throws; the try keeps that from crashing.
                    try {
                        setLoadingVisible(false);
                        messageHelper.showToast(requireActivity(), getString(R.string.msg_fail_to_load_image));
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    try {
                        setLoadingVisible(false);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Share or set as images.
     *
     * @param selectedImage selected image data
     * @param share_type    1.set as,2.share all , 3.share whatsapp , 4.share instagram
     */
    private void handleShareAction(IdeasData selectedImage, int share_type) {
        // Every share type, including 0 for a plain download, first needs a network. Without one,
        // a settings prompt is shown and nothing else happens, even for an image already on disk.
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            messageHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        boolean isDownloaded = AppUtils.isImageDownloaded(requireActivity(), selectedImage);

        // A saved image is shared straight from its path; an unsaved one is queued and downloaded
        // first.
        if (isDownloaded) {

            String sdcardPath = AppUtils.getImagePath(requireActivity(), selectedImage);

            if (sdcardPath != null && sdcardPath.length() > 0) {

                // Type 1 passes "set_wallpaper" and type 2 an empty target to
                // IdeasActivity.shareImage, while types 3 and 4 each pass an app package name.
                // Type 0 matches no branch, so it does nothing for a saved image; the click
                // listener sends 0 only for an unsaved one.
                if (share_type == 1) {
                    // When the host is not an IdeasActivity, the action is skipped without any
                    // message.
                    if (requireActivity() instanceof IdeasActivity) {
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "set_wallpaper");
                    }
                } else if (share_type == 2) {
                    if (requireActivity() instanceof IdeasActivity) {
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "");
                    }
                } else if (share_type == 3) {
                    if (requireActivity() instanceof IdeasActivity) {
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.whatsapp");
                    }
                } else if (share_type == 4) {
                    if (requireActivity() instanceof IdeasActivity) {
                        ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.instagram.android");
                    }
                }
            }
        } else {
            // The queue carries the idea and the share type through the image load and
            // SaveImageTask to onDownloadComplete.
            IdeasDataQueue queue = new IdeasDataQueue();
            queue.photo = selectedImage;
            queue.share_type = share_type;

            try {
                final String sdcardDir = AppUtils.getSaveDirectory(requireActivity());
                // The load starts only if a save directory is available; otherwise nothing is
                // loaded.
                if (sdcardDir != null && sdcardDir.length() != 0) {
                    loadImageForShare(queue);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * set is loading
     *
     * @param visible true if loading is set
     */
    private void setLoadingVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Share or set wallpaper.
     *
     * @param queue ideas queue
     */
    private void onDownloadComplete(IdeasDataQueue queue) {
        // The path is looked up again from the idea rather than taken from SaveImageTask's result.
        String sdcardPath = AppUtils.getImagePath(requireActivity(), queue.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            AppLogger.log("sdcardPath", sdcardPath);
            File thumbFile = new File(sdcardPath);
            // AppUtils.notifyFileSaved is called with the new file before the queued action runs.
            AppUtils.notifyFileSaved(requireActivity(), thumbFile);
            if (queue.share_type == 1) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "set_wallpaper");
                }
            } else if (queue.share_type == 2) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "");
                }
            } else if (queue.share_type == 3) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.whatsapp");
                }
            } else if (queue.share_type == 4) {
                if (requireActivity() instanceof IdeasActivity) {
                    ((IdeasActivity) requireActivity()).shareImage(sdcardPath, "com.instagram.android");
                }
            } else {
                // Type 0, sent by the download button, ends here. For example, queue.share_type 0
                // gives only the downloaded toast.
                messageHelper.showToast(requireActivity(), getString(R.string.msg_downloaded_successfully));
            }
            // Switches the button to delete now that the file exists.
            updateDownloadButton();
        }
    }

    /**
     * show and hide progress dialog.
     *
     * @param show true to show and false to hide.
     */
    private void showProgressDialog(final boolean show) {
        try {
            if (show) {
                // The dialog is built once and reused; later calls only show or hide it.
                if (progressDialog == null) {
                    progressDialog = new Dialog(requireActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable by the user. It is hidden by the load callbacks or by
                    // SaveImageTask.onPostExecute.
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The message and spinner are looked up through the dialog window, whose
                        // content comes from the layout resource.
                        TextView txt_message = window.findViewById(R.id.txt_message);
                        txt_message.setText(getString(R.string.loading));

                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        ProgressDrawable drawable = new ProgressDrawable();
                        progressBar.setIndeterminateDrawable(drawable);
                    }
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            } else {
                // Both cancel and hide are called on the kept dialog. The instance is not cleared,
                // so the next show reuses it.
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
     * Pass the current image's thumbnail url to the activity
     */
    public void openImage() {
        // Hands the thumbnail url, not the full image url, to IdeasActivity.finishWithImage. It
        // does nothing when there is no current idea or when the host is another activity.
        if (currentIdea != null) {
            if (requireActivity() instanceof IdeasActivity) {
                ((IdeasActivity) requireActivity()).finishWithImage(RequestHelper.getThumbnailUrl(currentIdea));
            }
        }
    }

    /**
     * Share this image
     */
    public void shareImage() {
        if (currentIdea != null) {
            // Type 2 shares with an empty target through handleShareAction.
            handleShareAction(currentIdea, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (requireActivity() instanceof IdeasActivity) {
            ((IdeasActivity) requireActivity()).setShareMenuVisible(false);
        }

        // "image_data" seeds currentIdea; the list is then not loaded, so it stays the one shown.
        if (getArguments() != null && getArguments().containsKey("image_data")) {
            // Gson parses the JSON into IdeasData; a null string yields a null currentIdea.
            String imageJson = getArguments().getString("image_data");
            Gson parser = new Gson();
            currentIdea = parser.fromJson(imageJson, IdeasData.class);
        }

        if (getArguments() != null && getArguments().containsKey("image_position")) {
            // getInt returns the default 0 if the stored value is not an int.
            imagePosition = getArguments().getInt("image_position", 0);
            AppLogger.log(logTag, "image_position::" + imagePosition);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ideas_detail, container, false);

        // initiate image loader component
        initImageLoader();

        // full screen photo view
        fullPhotoView = view.findViewById(R.id.imgFullPhoto);
        // Touch handling on the photo is delegated to ZoomTouchListener.
        fullPhotoView.setOnTouchListener(new ZoomTouchListener(requireActivity()));

        progressBar = view.findViewById(R.id.progressBarView);
        // Hidden until loadFullImage starts a load.
        progressBar.setVisibility(View.GONE);

        downloadButton = view.findViewById(R.id.img_download);
        // All five buttons share one listener, which branches on the view id.
        downloadButton.setOnClickListener(clickListener);
        view.findViewById(R.id.img_share_whatup).setOnClickListener(clickListener);
        view.findViewById(R.id.img_setimageas).setOnClickListener(clickListener);

        view.findViewById(R.id.img_right_arrow).setOnClickListener(clickListener);
        view.findViewById(R.id.img_left_arrow).setOnClickListener(clickListener);

        // The list must be loaded before showCurrentImage, which indexes it by imagePosition. A
        // notified idea ("image_data") is shown alone, not replaced by list item 0.
        if (getArguments() == null || !getArguments().containsKey("image_data")) {
            loadIdeasList(requireActivity());
        }
        showCurrentImage();
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Cancels any pending display into the photo view before the view is released.
            clearImageView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * on click listener to handle user click actions...
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No action, not even paging, is taken while no idea is shown.
            if (currentIdea == null) {
                return;
            }

            // The right arrow steps back one index and stops at 0, while the left arrow steps
            // forward and stops at the last item. For example, with 3 items at index 2, left does
            // nothing and right moves to index 1.
            if (v.getId() == R.id.img_right_arrow) {
                if (imagePosition > 0) {
                    imagePosition--;
                    showCurrentImage();
                }
            } else if (v.getId() == R.id.img_left_arrow) {
                // With an empty list, as when the screen opens from "image_data", the left arrow
                // does nothing.
                if (ideasList.size() != 0) {
                    if (imagePosition < ideasList.size() - 1) {
                        imagePosition++;
                        showCurrentImage();
                    }
                }
            } else if (v.getId() == R.id.img_download) {

                // The download button toggles: a saved image asks for delete confirmation, and an
                // unsaved one is downloaded with share type 0.
                boolean isDownloaded = AppUtils.isImageDownloaded(requireActivity(), currentIdea);
                if (isDownloaded) {
                    confirmDelete(currentIdea);
                } else {
                    handleShareAction(currentIdea, 0);
                }
            } else if (v.getId() == R.id.img_setimageas) {
                handleShareAction(currentIdea, 1);
            } else if (v.getId() == R.id.img_share_whatup) {
                handleShareAction(currentIdea, 3);
            }
        }
    };

    /**
     * Get current Fragment name
     *
     * @return Fragment name
     */
    public static String getFragmentName() {
        return "IdeasDetailFragment";
    }

    /**
     * Download ideas image to file.
     */
    private class SaveImageTask extends BackgroundTask<String, Void, String> {
        /**
         * The idea and share type to act on once the file is written.
         */
        private final IdeasDataQueue queue;
        private final Bitmap bitmap;

        SaveImageTask(IdeasDataQueue queue, Bitmap bitmap) {
            // Runs through TaskExecutor with medium priority and medium policy.
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);
            this.queue = queue;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String filePath = null;
            try {
                // The file name is a fixed prefix followed by the idea id and name, joined with
                // underscores. For example, id 7 and name "sun" end in "_7_sun".
                String imageName = "Mahadev Photo Editor_" + queue.photo.id + "_" + queue.photo.name;
                if (bitmap != null) {
                    try {
                        // Saved as png at quality 100. Any failure, including requireActivity
                        // throwing once the fragment is detached, leaves filePath null, which
                        // onPostExecute reports as a save failure.
                        filePath = AppUtils.saveBitmap(requireActivity(), bitmap, imageName, 100, "png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Hidden first whatever the outcome, since loadImageForShare left the dialog
                // showing.
                showProgressDialog(false);

                // A null or empty path means the save failed.
                if (result != null && result.length() != 0) {
                    AppLogger.log(logTag, "Wallpaper has been download successfully.");

                    File thumbFile = new File(result);

                    // The file is checked on disk before the queued action runs.
                    if (thumbFile.exists()) {
                        onDownloadComplete(queue);
                    } else {
                        // A missing file is still passed to deleteFile before the no-images toast
                        // is shown.
                        AppUtils.deleteFile(requireActivity(), thumbFile);
                        messageHelper.showToast(requireActivity(), getString(R.string.msg_no_images_found));
                    }
                } else {
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_failed_to_save_image));
                }
            } catch (Exception e) {
                // A screen left while saving has nothing to show the message on.
                if (isAdded()) {
                    messageHelper.showToast(requireActivity(), getString(R.string.msg_failed_to_save_image));
                }
                AppLogger.logException(e);
            }
        }
    }
}
