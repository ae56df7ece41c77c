/*
 * Runs a full-screen fan screen. Three speed buttons spin the blade image with a matching
 * animation and play a start sound, then a looping fan sound from a SoundPool. An off button, a
 * countdown timer and the fan chooser stop it again. Four MediaPlayers play longer music tracks
 * from separate buttons; they are paused on back and released on destroy. The field streamId is
 * the shared handle to the current fan loop: each start, stop and timer end reads or replaces it,
 * and isStarted records whether a loop is meant to be running.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the timer, fan chooser and four speed buttons, and as the
 * animation listener for the three blade animations.
 */
public class TELMENIX_FanActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    ImageView imgTimer, imgChangeFan, imgFanBg, imgBlades, imgOff, imgLo, imgMed, imgHi,back,soothe,deep,healing,ultra;
    TextView tvTimer;
    /**
     * True while a speed is selected; the off button and the fan chooser stop the loop only when
     * it is set.
     */
    Boolean isStarted = false;
    public CountDownTimer countDownTimer;
    /**
     * Updated on every timer tick with the milliseconds left.
     */
    public long remainingMiliSeconds = 0;
    /**
     * Seconds left on the timer; holds 300 until the first tick replaces it.
     */
    public int timeCount = 5 * 60;
    /**
     * Loaded from resources in init, one per speed, and applied to the blade image.
     */
    Animation animMed, animLo, animHigh;
    int valueSeekbar = 1;
    /**
     * Dialog and its layout from the latest showTimerDialog call; the OK and Cancel handlers close
     * it through _dialog.
     */
    public View dialoglayout;
    public AlertDialog _dialog;
    SoundPool sounds;
    /**
     * Maps fixed keys to the sound ids returned by SoundPool.load: 1 to 3 are the low, medium and
     * high loops, 4 to 6 their start sounds, 7 the trail-off and 8 the click.
     */
    HashMap<Integer, Integer> mSoundMap;
    Context context;
    /**
     * streamId is the stream of the current fan loop as returned by SoundPool.play, and holds 0
     * until the first speed is chosen.
     */
    int streamId, soundId;
    RelativeLayout bottomlay,box;
    /**
     * One player per music track, created in initMediaPlayer from raw resources.
     */
    MediaPlayer mPlayersoothe,mPlayerultra,mPlayerhealing,mPlayerdeep;
    int screenWidth,screenHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.telmenix_activity_fan);
        context = this;
        // init must come first: it finds the views that setDesign resizes and builds the sound
        // pool that every click handler uses.
        init();
        // initMediaPlayer uses the context field set just above.
        initMediaPlayer();
        setDesign();
    }

    /**
     * Sizes each view in pixels as a share of the screen, treating the design as 1080 wide and
     * 1920 tall. Each value is multiplied before it is divided, so integer division truncates only
     * once. On a 720 by 1280 screen the back button is 70*720/1080 = 46 pixels square and the
     * bottom bar is 197*1280/1920 = 131 pixels tall.
     */
    private void setDesign() {

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams layoutParamsback = new RelativeLayout.LayoutParams(70 * screenWidth / 1080, 70 * screenWidth / 1080);
        layoutParamsback.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParamsback);

        // The box takes the full width, since 1080*w/1080 = w, and its height also scales with
        // width, so it keeps a 1080:1115 shape on any screen.
        RelativeLayout.LayoutParams layoutParamsbox = new RelativeLayout.LayoutParams(1080 * screenWidth / 1080, 1115 * screenWidth / 1080);
        layoutParamsbox.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsbox.addRule(RelativeLayout.BELOW,R.id.laytop);
        layoutParamsbox.setMargins(0,60*screenHeight/1920,0,0);
        box.setLayoutParams(layoutParamsbox);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(75 * screenWidth / 1080, 75 * screenWidth / 1080);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.setMargins(100 * screenWidth / 1080, 0, 0, 0);
        imgTimer.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(75 * screenWidth / 1080, 75 * screenWidth / 1080);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.setMargins(0, 0, 100 * screenWidth / 1080, 0);
        imgChangeFan.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(650 * screenWidth / 1080, 650 * screenWidth / 1080);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imgFanBg.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(375 * screenWidth / 1080, 375 * screenWidth / 1080);
        layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The blade image is pushed down 130 design pixels, scaled by screen height, below the top
        // of its parent.
        layoutParams4.setMargins(0,130*screenHeight/1920,0,0);
        imgBlades.setLayoutParams(layoutParams4);

        // All four speed buttons take the same 160 by 230 scaled size from one params object.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(160 * screenWidth / 1080, 230 * screenWidth / 1080);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgOff.setLayoutParams(layoutParams5);
        imgLo.setLayoutParams(layoutParams5);
        imgMed.setLayoutParams(layoutParams5);
        imgHi.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(1080 * screenWidth / 1080, 197 * screenHeight / 1920);
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomlay.setLayoutParams(layoutParams6);

        // The music buttons in the bottom strip differ only in width; their heights scale with
        // screen height and each has the same left margin.
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(210 * screenWidth / 1080, 105 * screenHeight / 1920);
        layoutParams7.setMargins(40*screenWidth/1080,0,0,0);
        soothe.setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(283 * screenWidth / 1080, 105 * screenHeight / 1920);
        layoutParams8.setMargins(40*screenWidth/1080,0,0,0);
        deep.setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(313 * screenWidth / 1080, 105 * screenHeight / 1920);
        layoutParams9.setMargins(40*screenWidth/1080,0,0,0);
        healing.setLayoutParams(layoutParams9);

        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(287 * screenWidth / 1080, 105 * screenHeight / 1920);
        layoutParams10.setMargins(40*screenWidth/1080,0,0,0);
        ultra.setLayoutParams(layoutParams10);

    }

    private void initMediaPlayer() {
        //Mediaplayer for playing sounds
        mPlayersoothe   =   MediaPlayer.create(context, R.raw.sleep_music_soothe);
        // MediaPlayer.create returns a prepared player, so the music buttons can call start on it
        // directly.
        mPlayerdeep     =   MediaPlayer.create(context, R.raw.sleep_music_deep_sleep);
        mPlayerhealing  =   MediaPlayer.create(context, R.raw.sleep_music_healing_calm);
        mPlayerultra    =   MediaPlayer.create(context, R.raw.sleep_music_ultra_relax);
    }

    private void init() {
        imgTimer = findViewById(R.id.img_timer);
        imgChangeFan = findViewById(R.id.img_change_fan);
        imgFanBg = findViewById(R.id.bg_fan);
        imgBlades = findViewById(R.id.blades_fan);
        imgOff = findViewById(R.id.img_off);
        imgLo = findViewById(R.id.img_lo);
        imgMed = findViewById(R.id.img_med);
        imgHi = findViewById(R.id.img_hi);
        tvTimer = findViewById(R.id.tv_timer);
        soothe  =   findViewById(R.id.soothe);
        deep    =   findViewById(R.id.deep);
        healing  =   findViewById(R.id.healing);
        ultra    =   findViewById(R.id.ultra);
        back    =   findViewById(R.id.back);
        box     =   findViewById(R.id.box);
        bottomlay = findViewById(R.id.bottomlay);

        animLo = AnimationUtils.loadAnimation(this, R.anim.low);
        animMed = AnimationUtils.loadAnimation(this, R.anim.med);
        animHigh = AnimationUtils.loadAnimation(this, R.anim.hi);

        // setListeners must follow the three loadAnimation calls, because it attaches this
        // activity to those animations.
        setListeners();
        // createSoundPool must precede initializeIds, which loads every sound into the pool.
        createSoundPool();
        initializeIds();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each music button starts its own track only when none of the other three is playing.
        // Otherwise the tap pauses those three and does not start this one, so a second tap is
        // needed to start it. Tapping while this same track plays calls start on it again.
        soothe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPlayerdeep.isPlaying() && !mPlayerhealing.isPlaying() && !mPlayerultra.isPlaying()){
                    mPlayersoothe.start();
                }else{
                    mPlayerdeep.pause();
                    mPlayerhealing.pause();
                    mPlayerultra.pause();
                }
            }
        });

        // Same rule as the soothe button, with the deep track as the one to start.
        deep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPlayersoothe.isPlaying() && !mPlayerhealing.isPlaying() && !mPlayerultra.isPlaying()){
                    mPlayerdeep.start();
                }else{
                    mPlayersoothe.pause();
                    mPlayerhealing.pause();
                    mPlayerultra.pause();
                }
            }
        });

        // Same rule as the soothe button, with the healing track as the one to start.
        healing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPlayerdeep.isPlaying() && !mPlayersoothe.isPlaying() && !mPlayerultra.isPlaying()){
                    mPlayerhealing.start();
                }else{
                    mPlayerdeep.pause();
                    mPlayersoothe.pause();
                    mPlayerultra.pause();
                }
            }
        });

        // Same rule as the soothe button, with the ultra track as the one to start.
        ultra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPlayerdeep.isPlaying() && !mPlayersoothe.isPlaying() && !mPlayerhealing.isPlaying())
                    mPlayerultra.start();
                else {
                    mPlayerdeep.pause();
                    mPlayersoothe.pause();
                    mPlayerhealing.pause();
                }
            }
        });

    }

    private void setListeners() {
        // The timer, fan chooser and speed buttons all route to onClick below, which tells them
        // apart by view id.
        imgTimer.setOnClickListener(this);
        imgChangeFan.setOnClickListener(this);
        imgOff.setOnClickListener(this);
        imgLo.setOnClickListener(this);
        imgMed.setOnClickListener(this);
        imgHi.setOnClickListener(this);

        // The activity is registered on each animation, though its animation callbacks below do
        // nothing.
        animLo.setAnimationListener(this);
        animMed.setAnimationListener(this);
        animHigh.setAnimationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, including the return from the fan chooser started in onClick, so
        // the images follow the fan id stored at that point.
        setFanBg(TELMENIX_PreferenceData.getFan(this));
    }

    /**
     * Ids 1 to 3 pick their own background and blades; any other value, including 0 or a negative
     * number, falls back to set 4.
     */
    private void setFanBg(int fanId) {
        switch (fanId) {
            case 1:
                imgFanBg.setImageResource(R.drawable.bg_fan_1);
                imgBlades.setImageResource(R.drawable.blades_1);
                break;

            case 2:
                imgFanBg.setImageResource(R.drawable.bg_fan_2);
                imgBlades.setImageResource(R.drawable.blades_2);
                break;

            case 3:
                imgFanBg.setImageResource(R.drawable.bg_fan_3);
                imgBlades.setImageResource(R.drawable.blades_3);
                break;

            default:
                imgFanBg.setImageResource(R.drawable.bg_fan_4);
                imgBlades.setImageResource(R.drawable.blades_4);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_timer:
                // Key 8 in mSoundMap is the newclick sound. Every button on this screen plays it
                // first as click feedback. Its stream id is not kept, so streamId stays on the fan
                // loop.
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                showTimerDialog();
                break;

            case R.id.img_change_fan:
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                // Leaving for the fan chooser turns the fan off and resets the buttons to off,
                // without the trail-off sound.
                if (isStarted) {
                    // streamId holds the running fan loop, so this stop silences the fan.
                    sounds.stop(streamId);
                    imgBlades.clearAnimation();
                    setButtons(0);
                    isStarted = false;
                }
                startActivity(new Intent(this, TELMENIX_ChangeFan.class));
                break;

            case R.id.img_off:
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                if (isStarted) {
                    // streamId holds the running fan loop, not the click just played above.
                    sounds.stop(streamId);
                    // The trail-off sound (key 7) follows the stopped loop; its stream id is not
                    // kept.
                    sounds.play(mSoundMap.get(7), 1, 1, 0, 0,
                            1);
                    imgBlades.clearAnimation();
                    setButtons(0);
                    isStarted = false;
                    // If no timer was ever started, countDownTimer is still null. The exception
                    // from cancel is caught and printed, after the text has already been reset.
                    try {
                        tvTimer.setText("00:00:00");
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.img_lo:
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                // Each speed button works the same way with its own animation, button state and
                // sound keys: start sound 4 and loop 1 here, 5 and 2 for medium, 6 and 3 for high.
                isStarted = true;
                imgBlades.startAnimation(animLo);
                setButtons(1);
                // The loop of an earlier speed is stopped, so only one fan loop plays.
                sounds.stop(streamId);
                // The start sound plays once (loop 0), and the next line overwrites its stream id
                // at once, so only the loop's id stays in streamId.
                streamId = sounds.play(mSoundMap.get(4), 1, 1, 0, 0,
                        1);
                // Loop -1 repeats the fan sound until that stream is stopped.
                streamId = sounds.play(mSoundMap.get(1), 1, 1, 0, -1,
                        1);
                break;

            case R.id.img_med:
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                isStarted = true;
                imgBlades.startAnimation(animMed);
                setButtons(2);
                sounds.stop(streamId);
                streamId = sounds.play(mSoundMap.get(5), 1, 1, 0, 0,
                        1);
                streamId = sounds.play(mSoundMap.get(2), 1, 1, 0, -1,
                        1);
                break;

            case R.id.img_hi:
                sounds.play(mSoundMap.get(8), 1, 1, 0, 0,
                        1);
                isStarted = true;
                imgBlades.startAnimation(animHigh);
                setButtons(3);
                sounds.stop(streamId);
                streamId = sounds.play(mSoundMap.get(6), 1, 1, 0, 0,
                        1);
                streamId = sounds.play(mSoundMap.get(3), 1, 1, 0, -1,
                        1);
                break;

        }
    }

    /**
     * Shows exactly one button in its pressed image. Values 1, 2 and 3 select low, medium and
     * high; any other value, such as the 0 used for off, selects the off button.
     */
    public void setButtons(int value) {
        switch (value) {
            default:
                imgOff.setImageResource(R.drawable.off_press);
                imgLo.setImageResource(R.drawable.low);
                imgMed.setImageResource(R.drawable.med);
                imgHi.setImageResource(R.drawable.high);
                break;

            case 1:
                imgOff.setImageResource(R.drawable.off);
                imgLo.setImageResource(R.drawable.low_press);
                imgMed.setImageResource(R.drawable.med);
                imgHi.setImageResource(R.drawable.high);
                break;

            case 2:
                imgOff.setImageResource(R.drawable.off);
                imgLo.setImageResource(R.drawable.low);
                imgMed.setImageResource(R.drawable.med_press);
                imgHi.setImageResource(R.drawable.high);
                break;

            case 3:
                imgOff.setImageResource(R.drawable.off);
                imgLo.setImageResource(R.drawable.low);
                imgMed.setImageResource(R.drawable.med);
                imgHi.setImageResource(R.drawable.high_press);
                break;
        }
    }


    @SuppressWarnings("deprecation")
    public void createSoundPool() {
        // SoundPool.Builder and AudioAttributes exist from Lollipop (API 21) on; older devices use
        // the deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createNewSoundPool() {
        // The attributes describe the pool's output to the system as game sound effects.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    @SuppressWarnings("deprecation")
    public void createOldSoundPool() {
        // Allows up to five streams at once on the music stream, with a quality argument of 0.
        sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Each load runs in the background and returns an id right away; a play issued before that
     * sound has finished loading is silent. All sounds share priority 1.
     */
    private void initializeIds() {
        mSoundMap = new HashMap<Integer, Integer>();
        if (sounds != null) {
            mSoundMap.put(1, sounds.load(this, R.raw.fan_low, 1));
            mSoundMap.put(2, sounds.load(this, R.raw.fan_medium, 1));
            mSoundMap.put(3, sounds.load(this, R.raw.fan_high, 1));

            mSoundMap.put(4, sounds.load(this, R.raw.fan_start_low, 1));
            mSoundMap.put(5, sounds.load(this, R.raw.fan_start_med, 1));
            mSoundMap.put(6, sounds.load(this, R.raw.fan_start_high, 1));
            mSoundMap.put(7, sounds.load(this, R.raw.trailoff, 1));
            mSoundMap.put(8, sounds.load(this, R.raw.newclick, 1));
        }
    }

    /**
     * Builds a fresh dialog and layout on each call and keeps both in fields. OK reads hours,
     * minutes and seconds, starts the countdown and turns the fan on at medium speed.
     */
    public void showTimerDialog() {
        final AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        dialoglayout = getLayoutInflater().inflate(R.layout.telmenix_dialog_timer, null);
        mDialogBuilder.setView(dialoglayout);
        _dialog = mDialogBuilder.create();
        // Replaces the dialog window's default background with a transparent one, so only the
        // inflated layout is drawn.
        _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etHours, etMinutes, etSeconds;
        RelativeLayout timerbg;
        ImageView icon;
        ImageView btnOk, btnCancel;

        etHours = dialoglayout.findViewById(R.id.et_hours);
        etMinutes = dialoglayout.findViewById(R.id.et_minutes);
        etSeconds = dialoglayout.findViewById(R.id.et_seconds);
        timerbg     =   dialoglayout.findViewById(R.id.timerbg);
        icon        =   dialoglayout.findViewById(R.id.icon);
        btnOk = dialoglayout.findViewById(R.id.btn_ok);
        btnCancel = dialoglayout.findViewById(R.id.btn_cancel);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int stageWidth = displayMetrics.widthPixels;
        int stageHeight = displayMetrics.heightPixels;

        // Uses the same 1080 by 1920 design scale as setDesign: the background is 1020/1080 of the
        // screen width, and its height also follows width.
        LinearLayout.LayoutParams timerbgParams = new LinearLayout.LayoutParams(1020 * stageWidth / 1080, 1115 * stageWidth / 1080);
        timerbgParams.gravity = Gravity.CENTER_HORIZONTAL;
        timerbgParams.setMargins(0,30*stageHeight/1920,0,0);
        timerbg.setLayoutParams(timerbgParams);

        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(357*stageWidth/1080,357*stageWidth/1080);
        iconParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconParam.setMargins(0,100*stageHeight/1920,0,0);
        icon.setLayoutParams(iconParam);

        // OK and Cancel share one params object and so one size.
        LinearLayout.LayoutParams layoutParamsOk = new LinearLayout.LayoutParams(330 * stageWidth / 1080, 125 * stageWidth / 1080);
        btnOk.setLayoutParams(layoutParamsOk);
        btnCancel.setLayoutParams(layoutParamsOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int milliseconds = 0;

                int hours, minutes, seconds;
                try {
                    // Each field is converted to milliseconds before they are summed. For example,
                    // 1 hour, 30 minutes and 5 seconds give 3,600,000 + 1,800,000 + 5,000 =
                    // 5,405,000. Integer.parseInt rejects empty or non-digit text with
                    // NumberFormatException.
                    hours = 1000 * 60 * 60 * Integer.parseInt(etHours.getText().toString());
                    minutes = 1000 * 60 * Integer.parseInt(etMinutes.getText().toString());
                    seconds = 1000 * Integer.parseInt(etSeconds.getText().toString());
                } catch (NumberFormatException e) {
                    // An empty or too long field keeps the dialog open so it can be corrected.
                    Toast.makeText(context, "Enter a number in each field", Toast.LENGTH_SHORT).show();
                    return;
                }

                milliseconds += hours;
                milliseconds += minutes;
                milliseconds += seconds;

                // OK always runs the fan at medium speed, whatever speed was on, using the same
                // animation, button state and sounds as the medium button.
                Toast.makeText(context, "Fan will stop when timer ends", Toast.LENGTH_LONG).show();
                startTimer(milliseconds);
                isStarted = true;
                imgBlades.startAnimation(animMed);
                setButtons(2);

                // The running fan loop, if any, is stopped before the medium start sound and loop
                // begin.
                sounds.stop(streamId);
                streamId = sounds.play(mSoundMap.get(5), 1, 1, 0, 0,
                        1);
                streamId = sounds.play(mSoundMap.get(2), 1, 1, 0, -1,
                        1);
                // The dialog closes only after a valid entry; Cancel closes it with no change.
                _dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.dismiss();
            }
        });
        _dialog.show();


    }


    public void startTimer(int milliseconds) {
        // A timer still counting is cancelled, so only the newest one stops the fan.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms. CountDownTimer calls back on the thread that created it, here the
        // main thread, so the callbacks can update views.
        countDownTimer = new CountDownTimer(milliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingMiliSeconds = millisUntilFinished;
                timeCount = (int) (millisUntilFinished / 1000);
                // Splits the time left into whole hours, minutes under 60 and seconds under 60.
                // For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                // seconds, shown as 01:02:05.
                tvTimer.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // Resets the fan and the display as the off button does, including the trail-off
            // sound.
            public void onFinish() {
                // streamId holds the fan loop whatever was pressed since, so the loop is stopped.
                sounds.stop(streamId);
                sounds.play(mSoundMap.get(7), 1, 1, 0, 0,
                        1);
                imgBlades.clearAnimation();
                setButtons(0);
                isStarted = false;
                tvTimer.setText("00:00:00");
                countDownTimer.cancel();
            }
        }.start();
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The music tracks are paused before the default back handling runs; the fan loop in the sound
     * pool keeps going until the pool is released in onDestroy.
     */
    @Override
    public void onBackPressed() {
        mPlayerdeep.pause();
        mPlayerhealing.pause();
        mPlayersoothe.pause();
        mPlayerultra.pause();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The four tracks and the sound pool hold native audio resources, so each screen frees
        // its own.
        mPlayersoothe.release();
        mPlayerdeep.release();
        mPlayerhealing.release();
        mPlayerultra.release();
        // Releasing the pool also ends any fan loop still playing.
        sounds.release();
    }

    /**
     * These three callbacks are required by Animation.AnimationListener; no speed logic depends on
     * an animation starting, ending or repeating.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
