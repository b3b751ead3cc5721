/*
 * Stands in for wseemann's FFmpegMediaMetadataRetriever, whose FFmpeg native library cannot load
 * here. This one reads MP4/H.264 with jcodec (pure Java): the metadata from the container, the
 * frames by decoding them.
 */
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;

import java.io.File;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_VIDEO_WIDTH = "video_width";
    public static final String METADATA_KEY_VIDEO_HEIGHT = "video_height";
    public static final String METADATA_KEY_FRAMERATE = "framerate";
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_VIDEO_ROTATION = "rotate";
    public static final int OPTION_CLOSEST = 3;

    private File file;
    private DemuxerTrackMeta meta;
    private FrameGrab grab;
    private FileChannelWrapper channel;

    /** Reads the video track's metadata; a file with no readable MP4 video track is refused. */
    public void setDataSource(String path) throws IllegalArgumentException {
        try {
            file = new File(path);
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file));
            meta = demuxer.getVideoTrack().getMeta();
            demuxer.close();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String extractMetadata(String key) {
        Size size = meta.getVideoCodecMeta().getSize();
        switch (key) {
            case METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(size.getWidth());
            case METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(size.getHeight());
            case METADATA_KEY_FRAMERATE:
                return String.valueOf((float) (meta.getTotalFrames() / meta.getTotalDuration()));
            case METADATA_KEY_DURATION:
                return String.valueOf(Math.round(meta.getTotalDuration() * 1000));
            case METADATA_KEY_VIDEO_ROTATION:
                // Orientation names are D_0, D_90, D_180 and D_270.
                return meta.getOrientation() == null ? "0" : meta.getOrientation().name().substring(2);
        }
        return null;
    }

    /** The decoded frame at timeUs, or null when there is none or it cannot be decoded. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (timeUs / 1e6 >= meta.getTotalDuration())
            return null;
        try {
            if (grab == null)
                grab = FrameGrab.createFrameGrab(channel = NIOUtils.readableChannel(file));
            Picture pic = grab.seekToSecondPrecise(timeUs / 1e6).getNativeFrame();
            Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
            // RGB samples are stored as signed bytes, value - 128.
            byte[] data = rgb.getPlaneData(0);
            int w = pic.getCroppedWidth(), h = pic.getCroppedHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = ((y + pic.getStartY()) * pic.getWidth() + x + pic.getStartX()) * 3;
                    pixels[y * w + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /** Closes the video file; frames asked for afterwards are null. */
    public void release() {
        NIOUtils.closeQuietly(channel);
    }
}
