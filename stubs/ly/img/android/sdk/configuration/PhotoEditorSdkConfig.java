// Stand-in for the photo-editor SDK's configuration (the SDK is not served): the filter list.
package ly.img.android.sdk.configuration;

import java.util.ArrayList;

import ly.img.android.sdk.filter.LutColorFilter;

public class PhotoEditorSdkConfig {
    /** "None" first, which is not a LutColorFilter, then the colour filters. */
    public static ArrayList<AbstractConfig.ImageFilterInterface> getFilterConfig() {
        ArrayList<AbstractConfig.ImageFilterInterface> filters = new ArrayList<>();
        filters.add(new AbstractConfig.ImageFilterInterface() {
            @Override
            public String getName() {
                return "None";
            }
        });
        filters.add(new LutColorFilter("Warm", table(1.2f, 0), table(1f, 0), table(0.8f, 0)));
        filters.add(new LutColorFilter("Cool", table(0.8f, 0), table(1f, 0), table(1.2f, 0)));
        filters.add(new LutColorFilter("Fade", table(0.6f, 80), table(0.6f, 80), table(0.6f, 80)));
        filters.add(new LutColorFilter("Invert", table(-1f, 255), table(-1f, 255), table(-1f, 255)));
        return filters;
    }

    /** A channel table mapping v to gain * v + offset, kept within 0..255. */
    private static int[] table(float gain, int offset) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = Math.max(0, Math.min(255, Math.round(gain * v + offset)));
        }
        return table;
    }
}
