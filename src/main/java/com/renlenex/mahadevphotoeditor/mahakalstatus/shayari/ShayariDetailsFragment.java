/*
 * Shows one shayari at a time as HTML-rendered text, with buttons to step through a list, copy the
 * text, share it and mark it as a favourite. onCreate reads a single item and a position from the
 * arguments. onCreateView connects every button to one shared click listener, loads the list from
 * the application object only when no item was passed, and then calls showCurrentShayari. That
 * method selects the item at position and refreshes the text and the favourite button. Favourite
 * state is read from and written to a DatabaseHelper that is created with each view.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.shayari;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.objects.ShayariData;
import com.belrano.photofames.MyApplication;
import com.belrano.photofames.ShayariActivity;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ShayariDetailsFragment extends Fragment {
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Copied from the application object. It stays empty when an item came through the arguments,
     * so showCurrentShayari then keeps that item whatever position holds.
     */
    private final ArrayList<ShayariData> shayariList = new ArrayList<>();
    private TextView shayariText;
    private TextView favouriteButton;


    private DatabaseHelper favouritesManager;

    /**
     * Index into shayariList, read from the "status_position" argument and 0 when that argument is
     * absent.
     */
    private int position;
    /**
     * The item being shown. It is set from the JSON argument or from the list, and it stays null
     * until one of them provides an item.
     */
    private ShayariData currentShayari;


    public static String getFragmentTag() {
        return "ShayariDetailsFragment";
    }

    /**
     * With five items and position 2, item 2 is shown. With three items and position 7, the
     * earlier item stays and only its text and button are redrawn.
     */
    private void showCurrentShayari() {
        AppLogger.debug(logTag, "shayariData.size():" + shayariList.size());
        AppLogger.debug(logTag, "status_position:" + position);
        // When position lies outside the loaded list, currentShayari keeps its earlier value.
        if (shayariList.size() > position) {
            currentShayari = shayariList.get(position);
        }
        updateShayariText();
        updateFavouriteButton();
    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While no item is shown, every button does nothing, including copy and share.
            if (currentShayari == null) return;
            final int id = view.getId();
            // The right arrow steps back in the list, the left arrow steps forward.
            if (id == R.id.img_right_arrow) {
                // Position never drops below 0. At position 0 the tap changes nothing.
                if (position > 0) {
                    position--;
                    showCurrentShayari();
                }
            } else if (id == R.id.img_left_arrow) {
                // The upper bound is the last index: with 4 items, position 3 stops here.
                if (shayariList.size() != 0 && position < shayariList.size() - 1) {
                    position++;
                    showCurrentShayari();
                }
            } else if (id == R.id.img_copy_to_clipboard) {
                // Any exception from the clipboard service or the toast is logged instead of
                // escaping the click handler.
                try {
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the displayed text, which is the HTML title rendered as plain text
                    // rather than its raw markup.
                    ClipData clip = ClipData.newPlainText(getString(R.string.message), shayariText.getText().toString());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }

                    Toast.makeText(requireActivity(), getString(R.string.msg_caption_copied), Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                    AppLogger.logException(ex);
                }
            } else if (id == R.id.img_share_whatup) {
                // Sharing only works when the host is a ShayariActivity. On any other host the tap
                // does nothing.
                if (requireActivity() instanceof ShayariActivity)
                    ((ShayariActivity) requireActivity()).shareStatusWithSource(shayariText.getText().toString(), "com.whatsapp");
            } else if (id == R.id.img_favourite) {
                // The toggle follows the database state, not the is_favourite field. The field,
                // the stored row and the button are all changed together so they stay consistent.
                if (favouritesManager.isFavourite(currentShayari)) {
                    currentShayari.is_favourite = false;
                    favouritesManager.removeFavourite(currentShayari);
                    favouriteButton.setText(R.string.button_favourite);
                    favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_border_white_24, 0, 0);

                } else {
                    currentShayari.is_favourite = true;
                    favouritesManager.addFavourite(currentShayari);
                    favouriteButton.setText(R.string.button_un_favourite);
                    favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_white_24, 0, 0);
                }
            }
        }
    };

    private void loadShayaris(Context context) {
        try {
            // If the cast fails, the exception is logged before clear runs, so the list keeps its
            // earlier contents.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            shayariList.clear();
            shayariList.addAll(myApplication.getShayariList());
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    private void updateFavouriteButton() {

        // A null item shows the "favourite" state, the same as an item that is not stored.
        if (currentShayari != null &&
                favouritesManager.isFavourite(currentShayari)) {
            favouriteButton.setText(R.string.button_un_favourite);
            favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_white_24, 0, 0);
        } else {
            favouriteButton.setText(R.string.button_favourite);
            favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_border_white_24, 0, 0);
        }
    }

    private void updateShayariText() {
        if (currentShayari != null) {
            // API 24 and newer use the flagged overload. Older versions fall back to the
            // one-argument form, which Android deprecated later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                shayariText.setText(Html.fromHtml(currentShayari.title, Html.FROM_HTML_MODE_LEGACY));

            else shayariText.setText(Html.fromHtml(currentShayari.title));
        }
    }

    /**
     * Hands the shown text to the host's finishWithShayariDelayed. On any other host it does
     * nothing.
     */
    public void editCaption() {
        if (requireActivity() instanceof ShayariActivity)
            ((ShayariActivity) requireActivity()).finishWithShayariDelayed(shayariText.getText().toString());
    }

    /**
     * Passes an empty package string, unlike the WhatsApp button, which names a package.
     */
    public void shareAny() {
        if (requireActivity() instanceof ShayariActivity) {
            ((ShayariActivity) requireActivity()).shareStatusWithSource(shayariText.getText().toString(), "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the host's share menu whenever this fragment is created.
        if (requireActivity() instanceof ShayariActivity)
            ((ShayariActivity) requireActivity()).setShareMenuVisible(false);

        if (getArguments() != null && getArguments().containsKey("shayari_data")) {
            String shayari = getArguments().getString("shayari_data");
            // Gson turns the JSON argument into a ShayariData. A non-null result stops
            // onCreateView from loading the list.
            currentShayari = new Gson().fromJson(shayari, ShayariData.class);
        }
        if (getArguments() != null && getArguments().containsKey("status_position")) {
            position = getArguments().getInt("status_position", 0);
            AppLogger.debug(logTag, "status_position::" + position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shayari_details, container, false);

        // Must be created before showCurrentShayari runs, because updateFavouriteButton queries it
        // on the first display.
        favouritesManager = new DatabaseHelper(requireActivity());

        shayariText = view.findViewById(R.id.txt_shayari);
        shayariText.setTypeface(AppUtils.getTypeface(requireActivity()));
        TextView shareButton = view.findViewById(R.id.img_share_whatup);
        shareButton.setOnClickListener(clickListener);
        TextView copyButton = view.findViewById(R.id.img_copy_to_clipboard);
        copyButton.setOnClickListener(clickListener);
        favouriteButton = view.findViewById(R.id.img_favourite);
        favouriteButton.setOnClickListener(clickListener);
        final TextView previousButton = view.findViewById(R.id.img_right_arrow);
        previousButton.setOnClickListener(clickListener);
        final TextView nextButton = view.findViewById(R.id.img_left_arrow);
        nextButton.setOnClickListener(clickListener);

        // The list must be loaded before showing, so that position can select its item. An item
        // from a push is shown alone: the list the app still holds belongs to an earlier screen.
        if (currentShayari == null) {
            loadShayaris(requireActivity());
        }
        showCurrentShayari();
        return view;
    }

}
