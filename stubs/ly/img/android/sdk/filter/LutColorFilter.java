// Stand-in for the photo-editor SDK's lookup-table filter (the SDK is not served): one table per
// colour channel.
package ly.img.android.sdk.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import ly.img.android.sdk.configuration.AbstractConfig;

public class LutColorFilter implements AbstractConfig.ImageFilterInterface {
    private final String name;
    private final int[] red, green, blue;

    public LutColorFilter(String name, int[] red, int[] green, int[] blue) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Returns a new bitmap with every pixel of source passed through the tables. */
    public Bitmap renderImage(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), red[Color.red(c)], green[Color.green(c)], blue[Color.blue(c)]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
