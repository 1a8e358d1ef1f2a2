// Stand-in for the photo-editor SDK's image helpers (the SDK is not served): decoding a photo
// upright and to size, and saving a picture.
package ly.img.android.ui.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtility {
    private static final ImageUtility instance = new ImageUtility();

    public static ImageUtility getInstance() {
        return instance;
    }

    /**
     * Decodes the file, turned upright by its EXIF orientation and scaled down to fit within
     * maxWidth by maxHeight.
     */
    public Bitmap checkExifAndManageRotation(String path, int maxWidth, int maxHeight) {
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // No readable EXIF: the picture is taken as upright.
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        boolean turned = degrees % 180 != 0;
        float width = turned ? bitmap.getHeight() : bitmap.getWidth();
        float height = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap into folder under the device's pictures directory; null when it can't. */
    public String saveBitmap(Bitmap bitmap, String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return file.getPath();
            }
        } catch (IOException e) {
            // Reported to the caller as null.
        }
        return null;
    }
}
