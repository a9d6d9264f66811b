/*
 * Shows live signal strength and an estimated distance for one WiFi network the user picks,
 * refreshing every two seconds. onResume starts a Timer that posts updateTask to the UI thread.
 * Each tick calls the inherited scanWifi, fills the spinner once the shared networks list yields
 * matching entries, and, after the user has picked an SSID, runs updateSignal for it. updateSignal
 * drives a read-only vertical seek bar, a distance label, a blinking light and a repeating
 * vibration whose interval grows with distance up to a cap. onPause cancels the timer and
 * vibration; band, units and the vibration toggle come from static fields on MainActivity.
 */
package abdelrahman.wifianalyzerpremium;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.guna.libmultispinner.MultiSelectionSpinner;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignalTracker extends WifiScanActivity {

    final int scanIntervalMs = 2000;
    MultiSelectionSpinner spinner;
    VerticalRangeSeekBar strengthSeekBar;
    LinearLayout distLightLayout;
    ImageView flashingLight;

    ProgressBar progressBar;
    Animation flashAnimation;
    TextView distanceText;
    boolean running = false;
    Timer timer;
    /**
     * Stays false until the spinner listener fires, so updateTask tracks no network before the
     * user picks one.
     */
    boolean userSelected = false;
    /**
     * Set once the spinner has items; after that populateSsidList is no longer called, so later
     * scans do not rebuild the list.
     */
    boolean listPopulated = false;
    String selectedSsid = "";
    /**
     * Pointed in onCreate at the inherited networks list; both loops below read scan results
     * through it.
     */
    private ArrayList<WifiNetwork> networks3 = new ArrayList<>();
    ImageView closeButton;
    Vibrator vibrator;
    ImageView vibrateIcon;
    /**
     * Spinner items in the order added; the listener maps a picked index back to an SSID through
     * this list.
     */
    List<String> ssids = new ArrayList<String>();
    /**
     * True while a repeating waveform may be active, so the no-signal branch cancels the vibrator
     * only when needed.
     */
    boolean vibrating = false;

    /**
     * Runs on the UI thread because the timer posts it with runOnUiThread, which lets it touch
     * views directly.
     */
    Runnable updateTask = new Runnable() {

        @Override
        public void run() {

        scanWifi();

                if(!listPopulated)
                    populateSsidList();

                if(selectedSsid != null && userSelected == true && selectedSsid.length() > 0){
                    updateSignal(selectedSsid);
                }
		spinner.invalidate();
                spinner.refreshDrawableState();

        }

    };

    void populateSsidList(){

        for(int i = 0; i < networks3.size(); i++){
            // Keeps networks on the band in MainActivity.ghzState with a nonzero level whose SSID
            // is not the hidden-network label; networks sharing an SSID each add an entry.
            if(networks3.get(i).getBand() == MainActivity.ghzState && networks3.get(i).getLevel() != 0 && !MainActivity.hiddenLabel.equals(networks3.get(i).getSsid())) {
                try {
                    ssids.add(networks3.get(i).getSsid());
                } catch (StringIndexOutOfBoundsException e){}
            }
        }
        // While no network qualifies, the progress bar stays up and the next tick tries again.
        if(ssids.size() > 0){
            progressBar.setVisibility(ProgressBar.GONE);
            spinner.setVisibility(MultiSelectionSpinner.VISIBLE);
            spinner.setItems(ssids);
            spinner.setSelection(MainActivity.channelNames);
            listPopulated = true;
        }

    }

    /**
     * A null filter shows the icon in its own colours; multiplying by gray dims it to mark
     * vibration as off.
     */
    void setVibrateIconEnabled(boolean enabled){
        if(enabled) vibrateIcon.setColorFilter(null);
        else vibrateIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The null check keeps repeated calls from scheduling a second timer; the first tick runs at
     * once (delay 0), then one runs every scanIntervalMs.
     */
    public void startTimer() {
        running = true;
        // Create new timer
        if (timer == null) {
            timer = new Timer();
            // Set the schedule function and rate
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Called every scanIntervalMs milliseconds (the period parameter)
                    runOnUiThread(updateTask);
                }

            }, 0, scanIntervalMs);
        }
    }

    /**
     * Nulling the timer after cancel lets startTimer build a fresh one on the next onResume, since
     * a cancelled java.util.Timer cannot be scheduled again.
     */
    void stopTimer() {
        running = false;
        try {if (timer != null) {
                 timer.cancel();
                 timer.purge();
                 timer = null;
             }
        } catch(NullPointerException e){
            running = true;
        }
    }

    /**
     * Acts on the first network on the current band whose SSID equals targetSsid; if none matches,
     * the views keep their last state.
     */
    void updateSignal(String targetSsid){

        for(int i=0; i< networks3.size(); i++) {
            if(networks3.get(i).getBand() == MainActivity.ghzState) {
                if (networks3.get(i).getSsid().equals(targetSsid)) {

                    int signal = networks3.get(i).getLevel();
                    String distance = networks3.get(i).getDistance(MainActivity.isMetric);
                    String distanceM = networks3.get(i).getDistance(true);
                    // getDistance(true) is parsed by dropping its last character and reading
                    // the rest as an integer, so the metric text must be whole digits plus a
                    // one-character unit; any other shape throws NumberFormatException on the UI
                    // thread.
                    int distanceMeters = Integer.valueOf(distanceM.substring(0, distanceM.length()-1));

                    // A level of 0 or -100 counts as no signal and goes to the reset branch.
                    if (signal != 0 && signal != -100) {

                        distanceText.setText(distance);
                        strengthSeekBar.setProgress(signal);

                        if(distLightLayout.getVisibility() == LinearLayout.INVISIBLE)
                            distLightLayout.setVisibility(LinearLayout.VISIBLE);

                        //max. blinking interval to 2 seconds
                        long interval = distanceMeters*15 > 2000 ? 2000 : distanceMeters*15;
                        // The blink interval is 15 ms per metre, capped at 2000: 50 m gives 750
                        // ms, and 200 m gives 3000, capped to 2000. With REVERSE repeat each fade
                        // takes half the interval, so a full on-off cycle lasts the whole
                        // interval.
                        flashAnimation.setDuration(interval/2);
                        flashingLight.startAnimation(flashAnimation);
                        // Turning vibration off with the icon takes effect here on the next tick,
                        // by cancelling any waveform still running.
                        if(!MainActivity.isVibrationEnabled) {
                            vibrator.cancel();
                            vibrating = false;
                        }

                        // The pattern is no delay, a 20 ms pulse, then a pause of interval. Repeat
                        // index 0 loops it until cancelled, and each tick restarts it with the
                        // newest interval.
                        long[] pattern = new long[] { 0, 20, interval };
                        if(MainActivity.isVibrationEnabled){
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                            else vibrator.vibrate(pattern, 0);
                            vibrating = true;
                        }


                    } else {
                        strengthSeekBar.setProgress(-100f);
                        distLightLayout.setVisibility(LinearLayout.INVISIBLE);
                        if(vibrating) {
                            vibrator.cancel();
                            vibrating = false;
                        }
                    }
                    // Setting i to the list size ends the loop after the first match.
                    i = networks3.size();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_tracker);

        // The static flag is cleared before the dialog is shown, so it does not appear again while
        // the flag stays false.
        if(android.os.Build.VERSION.SDK_INT >= 28 && MainActivity.showTrackerAlert){
            MainActivity.showTrackerAlert = false;
            AlertDialog.Builder alert = new AlertDialog.Builder(SignalTracker.this, R.style.AlertDialogStyle);
            alert.setMessage("Please note that the Signal Tracker tool may not work well on Android Pie due to WiFi scan throttling forced by the Android system.\n\nIf you are using Android Q we recommend you to switch off WiFi throttling from Settings > Developer Options.");
            alert.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {}
            });
            alert.show();
        }

        networks3 = networks;

        // Fades linearly from opaque to clear and reverses forever, giving a blink whose speed
        // updateSignal sets through the duration.
        flashAnimation = new AlphaAnimation(1f, 0.0f);
        flashAnimation.setInterpolator(new LinearInterpolator());
        flashAnimation.setRepeatCount(Animation.INFINITE);
        flashAnimation.setRepeatMode(Animation.REVERSE);

        //SEEK BAR
        strengthSeekBar = (VerticalRangeSeekBar)findViewById(R.id.strengthVSeekBar);
        strengthSeekBar.setIndicatorTextDecimalFormat("0");
        strengthSeekBar.setRange(-100f, -20f);
        // -100 is also the value the no-signal branch writes, so the bar starts at its empty end.
        strengthSeekBar.setProgress(-100f);
        // Consuming every touch makes the bar read-only, so only updateSignal moves it.
        strengthSeekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true; // the listener has consumed the event
            }
        });

        distLightLayout = (LinearLayout)findViewById(R.id.llDistLight);
        // Stays hidden until a valid reading makes updateSignal show it.
        distLightLayout.setVisibility(LinearLayout.INVISIBLE);
        flashingLight = (ImageView)findViewById(R.id.flashingLight);
        flashingLight.setAnimation(flashAnimation);

        flashingLight.startAnimation(flashAnimation);

        distanceText = (TextView)findViewById(R.id.distance);
        distanceText.setText("—");

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        spinner = (MultiSelectionSpinner)findViewById(R.id.mySpinner);
        spinner.d();

        // The first pick sets userSelected, which gates tracking in updateTask; the index is
        // looked up in ssids, the same list passed to setItems.
        spinner.setListener(new MultiSelectionSpinner.d_2() {
            @Override
            public void a(int index) {
                if(userSelected == false) userSelected = true;
                spinner.setSelection(index);
                selectedSsid = ssids.get(index);
            }
        });

         vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

         vibrateIcon = (ImageView)findViewById(R.id.enableVibrate);
         setVibrateIconEnabled(MainActivity.isVibrationEnabled);

        // Flips the shared static flag; updateSignal reads it on the next tick to start or cancel
        // vibration.
        vibrateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MainActivity.isVibrationEnabled = !MainActivity.isVibrationEnabled;
              setVibrateIconEnabled(MainActivity.isVibrationEnabled);
            }
        });

        closeButton = (ImageView)findViewById(R.id.closeit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stopping the timer and vibrator here stops scanning and buzzing while the activity is not in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();


        if(running)
            stopTimer();

        if(vibrator != null)
            vibrator.cancel();

    }

    /**
     * onCreate does not start the timer, so this call starts scanning on first launch and restarts
     * it after onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!running)
            startTimer();
    }

}
