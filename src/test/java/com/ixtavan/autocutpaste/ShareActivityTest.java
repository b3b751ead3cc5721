/*
 * Checks under Robolectric that ShareActivity's share row, opened on an image saved through
 * FileUtils.saveBitmap, starts a chooser that wraps an image send. The send's stream must go
 * through the app's FileProvider and still decode to the saved image. A @Before step clears
 * FileProvider's root cache and moves the public directory into external storage. Each test
 * therefore resolves provider roots against its own fresh directories before it saves.
 */
package com.ixtavan.autocutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import utils.FileUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it first resolved; each Robolectric test has new dirs
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is read through reflection, so it must be made accessible first; get(null) works
        // because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // as on a device: the public Pictures folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void shareRowOpensTheChooserWithTheImage() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Saves a 40x20 bitmap as s.jpg under the named folder; only the returned uri is kept and
        // handed to the activity.
        Uri saved = FileUtils.saveBitmap(app, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), "s.jpg", "Auto Photo Cut Paste").uri;
        Intent start = new Intent(app, ShareActivity.class).setData(saved).putExtra("shareOnly", true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        // The chooser must be started synchronously by the click, since the next started activity
        // is read right after without idling the looper.
        activity.findViewById(R.id.lay_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent sits inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must use the authority built from the package name plus ".provider",
        // which is why the provider cache is cleared before each test.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the header without allocating pixels; an outWidth of 40 shows
        // the stream reaches the 40 px image saved above.
        options.inJustDecodeBounds = true;
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals(40, options.outWidth);
    }
}
