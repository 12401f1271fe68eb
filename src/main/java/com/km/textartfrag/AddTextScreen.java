/*
 * Hosts the text-art editor, where text typed into editText is mirrored into previewView and
 * restyled from five tabbed fragments that call back through the listener interfaces this activity
 * implements. readIntent applies colours and drawables passed as intent extras. It can also
 * restore the last saved art from the static savedArt. Tapping Done checks the storage permission,
 * and saveArt renders the preview into a bitmap and writes it under the external-storage TextArt
 * folder. It then returns that file path as the "textimgurl" result and keeps the preview view in
 * savedArt for the next launch that asks to load the previous art.
 */
package com.km.textartfrag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import com.dexati.adclient.AdManager;
import com.km.textartfrag.FontListFragment.FontSelectionListener;
import com.km.textartfrag.utils.ShaderListener;
import com.pelrario.fireinphoneprank.MainActivity;

public class AddTextScreen extends AppCompatActivity
        implements ColorGridFragment.ColorSelectListener,
        ShaderListener, FontSelectionListener, FormatFragment.FormatListener, StyleFragment.StyleListener {

    public EditText editText;
    /**
     * Shared by every instance of this screen: holds the preview view from the last successful
     * save, which restoreSavedArt copies from when the activity is launched with LOAD_PREVIOUS
     * set.
     */
    public static TextArtViewFrag savedArt;
    public TextArtViewFrag previewView;
    TabLayout tabLayout;
    RelativeLayout previewLayout;
    int toolbarColor;
    int menuIconColor;
    int navIconColor;
    int titleColor;
    int previewBgRes;
    int previewBgColor;
    int textColor;
    int fontSizeBgColor;
    int fontSizeTextColor;
    int editTextBgColor;
    int editTextColor;
    int editTextHintColor;
    int tabBackgroundRes;
    int thumbRes;
    int progressRes = 0;
    private String savedImagePath;
    private Toolbar toolbar;
    private InputMethodManager inputMethodManager;
    private SeekBar textSizeSeekBar;
    private View rootLayout;
    /**
     * Colour used by every shadow preset; it starts green and changes through onColorSelected,
     * onStyleChanged or when previous art is restored.
     */
    private int shadowColor = Color.GREEN;
    /**
     * These are filled only by restoreSavedArt through the setters below and exposed through the
     * matching getters; the live preview keeps its own copy of these values.
     */
    private int shadowRadius, shadowDx, shadowDy, letterSpacing;
    private int curveValue;
    /**
     * Index of the last chosen shadow preset, kept so that a new shadow colour can be reapplied to
     * the same preset.
     */
    private int selectedStyle;
    private boolean loadPrevious;
    private Intent launchIntent;
    private static Context appContext;
    private LinearLayout fontSizeLayout;
    private TextView fontSizeLabel;

    @Override
    public void onSpacingChanged(float spacing) {
        // Letter spacing on TextView exists only from API 21, so on older devices a spacing change
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewView.setLetterSpacing(spacing);
        }
    }

    /**
     * Goes through the view's own setShadowLayer override, which also records the values that
     * restoreSavedArt later reads back.
     */
    @Override
    public void onStyleChanged(float radius, float dx, float dy, int color) {
        previewView.setShadowLayer(radius, dx, dy, color);
        shadowColor = color;
    }

    @Override
    public void onShaderSelected(Shader shader) {
        // Dropping focus here makes the focus listener set in onCreate hide the soft keyboard
        // before the shaded preview is shown.
        editText.clearFocus();                          //You can draw text on the canvas with any color, shading, patterns, etc.
        previewView.getPaint().setShader(shader);
        previewView.invalidate();
    }

    @Override
    public void onFontSelected(Typeface font) {
        previewView.setTypeface(font);
    }

    /**
     * Any shader is cleared first, because a shader on the paint would cover the solid text colour
     * that the shadow preset is shown with.
     */
    protected void applyShadowPreset(int style) {
        previewView.getPaint().setShader(null);
        setShadowPreset(style);
    }

    /**
     * The shader is removed so that the solid colour becomes visible; the colour is set both on
     * the paint for the current draw and through setTextColor so the TextView keeps it on later
     * redraws.
     */
    @Override
    public void onColorChosen(int color) {
        previewView.getPaint().setShader(null);       //This gets and sets paint's color
        previewView.getPaint().setColor(color);
        previewView.invalidate();
        previewView.setTextColor(color);
    }

    /**
     * Remembers the preset index so that onColorSelected can apply the same preset again with a
     * different colour.
     */
    @Override
    public void onStyleSelected(int position) {
        previewView.getPaint().setShader(null);
        selectedStyle = position;
        applyShadowPreset(position);
    }

    /**
     * Reapplies the current preset with the new colour, e.g. preset 2 with blue gives
     * setShadowLayer(10, 0, 0, blue).
     */
    @Override
    public void onColorSelected(int color) {
        shadowColor = color;
        applyShadowPreset(selectedStyle);
    }

    /**
     * Any nonzero value switches TextArtViewFrag.onDraw to curved drawing, and 0 returns to plain
     * TextView drawing.
     */
    @Override
    public void onCurveChanged(int barValue) {
        previewView.setCurvingAngle(barValue);      //Set curving for text to seekbar value
        previewView.invalidate();
    }

    /**
     * Stores only the seek-bar position so it can be restored later; it does not redraw anything.
     */
    @Override
    public void onCurveProgressChanged(int barProgress) {
        previewView.setCurveSeekBarValue(barProgress);
    }

    /**
     * The null check covers calls made before onCreate has found the preview view.
     */
    @Override
    public void onFontPositionSelected(int selectedPosition) {    // store selected position
        if (previewView != null)
            previewView.setSelectedFontPosition(selectedPosition);
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public void setShadowRadius(int radius) {
        shadowRadius = radius;
    }

    public int getProgressRes() {
        return progressRes;
    }

    public void setShadowDx(int dx) {
        shadowDx = dx;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }


    public void setShadowDy(int dy) {

        shadowDy = dy;
    }

    public int getShadowDx() {
        return shadowDx;

    }

    public void setLetterSpacing(int spacing) {
        letterSpacing = spacing;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public void setCurveValue(int value) {
        curveValue = value;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * When an ad is available, back shows the ad and does not call super, so that press does not
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        if(AdManager.isAdReady(getApplication()))
            AdManager.showAd();
        else
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text_frag);
        // Stored in a static field so that saveBitmap can show its error toast through it.
        appContext = this;
        rootLayout = findViewById(R.id.layout_add_text);
        previewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPreview);
        fontSizeLayout = (LinearLayout) findViewById(R.id.linearLayoutFontSize);
        fontSizeLabel = (TextView) findViewById(R.id.txtViewFontSize);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Used only by the focus listener below to hide the keyboard when the edit field loses
        // focus.
        inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = (EditText) findViewById(R.id.editTextContent);
        previewView = (TextArtViewFrag) findViewById(R.id.txtPreview);
        Typeface defaultTypeface = Typeface.createFromAsset
                (getAssets(), "fonts/AlexBrush-Regular.ttf");                  //fonts
        previewView.setTypeface(defaultTypeface);
        // Copies the edit field's current text, empty on a fresh start, into the preview before
        // any listener is attached.
        syncPreviewText();
        textSizeSeekBar = (SeekBar) findViewById(R.id.seekBartxtsize);        //Seekbar textsize initialised
        // The preview's stored seek value is set by hand here because the seek-bar listener is
        // attached only afterwards.
        textSizeSeekBar.setMax(150);
        textSizeSeekBar.setProgress(50);
        previewView.setTextSizeSeekBarValue(50);
        // Each move sets the text size to the raw progress value and also stores it on the view,
        // so that restoreSavedArt can put both the size and the seek-bar position back.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                previewView.setTextSize(progress);
                previewView.setTextSizeSeekBarValue(progress);
                previewView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These replace the range and position set above; because the listener is now attached,
        // moving the progress to 25 runs it, so the preview starts at text size 25 with a stored
        // seek value of 25.
        textSizeSeekBar.setMax(75);
        textSizeSeekBar.setProgress(25);
        // Every edit copies the whole text into the preview; that includes text set through
        // restoreSavedArt.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                syncPreviewText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {             /*when edittext loses focus, hide the keyboard*/
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_format));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_fonts));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_shader));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.textart_color));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text_art_style));
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()); /* Create an adapter that knows which fragment should be shown on each page*/
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));                                                          /* Set the ViewPager.OnPageChangeListener so that when the page changes, tab gets updated*/
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {                               /*when tab is selected update corr. fragment*/
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Must come after every view above has been found, because the styling and restore steps
        // write to the toolbar, preview, seek bar and tab layout.
        readIntent();
        if(AdManager.isAdReady(getApplication()))
            AdManager.showAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {             // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addtext_screen, menu);
        Drawable drawable = menu.getItem(0).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the tint does not reach other
            // users of the same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeScreen();  // close the activity
        } else if (id == R.id.action_done) {
            // Saving goes ahead only when the write permission is already held; otherwise the
            // request is made and the user has to tap Done again after granting it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {   // Check if the storage permission has been granted
                requestStoragePermission(); //app dont have permission so ask for permission
            } else {
                saveArt(); //save the art
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {     //recieved when request permission is completed
        // Request code 0 is the one used by both calls in requestStoragePermission.
        if (requestCode == 0) {
            // Granting only shows a confirmation; it does not start the save, which waits for the
            // next tap on Done.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//storage permission is granted
                Snackbar.make(rootLayout, R.string.permision_available_write, Snackbar.LENGTH_SHORT).show();
            } else {                                                                                        //if storage permission is not granted
                Snackbar.make(rootLayout, R.string.write_permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.openAppSettings(AddTextScreen.this);                      //user can grant permission from settings
                            }
                        })
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getCurveValue() {
        return curveValue;
    }

    public boolean isLoadPrevious() {
        return loadPrevious;
    }

    /**
     * Saves only when the preview holds at least one non-whitespace character, so text such as "
     * " shows the toast and the screen stays open.
     */
    public void saveArt() {

        if (previewView.getText() != null && previewView.getText().toString().trim().length() > 0) {
            // The bitmap has the preview's current size, and the view draws itself into it with
            // its present font, colour, shader, shadow and curve.
            Bitmap result = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(), Bitmap.Config.ARGB_8888);         //generate bitmap with preview text
            Canvas canvas = new Canvas(result);
            previewView.draw(canvas);
            int left = 0;
            int top = 0;
            // With both offsets 0, the crop runs from the top-left corner across the measured
            // width and height.
            int width = previewView.getMeasuredWidth() + left;
            int height = previewView.getMeasuredHeight() + top;
            // A failed write leaves the screen open, with its error shown, and returns nothing.
            if (!saveBitmap(Bitmap.createBitmap(result, left, top, width, height))) {
                return;
            }
            // Font and style positions are carried over from the earlier saved art into the new
            // preview before the earlier one is replaced.
            if (savedArt != null) {
                previewView.setSelectedFontPosition(savedArt.getSelectedFontPosition());
                previewView.setSelectedStylePosition(savedArt.getSelectedStylePosition());
            }
            if (savedArt != null) {
                savedArt = null;
            }
            // The live preview view itself is kept, together with the current shadow colour, so
            // that a later launch with LOAD_PREVIOUS can read its settings.
            savedArt = previewView;
            savedArt.setmShadowColor(shadowColor);
            Intent intent = new Intent();
            // savedImagePath is assigned only after a successful write in saveBitmap.
            intent.putExtra("textimgurl", savedImagePath);
            setResult(RESULT_OK, intent);
            finish();
        } else
            Toast.makeText(this, R.string.msg_selecttext, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes into a TextArt folder at the root of external storage; mkdirs does nothing when the
     * folder already exists.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        String dirPath = Environment.getExternalStorageDirectory().toString();
        File tempDir = new File(dirPath + "/TextArt/");
        tempDir.mkdirs();
        // The millisecond timestamp makes each name distinct, e.g. MyArt_1234.png, so the delete
        // below only matters if a file with that exact name is already present.
        String fileName = "MyArt_" + System.currentTimeMillis() + ".png";
        File file = new File(tempDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // Stores the path for the result intent only once the stream has been flushed and
            // closed without an exception.
            savedImagePath = file.getPath();
            return true;
        } catch (Exception e) {
            // Any failure while writing is shown as a long toast with the exception message, and
            // savedImagePath is left unchanged.
            Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Maps a style index from 0 to 6 to fixed shadow radius and offsets, all drawn in shadowColor;
     * any other index falls back to the same values as 0.
     */
    private void setShadowPreset(int presetIndex) {

        switch (presetIndex) {
            case 6:
                previewView.setShadowLayer(20, 0, 0, shadowColor);
                break;
            case 5:
                previewView.setShadowLayer(7, 5, 9, shadowColor);
                break;
            case 4:
                previewView.setShadowLayer(2, 0, 0, shadowColor);
                break;
            case 3:
                previewView.setShadowLayer(15, 0, 0, shadowColor);
                break;
            case 2:
                previewView.setShadowLayer(10, 0, 0, shadowColor);
                break;
            case 1:
                // Presets 0 and 1 differ only in the sign of dy: 3 puts the shadow below the text
                // and -3 puts it above, both 3 pixels to the right.
                previewView.setShadowLayer(1.5F, 3, -3, shadowColor);
                break;
            case 0:
                previewView.setShadowLayer(1.5F, 3, 3, shadowColor);
                break;
            default:
                previewView.setShadowLayer(1.5F, 3, 3, shadowColor);
                break;
        }
    }

    /**
     * Every extra has a default, so a launch without extras still gets the default toolbar,
     * preview and seek-bar styling.
     */
    private void readIntent() {
        launchIntent = getIntent();
        if (launchIntent != null) {                 //if activity is launched form intent
            ////reading the styling properties from the intent
            toolbarColor = launchIntent.getIntExtra(
                    IntentExtraKeys.TOOLBAR_COLOR, getResources().getColor(R.color.colorPrimary));  //color if no color extra is specified
            menuIconColor = launchIntent.getIntExtra(
                    IntentExtraKeys.MENU_ICON_COLOR, getResources().getColor(R.color.white));
            navIconColor = launchIntent.getIntExtra(
                    IntentExtraKeys.NAVIGATION_ICON_COLOR, getResources().getColor(R.color.white));
            titleColor = launchIntent.getIntExtra(
                    IntentExtraKeys.NAVIGATION_ICON_COLOR, getResources().getColor(R.color.white));
            // -1 means no background resource was given, which selects the plain background colour
            // further down.
            previewBgRes = launchIntent.getIntExtra(
                    IntentExtraKeys.PREVIEW_BACKGROUND_RES, -1);

            previewBgColor = launchIntent.getIntExtra(
                    IntentExtraKeys.PREVIEW_BACKGROUND_COLOR, Color.parseColor("#000000"));
            textColor = launchIntent.getIntExtra(
                    IntentExtraKeys.TEXT_COLOR, Color.parseColor("#ffffff"));
            fontSizeBgColor = launchIntent.getIntExtra(
                    IntentExtraKeys.FONT_SIZE_BACKGROUND_COLOR, getResources().getColor(R.color.colorPrimary));
            fontSizeTextColor = launchIntent.getIntExtra(
                    IntentExtraKeys.FONT_SIZE_TEXT_COLOR, getResources().getColor(R.color.white));
            editTextBgColor = launchIntent.getIntExtra(
                    IntentExtraKeys.EDIT_TEXT_BACKGROUND_COLOR, getResources().getColor(R.color.white));
            editTextColor = launchIntent.getIntExtra(
                    IntentExtraKeys.EDIT_TEXT_COLOR, getResources().getColor(R.color.black_color));
            editTextHintColor = launchIntent.getIntExtra(
                    IntentExtraKeys.EDIT_TEXT_HINT_COLOR, getResources().getColor(R.color.edit_text_hint_color));
            tabBackgroundRes = launchIntent.getIntExtra(
                    IntentExtraKeys.TAB_BACKGROUND_RES, R.drawable.textart_frag_tab_selector);
            thumbRes = launchIntent.getIntExtra(
                    IntentExtraKeys.SEEKBAR_THUMB_RES, R.drawable.text_art_thumb_new);
            progressRes = launchIntent.getIntExtra(
                    IntentExtraKeys.SEEKBAR_PROGRESS_RES, R.drawable.text_art_progress);
            ////applying the styling to indivisual component
            toolbar.setBackgroundColor(toolbarColor);
            toolbar.setTitleTextColor(titleColor);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.mutate();
                navigationIcon.setColorFilter(navIconColor, PorterDuff.Mode.SRC_ATOP);
            }
            previewView.setTextColor(textColor);
            // A background resource, when supplied, takes priority over the background colour.
            if (previewBgRes != -1) {
                previewLayout.setBackgroundResource(previewBgRes);
            } else {
                previewLayout.setBackgroundColor(previewBgColor);
            }
            fontSizeLayout.setBackgroundColor(fontSizeBgColor);
            fontSizeLabel.setTextColor(fontSizeTextColor);
            editText.setBackgroundColor(editTextBgColor);
            editText.setTextColor(editTextColor);
            tabLayout.setBackgroundResource(tabBackgroundRes);
            textSizeSeekBar.setThumb(getResources().getDrawable(thumbRes));
            textSizeSeekBar.setProgressDrawable(getResources().getDrawable(progressRes));
            ////end of styelling
            loadPrevious = launchIntent.getBooleanExtra(IntentExtraKeys.LOAD_PREVIOUS, false);
            if (loadPrevious)
                restoreSavedArt();
        }
    }

    /**
     * Does nothing unless an earlier save has filled savedArt.
     */
    private void restoreSavedArt() {
        if (savedArt != null && previewView != null) {
            // Setting the edit field also runs the text watcher, which copies the same text into
            // the preview again.
            editText.setText(savedArt.getText());
            previewView.setText(savedArt.getText());                    //Copy stored text into the preview
            // Goes through onCurveChanged so the curve angle is applied and the preview redrawn
            // exactly as if the user had moved the curve control.
            onCurveChanged(savedArt.getCurvingAngle());                 //if curve , set to stored angle
            int previousColor = savedArt.getCurrentTextColor();         //Get current text color
            previewView.getPaint().setColor(previousColor);
            previewView.setTextColor(previousColor);
            // The TextView shadow getters used here need API 16, so on older devices the shadow is
            // not restored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                onStyleChanged(savedArt.getShadowRadius(), savedArt.getShadowDx(),
                        savedArt.getShadowDy(), savedArt.getmShadowColor());
                shadowColor = savedArt.getmShadowColor();
                setShadowRadius((int) savedArt.getShadowRadius());
                setShadowDx((int) savedArt.getShadowDx());
                setShadowDy((int) savedArt.getShadowDy());
            }
            // Letter spacing is restored as a float on the view but stored here in the spacing bar's
            // tenths, e.g. 0.3 becomes 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                 //Set letter spacing on lollipop and above
                onSpacingChanged(savedArt.getLetterSpacing());
                setLetterSpacing(Math.round(savedArt.getLetterSpacing() * 10));
            }
            // The text size is taken from the stored seek value, matching how the seek-bar
            // listener sets the size.
            previewView.setTextSize(savedArt.getTextSizeSeekBarValue());
            previewView.getPaint().setShader(savedArt.getPaint().getShader());
            previewView.setTypeface(savedArt.getTypeface());
            previewView.invalidate();
            // Moving the seek bar runs its listener, which sets the same size again and stores the
            // value on this preview.
            textSizeSeekBar.setProgress(savedArt.getTextSizeSeekBarValue());
            // The curve seek position is restored only when the saved art was curved.
            if (savedArt.getCurvingAngle() != 0) {
                setCurveValue(savedArt.getCurveSeekBarValue());
            }
        }
    }

    /**
     * Converts to a plain String, so any spans in the edit field are not copied into the preview.
     */
    private void syncPreviewText() {                //set preview text copied from edittext
        previewView.setText(editText.getText().toString());
    }

    private void requestStoragePermission() {                            //request writing permission
        // When the user has already refused once, a lasting snackbar explains why, and the request
        // is made only after its action is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { // check permission was denied previously ?
            Snackbar.make(rootLayout, R.string.permission_rationale_write, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.done, new View.OnClickListener() {@Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(AddTextScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    })
                    .show();
        } else { // Storage permission has not been requested yet, so request it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Ends the activity without setting a result.
     */
    private void closeScreen() {
        finish();
    }
}
