/*
 * Hosts one fragment container that walks a sub category screen, a list screen and a details
 * screen, each swap made by showFragment and pushed onto the back stack. onCreate reads the launch
 * extras, clears any fragments restored after recreation, and then shows either the details
 * fragment straight away (notification launch with data) or the sub category fragment. The public
 * methods openCategory, openStatusDetail, shareStatusWithSource, openKeyboardDelayed and
 * finishWithShayariDelayed move the flow forward or leave it. A shayari path can be picked here or
 * come back from CustomKeyboardActivity under request 888. Either way it is returned to the caller
 * as "shayari_path" with RESULT_OK. The edit and share menu items are shown only while the details
 * fragment is present.
 */
package com.belrano.photofames;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.shayari.ShayariDetailsFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.shayari.ShayariListFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.shayari.ShayariSubCategoryFragment;

/**
 * Activity class to show {@link ShayariDetailsFragment}
 * and handle category selection in {@link ShayariSubCategoryFragment} and sub category selected in {@link ShayariListFragment}.
 */
public class ShayariActivity extends LocalBaseActivity
{
    private final String logTag = getClass().getSimpleName();

    /**
     * Set in onCreate when the launch intent carries "notify_open". It decides both which fragment
     * is shown first and whether back opens SplashActivity instead of popping the fragment stack.
     */
    private boolean openedFromNotification = false;

    /**
     * Read from the "is_select" extra and passed on to every fragment bundle, so the whole flow
     * sees the same mode.
     */
    private boolean isSelectMode = false;

    /**
     * Kept from onCreateOptionsMenu so setShareMenuVisible can toggle items later. It stays null
     * until the menu has been created, which is why every use checks it first.
     */
    private Menu optionsMenu;

    private void openKeyboard()
    {
        // Request code 888 is the one onActivityResult matches to pick up the "shayari_path" the
        // keyboard returns.
        Intent resultIntent = new Intent(getActivity(), CustomKeyboardActivity.class);
        // The keyboard starts from the text the caller handed in under the keyboard's own name.
        resultIntent.putExtra("editor_text_arg", getIntent().getStringExtra("editor_text_arg"));
        startActivityForResult(resultIntent, 888);
    }

    private void finishWithShayari(String shayari_path)
    {
        // Uses the same "shayari_path" key as the keyboard result, so the caller gets one result
        // shape whichever way the text was chosen.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("shayari_path", shayari_path);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void shareShayari(String shareText, String processPackageName)
    {
        try
        {
            // The text is copied to the clipboard before any share is tried. A clipboard failure
            // is only logged and does not stop the share below.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.message), shareText);
            clipboard.setPrimaryClip(clip);
            dialogHelper.showToast(getActivity(), getString(R.string.msg_caption_copied));
        } catch (Exception e)
        {
            AppLogger.logException(e);
        }

        // A null or empty package gives a generic ACTION_SEND that the system resolves. Otherwise
        // the intent is pinned to that one app. In both cases a missing handler throws, which is
        // caught and shown as a "no app found" toast.
        if (processPackageName == null || processPackageName.length() == 0)
        {
            try
            {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e)
            {
                e.printStackTrace();
                dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));
            }
        } else
        {
            try
            {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With setPackage, only the named app can receive the intent, so if it is not
                // installed startActivity throws and the catch below runs.
                intent.setPackage(processPackageName);
                startActivity(intent);
            } catch (Exception e)
            {
                e.printStackTrace();
                dialogHelper.showToast(getActivity(), getString(R.string.no_app_found));
            }
        }
    }

    /**
     * Function to share the status caption with its source line, optionally to the given app package
     */
    public void shareStatusWithSource(String statusCaption, String packageName)
    {
        try
        {
            // Without a network, a settings prompt is shown in place of the share, and nothing is
            // copied or sent.
            if (!AppUtils.isNetworkAvailable(getActivity()))
            {
                dialogHelper.showSettingsPrompt(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            } else
            {
                // Example: caption "Hello" with sender name S gives "Hello\n From : S", which
                // becomes both the clipboard text and EXTRA_TEXT.
                String fileTitle = statusCaption + "\n From : " + CategoryUtils.getSenderName(getActivity());
                // The share is handed to processDirectAd as a callback with 0 instead of being
                // called directly.
                processDirectAd(() -> shareShayari(fileTitle, packageName), 0);
            }
        } catch (Exception e)
        {
            AppLogger.logException(e);
        }
    }

    /**
     * Function to show given fragment
     */
    public void showFragment(Fragment mFragment, String tag_current)
    {
        // Every call, including the first one from onCreate, adds a back stack entry named by the
        // tag. An exception such as committing after the state is saved is printed, and the
        // current screen stays.
        try
        {
            // Begin the transaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Set animation
            ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            // Replace the contents of the container with the new fragment
            ft.addToBackStack(tag_current);
            // Replacing under the tag lets the menu handlers find the details screen with
            // findFragmentByTag(ShayariDetailsFragment.getFragmentTag()).
            ft.replace(R.id.fragment_container, mFragment, tag_current);
            ft.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 888)
        {
            // Runs on every return from the keyboard, including a cancelled one, before the result
            // is checked.
            checkProcessAd(false);
            // Make sure the request was successful
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("shayari_path"))
            {
                String shayari_path = data.getStringExtra("shayari_path");
                if (shayari_path != null && shayari_path.length() != 0)
                {
                    try
                    {
                        AppLogger.logDebug(logTag, "shayari_path:" + shayari_path);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("shayari_path", shayari_path);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception e)
                    {
                        AppLogger.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // On a notification launch, back starts SplashActivity with CLEAR_TOP and SINGLE_TOP and
        // finishes this activity; no fragment is popped.
        if (openedFromNotification)
        {
            Intent launchIntent = new Intent(getActivity(), SplashActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(launchIntent, 9824);
            finish();
        } else
        {
            // Passing true hides the edit and share items before the pop.
            setShareMenuVisible(true);
            super.onBackPressed();
            // When getSupportFragmentManager().getBackStackEntryCount() returns 0 after the first call, super.onBackPressed() is called a
            // second time.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            {
                // Because showFragment puts even the first fragment on the back stack, popping it
                // leaves an empty container. This second call then finishes the activity.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari);

        setActivity(this);

        // Set up the action bar title and home button if the action bar exists
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.button_status);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        String shayari_data = null;
        // shayari_data is used only when the activity was also opened from a notification (see the
        // branch below).
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("shayari_data"))
        {
            shayari_data = getIntent().getExtras().getString("shayari_data");
            AppLogger.logDebug(logTag, "Shayari Details::" + shayari_data);
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open"))
        {
            String notifyOpen = getIntent().getExtras().getString("notify_open");
            AppLogger.logDebug(logTag, "notify_open::" + notifyOpen);
            openedFromNotification = true;
            onAdStatus("notify_open", "Image Details");
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_select"))
        {
            isSelectMode = getIntent().getExtras().getBoolean("is_select", false);
        }

        AppLogger.logDebug(logTag, "is_from_notification::" + openedFromNotification);

        // executePendingTransactions applies the restored transactions before the lookup. Popping
        // everything inclusively then clears the old screens, so the fragment shown below is not
        // stacked over a restored copy.
        if (savedInstanceState != null)
        {
            getSupportFragmentManager().executePendingTransactions();
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (existingFragment != null)
            {
                // remove the restored screens and their back stack entries, as new fragment will be shown
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        // Example: notify_open present but shayari_data empty still starts at the sub category
        // screen. Both conditions are needed to jump straight to details.
        if (openedFromNotification && shayari_data != null && shayari_data.length() != 0)
        {
            // load details fragment
            Fragment fragment = new ShayariDetailsFragment();
            // pass intent details to fragment
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_select", isSelectMode);
            bundle.putString("shayari_data", shayari_data);
            fragment.setArguments(bundle);
            showFragment(fragment, ShayariDetailsFragment.getFragmentTag());
        } else
        {
            // load sub category fragment
            Fragment fragment = new ShayariSubCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_select", isSelectMode);
            fragment.setArguments(bundle);
            showFragment(fragment, ShayariSubCategoryFragment.getFragmentName());
        }

        loadBannerOrHide();

        checkProcessAd(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shayari_details, menu);
        optionsMenu = menu;
        // Items are visible only when a fragment with the details tag is found; otherwise they are
        // hidden.
        setShareMenuVisible(getSupportFragmentManager().findFragmentByTag(ShayariDetailsFragment.getFragmentTag()) == null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow goes through onBackPressed, so it follows the same notification and back
        // stack rules.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        } else if (item.getItemId() == R.id.img_edit_image)
        {
            // Edit and share delegate to the details fragment. If none is present, the tap is
            // still consumed and nothing happens.
            ShayariDetailsFragment fragment = (ShayariDetailsFragment) getSupportFragmentManager().findFragmentByTag(ShayariDetailsFragment.getFragmentTag());
            if (fragment != null)
            {
                fragment.editCaption();
            }
            return true;
        } else if (item.getItemId() == R.id.img_share)
        {
            ShayariDetailsFragment fragment = (ShayariDetailsFragment) getSupportFragmentManager().findFragmentByTag(ShayariDetailsFragment.getFragmentTag());
            if (fragment != null)
            {
                fragment.shareAny();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true hides both items and false shows them. Before the options menu exists, the call does
     * nothing.
     */
    public void setShareMenuVisible(boolean subcatShown)
    {
        if (subcatShown)
        {
            if (optionsMenu != null)
            {
                optionsMenu.findItem(R.id.img_edit_image).setVisible(false);
                optionsMenu.findItem(R.id.img_share).setVisible(false);
            }
        } else
        {
            if (optionsMenu != null)
            {
                optionsMenu.findItem(R.id.img_edit_image).setVisible(true);
                optionsMenu.findItem(R.id.img_share).setVisible(true);
            }
        }
    }

    public void openKeyboardDelayed()
    {
        // Opening the keyboard goes through processDirectAd with 2, not a direct call.
        processDirectAd(this::openKeyboard, 2);
    }

    public void finishWithShayariDelayed(String shayari)
    {
        processDirectAd(() -> finishWithShayari(shayari), 2);
    }

    //open status details
    public void openStatusDetail(int position)
    {
        // show interstitial ad between screens
        AdHelper.updateAdCounter(getActivity());
        // Each forward step updates the ad counter and calls checkProcessAd(false) before the
        // fragment swap.
        checkProcessAd(false);

        // create fragment for detail view
        Fragment fragment = new ShayariDetailsFragment();
        // pass int extra for status position
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_select", isSelectMode);
        // Opened from the list, the details fragment gets a position. Opened from a notification
        // it gets "shayari_data" instead.
        bundle.putInt("status_position", position);
        fragment.setArguments(bundle);
        showFragment(fragment, ShayariDetailsFragment.getFragmentTag());
    }

    //open category
    public void openCategory(String category_id)
    {
        // show interstitial ad between screens
        AdHelper.updateAdCounter(getActivity());
        checkProcessAd(false);

        AppLogger.logDebug(logTag, "category_id:" + category_id);

        // create fragment for list view
        Fragment fragment = new ShayariListFragment();
        // pass string extra for category id
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_select", isSelectMode);
        // isSelectMode is copied into every fragment bundle so each screen sees the mode read at
        // launch.
        bundle.putString("category_id", category_id);
        fragment.setArguments(bundle);
        showFragment(fragment, ShayariListFragment.getFragmentName());
    }
}
