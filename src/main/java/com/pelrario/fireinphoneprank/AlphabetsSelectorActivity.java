/*
 * Lets the user spell a message by tapping letter and symbol keys, shows each choice as an image
 * in a horizontally scrolling strip, and passes the text on to PeopleTextScreen. onClick keeps two
 * records in step: each character key adds exactly one character to typedText and one ImageView to
 * alphabetContainer, so the erase key can trim both using the child count. onCreate must run first
 * because it binds the scroll view, the container and the shared layout params that addImageView
 * relies on. The done menu item calls onDone, which rejects empty text and upper-cases the rest
 * before launching the next screen.
 */
package com.pelrario.fireinphoneprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;

public class AlphabetsSelectorActivity extends AppCompatActivity {

    /**
     * Text built so far; its length stays equal to the number of image views in alphabetContainer,
     * because every key case adds or removes one of each.
     */
    private String typedText = "";
    private HorizontalScrollView previewScroll;
    private LinearLayout alphabetContainer;
    /**
     * One LayoutParams object is shared by every appended image, so all letters get the same
     * square size and the 5-pixel margins set in onCreate.
     */
    private LinearLayout.LayoutParams imageLayoutParams;

    /**
     * Appends one letter image and scrolls the strip to its right end. The drawable id doubles as
     * the view id, so repeated letters produce several views with the same id.
     */
    private void addImageView(int alphabetDrawableId) {
        ImageView alphabetImageView = new ImageView(this);
        alphabetImageView.setLayoutParams(imageLayoutParams);
        alphabetImageView.setImageResource(alphabetDrawableId);
        alphabetImageView.setId(alphabetDrawableId);

        alphabetContainer.addView(alphabetImageView);
        // The scroll is posted rather than run at once, so it happens after the new child is laid
        // out and the strip's width already includes it.
        previewScroll.post(new Runnable() {
            @Override
            public void run() {
                previewScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Shows an ad when one is ready, then always runs the normal back behaviour, so the screen
     * closes either way.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }

        super.onBackPressed();
    }

    public void onClick(View view) {

        // Any key press, erase included, hides the info card and shows the message area, reversing
        // the state that onCreate sets.
        findViewById(R.id.custom_message).setVisibility(View.VISIBLE);
        findViewById(R.id.custom_info_card).setVisibility(View.GONE);

        // Each character case appends one character and one image together; keep that pairing when
        // adding keys, or erase will cut the wrong amount of text. Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.text_a:
                typedText = typedText + "A";
                addImageView(R.drawable.aa);
                break;

            case R.id.text_b:
                typedText = typedText + "B";
                addImageView(R.drawable.bb);
                break;

            case R.id.text_c:
                typedText = typedText + "C";
                addImageView(R.drawable.cc);
                break;

            case R.id.text_d:
                typedText = typedText + "D";
                addImageView(R.drawable.dd);
                break;

            case R.id.text_e:
                typedText = typedText + "E";
                addImageView(R.drawable.ee);
                break;

            case R.id.text_f:
                typedText = typedText + "F";
                addImageView(R.drawable.ff);
                break;

            case R.id.text_g:
                typedText = typedText + "G";
                addImageView(R.drawable.gg);
                break;

            case R.id.text_h:
                typedText = typedText + "H";
                addImageView(R.drawable.hh);
                break;

            case R.id.text_i:
                typedText = typedText + "I";
                addImageView(R.drawable.ii);
                break;

            case R.id.text_j:
                typedText = typedText + "J";
                addImageView(R.drawable.jj);
                break;

            case R.id.text_k:
                typedText = typedText + "K";
                addImageView(R.drawable.kk);
                break;

            case R.id.text_l:
                typedText = typedText + "L";
                addImageView(R.drawable.ll);
                break;

            case R.id.text_m:
                typedText = typedText + "M";
                addImageView(R.drawable.mm);
                break;

            case R.id.text_n:
                typedText = typedText + "N";
                addImageView(R.drawable.nn);
                break;

            case R.id.text_o:
                typedText = typedText + "O";
                addImageView(R.drawable.oo);
                break;

            case R.id.text_p:
                typedText = typedText + "P";
                addImageView(R.drawable.pp);
                break;

            case R.id.text_q:
                typedText = typedText + "Q";
                addImageView(R.drawable.qq);
                break;

            case R.id.text_r:
                typedText = typedText + "R";
                addImageView(R.drawable.rr);
                break;

            case R.id.text_s:
                typedText = typedText + "S";
                addImageView(R.drawable.ss);
                break;

            case R.id.text_t:
                typedText = typedText + "T";
                addImageView(R.drawable.tt);
                break;

            case R.id.text_u:
                typedText = typedText + "U";
                addImageView(R.drawable.uu);
                break;

            case R.id.text_v:
                typedText = typedText + "V";
                addImageView(R.drawable.vv);
                break;

            case R.id.text_w:
                typedText = typedText + "W";
                addImageView(R.drawable.ww);
                break;

            case R.id.text_x:
                typedText = typedText + "X";
                addImageView(R.drawable.xx);
                break;

            case R.id.text_y:
                typedText = typedText + "Y";
                addImageView(R.drawable.yy);
                break;

            case R.id.text_z:
                typedText = typedText + "Z";
                addImageView(R.drawable.zz);
                break;

            case R.id.text_questionmark:
                typedText = typedText + "?";
                addImageView(R.drawable.questionmark);
                break;

            case R.id.text_mod:
                typedText = typedText + "%";
                addImageView(R.drawable.mod);
                break;

            case R.id.text_equal:
                typedText = typedText + "=";
                addImageView(R.drawable.equal);
                break;

            case R.id.text_plus:
                typedText = typedText + "+";
                addImageView(R.drawable.plus);
                break;

            case R.id.text_and:
                typedText = typedText + "&";
                addImageView(R.drawable.and);
                break;

            case R.id.text_open:
                typedText = typedText + "(";
                addImageView(R.drawable.open);
                break;

            case R.id.text_close:
                typedText = typedText + ")";
                addImageView(R.drawable.close_c);
                break;

            case R.id.text_ex:
                typedText = typedText + "!";
                addImageView(R.drawable.ec);
                break;

            case R.id.text_doller:
                typedText = typedText + "$";
                addImageView(R.drawable.doller);
                break;

            // Space is stored as a real blank and drawn with its own image, so it counts as one
            // child like any letter.
            case R.id.button_space:
                typedText = typedText + " ";
                addImageView(R.drawable.space);
                break;

            // Removes the last image and the last character together. With typedText "AB" and two
            // children, childCount is 2, the view at index 1 is removed and substring(0, 1) leaves
            // "A". On an empty strip nothing changes.
            case R.id.text_erase:
                int childCount = alphabetContainer.getChildCount();
                if (childCount > 0) {
                    alphabetContainer.removeViewAt(childCount - 1);
                    typedText = typedText.substring(0, childCount - 1);
                }
                break;
        }
    }

    /**
     * Binds the toolbar with an up arrow and sizes letter images from the texture_view_size
     * dimension. The screen starts with the info card visible and the message area hidden until
     * the first key press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabets_selector);
        Toolbar customBar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(customBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title colour comes from an HTML font span parsed by Html.fromHtml.
        setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.title_fire_text) + "</font>"));

        previewScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPreview);
        alphabetContainer = (LinearLayout) findViewById(R.id.containerAlphabets);
        // getDimension returns pixels as a float, and the cast truncates, so 48.7 becomes 48.
        int imageSize = (int) getResources().getDimension(R.dimen.texture_view_size);
        imageLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayoutParams.setMargins(5, 5, 5, 5);

        findViewById(R.id.custom_message).setVisibility(View.GONE);
        findViewById(R.id.custom_info_card).setVisibility(View.VISIBLE);

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alpha, menu);
        return true;
    }

    /**
     * Only non-empty text moves on; it is upper-cased and passed as the "name" extra. Empty text
     * shows a short toast and stays on this screen.
     */
    public void onDone() {
        if (!TextUtils.isEmpty(typedText)) {
            typedText = typedText.toUpperCase();
            Intent intent = new Intent(this, PeopleTextScreen.class);
            intent.putExtra("name", typedText);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.enter_some_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Done calls onDone, and the toolbar home arrow finishes the screen. Other ids fall through,
     * and false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_done:
                onDone();
                break;

            case android.R.id.home:
                finish();
        }
        return false;
    }
}
