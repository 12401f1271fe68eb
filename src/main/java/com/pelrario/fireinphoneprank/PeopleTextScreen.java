/*
 * An activity that draws a name as a row of letter images and lets the user layer stickers, text
 * images and freehand strokes over it on a StickerView before saving the result. The first pass of
 * layout reads the "name" extra and starts TextRenderTask. That task builds the letter strip in
 * renderTextBitmap off the UI thread and fits it into drawView. Toolbar buttons open the text
 * editor, the add-text screen, the sticker picker, freehand mode with a BrushPicker, or a
 * background color dialog. Images returned from those screens come back through onActivityResult
 * and are added as PlaneEntity items. The save menu item snapshots the view into a bitmap and
 * hands it to SaveImageTask.
 */
package com.pelrario.fireinphoneprank;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.settings.DrawSettings;
import com.km.drawonphotolib.drawing.PaintBrush;
import com.km.drawonphotolib.drawing.BrushProperties;
import com.km.drawonphotolib.BrushPicker;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.drawonphotolib.brushstyles.OnBrushChangeListener;
import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.textartfrag.AddTextScreen;
import com.km.textartfrag.IntentExtraKeys;
import com.km.textartfrag.utils.ColorPreferences;
import com.pelrario.fireinphoneprank.fireprank.utils.BitmapUtils;
import com.pelrario.fireinphoneprank.fireprank.utils.OnImageSavedListener;
import com.pelrario.fireinphoneprank.fireprank.utils.SaveImageTask;
import com.pelrario.fireinphoneprank.firetext.ColorChangeListener;
import com.pelrario.fireinphoneprank.firetext.ColorPalette;
import com.pelrario.fireinphoneprank.firetext.DrawPreferences;
import com.pelrario.fireinphoneprank.firetext.ImageSizeLimits;
import com.pelrario.fireinphoneprank.firetext.StickerView;
import com.pelrario.fireinphoneprank.firetext.TouchController;
import com.pelrario.fireinphoneprank.firetext.PlaneEntity;
import com.pelrario.fireinphoneprank.firetext.utils.BitmapScaler;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own listener for button clicks, brush changes from the picker, saved images,
 * taps on canvas items and palette color picks, so all of these callbacks share the fields below.
 */
public class PeopleTextScreen extends AppCompatActivity implements View.OnClickListener, OnBrushChangeListener, OnImageSavedListener, StickerView.OnTapListener, ColorChangeListener {
    /**
     * Request code for AddTextScreen; onClick sends it and onActivityResult matches it to read the
     * "textimgurl" result.
     */
    private final int textRequestCode = 1100;
    public BrushPicker colorPicker;
    private StickerView drawView;
    private ImageView addTextButton, drawOnImageButton, addStickersButton;
    private LinearLayout editorLayout;
    private EditText nameEditText;
    private LinearLayout shapeContainer;
    private RelativeLayout drawingParent;
    private HorizontalScrollView colorScrollView;
    private View freeHandLayout, bottomBar;
    private RelativeLayout colorRelative;
    private View colorPickerView;
    Bitmap previewBitmap;
    ProgressDialog progressDialog;
    /**
     * Text drawn as letter images; renderTextBitmap reads it and may pad it, and onDone and the
     * first layout pass overwrite it.
     */
    private String textToRender = "Love";
    /**
     * pickedColor starts at -1, which as an ARGB int is 0xFFFFFFFF, opaque white, so the first
     * color dialog opens on white.
     */
    private int lastSelection = -1, pickedColor = -1, textColor, strokeWidth, shadowRadius, shadowColor, shadowOffset;
    /**
     * Both stay null until onBrushChanged first runs, so the first BrushPicker built in
     * openColorBar gets a null drawingStyle.
     */
    private BrushProperties drawingObject;
    private DrawSettings drawingStyle;


    /**
     * Display.getSize is missing on older platform levels, so a NoSuchMethodError there falls back
     * to the deprecated getWidth and getHeight.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display d) {
        Point p = new Point();
        try {
            d.getSize(p);
        } catch (NoSuchMethodError err) {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    /**
     * The image is decoded against a quarter of drawView's width and height, so drawView must
     * already be laid out; a null decode adds nothing.
     */
    private void addStickerFromPath(String path) {
        Bitmap bmp = BitmapUtils.decodeScaledBitmap(this, drawView.getWidth() / 4, drawView.getHeight() / 4, true, null, path);
        if (bmp != null) {
            PlaneEntity drawable = new PlaneEntity(bmp, this.getResources());
            // add the sticker
            drawView.addItem(drawable);
            // get position to center sticker
            int[] pos = {(drawView.getWidth() / 2) - (bmp.getWidth() / 2),
                    (drawView.getHeight() / 3) - (bmp.getHeight() / 3)};
            // x centers the sticker horizontally and y places it near the upper third, e.g. a
            // 1080x1500 view and a 270x300 bitmap give {540-135, 500-100} = {405, 400}.
            drawView.applyToItems(this, true, pos);
            // invalidate canvas to display sticker.
            drawView.invalidate();
        }
    }

    // maps a single character to its letter drawable, 0 if there is none
    private int getCharDrawableId(String c) {
        // Only uppercase A to Z, space and the listed symbols map to an image; lowercase letters,
        // digits and anything else return 0, which renderTextBitmap skips.
        int anImage = 0;
        switch (c) {
            case "A":
                anImage = R.drawable.aa;
                break;
            case "B":
                anImage = R.drawable.bb;
                break;
            case "C":
                anImage = R.drawable.cc;
                break;
            case "D":
                anImage = R.drawable.dd;
                break;
            case "E":
                anImage = R.drawable.ee;
                break;
            case "F":
                anImage = R.drawable.ff;
                break;
            case "G":
                anImage = R.drawable.gg;
                break;
            case "H":
                anImage = R.drawable.hh;
                break;
            case "I":
                anImage = R.drawable.ii;
                break;
            case "J":
                anImage = R.drawable.jj;
                break;
            case "K":
                anImage = R.drawable.kk;
                break;
            case "L":
                anImage = R.drawable.ll;
                break;
            case "M":
                anImage = R.drawable.mm;
                break;
            case "N":
                anImage = R.drawable.nn;
                break;
            case "O":
                anImage = R.drawable.oo;
                break;
            case "P":
                anImage = R.drawable.pp;
                break;
            case "Q":
                anImage = R.drawable.qq;
                break;
            case "R":
                anImage = R.drawable.rr;
                break;
            case "S":
                anImage = R.drawable.ss;
                break;
            case "T":
                anImage = R.drawable.tt;
                break;
            case "U":
                anImage = R.drawable.uu;
                break;
            case "V":
                anImage = R.drawable.vv;
                break;
            case "W":
                anImage = R.drawable.ww;
                break;
            case "X":
                anImage = R.drawable.xx;
                break;
            case "Y":
                anImage = R.drawable.yy;
                break;
            case "Z":
                anImage = R.drawable.zz;
                break;
            case " ":
                anImage = R.drawable.space;
                break;
            case "?":
                anImage = R.drawable.questionmark;
                break;
            case "%":
                anImage = R.drawable.mod;
                break;
            case "=":
                anImage = R.drawable.equal;
                break;
            case "+":
                anImage = R.drawable.plus;
                break;
            case "&":
                anImage = R.drawable.and;
                break;
            case "(":
                anImage = R.drawable.open;
                break;
            case ")":
                anImage = R.drawable.close_c;
                break;
            case "!":
                anImage = R.drawable.ec;
                break;
            case "$":
                anImage = R.drawable.doller;
                break;
        }
        return anImage;
    }

    /**
     * Looks up drawView and its buttons and defers text rendering until layout; onCreate must set
     * drawingParent before calling this, because the listener is attached to it.
     */
    private void setupDrawView() {
        drawView = (StickerView) findViewById(R.id.drawView);
        drawView.setBGColor(Color.BLACK);
        drawingParent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at once, so the first render and the default
                        // brush are set up only once, on the first layout pass, when drawView has
                        // real dimensions for TextRenderTask to scale into.
                        drawingParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The launching intent's "name" replaces the "Love" default without being
                        // uppercased, so lowercase letters there have no image and get no slot in
                        // the strip.
                        textToRender = getIntent().getStringExtra("name");
                        new TextRenderTask().execute();
                        // This local brush shadows the drawingObject field, so the field stays
                        // null until onBrushChanged sets it.
                        PaintBrush drawingObject = new PaintBrush();
                        drawingObject.setColor(Color.RED);
                        drawingObject.setBrushSize(15f);
                        drawingObject.setStrokeWidth(15f);
                        drawingObject.setBrushStyle(BrushStyle.SOLID);
                        drawingObject.setAlpha(Color.alpha(Color.RED));
                        drawView.setDrawingObject(drawingObject);
                        drawView.invalidate();
                    }
                });
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = getScreenSize(display);
        drawView.setFreeHandDrawMode(false);
        drawView.setOnTapListener(this);
        drawView.setBrushSize(DrawPreferences.getBrushSize(this));
        drawView.setDrawColor(Color.parseColor("#FFFFFF"));
        addTextButton = (ImageView) findViewById(R.id.tv_addtext);
        drawOnImageButton = (ImageView) findViewById(R.id.tv_drawonimage);
        addTextButton.setOnClickListener(this);
        drawOnImageButton.setOnClickListener(this);
        freeHandLayout = findViewById(R.id.layoutFreeHandDraw);
        bottomBar = findViewById(R.id.bottombar);
    }

    /**
     * Draws drawView's current content into a new ARGB_8888 bitmap of the same size;
     * Bitmap.createBitmap throws IllegalArgumentException if the view has zero width or height.
     */
    private Bitmap captureDrawing() {
        Bitmap bmp = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawView.draw(canvas);
        return bmp;
    }

    @Override
    public void onImageSaved(File path) {

    }

    @Override
    public void onBrushChanged(Object drawingObject) {
        // A null brush is ignored. Otherwise the brush goes to drawView, and its text color,
        // stroke and shadow values are copied into a fresh DrawSettings that the next openColorBar
        // passes to the new BrushPicker.
        if (drawingObject != null) {
            drawView.setDrawingObject(drawingObject);
            this.drawingObject = ((BrushProperties) drawingObject);
            textColor = this.drawingObject.getTextColor();
            strokeWidth = this.drawingObject.getStrokeWidth();
            shadowRadius = (int) this.drawingObject.getShadowRadius();
            shadowColor = this.drawingObject.getShadowColor();
            shadowOffset = this.drawingObject.getShadowOffset();
            drawingStyle = new DrawSettings();
            drawingStyle.setTextColor(textColor);
            drawingStyle.setStrokeWidth(strokeWidth);
            drawingStyle.setShadowRadius(shadowRadius);
            drawingStyle.setShadowColor(shadowColor);
            drawingStyle.setShadowOffset(shadowOffset);
        }

    }

    @Override
    public void onItemTap(final Object object, TouchController.TouchPoint point) {
        Log.v("tab", "onDoubleTapListener");
        // A null object means no item was hit, so no dialog is shown; otherwise the final object
        // captured here is the one removed if the user confirms.
        if (object != null) {
            // The dialog is not cancelable, so it closes only through Yes, which removes the item
            // and redraws, or No.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(PeopleTextScreen.this, R.style.AlertDialogCustom));
            builder.setTitle(R.string.delete_sticker_dialog_title);
            builder.setMessage(R.string.delete_dilog_confirm_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_yes_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            drawView.removeItem(object);
                            drawView.invalidate();
                        }
                    })
                    .setNegativeButton(R.string.dialog_no_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Called by the palette views that onCreate builds with ColorPalette.addColorViews; the null
     * check covers a call that comes before setupDrawView has assigned drawView.
     */
    @Override
    public void onColorChanged(int pickedColor) {
        if (drawView != null)
            drawView.setBGColor(pickedColor);
    }

    /**
     * A new BrushPicker is built on every call, after the one before is released. Only when it is
     * not showing is its view added to colorRelative, which is made clickable while the picker is
     * shown.
     */
    public void openColorBar() {
        if (colorPicker != null) {
            colorPicker.release();
        }
        // The color picked is stored with ColorPreferences, and the next picker starts from that
        // stored color; both callbacks make colorRelative unclickable again.
        colorPicker = new BrushPicker(this, ColorPreferences.getColor(this), true, new BrushPicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(BrushPicker picker, int color) {
                ColorPreferences.saveColor(PeopleTextScreen.this, color);
                colorRelative.setClickable(false);

            }

            @Override
            public void onCancel(BrushPicker dialog) {

                colorRelative.setClickable(false);

            }
        }, this, drawingStyle);
        if (!colorPicker.isShowing()) {
            colorPickerView = colorPicker.getView();
            // colorRelative is looked up here on first use, so onBackPressed can only reach it
            // after openColorBar has run at least once.
            colorRelative = (RelativeLayout) findViewById(R.id.colorRelative);
            colorRelative.addView(colorPickerView);
            colorPicker.show();
            colorRelative.setClickable(true);

        } else {
            colorRelative.removeView(drawView);
            colorPicker.dismiss();
        }

    }

    public void showColorDialog() {
        // The dialog starts on the last confirmed color; pickedColor is updated only on OK, so
        // Cancel leaves both it and the background unchanged.
        final ColorPickerDialog dialog = new ColorPickerDialog(this, pickedColor);
        dialog.setTitle(getString(R.string.msg_pick_color));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int color = dialog.getColor();
                // pickedColor is saved only when drawView exists, keeping the stored color in step
                // with the background actually set.
                if (drawView != null) {
                    pickedColor = color;
                    drawView.setBGColor(color);
                }
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result or a null intent is ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Path results are decoded through addStickerFromPath, which scales against the
                // view size and centers the image.
                case 102:
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        addStickerFromPath(path);
                    }

                    break;
                // The add-text screen returns its rendered text image under "textimgurl".
                case textRequestCode:
                    String stringPath = data.getStringExtra("textimgurl");
                    if (stringPath != null) {
                        addStickerFromPath(stringPath);
                    }
                    break;
                // Result of the sticker picker started from the touch listener in onCreate: a list
                // of file paths under "StickerpathList".
                case 1001:
                    ArrayList<String> stickerPaths = data.getStringArrayListExtra("StickerpathList");
                    if (stickerPaths != null) {
                        for (int i = 0; i < stickerPaths.size(); i++) {
                            String stickerPath = stickerPaths.get(i);
                            // Each file is decoded with ImageLoader's loadImageSync as a file URI;
                            // a path that fails to decode is skipped and the rest still load.
                            Bitmap bmp = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(stickerPath)).toString());
                            if (bmp != null) {
                                PlaneEntity drawable = new PlaneEntity(bmp, this.getResources());
                                // add the sticker
                                drawView.addItem(drawable);
                                // get position to center sticker
                                int[] pos = {(drawView.getWidth() / 2) - (bmp.getWidth() / 2),
                                        (drawView.getHeight() / 3) - (bmp.getHeight() / 3)};
                                // Every sticker in the list gets the same offset computed from its
                                // own size, so stickers of equal size stack at one spot; the
                                // canvas is redrawn once after the loop.
                                drawView.applyToItems(this, true, pos);

                            }
                        }
                        // invalidate canvas to display sticker.
                        drawView.invalidate();
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // A showing picker is dismissed and colorRelative made unclickable, and a hidden one is
        // released. The press then still falls through to the checks below, so one press can close
        // the picker and also hide a panel.
        if (colorPicker != null) {
            if (colorPicker.isShowing()) {
                colorRelative.removeView(drawView);
                colorPicker.dismiss();

                colorRelative.setClickable(false);
            } else {
                colorPicker.release();
            }
        }
        // The editor panel is checked before the freehand panel; closing either consumes the
        // press, so the activity finishes only when neither is shown.
        if (editorLayout.isShown()) {
            editorLayout.setVisibility(View.GONE);
            return;
        } else if (freeHandLayout.isShown()) {
            drawView.setFreeHandDrawMode(false);
            freeHandLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            return;
        } else if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Hides the name editor without reading its text, so textToRender and the drawn strip stay as
     * they were.
     */
    public void onCancel(View v) {
        editorLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        // The text, name and freehand buttons all hide the color strip before switching the panel
        // or mode they open.
        switch (v.getId()) {

            case R.id.tv_addtext:
                colorScrollView.setVisibility(View.GONE);
                drawView.setFreeHandDrawMode(false);
                Intent textToImageIntent = new Intent(this, AddTextScreen.class);
                textToImageIntent.putExtra(IntentExtraKeys.TOOLBAR_COLOR, getResources().getColor(R.color.colorPrimary));
                textToImageIntent.putExtra(IntentExtraKeys.NAVIGATION_ICON_COLOR, getResources().getColor(R.color.white));
                textToImageIntent.putExtra(IntentExtraKeys.MENU_ICON_COLOR, getResources().getColor(R.color.white));
                textToImageIntent.putExtra(IntentExtraKeys.TAB_TEXT_COLOR, getResources().getColor(R.color.white));
                textToImageIntent.putExtra(IntentExtraKeys.BUTTON_TEXT_COLOR, getResources().getColor(R.color.white));
                textToImageIntent.putExtra(IntentExtraKeys.PREVIEW_BACKGROUND_COLOR, getResources().getColor(R.color.Black));
                textToImageIntent.putExtra(IntentExtraKeys.FONT_SIZE_BACKGROUND_COLOR, getResources().getColor(R.color.black_color));
                textToImageIntent.putExtra(IntentExtraKeys.SEEKBAR_PROGRESS_RES, R.drawable.progress);
                textToImageIntent.putExtra(IntentExtraKeys.SEEKBAR_THUMB_RES, R.drawable.thumb_new);
                startActivityForResult(textToImageIntent, textRequestCode);

                break;

            case R.id.tv_addname:
                colorScrollView.setVisibility(View.GONE);
                editorLayout.setVisibility(View.VISIBLE);
                break;

            // Enters freehand mode: the bottom bar is swapped for the freehand panel and a new
            // brush picker opens; Done or Back reverses the swap.
            case R.id.tv_drawonimage:
                colorScrollView.setVisibility(View.GONE);
                drawView.setFreeHandDrawMode(true);
                bottomBar.setVisibility(View.GONE);
                freeHandLayout.setVisibility(View.VISIBLE);
                openColorBar();
                break;
            case R.id.imageViewColorbtn:
                drawView.setFreeHandDrawMode(true);
                openColorBar();
                break;
            // Undo and redo turn freehand mode on before acting, so they work on drawView's
            // strokes even if the mode was switched off.
            case R.id.imageViewUndoClick:
                drawView.setFreeHandDrawMode(true);
                drawView.undo();
                break;
            case R.id.imageViewRedoClick:
                drawView.setFreeHandDrawMode(true);
                drawView.redo();
                break;
            // Leaves freehand mode and restores the bottom bar; the panel is hidden only if it is
            // on screen.
            case R.id.imageViewDoneClick:
                bottomBar.setVisibility(View.VISIBLE);
                drawView.setFreeHandDrawMode(false);
                if (freeHandLayout.isShown()) {
                    freeHandLayout.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_bgcolors:
                showColorDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_text_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(Html.fromHtml("<font color='#ffffff'>" + (getString(R.string.title_fire_text)) + "</font>"));
        addStickersButton = (ImageView) findViewById(R.id.tv_addStickers);
        nameEditText = (EditText) findViewById(R.id.editText_name);
        editorLayout = (LinearLayout) findViewById(R.id.layout_editor);
        shapeContainer = (LinearLayout) findViewById(R.id.containershape);
        int[] colors = getResources().getIntArray(R.array.colors_sticker);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_color);
        ColorPalette.addColorViews(this, shapeContainer, this, colors);
        // drawingParent must be found here, before setupDrawView attaches its layout listener to
        // it.
        drawingParent = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
        addStickersButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawView.setFreeHandDrawMode(false);
                Intent intent = new Intent(PeopleTextScreen.this, StickerCategoryActivity.class);
                intent.putExtra("back_button", R.drawable.ic_back);
                intent.putExtra("done_button", R.drawable.ic_done);
                intent.putExtra("top_bar", R.drawable.bg_searchbar);
                startActivityForResult(intent, 1001);
                return false;

            }
        });
        // The dialog is created before setupDrawView, because the layout pass it schedules starts
        // TextRenderTask, whose onPreExecute shows this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.str_plswait));
        progressDialog.setMessage(getString(R.string.msg_preparing_text));
        progressDialog.setCancelable(false);
        setupDrawView();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_people_text_collage, menu);
        return true;
    }

    /**
     * Brush color and size preferences are reset to 0 so the next session does not inherit them,
     * and the bitmaps are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        DrawPreferences.setBrushColor(this, 0);
        DrawPreferences.setBrushSize(this, 0);
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        drawView.releaseBitmap();
        super.onDestroy();
    }

    /**
     * The typed text is uppercased so that its letters match the uppercase keys in
     * getCharDrawableId.
     */
    public void onDone(View v) {
        textToRender = nameEditText.getText().toString().toUpperCase();
        editorLayout.setVisibility(View.GONE);
        // Empty text only shows a toast and keeps the current strip; any other text, including
        // spaces only, is rendered again.
        if (!textToRender.isEmpty()) {
            new TextRenderTask().execute();
        } else {
            Toast.makeText(this, getString(R.string.msg_writesomething), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Freehand mode is turned off before capturing, so the snapshot is taken with drawView
            // out of drawing mode.
            drawView.setFreeHandDrawMode(false);
            Bitmap bmp = captureDrawing();
            if (bmp != null) {
                SaveImageTask saveImageTask = new SaveImageTask(this, bmp, this);
                saveImageTask.execute();
            }
        } else if (id == android.R.id.home) {
            // The home arrow finishes the activity directly, without the panel and picker handling
            // in onBackPressed.
            finish();
        }
        return false;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background render, so the
     * progress dialog spans the whole render.
     */
    private class TextRenderTask extends AsyncTask<Void, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            return renderTextBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            // The strip, which is maxWidth times the text length wide, is scaled to fit drawView's
            // current size with ScaleMode.FIT before being set as the content.
            drawView.fitBitmap(BitmapScaler.scaleBitmap(result, drawView.getWidth(), drawView.getHeight(), BitmapScaler.ScaleMode.FIT));
            drawView.invalidate();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }
    }

    // draws the text as a row of letter images, one fixed-width slot per character
    private Bitmap renderTextBitmap() {
        // Text shorter than 3 characters gets a space on each side, e.g. "AB" becomes " AB ",
        // length 4; the change is written to the field, so later renders see the padded text.
        if (textToRender.length() < 3) {
            textToRender = " " + textToRender + " ";
        }
        // One slot of ImageSizeLimits.maxWidth is reserved for each character, so " AB " gives a
        // bitmap 4 * maxWidth wide and maxHeight tall.
        Bitmap bmp = Bitmap.createBitmap(ImageSizeLimits.maxWidth * textToRender.length(), ImageSizeLimits.maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        int startIndex = 0;
        for (int i = 0; i < textToRender.length(); i++) {
            // Each character is taken as a one-character string, because getCharDrawableId
            // switches on strings.
            String c = textToRender.substring(i, i + 1);
            int id = getCharDrawableId(c);
            Log.v("test", "id " + id);
            // A character with no image, or an image that fails to decode, draws nothing and does
            // not advance startIndex. The strip keeps its full reserved width, so the unused slots
            // at the right end stay empty.
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                if (bitmap != null) {
                    Log.v("test", bitmap.getWidth() + " " + bitmap.getHeight());
                    canvas.drawBitmap(bitmap, startIndex, 0, null);
                    // The x offset grows by a fixed slot width, not by the decoded bitmap's width,
                    // e.g. " AB " draws at 0, maxWidth, 2 * maxWidth and 3 * maxWidth.
                    startIndex += ImageSizeLimits.maxWidth;
                }
            }
        }
        return bmp;
    }

}
