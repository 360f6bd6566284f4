/*
 * Runs one full-screen game screen: it reads a level number (default 1) and a Challenge from the
 * launching Intent and hands both to the GameBoard view, which does the actual play. A banner ad
 * is requested once at creation, while an interstitial is requested on every onStart when the
 * device is online and again each time one is closed, so one is usually ready when startTimer
 * fires its short delay and shows it. A settings popup saves the sound and vibration choices
 * through AppSettings and pushes them to the board at once. Public setters and the StringCallback
 * result fill the moves, pipe, highscore and level-title labels.
 */
package com.belnobex.matching.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belnobex.matching.R;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.util.AppSettings;

@SuppressWarnings("deprecation")
public class GameActivity extends Activity implements StringCallback {

    /**
     * Holds the timer most recently created by startTimer; each call replaces it with a new one.
     */
    private CountDownTimer levelTimer;
    private GameBoard board;
    private InterstitialAd interstitialAd;
    private AdView adView;
    public Button nextLevelButton;
    public Button previousLevelButton;
    private PopupWindow settingsPopup;
    private Button settingsButton;
    private TextView pipeView;
    private TextView movesView;
    private TextView highscoreView;
    /**
     * Short sound played when leaving the screen. It is created in onCreate, its volume is set
     * from the sound setting in onStart, and it is released in onDestroy, so it must not be
     * touched after destruction.
     */
    private MediaPlayer backSound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; the fullscreen
        // flag hides the status bar as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.game_layout);

        nextLevelButton = (Button) findViewById(R.id.game_next_level);
        previousLevelButton = (Button) findViewById(R.id.game_previous_level);
        settingsButton = (Button) findViewById(R.id.game_settings);
        adView = (AdView) findViewById(R.id.adViewGame);

        pipeView = (TextView) findViewById(R.id.pipe);
        movesView = (TextView) findViewById(R.id.moves);
        highscoreView = (TextView) findViewById(R.id.game_highscore);

        // The banner is requested here even when offline; onStart then hides it if there is no
        // connection.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backSound = MediaPlayer.create(this, R.raw.back);

        Intent i = getIntent();
        // Falls back to level 1 when the caller supplies no number.
        int levelNumber = i.getIntExtra("LEVEL_NUMBER_EXTRA", 1);
        // getSerializableExtra returns null when the extra is absent, and that null is passed to
        // loadLevel unchanged.
        Challenge chall = (Challenge) i.getSerializableExtra("CHALLENGE_EXTRA");

        board = (GameBoard) findViewById(R.id.board);

        board.loadLevel(chall, levelNumber);
        board.setColor(Color.GREEN);

        // The interstitial is only configured here; its first load happens in onStart, and only
        // when a connection is present.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit));


        // Of these callbacks only onAdClosed does any work: it requests a fresh ad straight away,
        // because a shown interstitial cannot be shown again. The other callbacks just defer to
        // the base class.
        interstitialAd.setAdListener(new AdListener() {
            /**
             * Called when an ad is dismissed and the user is about to return to the application.
             */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAd();
            }

            /**
             * Called when an ad request failed. The error code is
             * provided. See AdRequest for a list of possible error codes.
             */
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            /**
             * Called when an ad leaves the application (e.g., to go to the browser).
             */
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            /**
             * Called when an ad is loaded
             */
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            /**
             * Called when an ad is opened
             */
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so the banner's visibility follows the connection state each
        // time the screen comes back into view.
        boolean connected = AppSettings.isConnected(this);

        if (!connected) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        } else {
            if (adView != null)
                adView.setVisibility(View.VISIBLE);

            // Requests a new interstitial on every start while online, so an ad can be ready
            // before the next level change.
            loadAd();
        }
        // Only backSound is adjusted here. The popup's sound toggle updates the board, so this
        // volume catches up with a changed setting at the next onStart.
        if (AppSettings.isSoundEnabled(this)) {
            backSound.setVolume(1, 1);
        } else {
            backSound.setVolume(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; any later start() on it would fail.
        backSound.release();
    }

    public void previousLevelPressed(View v) {
        board.previousLevel();
    }

    public void resetPressed(View v) {
        board.resetLevel();
    }

    /**
     * Create settings popup
     * @param ctx context
     * @return popup
     */
    public PopupWindow createSettingsPopup(final Context ctx) {
        // Each call builds a new popup and stores it in settingsPopup. The click listeners below
        // dismiss through that field, so they always close the most recently created popup.
        settingsPopup = new PopupWindow(ctx);

        // Inflated with a null parent, so layout parameters on the dialog's root element are
        // ignored and the popup's own WRAP_CONTENT size applies instead.
        View settingsPopupView = getLayoutInflater().inflate(R.layout.settings_dialog, null);
        TextView rateApp = (TextView) settingsPopupView.findViewById(R.id.stt_rateApp);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();

                // Sends an analytics event through MyApplication before opening the store listing.
                MyApplication.getInstance().sendEvent("Click", "Rate us", "Game screen");
                // First tries the store app's market: scheme. If no installed app handles it,
                // startActivity throws ActivityNotFoundException, which is caught, and the same
                // app id is opened as a web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.appId))));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.appId))));
                }
            }
        });

        TextView shareButton = (TextView) settingsPopupView.findViewById(R.id.stt_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();

                MyApplication.getInstance().sendEvent("Click", "Share", "Game screen");

                // Builds a plain-text ACTION_SEND intent with the share message. It is started
                // directly, without a chooser, so the system decides how to pick the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAppMsg));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        TextView soundButton = (TextView) settingsPopupView.findViewById(R.id.stt_sound);
        // The icon shows the setting as it is when the popup is built. Every toggle dismisses the
        // popup, so the next opening reads the new value again.
        boolean sound = AppSettings.isSoundEnabled(ctx);

        if (sound) {
            soundButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_volume_on, 0, 0, 0);
        } else {
            soundButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_volume_off, 0, 0, 0);
        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();

                // Reads the stored value at click time rather than the captured flag, so each
                // click flips whatever is currently saved. It then updates both the stored setting
                // and the live board.
                if (AppSettings.isSoundEnabled(ctx)) {
                    MyApplication.getInstance().sendEvent("Click", "Sound off", "Game screen");
                    AppSettings.setSoundEnabled(false, ctx);
                    board.setSoundOnOff(false);
                } else {
                    MyApplication.getInstance().sendEvent("Click", "Sound on", "Game screen");
                    AppSettings.setSoundEnabled(true, ctx);
                    board.setSoundOnOff(true);
                }
            }
        });

        TextView vibrationButton = (TextView) settingsPopupView.findViewById(R.id.stt_vibrate);
        boolean vibration = AppSettings.isVibrationEnabled(ctx);
        if (vibration) {
            vibrationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vibration_on, 0, 0, 0);
        } else {
            vibrationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vibration_off, 0, 0, 0);
        }

        vibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();

                // Same flip pattern as the sound toggle: read the current saved value, save its
                // opposite and apply it to the board.
                if (AppSettings.isVibrationEnabled(ctx)) {
                    MyApplication.getInstance().sendEvent("Click", "Vibration off", "Game screen");
                    AppSettings.setVibrationEnabled(false, ctx);
                    board.setVibrationOnOff(false);
                } else {
                    MyApplication.getInstance().sendEvent("Click", "Vibration on", "Game screen");
                    AppSettings.setVibrationEnabled(true, ctx);
                    board.setVibrationOnOff(true);
                }
            }
        });

        // Focusable so the popup receives key and touch focus while it is shown; it is sized to
        // its content.
        settingsPopup.setFocusable(true);
        settingsPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        settingsPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        settingsPopup.setContentView(settingsPopupView);

        return settingsPopup;
    }

    /**
     * Load ad
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * StringCallback result: the received string becomes the level title text.
     */
    @Override
    public void onResult(String result) {
        ((TextView) findViewById(R.id.game_level_title)).setText(result);
    }

    /**
     * Start the timer to display Ad on level change
     */
    public void startTimer() {
        // Acts as a 100 ms delay: it ticks every 50 ms, but onTick does nothing and only onFinish
        // matters. When the interstitial has not finished loading by then, nothing is shown and
        // there is no retry until the next call.
        levelTimer = new CountDownTimer(100, 50) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (interstitialAd != null)
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
            }

        };
        levelTimer.start();
    }

    public void setMoves(String moves) {
        // The label gets a fixed prefix, so a value of "7" is displayed as "Moves : 7".
        movesView.setText("Moves : " + moves);
    }

    public void setPipe(String pipe) {
        pipeView.setText("Pipe : " + pipe);
    }

    public void setHighscore(String highscore) {
        highscoreView.setText(highscore);
    }

    /**
     * Listens to a back button pressed
     *
     * @param v clicked view
     */
    public void backButtonPressed(View v) {

        // One handler serves two buttons, told apart by view id. Views that are not Buttons, or
        // that have other ids, are ignored.
        if (v instanceof Button) {
            //Back button
            if (v.getId() == R.id.game_back_button) {
                // The sound is started before finish(). overridePendingTransition has to come
                // right after finish() so the slide animation is applied to this exit.
                backSound.start();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            } else if (v.getId() == R.id.game_settings) {
                // A new popup is built on every tap and anchored directly below the settings
                // button, with no offset.
                createSettingsPopup(this).showAsDropDown(settingsButton, 0, 0);
            }
        }
    }

    /**
     * Set the next level
     *
     * @param v clicked view
     */
    public void nextLevelPressed(View v) {
        board.nextLevel();
    }

}
