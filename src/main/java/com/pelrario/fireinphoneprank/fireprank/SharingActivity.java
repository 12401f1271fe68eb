/*
 * Shows a saved animated image and offers buttons that send it to other apps. onCreate reads a
 * file path from the "imageUrl" intent extra, decodes a half-screen bitmap from it and shows the
 * file in a GIF view. Every share method then builds an ACTION_SEND intent whose stream comes from
 * that same path. updateShareButtons shows or hides the per-app rows after package lookups, and it
 * runs again on each resume. Closing by back, home or the close item first shows an ad when
 * AdManager reports one ready.
 */
package com.pelrario.fireinphoneprank.fireprank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.pelrario.fireinphoneprank.R;
import com.pelrario.fireinphoneprank.fireprank.utils.BitmapUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SharingActivity extends AppCompatActivity {
    Bitmap sharedBitmap;
    private Toolbar toolbar;
    /**
     * This is the common referral prefix; each share method writes the same prefix inline,
     * followed by its own channel name.
     */
    final String referrerParams = "&referrer=utm_source%3Dsocialshare%26utm_medium%3D";
    private Point screenSize;
    private FloatingActionButton facebookButton;
    private GifImageView gifView;
    private FloatingActionButton instagramButton;
    private FloatingActionButton twitterButton;
    private FloatingActionButton whatsappButton;
    private FloatingActionButton snapchatButton;
    private Bitmap cachedBitmap;
    private Bitmap extraBitmap;
    private LinearLayout layoutFacebook;
    private LinearLayout layoutInstagram;
    private LinearLayout layoutTwitter;
    private LinearLayout layoutWhatsapp;
    private LinearLayout layoutSnapchat;
    private String imagePath;

    /**
     * Fills a Point with the display size. Where Display.getSize is missing at runtime, the
     * NoSuchMethodError is caught and the older getWidth and getHeight supply the values.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Returns the bitmap decoded in onCreate; it is null before onCreate and after onDestroy.
     */
    private Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    /**
     * Finishes whether or not an ad was ready; the back key and the home button both end up here.
     */
    private void closeWithAd() {
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        finish();
    }

    /**
     * Lets the user pick any receiving app from a chooser. The text body is the description
     * string, the share_link string, the package name and the referral suffix with the
     * genericshare channel.
     */
    private void shareGenericImage() {
        Bitmap bitmap = getSharedBitmap();
        // Adds the bitmap to the device gallery under the title FireInPhonePrank and returns the
        // new entry's URI string, or null if storing fails.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "FireInPhonePrank", null);
        Intent share = new Intent(Intent.ACTION_SEND);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        // Lets the receiver read the content URI; the authority string must match the FileProvider
        // declared for this app, or getUriForFile throws.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("image/gif");
        String shareBody = getString(R.string.shared_by_dexati);
        shareBody = shareBody + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dgenericshare";

        share.putExtra(Intent.EXTRA_TEXT, " " + shareBody);
        // createChooser makes the system list every matching app even when the user has set a
        // default.
        startActivity(Intent.createChooser(share, getString(R.string.lbl_share_img)));
    }

    /**
     * Returns true only when getPackageInfo finds the package, since NameNotFoundException means
     * it is not installed; the other is*Installed methods work the same way.
     */
    public Boolean isFacebookInstalled() {
        PackageManager pm = getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            Log.v("KM", "Facebook app installed");
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appInstalled;
    }

    public void shareToFacebook() {

        Bitmap bitmap = getSharedBitmap();
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "FireInPhonePrank", null);
        Intent share = new Intent(Intent.ACTION_SEND);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("text/plain");
        // setType replaces the earlier type, so the intent ends up typed image/gif.
        share.setType("image/gif");
        String shareBody = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dfacebook";

        share.putExtra(Intent.EXTRA_TEXT, " " + shareBody);
        // Lists the activities that accept this intent and pins the first whose package starts
        // with the target prefix. If none matches, no package is set and the system resolves among
        // all handlers. With no handler at all, startActivity throws ActivityNotFoundException.
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            // Package names are lower-cased before the prefix test, and startsWith also matches
            // any package that only begins with the prefix.
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))) {
                share.setPackage(app.activityInfo.packageName);
                break;
            }
        }
        // This starts directly rather than through a chooser, so a pinned app opens without a
        // picker.
        startActivity(share);
    }


    public Boolean isTwitterInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Skips the gallery insert, as shareToWhatsapp also does. Its text holds only the link with
     * the twitter channel, without the leading description string.
     */
    public void shareToTwitter() {
        Intent share = new Intent(Intent.ACTION_SEND);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(imagePath);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("text/plain");
        share.setType("image/gif");

        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dtwitter");
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {

            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android"))) {
                share.setPackage(app.activityInfo.packageName);
                break;
            }

        }
        startActivity(share);
    }


    public Boolean isInstagramInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Follows the same flow as shareToFacebook, with the instagram prefix and channel.
     */
    public void shareToInstagram() {

        Bitmap bitmap = getSharedBitmap();

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "FireInPhonePrank", null);

        Intent share = new Intent(Intent.ACTION_SEND);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("text/plain");
        share.setType("image/gif");
        String shareBody = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dinstagram";


        share.putExtra(Intent.EXTRA_TEXT, " " + shareBody);
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android"))) {
                share.setPackage(app.activityInfo.packageName);
                break;
            }

        }
        startActivity(share);

    }

    /**
     * Routes the back key through closeWithAd instead of the default, so an ad may show before the
     * screen finishes.
     */
    @Override
    public void onBackPressed() {
        closeWithAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        gifView = findViewById(R.id.drawingView);
        Display display = window.getDefaultDisplay();
        // The size is read once here, and it sets the decode target below.
        this.screenSize = getDisplaySize(display);
        toolbar = findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar returns null here.
        getSupportActionBar().show();
        // The title is HTML so that the font tag can colour it white; Html.fromHtml returns the
        // styled text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.share_label) + "</font>"));

        // The launching intent must carry this extra as a plain file path. It feeds Uri.parse and
        // java.io.File here and in every share method, and a missing extra makes Uri.parse throw.
        imagePath = getIntent().getStringExtra("imageUrl");
        // The bitmap is requested at half the screen size in each dimension, for example 540x960
        // on a 1080x1920 screen; it feeds the gallery inserts.
        sharedBitmap = BitmapUtils.decodeScaledBitmap(this, screenSize.x / 2, screenSize.y / 2, false,
                Uri.parse(imagePath), null);
        gifView.setImageURI(Uri.fromFile(new java.io.File(imagePath)));


        facebookButton = findViewById(R.id.imgView_facebook);
        layoutFacebook = findViewById(R.id.layout_facebook);
        instagramButton = findViewById(R.id.imgView_instagram);
        layoutInstagram = findViewById(R.id.layout_instagram);
        twitterButton = findViewById(R.id.imgView_twitter);
        layoutTwitter = findViewById(R.id.layout_twitter);
        whatsappButton = findViewById(R.id.imgView_whatsapp);
        layoutWhatsapp = findViewById(R.id.layout_whatsapp);

        snapchatButton = findViewById(R.id.imgView_snapchat);
        layoutSnapchat = findViewById(R.id.layout_snapchat);


        // This must run after every row layout is looked up, because it sets their visibility
        // directly.
        updateShareButtons();
        // An ad may also show as soon as the screen opens.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the activity's options menu; returning true displays it.
        getMenuInflater().inflate(R.menu.menu_sticker_activity_for_love, menu);
        return true;
    }


    /**
     * Recycles each bitmap still held and nulls its field, so no later path reads a recycled
     * bitmap; fields that were never assigned stay null and are skipped.
     */
    @Override
    protected void onDestroy() {
        if (extraBitmap != null) {
            extraBitmap.recycle();
            extraBitmap = null;
        }
        if (sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Both close and home show an ad when one is ready and then finish; returning false leaves the
     * item unconsumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            if (AdManager.isAdReady(getApplication())) {
                AdManager.showAd();
            }
            finish();
        } else if (id == android.R.id.home) {
            closeWithAd();
        }
        return false;
    }


    /**
     * Rechecks the installed apps each time the screen returns, so the rows follow apps installed
     * or removed while it was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateShareButtons();
    }

    /**
     * Dispatches on the clicked view's id: the generic button opens a chooser, each app button
     * targets its app, and unknown ids do nothing.
     */
    public void onShareClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_share:
                shareGenericImage();
                break;
            case R.id.imgView_facebook:
                shareToFacebook();
                break;
            case R.id.imgView_twitter:
                shareToTwitter();
                break;
            case R.id.imgView_snapchat:
                shareToSnapchat();
                break;
            case R.id.imgView_whatsapp:
                shareToWhatsapp();
                break;
            case R.id.imgView_instagram:
                shareToInstagram();
                break;
            default:
                break;
        }
    }

    public Boolean isWhatsappInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Like shareToTwitter, this skips the gallery insert; its text uses the whatsapp channel.
     */
    public void shareToWhatsapp() {
        Intent share = new Intent(Intent.ACTION_SEND);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(imagePath);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("text/plain");
        share.setType("image/gif");
        String shareBody = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dwhatsapp";


        share.putExtra(Intent.EXTRA_TEXT, " " + shareBody);


        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp"))) {
                share.setPackage(app.activityInfo.packageName);
                break;
            }

        }
        startActivity(share);
    }


    public Boolean isSnapchatInstalled() {
        boolean app_installed = false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Follows the same flow as shareToFacebook, with the snapchat prefix and channel.
     */
    public void shareToSnapchat() {
        Bitmap bitmap = getSharedBitmap();
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "FireInPhonePrank", null);
        Intent share = new Intent(Intent.ACTION_SEND);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            try {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                        "com.pelrario.fireinphoneprank.fileprovider",
                        new java.io.File(imagePath)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri imageUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(imagePath)));
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String appPackageName = getPackageName();
        share.setType("text/plain");
        share.setType("image/gif");
        String shareBody = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dsnapchat";

        share.putExtra(Intent.EXTRA_TEXT, " " + shareBody);
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(share, 0);

        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.snapchat.android"))) {
                share.setPackage(app.activityInfo.packageName);
                break;
            }
        }
        startActivity(share);
    }


    /**
     * Runs a package lookup per target and sets each row to VISIBLE or GONE; unlike INVISIBLE,
     * GONE also removes the row's space from the layout. The generic share button is not touched
     * here.
     */
    public void updateShareButtons() {

        if (isFacebookInstalled()) {
            layoutFacebook.setVisibility(View.VISIBLE);
        } else {
            layoutFacebook.setVisibility(View.GONE);
        }
        if (isInstagramInstalled()) {
            layoutInstagram.setVisibility(View.GONE);
        } else {
            layoutInstagram.setVisibility(View.GONE);
        }

        if (isTwitterInstalled()) {
            layoutTwitter.setVisibility(View.VISIBLE);
        } else {
            layoutTwitter.setVisibility(View.GONE);
        }
        // Above API 23 the WhatsApp row is hidden without any lookup.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            layoutWhatsapp.setVisibility(View.GONE);
        } else {
            if (isWhatsappInstalled()) {
                layoutWhatsapp.setVisibility(View.VISIBLE);
            } else {
                layoutWhatsapp.setVisibility(View.GONE);
            }
        }

        if (isSnapchatInstalled()) {
            layoutSnapchat.setVisibility(View.VISIBLE);
        } else {
            layoutSnapchat.setVisibility(View.GONE);
        }


    }
}
