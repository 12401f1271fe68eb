/*
 * Static helpers for GIF-capable ImageViews that read the view's XML attributes and load
 * GifDrawables from resources or content URIs. parseAttributes tries to apply the android src and
 * background attributes as GIFs directly, which changes the view as a side effect. It then reports
 * back a resource id only where the resource type matched but GIF loading failed, so the caller
 * can fall back to normal handling. Loading errors are swallowed and surface only as a false
 * return.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class GifViewHelper {
    static final List<String> resourceTypes = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * This returns display dpi divided by the resource's dpi, for example 480 / 160 = 3.0 for a
     * default-density resource on a 480 dpi screen. It returns 1 when either density is unknown or
     * the resource has no density.
     */
    static float getDensityScale(final Resources res, final int id) {
        final TypedValue value = new TypedValue();
        res.getValue(id, value, true);
        int densityDpi = value.density;
        // TypedValue.DENSITY_DEFAULT marks a resource with no qualifier, which counts as the 160
        // dpi baseline.
        if (densityDpi == TypedValue.DENSITY_DEFAULT) {
            densityDpi = DisplayMetrics.DENSITY_DEFAULT;
        } else if (densityDpi == TypedValue.DENSITY_NONE) {
            densityDpi = 0;
        }

        final int targetDensity = res.getDisplayMetrics().densityDpi;

        if (densityDpi > 0 && targetDensity > 0) {
            return targetDensity / (float) densityDpi;
        }
        return 1f;
    }

    private static int getResourceId(final ImageView view, AttributeSet attrs, boolean source) {
        final String attributeName = source ? "src" : "background";
        // The result is 0 when the attribute is absent or not a resource reference.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attributeName, 0);
        if (resourceId > 0) {
            final Resources resources = view.getResources();
            String value = resources.getResourceTypeName(resourceId);
            // Because of short-circuiting, loading is attempted only for raw, drawable or mipmap
            // resources. The id is returned only when that attempt failed, so a successful GIF
            // load or a non-matching type both yield 0.
            if (resourceTypes.contains(value) && !setGifFromResource(view, source, resourceId)) {
                return resourceId;
            }
        }
        return 0;
    }

    static GifAttributes parseAttributes(final ImageView view, final AttributeSet attrs, final int defStyle, int defStyleRes) {
        // Null attributes or the layout editor yield no ids and freezesAnimation false, and the
        // view is left untouched.
        if (attrs == null || view.isInEditMode()) {
            return new GifAttributes(0, 0, false);
        }

        // src is processed before background, and each call may already install a GifDrawable on
        // the view.
        final int srcResId = getResourceId(view, attrs, true);
        final int bgResId = getResourceId(view, attrs, false);
        final boolean freezesAnimation = readFreezesAnimation(view, attrs, defStyle, defStyleRes);
        return new GifAttributes(srcResId, bgResId, freezesAnimation);
    }

    static boolean readFreezesAnimation(final View view, final AttributeSet attrs, final int defStyle, int defStyleRes) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, defStyleRes);
        boolean value = a.getBoolean(R.styleable.GifView_freezesAnimation, false);
        // The TypedArray is recycled after the single read, so it must not be used afterwards.
        a.recycle();
        return value;
    }

    static boolean setGifFromUri(final ImageView view, final Uri uri) {
        try {
            if (uri != null) {
                // A null URI returns false without touching the view. A failure to open or decode
                // also returns false and leaves the current drawable in place.
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                return true;
            }
        } catch (final IOException ignored) {
        }
        return false;
    }

    static boolean setGifFromResource(final ImageView view, final boolean setSrc, final int resId) {
        final Resources res = view.getResources();
        try {
            if (res != null) {
                final GifDrawable drawable = new GifDrawable(res, resId);
                if (setSrc) {
                    view.setImageDrawable(drawable);
                } else {
                    // setBackground exists only from API 16. Older devices use the deprecated
                    // setBackgroundDrawable instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
                return true;
            }
        } catch (final IOException | Resources.NotFoundException ignored) {
        }
        return false;
    }

    /**
     * An id of 0 here means there is nothing to fall back to, either because the attribute was
     * absent or because the GIF was already applied.
     */
    static class GifAttributes {
        final int sourceResId;
        final int backgroundResId;
        final boolean freezesAnimation;

        GifAttributes(final int sourceResId, final int backgroundResId, final boolean freezesAnimation) {
            this.sourceResId = sourceResId;
            this.backgroundResId = backgroundResId;
            this.freezesAnimation = freezesAnimation;
        }
    }
}
