/*
 * Drives the text screens under Robolectric against a content server started before each test. The
 * tests follow the flow from the category list to a category's paged texts and on to a text's
 * details, including favourites, copying and sharing. They also check the result handed back,
 * either to the home screen for the editor or, in select mode, from a tapped text or from the
 * keyboard activity. Helpers open an activity and idle the main looper, lay out a RecyclerView at
 * a fixed size so its rows get view holders, and find rows by adapter position. waitFor polls
 * until an asynchronous load shows up. Preferences and the database written by one activity are
 * read by the next one opened in the same test, which is how the offline and later-start cases are
 * checked.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.context;
import static com.belrano.photofames.AppTestSupport.inActionBar;
import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.setOnline;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ShayariData;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The text screens: categories, a category's texts, a text's details, and the text handed back to
 * the home screen or to the editor (select mode), with the keyboard for a text of one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShayariTest {

    /**
     * Expected text of the first Love entry; its embedded newline checks that multi-line text
     * arrives whole in list rows, details, the clipboard, the share text and returned extras.
     */
    private static final String LOVE_1 = "Love line 1\nand the second line";

    @Before
    public void setUp() {
        // Runs before every test, because opening the activity sends a category request at once.
        startServer();
    }

    private static void idle() {
        // Runs every task already posted to the main looper; results of loads and clicks are
        // delivered there, so assertions only see them after this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * is_select true is select mode, where tapping a text finishes the activity with that text as
     * the result instead of opening its details.
     */
    private static ShayariActivity open(boolean select) {
        Intent intent = new Intent(context(), ShayariActivity.class).putExtra("is_select", select);
        return open(intent);
    }

    private static ShayariActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the idle
        // afterwards lets its first posted work run before the caller inspects it.
        ShayariActivity activity = Robolectric.buildActivity(ShayariActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        idle();
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null; this gives it an exact 480 by 1200
        // pixel window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    private static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns -1 while the list is not in the layout, so a waitFor condition comparing the
        // result with a count stays false instead of throwing.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(Activity activity, int id, int position) {
        // Only rows inside the laid-out window have a view holder, so a position off screen gives
        // null here and a NullPointerException.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the categories and taps the one at the position (0 is the favourites). */
    private static void openCategory(ShayariActivity activity, int categories, int position) {
        // The count includes the favourites entry at 0: four entries in browse mode, and five in
        // select mode, where an add-text entry takes position 1.
        waitFor(() -> count(activity, R.id.list_shayari_category) == categories);
        row(activity, R.id.list_shayari_category, position).performClick();
        idle();
    }

    private static TextView button(View row, int id) {
        return row.findViewById(id);
    }

    private static int topDrawableId(TextView button) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource id
        // it was created from, which is how a row's favourite state is read from its icon.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static String categoryName(Activity activity, int position) {
        return String.valueOf(((TextView) row(activity, R.id.list_shayari_category, position).findViewById(R.id.txt_shayari_category)).getText());
    }

    private static String latestAlertTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the AppCompat title view of the most recent dialog, which the caller has already
        // waited to be an AlertDialog.
        return String.valueOf(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    private static View details(ShayariActivity activity) {
        // Details are shown by a fragment added under this tag; requireView throws if that
        // fragment has no view, so the test fails at this point.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ShayariDetailsFragment");
        return fragment.requireView();
    }

    @Test
    public void homeTextOpensTheCategoriesFromTheServerAndTheStoredCopyNextTime() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the home screen's delayed startup work 200 ms of looper time before its text
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(R.id.img_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ShayariActivity.class.getName(), started.intent.getComponent().getClassName());
        // The home screen receives the chosen text back under request code 888, as the edit test
        // below shows.
        assertEquals(888, started.requestCode);
        assertFalse(started.intent.getBooleanExtra("is_select", true));

        ShayariActivity activity = open(started.intent);
        waitFor(() -> count(activity, R.id.list_shayari_category) == 4);
        assertEquals(context().getString(R.string.title_favourite_shayari), categoryName(activity, 0));
        assertEquals("Love", categoryName(activity, 1));
        assertEquals("Life", categoryName(activity, 3));
        // The fetched categories are kept in preferences under this key, which the offline open
        // below reads back.
        assertTrue(prefs().getString("meta_data_shayari_category", "").contains("Friendship"));

        // While offline, the second open shows the same four entries from the stored copy without
        // a request.
        setOnline(false);
        ShayariActivity again = open(false);
        assertEquals(4, count(again, R.id.list_shayari_category));
        assertEquals("Friendship", categoryName(again, 2));
    }

    @Test
    public void aCategoryListsItsTextsAndLoadsTheNextPageOnScroll() {
        ShayariActivity activity = open(false);
        openCategory(activity, 4, 1);
        // The first page holds 20 texts, and the same 20 are written to the database under
        // category id 1.
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        assertEquals(LOVE_1, String.valueOf(((TextView) row(activity, R.id.list_shayari, 0).findViewById(R.id.txt_my_shayari)).getText()));
        assertEquals(20, new DatabaseHelper(context()).getShayarisByCategory("1").size());

        idle();
        // Scrolling far past the end makes the list ask for the next page; five more texts arrive,
        // for 25 in all, and all 25 are stored.
        list(activity, R.id.list_shayari).scrollBy(0, 100_000);
        waitFor(() -> count(activity, R.id.list_shayari) == 25);
        assertEquals(25, new DatabaseHelper(context()).getShayarisByCategory("1").size());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNoMedia).getVisibility());
    }

    @Test
    public void anEmptyCategoryAndNoFavouritesSayNothingIsThereAndOfflineAsksForTheNetwork() {
        ShayariActivity activity = open(false);
        openCategory(activity, 4, 3);
        // The null check comes first because findViewById can return null before that view is in
        // the layout; the category at position 3 returns no texts.
        waitFor(() -> activity.findViewById(R.id.imgNoMedia) != null && activity.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.no_data_found), String.valueOf(((TextView) activity.findViewById(R.id.imgNoMedia)).getText()));

        ShayariActivity favourites = open(false);
        openCategory(favourites, 4, 0);
        waitFor(() -> favourites.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.no_favourite_data), String.valueOf(((TextView) favourites.findViewById(R.id.imgNoMedia)).getText()));

        // Offline, a category with nothing stored only brings up the connection prompt.
        setOnline(false);
        ShayariActivity offline = open(false);
        // Category 2 is not opened earlier in this test, so nothing is stored for it offline.
        openCategory(offline, 4, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(context().getString(R.string.title_connection), latestAlertTitle());
        assertEquals(0, count(offline, R.id.list_shayari));
    }

    @Test
    public void aFailedPageDoesNotAddThePreviousPageAgain() {
        ShayariActivity activity = open(false);
        openCategory(activity, 4, 1);
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        idle();
        RecyclerView list = list(activity, R.id.list_shayari);
        // A one-element array lets the anonymous observer set a flag that the waiting lambda can
        // read.
        boolean[] shown = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        String base = System.getProperty("content.base.url");
        // Appending missing/ to the content base URL makes the next page request go to an unknown
        // path; finally restores it so later requests in this sandbox still resolve.
        System.setProperty("content.base.url", base + "missing/");
        try {
            list.scrollBy(0, 100_000);
            // onChanged fires once the failed load has been handled; the asserts below then check
            // that the 20 rows were neither added again nor stored again.
            waitFor(() -> shown[0]);
        } finally {
            System.setProperty("content.base.url", base);
        }
        assertEquals(20, count(activity, R.id.list_shayari));
        assertEquals(20, new DatabaseHelper(context()).getShayarisByCategory("1").size());
    }

    @Test
    public void aTextsDetailsCopySharesAndKeepsItAsFavourite() {
        ShayariActivity activity = open(false);
        openCategory(activity, 4, 1);
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        // The share action is not in the action bar while the list is shown; opening details puts
        // the edit action there.
        assertFalse(inActionBar(activity, R.id.img_share));
        View first = row(activity, R.id.list_shayari, 0);
        assertEquals(R.drawable.baseline_favorite_border_white_24, topDrawableId(button(first, R.id.img_favourite)));
        first.findViewById(R.id.lay_my_shayari).performClick();
        idle();
        View details = details(activity);
        assertTrue(inActionBar(activity, R.id.img_edit_image));
        assertEquals(LOVE_1, String.valueOf(((TextView) details.findViewById(R.id.txt_shayari)).getText()));

        details.findViewById(R.id.img_copy_to_clipboard).performClick();
        ClipData clip = ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals(LOVE_1, String.valueOf(clip.getItemAt(0).getText()));
        assertEquals(context().getString(R.string.msg_caption_copied), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.img_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the text, a newline, then " From : " and the app name. A null package
        // means the plain share is not tied to one app, while the second share button targets a
        // fixed package.
        assertEquals(LOVE_1 + "\n From : " + context().getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getPackage());
        details.findViewById(R.id.img_share_whatup).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        TextView favourite = details.findViewById(R.id.img_favourite);
        // Marking a favourite changes both the label, to un-favourite, and the top icon, to the
        // filled heart.
        favourite.performClick();
        assertEquals(context().getString(R.string.button_un_favourite), String.valueOf(favourite.getText()));
        assertEquals(R.drawable.baseline_favorite_white_24, topDrawableId(favourite));

        // Another start of the app finds it under the favourites; unmarking it there takes it out.
        ShayariActivity again = open(false);
        openCategory(again, 4, 0);
        waitFor(() -> count(again, R.id.list_shayari) == 1);
        View kept = row(again, R.id.list_shayari, 0);
        assertEquals(R.drawable.baseline_favorite_white_24, topDrawableId(button(kept, R.id.img_favourite)));
        button(kept, R.id.img_favourite).performClick();
        idle();
        // The row stays in the list after it is unmarked; only its icon and the database change.
        assertEquals(R.drawable.baseline_favorite_border_white_24, topDrawableId(button(row(again, R.id.list_shayari, 0), R.id.img_favourite)));
        assertTrue(new DatabaseHelper(context()).getFavourites().isEmpty());

        // The details view from the first activity is still used here; its next button moves to
        // the second Love text.
        TextView next = details.findViewById(R.id.img_left_arrow);
        assertEquals(context().getString(R.string.button_next), String.valueOf(next.getText()));
        next.performClick();
        assertEquals("Love line 2\nand the second line", String.valueOf(((TextView) details.findViewById(R.id.txt_shayari)).getText()));
    }

    @Test
    public void turningTheScreenShowsTheCategoriesAnewAndBackThenLeaves() {
        ActivityController<ShayariActivity> controller = Robolectric.buildActivity(ShayariActivity.class,
                new Intent(context(), ShayariActivity.class)).setup();
        ShayariActivity activity = controller.get();
        openCategory(activity, 4, 1);
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        row(activity, R.id.list_shayari, 0).findViewById(R.id.lay_my_shayari).performClick();
        idle();
        // recreate is how the screen turn is simulated: the new instance shows the category list
        // again rather than the details, and back from there finishes it.
        ShayariActivity turned = controller.recreate().get();
        waitFor(() -> count(turned, R.id.list_shayari_category) == 4);
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void editReturnsTheTextToHomeWhichOpensTheEditorWithIt() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(R.id.img_text).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;

        ShayariActivity activity = open(intent);
        openCategory(activity, 4, 1);
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        // A row's edit button finishes the activity with RESULT_OK and the text under
        // shayari_path.
        row(activity, R.id.list_shayari, 0).findViewById(R.id.img_edit_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(LOVE_1, result.getStringExtra("shayari_path"));

        // Passing the result to the home screen with the original intent makes it start the photo
        // editor with the text as text_path.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, result);
        idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(LOVE_1, editor.getStringExtra("text_path"));
    }

    @Test
    public void selectModeReturnsATappedTextOrOneTypedOnTheKeyboard() {
        ShayariActivity activity = open(true);
        // In select mode Love sits at position 2, because the add-text entry takes position 1.
        openCategory(activity, 5, 2);
        waitFor(() -> count(activity, R.id.list_shayari) == 20);
        row(activity, R.id.list_shayari, 1).findViewById(R.id.lay_my_shayari).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Love line 2\nand the second line", shadowOf(activity).getResultIntent().getStringExtra("shayari_path"));

        // editor_text_arg carries text already in the editor; the keyboard activity shows it as
        // its starting text.
        Intent start = new Intent(context(), ShayariActivity.class).putExtra("is_select", true).putExtra("editor_text_arg", "Hello");
        ShayariActivity select = open(start);
        waitFor(() -> count(select, R.id.list_shayari_category) == 5);
        assertEquals(context().getString(R.string.title_add_text), categoryName(select, 1));
        row(select, R.id.list_shayari_category, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(CustomKeyboardActivity.class.getName(), started.intent.getComponent().getClassName());

        CustomKeyboardActivity keyboard = Robolectric.buildActivity(CustomKeyboardActivity.class, started.intent).setup().get();
        EditText text = keyboard.findViewById(R.id.meditText);
        assertEquals("Hello", String.valueOf(text.getText()));
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", " world"));
        shadowOf(keyboard).clickMenuItem(R.id.img_paste_clip_board);
        text.append("!");
        shadowOf(keyboard).clickMenuItem(R.id.img_text_done);
        assertTrue(keyboard.isFinishing());
        Intent typed = shadowOf(keyboard).getResultIntent();
        assertEquals("Hello world!", typed.getStringExtra("shayari_path"));

        // The select activity passes the keyboard's result on unchanged as its own, then finishes.
        shadowOf(select).receiveResult(started.intent, shadowOf(keyboard).getResultCode(), typed);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Hello world!", shadowOf(select).getResultIntent().getStringExtra("shayari_path"));
    }

    @Test
    public void aPushShowsItsOwnTextAndBackGoesHome() {
        // A list already held by the application checks that a pushed text is shown on its own and
        // not taken from that list.
        ShayariData held = new ShayariData();
        held.story_id = "1";
        held.title = "Held before";
        ArrayList<ShayariData> list = new ArrayList<>();
        list.add(held);
        ((MyApplication) context()).setShayariList(list);

        // The push intent carries the text as JSON with the notify_open marker, which opens
        // details directly with the share action in the action bar.
        ShayariData pushed = new ShayariData();
        pushed.story_id = "900";
        pushed.title = "From the <i>push</i>";
        Intent intent = new Intent(context(), ShayariActivity.class)
                .putExtra("shayari_data", new Gson().toJson(pushed)).putExtra("notify_open", "notify_open");
        ShayariActivity activity = open(intent);
        View details = details(activity);
        assertTrue(inActionBar(activity, R.id.img_share));
        // The tags in the title are dropped on display, leaving "From the push".
        assertEquals("From the push", String.valueOf(((TextView) details.findViewById(R.id.txt_shayari)).getText()));
        details.findViewById(R.id.img_favourite).performClick();
        assertTrue(new DatabaseHelper(context()).isFavourite(pushed));

        // When opened from a push, back starts the home screen and finishes, instead of returning
        // to a category list.
        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
