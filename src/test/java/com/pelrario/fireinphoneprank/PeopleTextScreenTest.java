/*
 * Exercises the fire-text editor. A name passed under the name extra is rendered as a strip of
 * letter images into a StickerView. The bottom-bar actions are then checked: changing the
 * background, drawing freehand strokes with undo and redo, adding image stickers and text art as
 * entities, and saving the picture. Setup makes async tasks run inline and idles the main looper
 * after opening, so the rendered strip exists before any test reads it. Helpers sample colours
 * from the letter drawables, from the character slots of the rendered strip, and from a fresh draw
 * of the whole view, and the tests compare these samples.
 */
package com.pelrario.fireinphoneprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartfrag.AddTextScreen;
import com.km.textartfrag.IntentExtraKeys;
import com.pelrario.fireinphoneprank.firetext.PlaneEntity;
import com.pelrario.fireinphoneprank.firetext.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fire-text editor as AlphabetsSelectorActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTextScreenTest {

    private PeopleTextScreen activity;
    private StickerView drawView;

    @Before
    public void open() {
        // Runs AsyncTask work synchronously on the calling thread, so background rendering
        // completes within setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open("AB");
    }

    /**
     * Reopening replaces both the activity and drawView.
     */
    private void open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleTextScreen.class).putExtra("name", name);
        activity = Robolectric.buildActivity(PeopleTextScreen.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        drawView = activity.findViewById(R.id.drawView);
    }

    /** The colour a letter's art shows at its middle. */
    private static int letterColor(int drawable) {
        // Samples pixel (48, 48) of the decoded drawable; slot reads the same offset inside each
        // character slot, so matching colours identify the letter.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(48, 48);
    }

    /** The rendered strip's pixel in the middle of the given character slot, of the slots it has. */
    private int slot(int index, int slots) {
        // Each character slot is taken as 256 units wide at source scale and scaled to the strip's
        // real width. For example, a four-slot strip 512 pixels wide has scale 0.5, so slot 1 is
        // sampled at x = (256 + 48) × 0.5 = 152, y = 24.
        Bitmap strip = drawView.getBitmap();
        float scale = strip.getWidth() / (float) (256 * slots);
        return strip.getPixel((int) ((index * 256 + 48) * scale), (int) (48 * scale));
    }

    private Bitmap screen() {
        // Draws the whole view at its laid-out size, background and entities included.
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event whose down time and event time are the same instant, with meta
        // state 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Taps the middle of the word on a button's label, as a finger on the screen would. */
    private void tapLabelOf(int button, int word) {
        // The label is the second child of the button's parent; the test checks its text and that
        // it is on screen before tapping.
        TextView label = (TextView) ((ViewGroup) activity.findViewById(button).getParent()).getChildAt(1);
        assertEquals(activity.getString(word), label.getText().toString());
        assertTrue(label.isShown());
        int[] at = new int[2];
        // Window coordinates of the label's centre are dispatched to the decor view, so hit
        // testing runs through the real view tree and reaches whatever view lies at that spot.
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameRendersAsARowOfLetterImages() {
        // Names under three characters are padded with a space on each side.
        assertEquals(letterColor(R.drawable.space), slot(0, 4));
        // With padding, "AB" fills four slots, and A and B sit in slots 1 and 2.
        assertEquals(letterColor(R.drawable.aa), slot(1, 4));
        assertEquals(letterColor(R.drawable.bb), slot(2, 4));
    }

    @Test
    public void charactersWithoutArtAreSkippedAndTheRestCloseUp() {
        // "1" has no art and is dropped. The strip still has three slots for the three characters,
        // so A and B fill the first two and the third stays transparent.
        open("A1B");
        assertEquals(letterColor(R.drawable.aa), slot(0, 3));
        assertEquals(letterColor(R.drawable.bb), slot(1, 3));
        assertEquals(Color.TRANSPARENT, slot(2, 3));
    }

    @Test
    public void nameEditorRendersTheNewTextUpperCasedAndKeepsTheRenderWhenEmpty() {
        // Opening the editor and entering "zoo" renders Z, O, O in three unpadded slots, checking
        // the upper-casing.
        activity.findViewById(R.id.tv_addname).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_editor).getVisibility());
        EditText name = activity.findViewById(R.id.editText_name);
        name.setText("zoo");
        activity.onDone(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_editor).getVisibility());
        assertEquals(letterColor(R.drawable.zz), slot(0, 3));
        assertEquals(letterColor(R.drawable.oo), slot(1, 3));

        // The bitmap reference is kept so that, after the empty name produces the
        // msg_writesomething toast, the same object can be shown to still be in place, proving
        // nothing was re-rendered.
        Bitmap shown = drawView.getBitmap();
        name.setText("");
        activity.onDone(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_writesomething), ShadowToast.getTextOfLatestToast());
        assertSame(shown, drawView.getBitmap());
    }

    @Test
    public void colourDialogAndPaletteChangeTheBackground() {
        // Confirming the colour picker unchanged is expected to give a white background, sampled
        // near the top-left corner.
        activity.findViewById(R.id.tv_bgcolors).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, screen().getPixel(2, 2));

        LinearLayout palette = activity.findViewById(R.id.containershape);
        // Palette child 4 is expected to apply entry 4 of the colors_sticker array.
        palette.getChildAt(4).performClick();
        assertEquals(activity.getResources().getIntArray(R.array.colors_sticker)[4], screen().getPixel(2, 2));
    }

    @Test
    public void freeHandStrokesFollowTheFingerInThePickedColourWithUndoAndRedo() {
        activity.findViewById(R.id.tv_drawonimage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFreeHandDraw).getVisibility());
        // Opening the colour bar again shows one picker, not a second on top of the first.
        activity.findViewById(R.id.imageViewColorbtn).performClick();
        // The colour bar must hold exactly one picker; item 4 in its first row is expected to draw
        // in green.
        ViewGroup colorBar = activity.findViewById(R.id.colorRelative);
        assertEquals(1, colorBar.getChildCount());
        ViewGroup picker = (ViewGroup) colorBar.getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(4).performClick();
        assertTrue(picker.isShown());

        // A stroke 10 pixels above the bottom edge from x 20 to x 200, so the pixel at x 100 lies
        // on it.
        int y = drawView.getHeight() - 10;
        drawView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, y));
        drawView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, y));
        drawView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, y));
        assertEquals(Color.GREEN, screen().getPixel(100, y));
        // Undo removes the stroke and redo puts it back.
        activity.findViewById(R.id.imageViewUndoClick).performClick();
        assertNotEquals(Color.GREEN, screen().getPixel(100, y));
        activity.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(Color.GREEN, screen().getPixel(100, y));

        // Done closes freehand mode, hides the picker and shows the bottom bar again.
        activity.findViewById(R.id.imageViewDoneClick).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutFreeHandDraw).getVisibility());
        assertFalse(picker.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
    }

    private static String image(String name, int color) throws Exception {
        // Writes a solid 40 by 40 PNG into the cache directory and returns its path, used as a
        // picked sticker or as a text-art result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void pickedStickersArePlacedAndATapDeletesOne() throws Exception {
        // Only a touch-down is sent, and that alone is expected to start the sticker picker.
        activity.findViewById(R.id.tv_addStickers).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerCategoryActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(image("s.png", Color.MAGENTA)));
        // A result whose StickerpathList holds one path is expected to place one entity, with
        // magenta showing at its centre.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", paths));
        assertEquals(1, drawView.getImages().size());
        PlaneEntity sticker = (PlaneEntity) drawView.getImages().get(0);
        assertEquals(Color.MAGENTA, screen().getPixel((int) sticker.getCenterX(), (int) sticker.getCenterY()));

        // A tap on the sticker's centre opens a support AlertDialog; confirming it is expected to
        // delete that entity.
        drawView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, sticker.getCenterX(), sticker.getCenterY()));
        drawView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, sticker.getCenterX(), sticker.getCenterY()));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, drawView.getImages().size());
    }

    @Test
    public void addTextOpensTheTextArtEditorAndItsImageBecomesASticker() throws Exception {
        // The editor intent is expected to carry the primary colour and thumb_new as extras; an OK
        // result with textimgurl adds one entity.
        tapLabelOf(R.id.tv_addtext, R.string.add_text);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextScreen.class.getName(), editor.getComponent().getClassName());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), editor.getIntExtra(IntentExtraKeys.TOOLBAR_COLOR, 0));
        assertEquals(R.drawable.thumb_new, editor.getIntExtra(IntentExtraKeys.SEEKBAR_THUMB_RES, 0));
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("textimgurl", image("t.png", Color.CYAN)));
        assertEquals(1, drawView.getImages().size());
    }

    @Test
    public void saveWritesThePictureAndSaysSo() {
        // The idle lets the posted save finish. The saved_successfull toast is expected, along
        // with exactly one file in the public Pictures folder whose width equals the view's.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.saved_successfull), ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(drawView.getWidth(), picture.getWidth());
    }
}
