/*
 * Offers four follow-up actions for the fire prank: rerun setup, burn a picked photo, blow fire
 * and edit fire text. Creating the screen stops FireService, fills a bottom cross-promo banner and
 * may load an interstitial ad. The storage-based actions go through requestStoragePermission and
 * blowing fire goes through requestRecordAudioPermission. Each acts at once when permission is
 * already held; otherwise the same request code returns through onRequestPermissionsResult and
 * runs the same action. Burning a photo takes a second round trip: permission, then openGallery
 * under code 300, then onActivityResult, then openBurnPhoto. An OK result from the setup (700) or
 * blow-fire (800) screen closes this one.
 */
package com.pelrario.fireinphoneprank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromoBanner;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.burnphotos.BurnPhotoActivity;
import com.pelrario.fireinphoneprank.fireprank.SetupFirePrank;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

import java.io.File;
import java.util.List;

public class FirePrankNotificationActivity extends AppCompatActivity {

    /**
     * Set to true before the gallery opens, and openBurnPhoto only starts the burn screen while it
     * is true. Nothing in this class sets it back to false.
     */
    private boolean burnPhotoRequested = false;

    /**
     * Open App Settings 's permission Section of Current Package
     */

    public static void openAppSettings(Activity activity) {
        // The "package" URI built from this app's package name opens the system details screen for
        // this app, where the user can grant permissions by hand.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed because the settings screen can be started from a Snackbar action, and NEW_TASK
        // gives it a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

    }

    /**
     * Parallel arrays, read together with prankIcons in onCreate: index i of each describes the
     * same promoted app, and each holds 10 entries. Adding or removing an entry means changing all
     * four at the same index.
     */
    private static String[] prankKeys = new String[]{"girlfriend", "dogprank", "catvideocall", "mouseprank", "ghostprank",
            "lionprank", "ghostcaller", "dino", "cutpaste", "talkinglion"};
    private static String[] prankTitles = new String[]{"Girlfriend Chat", "Dog in Phone", "Cat Video Call", "Mouse in Phone",
            "Ghost in Phone", "Lion in Phone", "Ghost Caller Prank", "Talking Dinosaur", "Cut Paste Photos", "Talking Lion"};
    private static String[] prankPackages = new String[]{"com.pelrario.girlfriendvideocall", "com.pelrario.doginphoneprank", "com.km.catvideocall", "com.pelrario.mouserunningprank", "com.pelrario.ghostprank", "com.pelrario.lionInPhonePrank"
            , "com.pelrario.ghostphonecall", "com.km.life.dinosaur", "com.km.cutpaste.util", "com.km.voice.talkinglion"};

    /**
     * The path must not be null, because the first line dereferences it. Burning only happens when
     * the gallery was opened from the burn-photo flow.
     */
    private void openBurnPhoto(String imguri) {
        imguri = imguri.toString();
        if (burnPhotoRequested) {
            Intent intent = new Intent(FirePrankNotificationActivity.this, BurnPhotoActivity.class);

            // The same path goes to BurnPhotoActivity twice: once as a file Uri in the intent data
            // and once as the "imguri" string extra.
            intent.setData(Uri.fromFile(new File(imguri)));
            intent.putExtra("imguri", imguri);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Handles only codes 200 (burn photo) and 600 (fire text). With any other code, nothing
     * happens when permission is already held.
     */
    private void requestStoragePermission(final int requestCode) {
        // Below Honeycomb, the else branch skips all runtime checks and runs the action directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Both read and write are requested together if either one is missing, so a single
            // grant result covers the pair.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The explanation stays until dismissed, and the permission dialog only
                    // appears after the user taps Done.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request the storage permissions.
                                    ActivityCompat.requestPermissions(FirePrankNotificationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                }
                            }).show();

                } else {
                    // Request the permission. The result will be received in onRequestPermissionsResult().
                    ActivityCompat.requestPermissions(FirePrankNotificationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }

            } else {
                // read and write permission has been granted
                switch (requestCode) {

                    // Example: startBurnPhoto passes 200, so with storage granted the flag is set
                    // and the gallery opens under code 300.
                    case 200: // burn photo
                        burnPhotoRequested = true;
                        openGallery();
                        break;

                    case 600: // manage fire text
                        Intent intentManageTxt = new Intent(FirePrankNotificationActivity.this, AlphabetsSelectorActivity.class);
                        startActivity(intentManageTxt);
                        break;

                }
            }

        } else {
            // Same switch as the granted branch above; a change to one action must be copied here
            // too.
            switch (requestCode) {
                case 200: // burn photo
                    burnPhotoRequested = true;
                    openGallery();
                    break;

                case 600: // manage fire text
                    Intent intentManageTxt = new Intent(FirePrankNotificationActivity.this, AlphabetsSelectorActivity.class);
                    startActivity(intentManageTxt);
                    break;

            }
        }


    }


    /**
     * Every path ends by starting BlowFireActivity under code 800: directly here, or later from
     * onRequestPermissionsResult case 800 once the microphone is granted.
     */
    private void requestRecordAudioPermission(final int requestCode) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request the record audio permission.
                                    ActivityCompat.requestPermissions(FirePrankNotificationActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                                }
                            }).show();

                } else {
                    // Request the permission. The result will be received in onRequestPermissionsResult().
                    ActivityCompat.requestPermissions(FirePrankNotificationActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                }

            } else {
                // record audio permission has been granted, start blowing fire
                startActivityForResult(new Intent(this, BlowFireActivity.class), 800);
            }

        } else {
            startActivityForResult(new Intent(this, BlowFireActivity.class), 800);
        }
    }

    /**
     * Stops the fire effect by sending actionStopForeground to FireService as a start command, not
     * by calling stopService.
     */
    public void stopFireService() {
        Intent intent = new Intent(this, FireService.class);
        intent.setAction(ServiceActions.actionStopForeground);
        startService(intent);
    }

    /**
     * Opens a single-image picker with camera and stickers turned off. Its result returns to
     * onActivityResult under code 300.
     */
    public void openGallery() {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE, getString(R.string.select_an_image));
        intent.putExtra(GalleryExtras.MULTI_SELECT, false);
        intent.putExtra(GalleryExtras.SHOW_CAMERA, false);
        intent.putExtra(GalleryExtras.SHOW_STICKERS, false);
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    // The "path" extra is used first. Only when it is missing does the code fall
                    // back to the first entry of "image_list", which must then be non-empty or
                    // get(0) throws.
                    String imageuri = data.getStringExtra("path");

                    if (imageuri == null) {

                        List<String> imageList = data.getStringArrayListExtra("image_list");
                        if (imageList != null)
                            imageuri = imageList.get(0);
                    }

                    openBurnPhoto(imageuri);

                }
            }
        } else if ((resultCode == RESULT_OK) &&
                (requestCode == 700 || requestCode == 800)) {
            // Reached only for an OK result from setup (700) or blow fire (800). A cancelled
            // result leaves this screen open.
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // When an interstitial is ready, it is shown and the back press does not close the
        // activity, so the user has to press back again afterwards.
        if (AdManager.isInterstitialReady(getApplication())) {
            AdManager.showInterstitial(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_prank_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle(R.string.title_fire_in_phone_prank);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View startFireAnnimationLayout = findViewById(R.id.startFireAnnimationButton);
        // The view is not used; the call only sends FireService its stop action each time the
        // screen is created.
        setStartStopText(startFireAnnimationLayout);

        LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewBottom);
        // Icon order must match prankKeys, prankTitles and prankPackages so that each icon sits
        // with its own title and package.
        Integer[] prankIcons = new Integer[]{
                R.drawable.girlfriend,
                R.drawable.dogprank,
                R.drawable.catvideocall,
                R.drawable.mouseprank,
                R.drawable.ghostprank,
                R.drawable.lionprank,
                R.drawable.ghostcaller,
                R.drawable.dino,
                R.drawable.cutpaste,
                R.drawable.talkinglion
        };

        CrossPromoBanner.show(getApplication(), adViewLayout, 6, prankKeys, prankTitles,
                prankPackages, prankIcons);


        if (AdManager.isInterstitialReady(getApplication())) {
            AdManager.loadInterstitial();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation starts MainActivity explicitly and finishes this screen rather than
        // relying on the parent declared for the activity. The super call still runs and supplies
        // the return value.
        if (id == android.R.id.home) {

            Intent intent = new Intent(FirePrankNotificationActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 200: // burn photo
                // Only grantResults[0] is checked, which for storage requests is
                // READ_EXTERNAL_STORAGE, the first permission asked for. On API 14 and 15 the
                // action runs whatever the result says.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

                    // Permission granted, pick a photo to burn
                    burnPhotoRequested = true;
                    openGallery();
                }
                break;

            // Shows a short confirmation when granted. When denied, it shows a lasting Snackbar
            // whose action opens the app's settings page.
            case 400: // gallery
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // Permission granted, tell the user
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT).show();
                    // Returning here, as on the denial path below, skips the super call at the end
                    // of the method.
                    return;
                }
                // Request has been denied.
                Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openAppSettings(FirePrankNotificationActivity.this);
                            }
                        })
                        .show();
                return;

            case 600: // manage fire text
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // Permission granted, change fire text

                    Intent intentManageTxt = new Intent(FirePrankNotificationActivity.this, AlphabetsSelectorActivity.class);
                    startActivity(intentManageTxt);

                }

                break;


            // Code 800 is shared by the microphone request and the BlowFireActivity result, which
            // arrive through separate callbacks, so they do not clash.
            case 800: // blow fire
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // Permission granted, start BlowFire
                    startActivityForResult(new Intent(this, BlowFireActivity.class), 800);

                }

                break;


        }
        // Reached for every code except 400, including codes this switch does not handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called once from onCreate; the view argument is not read.
     */
    public void setStartStopText(View startFireAnnimationLayout) {
        stopFireService();
    }


    // action buttons

    public void startFirePrankAgain(View view) {
        // Started under 700 so that an OK result from setup closes this screen in
        // onActivityResult.
        Intent resetIntent = new Intent(FirePrankNotificationActivity.this, SetupFirePrank.class);
        startActivityForResult(resetIntent, 700);
    }

    public void startBurnPhoto(View view) {
        // Code 200 selects the burn-photo branch in both requestStoragePermission and
        // onRequestPermissionsResult.
        requestStoragePermission(200);

    }

    public void startBlowFire(View view) {
        // Code 800 is both the permission request code and the BlowFireActivity request code, so
        // an OK result from that screen closes this one.
        requestRecordAudioPermission(800);
    }

    public void startFireText(View view) {
        // Shares the storage permission path with burn photo; code 600 picks
        // AlphabetsSelectorActivity instead of the gallery.
        requestStoragePermission(600);
    }

}
