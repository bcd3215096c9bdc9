/*
 * Hosts the idea-browsing screens as fragments in one container and carries out the actions those
 * fragments ask for. All navigation goes through showFragment, which replaces the container and
 * pushes a back-stack entry, so even the first screen is on the back stack. openCategory and
 * openPictureDetails bump the ad counter before opening the list or detail screen, while
 * shareImage and finishWithImage run their work from processDirectAd's callback. The edit and
 * share menu items are forwarded to the detail fragment found by its tag. A launch marked by
 * "notify_open" opens the detail screen directly and sends Back to SplashActivity.
 */
package com.belrano.photofames;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.ideas.IdeasDetailFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.ideas.IdeasListFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.ideas.IdeasSubCategoryFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;

import java.io.File;
import java.util.ArrayList;

public class IdeasActivity extends LocalBaseActivity {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Kept from onCreateOptionsMenu so setShareMenuVisible can change the items later; it is null
     * until the menu is first created.
     */
    private Menu optionsMenu;
    /**
     * Set in onCreate when the launch intent has "notify_open". It picks the first fragment and
     * makes Back open SplashActivity instead of popping fragments.
     */
    boolean fromNotification = false;

    /**
     * Hands the chosen image back to whoever started this activity: the same path goes under both
     * "image_path" and "crop_path" with RESULT_OK, then the activity closes.
     */
    private void returnImagePath(final String imagePath) {

        Intent intent = new Intent();
        intent.putExtra("image_path", imagePath);
        intent.putExtra("crop_path", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * share image to given app, If package name is empty then showing provider screen
     *
     * @param picUri  image file path
     * @param package_name android package name of app, or "set_wallpaper"
     */
    private void doShareImage(final String picUri, final String package_name) {

        // Any exception that escapes the branches below ends here with the load-failure toast; for
        // example, a path with no "." makes substring(-1) throw. A path that is not an existing
        // regular file does nothing at all.
        try {

            File file = new File(picUri);
            if (file.isFile() && file.exists()) {
                // The extension is the text after the last ".": "/data/pic.jpg" gives ".jpg" and
                // then "jpg", so every MIME type below reads "image/jpg".
                String extension = picUri.substring(picUri.lastIndexOf(".")).replace(".", "");
                AppLogger.logDebug(logTag, "picUri extension : " + extension);

                String mineType = "image/" + picUri.substring(picUri.lastIndexOf(".")).replace(".", "");
                AppLogger.logDebug(logTag, "picUri mineType : " + mineType);


                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);

                }

                AppLogger.logDebug(logTag, "picUri : " + uri);


                // "set_wallpaper" is matched ignoring case and offers the image to any app that
                // accepts ATTACH_DATA. If none does, a plain VIEW intent is tried, and then a
                // toast is shown.
                if (package_name != null && package_name.length() != 0 && package_name.equalsIgnoreCase("set_wallpaper")) {
                    try {
                        Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaper.addCategory(Intent.CATEGORY_DEFAULT);
                        wallpaper.setDataAndType(uri, "image/" + extension);
                        wallpaper.putExtra("mimeType", "image/" + extension);
                        wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        wallpaper.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(wallpaper);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_VIEW);
                            share.setDataAndType(uri, "image/" + extension);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(share);
                        } catch (Exception ed) {

                            ed.printStackTrace();

                            dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));

                        }
                    }

                } else {
                    try {

                        // The caption is copied to the clipboard for any non-null package other
                        // than WhatsApp, including an empty string; a null package skips this. A
                        // clipboard failure is only logged, so the share still goes ahead.
                        if(package_name!=null&&!package_name.equalsIgnoreCase("com.whatsapp")){
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.app_name),
                                    CategoryUtils.getShareCaption(getActivity()));
                            clipboard.setPrimaryClip(clip);

                            dialogHelper.showToast(getActivity(), getString(R.string.msg_caption_copied));
                        }

                    } catch (Exception e) {
                        AppLogger.logError(e);

                    }


                    // Facebook packages get ACTION_SEND_MULTIPLE with a one-item list and no
                    // EXTRA_TEXT, so the caption reaches them only through the clipboard copy
                    // above.
                    if (package_name != null && package_name.length() != 0 && package_name.startsWith("com.facebook")) {

                        try {

                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            imageUris.add(uri);

                            Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                            share.setType("image/" + extension);

                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            share.setPackage(package_name);
                            startActivity(share);


                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));

                        }

                    } else if (package_name != null && package_name.length() != 0) {

                        // Any other named package gets a single-image ACTION_SEND with caption and
                        // subject, limited to that package by setPackage. If the package is not
                        // installed, startActivity throws and the toast appears.
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, CategoryUtils.getShareCaption(getActivity()));
                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            share.setType("image/" + extension);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            share.setPackage(package_name);

                            startActivity(share);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));
                        }

                    } else {

                        // With no package, ACTION_SEND has no target, so the system lets the user
                        // choose an app. If no app accepts it, a VIEW intent is tried before the
                        // toast.
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, CategoryUtils.getShareCaption(getActivity()));
                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            share.setType("image/" + extension);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(share);


                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_VIEW);
                                share.setDataAndType(uri, "image/" + extension);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivity(share);
                            } catch (Exception ed) {

                                ed.printStackTrace();

                                dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));

                            }

                        }

                    }

                }

            }


        } catch (Exception e) {
            AppLogger.logError( e);
            dialogHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));

        }


    }
    /**
     * Replaces whatever is in fragment_container and records the change on the back stack under
     * fragment_name, which is also the tag the menu code looks up. The four animations are, in
     * order, enter, exit, pop-enter and pop-exit. Errors such as a commit after state was saved
     * are printed, and the screen stays as it was.
     */
    public void showFragment(Fragment fragment, String fragment_name) {
        try {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fragmentTransaction
                    .addToBackStack(fragment_name);
            fragmentTransaction
                    .replace(R.id.fragment_container, fragment, fragment_name);
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Back after a notification launch starts SplashActivity with CLEAR_TOP and SINGLE_TOP and
     * closes this activity without touching the fragment stack.
     */
    @Override
    public void onBackPressed() {

        if(fromNotification){

            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 9824);
            finish();
        }else{
            // Edit and share are hidden before popping, whichever screen comes back.
            setShareMenuVisible(true);
            super.onBackPressed();
            // When getSupportFragmentManager().getBackStackEntryCount() reads zero after the first back step, a second back step runs in the
            // same press.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Because the first fragment was itself pushed to the back stack, an empty stack
                // means an empty container, so this second call closes the activity.
                super.onBackPressed();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas);

        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.button_my_ideas);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // data stays "" unless the intent carries "image_data"; that string goes unchanged to the
        // detail fragment on a notification launch.
        String data = "";

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_data")) {
            data = getIntent().getExtras().getString("image_data");
            AppLogger.logDebug(logTag, "Picture Details::" + data);
        }

        // Any "notify_open" extra marks a notification launch, whatever its value. The value is
        // only logged, and the ad status is reported before any fragment is shown.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open")) {
            String notify_open = getIntent().getExtras().getString("notify_open");
            AppLogger.logDebug(logTag, "notify_open::" + notify_open);
           fromNotification = true;
           onAdStatus("notify_open", "Picture Details");
        }
        // After recreation the fragment manager restores the old stack. Pending transactions run
        // first so the container lookup sees it, then the whole stack is popped so the
        // showFragment below starts from a single entry instead of stacking on top.
        if (savedInstanceState != null) {

            getSupportFragmentManager().executePendingTransactions();
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (f != null) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

       // On a notification launch the detail screen opens with "image_data"; otherwise the
       // subcategory screen becomes the first entry.
       if(fromNotification&&data!=null){
           Fragment fragment = new IdeasDetailFragment();
           Bundle bundle = new Bundle();
           bundle.putString("image_data", data);
           fragment.setArguments(bundle);

           showFragment(fragment, IdeasDetailFragment.getFragmentName());
       }else{
           showFragment(new IdeasSubCategoryFragment(), IdeasSubCategoryFragment.getName());
       }

        loadBannerOrHide();
        // Passes true here, while the navigation methods below pass false after bumping the ad
        // counter.
        checkProcessAd(true);

    }
    /**
     * The inflated menu is kept in optionsMenu. Edit and share are shown only when a fragment
     * tagged as the detail screen is present, and returning true displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ideas_details, menu);
        optionsMenu = menu;
        setShareMenuVisible(getSupportFragmentManager().findFragmentByTag(IdeasDetailFragment.getFragmentName()) == null);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow runs the same logic as Back, then still falls through to super, so it is
        // not reported as handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if (item.getItemId() == R.id.img_edit_image) {

            // Edit and share are consumed even when no detail fragment is found; in that case
            // nothing happens.
            IdeasDetailFragment detailFragment= (IdeasDetailFragment)getSupportFragmentManager().findFragmentByTag(IdeasDetailFragment.getFragmentName());
            if(detailFragment!=null){
                detailFragment.openImage();
            }

            return true;

        } else if (item.getItemId() == R.id.img_share) {

            IdeasDetailFragment detailFragment= (IdeasDetailFragment)getSupportFragmentManager().findFragmentByTag(IdeasDetailFragment.getFragmentName());
            if(detailFragment!=null){
                detailFragment.shareImage();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The flag means a non-detail screen is showing: true hides edit and share, false shows them.
     * Before the menu exists the call does nothing.
     */
    public void setShareMenuVisible(boolean subcatShown) {

        if (subcatShown) {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.img_edit_image).setVisible(false);
                optionsMenu.findItem(R.id.img_share).setVisible(false);
            }

        } else {
            if (optionsMenu != null) {

                optionsMenu.findItem(R.id.img_edit_image).setVisible(true);
                optionsMenu.findItem(R.id.img_share).setVisible(true);
            }

        }
    }
    public void finishWithImage(final String imagePath) {

        // The result is set and the activity finishes only when processDirectAd invokes this
        // callback.
        processDirectAd(() -> returnImagePath(imagePath),2);

    }
    /**
     * Each opening counts toward the ad counter before the ad check runs. The detail fragment is
     * then created with the tapped index under "image_position".
     */
    public void openPictureDetails(int index) {
        AdHelper.updateAdCounter(getActivity());
        checkProcessAd(false);

        // Open picture details fragment
        Fragment fragment = new IdeasDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image_position", index);
        fragment.setArguments(bundle);

        showFragment(fragment, IdeasDetailFragment.getFragmentName());
    }
    /**
     * Same ad steps as openPictureDetails, then the list fragment opens for category_id, tagged by
     * IdeasListFragment.fragmentTag().
     */
    public void openCategory(String category_id) {

        AdHelper.updateAdCounter(getActivity());
        checkProcessAd(false);
        AppLogger.logDebug(logTag, "category_id:" + category_id);
        Fragment fragment = new IdeasListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", category_id);
        fragment.setArguments(bundle);

        showFragment(fragment, IdeasListFragment.fragmentTag());
    }
    /**
     * Without a network, only the settings prompt appears and nothing is shared. Otherwise
     * doShareImage runs from processDirectAd's callback with the same path and package.
     */
    public void shareImage(final String imageUri,final String packageName) {
        if(!AppUtils.isNetworkAvailable(getActivity())){

            dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available),false);
        }else{

            processDirectAd(() ->doShareImage(imageUri,packageName),0);

        }

    }

}
