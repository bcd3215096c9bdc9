/*
 * Shows a two-column grid of idea categories, filled from a JSON string cached in preferences when
 * one is stored, and otherwise fetched over HTTP when a network is available. onCreateView builds
 * the list and adapter first. loadCachedOrFetch then either parses the cache or calls
 * loadCategories. That request's handler shows a progress dialog, parses the reply with Gson,
 * refills categoryList, stores the raw text as the new cache and hands the list to the adapter. A
 * tapped cell's tag carries its category, whose id goes to the hosting IdeasActivity.
 * onDestroyView cancels any request and clears the shared fields.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.ideas;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.objects.IdeasCategoryData;
import com.belrano.photofames.IdeasActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.adapters.IdeasCategoryAdapter;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.drawable.ProgressDrawable;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IdeasSubCategoryFragment extends Fragment {

	// /////////////////////////////////////////////
	// var
	// /////////////////////////////////////////////
	private final String logTag = getClass().getSimpleName();
	private final DialogHelper alertHelper = new DialogHelper();
	/**
	 * The one list handed to the adapter. The cache path and the network path both clear and
	 * refill it, but only when a parse yields at least one item.
	 */
	private final ArrayList<IdeasCategoryData> categoryList = new ArrayList<>();
	private Dialog progressDialog;
	private AsyncHttpClient client;
	private RecyclerView recyclerView;
	private IdeasCategoryAdapter adapter;
	private ArrayList<IdeasCategoryData> categories;
	private String responseText;
	private Type responseType;
	private ImageLoader imageLoader;

	// /////////////////////////////////////////////
	// inner=================================
	// /////////////////////////////////////////////
	private class IdeasCategoryResponceHandler extends AsyncHttpResponseHandler {

		/**
		 * Only logs and hides the dialog, so the grid keeps whatever it already shows.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  byte[] responseBody, Throwable error) {
			try {
				AppLogger.log(logTag, "error:" + error.getMessage());
				showProgress(false);
			} catch (Exception e) {
				AppLogger.logException(e);
			}

		}

		/**
		 * Runs after success or failure, so the dialog is hidden even when onSuccess catches an
		 * exception.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			showProgress(false);

		}

		@Override
		public void onStart() {
			super.onStart();
			showProgress(true);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  byte[] responseBody) {
			try {
				// Decodes the body with the charset named by a string resource. An unsupported
				// name throws here and is caught below.
				responseText = new String(responseBody, getString(R.string.lbl_utf8));
				if (responseText.length() > 0) {
					AppLogger.log(logTag, "IdeasCategoryResponceHandler response:"
							+ responseText);

					// process category response
					if (responseText != null && responseText.length() > 0) {
						responseType = new TypeToken<ArrayList<IdeasCategoryData>>() {
						}.getType();
						categories = new Gson().fromJson(responseText,
								responseType);

						// A null or empty parse keeps the previous items and leaves the stored
						// cache unchanged. setItems below still runs with the old list.
						if (categories != null && !categories.isEmpty()) {
							categoryList.clear();

							categoryList.addAll(categories);
							// cache the response for later launches
							AppUtils.putString(requireActivity(),
									"meta_data_ideas_category",
									responseText);

						}
					}

					adapter.setItems(categoryList);
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			}
		}

	}

	// /////////////////////////////////////////////
	// override============================
	// /////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_ideas_sub_category, container, false);

		initImageLoader();

		// RecyclerView
		recyclerView = rootView.findViewById(R.id.list_ideas_category);
		recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new IdeasCategoryAdapter(requireActivity(), imageLoader);
		recyclerView.setAdapter(adapter);

		// The tapped view is passed along because onCategoryClicked reads the category from its
		// tag rather than from the position.
		adapter.setOnItemClickListener((position, v) -> onCategoryClicked(position, v));

		// This must come after the adapter is created, because both branches call adapter.setItems.
		loadCachedOrFetch();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Exceptions are only printed, so super.onDestroyView() always runs even if teardown fails partway.
		try {
			// A request still running is cancelled and its dialog closed with the view.
			if (client != null) {
				client.cancelRequests(requireActivity(), true);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			responseText = null;
			responseType = null;
			categories = null;
			categoryList.clear();
			// adapter and recyclerView are set in onCreateView. If that never reached them, the
			// exception here is only printed and the fields cleared above stay cleared.
			adapter.clearItems();
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	// /////////////////////////////////////////////
	// custom============================
	// /////////////////////////////////////////////
	public static String getName() {
		return "IdeasSubCategoryFragment";
	}

	private void loadCachedOrFetch() {

		// The empty default means no cache, which sends the fragment to the network.
		responseText = AppUtils.getPreference(requireActivity(),
				"meta_data_ideas_category", "");

		if (responseText != null && responseText.length() > 0) {
			responseType = new TypeToken<ArrayList<IdeasCategoryData>>() {
			}.getType();

			categories = new Gson().fromJson(responseText,
					responseType);
			if (categories != null && !categories.isEmpty()) {
				categoryList.clear();
				categoryList.addAll(categories);
			}
			// A cache that parses to nothing still calls setItems and does not fall back to
			// fetching.
			adapter.setItems(categoryList);
		} else {
			loadCategories();
		}

	}

	private void loadCategories() {

		// Without a network no request is made and a settings prompt is shown instead, leaving the
		// grid empty.
		if (AppUtils.isNetworkAvailable(requireActivity())) {
			try {
				if (client != null) {
					// Cancelling before replacing the client stops an earlier request's handler
					// from also refilling the list.
					client.cancelRequests(requireActivity(), true);
				}

				// The two arguments are the HTTP and HTTPS ports the client uses.
				client = new AsyncHttpClient(80, 443);
				AppUtils.configureClient(requireActivity(), client);
				// The reply is parsed in onSuccess as a JSON array of IdeasCategoryData.
				String url = RequestHelper.getFeaturedUrl();

				client.get(requireActivity(), url,
						new IdeasCategoryResponceHandler());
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

	private void onCategoryClicked(int position, View v) {
		// The category comes from the view's tag, not from position. A null tag, or a host other
		// than IdeasActivity, makes the click do nothing.
		IdeasCategoryData ideasCategoryData = (IdeasCategoryData) v.getTag();
		if (ideasCategoryData != null) {
			if (requireActivity() instanceof IdeasActivity) {
				IdeasActivity activity = (IdeasActivity) requireActivity();
				AppLogger.log(logTag, "ideasCategoryData.id:"
						+ ideasCategoryData.category_id);

				activity.openCategory(ideasCategoryData.category_id);
			}
		}
	}

	private void showProgress(boolean show) {
		try {
			if (show) {
				// The dialog is built once and reused, so later calls only show it again when it
				// is not already showing.
				if (progressDialog == null) {
					progressDialog = new Dialog(requireActivity());
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(
							R.layout.custom_dialog_progress);
					progressDialog.setCancelable(false);
					Window progressWin = progressDialog.getWindow();

					if (progressWin != null) {
						progressWin.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));

						TextView textMessage = progressWin.findViewById(R.id.txt_message);
						textMessage.setText(getString(R.string.loading));
						ProgressBar progressBar = progressWin.findViewById(R.id.custom_progress);
						progressBar.setIndeterminateDrawable(new ProgressDrawable());
					}

				}

				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				// The dialog object is kept rather than nulled, so the next request's onStart
				// reuses it.
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog.hide();
				}
			}
		} catch (Exception e) {
			try {
				AppLogger.logException(e);
			}catch (Exception ex){
				AppLogger.logException(ex);
			}
		}
	}
}
