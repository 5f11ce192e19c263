/*
 * Robolectric tests that drive the Editor activity end to end. Each test opens the editor on a
 * generated photo, then clicks buttons, dispatches touch events to the photo container or the
 * sticker list, and sends accelerometer events. The tests check the views, Editor's static fields,
 * and the dialogs, toasts and intents that result. Because Editor keeps its state in static
 * fields, setUp clears it, and tests that need a fresh editor clear it again before reopening. Ads
 * and share targets are controlled through their settings flags and the shadow PackageManager.
 */
package com.evlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.GlamStickersforGirls.R;
import com.ads.AdManager;
import com.VallaTor.DiscardChangesDialog;
import com.VallaTor.ExitDialog;
import com.VallaTor.HorizontalListView;
import com.VallaTor.MessageDialog;
import com.VallaTor.StickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes drawing and JPEG encoding produce real pixels, which the save test
 * compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so that a test can drive lifecycle steps, such as pause and resume, on the last editor
     * opened.
     */
    private ActivityController<Editor> controller;
    private Editor editor;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // Clears the static app state left behind by an earlier test.
        TestSupport.resetAppState();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so the editor can find one, and so that shake() can deliver events
        // to the editor's listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Opens the editor as the camera path does (request code 0) on a new photo. */
    private Editor open(int width, int height, int exifOrientation) throws Exception {
        // nanoTime keeps each photo's name unique, so opening twice in one test never reuses a
        // file.
        File photo = TestSupport.photo(tmp.getRoot(), "p" + System.nanoTime() + ".jpg", width, height, Color.BLUE, exifOrientation);
        Intent intent = new Intent().putExtra("requestCode", 0).putExtra("selectedImagePath", photo.getAbsolutePath());
        // setup runs create, start, post-create, resume and visible; idle(0) then runs whatever
        // the editor has posted to the main looper.
        controller = Robolectric.buildActivity(Editor.class, intent).setup();
        editor = controller.get();
        idle(0);
        return editor;
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of now, advancing the clock; this
        // is how ads that close after a delay are ended.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle(0);
    }

    /** Adds the hearts stickers at these list positions, as a tap on the portrait list does. */
    private void addHearts(int... positions) {
        click(R.id.button_deco);
        click(R.id.button_categoryHearts);
        ListView list = editor.findViewById(R.id.listViewEffects);
        for (int position : positions) {
            // Calls the list's item click listener directly, with null for the view and the
            // position also passed as the id.
            list.performItemClick(null, position, position);
        }
        idle(0);
    }

    private ViewGroup photoContainer() {
        return editor.findViewById(R.id.relative_layout_for_stickersAndPhoto);
    }

    /** A touch on the photo container, in its coordinates: down, moves to each point, up. */
    private void drag(float x, float y, float... path) {
        ViewGroup container = photoContainer();
        long t = SystemClock.uptimeMillis();
        // Every event goes through the container's dispatch, so hit-testing among the stickers
        // happens as it would for a real finger.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // path holds x,y pairs; each pair becomes one ACTION_MOVE, and the UP is sent at the last
        // point.
        for (int i = 0; i < path.length; i += 2) {
            x = path[i];
            y = path[i + 1];
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    private float centreX() {
        return photoContainer().getWidth() / 2f;
    }

    private float centreY() {
        return photoContainer().getHeight() / 2f;
    }

    private static int selected() throws Exception {
        // Reads Editor's private static selectedStickerIndex by reflection; the tests expect -1
        // when no sticker is selected.
        return (Integer) TestSupport.get(Editor.class, "selectedStickerIndex");
    }

    private static String latestMessage() {
        // The newest dialog must be a MessageDialog that is showing, and its text is read from the
        // public field.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.messageText.getText().toString();
    }

    @Test
    public void photoOpensInTheLayoutOfItsShapeFittedToTheScreen() throws Exception {
        // A 400x200 photo is wider than tall, so it opens in mode 1 with a HorizontalListView, at
        // full screen width and with a height within the screen.
        open(400, 200, 0);
        assertEquals(1, editor.layoutMode);
        assertTrue(editor.findViewById(R.id.listViewEffects) instanceof HorizontalListView);
        assertEquals(Editor.getScreenWidth(), editor.photoWidth);
        assertTrue(editor.photoHeight <= Editor.getScreenHeight());

        TestSupport.resetAppState();
        // A 200x400 photo is taller than wide, so it opens in mode 0 with a vertical ListView,
        // fitted to the screen height.
        open(200, 400, 0);
        assertEquals(0, editor.layoutMode);
        assertTrue(editor.findViewById(R.id.listViewEffects) instanceof ListView);
        assertEquals(Editor.getScreenHeight(), editor.photoHeight);
        assertTrue(editor.photoWidth <= Editor.getScreenWidth());

        // Request code 1 reads the pixels by uri and the EXIF turn by path.
        TestSupport.resetAppState();
        File turned = TestSupport.photo(tmp.getRoot(), "turned.jpg", 400, 200, Color.RED, 6);
        Intent intent = new Intent().putExtra("requestCode", 1).putExtra("selectedImagePath", turned.getAbsolutePath())
                .putExtra("imageUri", Uri.fromFile(turned));
        editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        assertEquals(0, editor.layoutMode);
        // With the EXIF orientation value 6 written into the file, the 400x200 photo comes out
        // taller than wide and opens in mode 0.
        assertTrue(editor.photoHeight > editor.photoWidth);
        assertEquals(Editor.getScreenHeight(), editor.photoHeight);

        // A photo too large for one bitmap is decoded at a sample size that fits the screen.
        TestSupport.resetAppState();
        File large = TestSupport.largePng(tmp.getRoot(), 24000);
        intent = new Intent().putExtra("requestCode", 0).putExtra("selectedImagePath", large.getAbsolutePath());
        editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        assertEquals(Editor.getScreenHeight(), editor.photoHeight);
    }

    /** The tutorial page on screen: the one laid out where the pager has scrolled to. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page aligned with the viewport has a left edge equal to the scroll
            // position; the other pages sit whole page widths away.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tutorialShowsOnTheFirstStartOnlyAndATapOnTheLastPageHidesIt() throws Exception {
        open(200, 400, 0);
        ViewPager pager = editor.findViewById(R.id.pager);
        // Seven pages, and after opening, page 0 already holds a bitmap drawable.
        assertEquals(7, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        assertNotNull(((BitmapDrawable) page.getDrawable()).getBitmap());

        // The last page is built while the one before it shows: a tap there keeps the tutorial.
        for (int i = 1; i <= 5; i++) {
            pager.setCurrentItem(i, false);
            idle(0);
        }
        shownPage(pager).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tutorial_LinearLayout).getVisibility());
        // Back and forth builds an earlier page last; a tap on the last page still hides it.
        for (int i : new int[]{6, 5, 6}) {
            pager.setCurrentItem(i, false);
            idle(0);
        }
        shownPage(pager).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.tutorial_LinearLayout).getVisibility());

        // No reset happens before this open, so the tutorial counts as already seen and the pager
        // gets no adapter.
        open(200, 400, 0);
        assertNull(((ViewPager) editor.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void decoShowsCategoriesAndTxtTogglesItsList() throws Exception {
        open(200, 400, 0);
        View categories = editor.findViewById(R.id.categories_linearLayout);
        ListView list = editor.findViewById(R.id.listViewEffects);
        // Deco opens the category row and marks its button selected; choosing Stars then hides the
        // categories and shows that category's eight stickers.
        click(R.id.button_deco);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertTrue(editor.findViewById(R.id.button_deco).isSelected());
        click(R.id.button_categoryStars);
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(8, list.getAdapter().getCount());

        // Txt takes the selected state from deco and shows the list, and a second click on txt
        // hides the list again.
        click(R.id.button_txt);
        assertTrue(editor.findViewById(R.id.button_txt).isSelected());
        assertFalse(editor.findViewById(R.id.button_deco).isSelected());
        assertEquals(View.VISIBLE, list.getVisibility());
        click(R.id.button_txt);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aLaterLandscapeEditorStartsEmptyAndItsListAddsTheTappedStickerAndScrollsByADrag() throws Exception {
        open(200, 400, 0);
        addHearts(0);
        // A sticker is added in a portrait editor, and then a landscape editor is opened without a
        // reset; delete reporting no_stickers shows that the new editor starts with none.
        open(400, 200, 0);
        click(R.id.button_deletePicture);
        assertEquals(editor.getString(R.string.no_stickers), latestMessage());
        click(R.id.button_deco);
        click(R.id.button_categoryHearts);
        HorizontalListView list = editor.findViewById(R.id.listViewEffects);
        idle(0);
        // A DOWN and UP at the centre of the third item make HorizontalListView report position 2,
        // which adds hearts_3 and closes the list.
        View third = list.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        float x = third.getLeft() + third.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0));
        idle(0);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, Editor.stickerViews.size());
        Bitmap image = (Bitmap) TestSupport.get(Editor.stickerViews.get(0), "image");
        assertTrue(image.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.hearts_3)));

        click(R.id.button_deco);
        click(R.id.button_categoryHearts);
        idle(0);
        View lastItem = list.getChildAt(list.getChildCount() - 1);
        assertTrue(lastItem.getLeft() >= list.getWidth());
        // A drag from x 400 to 100 scrolls the row by 300 px (100, then 200) through onScroll,
        // which brings the last item fully inside the view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 20, 0));
        idle(0);
        assertTrue(lastItem.getRight() <= list.getWidth());
    }

    @Test
    public void aTapSelectsAStickerADragMovesItAndATouchOnThePhotoDeselects() throws Exception {
        open(200, 400, 0);
        addHearts(0, 1);
        StickerView first = (StickerView) Editor.stickerViews.get(0);
        // Stickers are added to the sticker layer in order, so the first one is at the bottom.
        assertSame(first, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildAt(0));
        // Set to true so that the assertion below shows selecting a sticker clears it.
        Editor.editingEnabled = true;

        // Both stickers start at the centre; the top one, index 1, takes the DOWN and is dragged
        // 50 px right and 80 px down.
        drag(centreX(), centreY(), centreX() + 50, centreY() + 80);
        assertEquals(1, selected());
        assertFalse(Editor.editingEnabled);
        // The second sticker has left the centre: a tap there finds the first, and one on the
        // moved sticker finds the second again.
        drag(centreX(), centreY());
        assertEquals(0, selected());
        drag(centreX() + 50, centreY() + 80);
        assertEquals(1, selected());

        // A touch at (5, 5) on the photo misses every sticker and leaves no selection.
        drag(5, 5);
        assertEquals(-1, selected());
    }

    @Test
    public void twoFingersScaleTheSticker() throws Exception {
        open(200, 400, 0);
        addHearts(0);
        float cx = centreX(), cy = centreY();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        ViewGroup container = photoContainer();
        // The first finger goes down 10 px left of centre, and the second joins so the fingers are
        // 20 px apart around the centre; the move then spreads them to 60 px apart, a scale of 3.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 10, cy, 0));
        // The pointer index is placed in the bits above ACTION_POINTER_INDEX_SHIFT, naming pointer
        // 1 as the one going down or up.
        container.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, cx, cy, 10));
        container.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, ids, cx, cy, 30));
        // Lifting pointer 1 restarts the gesture on pointer 0, at cx - 30, where the UP is also
        // sent, so the sticker does not move afterwards.
        container.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, cx, cy, 30));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx - 30, cy, 0));
        idle(0);
        // Clears the selection so the next drag has to find the sticker again.
        TestSupport.set(Editor.class, "selectedStickerIndex", -1);
        // 60 px from the centre lies off the 64 px sticker, but on the one scaled three times.
        drag(cx + 60, cy);
        assertEquals(0, selected());
    }

    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] ids, float cx, float cy, float half) {
        MotionEvent.PointerCoords left = new MotionEvent.PointerCoords(), right = new MotionEvent.PointerCoords();
        // Two pointers on one horizontal line, each half from (cx, cy), so their midpoint stays at
        // the centre and their distance is 2 * half.
        left.x = cx - half;
        left.y = cy;
        right.x = cx + half;
        right.y = cy;
        return MotionEvent.obtain(t, t + 10, action, 2, ids, new MotionEvent.PointerCoords[]{left, right}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void deleteRemovesTheSelectedStickerAndRenumbersThoseAfterIt() throws Exception {
        open(200, 400, 0);
        // With no stickers, delete shows the no_stickers message, and its ok button dismisses it.
        click(R.id.button_deletePicture);
        assertEquals(editor.getString(R.string.no_stickers), latestMessage());
        ((MessageDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        addHearts(0, 1, 2);
        // With three stickers and none selected, delete asks for a selection instead of removing
        // anything.
        drag(5, 5);
        click(R.id.button_deletePicture);
        assertEquals(editor.getString(R.string.sticker_not_selected), latestMessage());

        StickerView last = (StickerView) Editor.stickerViews.get(2);
        // Moves the top sticker, index 2, away; the tap at the centre then hits index 1, which is
        // now on top there.
        drag(centreX(), centreY(), centreX() + 50, centreY() + 80);
        drag(centreX(), centreY());
        assertEquals(1, selected());
        click(R.id.button_deletePicture);
        // Deleting index 1 leaves two stickers. The former index 2 moves to index 1 in both the
        // list and the layer, and a tap on it reports 1, so its stored number was updated.
        assertEquals(2, Editor.stickerViews.size());
        assertSame(last, Editor.stickerViews.get(1));
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        drag(centreX() + 50, centreY() + 80);
        assertEquals(1, selected());
    }

    @Test
    public void bringToFrontPutsTheSelectedStickerOnTop() throws Exception {
        open(200, 400, 0);
        click(R.id.button_bringToFront);
        assertEquals(editor.getString(R.string.no_stickers), latestMessage());
        addHearts(0, 1);
        drag(5, 5);
        click(R.id.button_bringToFront);
        assertEquals(editor.getString(R.string.sticker_not_selected_for_bringfront), latestMessage());

        // The top sticker, index 1, is dragged 20 px right. A tap 20 px left of centre then falls
        // off that 64 px sticker and selects index 0.
        drag(centreX(), centreY(), centreX() + 20, centreY());
        drag(centreX() - 20, centreY());
        assertEquals(0, selected());
        click(R.id.button_bringToFront);
        ViewGroup layer = editor.findViewById(R.id.relative_layout_for_stickers);
        // The sticker at stickerViews index 0 is now the layer's last child, which is drawn above
        // the other.
        assertSame(Editor.stickerViews.get(0), layer.getChildAt(1));
    }

    private void shake() {
        // Three accelerometer readings of 15, -15 and 15 on the x axis, alternating in direction,
        // are sent to the editor's listeners.
        for (float x : new float[]{15, -15, 15}) {
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 0, 0}).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
        }
        idle(0);
    }

    @Test
    public void shakeAsksAndYesClearsAllStickersWhileNoKeepsThem() throws Exception {
        open(200, 400, 0);
        addHearts(0, 1);
        shake();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.clearAll), dialog.messageText.getText().toString());
        dialog.noButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, Editor.stickerViews.size());

        shake();
        dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.yesButton.performClick();
        assertEquals(0, Editor.stickerViews.size());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
    }

    @Test
    public void saveWritesThePhotoWithItsStickerAsOneJpeg() throws Exception {
        open(200, 400, 0);
        addHearts(0);
        click(R.id.button_savePicture);
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertTrue(Editor.editingEnabled);
        // The picture is written to the albumName folder under the public Pictures folder, and it
        // must be the only file there.
        File album = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), editor.getString(R.string.albumName));
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeStream(new java.io.FileInputStream(saved[0]));
        // The JPEG has the container's width, so it was drawn from the photo-and-stickers
        // container as laid out.
        assertEquals(photoContainer().getWidth(), picture.getWidth());
        assertColor(Color.BLUE, picture.getPixel(5, 5));
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.hearts_1);
        // hearts_1 is the sticker at list position 0. With the 64x64 sticker centred, the point 20
        // px above the picture's centre is the sticker's column 32, row 12.
        assertColor(sticker.getPixel(32, 12), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 - 20));
    }

    private static void assertColor(int expected, int actual) {
        // JPEG shifts colours slightly, so each channel may differ by up to 23.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** Installs the app, with an activity that takes ACTION_SEND of a JPEG. */
    private static void install(String packageName) {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // installPackage lets getPackageInfo find the package, and the resolve info makes an
        // image/jpeg ACTION_SEND resolve to it.
        shadowOf(packages).installPackage(info);
        ResolveInfo send = new ResolveInfo();
        send.activityInfo = new ActivityInfo();
        send.activityInfo.packageName = packageName;
        send.activityInfo.name = packageName + ".ShareActivity";
        shadowOf(packages).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), send);
    }

    private static File streamOf(Intent intent) {
        return new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void shareSendsTheFileToEachInstalledAppOrSaysItIsMissing() throws Exception {
        open(200, 400, 0);
        addHearts(0);
        View facebook = editor.findViewById(R.id.button_shareFacebook);
        // The share button toggles the row of share targets between visible and invisible.
        click(R.id.button_sharePicture);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        click(R.id.button_sharePicture);
        assertEquals(View.INVISIBLE, facebook.getVisibility());

        // Twitter is not installed, so a message says so and an ad is shown; idling for
        // SHOW_MILLIS lets the ad close before the next step.
        click(R.id.button_shareTwitter);
        assertEquals(editor.getString(R.string.twitter_not_installed), latestMessage());
        assertTrue(AdManager.adShowing);
        idle(com.facebook.ads.InterstitialAd.SHOW_MILLIS);

        install("com.facebook.katana");
        click(R.id.button_shareFacebook);
        // Facebook sharing goes through a chooser started for result. The chooser wraps an intent
        // aimed at the Facebook package, whose stream is a non-empty file in the album folder
        // under the share directory.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
        File shared = streamOf(target);
        assertTrue(shared.length() > 0);
        assertEquals(new File(PictureExporter.getShareDirectory(), editor.getString(R.string.albumName)), shared.getParentFile());
        // Back from the chooser, the share ad shows.
        controller.pause().resume();
        assertTrue(AdManager.adShowing);

        install("com.instagram.android");
        click(R.id.button_shareInstagram);
        // The Instagram intent is started on the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent instagram = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(streamOf(instagram).length() > 0);
    }

    @Test
    public void backClosesTheCategoryThenAsksAboutUnsavedEditsBeforeLeaving() throws Exception {
        open(200, 400, 0);
        addHearts(0);
        // The first back closes the category panel, leaving the category buttons visible, and asks
        // nothing.
        editor.onBackPressed();
        assertFalse(Editor.categoryPanelOpen);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.categories_linearLayout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DiscardChangesDialog);

        // The next back, with an unsaved sticker, opens the discard dialog; no keeps the editor
        // open and the sticker in place.
        editor.onBackPressed();
        DiscardChangesDialog dialog = (DiscardChangesDialog) ShadowDialog.getLatestDialog();
        dialog.noButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(1, Editor.stickerViews.size());

        editor.onBackPressed();
        dialog = (DiscardChangesDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes clears the photo bitmap field, and finishing is checked only after idling for the
        // Unity ad's SHOW_MILLIS.
        dialog.yesButton.performClick();
        assertTrue(Editor.editingEnabled);
        assertNull(TestSupport.get(editor, "photoBitmap"));
        idle(com.unity3d.ads.UnityAds.SHOW_MILLIS);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void actionAdsShowOnEveryNthCallThroughFacebookThenAdMobThenUnity() throws Exception {
        open(200, 400, 0);
        AdManager ads = AdManager.getInstance(editor);
        // onSave shows an ad on every second call: the first call returns false, and the second
        // returns true and starts the ad.
        assertFalse(ads.showActionAd("onSave"));
        assertTrue(ads.showActionAd("onSave"));
        assertTrue(AdManager.adShowing);
        // While that ad shows, onShare returns false. After the Facebook SHOW_MILLIS the ad has
        // closed, and the onSave count continues with false, then true.
        assertFalse(ads.showActionAd("onShare"));
        idle(com.facebook.ads.InterstitialAd.SHOW_MILLIS);
        assertFalse(AdManager.adShowing);
        assertFalse(ads.showActionAd("onSave"));
        assertTrue(ads.showActionAd("onSave"));
        // An action name that is not handled returns false.
        assertFalse(ads.showActionAd("onSomethingElse"));

        TestSupport.resetAppState();
        // With Facebook set to no fill, the first onShare still shows an ad, now through AdMob,
        // and it closes after AdMob's SHOW_MILLIS.
        com.facebook.ads.AdSettings.noFill = true;
        ads = AdManager.getInstance(open(200, 400, 0));
        assertTrue(ads.showActionAd("onShare"));
        assertTrue(AdManager.adShowing);
        idle(com.google.android.gms.ads.InterstitialAd.SHOW_MILLIS);
        assertFalse(AdManager.adShowing);

        TestSupport.resetAppState();
        com.facebook.ads.AdSettings.noFill = true;
        // With AdMob also unfilled, Unity shows the ad; with all three unfilled, no ad shows and
        // false is returned.
        com.google.android.gms.ads.AdRequest.noFill = true;
        ads = AdManager.getInstance(open(200, 400, 0));
        assertTrue(ads.showActionAd("onShare"));
        assertTrue(AdManager.adShowing);

        TestSupport.resetAppState();
        com.facebook.ads.AdSettings.noFill = true;
        com.google.android.gms.ads.AdRequest.noFill = true;
        com.unity3d.ads.UnityAds.noFill = true;
        ads = AdManager.getInstance(open(200, 400, 0));
        assertFalse(ads.showActionAd("onShare"));
    }
}
