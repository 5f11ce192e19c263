/*
 * Drives the app's start screen: a loading overlay covers the screen while AdManager prepares a
 * start ad, then after four seconds the overlay is hidden and banner and native ads are requested.
 * Buttons take a photo with the camera or pick one from the gallery, asking for storage permission
 * first on API levels above 22, and hand the image path to Editor. The fields imagePath, imageUri
 * and cameraPending carry state across the asynchronous steps (launch, permission result, activity
 * result). Native ads arrive through the onNativeAdsLoaded callback and fill a looping pager that
 * scrolls itself until the user touches it.
 */
package com.evlalor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VallaTor.NativeAdAdapter;
import com.GlamStickersforGirls.R;
import com.ads.AdManager;
import com.facebook.ads.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import java.io.File;
import java.util.ArrayList;

public class Home extends Activity implements View.OnClickListener, AdManager.AdLoadedCallback {

    private ImageView cameraButton;
    private ImageView galleryButton;
    private ImageView moreAppsButton;
    private ImageView logoImage, appTitleImage;
    private Animation buttonAnimation, cameraAnimation, galleryAnimation, logoAnimation, titleAnimation;
    /**
     * File path of the picture being worked on: set by launchCamera before the capture and by a
     * gallery result, then read by openEditor and passed to Editor.
     */
    private String imagePath;
    /**
     * Only a gallery result assigns this; openEditor forwards whatever value it holds.
     */
    private Uri imageUri;
    /**
     * Request code shared by every storage-permission request and by the settings screen, so
     * onRequestPermissionsResult handles them in one case.
     */
    final int permissionRequestCode = 101;
    /**
     * cameraPending records which action waits on a permission grant (true for camera, false for
     * gallery); backPressed stops the start timer from showing ads once the user has pressed back.
     */
    boolean cameraPending = false, backPressed = false;
    RelativeLayout loadingLayout;
    TextView privacyTextView;

    LoopRecyclerViewPager nativeAdPager;
    Handler scrollHandler;
    Runnable scrollRunnable;
    ArrayList<NativeAd> nativeAds;

    /**
     * One-shot four second delay before the start ad is shown; the ad itself is asked for in
     * onCreate just before this runs.
     */
    public void startAdTimer() {
        // An empty listener makes the overlay clickable, so touches on it are consumed and do not
        // reach the buttons underneath while it is visible.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        // Interval equals the total, so onTick does nothing useful and only onFinish matters.
        CountDownTimer timer = new CountDownTimer(4000, 4000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (!backPressed) {
                    AdManager.getInstance(Home.this).showAppStartAd();
                    loadingLayout.setVisibility(View.INVISIBLE);
                    // Passing this as the callback makes AdManager call onNativeAdsLoaded, which
                    // builds the ad carousel.
                    AdManager.getInstance(Home.this).loadNativeAds(getResources().getInteger(R.integer.nativeNo), Home.this);

                    AdManager.getInstance(Home.this).showBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));
                }
            }

        };
        timer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When the launcher only brings an existing task forward, this new instance closes at once
        // instead of building a second start screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_home_layout);
            loadingLayout = (RelativeLayout) findViewById(R.id.loading);
            loadingLayout.setVisibility(View.VISIBLE);
            backPressed = false;
            AdManager.getInstance(this).loadAppStartAd();
            startAdTimer();

            initViews();
            setClickListeners();
            startEntranceAnimations(100);

            setupPrivacyPolicy();
        }
    }

    private void initViews() {
        //Initialize cameraButton.
        cameraButton = (ImageView) findViewById(R.id.button_camera);
        //Initialize the gallery button.
        galleryButton = (ImageView) findViewById(R.id.button_gallery);
        //Initialize the moreapps button.
        moreAppsButton = (ImageView) findViewById(R.id.button_more_apps);
        //Initialize the logo.
        logoImage = (ImageView) findViewById(R.id.image_logo);
        //Initialize the title
        appTitleImage = (ImageView) findViewById(R.id.image_app_title);
    }

    private void setClickListeners() {
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        appTitleImage.setOnClickListener(this);
    }

    /**
     * Plays the staggered pop-in: logo at delay ms, title at 200, more-apps at 250, gallery at
     * 375, camera at 438. onCreate passes 100; a tap on the logo replays it with 0.
     */
    private void startEntranceAnimations(int delay) {

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        galleryAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        cameraAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);
        titleAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);


        logoAnimation.setStartOffset(delay);
        logoImage.startAnimation(logoAnimation);

        titleAnimation.setStartOffset(200);
        appTitleImage.startAnimation(titleAnimation);

        buttonAnimation.setStartOffset(250);
        moreAppsButton.startAnimation(buttonAnimation);

        galleryAnimation.setStartOffset(375);
        galleryButton.startAnimation(galleryAnimation);

        cameraAnimation.setStartOffset(438);
        cameraButton.startAnimation(cameraAnimation);
    }

    /**
     * Creates the target file first and stores its path, because the camera app writes the full
     * image there and the result intent carries no path.
     */
    private void launchCamera() {
        //Start Camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = PictureExporter.createImageFile();
        imagePath = photoFile.getAbsolutePath();
        // Above API 21 the file is shared as a content URI through the FileProvider whose
        // authority is the package name plus ".fileprovider"; older levels get a plain file URI.
        if (Build.VERSION.SDK_INT > 21) {
            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        } else cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            // Request code 0 marks a camera result in onActivityResult.
            startActivityForResult(cameraIntent, 0);
    }

    @Override
    public void onClick(View v) {
        // Replaces the shared buttonAnimation with the click pop, so the more-apps button later
        // uses this animation rather than the entrance one.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_click_pop);
        String storageState = Environment.getExternalStorageState();

        switch (v.getId()) {
            case R.id.button_camera:
                cameraButton.startAnimation(buttonAnimation);
                if (hasCamera(this)) {
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The camera launches only after the grant, from
                            // onRequestPermissionsResult, which reads cameraPending to choose the
                            // action.
                            requestStoragePermission();
                            cameraPending = true;
                        } else
                            launchCamera();
                    } else launchCamera();
                } else {
                    Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_gallery:
                galleryButton.startAnimation(buttonAnimation);
                // Picking needs mounted external storage; any other state is shown to the user by
                // appending the state string to the message.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                            cameraPending = false;
                        } else {
                            openGallery();
                        }
                    } else
                        openGallery();
                } else {
                    AlertDialog.Builder mdAlertBuilder = new AlertDialog.Builder(this);
                    mdAlertBuilder.setMessage(getString(R.string.external_storage_message) +
                            storageState).setCancelable(true);
                    AlertDialog dialog = mdAlertBuilder.create();
                    dialog.show();
                }
                break;
            case R.id.button_more_apps:
                moreAppsButton.startAnimation(buttonAnimation);
                if (isNetworkAvailable(this)) {
                    //Open more apps screen.
                    Intent playIntent = new Intent(Intent.ACTION_VIEW);
                    // Tries the store app's publisher search first; if no app handles the market
                    // scheme, the web search page is tried, and only if that also fails is an
                    // error toast shown.
                    playIntent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
                    try {
                        startActivity(playIntent);
                    } catch (Exception noNativeAppException) {
                        try {
                            Intent playWebIntent = new Intent(Intent.ACTION_VIEW);
                            playWebIntent.setData(Uri.parse("http://play.google.com/store/search?q=pub:"
                                    + getString(R.string.moreAppsNalog)));
                            startActivity(playWebIntent);
                        } catch (Exception noBrowserException) {
                            Toast.makeText(getApplicationContext(), getString(R.string.errorMoreApps),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_app_title:
                appTitleImage.startAnimation(buttonAnimation);
                break;
            case R.id.image_logo:
                startEntranceAnimations(0);
                break;
            default:
                break;
        }
    }

    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider
                .MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        // Request code 1 marks a gallery result in onActivityResult.
        startActivityForResult(photoPickerIntent, 1);
    }

    /**
     * Used for the camera result: the broadcast asks the media scanner to index the new file so it
     * shows in the gallery before Editor opens it.
     */
    public void openEditor(final int requestCode) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved),
                Toast.LENGTH_LONG).show();
        //Calling mediastore to show saved image on gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        Intent newImageIntent = new Intent(Home.this, Editor.class);
        newImageIntent.putExtra("selectedImagePath", imagePath);
        newImageIntent.putExtra("imageUri", imageUri);
        newImageIntent.putExtra("requestCode", requestCode);
        startActivity(newImageIntent);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures and picks are ignored; results for the settings screen
        // (code 101) also fall through, since only 0 and 1 are handled.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0:
                    // Permission can be revoked while the camera app is open, so it is checked
                    // again before Editor reads the file.
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    } else
                        openEditor(requestCode);
                    break;
                case 1:
                    // The picked item's content URI is resolved to a file path because Editor is
                    // given a path.
                    imageUri = data.getData();
                    try {
                        // A failed path lookup gets the same toast as a remote picture.
                        imagePath = getRealPathFromUri(imageUri);

                        // A path that is an http or https address counts as remote and is
                        // rejected with the toast.
                        if (!isRemoteUrl(imagePath)) {
                            Intent newImageIntent = new Intent(Home.this, Editor.class);
                            newImageIntent.putExtra("selectedImagePath", imagePath);
                            newImageIntent.putExtra("requestCode", requestCode);
                            newImageIntent.putExtra("imageUri", imageUri);
                            startActivity(newImageIntent);
                        } else
                            Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.
                permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    private void requestPermission(String permission, int permissionRequestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Only index 0 is read because every request here asks for the single storage
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraPending) launchCamera();
                    else openGallery();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The rationale case means the user can still be asked, so a dialog offers to
                    // retry; otherwise the system will not show the prompt again and the user is
                    // sent to the app's settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showMessageDialog(getString(R.string.external_storage_message));
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new
                                DialogInterface.
                                        OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface
                                                                dialog,
                                                        int which) {
                                        Intent
                                                intent = new Intent(Settings.
                                                ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package URI for this app makes the settings screen
                                        // open on this app's details page.
                                        Uri uri = Uri.fromParts("package",
                                                getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, permissionRequestCode);
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Looks up the file path stored in the media provider's DATA column for the picked image.
     * managedQuery ties the cursor's lifetime to the activity, and only the first row is read; an
     * empty result or missing column throws, which the caller catches.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    protected boolean isRemoteUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    /**
     * Super is not called, so back does not finish the activity here; it blocks the delayed start
     * ads and asks AdManager for the exit ad.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        AdManager.getInstance(this).showExitAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance(this).initAds(AdManager.exitMode);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {
        AdManager.getInstance(this).onActivityDestroy();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The carousel's auto scroll reposts itself until it is removed.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        super.onDestroy();
    }


    public void showMessageDialog(String message) {
        //The request was denied
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_denied));
        builder.setMessage(message);
        // Both branches send the same storage-permission request; the result comes back to
        // onRequestPermissionsResult with cameraPending unchanged.
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (cameraPending) {
                    requestStoragePermission();
                } else requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Called by AdManager after the loadNativeAds request made in the start timer.
     */
    @Override
    public void onNativeAdsLoaded() {
        loadNativeAds();
    }

    private void setupPrivacyPolicy() {

        privacyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);
        // Adds the underline flag with OR so the existing paint flags are kept.
        privacyTextView.setPaintFlags(privacyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = getString(R.string.privacyUrl);
                // An empty URL resource leaves the link inert; a failed launch, such as no
                // browser, is ignored.
                if (url != null && url.length() > 0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * The first call, when the pager has no adapter, configures it: horizontal layout, a 0.15
     * trigger offset, a 0.25 fling factor, the ad adapter, and a touch listener; it then reveals
     * the ad container. Later calls only swap in a new adapter with the current ad list. Both
     * paths then start auto scroll.
     */
    private void loadNativeAds() {
        nativeAdPager = (LoopRecyclerViewPager) findViewById(R.id.native_view);

        nativeAds = AdManager.getInstance(this).getNativeAds();
        if (nativeAdPager != null && nativeAdPager.getAdapter() == null) {

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Home.this, LinearLayoutManager.HORIZONTAL, false);
            nativeAdPager.setTriggerOffset(0.15f);
            nativeAdPager.setFlingFactor(0.25f);

            nativeAdPager.setLayoutManager(horizontalLayoutManager);
            nativeAdPager.setAdapter(new NativeAdAdapter(this, nativeAds, 3));
            nativeAdPager.setSinglePageFling(false);
            nativeAdPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the pager stops the auto scroll
                    if (scrollHandler != null) {
                        scrollHandler.removeCallbacks(scrollRunnable);
                    }

                    // Clearing the handler both stops the repost and lets a later startAutoScroll
                    // call create a new one.
                    scrollHandler = null;
                    return false;
                }
            });
            findViewById(R.id.nativeAdLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.nativeAdLayout).setAlpha(1.0f);
        } else {
            nativeAdPager.setAdapter(new NativeAdAdapter(this, nativeAds, 3));
        }
        startAutoScroll(getResources().getInteger(R.integer.nativeScrollTime));
    }


    /**
     * Does nothing while a scroll loop is already running, so repeated ad loads do not start
     * parallel loops. Each run advances one page and reposts itself after delay ms; with 5 items,
     * position 4 jumps to 0 without animation, while position 2 smooth-scrolls to 3.
     */
    public void startAutoScroll(final long delay) {
        if (scrollHandler == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (nativeAdPager.getCurrentPosition() == nativeAdPager.getAdapter().getItemCount() - 1)
                        nativeAdPager.scrollToPosition(0);
                    else
                        nativeAdPager.smoothScrollToPosition((nativeAdPager.getCurrentPosition() + 1) % nativeAdPager.getAdapter().getItemCount());

                    // Reads the field at run time, so once a touch has cleared scrollHandler, a
                    // run already underway would use null here.
                    scrollHandler.postDelayed(this, delay);
                }
            };
            scrollHandler = new Handler();
            scrollHandler.postDelayed(scrollRunnable, delay);
        }
    }

}
