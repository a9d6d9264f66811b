/*
 * Shows an information screen. Two underlined links each open a user guide PDF through an
 * ACTION_VIEW intent, a rating bar animates to five stars and opens the app's store page when
 * tapped, and a close button finishes the activity.
 */
package abdelrahman.wifianalyzerpremium;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class InfoActivity extends Activity {


    ImageView closeButton;
    SimpleRatingBar ratingBar;
    TextView userGuideView;
    TextView userGuideView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        closeButton = (ImageView) findViewById(R.id.closeit);
        userGuideView = (TextView) findViewById(R.id.userGuide);
        userGuideView2 = (TextView) findViewById(R.id.userGuidePFriendly);
        String printerFriendly = "Printer Friendly Version";
        String uguide = getString(R.string.uGuide);
        // The guide text is wrapped in a full-length UnderlineSpan so it looks like a link; the
        // same is done for the printer-friendly text.
        SpannableString content = new SpannableString(uguide);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        userGuideView.setText(content);

        content = new SpannableString(printerFriendly);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        userGuideView2.setText(content);



        userGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the URL, the exception is caught and the tap silently
                    // does nothing; the second link behaves the same way.
                    String url = "http://userguide.example/WiFiAnalyzerUserGuide.pdf";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (android.content.ActivityNotFoundException anfe) {
                }
            }
        });

        userGuideView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "http://userguide.example/WiFiAnalyzerUserGuidePrinterFriendly.pdf";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (android.content.ActivityNotFoundException anfe) {
                }
            }
        });






        ratingBar = (SimpleRatingBar) findViewById(R.id.rateApp);

        // Plays the fill animation once, with linear pacing, up to a target of 5 stars.
        ratingBar.getAnimationBuilder()
                .setRepeatCount(0)
                .setInterpolator(new LinearInterpolator())
                .setRatingTarget(5)
                .start();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: scheme first; if no app handles it, opens the web store page
                // instead. In either case the activity finishes after launching.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                    finish();
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    finish();
                }
            }
        });



    }
}
