/*
 * Shows the frame images of one category in a vertical list, choosing the category by the
 * "frame_category_position" argument read in onCreate. Categories come only from the preference
 * cache under "meta_data_frame_category"; this screen makes no network request. loadCategory picks
 * the entry at that position, and loadFrames turns its directory fields into full URLs in
 * imagePaths, which updateView hands to the adapter. A tapped row sends the path stored in its
 * view tag to the hosting FrameActivity through selectFrame.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.frame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.belrano.photofames.FrameActivity;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.FrameAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrameListFragment extends Fragment {
    private final String tag = getClass().getSimpleName();
    /**
     * Full frame URLs in the order of the category's file list; this is the only data the adapter
     * receives.
     */
    private final ArrayList<String> imagePaths = new ArrayList<String>();
    private final ArrayList<DirectoryCategoryData> categories = new ArrayList<DirectoryCategoryData>();
    private ImageLoader imageLoader;
    /**
     * Stays 0 when the argument is missing, so the first cached category is shown.
     */
    private int position;
    private String categoryJson;
    private Type listType;
    private ArrayList<DirectoryCategoryData> parsedCategories;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private FrameAdapter adapter;

    /**
     * Shows the empty text when there are no paths and hides it otherwise, then passes the paths
     * to the adapter.
     */
    private void updateView() {
        if (imagePaths.size() > 0) {
            if (emptyText.getVisibility() == View.VISIBLE) {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            if (emptyText.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        adapter.setItems(imagePaths);
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * The path is read from the view's tag, not looked up by position; a null or empty tag makes
     * the tap do nothing.
     */
    private void onItemClick(int position, View v) {
        String frame_path = (String) v.getTag();
        if (frame_path == null || frame_path.length() == 0) {
            return;
        }
        if (requireActivity() instanceof FrameActivity) {
            FrameActivity activity = (FrameActivity) requireActivity();
            activity.selectFrame(frame_path);
        }
    }

    // Reads the cached categories and shows the one at the requested position, or goes back if it is missing.
    private void loadCategory() {
        categoryJson = AppUtils.getPreference(requireActivity(), "meta_data_frame_category", "");
        // When the cache is empty, nothing happens: no frames load, updateView is never called,
        // and the empty text stays hidden.
        if (categoryJson != null && categoryJson.length() > 0) {
            listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {
            }.getType();
            parsedCategories = new Gson().fromJson(categoryJson, listType);
            if (parsedCategories != null && !parsedCategories.isEmpty()) {
                categories.clear();
                categories.addAll(parsedCategories);
            }
            // An index past the end of the list, including any index when the list is empty,
            // leaves this screen through onBackPressed(), posted because the fragment manager is
            // still adding this screen.
            if (categories.size() > position) {
                loadFrames(categories.get(position));
            } else {
                new Handler(Looper.getMainLooper()).post(requireActivity()::onBackPressed);
            }
        }
    }

    // Builds the full frame URLs from the category's directory data.
    private void loadFrames(DirectoryCategoryData details) {
        // Cleared first, so loading again replaces the paths instead of appending to them.
        imagePaths.clear();
        String category_path;
        if (details.dir_path != null && details.dir_path.length() != 0) {
            // The parts are joined with no separator added, so each field must carry its own
            // slashes. Example: dir_common_path "a/", dir_path "b/", category_id "c/" and file
            // "x.png" give the base URL followed by "a/b/c/x.png".
            category_path = details.dir_path + details.category_id;
        } else {
            category_path = details.category_id;
        }

        if (details.dir_common_path != null && details.dir_common_path.length() != 0) {
            category_path = details.dir_common_path + category_path;
        }

        // A category with no files leaves imagePaths empty, and updateView then shows the empty
        // text.
        if (details.dirDataArrayList != null && !details.dirDataArrayList.isEmpty()) {
            for (int i = 0; i < details.dirDataArrayList.size(); i++) {
                imagePaths.add(RequestHelper.getBaseUrl() + category_path + details.dirDataArrayList.get(i));
            }
        }
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created, so the chosen category does not change when the
        // view is rebuilt.
        if (getArguments() != null && getArguments().containsKey("frame_category_position")) {
            position = getArguments().getInt("frame_category_position", 0);
            AppLogger.log(tag, "frame_category_position::" + position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame_list, container, false);

        initImageLoader();

        emptyText = rootView.findViewById(R.id.imgNoMedia);
        emptyText.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.list_frame);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new FrameAdapter(imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener((position, view) -> onItemClick(position, view));

        // Runs last, because loadFrames calls updateView, which needs emptyText and adapter.
        loadCategory();

        return rootView;
    }

    /**
     * Clears the paths and detaches the adapter. Errors are only printed, and the finally block
     * still calls super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        try {
            categoryJson = null;
            listType = null;
            parsedCategories = null;
            imagePaths.clear();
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
     * Returns a fixed name instead of one derived from the class.
     */
    public static String getFragmentName() {
        return "FrameListFragment";
    }
}
