/*
 * Coordinates app-start, exit and per-action interstitials, banners and native ads across
 * Facebook, AdMob and Unity through one process-wide instance. Most features are switched on by
 * string resources equal to "YES", and ad unit IDs also come from resources. initAds(mode) builds
 * the exit interstitial and an AdAction for each configured action. showExitAd and showActionAd
 * then try loaded networks in order: Facebook, then AdMob, then Unity. Static flags shared by
 * every listener stop ads from overlapping, and exitPending tells the Unity listener whether
 * closing an ad should also finish the activity.
 */
package com.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.GlamStickersforGirls.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class AdManager {

    /**
     * There is one instance per process, created lazily by getInstance.
     */
    private static AdManager instance =null;
    Activity activity;
    /**
     * Display callbacks set adShowing and close or finish callbacks clear it. actionShowing blocks
     * a second action ad until the current one closes.
     */
    public static boolean adShowing=false,actionShowing=false;
    /**
     * bothMode runs both the exit setup and the action setup in initAds.
     */
    public static int exitMode=1,actionMode=2,bothMode=3;
    UnityListener unityListener;
    InterstitialAd exitInterstitial;
    /**
     * This count is never reset. Failed loads 1 to 3 each trigger a reload, and the fourth stops
     * retrying, so at most four loads are attempted.
     */
    int exitFailCount=0;
    ArrayList<AdAction> actions=new ArrayList<AdAction>();
    public static boolean nativeAdsLoaded=false;
    public static boolean adsEnabled=false;
    /**
     * This is set before a Unity exit ad and cleared before a Unity action ad, so the finish
     * callback closes the activity only in the exit flow.
     */
    boolean exitPending=false;
    ArrayList<NativeAd> nativeAds;
    NativeAdsManager nativeAdLoader;
    AdLoadedCallback nativeCallback;

    AdAction appStartAction;
    /**
     * testDeviceHash is registered only in test mode, while adMobTestDevice is added to every
     * AdMob request built here.
     */
    String testDeviceHash="0";
    String adMobTestDevice="0";
    boolean testMode=false;


    public AdManager(Activity activity){
        this.activity=activity;
    }


    /**
     * Later calls keep the existing instance but rebind it to the given activity, so all listeners
     * act on the most recent activity.
     */
    public static synchronized AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        instance.activity=activity;
        return instance;
    }


    /**
     * adShowing is cleared only when the activity is really finishing, such as after the exit
     * interstitial has closed it.
     */
    public void onActivityDestroy() {
        if(activity.isFinishing())
            adShowing=false;

    }


    public void loadAppStartAd(){
        if(activity.getString(R.string.showAppStart).equalsIgnoreCase("YES")){
            // The Unity ID "0" skips Unity, and interval 1 makes every tryShow eligible. The
            // constructor starts loading the Facebook and AdMob interstitials at once.
            appStartAction = new AdAction("start", activity.getString(R.string.appStart_facebook), activity.getString(R.string.appStart_adMob), "0", 1);
        }
    }

    /**
     * Returns true only if an ad was actually shown. Facebook is tried before AdMob and Unity is
     * never used; an exception from the Facebook show returns false without falling back to AdMob.
     */
    public boolean showAppStartAd(){
        if(appStartAction!=null){
            if (appStartAction.facebookInterstitial != null && appStartAction.facebookInterstitial.isAdLoaded()) {
                try {
                    appStartAction.facebookInterstitial.show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }else if( appStartAction.admobInterstitial != null && appStartAction.admobInterstitial.isLoaded()){
                appStartAction.admobInterstitial.show();
                return true;
            }
        }
        return false;
    }

    public void initAds(int mode){

        if(mode==exitMode||mode==bothMode){


                // The exit interstitial is created once: it must be enabled, have an ID other than
                // "0", and not exist yet.
                if(activity.getString(R.string.showAppExit).equalsIgnoreCase("YES") &&
                        !activity.getString(R.string.appExit_facebook).equalsIgnoreCase("0") &&exitInterstitial==null){

                    exitInterstitial = new InterstitialAd(activity, activity.getString(R.string.appExit_facebook));
                    exitInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // The activity finishes as soon as the exit ad appears, so the app
                            // closes behind the ad. adShowing stays true until the ad is
                            // dismissed.
                            if(activity!=null&&!activity.isFinishing()) {
                                adShowing=true;
                                activity.finish();
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            adShowing=false;

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            exitFailCount++;
                            if(exitFailCount<4&&exitInterstitial!=null) {
                                exitInterstitial.loadAd();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    if(testMode) {
                        AdSettings.addTestDevice(testDeviceHash);
                    }
                    exitInterstitial.loadAd();
            }


        }

        // Unity is initialized with the app-level ID in every mode, unless an earlier call or an
        // AdAction has already initialized it.
        if(!UnityAds.isInitialized()){
            unityListener=new UnityListener();
            UnityAds.initialize(activity, activity.getString(R.string.unityAd),unityListener,testMode);
            UnityAds.setListener(unityListener);
            UnityAds.setDebugMode(testMode);
        }

        if(mode==actionMode||mode==bothMode) {

            // The action list is built once, and later calls skip this block.
            if(actions.size()==0){

                String[] actionNames=activity.getResources().getStringArray(R.array.actionNames);
                String[] actionFacebook=activity.getResources().getStringArray(R.array.actionFacebook);
                String[] actionAdMob=activity.getResources().getStringArray(R.array.actionAdMob);
                String[] actionUnityAd=activity.getResources().getStringArray(R.array.actionUnityAd);
                String[] actionFire=activity.getResources().getStringArray(R.array.actionFire);


                // All five arrays must have equal length, for example two entries each for two
                // actions. Otherwise no actions are created and showActionAd always returns false.
                if(!(actionNames.length==actionFacebook.length&&actionNames.length==actionAdMob.length&&
                        actionNames.length==actionUnityAd.length&&actionNames.length==actionFire.length)) {

                    return;
                }
                for(int i=0;i<actionNames.length;i++){
                    // Each actionFire entry must be an integer, or parseInt throws
                    // NumberFormatException.
                    actions.add(new AdAction(actionNames[i],actionFacebook[i],actionAdMob[i],actionUnityAd[i],Integer.parseInt(actionFire[i])));
                }
                
            }

        }

    }

    /**
     * Every path ends with the activity finishing. It finishes directly, or when a Facebook ad is
     * displayed, or when a Unity ad ends.
     */
    public void showExitAd() {


        if(activity.getString(R.string.showAppExit).equalsIgnoreCase("YES")&&!adShowing){

            if (exitInterstitial != null && exitInterstitial.isAdLoaded()) {
                try {
                    exitInterstitial.show();
                } catch (Exception e) {
                    if(activity!=null&&!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }else if(UnityAds.isReady()){
                // exitPending must be set before showing, so that onUnityAdsFinish closes the
                // activity.
                exitPending=true;
                UnityAds.show(activity);
            }else{
                if(activity!=null&&!activity.isFinishing()) {
                    activity.finish();
                }
            }


        }else{
            if(activity!=null&&!activity.isFinishing()) {
                activity.finish();
            }
        }



    }


    /**
     * Only the first action whose name matches, ignoring case, is tried. While actionShowing is
     * true, tryShow is not called, so that action's counter does not advance; an unknown name
     * returns false.
     */
    public boolean showActionAd(String actionName){

        boolean adAvail=false;

        for(int i=0;i<actions.size();i++){
            if(actions.get(i).actionName.equalsIgnoreCase(actionName)){

                if(!actionShowing) {
                    adAvail = actions.get(i).tryShow();
                    // This flag stays true until a dismiss or finish callback clears it.
                    actionShowing=adAvail;
                }
                break;
            }
        }

        return adAvail;
    }


    /**
     * Places a Facebook banner first. If it loads while an AdMob banner is shown, it replaces that
     * banner; on non-network errors, an AdMob banner is loaded as a fallback and swapped in.
     */
    public void showBanner( final ViewGroup container){

        if(testMode) {
            AdSettings.addTestDevice(testDeviceHash);
        }

        if(container!=null) {
            if (activity.getString(R.string.showBanner).equalsIgnoreCase("YES")) {

                // Any banner from an earlier call is removed, so the container holds only the new
                // Facebook view.
                container.removeAllViews();

                final com.google.android.gms.ads.AdView adMobBanner = new com.google.android.gms.ads.AdView(activity);
                adMobBanner.setAdUnitId(activity.getString(R.string.banner_adMob));
                adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);


                final AdView facebookBanner = new AdView(activity, activity.getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);

                facebookBanner.setAdListener(new AdListener() {


                    int failCount=0;

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        failCount=0;
                        // The container holds a lone AdMob view only after a fallback swap. A
                        // later Facebook load then takes the slot back and frees the AdMob banner.
                        if (container != null && container.getChildCount() == 1 && container.getChildAt(0) instanceof com.google.android.gms.ads.AdView && facebookBanner != null) {
                            container.removeAllViews();
                            container.addView(facebookBanner);

                            if (adMobBanner != null) {
                                adMobBanner.destroy();
                            }
                        }

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A network error is ignored: it triggers no fallback and is not counted.
                        if (adError != null && adError.getErrorCode() != AdError.NETWORK_ERROR_CODE) {

                            // The fallback starts only while the Facebook banner is still the
                            // container's single child, and each counted error replaces the AdMob
                            // listener and issues a new request.
                            if (container != null && container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView && adMobBanner != null) {
                                adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // This is checked again when AdMob finishes loading, so an
                                        // AdMob view is swapped in only if the Facebook view still
                                        // holds the slot.
                                        if (container != null && container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView && adMobBanner != null) {
                                            container.removeAllViews();
                                            container.addView(adMobBanner);
                                        }

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);

                                    }
                                });

                                AdRequest adRequest = new AdRequest.Builder().addTestDevice(adMobTestDevice).build();
                                adMobBanner.loadAd(adRequest);
                            }

                            // failCount belongs to this banner's listener and is reset by each
                            // Facebook load. Counted errors 1 to 3 leave auto-refresh on; the
                            // fourth destroys the Facebook banner, leaving any AdMob banner that
                            // has loaded.
                            failCount++;
                            if(failCount>3&&facebookBanner!=null) {
                                facebookBanner.disableAutoRefresh();
                                facebookBanner.destroy();
                            }
                        }
                    }
                });

                if(container!=null) {
                    container.addView(facebookBanner);
                }

                // Loading starts after the view is attached, and a later load replaces the AdMob
                // view only if that view is the single child.
                facebookBanner.loadAd();
            }
        }
    }


    public interface AdLoadedCallback {
        void onNativeAdsLoaded();
    }

    public void loadNativeAds(int maxAdCount,AdLoadedCallback callback) {

        // Each call discards earlier results: a new list, a cleared flag and a new loader.
        nativeCallback=callback;
        if(testMode) {
            AdSettings.addTestDevice(testDeviceHash);
        }
        nativeAds=new ArrayList<NativeAd>();
        nativeAdsLoaded=false;
        nativeAdLoader=new NativeAdsManager(activity, activity.getString(R.string.nativeAds_facebook), maxAdCount);
        nativeAdLoader.setListener(new NativeAdsManager.Listener() {
            // Errors are ignored, so the callback never fires when loading fails.
            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdsLoaded() {

                // The loader's count of unique ads sets how many are taken. The callback runs only
                // when at least one was added.
                for(int i=0;i<nativeAdLoader.getUniqueNativeAdCount();i++){
                    nativeAds.add(nativeAdLoader.nextNativeAd());
                }

                nativeAdsLoaded=nativeAds!=null&&nativeAds.size()>0;

                if(nativeAdsLoaded) {
                    nativeCallback.onNativeAdsLoaded();
                }
            }
        });
        nativeAdLoader.loadAds();
    }

    /**
     * This returns the live list, which is null before the first loadNativeAds and empty until
     * loading succeeds.
     */
    public ArrayList<NativeAd> getNativeAds(){
        return nativeAds;
    }


    /**
     * One listener class serves both exit and action Unity ads. Ending either ad clears both show
     * flags.
     */
    private class UnityListener implements IUnityAdsListener{


        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {
            adShowing=true;
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            adShowing=false;
            actionShowing=false;

            // The activity finishes only when exitPending is set, which showExitAd does and
            // tryShow undoes.
            if(activity!=null&&!activity.isFinishing()&&exitPending) {
                activity.finish();
            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    /**
     * Represents one named action's interstitials. Facebook and AdMob ads are preloaded in the
     * constructor and reloaded after each close, and a call counter limits how often any ad shows.
     */
    public  class AdAction{

        String actionName;
        /**
         * The fail counts cap retries at three reloads after the first failure and are reset when
         * an ad closes.
         */
        int showCounter=0,facebookFailCount=0,admobFailCount=0;
        int showInterval;
        InterstitialAd facebookInterstitial;
        com.google.android.gms.ads.InterstitialAd admobInterstitial;
        int admobActionInterval=0;
        boolean unityAvailable=false;

        public AdAction(String name,String facebookId,String admobId,final String unityId,int interval){

            actionName=name;
            showInterval=interval;

            if(testMode) {
                AdSettings.addTestDevice(testDeviceHash);
            }

            // A Unity ID of "0" means this action has no Unity fallback. Otherwise Unity is
            // reinitialized with this ID and the shared listener is replaced.
            if(!unityId.equals("0")) {
                unityListener=new UnityListener();
                UnityAds.initialize(AdManager.this.activity, unityId, unityListener,testMode);
                UnityAds.setListener(unityListener);
                unityAvailable=true;
                UnityAds.setDebugMode(testMode);
            }

            facebookInterstitial = new InterstitialAd(AdManager.this.activity, facebookId);

            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    facebookFailCount++;
                    if(facebookFailCount<4&&facebookInterstitial!=null) {
                        facebookInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    adShowing=true;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    adShowing=false;
                    actionShowing=false;
                    facebookFailCount=0;
                    if(facebookInterstitial!=null) {
                        facebookInterstitial.loadAd();
                    }
                }


            });
            facebookInterstitial.loadAd();

            // This must parse as an integer and should not be 0, since tryShow takes the counter
            // modulo this value before falling back to AdMob.
            admobActionInterval=Integer.parseInt(activity.getString(R.string.adMobAction));
            
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(AdManager.this.activity);

            admobInterstitial.setAdUnitId(admobId);

            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    admobFailCount++;
                    if(admobFailCount<4&&admobInterstitial!=null) {
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(adMobTestDevice).build();
                        admobInterstitial.loadAd(adRequest);
                    }
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adShowing=true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    admobFailCount=0;
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(adMobTestDevice).build();
                    if(admobInterstitial!=null) {
                        admobInterstitial.loadAd(adRequest);
                    }
                    adShowing=false;
                    actionShowing=false;
                }
            });
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(adMobTestDevice).build();
            admobInterstitial.loadAd(adRequest);

        }

        /**
         * Counts calls and tries an ad only on every showInterval-th call. For example, with
         * showInterval 3 and admobActionInterval 2, call 3 shows Facebook if loaded, else skips
         * AdMob because 3%2 is not 0 and falls to Unity; call 6 allows AdMob.
         */
        public boolean tryShow(){

            // An interval of 0 turns the action off and leaves the counter unchanged.
            if(showInterval!=0) {
                showCounter++;

                // The counter advances even when adShowing blocks the turn, so a blocked turn
                // waits for the next multiple.
                if(showCounter%showInterval==0&&!adShowing) {


                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        try {
                            facebookInterstitial.show();
                        } catch (Exception e) {
                            return false;
                        }
                    }  else if (admobInterstitial != null && admobInterstitial.isLoaded()&&showCounter%admobActionInterval==0) {
                                admobInterstitial.show();


                        }else  if (UnityAds.isReady()&&unityAvailable) {
                        // Clearing exitPending keeps the end of this Unity ad from finishing the
                        // activity.
                        exitPending=false;
                        UnityAds.show(activity);
                    } else {
                        return false;
                    }


                    return true;

                }else{
                    return false;
                }


            }else{
                return false;
            }


        }

    }
}
