package com.belrano.photofames;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.albumlist.AlbumListFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;

import java.io.File;

/**
 * The album of saved pictures ("My Work"): hosts AlbumListFragment, shares a picture or opens it
 * in ShareActivity, and reloads the list when ShareActivity deleted it.
 */
public class AlbumActivity extends LocalBaseActivity {

    private static final int REQ_SHARE = 504;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.button_my_work);
        }
        if (savedInstanceState == null) {
            showAlbum();
        }
        loadBannerOrHide();
        checkProcessAd(true);
    }

    private void showAlbum() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new AlbumListFragment(), AlbumListFragment.getFragmentTag()).commit();
    }

    /**
     * Offline, only the connection prompt is shown, as in ShareActivity.shareImageTo.
     */
    public void shareImage(String path, String packageName) {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }
        processDirectAd(() -> doShareImage(path, packageName), 0);
    }

    /**
     * "set_wallpaper" opens the set-as handlers; "" sends to any app, another name to that app.
     * The caption is copied for all but WhatsApp, which gets it in the text.
     */
    private void doShareImage(String path, String packageName) {
        try {
            File file = new File(path);
            String type = "image/" + path.substring(path.lastIndexOf(".") + 1);
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(getActivity(), getPackageName() + ".provider", file) : Uri.fromFile(file);
            Intent intent;
            if (packageName.equalsIgnoreCase("set_wallpaper")) {
                intent = new Intent(Intent.ACTION_ATTACH_DATA).addCategory(Intent.CATEGORY_DEFAULT)
                        .setDataAndType(uri, type).putExtra("mimeType", type);
            } else {
                String caption = CategoryUtils.getShareCaption(getActivity());
                if (!packageName.equalsIgnoreCase("com.whatsapp")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), caption));
                    dialogHelper.showToast(getActivity(), getString(R.string.msg_caption_copied));
                }
                intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_TEXT, caption).putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                if (packageName.length() != 0) {
                    intent.setPackage(packageName);
                }
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));
        } catch (Exception e) {
            AppLogger.error(e);
            dialogHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    public void openImage(String path) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("image_uri", path);
        startActivityForResult(intent, REQ_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SHARE && resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_delete", false)) {
            showAlbum();
        }
    }
}
