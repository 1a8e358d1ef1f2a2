// Stand-in for the photo-editor SDK's configuration types (the SDK is not served).
package ly.img.android.sdk.configuration;

public class AbstractConfig {
    /** An entry of the filter list. */
    public interface ImageFilterInterface {
        String getName();
    }
}
