/*
 * Runs the main menu: it stops the two fire services, shows a cross-promotion banner and sends
 * each button through permission checks to a fire, blow-fire, photo-burn or wallpaper screen, with
 * share buttons below. Each button handler passes a request code (100, 200, 500 or 600) either to
 * a storage or audio permission helper or to startFeature. When the permission is held, the code
 * runs its action at once; when it is not, the permission is requested and the same code returns
 * through onRequestPermissionsResult. The photo paths set three mode flags before opening the
 * gallery with code 300, and onActivityResult reads those flags through openSelectedImage to
 * choose the next screen.
 */
package com.pelrario.fireinphoneprank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromoBanner;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.fireinphoneprank.burnphotos.BurnPhotoActivity;
import com.pelrario.fireinphoneprank.fireprank.SetupFirePrank;
import com.pelrario.fireinphoneprank.fireprank.service.BlowFireService;
import com.pelrario.fireinphoneprank.fireprank.service.FireService;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Parallel arrays of ten entries, matched by index with the icons array built in onCreate, so
     * index 0 pairs key "girlfriend", its title, its package and R.drawable.girlfriend. Adding or
     * removing an entry in one array means doing the same in all four.
     */
    private static String[] prankKeys = { "girlfriend",  "dogprank", "catvideocall", "mouseprank",
            "ghostprank", "lionprank", "ghostcaller", "dino", "cutpaste", "talkinglion"};
    private static String[] prankTitles = { "Girlfriend Chat", "Dog in Phone", "Cat Video Call",
            "Mouse in Phone", "Ghost in Phone", "Lion in Phone", "Ghost Caller Prank",
            "Talking Dinosaur", "Cut Paste Photos",  "Talking Lion"};
    private static String[] prankPackages = { "com.pelrario.girlfriendvideocall", "com.pelrario.doginphoneprank", "com.km.catvideocall", "com.pelrario.mouserunningprank",
            "com.pelrario.ghostprank", "com.pelrario.lionInPhonePrank", "com.pelrario.ghostphonecall", "com.km.life.dinosaur", "com.km.cutpaste.util", "com.km.voice.talkinglion"};

    /**
     * Shared state between the permission or gallery launch and the gallery result. At most one
     * flag is read, in the order fire, burn, blow, so the first true flag wins.
     */
    private boolean firePrankMode = false;
    private boolean burnPhotoMode = false;
    private boolean blowFireMode = false;

    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView whatsappIcon;
    private ImageView snapchatIcon;

    /**
     * Appended after the package name and before a channel word such as "whatsapp" or "twitter",
     * so each share target produces its own referrer suffix on the same link.
     */
    final String referrer = "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";

    /**
     * Opens the system app-details screen for this package, where the user can grant permissions
     * by hand. It is used from the snackbar shown when a code 400 permission result is denied.
     */
    public static void openAppSettings(final Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * When an interstitial is ready, back shows the ad and this screen stays open. Otherwise the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isInterstitialReady(this.getApplication())) {
            AdManager.showInterstitial(this);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Both services are stopped every time this screen is created, so any running fire effect ends
     * when the user returns to the menu. AdManager is set up before the banner is drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        stopService(new Intent(this, FireService.class));
        stopService(new Intent(this, BlowFireService.class));
        AdManager.init(this.getApplication());

        LinearLayout ll = (LinearLayout) findViewById(R.id.adViewBottom);
        Integer[] icons = {R.drawable.girlfriend, R.drawable.dogprank,
                R.drawable.catvideocall, R.drawable.mouseprank, R.drawable.ghostprank,
                R.drawable.lionprank, R.drawable.ghostcaller, R.drawable.dino,
                R.drawable.cutpaste, R.drawable.talkinglion};
        // The banner gets the four parallel arrays built above, and their index order decides
        // which title and icon go with which package.
        CrossPromoBanner.show(this.getApplication(), ll, 6, prankKeys, prankTitles, prankPackages, icons);

        setupShareButtons();
    }

    /**
     * Fire prank needs no storage check here; it goes straight to the overlay check in
     * startFeature with code 100.
     */
    public void onFirePrank(View view) {
        startFeature(100);
    }

    /**
     * Blow fire first needs the record-audio permission, which is checked under code 500.
     */
    public void onBlowFire(View view) {
        handleRecordPermission(500);
    }


    /**
     * Burn photo needs read and write storage access before the gallery opens; the request uses
     * code 200.
     */
    public void onBurnPhoto(View view) {
        handleStoragePermission(200);
    }


    /**
     * Opens the gallery for a single image with camera and stickers hidden. Code 300 tells
     * onActivityResult that the result is an image pick, and the mode flags set by the caller
     * decide which screen receives it.
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE, getString(R.string.select_gallery_image));
        intent.putExtra(GalleryExtras.SHOW_CAMERA, false);
        intent.putExtra(GalleryExtras.SHOW_STICKERS, false);
        intent.putExtra(GalleryExtras.MULTI_SELECT, false);
        startActivityForResult(intent, 300);
    }


    /**
     * Called when requestPermissions() received the result of user granting permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case repeats the action its code would have taken in the permission helpers. On API
        // 14 and 15, a non-empty result is treated as granted whatever value it holds. An empty
        // grantResults array means no action is taken.
        switch (requestCode) {
            case 200:
                // Code 200 is burn photo: burn mode alone is set, so openSelectedImage later
                // routes the chosen image to BurnPhotoActivity.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    firePrankMode = false;
                    burnPhotoMode = true;
                    blowFireMode = false;
                    openGallery();
                }
                break;

            case 500:
                // Code 500 is blow fire after the audio permission; startFeature then checks the
                // overlay permission before opening the blow-fire screen.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    firePrankMode = false;
                    burnPhotoMode = true;
                    blowFireMode = true;
                    startFeature(500);
                }
                break;
            // Code 100 sets fire mode and opens the gallery, so the chosen image goes to
            // SetupFirePrank through openSelectedImage.
            case 100:

                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    firePrankMode = true;
                    burnPhotoMode = false;
                    blowFireMode = false;
                    openGallery();
                }
                break;
            // Code 600 is the wallpaper feature, which needs only storage access and opens the
            // alphabet selector directly.
            case 600:

                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

                    startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                }
                break;
            // Code 1234 ignores grantResults and asks the system directly whether overlays are
            // allowed; the prank setup opens only on M or later and only when they are.
            case 1234:
                // Draw-over-other-apps permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        startActivity(new Intent(MainActivity.this, SetupFirePrank.class));
                    }
                }
                break;
            // Code 400 only reports the outcome. Granted shows a short snackbar; denied shows a
            // snackbar that stays until its action opens the app settings.
            case 400:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // Permission denied: offer to open the app settings
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            openAppSettings(MainActivity.this);
                                        }
                                    })
                            .show();
                }
                // Return, not break, so code 400 skips the super call that the other cases reach.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Both read and write storage must be granted for the action to run. The switch decides what
     * each code does: 200 burn photo, 500 blow fire, 100 fire prank, 600 wallpaper. Any other code
     * does nothing.
     */
    private void handleStoragePermission(final int requestCode) {
        // The runtime check covers API 11 and up; older versions fall through to the same switch
        // below with no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case 200:
                        firePrankMode = false;
                        burnPhotoMode = true;
                        blowFireMode = false;
                        openGallery();
                        break;
                    case 500:
                        firePrankMode = false;
                        burnPhotoMode = false;
                        blowFireMode = true;
                        startBlowFire();
                        break;
                    case 100:
                        firePrankMode = true;
                        burnPhotoMode = false;
                        blowFireMode = false;
                        openGallery();
                        break;
                    case 600:
                        startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                        break;
                }
            } else {

                // When the system says a rationale should be shown, the request waits behind a
                // snackbar button. Tapping it asks again with the same code, so the answer is
                // handled by the matching case in onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest
                                            .permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, requestCode);
                                }
                            })
                            .show();
                } else {
                    // With no rationale needed, the request goes out at once, and its result also
                    // arrives under the same request code.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            }
        } else {
            // Same code-to-action mapping as the granted branch above, run without any permission
            // check.
            switch (requestCode) {
                case 200:
                    firePrankMode = false;
                    burnPhotoMode = true;
                    blowFireMode = false;
                    openGallery();
                    break;
                case 500:
                    firePrankMode = false;
                    burnPhotoMode = false;
                    blowFireMode = true;
                    startBlowFire();
                    break;
                case 100:
                    firePrankMode = true;
                    burnPhotoMode = false;
                    blowFireMode = false;
                    openGallery();
                    break;
                case 600:
                    startActivity(new Intent(this, AlphabetsSelectorActivity.class));
                    break;
            }
        }
    }

    /**
     * Works like handleStoragePermission but for RECORD_AUDIO alone, and only code 500 has an
     * action. With the permission held, it goes through startFeature so that the overlay
     * permission is still checked before blow fire starts.
     */
    private void handleRecordPermission(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case 500:
                        firePrankMode = false;
                        burnPhotoMode = false;
                        blowFireMode = true;
                        startFeature(500);
                        break;
                }
            } else {

                // The rationale snackbar reuses the storage rationale text, and its button repeats
                // the audio request with the same code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest
                                            .permission.RECORD_AUDIO
                                    }, requestCode);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                }
            }
        } else {
            // Below API 11 no runtime permission exists, so code 500 goes straight to
            // startFeature.
            switch (requestCode) {
                case 500:
                    firePrankMode = false;
                    burnPhotoMode = false;
                    blowFireMode = true;
                    startFeature(500);
                    break;
            }
        }
    }

    /**
     * Fire wallpaper needs storage access; code 600 opens the alphabet selector once access is
     * held.
     */
    public void onFireWallpaper(View view) {
        handleStoragePermission(600);
    }

    /**
     * Picks the next screen from the mode flags that were set before the gallery opened. For fire
     * mode the image path is passed as the "imguri" extra. For burn mode it is passed both as a
     * file Uri in the intent data and as the same extra.
     */
    private void openSelectedImage(final String resultImagePath) {

        String selectedImagePath = resultImagePath.toString();

        if (firePrankMode) {
            Intent intent = new Intent(this, SetupFirePrank.class);
            intent.putExtra("imguri", selectedImagePath);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if (burnPhotoMode) {
            // BurnPhotoActivity gets the path twice, as file Uri data and as a string extra, so it
            // can read either one.
            Intent destinationActivityIntent = new Intent(this, BurnPhotoActivity.class);
            destinationActivityIntent.setData(Uri.fromFile(new File(selectedImagePath)));
            destinationActivityIntent.putExtra("imguri", selectedImagePath);
            startActivity(destinationActivityIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (blowFireMode) {
        }
    }

    /**
     * On M or later, missing overlay permission sends the user to the system overlay screen with
     * code 1234, and the requested feature does not start. Otherwise code 500 opens blow fire and
     * code 100 opens SetupFirePrank for a result. Any other code does nothing.
     */
    public void startFeature(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);

        } else {
            if (requestCode == 500) {
                startBlowFire();
            } else if (requestCode == 100) {
                Intent setupIntent = new Intent(this, SetupFirePrank.class);
                // Started for result with code 100, so an OK result makes onActivityResult finish
                // this menu.
                startActivityForResult(setupIntent, 100);
            }
        }
    }

    /**
     * Opens the "Blow Fire" screen.
     */
    public void startBlowFire() {

        // Started for result with code 500; an OK result from this screen closes the main menu.
        Intent intent = new Intent(MainActivity.this, BlowFireActivity.class);
        startActivityForResult(intent, 500);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Code 300 with OK and data is a gallery pick. The path is taken from the "path" extra, and
     * when that is null, from the first entry of the "image_list" extra. Other OK results finish
     * this activity only for codes 100 and 500.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 300
                && resultCode == Activity.RESULT_OK && null != data) {
            String resultImagePath = data.getStringExtra("path");
            if (resultImagePath == null) {
                List<String> imagePathList = data.getStringArrayListExtra("image_list");
                if (imagePathList != null) {
                    resultImagePath = imagePathList.get(0);
                }
            }
            openSelectedImage(resultImagePath);
        } else if (resultCode == Activity.RESULT_OK) {
            // Finishing here closes the menu after the fire setup or blow-fire screen reports OK.
            if (requestCode == 100) {
                finish();
            } else if (requestCode == 500) {
                finish();
            }
        }

    }

    /**
     * Each share icon is shown only when its app's package is installed, and is removed from the
     * layout with GONE otherwise. The generic share button is not touched here, so it always keeps
     * its layout visibility.
     */
    public void setupShareButtons() {
        facebookIcon = (ImageView) findViewById(R.id.imgView_facebook);
        twitterIcon = (ImageView) findViewById(R.id.imgView_twitter);
        whatsappIcon = (ImageView) findViewById(R.id.imgView_whatsapp);
        snapchatIcon = (ImageView) findViewById(R.id.imgView_snapchat);
        //check installed applications

        if(isFacebookInstalled()){
            facebookIcon.setVisibility(View.VISIBLE);
        }else{
            facebookIcon.setVisibility(View.GONE);
        }

        if(isTwitterInstalled()){
            twitterIcon.setVisibility(View.VISIBLE);
        }else{
            twitterIcon.setVisibility(View.GONE);
        }

        if(isWhatsappInstalled()){
            whatsappIcon.setVisibility(View.VISIBLE);
        }else{
            whatsappIcon.setVisibility(View.GONE);
        }
        if(isSnapchatInstalled()){
            snapchatIcon.setVisibility(View.VISIBLE);
        }else{
            snapchatIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Routes a tap by view id. imgView_share opens the system chooser; the four app icons send the
     * link to their own app.
     */
    public void onShareClick(View v) {
        switch (v.getId()) {


            case R.id.imgView_share:
                shareApp();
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
        }
    }

    //share app
    private void shareApp() {
        // Builds text from two string resources, a space, the package name, the referrer and
        // "genericshare". The text gets a leading space and goes through a chooser, so any app
        // that accepts text/plain can receive it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        String body = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link) + appPackageName + referrer + "genericshare";
        intent.putExtra(Intent.EXTRA_TEXT, " " + body);
        startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_img)));
    }

    //whatsapp functions
    public Boolean isWhatsappInstalled() {
        // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
        // next line means it is installed. The boxed Boolean is unboxed when setupShareButtons
        // tests it.
        PackageManager pm = getPackageManager();
        Boolean app_installed = false;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * Sends the same text as shareApp but ending in "whatsapp". The intent is pinned to the first
     * resolving activity whose package starts with "com.whatsapp".
     */
    public void shareToWhatsapp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        String body = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link) + appPackageName + referrer + "whatsapp";
        intent.putExtra(Intent.EXTRA_TEXT, " " + body);
        // Lists every activity that accepts a text/plain send. When none matches the prefix, the
        // intent stays unpinned and the system chooses the handler.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,0);
        for(ResolveInfo resolveInfo : resInfoList){
            if(resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")){
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }

        startActivity(intent);
    }

    // share with snapchat
    public Boolean isSnapchatInstalled() {
        // Installed check for "com.snapchat.android"; a missing package raises
        // NameNotFoundException and the method returns false.
        PackageManager pm = getPackageManager();
        Boolean app_installed = false;
        try {
            pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * Same flow as shareToWhatsapp, with the suffix "snapchat" and the package prefix
     * "com.snapchat.android" used to pin the target.
     */
    public void shareToSnapchat() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        String body = getString(R.string.shared_by_dexati)+" "+getString(R.string.share_link) + appPackageName + referrer + "snapchat";
        intent.putExtra(Intent.EXTRA_TEXT, " " + body);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,0);
        for(ResolveInfo resolveInfo : resInfoList){
            if(resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.snapchat.android")){
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }

        startActivity(intent);
    }

    // facebook functions
    public Boolean isFacebookInstalled() {
        // Installed check for "com.facebook.katana", which decides whether the matching icon is
        // shown.
        PackageManager pm = getPackageManager();
        Boolean app_installed = false;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
    /**
     * Like the other share methods, but the text leaves out the shared_by string and starts with
     * the link, still with a leading space. The suffix is "facebook".
     */
    public void shareToFacebook() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        String body = getString(R.string.share_link) + appPackageName + referrer + "facebook";
        intent.putExtra(Intent.EXTRA_TEXT, " " + body);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,0);
        for(ResolveInfo resolveInfo : resInfoList){
            if(resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")){
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }

        startActivity(intent);

    }

    // Twitter functions
    public Boolean isTwitterInstalled() {
        // Installed check for "com.twitter.android"; a missing package raises
        // NameNotFoundException and the method returns false.
        PackageManager pm = getPackageManager();
        Boolean app_installed = false;
        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }



    /**
     * Pins the send intent to the first activity whose package starts with "com.twitter.android";
     * when there is none, the system resolves the intent itself.
     */
    public void shareToTwitter() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        // The text sent is the link plus referrer, with no prefix.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link)+appPackageName+referrer+"twitter");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,0);
        for(ResolveInfo resolveInfo : resInfoList){
            if(resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")){
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }

        startActivity(intent);
    }
}
