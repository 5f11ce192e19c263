/*
 * Runs a photo editor screen: it loads one image from the path passed in the launching intent,
 * turns it upright from its EXIF orientation, scales it to the measured screen and lets the user
 * lay sticker views over it, chosen from category lists. onCreate must pick the layout and store
 * the screen size before decoding, because the sample size, fit mode and scale are all derived
 * from those static sizes. Stickers live in static state (stickerViews, stickerCount,
 * selectedStickerIndex, editingEnabled) that click, touch, item and back handlers read and update
 * together. Saving and sharing render the photo-plus-sticker container through PictureExporter. An
 * accelerometer listener turns quick shakes into a prompt to clear all stickers.
 */
package com.evlalor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VallaTor.DiscardChangesDialog;
import com.VallaTor.HorizontalListView;
import com.VallaTor.ExitDialog;
import com.VallaTor.MessageDialog;
import com.VallaTor.StickerView;
import com.VallaTor.TutorialPagerAdapter;
import com.GlamStickersforGirls.R;
import com.ads.AdManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, touch, list item and sensor listener, so every handler below
 * dispatches on the view or event it receives rather than on separate listener objects.
 */
public class Editor extends Activity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Callback fired by onSensorChanged once three strong movements arrive less than 200 ms apart
     * and within 400 ms of the first one.
     */
    public interface ShakeListener {
        void onShake();
    }

    /**
     * ImageView for saving picture after edit
     **/
    private ImageView saveButton;
    /**
     * ImageView for sharing picture after edit
     **/

     private ImageView shareButton;
    /**
     * ImageView for Deco button for edit
     **/
    private static ImageView decoButton;
    /**
     * ImageView for Text button for edit
     **/
    private static ImageView txtButton;
    /**
     * ImageView for FX button for edit
     **/
    private static ImageView fxButton;
    /**ImageView for twitter sharing button**/
    private static ImageView shareTwitterButton;
    /**ImageView for facebook sharing button**/
    private static ImageView shareFacebookButton;
    /**ImageView for instagram sharing button**/
    private static ImageView shareInstagramButton;
    /**ImageView for delete picture button**/
    private static ImageView deletePictureButton;
    /**ImageView for category animation button in deco list **/
    private static ImageView categoryAnimButton;
    /**ImageView for category hearts button in deco list **/
    private static ImageView categoryHeartsButton;
    /**ImageView for category misc button in deco list **/
    private static ImageView categoryMiscButton;
    /**ImageView for ribbon category button in deco list **/
    private static ImageView categoryRibbonButton;
    /**ImageView for cake category button in deco list **/
    private static ImageView categoryCakeButton;
    /**ImageView for stars category button in deco list **/
    private static ImageView categoryStarsButton;
    /**ImageView for flowers category button in deco list **/
    private static ImageView categoryFlowersButton;
    /**ImageView for bring item to front button in deco list **/
    private static ImageView bringToFrontButton;
    /**the main image view on photo edotor **/
    private ImageView photoView;

    /**List view with sticker icons **/
    private static ListView effectsListView;
    /**Main screen height in pixels **/
    private static int screenHeight = 0;
    /**Main screen width in pixels **/
    private static int screenWidth = 0;
    /**The photo which  will appear in photo container**/
    private Bitmap photoBitmap;

    /** Matrix used for rotating and scaling the photo. */
    private Matrix workMatrix = new Matrix();
    /** Base matrix, which is used for every image edit. */
    private Matrix baseMatrix = new Matrix();
    /**
     * Set by loadPhoto or loadPhotoFromPath from the rotated bitmap's size against the screen
     * size; values 1 to 5 pick a rule in computeScale, and if no size test matches it keeps its
     * previous value, which is 0 on a new instance and sends computeScale to its default branch.
     */
    private int fitMode;

    /**True when there are no unsaved edits; otherwise back press asks before leaving **/
    public static boolean  editingEnabled = true;
    /**Request code for onActivityResult method **/
    public static int pendingRequestCode = 0;
    /**Number of active stickers on Photo View **/
    private static int stickerCount=0;
    /**Selected sticker on screen, which will be effected by some actions **/
    private static int selectedStickerIndex=0;
    /**Instance of activity, for other classes, which are not in UI Thread **/
    private static Editor activeEditor;
    /**Container with category buttons**/
    private static LinearLayout categoriesLayout;
    /**Container holding the sticker views **/
    private static RelativeLayout stickersLayout;
    /**Tutorial  layout**/
    private static RelativeLayout tutorialLayout;
    /**Tutorial pager adapter**/
    private TutorialPagerAdapter pagerAdapter;
    /**ViewPager for tutorial**/
    ViewPager tutorialPager;
    /**Page indicator for tutorial**/
    CirclePageIndicator tutorialIndicator;
    /**Layout of the editor: 0 portrait, 1 landscape **/
    public int layoutMode;
    /**The path to this image in file system **/
    private String imagePath;
    /**Layout holding the photo and the stickers, saved and shared as one image**/
    private RelativeLayout photoContainer;
    /**Horizontal list, holding stickers **/
    private static HorizontalListView effectsHorizontalList;
    /**Category of stickers currently selected on screen**/
    String currentCategoryName;
    /**Width of the loaded photo **/
    public int photoWidth;
    /**animation: pop in of facebook share button **/
    private Animation facebookPopAnimation;
    /**animation: pop in of twitter share button **/
    private Animation twitterPopAnimation;
    /**animation: pop in of instagram share button **/
    private Animation instagramPopAnimation;
    /**animation: pop down of facebook share button **/
    private Animation facebookHideAnimation;
    /**animation: pop down of twitter share button **/
    private Animation twitterHideAnimation;
    /**animation: pop down of instagram share button **/
    private Animation instagramHideAnimation;

    /**Animation played by the delete button **/
    AnimationDrawable deleteAnimation;

    /** Variables for accelerometer shake detection */
    private SensorManager sensorManager;
    /**
     * A second Editor object created in onCreate only to receive accelerometer events; its own
     * shake counters and shakeListener are the ones onSensorChanged uses, not this activity's.
     */
    private Editor sensorListener;

    /**
     * Time in milliseconds of the last movement counted toward a shake; a gap of 200 ms or more
     * from it resets the count.
     */
    private long lastShakeTime;
    // Orientation of photo horizontal/ vertical
    private static int orientation =0;
 /** Listener notified when a shake is detected */
    private ShakeListener shakeListener;

    public int photoHeight;
    /**
     * Index in this list matches each sticker's number, kept in step by renumberStickers; being
     * static, it survives across editor instances, which is why onCreate clears it.
     */
    public static ArrayList<View> stickerViews = new ArrayList<View>(); //keeps all items on screen ( stickers )


    // Control prompt dialog if items on screen exists for sure, if user makes shake action
    public static boolean clearAllPending = true;
    // True while a sticker category is being browsed
    public static boolean categoryPanelOpen = false;

    /** Point where the current touch started */
    Point touchPoint = new Point();
    /** State of the current touch on a sticker */
    int touchState = 0;

    /******************** Detection of shake (remove items)********************************/
    private long shakeStartTime = 0;
    /**
     * Number of strong movements counted in the current shake window, including the first one.
     */
    private int shakeCount = 0;

    /**
     * Last accepted accelerometer readings; onSensorChanged compares the sum of the new axes
     * against their sum, and resetShakeState sets them back to zero.
     */
    private float lastAccelX = 0;
    private float lastAccelY = 0;
    private float lastAccelZ = 0;

    /**
     * Picks portrait or landscape from the photo's shape, measures the screen, decodes the photo,
     * wires the views and starts the shake listener, in that order because each step needs the one
     * before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //receive intent from main activit, to decide what to do and where to go
        Intent intent = getIntent();
        // A missing extra is treated as 1, the URI branch; only 1 and 0 are handled below.
        int requestCode = intent.getIntExtra("requestCode",1);
        AdManager.getInstance(this).showActionAd("onEdit");

        // Branch 1 decodes pixels from the passed URI, while EXIF data is still read from the file
        // path.
        if(requestCode==1){
            this.imagePath = intent.getStringExtra("selectedImagePath");
            Uri imageUri = intent.getParcelableExtra("imageUri");

            // Sets layoutMode from the file's bounds and EXIF tag; the content view cannot be
            // chosen before this.
            resolveLayoutMode( Uri.fromFile(new File(imagePath)));
            if (layoutMode ==0){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor_layout);
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // The display can still report the previous orientation right after the request,
                // so the sides are swapped when needed; for example 1920 by 1080 becomes width
                // 1080 and height 1920 in portrait.
                setScreenHeight(outMetrics.heightPixels);
                setScreenWidth(outMetrics.widthPixels);
                if ( getScreenWidth() > getScreenHeight()){
                    int x = getScreenWidth();
                    setScreenWidth( getScreenHeight()  );
                    setScreenHeight(x);
                }
            }else
            if (layoutMode ==1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_layout_land);
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                setScreenHeight(outMetrics.heightPixels);
                setScreenWidth(outMetrics.widthPixels);
                // Landscape wants width to be the larger side, so 1080 by 1920 is swapped to width
                // 1920 and height 1080.
                if ( getScreenWidth() < getScreenHeight()){
                    int x = getScreenWidth();
                    setScreenWidth( getScreenHeight()  );
                    setScreenHeight(x);
                }
            }

            // Decoding and fitting read the static screen size, so this has to come after the
            // measuring above.
            loadPhoto(imageUri);
    } else
        if (requestCode==0){
            // Branch 0 uses only the file path, both for EXIF data and for decoding.
            this.imagePath = intent.getStringExtra("selectedImagePath");

            resolveLayoutMode(Uri.fromFile(new File(imagePath)));
            if (layoutMode ==0){

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_editor_layout);
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                setScreenHeight(outMetrics.heightPixels);
                setScreenWidth(outMetrics.widthPixels);
                if ( getScreenWidth() > getScreenHeight()){
                    int x = getScreenWidth();
                    setScreenWidth( getScreenHeight()  );
                    setScreenHeight(x);
                }
            } else
            if (layoutMode ==1){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.activity_editor_layout_land);
                DisplayMetrics outMetrics = new DisplayMetrics ();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                setScreenHeight(outMetrics.heightPixels);
                setScreenWidth(outMetrics.widthPixels);
                if ( getScreenWidth() < getScreenHeight()){
                    int x = getScreenWidth();
                    setScreenWidth( getScreenHeight()  );
                    setScreenHeight(x);
                }
            }
            // When decoding fails this calls finish and returns, but onCreate still runs the rest,
            // leaving photoBitmap null.
            loadPhotoFromPath();
       }
        // Set before initViews and before stickers are created, since StickerView and the
        // clear-all dialog receive this static instance.
        activeEditor = this; //used by other classes that need this instance
        initViews();
        // A new photo starts with no stickers.
        stickerViews.clear();
        // Counter and list are reset together so the next sticker's number equals its list
        // position; the index can stay 0 because delete and bring-to-front check stickerCount
        // before using it.
        stickerCount = 0;
        selectedStickerIndex = 0;

        //MANAGE TUTORIAL
            SharedPreferences _prefs = getPreferences(MODE_PRIVATE);
            // Written only after initViews has read first-start, so the very first launch still
            // sees 0 and sets up the tutorial pager, while later launches see 1 and skip it.
            SharedPreferences.Editor ed = _prefs.edit();
            ed.putInt("first-start",1);
            ed.commit();


        // The sensor manager is registered in onResume and unregistered in onPause and
        // onBackPressed.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new Editor();
            // A shake opens the clear-all dialog only while clearAllPending is true and at least
            // one sticker exists; the flag is then cleared so further shakes show nothing while it
            // stays false.
            sensorListener.setShakeListener(new Editor.ShakeListener() {
            @Override
            public void onShake() {
              if (clearAllPending) {
             if(stickerViews.size()>0) {
                 new ExitDialog(activeEditor,getString(R.string.clearAll)).show();
                 clearAllPending = false;
             }}
            }
        });

        // photoBitmap may be null here when loading failed, which leaves the image view empty.
        photoView.setImageBitmap(photoBitmap);
        stickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);
        // Brought to front so stickers draw above the photo inside the shared container.
        stickersLayout.bringToFront();
    }

    /**
     * Finds every view of whichever layout onCreate set, sets click and touch listeners, and
     * builds the tutorial pager only on first start.
     */
    private void initViews(){
        // Each share button gets its own animation object because show and hide set a different
        // start offset on each, which one shared object could not hold.
        facebookPopAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        twitterPopAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        instagramPopAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
        facebookHideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
        twitterHideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
        instagramHideAnimation = AnimationUtils.loadAnimation(this,  R.anim.animation_pop_down);

        tutorialLayout = (RelativeLayout) findViewById(R.id.tutorial_LinearLayout);

        photoView = (ImageView) findViewById(R.id.imageView_photo);

        // The same id is a vertical ListView in one layout and a HorizontalListView in the other.
        // The horizontal branch also clears effectsListView, which a portrait editor may have left.
        if ( findViewById(R.id.listViewEffects) instanceof ListView){
            effectsListView = (ListView) findViewById(R.id.listViewEffects);
            effectsListView.setOnItemClickListener(this);
        }
        else {
            effectsListView = null;
            effectsHorizontalList = (HorizontalListView) findViewById(R.id.listViewEffects);
            effectsHorizontalList.setOnItemClickListener(this);
        }

        // The button fields are static, so static helpers such as resetEditorButtons can reach
        // them without an instance.
        saveButton = (ImageView) findViewById(R.id.button_savePicture);
        shareButton = (ImageView) findViewById(R.id.button_sharePicture);
        decoButton = (ImageView) findViewById(R.id.button_deco);
        txtButton = (ImageView) findViewById(R.id.button_txt);
        fxButton = (ImageView) findViewById(R.id.button_fx);
        shareTwitterButton = (ImageView) findViewById(R.id.button_shareTwitter);
        shareFacebookButton = (ImageView) findViewById(R.id.button_shareFacebook);
        shareInstagramButton = (ImageView) findViewById(R.id.button_shareInstagram);
        deletePictureButton = (ImageView) findViewById(R.id.button_deletePicture);
        categoryAnimButton = (ImageView) findViewById(R.id.button_categoryAnim);
        categoryHeartsButton = (ImageView) findViewById(R.id.button_categoryHearts);
        categoryMiscButton= (ImageView) findViewById(R.id.button_categoryMisc);
        categoryCakeButton= (ImageView) findViewById(R.id.button_categoryCake);
        categoryRibbonButton= (ImageView) findViewById(R.id.button_categoryRibbon);
        categoryFlowersButton = (ImageView) findViewById(R.id.button_categoryFlowers);
        categoryStarsButton = (ImageView) findViewById(R.id.button_categoryStars);
        bringToFrontButton = (ImageView) findViewById(R.id.button_bringToFront);

        SharedPreferences getPrefs = getPreferences(MODE_PRIVATE);
        // 0 means onCreate has not yet written the first-start flag for this activity's
        // preferences.
        int start = getPrefs.getInt("first-start",0);

        if (start==0){
            tutorialPager = (ViewPager)findViewById(R.id.pager);
            tutorialIndicator = (CirclePageIndicator)findViewById(R.id.circle);

            pagerAdapter = new TutorialPagerAdapter(this);
            tutorialPager.setAdapter(pagerAdapter);

            //SET indicator used for checking where you are on screen
            final float density = getResources().getDisplayMetrics().density;
            // Sizes are given in density-independent units and multiplied by density; at density
            // 2.0 the radius is 6 px and the stroke 2 px.
            tutorialIndicator.setRadius(3.0f *density);
            // Colors are ARGB: an opaque white fill and stroke, and a page color with zero alpha
            // so unselected dots show only their outline.
            tutorialIndicator.setFillColor(0xFFFFFFFF);
            tutorialIndicator.setPageColor(0x00FFFFFF);
            tutorialIndicator.setStrokeColor(0xFFFFFFFF);
            tutorialIndicator.setStrokeWidth(1.0f * density);
            tutorialIndicator.setViewPager(tutorialPager);

        }

        categoriesLayout = (LinearLayout) findViewById(R.id.categories_linearLayout);

        // The delete button's drawable must be an AnimationDrawable or this cast throws; the
        // delete case restarts it after each removal.
        deleteAnimation = (AnimationDrawable) deletePictureButton.getDrawable();

        // All buttons share onClick, which tells them apart by view id.
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        decoButton.setOnClickListener(this);
        txtButton.setOnClickListener(this);
        fxButton.setOnClickListener(this);

        shareTwitterButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareInstagramButton.setOnClickListener(this);
        deletePictureButton.setOnClickListener(this);

        categoryAnimButton.setOnClickListener(this);
        categoryCakeButton.setOnClickListener(this);
        categoryHeartsButton.setOnClickListener(this);
        categoryMiscButton.setOnClickListener(this);
        categoryStarsButton.setOnClickListener(this);
        categoryFlowersButton.setOnClickListener(this);
        categoryRibbonButton.setOnClickListener(this);

        bringToFrontButton.setOnClickListener(this);


        // Touches on the container reach onTouch's RelativeLayout branch, which closes panels and
        // deselects any sticker.
        photoContainer = (RelativeLayout) findViewById(R.id.relative_layout_for_stickersAndPhoto);
        photoContainer.setOnTouchListener(this);
    }

    /**
     * Records which sticker delete and bring-to-front act on; -1 means none is selected.
     */
    public void setSelectedStickerIndex(int _index) {
        selectedStickerIndex = _index;
    }


    /**
     * Decides layoutMode from the raw bounds and EXIF orientation without decoding pixels; EXIF is
     * read from the imagePath field and bounds from the Uri argument, which onCreate builds from
     * that same path.
     */
    void resolveLayoutMode(Uri imagePath){
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixel memory is used.
        dimensions.inJustDecodeBounds = true;
        try {
            ExifInterface exif = new ExifInterface(this.imagePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing tag counts as normal orientation.
            int rotate = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
            try {
                InputStream bounds = getContentResolver().openInputStream(imagePath);
                BitmapFactory.decodeStream(bounds, null, dimensions);
                bounds.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Tags 6 and 8 mean the stored image is turned a quarter turn, so a wide or square raw
            // image shows upright as tall; for example 4000 by 3000 with tag 6 gives portrait,
            // while the same size with tag 1 gives landscape.
            if (dimensions.outHeight <= dimensions.outWidth && (rotate == 6 || rotate == 8)) {
                layoutMode = 0;
            }else
            if (dimensions.outHeight < dimensions.outWidth) {
                layoutMode = 1;
            }
            else
                layoutMode = 0;
        } catch (IOException e) {
            // On an EXIF read error layoutMode keeps its earlier value, 0 on a new instance, so
            // the portrait layout is used.
            e.printStackTrace();
        }

    }

    /**
     * Decodes a downsampled bitmap, rotates it by its EXIF angle, scales it with the rule chosen
     * by fitMode and stores the result, its size and its orientation; if decoding yields null
     * nothing is stored and photoBitmap stays null.
     */
    void loadPhoto(Uri imagePath){

        Bitmap imageBitmap = decodePhoto(imagePath);
        // Angle is 0, 90, 180 or 270; any other tag, or a read error, gives 0.
        int angle = getExifRotation(this.imagePath);
        // workMatrix is reused for every step, so it is first set back to the untransformed base
        // matrix.
        workMatrix.set(baseMatrix);
        if (imageBitmap != null) {
            float imageWidth = imageBitmap.getWidth();
            float imageHeight = imageBitmap.getHeight();
        // Rotation pivot: with screen width 1080 and image width 800 this gives 540 minus 140,
        // which is 400, the image's own center; for an image wider than the screen it moves off
        // center.
        float cx = (float) getScreenWidth() / 2F - Math.abs((getScreenWidth() - imageWidth) / 2F);
        float cy = (float) getScreenHeight() / 2F- Math.abs((getScreenHeight() - imageHeight) / 2F);

        if (angle!= 0) {
            workMatrix.postRotate(angle,cx,cy);
        }

            // The rotated copy is sized to the transformed bounds, so a 90 or 270 degree turn
            // swaps the sides; 800 by 600 becomes 600 by 800.
            Bitmap imageBit=Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(),
                    imageBitmap.getHeight(), workMatrix, true);

            // The tests run in order and a later match overwrites an earlier one; a 1080 by 1920
            // bitmap on a 1080 by 1920 screen matches mode 3 and then mode 5, so it ends in mode 5
            // and is not scaled.
            if(imageBit.getWidth()==imageBit.getHeight()){
                fitMode=1;
            }
            if(imageBit.getWidth() > getScreenWidth() && imageBit.getHeight() == getScreenHeight()){
                fitMode=2;
            }
            if(imageBit.getWidth() <= getScreenWidth() && imageBit.getHeight() == getScreenHeight()){
                fitMode=3;
            }
            if(imageBit.getWidth() ==  getScreenWidth() && imageBit.getHeight() > getScreenHeight() ){
                fitMode=4;
            }
            if(imageBit.getWidth() ==  getScreenWidth() && imageBit.getHeight() <= getScreenHeight() ){
                fitMode=5;
            }

            // Scale is applied to the already rotated bitmap so the fit is judged on upright
            // sides.
            float scale = computeScale(fitMode, imageBit);
            // Reset clears the rotation so it is not applied a second time to the rotated copy.
            workMatrix.reset();
            workMatrix.postScale(scale, scale);
            photoBitmap = Bitmap.createBitmap(imageBit, 0, 0, imageBit.getWidth(),
                    imageBit.getHeight(), workMatrix, true);

           photoWidth = photoBitmap.getWidth();
           photoHeight = photoBitmap.getHeight();
            // A square result counts as vertical, orientation 0; only a strictly wider one is 1.
            if( photoWidth>photoHeight){
                setOrientation(1);
                Log.v("ORIENTATION",String.valueOf(getOrientation()));
            }
            else
                setOrientation(0); // vertical

           workMatrix.reset();
        }
    }

    /**
     * Maps EXIF orientation tags to degrees: the 90, 180 and 270 rotation tags only; mirrored or
     * unknown tags, a missing tag and read errors all give 0.
     */
    protected int getExifRotation(String imgPath){
        try {
            int rotate = 0;
            ExifInterface exif = new ExifInterface(imgPath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotate = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270;

            return rotate;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
    }

    /** Method decodes photo taken from camera or from gallery. The photo is loaded in size of maximum
     * possible size of the view and then scaled to view size proportionally. */
    private Bitmap decodePhoto(Uri imagePath) {
        // Any exception, including a failed open, is logged and returns null, which callers must
        // handle.
        Bitmap scaledBitmap = null;
        try {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // First pass reads only the bounds so the sample size can be chosen before any pixels are
        // decoded.
        InputStream bounds = getContentResolver().openInputStream(imagePath);
        BitmapFactory.decodeStream(bounds, null, o);
        bounds.close();

            // For a 4000 by 3000 photo on a 1080 by 1920 screen this is the larger of
            // ceil(3000/1920)=2 and ceil(4000/1080)=4, so 4.
            int scale = calculateInSampleSize(o, getScreenWidth(), getScreenHeight());
            o.inSampleSize = scale;

            // Round the sample size up to a power of two
            if ( (o.outHeight >= getScreenHeight() || o.outWidth >= getScreenWidth()) && !isPowerOfTwo(scale)) {
                scale = (int) Math.pow(2, Math.ceil(Math.log(scale)/Math.log(2)));

                o.inSampleSize = scale;
            }
        // The first stream was consumed and closed, so a fresh one is opened for the full decode.
        o.inJustDecodeBounds = false;
        InputStream pixels = getContentResolver().openInputStream(imagePath);
        scaledBitmap = BitmapFactory.decodeStream(pixels, null, o);
        pixels.close();
        } catch (Exception e) {
            Log.v("ERROR", e.toString());
        }
        return scaledBitmap;
    }

    /**
     *  Computes scale, according to fit mode.
     */
    private float computeScale(final int fitMode, Bitmap workBitmap) {
        // Returns the multiplier for the rotated bitmap; modes 1 and 4 fit the height, mode 2 fits
        // the width, modes 3 and 5 keep the size, and any other mode takes the smaller of the two
        // screen ratios.
        float scale = 1;
        switch (fitMode) {
            case 1:
                // Fitting a square to the height can make it wider than the screen; 1000 by 1000
                // on a 1080 by 1920 screen scales by 1.92 to 1920 by 1920.
                scale = (float) getScreenHeight() / workBitmap.getHeight();
                break;
            case 2:
                scale = (float) getScreenWidth() / workBitmap.getWidth();
                break;
            case 3:
                break;
            case 4:
                scale = (float) getScreenHeight() / workBitmap.getHeight();
                break;
            case 5:
                break;
            default:
                // Example: 2000 by 1000 on a 1080 by 1920 screen gives 0.54 and 1.92, so 0.54 and
                // a 1080 by 540 result that fits both sides.
                if (workBitmap.getWidth() > workBitmap.getHeight()) {
                    float scaleX = ((float) getScreenWidth() / workBitmap.getWidth());
                    float scaleY = ((float) getScreenHeight() / workBitmap.getHeight());
                    scale = Math.min(scaleX, scaleY);
                } else
                    if (workBitmap.getWidth() < workBitmap.getHeight()) {
                    float scaleX = (float) getScreenWidth() / workBitmap.getWidth();
                    float scaleY = (float) getScreenHeight() / workBitmap.getHeight();
                    scale = Math.min(scaleX, scaleY);
                }
        }
        // A square bitmap reaching the default branch falls through both tests and keeps scale 1.
        return scale;
    }

    /**
     * Returns the larger of the rounded-up height and width ratios, or 1 when the image already
     * fits; a 3000 wide by 4000 high photo against 1080 by 1920 gives ceil(4000/1920)=3 and
     * ceil(3000/1080)=3, so 3.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (height > width) {
                final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
                final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            } else {
                final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
                final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
                inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Halves x while it is even and above 1, then checks for 1: 8 goes to 1 and is true, 12 stops
     * at 3 and is false; 1 is true, and 0 or negatives are false because the loop never runs.
     */
    public boolean isPowerOfTwo(int x) {

        while (((x % 2) == 0) && x > 1) { //While x is even and > 1
            x /= 2;
        }
        return (x == 1);
    }
    /**
     * Same pipeline as loadPhoto but reads the angle inline and decodes from the file path; it
     * finishes the activity when decoding fails.
     */
    public void loadPhotoFromPath(){


        int angle;
        try {
            ExifInterface exif = new ExifInterface(this.imagePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int rotate = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
                // Tags 8, 3 and 6 map to 270, 180 and 90 degrees, the same mapping as
                // getExifRotation; any other tag gives 0.
                switch (rotate) {
                    case 8:
                        angle = 270;
                        break;
                    case 3:
                        angle = 180;
                        break;
                    case 6:
                        angle = 90;
                        break;
                    default:
                        angle = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An unreadable EXIF block means no rotation is applied.
                angle = 0;
            }

                Bitmap scaledBitmap = decodePhoto(Uri.fromFile(new File(imagePath)));
                // Without pixels there is nothing to edit, so the screen is closed; photoBitmap
                // stays null.
                if (scaledBitmap == null) {
                    finish();
                    return;
                }
            workMatrix.set(baseMatrix);
                float imageWidth = scaledBitmap.getWidth();

            float imageHeight = scaledBitmap.getHeight();

                  // Same pivot rule as loadPhoto: it equals the image center only when the image
                  // is no larger than the screen on that axis.
                  float cx = (float) getScreenWidth() / 2F - Math.abs((getScreenWidth() - imageWidth) / 2F);
                  float cy = (float) getScreenHeight() / 2F - Math.abs((getScreenHeight() - imageHeight) / 2F);

                if (angle != 0) {
                    workMatrix.postRotate(angle, cx,cy);
                }

                Bitmap _photoBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                        scaledBitmap.getHeight(), workMatrix, true);

                // Same ordered tests as in loadPhoto; later matches override earlier ones and no
                // match keeps the previous mode.
                if (_photoBitmap.getWidth() == _photoBitmap.getHeight()) {
                    fitMode = 1;
                }
                if (_photoBitmap.getWidth() > getScreenWidth() && _photoBitmap.getHeight() == getScreenHeight()) {
                    fitMode = 2;
                }
                if (_photoBitmap.getWidth() <= getScreenWidth() && _photoBitmap.getHeight() == getScreenHeight()) {
                    fitMode = 3;
                }
                if (_photoBitmap.getWidth() == getScreenWidth() && _photoBitmap.getHeight() > getScreenHeight()) {
                    fitMode = 4;
                }
                if (_photoBitmap.getWidth() == getScreenWidth() && _photoBitmap.getHeight() <= getScreenHeight()) {
                    fitMode = 5;
                }
                float scale = computeScale(fitMode, _photoBitmap);
                // Rotation must be cleared before scaling the already rotated copy.
                workMatrix.reset();
                workMatrix.postScale(scale, scale);
                photoBitmap = Bitmap.createBitmap(_photoBitmap, 0, 0, _photoBitmap.getWidth(),
                        _photoBitmap.getHeight(), workMatrix, true);
                photoWidth = photoBitmap.getWidth();
                photoHeight = photoBitmap.getHeight();


            // Wider than tall is orientation 1; square or taller is 0.
            if(photoWidth >  photoHeight){
            setOrientation(1);
            Log.v("ORIENTATION",String.valueOf(getOrientation()));
            }
            else
            setOrientation(0);

            workMatrix.reset();
    }

    /**
     * A RelativeLayout is taken to be the photo container and clears selection; any other view is
     * treated as a sticker and must be an ImageView or the cast fails. Both paths return true so
     * the gesture is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(v instanceof  RelativeLayout) //photo view is on touch !
        {
            // Tapping the photo closes any category panel and list and sets the selection to none,
            // so delete and bring-to-front then show their no-selection messages.
            categoryPanelOpen = false;
            categoriesLayout.setVisibility(View.GONE);
            resetEditorButtons();
            selectedStickerIndex=-1;
        }
        else { //any sticker on photo view is on touch !

            // Any touch on a sticker marks the photo as having unsaved edits for the back-press
            // check.
            editingEnabled = false;

            ImageView view = (ImageView) v;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    // Ids from 1 to 100 start state 3 and every other id starts state 5; only
                    // state 3 can move on to 4.
                    if (view.getId() > 0 && view.getId() <= 100) {
                        Log.d("STICKER_TOUCH", String.valueOf(view.getId()));

                        touchState = 3;
                    } else {
                        touchState = 5;
                    }
                    // Start point kept so ACTION_MOVE can measure how far the finger went.
                    touchPoint.set((int) event.getX(), (int) event.getY());
                    break;
                       }

                case MotionEvent.ACTION_UP: {
                    if (touchState == 3) {
                    }
                    // Every lift returns the touch state to idle, whatever state it was in.
                    touchState = 0;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                  if (touchState == 3 ) {

                      float xDelta = event.getX() - touchPoint.x;
                      float yDelta = event.getY() - touchPoint.y;
                        // Both deltas must be positive, so only movement right and down counts:
                        // from (100,100) to (115,108) becomes state 4, while (85,120) stays 3.
                        if (xDelta > 10&& yDelta > 5) {
                        touchState = 4;
                    }
                     }
                    break;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Returns screem height
     * @return Screen height in pixels
     */
    public static int getScreenHeight() {
        return screenHeight;
    }
    /**
     * This method does not return any value, it sets screen height to global variable for further usage.
     * @param screenHeight - Screen height in pixels.
     */
    public void setScreenHeight(int screenHeight) {
        // Instance setter writing a static field, so the value is shared with static getters and
        // with later editor instances until onCreate measures again.
        Editor.screenHeight = screenHeight;
    }
    /**
     * Returns screen width
     * @return Screen width in pixels.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }
    /**
     * This method does not return any value, it sets screen width to global variable for further usage
     * @param screenWidth - Screen width in pixels.
     */
    public void setScreenWidth(int screenWidth) {
        Editor.screenWidth = screenWidth;
    }

    /**
     * Dispatches by view id; category buttons open a sticker list, the three mode buttons toggle,
     * share buttons save and send, and delete and bring-to-front act on the selected sticker.
     */
    @Override
    public void onClick(View v) {

        // Resolved on every click although only the save case uses it.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); //get directory
        switch (v.getId()) {


            case R.id.button_categoryAnim: {
                // Each category case opens a sticker list rather than the category row, so back
                // press returns to the row; the count comes from a string resource and must parse
                // as an int.
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = (getString(R.string.categoryThree));
                showEffectList(Integer.parseInt( getString(R.string.categoryThreeNumberOfStickers)));
                break;
            }

            case R.id.button_categoryCake: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = (getString(R.string.categorySeven));
                showEffectList(Integer.parseInt( getString(R.string.categorySevenNumberOfStickers)));
                break;
            }

            case R.id.button_categoryFlowers: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = (getString(R.string.categoryFive));
                showEffectList(Integer.parseInt( getString(R.string.categoryFiveNumberOfStickers)));
                break;
            }

            case R.id.button_categoryHearts: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = (getString(R.string.categoryFour));
                showEffectList(Integer.parseInt( getString(R.string.categoryFourNumberOfStickers)));
                break;
            }

            case R.id.button_categoryMisc: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = (getString(R.string.categoryNine));
                showEffectList( Integer.parseInt( getString(R.string.categoryNineNumberOfStickers)));
                break;
            }

            case R.id.button_categoryRibbon: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = ( getString(R.string.categorySix));
                showEffectList( Integer.parseInt( getString(R.string.categorySixNumberOfStickers) ));
                break;
            }

            case R.id.button_categoryStars: {
                categoryPanelOpen = true;
                categoriesLayout.setVisibility(View.GONE);
                currentCategoryName = getString(R.string.categoryEight);
                showEffectList(Integer.parseInt( getString(R.string.categoryEightNumberOfStickers)));
                break;
            }

            case R.id.button_savePicture:

                // Saved under the public pictures folder in a subfolder named by a string
                // resource.
                String photoPath = mediaStorageDir.getAbsolutePath() +  "/" + getString(R.string.albumName);
                PictureExporter.saveLayoutImage(photoPath, photoContainer, this);
                Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
                // Saving counts as a clean state, so back press exits without the discard prompt.
                editingEnabled = true;
                AdManager.getInstance(this).showActionAd("onSave");
                break;

            case R.id.button_shareTwitter: {

                // When the app is installed the image is first written to the share folder and its
                // returned path is passed on; otherwise a message appears and an ad is shown right
                // away.
                if (PictureExporter.isTwitterInstalled(getApplicationContext())) {

                    String file = PictureExporter.saveLayoutImage(PictureExporter.getShareDirectory().getAbsolutePath() + "/" + getString(R.string.albumName), photoContainer, getApplicationContext());

                   // The lowercase filter matches any handler whose package or activity name
                   // contains these letters.
                   shareToApp("twi", file, " ");

                } else {
                    showAlert(2);
                    AdManager.getInstance(this).showActionAd("onShare");
                }
                hideShareButtons();
                break;
            }

            case R.id.button_shareFacebook: {

                // Same save-then-share flow as the previous case, with a different name filter and
                // message code.
                if (PictureExporter.isFacebookInstalled(getApplicationContext())) {

                    String file = PictureExporter.saveLayoutImage(PictureExporter.getShareDirectory().getAbsolutePath() + "/" + getString(R.string.albumName), photoContainer, getApplicationContext());

                    shareToApp("facebook", file, " ");

                }
                else {
                    showAlert(5);
                    AdManager.getInstance(this).showActionAd("onShare");
                }
                hideShareButtons();
                break;
            }

            case R.id.button_shareInstagram: {
                // This one sends a file Uri through PictureExporter instead of the chooser, so
                // pendingRequestCode is not set and no share ad follows on resume.
                if (PictureExporter.isInstagramInstalled(getApplicationContext())) {
                   String file = PictureExporter.saveLayoutImage(PictureExporter.getShareDirectory().getAbsolutePath() + "/" + getString(R.string.albumName), photoContainer, getApplicationContext());

                        Uri _uri = Uri.fromFile(new File(file));
                        PictureExporter.shareToInstagram(_uri, getApplicationContext());

                } else {
                    showAlert(1);
                    AdManager.getInstance(this).showActionAd("onShare");
                }
                hideShareButtons();

                break;
            }

            // sharePanelOpen makes one button both show and hide the three share buttons.
            case R.id.button_sharePicture: {
                if ( !sharePanelOpen) {
                    showShareButtons();
                } else {
                    hideShareButtons();
                }
                break;
            }

            // Toggles the first category list; selecting resets the other two mode buttons, and
            // categoryPanelOpen is not changed here, so back press does not treat this list as an
            // open category.
            case R.id.button_txt: {

                if (txtButton.isSelected()) {
                    txtButton.setSelected(false);
                    resetEditorButtons();
                    categoriesLayout.setVisibility(View.GONE);
                    txtButton.setImageResource(R.drawable.btn_txt);
                } else {
                    currentCategoryName =  getString(R.string.categoryOne);
                    categoriesLayout.setVisibility(View.GONE);
                    showEffectList(Integer.valueOf(getString(R.string.categoryOneNumberOfStickers)));
                    txtButton.setImageResource(R.drawable.btn_txt_selected);
                    txtButton.setSelected(true);
                    fxButton.setImageResource(R.drawable.btn_fx);
                    fxButton.setSelected(false);
                    decoButton.setImageResource(R.drawable.btn_deco);
                    decoButton.setSelected(false);

                }

                break;
            }
            // Same toggle as the text button, for the second category list.
            case R.id.button_fx: {

                if (fxButton.isSelected()) {
                    fxButton.setSelected(false);
                    resetEditorButtons();
                    categoriesLayout.setVisibility(View.GONE);
                    fxButton.setImageResource(R.drawable.btn_fx);

                } else {
                    currentCategoryName =  getString(R.string.categoryTwo);
                    showEffectList(Integer.valueOf( getString(R.string.categoryTwoNumberOfStickers)));
                    categoriesLayout.setVisibility(View.GONE);
                    fxButton.setImageResource(R.drawable.btn_fx_selected);
                    fxButton.setSelected(true);
                    txtButton.setImageResource(R.drawable.btn_txt);
                    txtButton.setSelected(false);
                    decoButton.setImageResource(R.drawable.btn_deco);
                    decoButton.setSelected(false);

                }

                break;
            }

            // Toggles the category row and marks the panel open so the first back press closes it
            // instead of leaving.
            case R.id.button_deco: {

                if (decoButton.isSelected()) {
                    decoButton.setSelected(false);
                    categoryPanelOpen = false;
                    categoriesLayout.setVisibility(View.GONE);
                    resetEditorButtons();
                    decoButton.setImageResource(R.drawable.btn_deco);

                } else {
                    categoryPanelOpen = true;
                    categoriesLayout.setVisibility(View.VISIBLE);
                    resetEditorButtons();
                    decoButton.setImageResource(R.drawable.btn_deco_selected);
                    decoButton.setSelected(true);
                    txtButton.setImageResource(R.drawable.btn_txt);
                    txtButton.setSelected(false);
                    fxButton.setImageResource(R.drawable.btn_fx);
                    fxButton.setSelected(false);

                }

            break;
            }
            case R.id.button_deletePicture:
            {
                // Marked as edited even when nothing ends up deleted.
                editingEnabled = false;

                // Checks run in order: no stickers shows message 4, no selection shows message 3,
                // and only otherwise is a sticker removed.
                if (stickerCount == 0) {
                    showAlert(4);
                }
                else if (
                        selectedStickerIndex==-1) {
                    showAlert(3);
                }
                else {
                    removeSelectedSticker();
                    // Stopped before starting so the frame animation replays from its first frame
                    // each time.
                    deleteAnimation.stop();
                    deleteAnimation.start();
                }
                break;
            }
            case R.id.button_bringToFront:
            {
                // Same checks as delete, with message 6 for no selection.
                editingEnabled = false;

                if (stickerCount == 0) {
                    showAlert(4);
                    break;
                }
                else if ( selectedStickerIndex==-1) {
                    showAlert(6);
                    break;
                }
                else {
                    View _currentSticker = stickerViews.get (selectedStickerIndex );
                    // Changes only the drawing order inside the layout; stickerViews keeps its
                    // order, so indices and sticker numbers stay valid.
                    _currentSticker.bringToFront();
                    _currentSticker.invalidate();
                    stickersLayout.invalidate();
                }
                break;
            }

            default: break;
        }
    }

    /**
     * Shares the picture through the apps whose package or activity name contains the given name.
     * @param application - String, which determinate, which application will be used.
     * @param file - String, which holds path to saved picture.
     * @param captionText - Caption will be send to social networks, if there is something to share with.
     */
    @SuppressLint("DefaultLocale")
    public void shareToApp(String application, String file, String captionText) {
        // Builds one targeted send intent per installed image handler whose lowercase package or
        // activity name contains application, then shows a chooser with the first one as the main
        // choice and the rest as extra choices.
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(Intent. ACTION_SEND);
                targetedShare.setType("image/jpeg");
                // Lowercasing the names makes the match case-insensitive only if the application
                // argument is lowercase too, as all callers pass.
                if (info.activityInfo.packageName.toLowerCase().contains(application) || info.activityInfo.name.toLowerCase().contains(application)) {

            targetedShare.putExtra(Intent.EXTRA_TEXT, captionText);
            targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            targetedShare.setPackage(info.activityInfo.packageName);
            targetedShareIntents.add(targetedShare);
        }
    }
        // The first match becomes the chooser's main intent and is removed so it is not listed
        // twice among the initial intents.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");

            chooserIntent.putExtra(Intent. EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            // Code 3 tells onResume to show the share ad once the user returns from the chooser.
            pendingRequestCode = 3;
            startActivityForResult(chooserIntent, pendingRequestCode );
        }
        }

    // Holds state if share button is pressed and plays right animation. Toggle functionality.
    public boolean sharePanelOpen = false;

    /**
     * This method used to show share buttons on screen.
     */
    private void showShareButtons() {
    // Buttons become visible and pop in with start offsets of 0, 150 and 300 ms, so they appear
    // one after another.
    shareFacebookButton.setVisibility(View.VISIBLE);
    shareTwitterButton.setVisibility(View.VISIBLE);
    shareInstagramButton.setVisibility(View.VISIBLE);
    shareFacebookButton.startAnimation(facebookPopAnimation);
    twitterPopAnimation.setStartOffset(150);
    shareTwitterButton.startAnimation(twitterPopAnimation);
    instagramPopAnimation.setStartOffset(300);
    shareInstagramButton.startAnimation(instagramPopAnimation);
        sharePanelOpen = true;
    }

    /**
     * This method used to hide share buttons on screen.
     */
    private void hideShareButtons() {
        // Offsets run the other way, 300, 150 and 0 ms; the visibility change is made right after
        // the animations start.
        facebookHideAnimation.setStartOffset(300);
        shareFacebookButton.startAnimation(facebookHideAnimation);
        twitterHideAnimation.setStartOffset(150);
        shareTwitterButton.startAnimation(twitterHideAnimation);
        shareInstagramButton.startAnimation(instagramHideAnimation);
        sharePanelOpen = false;
        shareFacebookButton.setVisibility(View.INVISIBLE);
        shareTwitterButton.setVisibility(View.INVISIBLE);
        shareInstagramButton.setVisibility(View.INVISIBLE);
    }

    /**
     * This method removes selected sticker from ArrayList. Happens when delete button is clicked.
     */
    public void removeSelectedSticker() {
        // Removes the selected sticker from the layout and the list, renumbers the ones after it
        // and clears the selection; example: with stickers 0 to 3 and 1 selected, old 2 and 3
        // become 1 and 2.
        if ((stickerViews.size() > 0)  && (selectedStickerIndex != -1) ) {

            Log.i("DELETE", "Should remove this view");
            stickersLayout.removeView(stickerViews.get(selectedStickerIndex));
            stickerViews.remove(selectedStickerIndex);
            renumberStickers(selectedStickerIndex);
            stickerCount--;
            selectedStickerIndex = -1;

        }
    }

    /**
     * Clears whole ArrayList with sticker positions. It resets counter, that holds number of active items on photo view as 0. All stickers views are deleted.
     */
    public static void clearAllStickers() {
        // Static so it can be called without an editor instance; it also marks the photo edited,
        // so back press will ask before leaving.
        editingEnabled = false;
        if (stickerViews.size() > 0) {
            // Removes every child of the sticker layout, list and counter together so they stay in
            // step.
            stickersLayout.removeAllViews();
            stickerViews.clear();
            stickerCount = 0;
            selectedStickerIndex = -1;
        } else {
            Log.i("DELETE", "You dont have items for delete");
        }
    }

    /**
     * Called if item is removed from ArrayList; gives each following sticker its new index.
     * @param index - First index to renumber.
     */
    public void renumberStickers(int index) {
        // Each entry must be a StickerView; starting at index avoids touching stickers before the
        // removed one, whose numbers did not change.
        for (int i = index; i < stickerViews.size(); i++) {
            StickerView _currentSticker = (StickerView) stickerViews.get(i);
            _currentSticker.set_NumberView(i);
        }
    }

    /**
     * Shows a message dialog on photo view.
     * @param alertCode - Type of the message to show.
     */
    void showAlert(int alertCode) {
        // Callers pass codes 1 to 6: 1, 2 and 5 are app-not-installed messages, 3 and 6 are
        // no-selection messages for delete and bring-to-front, and 4 means no stickers.
        MessageDialog alert = null;
        if (alertCode == 1) {
            alert = new MessageDialog( this, getString(R.string.instagram_not_installed));
        }
        else if (alertCode == 2) {
            alert = new MessageDialog( this,   getString(R.string.twitter_not_installed) );
        }
        else if (alertCode == 3) {
            alert = new MessageDialog( this,  getString(R.string.sticker_not_selected) );
        }
        else if (alertCode == 4) {
            alert = new MessageDialog( this, getString(R.string.no_stickers) );
        }

        else if (alertCode == 5) {
            alert = new MessageDialog( this,  getString(R.string.fb_not_installed) );
        } else if (alertCode == 6) {
            alert = new MessageDialog(this, getString(R.string.sticker_not_selected_for_bringfront));
        }
        alert.show();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Listener to shake action
    public void setShakeListener(ShakeListener listener) {
        // Called in onCreate on the separate sensorListener object, the one that receives
        // accelerometer events.
        shakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A shake is three readings whose axis sum differs by more than 10 from the last accepted
        // sum, each under 200 ms after the previous one and all within 400 ms; readings at 1000,
        // 1100 and 1150 ms count 1, 2 and 3 and fire at 150 ms elapsed.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float totalMovement = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ);

        if (totalMovement > 10) {
            long t = System.currentTimeMillis();

            // The first strong reading opens the window and also counts, since its gap from itself
            // is 0.
            if (shakeStartTime == 0) {
                shakeStartTime = t;
                lastShakeTime = t;
            }

            if ((t - lastShakeTime) < 200) {
                lastShakeTime = t;
                shakeCount++;

                lastAccelX = x;
                lastAccelY = y;
                lastAccelZ = z;

                // If three hits arrive but 400 ms have already passed, nothing fires and later
                // hits are also too late, until a 200 ms gap resets the state.
                if (shakeCount >= 3) {
                    if ((t - shakeStartTime) < 400) {
                        // Resetting right after firing makes one shake give one callback.
                        shakeListener.onShake();
                        resetShakeState();
                    }
                }
            } else {
                resetShakeState();
            }
        }
    }

    /**
     * Returns all counters and the reference reading to zero, so the next strong reading starts a
     * new window.
     */
    private void resetShakeState() {
        shakeStartTime = 0;
        shakeCount = 0;
        lastShakeTime = 0;
        lastAccelX = 0;
        lastAccelY = 0;
        lastAccelZ = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen clears the leaving flag set by back press.
        leavingEditor = false;
        // Re-registers on every resume because onPause and onBackPressed unregister it;
        // SENSOR_DELAY_UI gives readings at a rate fit for user interface work.
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        AdManager.getInstance(this).initAds(AdManager.actionMode);

        // Set to 3 only by shareToApp, so the share ad shows once after returning from the
        // chooser.
        if(pendingRequestCode == 3)
        {
            AdManager.getInstance(this).showActionAd("onShare");
            pendingRequestCode=0;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before the activity pauses stops shake events while it is not in front.
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears selection only on stickers with a lower index than selectedIndex; with 3 it clears 2,
     * 1 and 0, and anything above it is untouched.
     */
    public static void deselectStickersBefore(int selectedIndex) {
        for (int i = selectedIndex - 1; i >= 0; i--) {
            StickerView item = (StickerView) stickerViews.get(i);
            item.set_Selected(false);
            stickerViews.get(i).invalidate();
        }
    }

    /**
     * Static so tutorial code without an editor reference can hide the layout.
     */
    public static void hideTutorial(){
        tutorialLayout.setVisibility(View.GONE);
    }

    /**
     * Static orientation of the fitted photo: 1 when wider than tall, 0 otherwise.
     */
    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        Editor.orientation = orientation;
    }
    /**
     * Set true when back is pressed and false on resume.
     */
    boolean leavingEditor = false;

    /**
     * Closes an open sticker category first. With unsaved edits asks before leaving; otherwise
     * recycles the photo and exits Activity.
     */
    @Override
    public void onBackPressed() {
        // The sensor is unregistered before deciding what back does, so even when it only closes a
        // panel, shake detection stays off until the next onResume.
        leavingEditor = true;
        sensorManager.unregisterListener( sensorListener );

        // With a sticker list open from a category, back shows the category row again and hides
        // the list instead of leaving.
        if (categoryPanelOpen) {
            categoriesLayout.setVisibility(View.VISIBLE);
            resetEditorButtons();
            categoryPanelOpen = false;

        } else  if (!editingEnabled ) {
            // Unsaved edits lead to the discard dialog, which then decides whether to leave.
            new DiscardChangesDialog( this).show();
        } else{
            // Only on a real exit is the photo bitmap recycled and dropped.
            if (photoBitmap != null) {
                if (!photoBitmap.isRecycled()) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
            }
        // When the resource says YES, in any case, the exit ad is shown and super.onBackPressed is
        // not called here.
        if( getString(R.string.showEditorExit).equalsIgnoreCase("YES")){
            AdManager.getInstance(this).showExitAd();
        }
        else
        super.onBackPressed();
    }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls through; the orientation is already fixed in onCreate.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only calls through; sticker state lives in static fields rather than the bundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only calls through; nothing of the editor is written to the bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds one sticker from the tapped list position, using the name pattern category_n with n =
     * position + 1, so position 0 gives "<category>_1".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

        editingEnabled = false;
        // stickerCount is passed as the new sticker's number, which equals its list index because
        // the count and list size are kept in step.
        StickerView item = new StickerView(this, currentCategoryName +"_"+ (i + 1), stickerCount, activeEditor);
        stickersLayout.addView(item);
        stickerViews.add(item);
        // Counter must rise with each add so the next sticker's number matches its list index.
        stickerCount++;
        item.invalidate();
        resetEditorButtons();
        // Brought to front so the newest sticker draws above the others.
        item.bringToFront();
     }

    /**
     * Static so non-activity code can close the sticker list; the ListView is used when set,
     * otherwise the horizontal list.
     */
    public static void resetEditorButtons() {
        if (effectsListView!=null)
            effectsListView.setVisibility(View.GONE);
        else if (effectsHorizontalList!=null)
            effectsHorizontalList.setVisibility(View.GONE);
        decoButton.setSelected(false);
        fxButton.setSelected(false);
        txtButton.setSelected(false);
        fxButton.setImageResource(R.drawable.btn_fx);
        decoButton.setImageResource(R.drawable.btn_deco);
        txtButton.setImageResource(R.drawable.btn_txt);
    }

    /**
     * Checks the view type again rather than the static fields, and builds a new StickerAdapter
     * for the chosen category and count each time.
     */
    void showEffectList(int numberOfStickers) {
        if ( findViewById(R.id.listViewEffects) instanceof ListView){
            effectsListView.setAdapter( new StickerAdapter(this, numberOfStickers, currentCategoryName));
            effectsListView.setVisibility(View.VISIBLE);
        } else{
            effectsHorizontalList.setAdapter(new StickerAdapter(this, numberOfStickers, currentCategoryName));
            effectsHorizontalList.setVisibility(View.VISIBLE);
        }
    }


}
