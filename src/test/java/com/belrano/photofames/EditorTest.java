/*
 * Robolectric tests of the photo editor and photo frame screens, driven by menu clicks and by
 * results fed back by hand with receiveResult. Each test starts the content server first. Pictures
 * load on other threads, so checks wait for a given pixel colour with waitFor instead of reading
 * it at once. Added layers are taken to be the children of R.id.lay_edit that have no id, and a
 * picker counts as closed when the back stack is empty and the save item is visible again.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.prefs;
import static com.belrano.photofames.AppTestSupport.startServer;
import static com.belrano.photofames.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor and the photo frame screen: opened from the home menu's results, the pickers,
 * text, filters, the frame's picture from the device, saving and handing on to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The colours the two textures show at pixel (5, 5): textures/1/1.png gives BROWN and
     * textures/2/1.png gives SLATE.
     */
    private static final int BROWN = Color.rgb(121, 85, 72);
    private static final int SLATE = Color.rgb(120, 144, 156);
    /**
     * Resolved against the working directory, so the tests must run from the folder that holds
     * stubs.
     */
    private static final String PICTURE = new File("stubs/data/files/textures/1/1.png").getAbsolutePath();

    @Before
    public void setUp() {
        // Each test begins with a fresh FileProvider map and a running content server.
        startServer();
    }

    private static String url(String file) {
        // Prefixes the server's base address to a relative path; because it goes through
        // startServer it also clears FileProvider's map again.
        return startServer() + file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the home menu's button, answers the screen it opened, and returns what home starts next. */
    private static Intent homeResult(int button, Intent result) {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Same 200 ms wait as AppTestSupport.openHome, then the click. The first started intent is
        // the screen that gives the answer, and the one after the result is what home opens with
        // that answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(button).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names when the intent names another class, before the wrong
        // activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static PhotoEditorActivity openEditor(String cropPath) {
        return open(PhotoEditorActivity.class, new Intent(AppTestSupport.context(), PhotoEditorActivity.class)
                .putExtra("image_path", cropPath).putExtra("crop_path", cropPath));
    }

    private static int pixel(View view, int x, int y) {
        ImageView image = (ImageView) view;
        // Gives 0 while the view holds no bitmap yet, so waitForPixel keeps polling instead of
        // failing.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(x, y) : 0;
    }

    private static void waitForPixel(View view, int x, int y, int color) {
        waitFor(() -> pixel(view, x, y) == color);
    }

    private static List<View> layers(Activity host) {
        ViewGroup edit = host.findViewById(R.id.lay_edit);
        List<View> layers = new ArrayList<>();
        for (int i = 0; i < edit.getChildCount(); i++) {
            // Views with an id, such as the picture, border, texture and frame, are left out; the
            // rest count as layers in child order.
            if (edit.getChildAt(i).getId() == View.NO_ID) {
                layers.add(edit.getChildAt(i));
            }
        }
        return layers;
    }

    private static View lastLayer(Activity host) {
        List<View> layers = layers(host);
        // The newest layer is last; this throws when there are none.
        return layers.get(layers.size() - 1);
    }

    private static void clickRow(RecyclerView list, int position) {
        // RecyclerView creates no rows until it is measured and laid out, and without this
        // findViewHolderForAdapterPosition returns null. The 1000 by 2000 box leaves room for
        // every row the tests click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static boolean saveShown(Activity host) {
        Menu menu = ((Toolbar) host.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Save is hidden while a picker is open and shown again once it closes.
        return menu.findItem(R.id.menu_save).isVisible();
    }

    /** Opens a picker from the menu, waits for its list of the given size and picks one row. */
    private static void pick(AppCompatActivity host, int menuItem, int list, int count, int position) {
        shadowOf(host).clickMenuItem(menuItem);
        idle();
        // The picker opens as one back stack entry, and picking a row pops it.
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(saveShown(host));
        RecyclerView items = host.findViewById(list);
        // Rows come from the server on another thread, so the count is awaited before clicking.
        waitFor(() -> items.getAdapter().getItemCount() == count);
        clickRow(items, position);
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(saveShown(host));
    }

    @Test
    public void theHomeMenusPictureAndTextResultsOpenTheEditorShowingThem() {
        // The gallery answer gives the picture as a URL.
        Intent gallery = homeResult(R.id.img_photo_editor, new Intent().putExtra("default_shayari_gallery", url("textures/1/1.png")));
        waitForPixel(open(PhotoEditorActivity.class, gallery).findViewById(R.id.img_picture), 5, 5, BROWN);

        // With both paths given, the crop path is the one shown: image_path names the brown
        // texture, yet the pixel turns SLATE from textures/2/1.png.
        Intent crop = homeResult(R.id.img_photo_editor, new Intent().putExtra("image_path", url("textures/1/1.png"))
                .putExtra("crop_path", new File("stubs/data/files/textures/2/1.png").getAbsolutePath()));
        waitForPixel(open(PhotoEditorActivity.class, crop).findViewById(R.id.img_picture), 5, 5, SLATE);

        Intent ideas = homeResult(R.id.img_my_ideas, new Intent().putExtra("image_path", url("textures/2/1.png"))
                .putExtra("crop_path", url("textures/2/1.png")));
        waitForPixel(open(PhotoEditorActivity.class, ideas).findViewById(R.id.img_picture), 5, 5, SLATE);

        // The text screen's answer becomes a text layer, the newest child.
        Intent text = homeResult(R.id.img_text, new Intent().putExtra("shayari_path", "Good morning"));
        PhotoEditorActivity editor = open(PhotoEditorActivity.class, text);
        assertEquals("Good morning", ((TextView) lastLayer(editor)).getText().toString());
    }

    @Test
    public void eachPickerListsFromTheStandInAndItsPickChangesThePicture() {
        // A stored background category with dir_path "textures/", category_id "2/" and file
        // "1.png". Picking its row below shows SLATE, the colour of textures/2/1.png.
        prefs().edit().putString("meta_data_background_category", "[{\"category_id\":\"2/\",\"category_name\":\"Slate\","
                + "\"dir_path\":\"textures/\",\"dir_common_path\":\"\",\"dirDataArrayList\":[\"1.png\"]}]").commit();
        PhotoEditorActivity editor = openEditor(PICTURE);
        waitForPixel(editor.findViewById(R.id.img_picture), 5, 5, BROWN);

        // The editor's own picture comes first, then the listed one.
        pick(editor, R.id.menu_background, R.id.list_background, 2, 1);
        waitForPixel(editor.findViewById(R.id.img_picture), 5, 5, SLATE);

        pick(editor, R.id.menu_sticker, R.id.list_sticker, 2, 0);
        waitForPixel(lastLayer(editor), 16, 16, Color.rgb(255, 214, 0));

        // The bundled default border comes first.
        pick(editor, R.id.menu_border, R.id.list_border, 2, 0);
        waitForPixel(editor.findViewById(R.id.img_edit_border), 1, 1, Color.rgb(0, 137, 123));

        pick(editor, R.id.menu_texture, R.id.list_texture, 2, 1);
        waitForPixel(editor.findViewById(R.id.img_edit_texture), 5, 5, BROWN);

        pick(editor, R.id.menu_tattoo, R.id.list_tattoos, 2, 1);
        waitForPixel(lastLayer(editor), 16, 16, Color.rgb(94, 53, 177));
        // Only the sticker and the tattoo count as layers; the border and the texture go into
        // their own views, which have ids.
        assertEquals(2, layers(editor).size());
    }

    @Test
    public void textComesFromShayariSelectModeOrTheKeyboardInTheChosenFont() {
        PhotoEditorActivity editor = openEditor(PICTURE);
        shadowOf(editor).clickMenuItem(R.id.menu_text);
        Intent select = shadowOf(editor).getNextStartedActivity();
        // The text item opens the text screen in select mode, and its answer is fed straight back.
        assertTrue(select.getBooleanExtra("is_select", false));
        shadowOf(editor).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("shayari_path", "Chosen"));
        TextView chosen = (TextView) lastLayer(editor);
        assertEquals("Chosen", chosen.getText().toString());

        RecyclerView fonts = editor.findViewById(R.id.list_fonts);
        // The font list appears once text is placed and closes after a pick; row 1 gives the serif
        // family.
        assertEquals(View.VISIBLE, fonts.getVisibility());
        clickRow(fonts, 1);
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals("serif", shadowOf(chosen.getTypeface()).getFontDescription().getFamilyName());

        ShayariActivity shayari = open(ShayariActivity.class, select);
        // Keyboard path: the keyboard's result is handed to the text screen, and that screen's
        // result is handed to the editor in turn, as the platform would do.
        shayari.openKeyboardDelayed();
        Intent typing = shadowOf(shayari).getNextStartedActivity();
        CustomKeyboardActivity keyboard = open(CustomKeyboardActivity.class, typing);
        ((EditText) keyboard.findViewById(R.id.meditText)).setText("Typed");
        shadowOf(keyboard).clickMenuItem(R.id.img_text_done);
        shadowOf(shayari).receiveResult(typing, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        shadowOf(editor).receiveResult(select, shadowOf(shayari).getResultCode(), shadowOf(shayari).getResultIntent());
        TextView typed = (TextView) lastLayer(editor);
        assertEquals("Typed", typed.getText().toString());
        // The font chosen earlier still applies to the next text.
        assertEquals("serif", shadowOf(typed.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void aFilterChangesThePixelsAndNormalGivesThePictureBack() {
        PhotoEditorActivity editor = openEditor(PICTURE);
        View picture = editor.findViewById(R.id.img_picture);
        waitForPixel(picture, 5, 5, BROWN);
        RecyclerView filters = editor.findViewById(R.id.list_filters);

        // Holders for rows 1 and 2 are both taken from this one layout pass, before any click.
        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 2000);
        View third = filters.findViewHolderForAdapterPosition(2).itemView;
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second tap before the list is laid out again is let go.
        third.performClick();
        idle();
        int grey = pixel(picture, 5, 5);
        assertNotEquals(BROWN, grey);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // Row 0 is Normal and restores the exact original pixel.
        clickRow(filters, 0);
        assertEquals(BROWN, pixel(picture, 5, 5));
    }

    @Test
    public void saveWritesThePngTheAlbumListsAndOpensTheShareScreen() {
        PhotoEditorActivity editor = openEditor(PICTURE);
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // Saving starts the share screen at once with the saved PNG's file path in image_uri, and
        // the path joins the saved images list.
        Intent share = shadowOf(editor).getNextStartedActivity();
        String saved = share.getStringExtra("image_uri");
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(saved).isFile() && saved.endsWith(".png"));
        assertTrue(AppUtils.getSavedImages(editor).contains(saved));

        // Back from the share screen stays; done or delete leave the editor.
        shadowOf(editor).receiveResult(share, Activity.RESULT_CANCELED, new Intent().putExtra("image_uri", saved));
        assertFalse(editor.isFinishing());
        // is_delete with RESULT_OK finishes the editor, just as done does.
        shadowOf(editor).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("is_delete", true));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesAnOpenPickerFirstThenLeaves() {
        PhotoEditorActivity editor = openEditor(PICTURE);
        shadowOf(editor).clickMenuItem(R.id.menu_sticker);
        idle();
        assertFalse(saveShown(editor));
        // The first back pops only the picker's fragment; the second finishes the activity.
        editor.onBackPressed();
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(saveShown(editor));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aChosenFrameOpensTheFrameScreenWhereStickersAndATextureGoAndSaveHandsOn() {
        Intent intent = homeResult(R.id.img_photo_frame, new Intent().putExtra("frame_path", url("borders/1/1.png")));
        PhotoFrameActivity frame = open(PhotoFrameActivity.class, intent);
        View frameView = frame.findViewById(R.id.img_edit_frame);
        // Waits until the frame from the home answer has loaded.
        waitForPixel(frameView, 1, 1, Color.rgb(67, 160, 71));

        pick(frame, R.id.menu_sticker, R.id.list_sticker, 2, 1);
        waitForPixel(lastLayer(frame), 16, 16, Color.rgb(255, 160, 0));
        ViewGroup edit = frame.findViewById(R.id.lay_edit);
        // A lower child index is drawn first, so stickers go beneath the frame.
        assertTrue(edit.indexOfChild(lastLayer(frame)) < edit.indexOfChild(frameView));

        pick(frame, R.id.menu_texture, R.id.list_texture, 2, 1);
        waitForPixel(frame.findViewById(R.id.img_edit_texture), 5, 5, BROWN);

        shadowOf(frame).clickMenuItem(R.id.menu_save);
        Intent share = shadowOf(frame).getNextStartedActivity();
        assertTrue(AppUtils.getSavedImages(frame).contains(share.getStringExtra("image_uri")));
        // RESULT_OK with no data still finishes the frame screen.
        shadowOf(frame).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(frame.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheDeviceGoesUnderTheFrameAndIsSavedWithIt() throws Exception {
        PhotoFrameActivity frame = open(PhotoFrameActivity.class, new Intent(AppTestSupport.context(), PhotoFrameActivity.class)
                .putExtra("frame_path", url("frames/set1/1.png")));
        ImageView picture = frame.findViewById(R.id.img_picture);
        shadowOf(frame).clickMenuItem(R.id.menu_picture);
        ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick leaves the picture empty.
        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(picture.getDrawable());

        // A 40 by 40 all-blue PNG in the cache folder is returned as a file URI, the way a picker
        // would return it.
        File file = new File(frame.getCacheDir(), "mine.png");
        Bitmap mine = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        mine.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            mine.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForPixel(picture, 20, 20, Color.BLUE);
        // The frame's edge colour, which is checked again on the saved file below.
        waitForPixel(frame.findViewById(R.id.img_edit_frame), 1, 1, Color.rgb(200, 40, 40));

        shadowOf(frame).clickMenuItem(R.id.menu_save);
        Bitmap saved;
        // image_uri holds a file path here, so it is opened as a file.
        try (FileInputStream in = new FileInputStream(shadowOf(frame).getNextStartedActivity().getStringExtra("image_uri"))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The frame's edge covers the picture; its transparent middle shows it.
        assertEquals(Color.rgb(200, 40, 40), saved.getPixel(1, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
