// Stand-in for the GIF library's drawable, whose native decoder does not load on this JVM: it
// shows the GIF's first frame, decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows only the first frame as a still bitmap, unlike the library's GifDrawable, which decodes
 * and plays every frame.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        super(null, firstFrame(resolver, uri));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, checked(BitmapFactory.decodeResource(res, id)));
    }

    private static Bitmap firstFrame(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return checked(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    private static Bitmap checked(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
