/*
 * Drives the text-art editor activity under Robolectric with native graphics. It checks that
 * typing, the size bar and each of the five tabs (format, fonts, shader, colour, style) change the
 * preview view, and that the done action writes the art to storage and returns its path. Every
 * test starts from an activity built by open. The helpers select a tab and idle the main looper
 * before looking up that tab's fragment view. The static AddTextScreen.savedArt outlives each
 * activity, so the load-previous tests read what an earlier done stored, and it is cleared after
 * every test so no test sees another's save.
 */
package com.km.textartfrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.pelrario.fireinphoneprank.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The text-art editor and its five tabs, opened as the fire-text editor opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextScreenTest {

    /**
     * Replaced on every call to open, so after a reopen all lookups go to the new screen.
     */
    private AddTextScreen activity;
    /**
     * The view that receives every edit; assertions read size, curve, spacing, shadow, colour,
     * shader and typeface back from it.
     */
    private TextArtViewFrag preview;

    @Before
    public void open() {
        // An intent with no extras means a fresh editor rather than restored art.
        open(new Intent());
    }

    @After
    public void forgetSavedArt() {
        // The null checks in the failed-save and blank-text tests depend on this reset, whatever
        // order the tests run in.
        AddTextScreen.savedArt = null;
    }

    /**
     * Builds the activity through create, start, resume and visible, then idles the main looper so
     * posted work finishes before the preview is looked up; the load-previous tests call it a
     * second time to simulate reopening.
     */
    private void open(Intent extras) {
        // Copying the given extras into a new intent and then setting the class turns them into an
        // explicit launch of the editor.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), AddTextScreen.class);
        activity = Robolectric.buildActivity(AddTextScreen.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        preview = activity.findViewById(R.id.txtPreview);
    }

    /** Shows the tab and returns its page's view. */
    private View page(int tab, Class<? extends Fragment> type) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling lets the tab selection reach the pager; the assertion confirms that the tab index
        // and the pager item agree before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The fragment manager can hold more than one page at once, so the page is found by its
        // class rather than by its position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails with the fragment's type name when no attached fragment has that class.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * A list that has not been laid out has no child views, so it is measured at exactly 480 by
     * 800 and laid out; only then does getChildAt return a real row to click.
     */
    private static void tapItem(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Passes the position as the item id as well.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static ColorPickerDialog pickerShown() {
        // The cast throws, failing the test, if the latest dialog is not a colour picker.
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        // The idle lets work that the positive button posts finish before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes into the content field, not into the preview, so the activity's own path from field
     * to preview is what gets tested.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.editTextContent)).setText(text);
    }

    @Test
    public void typingShowsTheTextAndTheSizeBarSizesIt() {
        type("Hot");
        assertEquals("Hot", preview.getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekBartxtsize)).setProgress(40);
        // Progress is expected to mean that many sp, so the expected pixel size follows the
        // display's font scaling: 40 sp is 40 pixels at a scaled density of 1.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, activity.getResources().getDisplayMetrics());
        assertEquals(expected, preview.getTextSize(), 0.01);
    }

    @Test
    public void formatTabBendsSpacesShadowsAndColours() {
        // Tab 0 is the format page.
        View page = page(0, FormatFragment.class);
        ((SeekBar) page.findViewById(R.id.seekbar_curve)).setProgress(450);
        // The assertion expects the curve bar to be offset by 360: progress 450 gives 450 − 360 =
        // 90 degrees, and the 357 and 363 used below give −3 and +3.
        assertEquals(90, preview.getCurvingAngle());
        ((SeekBar) page.findViewById(R.id.seekbar_spacing)).setProgress(5);
        // Each spacing step is expected to add 0.1, so 5 gives 0.5.
        assertEquals(0.5f, preview.getLetterSpacing(), 0.001);
        ((SeekBar) page.findViewById(R.id.seekbar_radius)).setProgress(6);
        ((SeekBar) page.findViewById(R.id.seekbar_distance_x)).setProgress(3);
        ((SeekBar) page.findViewById(R.id.seekbar_distance_y)).setProgress(4);
        // Radius and both shadow offsets are expected to equal the raw bar progress.
        assertEquals(6, preview.getShadowRadius(), 0.01);
        assertEquals(3, preview.getShadowDx(), 0.01);
        assertEquals(4, preview.getShadowDy(), 0.01);

        // In the swatch row, child 2 applies a fixed colour and child 0 opens the picker.
        ViewGroup swatches = page.findViewById(R.id.linearLayout_color);
        swatches.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#e91d62"), preview.getShadowColor());
        swatches.getChildAt(0).performClick();
        confirm(pickerShown());
        // Confirming the picker without touching it is expected to yield red.
        assertEquals(Color.RED, preview.getShadowColor());
    }

    /** Rows of the preview, drawn as it is, that hold any ink: the first and the last. */
    private int[] inkedRows() {
        // The preview is drawn at its laid-out size into an ARGB bitmap, so pixels nothing drew
        // stay fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        int first = -1, last = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of an ARGB pixel is its alpha, so any nonzero value counts as ink.
                // The loop breaks after the first inked pixel because the row only needs to be
                // marked once.
                if (bitmap.getPixel(x, y) >>> 24 != 0) {
                    first = first < 0 ? y : first;
                    last = y;
                    break;
                }
            }
        }
        // Both entries stay −1 if nothing drew at all.
        return new int[]{first, last};
    }

    @Test
    public void aSlightDownwardCurveBendsTheTextAlongTheBottom() {
        type("Flame");
        ((SeekBar) page(0, FormatFragment.class).findViewById(R.id.seekbar_curve)).setProgress(360 - 3);
        int[] down = inkedRows();
        ((SeekBar) page(0, FormatFragment.class).findViewById(R.id.seekbar_curve)).setProgress(360 + 3);
        int[] up = inkedRows();
        // If either render has no ink its rows are −1 and the comparison below would prove
        // nothing.
        assertTrue(down[0] >= 0 && up[0] >= 0);
        // The downward render must start below the point where the upward one ends: if the upward
        // ink spans rows 10 to 40, the first inked row of the downward render must be at least 41.
        assertTrue(down[0] > up[1]);
    }

    @Test
    public void fontsTabListsFontsAndATapSetsAndTicksOne() {
        // Tab 1 lists the fonts; the adapter is expected to hold two entries, the first named
        // 2Dumb.
        View page = page(1, FontListFragment.class);
        AbsListView list = page.findViewById(R.id.lstFonts);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2Dumb", list.getAdapter().getItem(0));
        // The starting typeface, which picking the second entry is expected to restore.
        Typeface alexBrush = preview.getTypeface();
        // Each tap lays the list out again so its rows exist. The click goes to the row's own text
        // view, which is what sets the typeface.
        tapItem(list, 0);
        list.getChildAt(0).findViewById(R.id.textViewFont).performClick();
        assertNotSame(alexBrush, preview.getTypeface());
        tapItem(list, 0);
        list.getChildAt(1).findViewById(R.id.textViewFont).performClick();
        assertSame(alexBrush, preview.getTypeface());
        // After the picks, the selected row's checkbox is ticked and the other row hides its
        // checkbox entirely.
        tapItem(list, 0);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.fontcheckbox)).isChecked());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fontcheckbox).getVisibility());
    }

    @Test
    public void shaderTabPaintsTheTextWithTheTappedTile() {
        // Tab 2 has its own three-tab strip; a cell tapped in the second inner tab's grid is
        // expected to put a BitmapShader on the preview's paint.
        View page = page(2, ShaderFragment.class);
        TabLayout tabs = page.findViewById(R.id.tab_layout_shader);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        AbsListView grid = page.findViewById(R.id.gridview_color);
        tapItem(grid, 2);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
    }

    @Test
    public void colourTabSetsTheTextColourAndItsFirstCellOpensThePicker() {
        // Tab 3: cell 2 applies a fixed colour and cell 0 opens the picker, which gives red when
        // confirmed unchanged.
        View page = page(3, ColorGridFragment.class);
        AbsListView grid = page.findViewById(R.id.gridview_color);
        tapItem(grid, 2);
        assertEquals(Color.parseColor("#9b27b0"), preview.getCurrentTextColor());
        tapItem(grid, 0);
        confirm(pickerShown());
        assertEquals(Color.RED, preview.getCurrentTextColor());
    }

    @Test
    public void styleTabAppliesAShadowPresetAndASwatchRecoloursIt() {
        // Tab 4: the fourth preset row sets shadow radius 15, and a later swatch changes only the
        // shadow colour, leaving the radius at 15.
        View page = page(4, StyleFragment.class);
        AbsListView list = page.findViewById(R.id.listView_style);
        tapItem(list, 0);
        list.getChildAt(3).findViewById(R.id.textViewFont).performClick();
        assertEquals(15, preview.getShadowRadius(), 0.01);
        ((ViewGroup) page.findViewById(R.id.linearLayout_color)).getChildAt(1).performClick();
        assertEquals(Color.parseColor("#f44236"), preview.getShadowColor());
        assertEquals(15, preview.getShadowRadius(), 0.01);
    }

    @Test
    public void doneAsksForStorageThenSavesTheArtAndReturnsItsPath() {
        type("Fire");
        // Without storage permission, done only requests it and the screen stays open.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, done returns OK with a textimgurl extra. It names a file in
        // a folder called TextArt, the image's width equals the preview's, and savedArt is the
        // same preview instance.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("textimgurl");
        assertEquals("TextArt", new File(path).getParentFile().getName());
        assertEquals(preview.getWidth(), BitmapFactory.decodeFile(path).getWidth());
        assertSame(preview, AddTextScreen.savedArt);
    }

    @Test
    public void doneWhenTheArtCannotBeWrittenSaysWhyAndStays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file named TextArt takes the folder's place, so the save cannot succeed. A toast
        // is expected, no OK result, and savedArt stays null.
        File blocked = new File(Environment.getExternalStorageDirectory(), "TextArt");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        type("Fire");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(AddTextScreen.savedArt);
    }

    @Test
    public void doneWithBlankTextStays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Text of only spaces counts as blank and is expected to produce the msg_selecttext toast.
        type("  ");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals(activity.getString(R.string.msg_selecttext), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(AddTextScreen.savedArt);
    }

    @Test
    public void loadPreviousKeepsTheShadowColourPickedOnTheFormatTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type("Ash");
        // These format settings are saved by the done below and read back after the reopen.
        View format = page(0, FormatFragment.class);
        ((ViewGroup) format.findViewById(R.id.linearLayout_color)).getChildAt(2).performClick();
        ((SeekBar) format.findViewById(R.id.seekbar_spacing)).setProgress(5);
        ((SeekBar) format.findViewById(R.id.seekbar_radius)).setProgress(6);
        ((SeekBar) format.findViewById(R.id.seekbar_distance_x)).setProgress(3);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));

        // Reopening with LOAD_PREVIOUS builds a new activity and preview that restore from the
        // savedArt left by that done.
        open(new Intent().putExtra(IntentExtraKeys.LOAD_PREVIOUS, true));
        assertEquals(Color.parseColor("#e91d62"), preview.getShadowColor());
        format = page(0, FormatFragment.class);
        assertEquals(5, ((SeekBar) format.findViewById(R.id.seekbar_spacing)).getProgress());
        // Moving one shadow bar keeps the other saved shadow values and colour.
        ((SeekBar) format.findViewById(R.id.seekbar_distance_y)).setProgress(4);
        // Radius 6 and dx 3 survive from the save, and dy 4 comes from the bar just moved.
        assertEquals(6, preview.getShadowRadius(), 0.01);
        assertEquals(3, preview.getShadowDx(), 0.01);
        assertEquals(4, preview.getShadowDy(), 0.01);
        assertEquals(Color.parseColor("#e91d62"), preview.getShadowColor());
    }

    @Test
    public void loadPreviousRestoresTheLastSavedArt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mixes typed input with direct calls to the activity's callbacks.
        type("Blaze");
        ((SeekBar) activity.findViewById(R.id.seekBartxtsize)).setProgress(33);
        activity.onColorChosen(Color.BLUE);
        // Style 5 is expected to leave shadow radius 7 and dy 9 after the reload.
        activity.onStyleSelected(5);
        // Shows the fonts tab, then passes a typeface loaded from the assets straight to the
        // activity.
        page(1, FontListFragment.class);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/2Dumb.ttf");
        activity.onFontSelected(font);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));

        open(new Intent().putExtra(IntentExtraKeys.LOAD_PREVIOUS, true));
        // The restored preview is a different object from the saved one, so restoring copies state
        // rather than reusing the old view.
        assertNotEquals(AddTextScreen.savedArt, preview);
        assertEquals("Blaze", ((TextView) activity.findViewById(R.id.editTextContent)).getText().toString());
        assertEquals(Color.BLUE, preview.getCurrentTextColor());
        assertEquals(7, preview.getShadowRadius(), 0.01);
        assertEquals(9, preview.getShadowDy(), 0.01);
        assertEquals(33, ((SeekBar) activity.findViewById(R.id.seekBartxtsize)).getProgress());
        // The exact Typeface instance carries over, not merely an equal one.
        assertSame(font, preview.getTypeface());
        assertNotNull(preview.getText());
    }
}
