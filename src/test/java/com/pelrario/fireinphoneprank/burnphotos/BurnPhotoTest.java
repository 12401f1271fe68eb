/*
 * Checks the photo-burning flow end to end in Robolectric: the gallery picker, BurnPhotoActivity
 * saving an animated GIF, failures while loading and saving, and SharingActivity passing the GIF
 * on. Before each test the external storage is wiped and pointed at one folder under target,
 * AsyncTasks run at once, and photo writes real PNG files into its public folders. save opens the
 * burn screen on a photo and picks the save menu item, idling the main looper around it.
 * burnAndSave adds the check that sharing was started and returns the GIF path, which gifFrames
 * opens to count frames.
 */
package com.pelrario.fireinphoneprank.burnphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.SharingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Burning a picked photo into an animated GIF and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BurnPhotoTest {

    /**
     * Absolute so that paths given to the shadows, the app and the assertions compare equal
     * whatever the working directory is.
     */
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();

    @Before
    public void runTasksAtOnceOnOneStorage() throws Exception {
        // Running each AsyncTask synchronously on the calling thread means the burn screen's
        // background work has finished by the time the menu call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As on a device, the public folders lie in external storage, and it stays at one path: the
        // FileProvider keeps the roots it first saw.
        try (Stream<Path> old = Files.walk(STORAGE.toPath())) {
            // Reverse order puts each path after the paths inside it, so files are deleted before
            // the folders that hold them; on the first run the folder is missing and Files.walk
            // throws NoSuchFileException, which is ignored.
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (NoSuchFileException first) {
        }
        STORAGE.mkdirs();
        // The storage root and the public folders root are set to the same path, so
        // getExternalStoragePublicDirectory resolves DCIM, Pictures and the rest under this one
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    /** A photo of the given size in a public folder. */
    private static File photo(String folder, String name, int width, int height) throws Exception {
        // mkdirs also creates nested folders such as DCIM/Camera; the file always holds PNG data
        // whatever extension the name has, as with "a.jpg" below.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The left half gets one color and the right half another, so the picture is not a
                // single flat color.
                image.setRGB(x, y, x < width / 2 ? 0x2060c0 : 0x40a040);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    private static int gifFrames(File gif) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            // Uses the first GIF reader ImageIO offers; getNumImages(true) lets it scan the whole
            // stream, so it returns the real frame count rather than -1.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            return reader.getNumImages(true);
        }
    }

    /** Opens BurnPhotoActivity on the photo as the home screen does, and saves. */
    private static BurnPhotoActivity save(File photo) {
        // The photo is passed twice, as the data URI and as a plain path in the "imguri" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BurnPhotoActivity.class)
                .setData(Uri.fromFile(photo)).putExtra("imguri", photo.getPath());
        BurnPhotoActivity activity = Robolectric.buildActivity(BurnPhotoActivity.class, intent).setup().visible().get();
        // Idling after setup lets the work the screen posts while opening run before save is
        // chosen; the idle after the menu item lets the save's posted results, such as a toast or
        // the start of the sharing screen, arrive before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Saves as above and returns the GIF handed to the sharing screen. */
    private static File burnAndSave(File photo) {
        // getNextStartedActivity returns null when nothing was started, in which case getComponent
        // throws and the test fails before the class check.
        Intent share = shadowOf(save(photo)).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), share.getComponent().getClassName());
        // The sharing screen receives the GIF as a file path in the "imageUrl" extra.
        return new File(share.getStringExtra("imageUrl"));
    }

    @Test
    public void pickerListsPublicImagesAndReturnsTheTappedPath() throws Exception {
        // The two photos lie in different public folders and notes.txt beside the first is not an
        // image, so a count of 2 means the picker searched both folders and skipped the text file.
        File camera = photo(Environment.DIRECTORY_DCIM + "/Camera", "a.jpg", 4, 4);
        File picture = photo(Environment.DIRECTORY_PICTURES, "b.png", 4, 4);
        new File(camera.getParentFile(), "notes.txt").createNewFile();
        GalleryTabActivity picker = Robolectric.setupActivity(GalleryTabActivity.class);
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not assumed: index is 0 when b.png's path comes first and 1 otherwise.
        int index = list.getAdapter().getItem(0).equals(picture.getPath()) ? 0 : 1;
        // Position and id both set to index is what a tap on that row delivers to the item click
        // listener.
        list.performItemClick(list, index, index);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(picture.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void portraitPhotoBurnsIntoANineFrameGifInTheCameraFolder() throws Exception {
        // Creating DCIM/Camera beforehand makes it the GIF's destination; the landscape test
        // leaves it out and gets Pictures instead.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        File gif = burnAndSave(photo(Environment.DIRECTORY_PICTURES, "tall.png", 60, 100));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), gif.getParentFile());
        // The 60 by 100 photo is taller than wide and its GIF has 9 frames; the 100 by 60 photo
        // below gets 10.
        assertEquals(9, gifFrames(gif));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Any matching broadcast passes, however many others were sent.
        assertTrue(broadcasts.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void landscapePhotoBurnsIntoATenFrameGifInPicturesWithoutACameraFolder() throws Exception {
        File gif = burnAndSave(photo(Environment.DIRECTORY_PICTURES, "wide.png", 100, 60));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), gif.getParentFile());
        assertEquals(10, gifFrames(gif));
    }

    /** A device that runs out of memory when it loads the landscape fire frames. */
    @Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true)
    public static class NoMemoryForLandscapeFire extends ShadowNativeBitmapFactory {
        @Implementation
        protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
            // Only fire_land fails; every other resource goes to the native BitmapFactory as
            // usual, so the photo itself still loads.
            if (id == R.drawable.fire_land) {
                throw new OutOfMemoryError();
            }
            return ShadowNativeBitmapFactory.decodeResource(res, id, options);
        }
    }

    @Test
    @Config(shadows = NoMemoryForLandscapeFire.class)
    public void aGifThatCannotBeMadeIsReportedAndNotShared() throws Exception {
        // Three bytes are not a decodable image, so loading the photo fails before any GIF can be
        // made.
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        Files.write(unreadable.toPath(), new byte[]{1, 2, 3});
        BurnPhotoActivity activity = save(unreadable);
        // Only the latest toast is checked; the failure must reach the user as saving_fail_message
        // with no sharing screen opened.
        assertEquals(activity.getString(R.string.saving_fail_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The screen still draws: with no photo there is no fire to show.
        View photoView = activity.findViewById(R.id.burnPhotoView);
        // createBitmap throws on a zero width or height, so this also requires the view to have
        // been laid out with a real size; the draw itself must not throw with no photo loaded.
        photoView.draw(new Canvas(Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888)));

        // The photo loads but its fire frames do not fit in memory: the recycled photo is let go.
        activity = save(photo(Environment.DIRECTORY_PICTURES, "wide.png", 100, 60));
        // showedToast looks at every toast shown so far while the next line checks the latest, so
        // loading_fail_message was shown and saving_fail_message came last.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.loading_fail_message)));
        assertEquals(activity.getString(R.string.saving_fail_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        photoView = activity.findViewById(R.id.burnPhotoView);
        photoView.draw(new Canvas(Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888)));

        // The camera folder, where the GIF goes, cannot be written to.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Camera is made a symbolic link into /proc, where new files cannot be created, so writing
        // the GIF there fails although the folder exists.
        Files.createSymbolicLink(new File(dcim, "Camera").toPath(), new File("/proc/self").toPath());
        activity = save(photo(Environment.DIRECTORY_PICTURES, "tall.png", 60, 100));
        assertEquals(activity.getString(R.string.saving_fail_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingShowsTheGifAndSharesIt() throws Exception {
        File gif = burnAndSave(photo(Environment.DIRECTORY_PICTURES, "tall.png", 60, 100));
        // An installed package with an activity that takes ACTION_SEND of image/gif; of the three
        // app-specific share rows only the one for this package is shown, and the other two stay
        // GONE.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        ComponentName facebookShare = new ComponentName("com.facebook.katana", "com.facebook.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebookShare);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/gif");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebookShare, filter);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).putExtra("imageUrl", gif.getPath());
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
        // The GIF named by the imageUrl extra must be loaded into drawingView.
        assertNotNull(((ImageView) activity.findViewById(R.id.drawingView)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_facebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_twitter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_instagram).getVisibility());

        // The general share button wraps an ACTION_SEND in a chooser; the GIF goes as
        // EXTRA_STREAM, a content URI from the app's FileProvider authority rather than a file
        // URI, with text that includes share_link.
        activity.onShareClick(activity.findViewById(R.id.imgView_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        assertEquals(FileProvider.getUriForFile(activity, "com.pelrario.fireinphoneprank.fileprovider", gif),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.share_link)));

        // The row for the installed package sends the intent straight to that package instead of
        // through a chooser.
        activity.onShareClick(activity.findViewById(R.id.imgView_facebook));
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getPackage());

        // The close menu item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(activity.isFinishing());
    }
}
