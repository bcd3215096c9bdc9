/*
 * Frame picker that hosts a category fragment and a frame list fragment, and returns the chosen
 * frame's path. onCreate clears any restored fragments and shows the category list;
 * showFrameCategory replaces it with the list for one category position, and selectFrame sets the
 * result through returnFramePath and finishes. Every screen, the first one included, is pushed
 * onto the back stack.
 */
package com.belrano.photofames;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AdHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.frame.FrameCategoryFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.frame.FrameListFragment;

public class FrameActivity extends LocalBaseActivity {

    /**
     * Returns the chosen path under "frame_path" with RESULT_OK and closes the picker.
     */
    private void returnFramePath(String framePath) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("frame_path", framePath);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void showFragment(Fragment fragment, String tag) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_in_left_rev,
                R.anim.slide_out_right_rev);
        // Adding to the back stack under the fragment's tag lets back return to the previous
        // screen with the reverse animations.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Even the first fragment is on the back stack, so the first call only pops it; when that
     * leaves the stack empty, the second call closes the activity instead of leaving an empty
     * container on screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        setActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.button_photo_frame);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Drop the screens and back stack entries left from the saved state
        if (savedInstanceState != null) {
            getSupportFragmentManager().executePendingTransactions();
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        showFragment(new FrameCategoryFragment(), FrameCategoryFragment.getFragmentName());
        loadBannerOrHide();
        checkProcessAd(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow behaves like back, so it also steps through the fragment back stack.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The path is returned only when processDirectAd runs the callback.
     */
    public void selectFrame(final String framePath) {
        processDirectAd(() -> returnFramePath(framePath), 2);
    }

    /**
     * The category position reaches FrameListFragment as the "frame_category_position" argument.
     */
    public void showFrameCategory(int categoryPosition) {
        AdHelper.updateAdCounter(getActivity());
        checkProcessAd(false);
        final FrameListFragment fragment = new FrameListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("frame_category_position", categoryPosition);
        fragment.setArguments(bundle);
        showFragment(fragment, FrameListFragment.getFragmentName());
    }
}
