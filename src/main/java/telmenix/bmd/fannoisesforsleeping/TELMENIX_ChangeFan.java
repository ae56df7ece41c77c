/*
 * Shows a screen where the user picks one of four fans, marks the chosen one with a tick and saves
 * its number through TELMENIX_PreferenceData. onCreate makes the window fullscreen and binds the
 * views. It then restores the saved tick, sizes every widget from the screen width, and starts
 * loading a banner and an interstitial ad. Each click plays a short sound from a SoundPool before
 * the selection is updated. Back shows the interstitial if it has loaded and closes the screen
 * once the ad is dismissed; the SoundPool is released in onDestroy.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TELMENIX_ChangeFan extends Activity implements View.OnClickListener {
    /**
     * Screen size in pixels, set in setDesign. Sizes are written as design pixels on a 1080-wide
     * layout and scaled as value * w / 1080 with integer division. For example, on a 720 px wide
     * screen the 70 px back button becomes 50400 / 1080 = 46 px.
     */
    int w, h;
    ImageView fan1, fan2, fan3, fan4;
    ImageView tick1, tick2, tick3, tick4;
    ImageView back;
    RelativeLayout fanbg;


    // Admob Integration
    AdView adView;
    /**
     * Holder in the layout that receives the AdView created in onCreate.
     */
    private FrameLayout adContainerView;
    InterstitialAd interstitialAd;

    /**
     * ID returned by sounds.load in initializeViews and replayed on every click.
     */
    int soundId;
    /**
     * Created in createSoundPool during initializeViews and released in onDestroy.
     */
    SoundPool sounds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.telmenix_change_fan);
        // Must run before setDesign, because setDesign sets layout params on views that are only
        // looked up here; swapping the two would throw a NullPointerException.
        initializeViews();
        setDesign();

        // Admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_changefan_id));
        // The view is attached first; its adaptive size is assigned inside loadBanner before the
        // request is made.
        adContainerView.addView(adView);
        loadBanner();


        loadInterstitial();
    }

    // ----------------------------------------------------------------------------
    // ----------------------------- Design Implementation ------------------------
    // ----------------------------------------------------------------------------
    private void setDesign() {
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(70 * w / 1080, 70 * w / 1080);
        backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.setMargins(50 * w / 1080, 0, 0, 0);
        back.setLayoutParams(backParams);


        // The width works out to exactly w. The height also scales with width, which keeps the
        // aspect ratio, while the top margin scales with height against a 1920 px design height.
        LinearLayout.LayoutParams paramfanbg = new LinearLayout.LayoutParams(1080 * w / 1080, 1115 * w / 1080);
        paramfanbg.setMargins(0, 80 * h / 1920, 0, 0);
        fanbg.setLayoutParams(paramfanbg);

        // One LayoutParams object is shared by all four fans, so all four get the same size and
        // centering.
        RelativeLayout.LayoutParams fans = new RelativeLayout.LayoutParams(476 * w / 1080, 479 * w / 1080);
        fans.addRule(RelativeLayout.CENTER_IN_PARENT);
        fan1.setLayoutParams(fans);
        fan2.setLayoutParams(fans);
        fan3.setLayoutParams(fans);
        fan4.setLayoutParams(fans);

        // Ticks are pinned to the right edge of their parent, with a right margin scaled from 30
        // design pixels.
        RelativeLayout.LayoutParams ticks = new RelativeLayout.LayoutParams(100 * w / 1080, 100 * w / 1080);
        ticks.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));
        ticks.setMargins(0, 0, 30 * w / 1080, 0);
        tick1.setLayoutParams(ticks);
        tick2.setLayoutParams(ticks);
        tick3.setLayoutParams(ticks);
        tick4.setLayoutParams(ticks);

    }

    // ----------------------------------------------------------------------------
    // ----------------------------- Initialize Widgets ---------------------------
    // ----------------------------------------------------------------------------
    private void initializeViews() {
        fan1 = findViewById(R.id.fan1);
        fan2 = findViewById(R.id.fan2);
        fan3 = findViewById(R.id.fan3);
        fan4 = findViewById(R.id.fan4);

        tick1 = findViewById(R.id.tick_1);
        tick2 = findViewById(R.id.tick_2);
        tick3 = findViewById(R.id.tick_3);
        tick4 = findViewById(R.id.tick_4);

        back = findViewById(R.id.back);
        fanbg = findViewById(R.id.fanbg);


        setListeners();
        // Restores the saved selection without writing it back. Because of setTick's default
        // branch, any stored value other than 1 to 3 shows the fourth tick.
        int tickNumber = TELMENIX_PreferenceData.getFan(this);
        setTick(tickNumber);

        createSoundPool();
        soundId = sounds.load(this, R.raw.newclick, 1);
    }

    // ----------------------------------------------------------------------------
    // ------------------------------ Set Listeners -------------------------------
    // ----------------------------------------------------------------------------
    private void setListeners() {
        fan1.setOnClickListener(this);
        fan2.setOnClickListener(this);
        fan3.setOnClickListener(this);
        fan4.setOnClickListener(this);

        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {


        // Plays for every registered click, including back, before dispatching. The arguments are
        // full left and right volume, priority 0, no loop and normal rate 1.
        sounds.play(soundId, 1, 1, 0, 0, 1);


        // Only the four fans and back are registered in setListeners, so these cases cover every
        // click this listener receives.
        switch (view.getId()) {
            case R.id.fan1:
                setFan(1);
                break;

            case R.id.fan2:
                setFan(2);
                break;

            case R.id.fan3:
                setFan(3);
                break;

            case R.id.fan4:
                setFan(4);
                break;


            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows only the tick for the chosen fan, then persists that number. Any value other than 1 to
     * 3 falls into default, which stores 4.
     */
    private void setFan(int number) {
        switch (number) {

            case 1:
                tick1.setVisibility(View.VISIBLE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.GONE);

                TELMENIX_PreferenceData.setFan(TELMENIX_ChangeFan.this, 1);
                break;

            case 2:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.VISIBLE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.GONE);

                TELMENIX_PreferenceData.setFan(TELMENIX_ChangeFan.this, 2);
                break;

            case 3:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.VISIBLE);
                tick4.setVisibility(View.GONE);

                TELMENIX_PreferenceData.setFan(TELMENIX_ChangeFan.this, 3);
                break;

            default:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.VISIBLE);

                TELMENIX_PreferenceData.setFan(TELMENIX_ChangeFan.this, 4);
                break;
        }
    }


    /**
     * Does the same visibility update as setFan but saves nothing, which is why the startup
     * restore in initializeViews uses this method.
     */
    private void setTick(int number) {
        switch (number) {

            case 1:
                tick1.setVisibility(View.VISIBLE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.GONE);
                break;

            case 2:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.VISIBLE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.GONE);
                break;

            case 3:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.VISIBLE);
                tick4.setVisibility(View.GONE);
                break;

            default:
                tick1.setVisibility(View.GONE);
                tick2.setVisibility(View.GONE);
                tick3.setVisibility(View.GONE);
                tick4.setVisibility(View.VISIBLE);
                break;
        }
    }


    // ----------------------------------------------------------------------------
    // ------------------------ Sound Implementation ------------------------------
    // ----------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public void createSoundPool() {
        // SoundPool.Builder and AudioAttributes exist only from Lollipop on; older devices use the
        // deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @SuppressLint("NewApi")
    public void createNewSoundPool() {
        // The attributes mark the clip as a game sound effect, not music or speech.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

        sounds = new SoundPool.Builder().setAudioAttributes(attributes).build();
    }

    @SuppressWarnings("deprecation")
    public void createOldSoundPool() {
        // Allows at most 5 simultaneous streams on the music stream. The last argument is the
        // sample-rate converter quality, 0 here.
        sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }


    // ----------------- Admob -----------------
    private void loadBanner() {
        // Uses an adaptive banner sized to the current orientation and screen width.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // The request comes from ConsentSDK, so it carries whatever consent setting that library
        // applies.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent units, which the adaptive size method expects.
        // For example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // interstitialAd is always created in onCreate, so it is non-null here. If the ad has not
        // finished loading, back proceeds normally with no ad.
        if (interstitialAd.isLoaded()) {
            // The listener is attached at press time, and finish runs only after the user closes
            // the ad, so the screen stays open behind it.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native audio resources held by the pool; the pool cannot be used after this
        // call.
        sounds.release();
    }

    private void loadInterstitial() {
        // A single interstitial is requested for each screen instance, and onBackPressed shows it
        // at most once.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_changefan_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
}
