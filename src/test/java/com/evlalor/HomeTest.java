/*
 * Robolectric tests that drive the launcher activity Home through its timed start-up ad, the
 * banner and native-ad carousel, the exit ad on back press, and the camera, gallery, permission,
 * more-apps and privacy buttons. Each test first puts the app's statics back to a fresh start
 * through TestSupport, builds Home with start(), and then moves the main looper's clock with
 * idle() so that Home's timers and the stub ad SDKs' posted answers run. It then checks the views,
 * toasts, dialogs and intents Home has produced. The ad flags are statics that outlive an
 * activity, so a test that builds Home a second time must reset them first, as the back-press test
 * does between its cases.
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GlamStickersforGirls.R;
import com.ads.AdManager;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics let Bitmap really encode and decode pixels, which the photo files and the
 * Editor's photo width checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Gives each test a fresh folder, deleted afterwards, for files that must lie outside the fake
     * external storage, such as the gallery photo.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Home home;

    @Before
    public void setUp() throws Exception {
        // Must run before Home is built: it clears the ad flags and stub switches and points
        // external storage at a new temp folder.
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // Set after the reset; the gallery test later switches this to unmounted to reach its
        // error dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes Home through its first lifecycle, but nothing Home posts with a delay runs
        // until idle() moves the looper's clock.
        home = Robolectric.buildActivity(Home.class, launcher).setup().get();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due;
        // idle(0) runs only tasks that are already due, such as work posted by a dialog click.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private Intent nextStarted() {
        // Each call takes the oldest intent still queued off the queue, so a second call sees a
        // later start, and null means nothing more was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startShowsStartAdAfterFourSecondsThenBannerAndCarousel() {
        start();
        View loading = home.findViewById(R.id.loading);
        // 3900 ms is just short of the four-second start timer, so the loading view is still up
        // and no ad shows yet.
        idle(3900);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(AdManager.adShowing);

        // The extra 100 ms brings the clock to exactly 4000 ms, which is enough for the start ad
        // to show.
        idle(100);
        assertTrue(AdManager.adShowing);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        ViewGroup banner = home.findViewById(R.id.rlAdViewHolder);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The stub Facebook banner's text includes its placement id, so this checks which
        // placement was loaded.
        assertTrue(((TextView) banner.getChildAt(0)).getText().toString().contains("banner_fb"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nativeAdLayout).getVisibility());

        // The stub interstitial posts its dismissal SHOW_MILLIS after it shows, so once that time
        // has passed adShowing is false again.
        idle(com.facebook.ads.InterstitialAd.SHOW_MILLIS);
        assertFalse(AdManager.adShowing);
    }

    @Test
    public void bannerSwapsToAdMobAfterFacebookError() {
        // Makes every stub Facebook load fail with no fill; Home must then replace the banner with
        // an AdMob view, leaving one child and not two.
        com.facebook.ads.AdSettings.noFill = true;
        start();
        // 4100 ms passes the four-second timer and leaves time for the posted load answers.
        idle(4100);
        ViewGroup banner = home.findViewById(R.id.rlAdViewHolder);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void carouselBindsAdsScrollsByItselfAndStopsOnTouch() {
        start();
        idle(4100);
        LoopRecyclerViewPager pager = home.findViewById(R.id.native_view);
        assertEquals(3, pager.getAdapter().getItemCount());
        View first = pager.getLayoutManager().findViewByPosition(0);
        assertEquals("Ad 1", ((TextView) first.findViewById(R.id.nativeAdTitle)).getText().toString());
        assertEquals(0, pager.getCurrentPosition());

        // One nativeScrollTime plus a 500 ms margin should move the pager from item 0 to item 1
        // without any touch.
        idle(home.getResources().getInteger(R.integer.nativeScrollTime) + 500);
        assertEquals(1, pager.getCurrentPosition());

        // A down and an up at the same point and time make a tap; after it, 10 seconds pass and
        // the position stays at 1, so the auto-scroll has stopped.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(10000);
        assertEquals(1, pager.getCurrentPosition());
    }

    @Test
    public void backFinishesAfterTheExitAdThroughFacebookOrUnityOrAtOnce() throws Exception {
        start();
        // 100 ms lets the stub exit-ad load be answered before back is pressed.
        idle(100);
        // First case: Facebook fills, so the exit ad shows and Home finishes at once while the ad
        // is still up.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(AdManager.adShowing);

        // Statics carry over between cases, so each case resets them and builds a new Home.
        TestSupport.resetAppState();
        com.facebook.ads.AdSettings.noFill = true;
        start();
        idle(100);
        home.onBackPressed();
        assertTrue(AdManager.adShowing);
        assertFalse(home.isFinishing());
        // Second case: Facebook has no fill and Unity's ad shows, and Home finishes only after
        // Unity's SHOW_MILLIS has passed.
        idle(com.unity3d.ads.UnityAds.SHOW_MILLIS);
        assertTrue(home.isFinishing());

        TestSupport.resetAppState();
        com.facebook.ads.AdSettings.noFill = true;
        // Third case: neither SDK fills, so Home finishes at once and no ad is showing.
        com.unity3d.ads.UnityAds.noFill = true;
        start();
        idle(100);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(AdManager.adShowing);
    }

    @Test
    public void cameraAsksForStorageThenWritesThePhotoIntoTheEditor() throws Exception {
        // With no camera feature, the click gives the noCamera toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        start();
        click(R.id.button_camera);
        assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(R.id.button_camera);
        // Robolectric does not answer permission requests itself, so the grant is set on the
        // shadow and the result callback is called by hand with request code 101.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.GlamStickersforGirls.fileprovider", output.getAuthority());
        // Home keeps the capture file's path in the private imagePath field, which is read by
        // reflection.
        File file = new File((String) TestSupport.get(home, "imagePath"));
        assertTrue(output.getPath().endsWith(file.getName()));
        // The file lies in the public Pictures folder, which resetAppState placed inside the temp
        // storage; the output URI carries the same file name through the FileProvider authority.
        assertTrue(file.getParentFile().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));

        // Writes a 200x300 one-colour JPEG where the camera would have saved its photo, before the
        // result is delivered.
        TestSupport.photo(file.getParentFile(), file.getName(), 200, 300, 0xFF3366CC, 0);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(home.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        // The first broadcast Home sent carries the saved file's URI.
        assertEquals(Uri.fromFile(file), shadowOf(app).getBroadcastIntents().get(0).getData());
        Intent editorIntent = nextStarted();
        assertEquals(Editor.class.getName(), editorIntent.getComponent().getClassName());
        // requestCode 0 marks the camera path; the gallery path passes 1.
        assertEquals(0, editorIntent.getIntExtra("requestCode", -1));

        // The Editor is built from the very intent Home started, so its layout mode and loaded
        // photo width test the handoff.
        Editor editor = Robolectric.buildActivity(Editor.class, editorIntent).setup().get();
        assertEquals(0, editor.layoutMode);
        assertTrue(editor.photoWidth > 0);
    }

    /** Answers the gallery's path lookup with the path given. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test before each pick; every query answers with one DATA row holding this
         * path, whatever the URI, projection or selection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens path as a local file for reading; a path that is not an existing file, such as
            // the URL set later, makes this throw FileNotFoundException.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void galleryPickOpensTheEditorWithThatPhotoButNotARemoteOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // A 400x200 photo in the temp folder, whose absolute path the provider reports.
        File photo = TestSupport.photo(tmp.getRoot(), "pick.jpg", 400, 200, 0xFF33AA66, 0);
        MediaProvider.path = photo.getAbsolutePath();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        start();

        click(R.id.button_gallery);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editorIntent = nextStarted();
        assertEquals(1, editorIntent.getIntExtra("requestCode", -1));
        // The Editor gets the path found through the DATA lookup, together with the URI that was
        // picked.
        assertEquals(photo.getAbsolutePath(), editorIntent.getStringExtra("selectedImagePath"));
        assertEquals(picked, editorIntent.getParcelableExtra("imageUri"));
        Editor editor = Robolectric.buildActivity(Editor.class, editorIntent).setup().get();
        assertTrue(editor.photoWidth > 0);

        // The provider now reports a web address; Home must show read_from_gallery_failed and
        // start no Editor.
        MediaProvider.path = "https://photos.example/a.jpg";
        click(R.id.button_gallery);
        // The inner nextStarted() takes the pick intent off the queue, so the later nextStarted()
        // sees only what came after the result.
        shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        // With storage unmounted, the gallery button shows an alert whose message ends with the
        // storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.button_gallery);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(Environment.MEDIA_UNMOUNTED));
    }

    @Test
    public void refusedPermissionShowsTheRationaleOrTheSettingsDialog() {
        start();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When the rationale should show, a denial opens the rationale dialog, and its positive
        // button requests the permission again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        home.onRequestPermissionsResult(101, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.external_storage_message), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted before the new request is checked.
        idle(0);
        assertEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Without a rationale, a denial opens a different dialog, whose positive button opens this
        // app's details page in Settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        home.onRequestPermissionsResult(101, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(rationale, settings);
        assertEquals(home.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.GlamStickersforGirls", intent.getDataString());
    }

    @Test
    public void moreAppsOpensTheStoreSearchOrSaysThereIsNoNetwork() {
        start();
        click(R.id.button_more_apps);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store search looks up the publisher name held in moreAppsNalog.
        assertEquals("market://search?q=pub:" + home.getString(R.string.moreAppsNalog), store.getDataString());

        // With no active network, the click starts nothing and shows the noNetwork toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.button_more_apps);
        assertEquals(null, nextStarted());
        assertEquals(home.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyLinkOpensThePrivacyUrl() {
        start();
        click(R.id.privacyPolicyTextView);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(home.getString(R.string.privacyUrl), intent.getDataString());
    }
}
