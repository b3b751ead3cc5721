/*
 * Robolectric tests that drive AddBackgroundActivity through its real views. They cover opening it
 * from home or from the editor, choosing default, colour, gallery, camera or catalogue
 * backgrounds, placing and transforming cutouts, stickers and text, saving and leaving. Answers
 * from the crop, picker, camera and text screens are handed back through the shadow's
 * receiveResult, so each round trip happens inside the test. The activity and shadow fields are
 * set by open, so every view helper needs open (or placeCutout) to have run first. Work that
 * finishes later is awaited with waitFor, which polls while advancing the main looper. Pictures
 * are small two-coloured PNGs, so a single centre pixel shows which half a crop kept.
 */
package com.ixtavan.autocutpaste;

import static android.view.MotionEvent.*;
import static com.ixtavan.autocutpaste.TouchHelperTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.editor.BitmapUtils;
import editor.CropResult;
import editor.CutoutView;
import filepicker.FilePickerActivity;
import stickers.ImageSticker;
import utils.ViewUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBackgroundActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; it stays null until a test calls open or placeCutout.
     */
    private AddBackgroundActivity activity;
    private ShadowActivity shadow;

    private void open(boolean fromMain) {
        // setup() runs the create/start/resume lifecycle and visible() attaches the window, so
        // views have sizes before the test asserts on layout.
        activity = Robolectric.buildActivity(AddBackgroundActivity.class,
                new Intent(app, AddBackgroundActivity.class).putExtra("fromMain", fromMain)).setup().visible().get();
        shadow = shadowOf(activity);
        // Runs work the activity posted while starting, such as loading the cutout list.
        idle();
    }

    private static void idle() {
        // Moves the paused main-looper clock 50 ms ahead, running every posted or delayed task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows at most 300 rounds of a 30 ms real sleep plus an idle. The sleep lets background
        // threads progress, and the idle delivers whatever they post back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            idle();
        }
        // Checks once more after the loop, so a condition that never came true fails the test here
        // rather than letting it pass silently.
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        // The cast to T is unchecked; asking for the wrong view type throws ClassCastException at
        // the call site.
        return activity.findViewById(id);
    }

    private ViewGroup stickers() {
        return view(R.id.txt_sticker_rel);
    }

    private View top() {
        // The last child is the one drawn on top. On an empty container getChildAt(-1) returns
        // null.
        return stickers().getChildAt(stickers().getChildCount() - 1);
    }

    private int dp(int dp) {
        // Rounds dp times density: at density 1.5, dp(105) is 157.5, which rounds to 158.
        return ViewUtils.dpToPx(app, dp);
    }

    /** A 200x100 PNG: left half, right half. */
    private static File image(File file, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap with the left colour first.
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to x 100–200 confines the next drawColor to the right half.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(right);
        // Creates the Pictures subfolder, which may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours survive and centre() can compare them for
            // equality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File savedFolder() {
        // Cutouts are read from this folder and saves are written to it, as the tests assert.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto Photo Cut Paste");
    }

    private static int centre(ImageView view) {
        // Assumes the view holds a BitmapDrawable. For a 200x100 bitmap it reads (100, 50), the
        // first column of the right half.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void click(RecyclerView list, int position) {
        // Builds and binds a fresh holder with view type 0 instead of relying on laid-out rows, so
        // any position can be clicked. The click listener is expected to be set during binding.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** From its centre, through its parent as the screen does. */
    private static void drag(View view, float dx, float dy) {
        // Dispatches through the parent so its hit-testing and any touch interception run.
        // getX/getY include translation, giving the centre in parent coordinates.
        ViewGroup parent = (ViewGroup) view.getParent();
        float x = view.getX() + view.getWidth() / 2f, y = view.getY() + view.getHeight() / 2f;
        parent.dispatchTouchEvent(ev(ACTION_DOWN, x, y));
        parent.dispatchTouchEvent(ev(ACTION_MOVE, x + dx, y + dy));
        parent.dispatchTouchEvent(ev(ACTION_UP, x + dx, y + dy));
    }

    /** The background's aspect, as large as the space between the bars allows. */
    private void assertFits(float aspect) {
        // The container holding the background image.
        ViewGroup.LayoutParams lp = view(R.id.rel).getLayoutParams();
        int maxW = app.getResources().getDisplayMetrics().widthPixels;
        // The usable height leaves 105 dp for the bars.
        int maxH = app.getResources().getDisplayMetrics().heightPixels - dp(105);
        // Either the width fills the screen and the height fits, or the height fills the space and
        // the width fits. For example, a 2:1 image on a 320x470 mdpi screen gets 320x160.
        assertTrue(lp.width == maxW && lp.height <= maxH || lp.height == maxH && lp.width <= maxW);
        // The shown aspect must match within 0.02 to allow for rounding to whole pixels.
        assertEquals(aspect, lp.width / (float) lp.height, 0.02);
    }

    private float aspect(int resId) {
        Bitmap b = BitmapFactory.decodeResource(app.getResources(), resId);
        return b.getWidth() / (float) b.getHeight();
    }

    private void assertErrorDialog(int message) throws Exception {
        waitFor(() -> {
            // Polls the newest dialog's message view until it shows the expected string.
            View text = ShadowDialog.getLatestDialog().findViewById(R.id.txt1);
            return text != null && app.getString(message).equals(((TextView) text).getText().toString());
        });
    }

    private void pickColour() {
        // Position 1 of the default list opens the colour dialog.
        click(view(R.id.default_faces_recyclerview), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private CutoutView placeCutout() throws Exception {
        // A single-colour file, so any pixel of the placed cutout has the same value.
        image(new File(savedFolder(), "cut.png"), Color.rgb(200, 100, 50), Color.rgb(200, 100, 50));
        open(true);
        // Taps the first cutout in the panel; it is placed asynchronously, hence the wait.
        click(view(R.id.cutout_recyclerview), 0);
        waitFor(() -> stickers().getChildCount() == 1);
        idle();
        return (CutoutView) stickers().getChildAt(0);
    }

    /** Answers the crop screen the last pick opened with its right half. */
    private void cropRightHalf(boolean downloaded, int colour) throws Exception {
        // The pick is handled off the main thread, so the crop intent appears later.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivityBg.class.getName(), crop.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing isDelete extra fails the
        // check. Only downloaded copies are marked for deletion.
        assertEquals(downloaded, crop.getBooleanExtra("isDelete", !downloaded));
        // Replies with the fraction rectangle (0.5, 0, 1, 1). On a 200x100 picture that keeps the
        // right 100x100 half, so the aspect becomes 1 and the centre shows the right colour.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("CropResult", new CropResult(crop.getData(), new RectF(0.5f, 0, 1, 1))));
        ImageView image = view(R.id.image);
        waitFor(() -> centre(image) == colour);
        assertFits(1);
    }

    @Test
    public void fromEditorNewestCutoutIsPlacedOnFirstBackground() throws Exception {
        File old = image(new File(savedFolder(), "old.png"), Color.RED, Color.RED);
        // Ages old.png by a minute so new.png is the newest file, and blue is expected on the
        // placed cutout.
        old.setLastModified(System.currentTimeMillis() - 60000);
        image(new File(savedFolder(), "new.png"), Color.BLUE, Color.BLUE);
        open(false);
        waitFor(() -> stickers().getChildCount() == 1);
        assertEquals(Color.BLUE, ((CutoutView) stickers().getChildAt(0)).getOrgBit().getPixel(5, 5));
        // b1 is the background the screen starts with.
        assertFits(aspect(R.drawable.b1));
    }

    @Test
    public void fromHomeCutoutPanelListsCutoutsOrSaysNone() throws Exception {
        open(true);
        assertFits(aspect(R.drawable.b1));
        // No cutout file has been written yet, so the panel shows its empty message.
        assertEquals(View.VISIBLE, view(R.id.res_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txt_no_image).getVisibility());
        image(new File(savedFolder(), "a.png"), Color.RED, Color.RED);
        // Reopens so the list is read again with a.png present.
        open(true);
        assertEquals(1, ((RecyclerView) view(R.id.cutout_recyclerview)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.txt_no_image).getVisibility());
    }

    @Test
    public void defaultBackgroundFitsAndColourFills() {
        open(true);
        RecyclerView list = view(R.id.default_faces_recyclerview);
        // Position 6 is expected to show the b3 background.
        click(list, 6);
        assertFits(aspect(R.drawable.b3));
        pickColour();
        View container = view(R.id.rel);
        // A colour fill makes the container match its parent instead of fitting an image, and it
        // clears the image bitmap.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
        assertNull(((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void cameraAndGalleryPicksAreCroppedOrToast() throws Exception {
        open(true);
        RecyclerView list = view(R.id.default_faces_recyclerview);
        // Position 3 opens the gallery; the reply carries a file Uri of the red/green picture.
        click(list, 3);
        Intent gallery = shadow.getNextStartedActivity();
        File picked = image(new File(app.getCacheDir(), "picked.png"), Color.RED, Color.GREEN);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropRightHalf(false, Color.GREEN);

        // Position 2 opens the camera.
        click(list, 2);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the shot into the EXTRA_OUTPUT Uri, as a camera app would, before answering with
        // null data.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(image(new File(app.getCacheDir(), "shot.png"), Color.BLUE, Color.YELLOW).toPath(), out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        cropRightHalf(false, Color.YELLOW);

        click(list, 3);
        // A gallery answer with no Uri must end in the import error toast, not a crop.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogueImageIsDownloadedAndCropped() throws Exception {
        // The catalogue source lives in the app's external "backgrounds" folder.
        File source = image(new File(app.getExternalFilesDir("backgrounds"), "sky.png"), Color.RED, Color.CYAN);
        open(true);
        click(view(R.id.default_faces_recyclerview), 0);
        Intent pick = shadow.getNextStartedActivity();
        // Runs the picker from the same intent the activity started and takes its result.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // The crop screen receives a copy, not the source, and the copy must be byte-identical.
        File copy = new File(shadow.peekNextStartedActivity().getData().getPath());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        // The copy is a download, so the crop screen is told it may delete it.
        cropRightHalf(true, Color.CYAN);
    }

    @Test
    public void failedImportPlacesNoEarlierCutoutAgain() throws Exception {
        placeCutout();
        // Imports a file that does not exist.
        activity.importImage(Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        waitFor(() -> app.getString(R.string.import_error).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // The failed import must not place the earlier cutout a second time.
        assertEquals(1, stickers().getChildCount());
    }

    @Test
    public void selectedCutoutShowsToolsAndBarsChangePixels() throws Exception {
        CutoutView cutout = placeCutout();
        // A drag of zero distance acts as a tap that selects the cutout.
        drag(cutout, 0, 0);
        for (int id : new int[]{R.id.btn_delete, R.id.btn_flip, R.id.btn_duplicate, R.id.seekbar_layout})
            assertEquals(View.VISIBLE, view(id).getVisibility());
        int original = centre(cutout);
        SeekBar contrast = view(R.id.coseek);
        // Contrast at 150 must change the pixels; the test expects 98 to restore the original
        // centre pixel.
        contrast.setProgress(150);
        assertFalse(original == centre(cutout));
        contrast.setProgress(98);
        assertEquals(original, centre(cutout));
    }

    @Test
    public void tappedCutoutDragsPinchesTurnsFlipsDuplicatesAndDeletes() throws Exception {
        CutoutView cutout = placeCutout();
        // Touches 20 px inside the cutout's top-left corner.
        float x = cutout.getX() + 20, y = cutout.getY() + 20;
        stickers().dispatchTouchEvent(ev(ACTION_DOWN, x, y));
        stickers().dispatchTouchEvent(ev(ACTION_MOVE, x + 20, y + 30));
        // The second finger lands 100 px to the right of the first.
        stickers().dispatchTouchEvent(ev(SECOND_DOWN, x + 20, y + 30, x + 120, y + 30));
        // It moves to 150 px straight below the first finger. The distance grows from 100 to 150,
        // giving a scale of 1.5, and the angle turns from 0° to 90°, giving a rotation of 90. The
        // first finger's 20/30 move gives the translation.
        stickers().dispatchTouchEvent(ev(ACTION_MOVE, x + 20, y + 30, x + 20, y + 180));
        stickers().dispatchTouchEvent(ev(ACTION_UP, x + 20, y + 30));
        assertEquals(20, cutout.getTranslationX(), 0.01);
        assertEquals(30, cutout.getTranslationY(), 0.01);
        assertEquals(1.5, cutout.getScaleY(), 0.01);
        assertEquals(90, cutout.getRotation(), 0.01);
        view(R.id.btn_flip).performClick();
        assertEquals(180, cutout.getRotationY(), 0);
        ((SeekBar) view(R.id.brseek)).setProgress(150);
        view(R.id.btn_duplicate).performClick();
        assertEquals(2, stickers().getChildCount());
        CutoutView copy = (CutoutView) top();
        // The copy shares the same source bitmap object and repeats the transform and bar values.
        assertSame(cutout.getOrgBit(), copy.getOrgBit());
        assertEquals(1.5, copy.getScaleX(), 0.01);
        assertEquals(90, copy.getRotation(), 0.01);
        assertEquals(180, copy.getRotationY(), 0);
        assertEquals(30, copy.getTranslationY(), 0.01);
        assertEquals(150, copy.getBrSeekVal());
        assertEquals(centre(cutout), centre(copy));
        // After duplicating, the copy on top is expected to be selected, so delete removes it and
        // leaves the original.
        view(R.id.btn_delete).performClick();
        waitFor(() -> stickers().getChildCount() == 1);
        assertSame(cutout, stickers().getChildAt(0));
    }

    @Test
    public void stickerIsAddedMovedDeletedOrFailsWithError() throws Exception {
        open(true);
        click(view(R.id.sticker_recyclerview), 0);
        ImageSticker sticker = (ImageSticker) top();
        // The sticker is expected to start 70 dp left of and above the container's centre.
        float x = stickers().getWidth() / 2f - dp(70), y = stickers().getHeight() / 2f - dp(70);
        assertEquals(x, sticker.getTranslationX(), 0.01);
        idle();
        drag(sticker, 30, 40);
        assertEquals(x + 30, sticker.getTranslationX(), 0.01);
        assertEquals(y + 40, sticker.getTranslationY(), 0.01);
        // Child 1 of a sticker is its delete control.
        sticker.getChildAt(1).performClick();
        assertEquals(0, stickers().getChildCount());

        // addSticker is private, so reflection is used to call it with 0. The test expects no
        // sticker and the sticker error dialog.
        Method addSticker = AddBackgroundActivity.class.getDeclaredMethod("addSticker", int.class);
        addSticker.setAccessible(true);
        addSticker.invoke(activity, 0);
        assertEquals(0, stickers().getChildCount());
        assertErrorDialog(R.string.sticker_error);
    }

    @Test
    public void textStickerIsAddedDraggedAndEdited() {
        open(true);
        view(R.id.btn_text).performClick();
        // The text screen's request extras are reused as its result, with text and tAlpha filled
        // in.
        Intent open = shadow.getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), open.getComponent().getClassName());
        Bundle result = open.getExtras();
        result.putString("text", "Hi");
        result.putInt("tAlpha", 60);
        shadow.receiveResult(open, Activity.RESULT_OK, new Intent().putExtras(result));
        idle();
        TextSticker text = (TextSticker) top();
        assertEquals("Hi", text.getTextInfo().getContent());
        float x = text.getTranslationX();
        drag(text, 30, 0);
        assertEquals(x + 30, text.getTranslationX(), 0.01);

        // Times 1000 and 1100 are downs and 1050 and 1150 are ups, 50 ms apart, forming a double
        // tap on the sticker that opens editing.
        for (int t : new int[]{1000, 1050, 1100, 1150})
            stickers().dispatchTouchEvent(evAt(t, t % 100 == 0 ? ACTION_DOWN : ACTION_UP, x + 130, text.getY() + 100));
        Intent edit = shadow.getNextStartedActivity();
        // The edit request carries the sticker's current position, including the 30 px drag.
        assertEquals((int) (x + 30), edit.getIntExtra("X", 0));
        assertEquals(60, edit.getIntExtra("tAlpha", 0));
        Bundle changed = edit.getExtras();
        changed.putString("text", "Bye");
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtras(changed));
        // An edit answer changes the same sticker rather than adding one.
        assertEquals(1, stickers().getChildCount());
        assertEquals("Bye", text.getTextInfo().getContent());

        // Child 1 of a text sticker reopens the editor with its current text.
        text.getChildAt(1).performClick();
        Intent again = shadow.getNextStartedActivity();
        assertEquals("Bye", again.getStringExtra("text"));
        // Cancelling leaves the text unchanged.
        shadow.receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals("Bye", text.getTextInfo().getContent());
        // A result for the original add request adds a second sticker.
        shadow.receiveResult(open, Activity.RESULT_OK, new Intent().putExtras(result));
        assertEquals(2, stickers().getChildCount());
    }

    @Test
    public void saveWritesJpegWithLogoThenSharesOrShowsError() throws Exception {
        open(true);
        pickColour();
        view(R.id.btn_save).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        assertEquals(savedFolder(), saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The white colour fill shows near the top-left corner.
        assertTrue(Color.red(bitmap.getPixel(5, 5)) > 240);
        // Near the bottom-right corner the red channel is low, where the logo is expected to be.
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2)) < 20);

        // A 0x0 container leaves nothing to render, so saving must fail.
        view(R.id.rel).setLayoutParams(new android.widget.RelativeLayout.LayoutParams(0, 0));
        idle();
        view(R.id.btn_save).performClick();
        assertErrorDialog(R.string.save_error);
        // A failed save opens no share screen.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void logoWiderAndTallerThanTheImageFitsInsideIt() {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // A 50x100 logo is both wider and taller than the 40x30 image.
        Bitmap logo = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        Bitmap out = BitmapUtils.overlayBitmap(image, logo);
        assertEquals(Color.RED, out.getPixel(0, 0));
        // The test expects red to stay at the top-left and logo blue to reach the top of the last
        // column, so the logo is shrunk inside the image.
        assertEquals(Color.BLUE, out.getPixel(39, 0));
    }

    @Test
    public void backAsksBeforeLeaving() {
        open(true);
        activity.onBackPressed();
        // No keeps the activity open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Yes finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
