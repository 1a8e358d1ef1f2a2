/*
 * Checks EffectFragment's per-pixel blend modes, its fitting of a picture to the screen, and that
 * MainActivity finishes when the activity it starts for a result is cancelled, all under
 * Robolectric. Blend cases run on one-pixel bitmaps built by pixel. The resize case first saves a
 * PNG so that EditorTest.start can open a real editor on it.
 */
package com.BrinoVo.WallGraffiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the editor rests on, on the examples in their comments, and the start's branches. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Makes a 1 by 1 ARGB_8888 bitmap filled with one colour, so each blend check reads back a
     * single pixel.
     */
    private static Bitmap pixel(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int blend(int photo, int mode, int style) {
        return new EffectFragment().changeToOld(pixel(photo), mode, pixel(style)).getPixel(0, 0);
    }

    @Test
    public void changeToOldBlendsOnePixelInEachMode() {
        int photo = Color.rgb(100, 100, 100);
        int style = Color.rgb(200, 60, 20);
        // Mode 1 expects the per-channel mean, for example red (100 + 200) / 2 = 150.
        assertEquals(Color.rgb(150, 80, 60), blend(photo, 1, style));
        assertEquals(Color.rgb(200, 130, 110), blend(photo, 2, style));
        assertEquals(Color.rgb(214, 146, 128), blend(photo, 3, style));
        assertEquals(Color.rgb(245, 131, 140), blend(photo, 4, style));
        assertEquals(195, Color.red(blend(photo, 4, photo)));
        // Two 200 greys in mode 4 must give white, so each channel is expected to stop at 255
        // rather than wrap.
        assertEquals(Color.rgb(255, 255, 255), blend(Color.rgb(200, 200, 200), 4, Color.rgb(200, 200, 200)));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void getWidthHeightAndResizeFitTheScreen() throws Exception {
        EffectFragment fragment = new EffectFragment();
        // On the 1080 by 1920 mdpi screen, a 1000 by 2000 picture is expected at 810 by 1620, with
        // both sides multiplied by 0.81.
        assertEquals(new Point(810, 1620), fragment.getWidthHeight(RuntimeEnvironment.getApplication(), 1000, 2000));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            pixel(Color.GRAY).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor started on the saved PNG hosts the fragment at android.R.id.content.
        fragment = (EffectFragment) EditorTest.start(photo).getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.layoutwidth = 720;
        fragment.layoutheight = 1280;
        // With the layout fields at 720 by 1280, the 1 by 1 bitmap is still expected back at the
        // 1080 by 1920 screen size.
        Bitmap resized = fragment.resize(pixel(Color.GRAY));
        assertEquals(1080, resized.getWidth());
        assertEquals(1920, resized.getHeight());
    }

    @Test
    public void aCancelledPhotoPickLeavesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Answers the started intent with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
