/*
 * Home screen for the prank features: it leads to the fire prank setup, the fire text keyboard,
 * photo burning and the blow-fire toggle, and shows a cross-promotion banner and ads. The
 * burn-photo and fire-text entries first go through checkStoragePermissions with request codes 200
 * and 600. Once read and write storage access is granted, either at once or later in
 * onRequestPermissionsResult, that same code decides what opens. Burn photo runs from the gallery
 * (request 300) to onActivityResult and then to BurnPhotoActivity, guarded by photoPending. The
 * blow-fire screen is opened for request 700, and its RESULT_OK closes this screen. Creating the
 * screen always sends a stop request to BlowFireService.
 */
package com.pelrario.fireinphoneprank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromoBanner;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.burnphotos.BurnPhotoActivity;
import com.pelrario.fireinphoneprank.fireprank.SetupFirePrank;
import com.pelrario.fireinphoneprank.fireprank.service.BlowFireService;
import com.pelrario.fireinphoneprank.fireprank.service.ServiceActions;

import java.io.File;
import java.util.List;

public class BlowPrankNotificationActivity extends AppCompatActivity {

    /**
     * Entries in featureNames, featureTitles, featurePackages and the icon array built in onCreate
     * are matched by index. All four must keep the same order and length, ten entries each.
     */
    private static String[] featureNames = new String[]{
            "girlfriend",
            "dogprank",
            "catvideocall",
            "mouseprank",
            "ghostprank",
            "lionprank",
            "ghostcaller",
            "dino",
            "cutpaste",
            "talkinglion"
    };

    private static String[] featureTitles = new String[]{
            "Girlfriend Chat",
            "Dog in Phone",
            "Cat Video Call",
            "Mouse in Phone",
            "Ghost in Phone",
            "Lion in Phone",
            "Ghost Caller Prank",
            "Talking Dinosaur",
            "Cut Paste Photos",
            "Talking Lion"
    };

    private static String[] featurePackages = new String[]{
            "com.pelrario.girlfriendvideocall",
            "com.pelrario.doginphoneprank",
            "com.km.catvideocall",
            "com.pelrario.mouserunningprank",
            "com.pelrario.ghostprank",
            "com.pelrario.lionInPhonePrank",
            "com.pelrario.ghostphonecall",
            "com.km.life.dinosaur",
            "com.km.cutpaste.util",
            "com.km.voice.talkinglion"
    };
    /**
     * Set just before the gallery opens for a burn photo; openBurnPhoto only proceeds while this
     * is true.
     */
    private boolean photoPending = false;

    /**
     * Open App Settings
     */
    public static void openAppSettings(final Activity context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes the chosen image both as the intent data, as a file Uri, and as the raw path in the
     * "imguri" extra, then applies a fade transition.
     */
    private void openBurnPhoto(String photoPath) {
        photoPath = photoPath.toString();

        if (photoPending) {
            Intent burnIntent = new Intent(this, BurnPhotoActivity.class);
            Uri imgUri = Uri.fromFile(new File(photoPath));
            burnIntent.setData(imgUri);
            burnIntent.putExtra("imguri", photoPath);
            startActivity(burnIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Runs the action for a request code once storage is both readable and writable: 200 sets
     * photoPending and opens the gallery, 600 opens AlphabetsSelectorActivity, and other codes do
     * nothing. Without both permissions it requests them under the same code, so
     * onRequestPermissionsResult can finish the job.
     */
    private void checkStoragePermissions(final int permissionRequestId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                switch (permissionRequestId) {
                    case 200:
                        // Open Burn Photo
                        photoPending = true;
                        openGalleryPicker();
                        break;

                    case 600:
                        startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                        break;

                    default:
                        break;
                }

            } else {
                // Explain to the user why storage access is needed
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // When the system says a rationale is due, an indefinite Snackbar explains why
                    // access is needed, and the request is sent only after the user taps its done
                    // action.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(BlowPrankNotificationActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestId);
                                }
                            })
                            .show();
                } else {
                    // Request storage permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestId);
                }
            }

        } else {

            // Below Honeycomb the runtime check is skipped, and the same dispatch runs at once.
            switch (permissionRequestId) {
                case 200:
                    // Open Burn Photo
                    photoPending = true;
                    openGalleryPicker();
                    break;

                case 600:
                    startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                    break;

                default:
                    break;
            }

        }
    }

    public void stopFireServices() {
        stopBlowFireService();
    }

    /**
     * Sends actionStopForeground through startService, the same way BlowFireActivity asks the
     * service to stop.
     */
    public void stopBlowFireService() {

        Intent stopIntent = new Intent(this, BlowFireService.class);
        stopIntent.setAction(ServiceActions.actionStopForeground);
        startService(stopIntent);

    }

    /**
     * Opens the gallery picker for a single image, with no freehand crop or stickers; the result
     * arrives in onActivityResult under request code 300.
     */
    public void openGalleryPicker() {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE, getString(R.string.select_an_image));
        intent.putExtra(GalleryExtras.MULTI_SELECT, false);
        intent.putExtra(GalleryExtras.FREE_HAND_CROP, false);
        intent.putExtra(GalleryExtras.SHOW_STICKERS, false);
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the "path" extra, falls back to the first entry of "image_list" when it is absent,
        // and hands the result to openBurnPhoto.
        if (requestCode == 300) { // Gallery selector
            if (resultCode == RESULT_OK && data != null) {

                String path = data.getStringExtra("path");
                if (path == null) {
                    List<String> imageUris = data.getStringArrayListExtra("image_list");
                    if (imageUris != null) {
                        path = imageUris.get(0);
                    }
                }

                openBurnPhoto(path);
            }
        } else if (resultCode == RESULT_OK && requestCode == 700) {
            finish();
        }
    }

    /**
     * When an interstitial is ready it is shown instead, and that back press does not leave the
     * screen; a press with no ad ready does.
     */
    @Override
    public void onBackPressed() {

        if (AdManager.isInterstitialReady(getApplication())) {
            AdManager.showInterstitial(this);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blow_fire_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_fire_in_phone_prank);

        // Sends a stop request to BlowFireService every time this screen is created, so coming
        // back here ends a running blow-fire effect.
        stopFireServices();

        LinearLayout adContainer = (LinearLayout)
                findViewById(R.id.adViewBottom);

        // Icons must follow the same order as the three static arrays: icon i belongs to
        // featureNames[i].
        Integer[] featureIcons = new Integer[]{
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

        // The 6 is passed to CrossPromoBanner alongside the four parallel feature arrays.
        CrossPromoBanner.show(getApplication(),
                adContainer, 6, featureNames, featureTitles, featurePackages, featureIcons);


        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    /**
     * Opens the fire prank setup and finishes this screen, so it is no longer in the back stack
     * behind the setup.
     */
    public void onFirePrank(View view) {
        startActivity(new Intent(this, SetupFirePrank.class));
        finish();
    }

    /**
     * Codes 200 and 600 repeat the action that checkStoragePermissions would have run. Only
     * grantResults[0], the read permission, is checked, and on API 14 and 15 the grant counts as
     * given whatever the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {

            case 200:
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // Open Burn Photo
                    photoPending = true;
                    openGalleryPicker();
                }
                break;

            // Code 400 reports the outcome with a Snackbar, offers a shortcut to app settings on
            // denial, and returns without reaching the super call.
            case 400:

                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    // Permission has been granted.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // Permission request was denied.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(BlowPrankNotificationActivity.this);
                                }
                            })
                            .show();
                }
                return;

            case 600:
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

                    // Open fire text section
                    startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                }
                break;

            default:
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks storage permissions, then opens the gallery to pick a photo to burn.
     */
    public void startBurnPhoto(View view) {
        checkStoragePermissions(200);
    }

    /**
     * Request code 600 opens the fire text keyboard once storage access is granted.
     */
    public void startFireText(View view) {
        checkStoragePermissions(600);
    }

    /**
     * Request code 700 ties this to the close-on-result branch in onActivityResult.
     */
    public void startStopBlowFire(View view) {
        startActivityForResult(new Intent(this, BlowFireActivity.class), 700);
    }
}
