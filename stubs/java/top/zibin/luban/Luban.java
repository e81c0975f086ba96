// Stand-in for Luban (top.zibin.luban.Luban), the image compressor, which is not served.
// Files at or under the ignoreBy size come back as they are; larger images are decoded with
// BitmapFactory (downscaled by a power of two) and re-encoded as JPEG into the target directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    /** Longest side, in pixels, an image is scaled down to before it is re-encoded. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files of at most this many kilobytes are not compressed. */
        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        /** Compresses every loaded file, in order, on the calling thread. */
        public List<File> get() throws IOException {
            // Without setTargetDir, output goes straight into the cache directory, whereas Luban
            // writes to a subfolder of it.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            List<File> results = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                results.add(compress(new File(paths.get(i)), dir, i));
            }
            return results;
        }

        private File compress(File source, File dir, int index) throws IOException {
            if (source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            // Halves until the longer side fits 1280 px, so 4000 px gives 4, whereas Luban picks
            // its sample size from the aspect ratio.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                // Not a decodable image: it is handed back unchanged.
                return source;
            }
            File target = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
            // No EXIF rotation is applied, unlike Luban, which turns JPEGs upright before writing
            // them.
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
