package wseemann.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wseemann.media.FFmpegMediaMetadataRetriever.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFmpegMediaMetadataRetrieverTest {

    /** An H.264 MP4 of 64x32, 25 frames at 25 fps: red for the first 12, blue after. */
    public static File video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 25);
        for (int i = 0; i < 25; i++) {
            Picture pic = Picture.create(64, 32, ColorSpace.RGB);
            byte[] rgb = pic.getPlaneData(0);
            for (int j = 0; j < rgb.length; j += 3) {
                rgb[j] = (byte) (i < 12 ? 127 : -128);
                rgb[j + 1] = -128;
                rgb[j + 2] = (byte) (i < 12 ? -128 : 127);
            }
            encoder.encodeNativeFrame(pic);
        }
        encoder.finish();
        return file;
    }

    private static void assertColour(int expected, int pixel) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(pixel)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 20);
    }

    @Test
    public void readsTheMetadata() throws IOException {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(video("m.mp4").getPath());
        assertEquals("64", retriever.extractMetadata(METADATA_KEY_VIDEO_WIDTH));
        assertEquals("32", retriever.extractMetadata(METADATA_KEY_VIDEO_HEIGHT));
        assertEquals("25.0", retriever.extractMetadata(METADATA_KEY_FRAMERATE));
        assertEquals("1000", retriever.extractMetadata(METADATA_KEY_DURATION));
        assertEquals("0", retriever.extractMetadata(METADATA_KEY_VIDEO_ROTATION));
    }

    @Test
    public void decodesTheFrameAtEachTime() throws IOException {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(video("f.mp4").getPath());
        Bitmap late = retriever.getScaledFrameAtTime(800000, OPTION_CLOSEST, 16, 8);
        Bitmap first = retriever.getFrameAtTime(0, OPTION_CLOSEST);
        assertEquals(64, first.getWidth());
        assertEquals(32, first.getHeight());
        assertColour(Color.RED, first.getPixel(40, 20));
        assertEquals(16, late.getWidth());
        assertEquals(8, late.getHeight());
        assertColour(Color.BLUE, late.getPixel(10, 5));
        assertNull(retriever.getFrameAtTime(2000000, OPTION_CLOSEST));
    }
}
