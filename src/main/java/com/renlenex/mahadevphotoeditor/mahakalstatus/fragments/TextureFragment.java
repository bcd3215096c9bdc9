/*
 * Shows a picker of texture images grouped into categories: a horizontal category row above a
 * two-column grid. When the view is created, it reads category JSON cached in preferences,
 * downloading from the feed URL only when nothing is cached, and a download that parses to a
 * non-empty list replaces the cached copy. Both paths fill the shared categories list, hide the
 * row for a single category, and show the first category. When the first category is shown, a
 * bundled border asset is put ahead of its URLs. A picked image goes to a PhotoEditorActivity or
 * PhotoFrameActivity host, after which the fragment goes back.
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
import com.belrano.photofames.PhotoFrameActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.DirectoryCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.TextureAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TextureFragment extends Fragment {

	/**
	 * The shared loader instance set by initImageLoader; it stays null if getInstance throws, and
	 * is passed to TextureAdapter as it stands.
	 */
	private ImageLoader imageLoader = null;
	/**
	 * Replaced on each fetch, after the previous client's requests for this activity are
	 * cancelled.
	 */
	private AsyncHttpClient httpClient = null;
	private final String logTag = this.getClass().getSimpleName();
	private final DialogHelper dialogHelper = new DialogHelper();
	/**
	 * Built lazily on the first showProgress(true), reused later and dismissed in onDestroyView.
	 */
	private Dialog progressDialog = null;
	/**
	 * URLs of the category on screen, rebuilt by loadCategory; for position 0 this includes the
	 * asset entry.
	 */
	private final ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Refilled only when a parse yields a non-empty list, so a blank or empty result leaves the
	 * previous contents.
	 */
	private final ArrayList<DirectoryCategoryData> categories = new ArrayList<DirectoryCategoryData>();
	private ArrayList<DirectoryCategoryData> parsedCategories = null;
	private Type listType = null;
	private String responseJson = null;
	private TextView emptyView = null;
	private RecyclerView categoryList = null;
	private DirectoryCategoryAdapter categoryAdapter = null;
	private RecyclerView textureList = null;
	private TextureAdapter textureAdapter = null;

	/**
	 * Toggles the empty view on whether any entries exist, then pushes the list to the grid;
	 * loadCategory calls it after every rebuild.
	 */
	private void updateEmptyState() {
		if(imagePaths.size() > 0) {
			if(emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
		} else {
			if(emptyView.getVisibility() == View.GONE) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		textureAdapter.setItems(imagePaths);
	}

	/**
	 * Offline, a settings prompt is shown and nothing is requested. Online, a fresh client using
	 * ports 80 and 443 fetches the feed URL into TextureResponseHandler.
	 */
	private void fetchCategories() {
		if (AppUtils.isOnline(requireActivity())) {
			try {
				if (httpClient != null) {
					// Cancelling first keeps a slower earlier request from delivering after this
					// one.
					httpClient.cancelRequests(requireActivity(), true);
				}
				httpClient = new AsyncHttpClient(false, 80, 443);
				AppUtils.configureClient(requireActivity(), httpClient);
				httpClient.get(requireActivity(), RequestHelper.getFeedUrl(), new TextureResponseHandler());
			} catch (Exception exception) {
				// Failures while building or sending the request are only logged.
				AppLogger.logError(exception);
			}
		} else {
			dialogHelper.showSettingsPrompt(requireActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
		}
	}

	/**
	 * onStart shows the progress dialog and onFinish hides it, so it spans the request on both
	 * success and failure.
	 */
	private class TextureResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			showProgress(true);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			showProgress(false);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// The charset name comes from a string resource.
				responseJson = new String(responseBody, getString(R.string.lbl_utf8));
				// An empty body skips parsing, but the display step below still runs on the
				// existing categories.
				if(responseJson.length() > 0) {
					AppLogger.logDebug(logTag, "TextureCategoryResponseHandler response:" + responseJson);
					if (responseJson != null && responseJson.length() > 0) {
						listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {}.getType();
						parsedCategories = new Gson().fromJson(responseJson, listType);
						// Caches the raw JSON under the key loadCachedCategories reads, and only
						// when it parsed to at least one category.
						if (parsedCategories != null && !parsedCategories.isEmpty()) {
							categories.clear();
							categories.addAll(parsedCategories);
							// save preference
							AppUtils.putString(requireActivity(), "meta_data_texture_category", responseJson);
						}
					}

				}
				categoryAdapter.setCategories(categories);
				// One category hides the row, e.g. 1 gives GONE and 2 gives VISIBLE; the first is
				// then shown at position 0, which adds the asset entry. Zero categories leaves the
				// screen.
				if (categories.size() != 0) {
					if (categories.size() == 1) {
						categoryList.setVisibility(View.GONE);
					} else {
						categoryList.setVisibility(View.VISIBLE);
					}
					loadCategory(0, categories.get(0));
				} else {
					requireActivity().onBackPressed();
				}
			} catch (Exception exception) {
				// Parse errors and view access after detachment are caught here and logged.
				AppLogger.logError(exception);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			try {
				// No retry is made; onFinish hides the dialog again.
				AppLogger.logDebug(logTag, "error:" + error.getMessage());
				showProgress(false);
			} catch (Exception exception) {
				AppLogger.logError(exception);
			}
		}
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception exception) {
			AppLogger.logError(exception);
		}
	}

	/**
	 * The category comes from the clicked view's tag, and the adapter position is passed on so
	 * that clicking the first category adds the asset entry again.
	 */
	private void onCategoryClick(int position, View view) {
		DirectoryCategoryData category = (DirectoryCategoryData) view.getTag();
		if (category != null) {
			loadCategory(position, category);
		}
	}

	/**
	 * The view tag holds the URL or asset path; each of the two host types gets it through its own
	 * method, and any other host ignores the click.
	 */
	private void onTextureClick(int position, View view) {
		String imagePath = (String) view.getTag();
		if(imagePath != null && imagePath.length() != 0) {
			if(this.requireActivity() instanceof PhotoEditorActivity) {
				((PhotoEditorActivity)requireActivity()).onTexturePicked(imagePath);
				requireActivity().onBackPressed();
			} else if(this.requireActivity() instanceof PhotoFrameActivity) {
				((PhotoFrameActivity)requireActivity()).onTextureSelected(imagePath);
				requireActivity().onBackPressed();
			}
		}
	}

	/**
	 * A non-empty cached string is shown without a request, so once cached the list is not
	 * downloaded again from here; only a missing or empty entry calls fetchCategories.
	 */
	private void loadCachedCategories() {
		responseJson = AppUtils.getPreference(requireActivity(), "meta_data_texture_category", "");
		if(responseJson != null && responseJson.length() > 0) {
			listType = new TypeToken<ArrayList<DirectoryCategoryData>>() {}.getType();
			parsedCategories = new Gson().fromJson(responseJson, listType);
			// Cached JSON that parses to an empty list leaves categories empty, so the fragment
			// goes back.
			if (parsedCategories != null && !parsedCategories.isEmpty()) {
				categories.clear();
				categories.addAll(parsedCategories);
			}

			categoryAdapter.setCategories(categories);
			if (categories.size() != 0) {
				if (categories.size() == 1) {
					categoryList.setVisibility(View.GONE);
				} else {
					categoryList.setVisibility(View.VISIBLE);
				}
				loadCategory(0, categories.get(0));
			} else {
				requireActivity().onBackPressed();
			}
		} else {
			this.fetchCategories();
		}
	}

	/**
	 * Concatenates with no separators added. With category_id "3", dir_path "tex/" and
	 * dir_common_path "img/", basePath is "img/tex/3", and a file "b.png" becomes getBaseUrl() +
	 * "img/tex/3b.png".
	 */
	private void loadCategory(int position, DirectoryCategoryData category) {
		imagePaths.clear();
		String basePath = category.category_id;
		if(category.dir_path != null && category.dir_path.length() != 0) {
			basePath = category.dir_path+category.category_id;
		}
		if(category.dir_common_path != null && category.dir_common_path.length() != 0) {
			basePath = category.dir_common_path+basePath;
		}
		// A null or empty file list adds no URLs.
		if(category.dirDataArrayList != null && !category.dirDataArrayList.isEmpty()) {
			for(int i = 0; i < category.dirDataArrayList.size(); i++) {
				imagePaths.add(RequestHelper.getBaseUrl() + basePath + category.dirDataArrayList.get(i));
			}
		}
		// the first category also lists the bundled border asset at the top
		if(position == 0) {
			// Inserted at index 0 after the URLs, so 3 files give 4 entries with the asset first;
			// a first category with no files still has one entry and the empty view stays hidden.
			imagePaths.add(0, "assets://border_00.png");
		}
		updateEmptyState();
	}

	/**
	 * The dialog cannot be cancelled by the user, so it stays until the request finishes; hiding
	 * cancels and hides it but keeps it for reuse.
	 */
	private void showProgress(boolean show) {
		try {
			if (show) {
				if (progressDialog == null) {
					progressDialog = new Dialog(requireActivity());
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(R.layout.custom_dialog_progress);
					progressDialog.setCancelable(false);
					Window window = progressDialog.getWindow();
					if (window != null) {
						// A transparent window background lets only the custom layout show.
						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						TextView textView = window.findViewById(R.id.txt_message);
						textView.setText(getString(R.string.loading));
						ProgressBar progressView = window.findViewById(R.id.custom_progress);
						progressView.setIndeterminateDrawable(new ProgressDrawable());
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells either supported host that a fragment is open; other hosts are not notified.
		if(requireActivity() instanceof PhotoEditorActivity) {
			((PhotoEditorActivity)requireActivity()).setFragmentOpened(true);
		} else if(requireActivity() instanceof PhotoFrameActivity) {
			((PhotoFrameActivity) requireActivity()).setFragmentOpened(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View rootView = layoutInflater.inflate(R.layout.fragment_texture, viewGroup, false);
		// Runs before the grid adapter is built because the adapter takes imageLoader; on failure
		// the adapter receives null.
		this.initImageLoader();
		emptyView = rootView.findViewById(R.id.imgNoMedia);
		emptyView.setVisibility(View.GONE);
		categoryList = rootView.findViewById(R.id.list_directory_category);
		categoryList.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
		categoryList.setItemAnimator(new DefaultItemAnimator());
		categoryAdapter = new DirectoryCategoryAdapter(requireActivity());
		categoryList.setAdapter(categoryAdapter);
		categoryList.setHasFixedSize(true);
		categoryAdapter.setOnItemClickListener((int position, View view)->{
			onCategoryClick(position, view);
		});
		textureList = rootView.findViewById(R.id.list_texture);
		// Two columns of textures.
		textureList.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
		textureAdapter = new TextureAdapter(imageLoader);
		textureList.setAdapter(textureAdapter);
		textureList.setHasFixedSize(true);
		textureList.setItemAnimator(new DefaultItemAnimator());

		textureAdapter.setOnItemClickListener((int position, View view)->{
			onTextureClick(position, view);
		});
		// Must run last: it calls both adapters, directly and through loadCategory, so both must
		// already be set up.
		loadCachedCategories();
		return rootView;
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
			// Drops parse results and list contents and detaches both adapters. Errors are
			// printed, and super.onDestroyView still runs.
			responseJson = null;
			listType = null;
			parsedCategories= null;
			imagePaths.clear();
			this.textureAdapter.clearItems();
			this.textureList.removeAllViewsInLayout();
			this.textureList.setAdapter(null);
			categories.clear();
			this.categoryAdapter.clearCategories();
			this.categoryList.removeAllViewsInLayout();
			this.categoryList.setAdapter(null);
		} catch(Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	public static String fragmentName() {
		return "TextureFragment";
	}

}
