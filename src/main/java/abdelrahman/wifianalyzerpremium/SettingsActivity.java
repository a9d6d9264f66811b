/*
 * Binds each control to one of MainActivity's static settings. onCreate finds the views, fills
 * them from the statics, then attaches listeners that write every change straight back. The six
 * switches share one listener that picks the field by comparing the sending view, while the radio
 * group and the seek bar each have their own. Nothing is saved here, and the close icon only
 * finishes the activity.
 */
package abdelrahman.wifianalyzerpremium;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Settings screen: each control shows a setting kept in MainActivity's statics and writes it as
 * soon as it changes; MainActivity saves them in onPause.
 */
public class SettingsActivity extends Activity {

    ImageView closeButton;
    Switch dbmSwitch;
    Switch metricSwitch;
    Switch widthSwitch;
    Switch zoomSwitch;
    Switch aliasSwitch;
    Switch vibrationSwitch;
    RadioGroup colorGroup;
    SeekBar intervalBar;
    TextView intervalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        closeButton = findViewById(R.id.closeit);
        dbmSwitch = findViewById(R.id.settingsDbm);
        metricSwitch = findViewById(R.id.settingsMetric);
        widthSwitch = findViewById(R.id.settingsWidth);
        zoomSwitch = findViewById(R.id.settingsZoom);
        aliasSwitch = findViewById(R.id.settingsAlias);
        vibrationSwitch = findViewById(R.id.settingsVibration);
        colorGroup = findViewById(R.id.settingsColor);
        intervalBar = findViewById(R.id.settingsInterval);
        intervalText = findViewById(R.id.settingsIntervalText);

        // The views are filled before any listener is attached, so these calls write nothing back
        // to the statics.
        dbmSwitch.setChecked(MainActivity.isDbm);
        metricSwitch.setChecked(MainActivity.isMetric);
        widthSwitch.setChecked(MainActivity.isWidthEnabled);
        zoomSwitch.setChecked(MainActivity.isZoomEnabled);
        aliasSwitch.setChecked(MainActivity.isAliasEnabled);
        vibrationSwitch.setChecked(MainActivity.isVibrationEnabled);
        // colorBy 2 selects the SSID button; 1 or any other value selects the per-access-point
        // one.
        colorGroup.check(MainActivity.colorBy == 2 ? R.id.settingsColorSsid : R.id.settingsColorAp);
        // Bar progress is seconds minus one, so a 3000 ms interval gives progress 2; integer
        // division drops part seconds, so 2500 ms gives progress 1, the same as 2000 ms.
        intervalBar.setProgress(MainActivity.requestInterval / 1000 - 1);
        // The label reads the value back from the bar, so it shows what the bar holds.
        intervalText.setText(getString(R.string.settings_interval, intervalBar.getProgress() + 1));

        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Views are compared by identity, and the final else takes whatever is left, so
                // any other switch given this listener would set the vibration flag.
                if (buttonView == dbmSwitch) {
                    MainActivity.isDbm = isChecked;
                } else if (buttonView == metricSwitch) {
                    MainActivity.isMetric = isChecked;
                } else if (buttonView == widthSwitch) {
                    MainActivity.isWidthEnabled = isChecked;
                } else if (buttonView == zoomSwitch) {
                    MainActivity.isZoomEnabled = isChecked;
                } else if (buttonView == aliasSwitch) {
                    MainActivity.isAliasEnabled = isChecked;
                } else {
                    MainActivity.isVibrationEnabled = isChecked;
                }
            }
        };
        dbmSwitch.setOnCheckedChangeListener(switchListener);
        metricSwitch.setOnCheckedChangeListener(switchListener);
        widthSwitch.setOnCheckedChangeListener(switchListener);
        zoomSwitch.setOnCheckedChangeListener(switchListener);
        aliasSwitch.setOnCheckedChangeListener(switchListener);
        vibrationSwitch.setOnCheckedChangeListener(switchListener);

        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the SSID button, including none, stores 1.
                MainActivity.colorBy = checkedId == R.id.settingsColorSsid ? 2 : 1;
            }
        });

        intervalBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to 1000 ms and progress 4 to 5000 ms; fromUser is ignored, so
                // changes made in code are stored too.
                MainActivity.requestInterval = (progress + 1) * 1000;
                intervalText.setText(getString(R.string.settings_interval, progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every change was already written when it happened, so closing needs no save
                // step.
                finish();
            }
        });
    }
}
