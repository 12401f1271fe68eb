// Stand-in for the GIF library's view, whose native decoder does not load on this JVM: an
// ImageView that reads its GIF attributes and loads Uris through the project's GifViewHelper.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GifViewHelper.parseAttributes(this, attrs, 0, 0);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (!GifViewHelper.setGifFromUri(this, uri)) {
            super.setImageURI(uri);
        }
    }
}
