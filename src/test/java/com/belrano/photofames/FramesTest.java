/*
 * Drives the frame-picking screens under Robolectric. Most tests start from the home screen, tap
 * its frame button, build the frame activity from the intent the home screen recorded, and then
 * inspect the fragment in the container and its lists. The helpers depend on one another in a
 * fixed order: shown idles the main looper before reading the fragment, list lays a list out at a
 * fixed size so its rows exist as children, and openCategory taps a row of that laid-out list. The
 * prefix kept by setUp builds the expected frame addresses. setOnline(false) and the stored
 * preference cover the offline paths.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.openHome;
import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.setOnline;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.frame.FrameCategoryFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.frame.FrameListFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * The frames flow: the home menu's Photo Frame button, the category grid, a category's frames,
 * and the chosen frame going back to the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Prefix returned by startServer and set again before each test; each expected frame address
     * is this prefix plus a relative path such as frames/set1/1.png.
     */
    private String base;

    @Before
    public void setUp() {
        base = startServer();
    }

    /** Taps Photo Frame on the home menu and starts the screen it asks for. */
    private static FrameActivity openFrames(SplashActivity home) {
        // The click only records a start request, because Robolectric does not launch the next
        // screen. The intent is read back and the activity is built from it by hand.
        home.findViewById(R.id.img_photo_frame).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FrameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstants.REQ_FRAME, started.requestCode);
        // setup() runs create, start and resume, so the returned activity has already begun
        // showing its first fragment.
        return Robolectric.buildActivity(FrameActivity.class, started.intent).setup().get();
    }

    /**
     * Idles the main looper first so pending fragment transactions and posted callbacks run.
     * Without that, the container can still hold the fragment from before the last tap.
     */
    private static Fragment shown(FrameActivity frames) {
        shadowOf(Looper.getMainLooper()).idle();
        return frames.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A list in a test has no size until it is measured and laid out, and until then it holds no
     * child rows, so getChildAt would return null. The 480 by 2000 layout gives it rows to read.
     */
    private static RecyclerView list(FrameActivity frames, int id) {
        RecyclerView list = shown(frames).requireView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Position indexes laid-out children, so it only reaches rows that fit in the 2000-pixel
     * height. The method returns the same activity so a call to shown can follow it.
     */
    private static FrameActivity openCategory(FrameActivity frames, int position) {
        RecyclerView categories = list(frames, R.id.list_image_category);
        categories.getChildAt(position).findViewById(R.id.lay_frame_category).performClick();
        return frames;
    }

    @Test
    public void photoFrameShowsTheCategoriesFromTheServerThenTheStoredCopy() {
        FrameActivity frames = openFrames(openHome());
        assertTrue(shown(frames) instanceof FrameCategoryFragment);
        // The categories arrive after a server call, so the test waits until the adapter holds the
        // two the server lists. The second of them is Festive.
        waitFor(() -> list(frames, R.id.list_image_category).getAdapter().getItemCount() == 2);
        RecyclerView categories = list(frames, R.id.list_image_category);
        assertEquals("Festive", String.valueOf(((TextView) categories.getChildAt(1).findViewById(R.id.txt_frame_category)).getText()));
        // The reply is also stored under meta_data_frame_category, and the offline activity below
        // is expected to rebuild its list from that stored copy.
        assertTrue(prefs().getString("meta_data_frame_category", "").contains("Festive"));

        setOnline(false);
        // Built from a bare intent rather than through the home screen. With the device reported
        // offline, the count of 2 has to come from the stored preference.
        FrameActivity again = Robolectric.buildActivity(FrameActivity.class).setup().get();
        assertEquals(2, list(again, R.id.list_image_category).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryShowsOnePicturePerFrameFile() {
        FrameActivity frames = openFrames(openHome());
        waitFor(() -> list(frames, R.id.list_image_category).getAdapter().getItemCount() == 2);
        // Position 0 is the first category. Its frames live under frames/set1, and the server
        // lists three files there, so the frame list shows three pictures.
        openCategory(frames, 0);
        assertTrue(shown(frames) instanceof FrameListFragment);
        RecyclerView pictures = list(frames, R.id.list_frame);
        assertEquals(3, pictures.getAdapter().getItemCount());
        ImageView first = pictures.getChildAt(0).findViewById(R.id.img_frame);
        // The tag carries the full address, base plus the relative path. The bitmap loads later,
        // which is why the test then waits on the drawable.
        assertEquals(base + "frames/set1/1.png", first.getTag());
        waitFor(() -> first.getDrawable() != null);
    }

    @Test
    public void anIndexPastTheListGoesBackToTheCategories() {
        FrameActivity frames = openFrames(openHome());
        waitFor(() -> list(frames, R.id.list_image_category).getAdapter().getItemCount() == 2);
        // With two categories the valid indexes are 0 and 1, so 2 is one past the end. The
        // activity shows the category grid instead of a frame list, leaving one back stack entry.
        frames.showFrameCategory(2);
        assertTrue(shown(frames) instanceof FrameCategoryFragment);
        assertEquals(1, frames.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void turningTheScreenShowsTheCategoriesAnewAndBackThenLeaves() {
        // The controller is kept so that recreate can replay a configuration change on the same
        // activity.
        ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).setup();
        waitFor(() -> list(controller.get(), R.id.list_image_category).getAdapter().getItemCount() == 2);
        assertTrue(shown(openCategory(controller.get(), 0)) instanceof FrameListFragment);
        // recreate destroys and rebuilds the activity, as a screen turn would. The frame list
        // opened before it is not shown again; the category grid is.
        FrameActivity turned = controller.recreate().get();
        assertTrue(shown(turned) instanceof FrameCategoryFragment);
        // Back from that rebuilt grid finishes the activity, so no frame list is left to return
        // to.
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void aTappedFrameGoesHomeWhichOpensTheFrameScreenWithIt() {
        SplashActivity home = openHome();
        FrameActivity frames = openFrames(home);
        waitFor(() -> list(frames, R.id.list_image_category).getAdapter().getItemCount() == 2);
        // Position 1 is the second category, whose frames sit under frames/set2. Tapping its
        // picture at index 1 should yield set2/2.png.
        openCategory(frames, 1);
        list(frames, R.id.list_frame).getChildAt(1).findViewById(R.id.img_frame).performClick();
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals(base + "frames/set2/2.png", result.getStringExtra("frame_path"));

        // Robolectric does not deliver results between activities on its own, so the frame result
        // is handed to the home screen here. The home screen must then start the frame editor with
        // the same frame_path.
        shadowOf(home).receiveResult(new Intent(home, FrameActivity.class), Activity.RESULT_OK, result);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoFrameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(base + "frames/set2/2.png", editor.getStringExtra("frame_path"));
    }

    @Test
    public void offlineWithNothingStoredShowsTheConnectionPrompt() {
        // Offline before the first start, with no stored categories, so neither the server nor the
        // preferences can fill the grid.
        setOnline(false);
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // The prompt is an AppCompat AlertDialog, so its title is read from the AppCompat
        // alertTitle view. The grid stays at zero items.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals(frames.getString(R.string.title_connection),
                String.valueOf(((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText()));
        assertEquals(0, list(frames, R.id.list_image_category).getAdapter().getItemCount());
    }
}
