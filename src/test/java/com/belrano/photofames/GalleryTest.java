/*
 * Exercises the backgrounds gallery, the crop screen, the album of saved pictures and the share
 * screen by clicking real views and passing intents between activities by hand. Robolectric
 * records started activities but neither launches them nor delivers their results. openGallery and
 * openAlbum start from the home screen and check the request it made, and pickPicture feeds a
 * picker result in and returns the crop request that follows. returnResult passes one screen's
 * result code and intent to the screen that started it. Pictures are copied into the app's save
 * folder from files under stubs, and setOnline and the stored preferences decide whether lists
 * come from the server or the stored copy.
 */
package com.belrano.photofames;

import static com.belrano.photofames.AppTestSupport.alertTitle;
import static com.belrano.photofames.AppTestSupport.context;
import static com.belrano.photofames.AppTestSupport.latestAlert;
import static com.belrano.photofames.AppTestSupport.openHome;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.isseiaoki.simplecropview.CropImageView;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppConstants;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The backgrounds gallery, the crop screen, the album of saved pictures and the share screen,
 * reached from the home menu's "Photo Editor" and "My Work" buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Prefix from startServer; each expected background address is this prefix plus a relative
     * path such as backgrounds/1/green.png.
     */
    private String base;

    @Before
    public void setUp() {
        base = startServer();
    }

    /**
     * setup() takes the activity through create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A saved picture in the album folder, copied from a stand-in background (96 x 64). */
    private static String savedPicture(String name) throws Exception {
        // Copies into the folder the app saves into, so that the album and getSavedImages find the
        // file. Files.copy without a replace option throws if the name already exists, so each
        // test uses a name only once.
        File file = new File(AppUtils.getSaveDirectory(context()), name);
        Files.copy(new File("stubs/data/files/backgrounds/1/green.png").toPath(), file.toPath());
        return file.getAbsolutePath();
    }

    /** Lays the list out and returns the row at index. */
    private static View row(RecyclerView list, int index) {
        // Lays the list out at 1000 by 4000 pixels so its rows exist as children. An unmeasured
        // list has no child views, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(index);
    }

    private static int items(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Presses a button of the dialog on screen; its answer arrives through the main looper. */
    private static void press(int button) {
        // latestAlert is the dialog shown most recently, so the caller must open the confirmation
        // just before pressing.
        latestAlert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started for a result; the plain started list is emptied too. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // startActivityForResult is also recorded in the plain started queue. Clearing that queue
        // keeps a later getNextStartedActivity from returning this same request.
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    /** Home → Photo Editor: the gallery as the home screen starts it, with its tiles loaded. */
    private static BackgroundsGalleryActivity openGallery(SplashActivity home) {
        home.findViewById(R.id.img_photo_editor).performClick();
        ShadowActivity.IntentForResult started = startedForResult(home);
        assertEquals(BackgroundsGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(315, started.requestCode);
        BackgroundsGalleryActivity gallery = open(BackgroundsGalleryActivity.class, started.intent);
        // Tiles come from a server call, so the gallery is returned only once its list is no
        // longer empty.
        waitFor(() -> items(gallery.findViewById(R.id.list_shayari_gallery)) != 0);
        return gallery;
    }

    private static View tile(Activity gallery, int index) {
        // Index counts laid-out rows. In the first category, index 0 is the picker tile and later
        // indexes are backgrounds.
        return row(gallery.findViewById(R.id.list_shayari_gallery), index).findViewById(R.id.img_backgrounds_gallery);
    }

    /** The first tile, then a picture picked in the system picker: returns the crop screen's intent. */
    private static ShadowActivity.IntentForResult pickPicture(BackgroundsGalleryActivity gallery) {
        tile(gallery, 0).performClick();
        Intent picker = shadowOf(gallery).getNextStartedActivity();
        File picked = new File("stubs/data/files/backgrounds/1/sky.png").getAbsoluteFile();
        // The picked file goes back as the picker's data URI. The gallery saves a copy of it and
        // starts the crop screen for that copy.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return startedForResult(gallery);
    }

    /** Hands an activity's result back to the one that started it with request. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // Passes on the result code and intent the finishing activity set. request must name the
        // screen that was started, since that is how the receiving screen's request is matched.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static Intent editorStarted(SplashActivity home) {
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void photoEditorOpensTheBackgroundsAndOneGoesToTheEditor() {
        SplashActivity home = openHome();
        BackgroundsGalleryActivity gallery = openGallery(home);
        // The picker tile, then the first category's three pictures from the stand-in.
        assertEquals(4, items(gallery.findViewById(R.id.list_shayari_gallery)));
        // Index 1 is the first background after the picker tile. The test waits for its image to
        // load before tapping it.
        ImageView green = (ImageView) tile(gallery, 1);
        waitFor(() -> green.getDrawable() != null);
        green.performClick();

        String url = base + "backgrounds/1/green.png";
        assertTrue(gallery.isFinishing());
        // The gallery returns the chosen address under default_shayari_gallery. The home screen
        // then passes that one address to the editor as both image_path and crop_path.
        assertEquals(url, shadowOf(gallery).getResultIntent().getStringExtra("default_shayari_gallery"));
        returnResult(gallery, home, new Intent(home, BackgroundsGalleryActivity.class));
        Intent editor = editorStarted(home);
        assertEquals(url, editor.getStringExtra("image_path"));
        assertEquals(url, editor.getStringExtra("crop_path"));
    }

    @Test
    public void theFirstTileSavesAPickedPictureAndOpensItInTheCropScreen() {
        BackgroundsGalleryActivity gallery = openGallery(openHome());
        // The first tile starts the system content picker for any image type, and starts it for a
        // result.
        tile(gallery, 0).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Leaving the picker keeps the gallery open.
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());

        // A second pick, this time with a real PNG. The crop request must name the single copy now
        // in the save folder, and that copy keeps the picked picture's 96-pixel width.
        ShadowActivity.IntentForResult crop = pickPicture(gallery);
        ArrayList<String> saved = new ArrayList<>(AppUtils.getSavedImages(context()));
        assertEquals(1, saved.size());
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(saved.get(0), crop.intent.getStringExtra("image_uri"));
        assertEquals(96, BitmapFactory.decodeFile(saved.get(0)).getWidth());
    }

    @Test
    public void cropRatiosRotateAndDoneHandTheCropToTheEditor() {
        SplashActivity home = openHome();
        BackgroundsGalleryActivity gallery = openGallery(home);
        ShadowActivity.IntentForResult request = pickPicture(gallery);
        // Built from the very intent the gallery asked for, so the crop screen loads the copy
        // named in image_uri.
        CropActivity crop = open(CropActivity.class, request.intent);
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        waitFor(() -> view.getDrawable() != null);
        // Before any ratio is chosen, the crop covers the whole 96 by 64 picture.
        assertSize(96, 64, view.getCroppedBitmap());

        BottomNavigationView ratios = crop.findViewById(R.id.navigation_frame_crop);
        // Each expected size is the largest area of that ratio inside 96 by 64. 1:1 gives 64x64.
        // 4:3 gives 64*4/3 = 85.3, so 85x64. 16:9 gives 96x(96*9/16) = 96x54. 3:4 gives 48x64.
        // 9:16 gives (64*9/16)x64 = 36x64.
        int[][] expected = {{R.id.lay_crop_11, 64, 64}, {R.id.lay_crop_4_3, 85, 64}, {R.id.lay_crop_16_9, 96, 54},
                {R.id.lay_crop_3_4, 48, 64}, {R.id.lay_crop_9_16, 36, 64}};
        for (int[] ratio : expected) {
            ratios.setSelectedItemId(ratio[0]);
            assertSize(ratio[1], ratio[2], view.getCroppedBitmap());
        }

        // Clockwise is a +90 degree turn (Android's matrix turns clockwise for positive angles).
        shadowOf(crop).clickMenuItem(R.id.img_rotate_clockwise);
        // A positive angle is a clockwise turn, so the clockwise item records rotate 90.0 as the
        // last operation on the shown bitmap.
        assertTrue(lastTurn(view).endsWith("post=[rotate 90.0]] with filter"));
        // Turned, the picture is 64 wide by 96 high. The 9:16 ratio still selected then fits as
        // 96*9/16 = 54 wide by the full 96 high.
        assertSize(54, 96, view.getCroppedBitmap());
        shadowOf(crop).clickMenuItem(R.id.img_rotate_counter_clockwise);
        assertTrue(lastTurn(view).endsWith("post=[rotate -90.0]] with filter"));
        // Turning back restores 96 by 64, where 9:16 again gives 36 by 64.
        assertSize(36, 64, view.getCroppedBitmap());

        shadowOf(crop).clickMenuItem(R.id.img_crop_done);
        // Done does not finish at once, so the test waits for the crop screen to start finishing
        // before reading its result.
        waitFor(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result keeps the uncropped copy under image_path and adds the cropped file under
        // crop_path. That file decodes at the last chosen size, 36 by 64.
        assertEquals(request.intent.getStringExtra("image_uri"), result.getStringExtra("image_path"));
        assertSize(36, 64, BitmapFactory.decodeFile(result.getStringExtra("crop_path")));

        // The crop result makes the gallery finish in turn. The gallery's result then carries both
        // paths to the home screen, which starts the editor with the same two extras.
        returnResult(crop, gallery, request.intent);
        assertTrue(gallery.isFinishing());
        returnResult(gallery, home, new Intent(home, BackgroundsGalleryActivity.class));
        Intent editor = editorStarted(home);
        assertEquals(result.getStringExtra("image_path"), editor.getStringExtra("image_path"));
        assertEquals(result.getStringExtra("crop_path"), editor.getStringExtra("crop_path"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickThatIsNoPictureAndACropPathThatIsNoFileAreReported() {
        BackgroundsGalleryActivity gallery = openGallery(openHome());
        // A first pick is made and its crop request answered with a cancel, so an earlier picked
        // picture exists when the bad pick arrives.
        shadowOf(gallery).receiveResult(pickPicture(gallery).intent, Activity.RESULT_CANCELED, null);
        tile(gallery, 0).performClick();
        Intent picker = startedForResult(gallery).intent;
        // A JSON file is offered as the picked picture. No crop screen is started; the
        // not-in-memory-card toast is shown instead.
        File text = new File("stubs/data/getTrendingUrl.json").getAbsoluteFile();
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // Not the picture picked before it either.
        assertNull(startedForResult(gallery));
        assertEquals(context().getString(R.string.msg_picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());

        // A crop screen given a path with no file behind it leaves its latest dialog hidden and
        // shows the load-failure toast.
        open(CropActivity.class, new Intent(context(), CropActivity.class).putExtra("image_uri", "/no/such/picture.png"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context().getString(R.string.msg_fail_to_load_image), ShadowToast.getTextOfLatestToast());
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compares width and height as one string so that a failure message shows both numbers at
        // once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** How the shown bitmap was last made (Robolectric records a rotation's angle there). */
    private static String lastTurn(ImageView view) {
        return shadowOf(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void categoriesAreKeptForOfflineUseAndEachShowsItsOwnPictures() {
        BackgroundsGalleryActivity gallery = openGallery(openHome());
        // The gallery categories are stored under meta_data_shayari_gallery_category, which the
        // offline start below reads back.
        assertTrue(prefs().getString("meta_data_shayari_gallery_category", "").length() != 0);
        RecyclerView categories = gallery.findViewById(R.id.list_directory_category);
        assertEquals(2, items(categories));
        // Tapping the second category's name replaces the tiles with that category's own pictures:
        // two backgrounds and no picker tile.
        row(categories, 1).findViewById(R.id.text_directory_category).performClick();
        // Only the first category has the picker tile.
        assertEquals(2, items(gallery.findViewById(R.id.list_shayari_gallery)));
        assertEquals(base + "backgrounds/plain/2/white.png", tile(gallery, 0).getTag());

        setOnline(false);
        // Offline but with the stored reply, the first category comes back with the picker tile
        // plus three backgrounds, four items in all.
        BackgroundsGalleryActivity offline = open(BackgroundsGalleryActivity.class, new Intent(context(), BackgroundsGalleryActivity.class));
        assertEquals(4, items(offline.findViewById(R.id.list_shayari_gallery)));

        // commit writes synchronously, so the next gallery finds no stored reply. Being offline as
        // well, it shows zero tiles and the connection alert.
        prefs().edit().remove("meta_data_shayari_gallery_category").commit();
        BackgroundsGalleryActivity empty = open(BackgroundsGalleryActivity.class, new Intent(context(), BackgroundsGalleryActivity.class));
        assertEquals(0, items(empty.findViewById(R.id.list_shayari_gallery)));
        assertEquals(context().getString(R.string.title_connection),
                alertTitle(latestAlert()));
    }

    /** Home → My Work: the album as the home screen starts it, its list loaded. */
    private static AlbumActivity openAlbum(SplashActivity home) {
        // My Work starts the album for a result under REQ_ALBUM, checked below, and the album is
        // then built from that intent.
        home.findViewById(R.id.img_my_work).performClick();
        ShadowActivity.IntentForResult started = startedForResult(home);
        assertEquals(AlbumActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstants.REQ_ALBUM, started.requestCode);
        AlbumActivity album = open(AlbumActivity.class, started.intent);
        // The wait ends on either outcome, rows loaded or the empty-state image shown, because an
        // empty save folder never fills the list.
        waitFor(() -> items(album.findViewById(R.id.list_my_album)) != 0
                || album.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        return album;
    }

    @Test
    public void myWorkListsTheSavedPicturesOrSaysThereAreNone() throws Exception {
        SplashActivity home = openHome();
        AlbumActivity album = openAlbum(home);
        // Nothing has been saved yet, so the empty image shows and the list is gone.
        assertEquals(View.VISIBLE, album.findViewById(R.id.imgNoMedia).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.list_my_album).getVisibility());

        String older = savedPicture("older.png");
        // Setting the older file's time one minute back makes the order decidable: the newer
        // picture must be row 0 and the older one row 1.
        new File(older).setLastModified(System.currentTimeMillis() - 60_000);
        String newer = savedPicture("newer.png");
        // A fresh album is opened because the first one loaded before either file existed.
        RecyclerView list = openAlbum(home).findViewById(R.id.list_my_album);
        assertEquals(2, items(list));
        // Each row's lay_my_ideas tag holds the picture's absolute path, exactly as savedPicture
        // returned it.
        assertEquals(newer, row(list, 0).findViewById(R.id.lay_my_ideas).getTag());
        assertEquals(older, row(list, 1).findViewById(R.id.lay_my_ideas).getTag());
    }

    @Test
    public void albumSharesToEachTargetAndOpensAPictureInTheShareScreen() throws Exception {
        String path = savedPicture("work.png");
        AlbumActivity album = openAlbum(openHome());
        View row = row(album.findViewById(R.id.list_my_album), 0);

        // The plain share button sends to any app: no package, PNG type, and a stream URI whose
        // authority is the package name plus .provider. The toast shows that a caption was also
        // copied.
        row.findViewById(R.id.img_share).performClick();
        Intent all = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, all.getAction());
        assertNull(all.getPackage());
        assertEquals("image/png", all.getType());
        Uri stream = all.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(album.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(context().getString(R.string.msg_caption_copied), ShadowToast.getTextOfLatestToast());

        // These two buttons send to fixed packages. Set-as uses ATTACH_DATA with the same content
        // URI as the plain share.
        row.findViewById(R.id.img_share_whatup).performClick();
        assertEquals("com.whatsapp", shadowOf(album).getNextStartedActivity().getPackage());
        row.findViewById(R.id.img_share_instagram).performClick();
        assertEquals("com.instagram.android", shadowOf(album).getNextStartedActivity().getPackage());
        row.findViewById(R.id.img_setimageas).performClick();
        Intent wallpaper = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals(stream, wallpaper.getData());

        // Tapping the row itself opens the share screen with the file path, not the content URI.
        row.findViewById(R.id.lay_my_ideas).performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("image_uri"));
    }

    @Test
    public void offlineSharingOnlyPromptsAndAMissingPictureIsReported() throws Exception {
        String path = savedPicture("work.png");
        AlbumActivity album = openAlbum(openHome());
        View row = row(album.findViewById(R.id.list_my_album), 0);
        // The row was laid out while online. Going offline afterwards makes its share button show
        // the connection alert and start nothing.
        setOnline(false);
        row.findViewById(R.id.img_share).performClick();
        assertEquals(context().getString(R.string.title_connection),
                alertTitle(latestAlert()));
        // The share screen's own share item is offline too, so neither the album nor the share
        // screen records a start.
        ShareActivity share = open(ShareActivity.class, new Intent(context(), ShareActivity.class).putExtra("image_uri", path));
        ((BottomNavigationView) share.findViewById(R.id.navigation_share)).setSelectedItemId(R.id.img_share);
        assertNull(shadowOf(album).getNextStartedActivity());
        assertNull(shadowOf(share).getNextStartedActivity());

        // With the file gone, the same button reports the missing picture by toast even though the
        // device is still offline.
        new File(path).delete();
        row.findViewById(R.id.img_share).performClick();
        assertEquals(context().getString(R.string.msg_picture_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
    }

    /** The album's picture opened in the share screen, as the album starts it. */
    private static ShareActivity openShare(AlbumActivity album) {
        // Lays the rows out, taps the first one, and builds the share screen from the intent the
        // album recorded; the test then waits for the picture to show.
        row(album.findViewById(R.id.list_my_album), 0).findViewById(R.id.lay_my_ideas).performClick();
        ShareActivity share = open(ShareActivity.class, shadowOf(album).getNextStartedActivity());
        ImageView picture = share.findViewById(R.id.shareImageView);
        waitFor(() -> picture.getDrawable() != null);
        return share;
    }

    @Test
    public void shareScreenSharesAndAConfirmedDeleteLeavesTheAlbumWithout() throws Exception {
        String path = savedPicture("work.png");
        AlbumActivity album = openAlbum(openHome());
        ShareActivity share = openShare(album);
        BottomNavigationView actions = share.findViewById(R.id.navigation_share);
        // Selecting a bottom navigation item starts its intent at once, so each start is read
        // right after its selection.
        actions.setSelectedItemId(R.id.img_share_whatup);
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        actions.setSelectedItemId(R.id.img_setimageas);
        assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(share).getNextStartedActivity().getAction());

        // This item opens a confirmation. The negative answer keeps the file; the positive one
        // deletes it and finishes with RESULT_OK and is_delete set.
        actions.setSelectedItemId(R.id.img_download);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        actions.setSelectedItemId(R.id.img_download);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("is_delete", false));

        // Handing that result to the album makes it reload. With its only file gone, it shows the
        // empty image and zero rows.
        returnResult(share, album, new Intent(album, ShareActivity.class).putExtra("image_uri", path));
        waitFor(() -> album.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        assertEquals(0, items(album.findViewById(R.id.list_my_album)));
    }

    @Test
    public void shareScreenDoneReturnsOkAndBackReturnsThePicture() throws Exception {
        String path = savedPicture("work.png");
        AlbumActivity album = openAlbum(openHome());
        ShareActivity done = openShare(album);
        // The done menu item finishes the screen with RESULT_OK.
        shadowOf(done).clickMenuItem(R.id.img_share_done);
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

        ShareActivity back = openShare(album);
        // Back finishes with RESULT_CANCELED but still returns the picture path. Given that
        // result, the album keeps its one row.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertEquals(path, shadowOf(back).getResultIntent().getStringExtra("image_uri"));
        returnResult(back, album, new Intent(album, ShareActivity.class).putExtra("image_uri", path));
        assertEquals(1, items(album.findViewById(R.id.list_my_album)));
    }

    @Test
    public void albumDeletesAPictureOnlyWhenConfirmed() throws Exception {
        String path = savedPicture("work.png");
        AlbumActivity album = openAlbum(openHome());
        RecyclerView list = album.findViewById(R.id.list_my_album);
        // The row's img_download button opens a confirmation. The negative answer leaves one item;
        // the positive one deletes the file, empties the list and shows the empty image.
        row(list, 0).findViewById(R.id.img_download).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, items(list));
        row(list, 0).findViewById(R.id.img_download).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertEquals(0, items(list));
        assertEquals(View.VISIBLE, album.findViewById(R.id.imgNoMedia).getVisibility());
    }
}
