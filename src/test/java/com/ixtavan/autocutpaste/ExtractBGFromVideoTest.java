/*
 * Robolectric tests of the screen that pulls a still frame out of a video. Each test writes a
 * small MP4 with jcodec into the app cache and opens ExtractBGFromVideo with that file's Uri as
 * Intent data. AsyncTask work runs inline on the calling thread, while results posted to the main
 * looper wait until idle() runs them. The first test follows the whole path: metadata, four
 * sampled frames in a picker dialog, a JPEG of the chosen frame handed to CropActivity, then the
 * crop result forwarded to EraserActivity. The rest cover a file that is not a video, a video
 * whose samples are zeroed, and the private position-stepping helper.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractBGFromVideoTest {

    /** An H.264 MP4 of 64x32, 25 frames at 25 fps: red for the first 12, blue after. */
    static File video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // At 25 fps the 25 frames span exactly one second, which is why the duration is later
        // asserted as "1000".
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 25);
        for (int i = 0; i < 25; i++) {
            // Plane 0 of an RGB Picture holds interleaved R, G, B bytes, three per pixel. The
            // bytes are signed, so 127 is full intensity and -128 is none.
            Picture pic = Picture.create(64, 32, ColorSpace.RGB);
            byte[] rgb = pic.getPlaneData(0);
            for (int j = 0; j < rgb.length; j += 3) {
                // Frames 0 to 11 get full red and no blue; from frame 12 (480 ms) on, red drops to
                // none and blue goes to full.
                rgb[j] = (byte) (i < 12 ? 127 : -128);
                rgb[j + 1] = -128;
                rgb[j + 2] = (byte) (i < 12 ? -128 : 127);
            }
            encoder.encodeNativeFrame(pic);
        }
        // finish() completes the container, and the activity needs its metadata, so it must run
        // before the file is returned.
        encoder.finish();
        return file;
    }

    @Before
    public void inline() {
        // Background work then runs synchronously on the thread that starts it, so only the main
        // looper still needs driving.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ExtractBGFromVideo open(File file) {
        Intent intent = new Intent().setData(Uri.fromFile(file));
        // setup() takes the activity through create, start and resume, so its views exist and the
        // Uri has been read.
        return Robolectric.buildActivity(ExtractBGFromVideo.class, intent).setup().get();
    }

    private void idle() {
        // Runs every task queued on the paused main looper, including results that background work
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAFrameAndSendsItThroughCropToTheEraser() throws Exception {
        ExtractBGFromVideo activity = open(video("v.mp4"));
        // The fields are Strings, so the comparison is against text: "25.0" for the frame rate and
        // "1000" ms for the duration.
        assertEquals(Arrays.asList("64", "32", "25.0", "1000"),
                Arrays.asList(activity.videoWidth, activity.videoHeight, activity.framerate, activity.duration));

        activity.findViewById(R.id.btn_frame).performClick();
        idle();
        // Four samples 250 ms apart, which matches the four page dots asserted next.
        assertEquals(Arrays.asList(0L, 250L, 500L, 750L), activity.frameTimes);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(4, ((LinearLayout) picker.findViewById(R.id.layoutDots)).getChildCount());
        // The page beside the shown one is faded by the factor 0.6.
        ViewGroup pager = picker.findViewById(R.id.pager_item);
        assertEquals(0.4f, pager.getChildAt(1).getAlpha(), 0.01f);

        picker.findViewById(R.id.btn_get).performClick();
        // The JPEG is written on a worker thread that holds its dialog for a second.
        ShadowActivity.IntentForResult started = null;
        // Polls for up to 50 × 100 ms = 5 s. Each round idles the looper so the worker's posted
        // start of CropActivity can run. If nothing starts, started stays null and the next line
        // fails the test.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent crop = started.intent;
        // The activity waits for this request code when the crop result comes back.
        assertEquals(5, started.requestCode);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        File jpeg = new File(activity.getCacheDir(), "Photo_Temp.jpg");
        assertEquals(Uri.fromFile(jpeg), crop.getData());
        Bitmap frame = BitmapFactory.decodeStream(new FileInputStream(jpeg));
        int pixel = frame.getPixel(32, 16);
        // The centre pixel must be red because the frame at 0 ms is one of the red frames. The
        // loose bounds leave room for H.264 and JPEG loss.
        assertTrue(frame.getWidth() == 64 && Color.red(pixel) > 200 && Color.blue(pixel) < 60);

        Uri cropped = Uri.parse("file:///cropped.jpg");
        // Plays back a successful crop. The cropped Uri should then be passed unchanged to
        // EraserActivity as its data.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        Intent eraser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(cropped, eraser.getData());
    }

    @Test
    public void aFileThatIsNoVideoToastsAndFinishes() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.mp4");
        // The .mp4 name does not help: the content cannot be parsed as a video, so the activity
        // shows video_error and finishes.
        Files.write(text.toPath(), "not a video".getBytes());
        ExtractBGFromVideo activity = open(text);
        assertEquals(activity.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDecodableFrameShowsTheNoFrameDialog() throws Exception {
        // The samples are zeroed; the container and its metadata stay whole.
        File file = video("broken.mp4");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so indexes in the string are byte offsets
        // in the file.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // In an MP4 box a 4-byte size comes before the type tag, so "moov" - 4 is where the moov
        // box starts and it stays intact. The range only works if mdat comes before moov;
        // otherwise fromIndex exceeds toIndex and Arrays.fill throws.
        Arrays.fill(bytes, text.indexOf("mdat") + 12, text.indexOf("moov") - 4, (byte) 0);
        Files.write(file.toPath(), bytes);
        ExtractBGFromVideo activity = open(file);

        activity.findViewById(R.id.btn_frame).performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt1);
        // Metadata still loads, but no sample decodes, so pressing the frame button shows a dialog
        // with no_frame as its text instead of the picker.
        assertEquals(activity.getString(R.string.no_frame), message.getText().toString());
    }

    @Test
    public void positionsStepAroundTheTimeWithinTheVideo() throws Exception {
        // The activity is only built, not set up, so onCreate never runs; buildPositions is
        // reached by reflection because it is private.
        ExtractBGFromVideo activity = Robolectric.buildActivity(ExtractBGFromVideo.class).get();
        Method build = ExtractBGFromVideo.class.getDeclaredMethod("buildPositions", long.class, float.class);
        build.setAccessible(true);
        activity.duration = "1000";
        // Positions step 250 ms (0.25 s) from the given time and stay inside 0..duration. From 100
        // ms they run 100, 350, 600, 850, since 1100 is past 1000. From 1000 ms they reach back to
        // 0 and include the end itself.
        assertEquals(Arrays.asList(100L, 350L, 600L, 850L), build.invoke(activity, 100L, 0.25f));
        assertEquals(Arrays.asList(0L, 250L, 500L, 750L, 1000L), build.invoke(activity, 1000L, 0.25f));
        activity.duration = "5000";
        List<?> all = (List<?>) build.invoke(activity, 2000L, 0.25f);
        // In a 5000 ms video, 2000 sits at index 5 with five steps before it (750 first) and at
        // least five after it (3250 at index 10).
        assertEquals(Arrays.asList(750L, 2000L, 3250L), Arrays.asList(all.get(0), all.get(5), all.get(10)));
    }
}
