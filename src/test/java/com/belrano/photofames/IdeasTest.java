/*
 * Drives the ideas screens under Robolectric against the local test server that setUp starts: the
 * categories grid, a category's paged list, an idea's detail screen, and the result that screen
 * hands back to the home screen. The helpers chain together. openIdeas builds an activity and
 * idles it, shown returns whichever fragment fills the container, list finds a RecyclerView in
 * that fragment, item lays the list out so rows exist, and openCategory and openDetail click
 * through to the next fragment. Tests wait on asynchronous loads with waitFor, and some switch
 * connectivity with setOnline to reach the copies kept in preferences and the database.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.alertTitle;
import static com.belrano.photofames.AppTestSupport.context;
import static com.belrano.photofames.AppTestSupport.inActionBar;
import static com.belrano.photofames.AppTestSupport.latestAlert;
import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.setOnline;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasData;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.ideas.IdeasDetailFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.ideas.IdeasListFragment;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The ideas screens: categories, the paged list of a category, an idea's details with its share,
 * save and "use" actions, as the home screen's My Ideas button and a push open them.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeasTest {

    @Before
    public void setUp() {
        // Each test starts with the server up; the base URL it returns is not kept here, though
        // aFailedPageRequestAddsNothing calls it again to rebuild the content property.
        startServer();
    }

    private static IdeasActivity openIdeas(Intent intent) {
        // setup runs create, start and resume; idling the main looper afterwards lets posted
        // fragment transactions and callbacks run before the caller inspects the screen.
        IdeasActivity ideas = Robolectric.buildActivity(IdeasActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ideas;
    }

    private static IdeasActivity openCategories() {
        IdeasActivity ideas = openIdeas(new Intent(context(), IdeasActivity.class));
        // The tests expect three categories from the test server, so a count of three means the
        // first load has reached the adapter.
        waitFor(() -> list(ideas, R.id.list_ideas_category).getAdapter().getItemCount() == 3);
        return ideas;
    }

    private static Fragment shown(IdeasActivity ideas) {
        // Fragment transactions commit asynchronously, so idling first makes findFragmentById see
        // the fragment that a preceding click or back press put in place.
        shadowOf(Looper.getMainLooper()).idle();
        return ideas.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(IdeasActivity ideas, int id) {
        // requireView throws IllegalStateException when the fragment has no view, so this only
        // works on a fragment that is already shown.
        return shown(ideas).requireView().findViewById(id);
    }

    /** The row or tile at a position, laid out on screen. */
    private static View item(RecyclerView list, int position) {
        // A RecyclerView binds view holders only during layout, so the list is measured and laid
        // out at a fixed 480 by 800 first; otherwise findViewHolderForAdapterPosition returns null
        // and reading itemView throws. A position that does not fit on screen would still have no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the category at a position and waits for the first page of its ideas. */
    private static RecyclerView openCategory(IdeasActivity ideas, int position, int size) {
        // The click replaces the categories fragment with the list fragment. size is the first
        // count to wait for: 20 for a full first page, 25 when an offline open reuses stored
        // ideas, and 0 for an empty category.
        item(list(ideas, R.id.list_ideas_category), position).performClick();
        assertTrue(shown(ideas) instanceof IdeasListFragment);
        RecyclerView ideasList = list(ideas, R.id.list_my_ideas);
        waitFor(() -> ideasList.getAdapter().getItemCount() == size);
        return ideasList;
    }

    private static View openDetail(IdeasActivity ideas, int position) {
        // Always opens the first category, whose first page the tests expect to hold 20 ideas, and
        // clicks the row's lay_my_ideas view rather than the row itself.
        item(openCategory(ideas, 0, 20), position).findViewById(R.id.lay_my_ideas).performClick();
        assertTrue(shown(ideas) instanceof IdeasDetailFragment);
        View detail = shown(ideas).requireView();
        // The full picture loads asynchronously, and a non-null drawable marks the end of that
        // load.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.imgFullPhoto)).getDrawable() != null);
        return detail;
    }

    private static IdeasData idea(String id, String name, String hash) {
        // Builds an idea with a fixed 60 by 80 size, so a test can compute the same image path or
        // thumbnail URL the app derives for the idea it shows.
        IdeasData idea = new IdeasData();
        idea.id = id;
        idea.name = name;
        idea.width = "60";
        idea.height = "80";
        idea.hash = hash;
        return idea;
    }

    @Test
    public void myIdeasOpensTheCategoriesFromTheServerThenFromTheStoredCopy() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.img_my_ideas).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AppConstants.REQ_IDEAS, started.requestCode);
        assertEquals(IdeasActivity.class.getName(), started.intent.getComponent().getClassName());

        IdeasActivity ideas = openIdeas(started.intent);
        RecyclerView grid = list(ideas, R.id.list_ideas_category);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Flowers", String.valueOf(((TextView) item(grid, 0).findViewById(R.id.txt_ideas_category)).getText()));
        // The raw category reply is kept in preferences, and finding a category name in it
        // confirms the stored copy that the offline open below relies on.
        assertTrue(prefs().getString("meta_data_ideas_category", "").contains("Festivals"));

        setOnline(false);
        // A fresh activity with the network off must still list three categories, which here can
        // only come from the stored copy.
        assertEquals(3, list(openIdeas(started.intent), R.id.list_ideas_category).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryListsItsIdeasPageByPageAndAnEmptyOneSaysSo() {
        IdeasActivity ideas = openCategories();
        RecyclerView ideasList = openCategory(ideas, 0, 20);
        // Scrolling far past the end asks for the next page. The count goes from 20 to 25, so the
        // second page held five ideas, and the database rows for category id 1 then number 25 as
        // well.
        ideasList.scrollBy(0, 100_000);
        waitFor(() -> ideasList.getAdapter().getItemCount() == 25);
        assertEquals(25, new DatabaseHelper(context()).getIdeas("1").size());

        // Back returns to the categories, and reopening the first category offline must show all
        // 25 ideas from the database. Turning the network back on afterwards lets the empty
        // category's request go out.
        ideas.onBackPressed();
        setOnline(false);
        openCategory(ideas, 0, 25);
        setOnline(true);

        ideas.onBackPressed();
        // The third category has no ideas: the count of 0 is reached and the imgNoMedia view
        // becomes visible.
        openCategory(ideas, 2, 0);
        View empty = shown(ideas).requireView().findViewById(R.id.imgNoMedia);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anIdeaOpensItsPictureAndBackWalksToTheCategoriesThenLeaves() {
        IdeasActivity ideas = openCategories();
        // The share action is absent while the categories are shown, and the edit action is
        // present once an idea's detail is open.
        assertFalse(inActionBar(ideas, R.id.img_share));
        View detail = openDetail(ideas, 1);
        assertTrue(inActionBar(ideas, R.id.img_edit_image));
        // A picture that has not been saved offers the download label.
        assertEquals(ideas.getString(R.string.button_download), String.valueOf(((TextView) detail.findViewById(R.id.img_download)).getText()));

        // Back walks one fragment at a time, from detail to list and from list to categories; only
        // the third press finishes the activity.
        ideas.onBackPressed();
        assertTrue(shown(ideas) instanceof IdeasListFragment);
        ideas.onBackPressed();
        assertNotNull(list(ideas, R.id.list_ideas_category));
        ideas.onBackPressed();
        assertTrue(ideas.isFinishing());
    }

    @Test
    public void theDetailScreenSavesSharesSetsAsAndDeletesThePicture() {
        IdeasActivity ideas = openCategories();
        View detail = openDetail(ideas, 0);
        TextView download = detail.findViewById(R.id.img_download);
        // Saving switches the button's label to delete and shows a toast. The file lands at the
        // path AppUtils derives for the first idea, which this test expects to be id 101, named
        // rose, with hash flo01.
        download.performClick();
        waitFor(() -> ideas.getString(R.string.button_delete).equals(String.valueOf(download.getText())));
        assertEquals(ideas.getString(R.string.msg_downloaded_successfully), ShadowToast.getTextOfLatestToast());
        String path = AppUtils.getImagePath(ideas, idea("101", "rose", "flo01"));
        assertTrue(new File(path).isFile());

        // The share row sends ACTION_SEND aimed at one fixed package. Its stream is a content URI
        // whose authority is the package name plus .provider, and the later shares are checked
        // against this same URI.
        detail.findViewById(R.id.img_share_whatup).performClick();
        Intent whatsApp = shadowOf(ideas).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        Uri uri = whatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ideas.getPackageName() + ".provider", uri.getAuthority());

        // The action bar share sends the same URI with no package set, so any app that handles
        // ACTION_SEND may take it.
        shadowOf(ideas).clickMenuItem(R.id.img_share);
        Intent share = shadowOf(ideas).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(null, share.getPackage());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Set as uses ACTION_ATTACH_DATA and carries the URI as the intent's data rather than as a
        // stream extra.
        detail.findViewById(R.id.img_setimageas).performClick();
        Intent wallpaper = shadowOf(ideas).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals(uri, wallpaper.getData());

        // No ideas view sends a Facebook share; the activity's share takes one all the same.
        ideas.shareImage(path, "com.facebook.katana");
        // With that package, the share switches to ACTION_SEND_MULTIPLE and carries the URI as the
        // first entry of a list extra.
        Intent facebook = shadowOf(ideas).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, facebook.getAction());
        assertEquals(uri, facebook.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // A second tap on the button, now labelled delete, asks for confirmation. The positive
        // button removes the file, and idling lets the label go back to download before the checks
        // run.
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertEquals(ideas.getString(R.string.button_download), String.valueOf(download.getText()));
    }

    @Test
    public void leavingTheDetailScreenWhileThePictureSavesEndsItQuietly() {
        // A controller is kept instead of using openIdeas, so the test can drive the activity to
        // destroy while the save is still running.
        ActivityController<IdeasActivity> controller = Robolectric.buildActivity(IdeasActivity.class,
                new Intent(context(), IdeasActivity.class)).setup();
        waitFor(() -> list(controller.get(), R.id.list_ideas_category).getAdapter().getItemCount() == 3);
        openDetail(controller.get(), 0).findViewById(R.id.img_download).performClick();
        // The save shows a progress dialog; destroying the activity while it is showing must still
        // end with that dialog dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.pause().stop().destroy();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void turningTheScreenShowsTheCategoriesAnewAndBackThenLeaves() {
        ActivityController<IdeasActivity> controller = Robolectric.buildActivity(IdeasActivity.class,
                new Intent(context(), IdeasActivity.class)).setup();
        waitFor(() -> list(controller.get(), R.id.list_ideas_category).getAdapter().getItemCount() == 3);
        openDetail(controller.get(), 1);
        // recreate replaces the activity the way a configuration change does. The new instance
        // shows the categories again rather than the open detail, so a single back press finishes
        // it.
        IdeasActivity turned = controller.recreate().get();
        waitFor(() -> list(turned, R.id.list_ideas_category).getAdapter().getItemCount() == 3);
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void useReturnsThePictureAndTheHomeScreenOpensTheEditorWithIt() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.img_my_ideas).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        IdeasActivity ideas = openIdeas(started.intent);
        waitFor(() -> list(ideas, R.id.list_ideas_category).getAdapter().getItemCount() == 3);
        // Position 1 opens the second idea and the next arrow moves one further on, so the result
        // below names the idea with id 103 and hash flo03.
        TextView next = openDetail(ideas, 1).findViewById(R.id.img_left_arrow);
        assertEquals(ideas.getString(R.string.button_next), String.valueOf(next.getText()));
        next.performClick();

        // The edit action finishes with RESULT_OK and puts into image_path the thumbnail URL that
        // RequestHelper derives for the idea shown.
        shadowOf(ideas).clickMenuItem(R.id.img_edit_image);
        assertTrue(ideas.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ideas).getResultCode());
        Intent result = shadowOf(ideas).getResultIntent();
        String picture = RequestHelper.getThumbnailUrl(idea("103", "rose", "flo03"));
        assertEquals(picture, result.getStringExtra("image_path"));

        // Handing that result to the home activity starts the photo editor with the same URL as
        // both image_path and crop_path.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture, editor.getStringExtra("image_path"));
        assertEquals(picture, editor.getStringExtra("crop_path"));
    }

    @Test
    public void offlineWithNothingStoredShowsTheConnectionPrompt() {
        // With no network and nothing stored, the activity shows the connection prompt and leaves
        // the grid empty.
        setOnline(false);
        IdeasActivity ideas = openIdeas(new Intent(context(), IdeasActivity.class));
        assertEquals(ideas.getString(R.string.title_connection), alertTitle(latestAlert()));
        assertEquals(0, list(ideas, R.id.list_ideas_category).getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageRequestAddsNothing() {
        IdeasActivity ideas = openCategories();
        RecyclerView ideasList = openCategory(ideas, 0, 20);
        // The one-element array lets the anonymous observer set a flag that the waitFor lambda can
        // read, because locals captured by a lambda must be effectively final.
        boolean[] changed = {false};
        ideasList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Content requests now go under a missing/ path. Waiting for onChanged marks the point
        // where the page attempt has been handled, and the finally block puts the normal base back
        // for any later requests.
        System.setProperty("content.base.url", startServer() + "missing/");
        try {
            ideasList.scrollBy(0, 100_000);
            waitFor(() -> changed[0]);
        } finally {
            System.setProperty("content.base.url", startServer());
        }
        // Neither the adapter nor the stored ideas of category 1 grow beyond the first page of 20.
        assertEquals(20, ideasList.getAdapter().getItemCount());
        assertEquals(20, new DatabaseHelper(context()).getIdeas("1").size());
    }

    @Test
    public void aPushedIdeaIsTheOneShownEvenAfterAListWasLoadedAndBackGoesHome() {
        // An ideas list already loaded into the application must not override the idea that the
        // intent carries.
        ArrayList<IdeasData> loaded = new ArrayList<>();
        loaded.add(idea("101", "rose", "flo01"));
        ((MyApplication) context()).setIdeasList(loaded);
        IdeasData pushed = idea("202", "diya lamp", "fes02");
        // The idea travels as JSON in image_data, with notify_open set the way a notification tap
        // sets it.
        Intent intent = new Intent(context(), IdeasActivity.class)
                .putExtra("image_data", new Gson().toJson(pushed)).putExtra("notify_open", "notify_open");
        IdeasActivity ideas = openIdeas(intent);
        // The activity opens straight on the detail screen, and in this case the share action does
        // appear in the action bar.
        assertTrue(shown(ideas) instanceof IdeasDetailFragment);
        waitFor(() -> ((ImageView) shown(ideas).requireView().findViewById(R.id.imgFullPhoto)).getDrawable() != null);
        assertTrue(inActionBar(ideas, R.id.img_share));

        // Edit returns the thumbnail URL of the pushed idea 202, not that of idea 101 from the
        // loaded list.
        shadowOf(ideas).clickMenuItem(R.id.img_edit_image);
        assertEquals(RequestHelper.getThumbnailUrl(pushed), shadowOf(ideas).getResultIntent().getStringExtra("image_path"));

        // Back from a detail opened by a push starts SplashActivity and finishes, instead of
        // walking back to the categories.
        IdeasActivity again = openIdeas(intent);
        again.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
