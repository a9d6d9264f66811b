/*
 * Runs the main screen: a toolbar with a band selector, play/pause, export and menu buttons above
 * four tabbed fragments in a ViewPager. onCreate loads every setting from the private "mySettings"
 * preferences into static fields, and onPause writes them back under the same keys. Because the
 * fields are static, their values outlive this instance within the process. Exporting runs from
 * the export button to a snackbar action, then a bitmap of the current tab, then shareBitmap,
 * which writes a PNG to the cache and opens a share chooser. onResume asks for location access and
 * schedules a one-time advice dialog.
 */
package abdelrahman.wifianalyzerpremium;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import abdelrahman.wifianalyzerpremium.alias.AliasEntry;

/**
 * Instance fields hold views looked up in onCreate, so every handler and the static icon helpers
 * depend on onCreate having run first.
 */
public class MainActivity extends AppCompatActivity {

    static boolean isHideHiddenSsid;
    /**
     * True only while captureListBitmap is running; the export error handler also clears it, so a
     * failed capture does not leave it set.
     */
    static boolean isCapturing;
    WifiManager wifiManager;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Static so that the static showPlayIcon and showPauseIcon can reach it; it stays null until
     * onCreate assigns it, and calling those helpers earlier would throw.
     */
    public static ImageView syncButton;
    public ImageView exportButton;
    public ImageView proButton;
    public ImageView infoButton;
    public ImageView ghzButton;
    public TextView titleView;
    public TextView ghz2Value;
    public TextView ghz2Label;
    public TextView ghz5Value;
    public TextView ghz5Label;
    public TextView ghz6Value;
    public TextView ghz6Label;
    /**
     * Per instance, so the 5 GHz warning toast appears at most once for each activity instance.
     */
    boolean ghz5UnsupportedShown;
    /**
     * Position of the selected tab, set in onTabSelected; it starts at 0 to match the first tab
     * and chooses which view the export captures.
     */
    int tabIndex;
    /**
     * Mirrors the sync button icon: true while the pause icon is shown, false while the play icon
     * is shown.
     */
    static boolean isPlaying;
    static String hiddenLabel;
    static boolean extraOption;
    CoordinatorLayout coordinatorLayout;
    /**
     * Encodes the band as 24, 5 or 6 for 2.4, 5 and 6 GHz; it is saved under "ghzstate" with 24 as
     * the default.
     */
    static int ghzState;
    /**
     * Saved under the key "stateNewFalseCurrentTrue".
     */
    static boolean isForCurrentAp;
    static boolean isRefreshManual;
    /**
     * Same default as the REQUEST_INTERVAL preference read in onCreate.
     */
    static int requestInterval = 3000;
    static boolean isColorManual;
    static int colorBy = 1;
    static boolean isStrengthManual;
    static int minStrength = 100;
    static List<String> channelNames = new ArrayList<>();
    static boolean isMetric;
    static boolean isDbm;
    static boolean isWidthEnabled;

    static boolean isZoomEnabled;

    static boolean isAliasEnabled;
    static boolean isAliasNotEmpty;
    /**
     * onCreate replaces this with an empty list, or with the list decoded from the JSON under
     * "aliasList" when isAliasNotEmpty is set.
     */
    static ArrayList<AliasEntry> aliasList;

    static boolean showScanAlert;
    static boolean showTrackerAlert;
    static int channelGroup = 0;
    static boolean isVibrationEnabled;
    /**
     * Cleared as soon as the advice dialog is shown, and saved in onPause, so the advice is not
     * repeated on later launches.
     */
    static boolean showAndroid10Advice;

    /**
     * Armed by a first back press and disarmed 3 seconds later; a second press while it is armed
     * closes the screen.
     */
    boolean exitPending; //exit

    /**
     * A LOCATION_MODE other than zero counts as enabled; if the setting cannot be found, the
     * method returns false and location is treated as off.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE) != 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Acts only when the state changes, so repeated calls do nothing; it needs syncButton to be
     * assigned.
     */
    static void showPlayIcon() {
        if (isPlaying) {
            syncButton.setImageResource(R.drawable.playnew);
            isPlaying = false;
        }
    }

    /**
     * Counterpart of showPlayIcon; it sets the pause icon only when not already playing.
     */
    static void showPauseIcon() {
        if (!isPlaying) {
            syncButton.setImageResource(R.drawable.pausenew);
            isPlaying = true;
        }
    }

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The order must match the addFragment order in setupViewPager: channel graph, time graph,
     * best channels, access points.
     */
    private int[] tabIcons = {
            R.drawable.graph,
            R.drawable.timegraph,
            R.drawable.best,
            R.drawable.accpoints
    };

    /**
     * Indexes tabs 0 to 3 directly, so it must run after setupWithViewPager has created four tabs;
     * a missing tab makes getTabAt return null and this line throw.
     */
    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
    }

    Fragment currentFragment = null;

    int lastTab = 0;

    /**
     * Keeps fragments in insertion order; a fragment's index in the list is its tab position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Titles are stored in a parallel list, but getPageTitle does not use them.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title leaves the tab text empty, so tabs are identified only by the icons
            // from setTabIcons.
            return null;
        }

    }

    /**
     * The order of the addFragment calls fixes tab positions 0 to 3, which the tabIndex switch in
     * the export handler and onTabSelected rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabA = new TabPagerAdapter(getSupportFragmentManager());

        tabA.addFragment(new GraphFragment(), getString(R.string.chGraph));
        tabA.addFragment(new TimeGraphFragment(), getString(R.string.tGraph));
        tabA.addFragment(new BestChannelsFragment(), getString(R.string.bestCH));

        tabA.addFragment(new AccessPointsFragment(), getString(R.string.apList));

        viewPager.setAdapter(tabA);
    }

    /**
     * Renders every adapter row, not just those on screen. It builds each row off-screen, measures
     * it at the list's width with unbounded height, and stacks the snapshots. For example, rows of
     * 120, 80 and 120 px give a 320 px tall output, drawn at tops 0, 120 and 200. A missing list
     * throws NullPointerException, which the export handler catches.
     */
    public Bitmap captureListBitmap() {
        isCapturing = true;

        // Takes the first view with this id found inside the pager's children.
        ListView listView = (ListView) viewPager.findViewById(R.id.list);

        final android.widget.Adapter adapter = listView.getAdapter();

        final int itemCount = adapter.getCount();

        int allListViewHeight = 0;

        // Just grab every item view in listView by iterating each items in the adapter and capture their rendered bitmap.
        final List<Bitmap> bmpCache = new ArrayList<>();

        for (int i = 0; i < itemCount; i++) {
            // Passing null as convertView makes the adapter build a new view for each row, so
            // every cached snapshot belongs to its own view.
            final View listItem = adapter.getView(i, null, listView);

            // Specify the item's width, you can also set the height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Without layout the view keeps a zero size and its drawing cache would be empty.
            listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());

            listItem.setDrawingCacheEnabled(true);
            listItem.buildDrawingCache();

            // Put the cached bitmap into a bitmap list.
            bmpCache.add(listItem.getDrawingCache());

            // This running total becomes the output height; with an empty adapter it stays 0, and
            // the bitmap creation that follows throws IllegalArgumentException, which the export
            // handler catches.
            allListViewHeight += listItem.getMeasuredHeight();
        }

        // You'll need an output Bitmap when combining all Bitmap items into a single one.
        final Bitmap output = Bitmap.createBitmap(listView.getMeasuredWidth(), allListViewHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Directly draw cached bitmaps to the output one by one. and recycle them.
        int top = 0;
        final Paint paint = new Paint();
        // top advances by each snapshot's height, so rows are stacked without gaps or overlap.
        for (int i = 0; i < bmpCache.size(); i++) {

            final Bitmap bmp = bmpCache.get(i);
            canvas.drawBitmap(bmp, 0, top, paint);
            top += bmp.getHeight();
            // Each row snapshot is recycled once its pixels have been drawn into the output.
            bmp.recycle();
        }
        // Reached only on success; on failure the export handler's catch clears the flag.
        isCapturing = false;
        return output;
    }

    /**
     * Sets ghzState and paints the chosen band's value and label in the highlight color while the
     * other two bands go white, so exactly one band appears selected.
     */
    void highlightGhz24() {
        ghzState = 24;
        ghz2Value.setTextColor(Color.parseColor("#7db4e7"));
        ghz2Label.setTextColor(Color.parseColor("#7db4e7"));
        ghz5Value.setTextColor(Color.WHITE);
        ghz5Label.setTextColor(Color.WHITE);
        ghz6Value.setTextColor(Color.WHITE);
        ghz6Label.setTextColor(Color.WHITE);
    }

    void highlightGhz5() {
        ghzState = 5;
        ghz5Value.setTextColor(Color.parseColor("#7db4e7"));
        ghz5Label.setTextColor(Color.parseColor("#7db4e7"));
        ghz2Value.setTextColor(Color.WHITE);
        ghz2Label.setTextColor(Color.WHITE);
        ghz6Value.setTextColor(Color.WHITE);
        ghz6Label.setTextColor(Color.WHITE);
    }

    void highlightGhz6() {
        ghzState = 6;
        ghz6Value.setTextColor(Color.parseColor("#7db4e7"));
        ghz6Label.setTextColor(Color.parseColor("#7db4e7"));
        ghz2Value.setTextColor(Color.WHITE);
        ghz2Label.setTextColor(Color.WHITE);
        ghz5Value.setTextColor(Color.WHITE);
        ghz5Label.setTextColor(Color.WHITE);
    }


    /**
     * Fills the background first, so transparent parts of the view come out on a solid fill in the
     * PNG; a zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap createViewBitmap(View v, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#202020"));
        v.draw(canvas);
        return bitmap;
    }

    /**
     * The popup is anchored to infoButton and styled by the theme wrapper; each item opens another
     * screen, and the guide item opens a document link and does nothing if no app can view it.
     */
    void showPopupMenu() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.CustomPopupTheme);
        PopupMenu popup = new PopupMenu(wrapper, infoButton);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_tracker:
                        startActivity(new Intent(MainActivity.this, SignalTracker.class));
                        break;

                    case R.id.menu_settings:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        break;

                    case R.id.menu_info:
                        startActivity(new Intent(MainActivity.this, InfoActivity.class));
                        break;

                    case R.id.menu_guide:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://userguide.example/WiFiAnalyzerUserGuide.pdf")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            // no app can open the guide
                        }
                        break;
                }
                // Returns true for any item, including ids not matched above, marking the click as
                // handled.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Writes the bitmap as a PNG under cache/images and shares it through a FileProvider URI. The
     * suffix comes from nextInt(9000) + 1000, in 1000 to 9999; a draw of 5 gives
     * "WiFiAnalyzer(1005).png". A repeated suffix overwrites the earlier file.
     */
    void shareBitmap(Bitmap in) {
        final String fileName = "WiFiAnalyzer(" + (new Random().nextInt(9000) + 1000) + ").png";
        final File path = new File(getCacheDir(), "images");
        // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
        // constructor throws and the catch reports the error.
        path.mkdirs();
        File file = new File(path, fileName);

        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            in.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(coordinatorLayout, getString(R.string.errorexc), Snackbar.LENGTH_SHORT).show();
            // Returning here keeps a partly written file from being shared.
            return;
        }
        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the file; that exception reaches the export handler's catch.
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI without storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        // Add data to the intent, the receiving app will decide what to do with it.
        String band = "";
        // Maps ghzState to a label: 24 gives "2.4 GHz", 5 gives "5.0 GHz", 6 gives "6.0 GHz", and
        // any other value leaves it empty. With title "T" and state 6, the text is "T (6.0 GHz)".
        if (ghzState == 24) {
            band = "2.4 GHz";
        } else if (ghzState == 5) {
            band = "5.0 GHz";
        }
        if (ghzState == 6) {
            band = "6.0 GHz";
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, titleView.getText() + " (" + band + ")");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        try {
            // The chooser lets the user pick a target each time; a missing handler only shows a
            // toast.
            startActivity(Intent.createChooser(shareIntent, "Share Graph"));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    //exit
    @Override
    public void onBackPressed() {
        // Needs a double press to exit. Presses at 0 s and 2 s close the screen; presses at 0 s
        // and 4 s show the toast again, because the flag was reset at 3 s.
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;

        Toast.makeText(this, getString(R.string.backagain), Toast.LENGTH_SHORT).show();

        // The Handler is created on the UI thread, so the reset runs on that thread's looper after
        // 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keys read here must match the keys written in onPause, or values fall back to the
        // defaults given in these calls.
        this.preferences = this.getSharedPreferences("mySettings", Context.MODE_PRIVATE);

        // The default of 24 selects 2.4 GHz on first launch.
        ghzState = this.preferences.getInt("ghzstate", 24);

        isForCurrentAp = this.preferences.getBoolean("stateNewFalseCurrentTrue", false);

        isRefreshManual = this.preferences.getBoolean("isRefreshManual", false);
        requestInterval = this.preferences.getInt("REQUEST_INTERVAL", 3000);
        isColorManual = this.preferences.getBoolean("isColorManual", false);
        isMetric = this.preferences.getBoolean("metricTrue", true);
        isDbm = this.preferences.getBoolean("dBmTrue", true);

        colorBy = this.preferences.getInt("colorBy", 1);

        showScanAlert = this.preferences.getBoolean("showPieScanAlertOnce", true);
        showTrackerAlert = this.preferences.getBoolean("showPieTrackerAlertOnce", true);
        showAndroid10Advice = this.preferences.getBoolean("showAndroid10ScanAdviceOnce", true);

        isStrengthManual = this.preferences.getBoolean("isStrengthManual", false);

        minStrength = this.preferences.getInt("MinStrength", 100);
        isWidthEnabled = this.preferences.getBoolean("isWidthEnabled", false);
        isZoomEnabled = this.preferences.getBoolean("isZoomEnabled", false);
        isAliasEnabled = this.preferences.getBoolean("isAliasEnabled", false);
        isAliasNotEmpty = this.preferences.getBoolean("isAliasNotEmpty", false);
        // Starting with an empty list keeps aliasList non-null when no aliases have been saved.
        aliasList = new ArrayList<>();

        if (isAliasNotEmpty) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<AliasEntry>>() {
            }.getType();
            // Decodes the JSON written by onPause into a list of AliasEntry, using the TypeToken
            // to keep the generic element type.
            aliasList = gson.fromJson(
                    this.preferences.getString("aliasList", ""), type);
        }

        isVibrationEnabled = this.preferences.getBoolean("isVibrationEnabled", false);
        isHideHiddenSsid = this.preferences.getBoolean("isHideHiddenSSID", false);
        // Resolved here because string resources need a Context, and static readers cannot get one
        // on their own.
        hiddenLabel = getString(R.string.hidden);
        // setInstallDays(0), setLaunchTimes(2) and setRemindInterval(2) set the rating prompt
        // thresholds, and later and never buttons are hidden; monitor() records this launch before
        // the condition check below.
        AppRate prompt = AppRate.with(this);
        prompt.setInstallDays(0).setLaunchTimes(2)
                .setRemindInterval(2);
        prompt.setShowLaterButton(false);
        prompt.setShowNeverButton(false).setShowTitle(false);
        prompt.setDebug(false);
        prompt.monitor();
        AppRate.showRateDialogIfMeetsConditions(this);

        // Obtained from the application context, so the WifiManager is not tied to this activity
        // instance.
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rll1);

        this.titleView = findViewById(R.id.title);
        this.ghz2Value = findViewById(R.id.ghz2);
        this.ghz2Label = findViewById(R.id.ghz2txt);
        this.ghz5Value = findViewById(R.id.ghz5);
        this.ghz5Label = findViewById(R.id.ghz5txt);
        this.ghz6Value = findViewById(R.id.ghz6);
        this.ghz6Label = findViewById(R.id.ghz6txt);
        syncButton = findViewById(R.id.sync);
        this.proButton = findViewById(R.id.prover);
        this.infoButton = findViewById(R.id.info);
        this.ghzButton = findViewById(R.id.ghz);
        this.exportButton = findViewById(R.id.exportit);

        titleView.setText(getString(R.string.chGraph));
        // Starts in the playing state; onResume also sets the pause icon to match.
        isPlaying = true;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which creates one tab per page;
        // setTabIcons must come after that.
        setupViewPager(viewPager);
        // Give the TabLayout the ViewPager
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // set icons
        setTabIcons();

        // Restores the saved band highlight; any value other than 5 or 6 falls back to 2.4 GHz and
        // resets ghzState to 24.
        if (ghzState == 5) {
            highlightGhz5();
        } else if (ghzState == 6) {
            highlightGhz6();
        } else {
            highlightGhz24();
        }
        infoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showPopupMenu();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        // The first tap only offers a snackbar; the capture runs only if its action is tapped
        // before the snackbar disappears.
        exportButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        getString(R.string.export),
                        Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.yesexport), new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    View image;
                                    Bitmap bitMap = null;

                                    // tabIndex picks the source: the channel graph view, the time
                                    // graph view, the best channels scroll view for the current
                                    // band, or the whole access point list.
                                    switch (tabIndex) {

                                        case 0:
                                            image = viewPager.findViewById(R.id.graphv);

                                            bitMap = createViewBitmap(image, image.getWidth(), image.getHeight());
                                            shareBitmap(bitMap);
                                            break;

                                        case 1:
                                            image = viewPager.findViewById(R.id.graph);
                                            bitMap = createViewBitmap(image, image.getWidth(), image.getHeight());
                                            shareBitmap(bitMap);
                                            break;

                                        case 2:
                                            // The 2.4 GHz scroll view is the default; 5 and 6
                                            // switch to their own.
                                            ScrollView im1 = (ScrollView) viewPager.findViewById(R.id.scroll2ghz);
                                            if (ghzState == 5) {
                                                im1 = (ScrollView) viewPager.findViewById(R.id.scroll5ghz);
                                            } else if (ghzState == 6) {
                                                im1 = (ScrollView) viewPager.findViewById(R.id.scroll6ghz);
                                            }
                                            // Sizes the image from the scroll view's first child,
                                            // so content beyond the screen is included; a
                                            // 1080x2400 child inside a 1080x1600 scroll view gives
                                            // a 1080x2400 image.
                                            bitMap = createViewBitmap(im1, im1.getChildAt(0).getWidth(), im1.getChildAt(0).getHeight());
                                            shareBitmap(bitMap);
                                            break;

                                        case 3:
                                            bitMap = captureListBitmap();
                                            shareBitmap(bitMap);
                                            break;
                                    }
                                } catch (NullPointerException | IllegalArgumentException | OutOfMemoryError e) {
                                    // Catches a missing view, a zero size, a missing file provider
                                    // or running out of memory, and clears isCapturing so the
                                    // capture state is not left set.
                                    isCapturing = false;
                                    Snackbar.make(coordinatorLayout,
                                            getString(R.string.errorexc),
                                            Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                snackbar.show();

            }
        });

        // Each selection sets the title, resumes playing with the pause icon, reapplies the
        // current band highlight and stores the position in tabIndex.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The four cases differ only in their title string and tabIndex; a ghzState other
                // than 24, 5 or 6 gets no highlight here.
                switch (tab.getPosition()) {
                    case 0:
                        titleView.setText(getString(R.string.chGraph));
                        isPlaying = true;
                        syncButton.setImageResource(R.drawable.pausenew);
                        if (ghzState == 24) {
                            highlightGhz24();
                        } else if (ghzState == 5) {
                            highlightGhz5();
                        } else if (ghzState == 6) {
                            highlightGhz6();
                        }
                        tabIndex = 0;
                        break;
                    case 1:
                        titleView.setText(getString(R.string.tGraph));
                        isPlaying = true;
                        syncButton.setImageResource(R.drawable.pausenew);
                        if (ghzState == 24) {
                            highlightGhz24();
                        } else if (ghzState == 5) {
                            highlightGhz5();
                        } else if (ghzState == 6) {
                            highlightGhz6();
                        }
                        tabIndex = 1;
                        break;
                    case 2:
                        titleView.setText(getString(R.string.bestCH));
                        isPlaying = true;
                        syncButton.setImageResource(R.drawable.pausenew);
                        if (ghzState == 24) {
                            highlightGhz24();
                        } else if (ghzState == 5) {
                            highlightGhz5();
                        } else if (ghzState == 6) {
                            highlightGhz6();
                        }
                        tabIndex = 2;
                        break;
                    case 3:
                        titleView.setText(getString(R.string.apList));
                        isPlaying = true;
                        syncButton.setImageResource(R.drawable.pausenew);
                        if (ghzState == 24) {
                            highlightGhz24();
                        } else if (ghzState == 5) {
                            highlightGhz5();
                        } else if (ghzState == 6) {
                            highlightGhz6();
                        }
                        tabIndex = 3;
                        break;
                }
            }
        });

        // Toggles isPlaying and the icon together, so the flag and the shown icon stay in step.
        syncButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isPlaying) {
                    syncButton.setImageResource(R.drawable.playnew);
                    isPlaying = false;
                } else {
                    syncButton.setImageResource(R.drawable.pausenew);
                    isPlaying = true;
                }
            }
        });
        // Cycles the band: 24 goes to 5, 5 goes to 6, and 6 or any other value goes to 24. The 5
        // GHz and 6 GHz steps are still taken when the radio lacks 5 GHz support; only a warning
        // toast appears.
        ghzButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Changing the band also resumes playing, matching the pause icon set below.
                isPlaying = true;

                // If 5 GHz Band is not supported, display toast once
                if (!wifiManager.is5GHzBandSupported()) {
                    if (!ghz5UnsupportedShown) {
                        ghz5UnsupportedShown = true;
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.ghz5notsupported), Toast.LENGTH_LONG).show();
                    }
                }
                syncButton.setImageResource(R.drawable.pausenew);
                // Cycle the band: 2.4 -> 5 -> 6 -> 2.4 GHz
                if (ghzState == 24) {
                    highlightGhz5();
                } else if (ghzState == 5) {
                    highlightGhz6();
                } else {
                    highlightGhz24();
                }
            }
        });

    }

    /**
     * Stops playing and writes every setting back under the keys onCreate reads.
     */
    @Override
    public void onPause() {
        super.onPause();

        syncButton.setImageResource(R.drawable.playnew);
        isPlaying = false;

        SharedPreferences preferences = getSharedPreferences("mySettings",
                Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();


        this.preferencesEditor.putInt("ghzstate", ghzState);


        this.preferencesEditor.putBoolean("stateNewFalseCurrentTrue", isForCurrentAp);

        this.preferencesEditor.putBoolean("isRefreshManual", isRefreshManual);
        this.preferencesEditor.putInt("REQUEST_INTERVAL", requestInterval);
        this.preferencesEditor.putBoolean("isColorManual", isColorManual);
        this.preferencesEditor.putBoolean("metricTrue", isMetric);
        this.preferencesEditor.putBoolean("dBmTrue", isDbm);

        this.preferencesEditor.putInt("colorBy", colorBy);
        this.preferencesEditor.putBoolean("isStrengthManual", isStrengthManual);

        this.preferencesEditor.putInt("MinStrength", minStrength);

        this.preferencesEditor.putBoolean("showPieScanAlertOnce", showScanAlert);
        this.preferencesEditor.putBoolean("showPieTrackerAlertOnce", showTrackerAlert);

        this.preferencesEditor.putBoolean("isAliasEnabled", isAliasEnabled);
        this.preferencesEditor.putBoolean("isAliasNotEmpty", isAliasNotEmpty);

        this.preferencesEditor.putBoolean("showAndroid10ScanAdviceOnce", showAndroid10Advice);

        this.preferencesEditor.putBoolean("isWidthEnabled", isWidthEnabled);

        this.preferencesEditor.putBoolean("isZoomEnabled", isZoomEnabled);

        // The alias JSON is written only when isAliasNotEmpty is true; otherwise any older string
        // stays in place but is not read at the next start, because the flag is saved as false.
        if (isAliasNotEmpty) {
            Gson gson = new Gson();
            String json = gson.toJson(aliasList);
            this.preferencesEditor.remove("aliasList").apply();
            this.preferencesEditor.putString("aliasList", json);
        }

        this.preferencesEditor.putBoolean("isVibrationEnabled", isVibrationEnabled);

        this.preferencesEditor.putBoolean("isHideHiddenSSID", isHideHiddenSsid);

        // apply() saves in the background and reports no result.
        this.preferencesEditor.apply();
    }

    /**
     * Runs on every resume, so the permission and location checks repeat each time the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        syncButton.setImageResource(R.drawable.pausenew);
        isPlaying = true;

        // After 15 s, and only on SDK above 28, shows the advice once. The flag is cleared before
        // the dialog is built, so later resumes that post the same runnable do nothing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT > 28) {
                        if (showAndroid10Advice) {
                            showAndroid10Advice = false;
                            String msg = getString(R.string.qAdvice) + " " + getString(R.string.setting) + ".<br><br><B>" + getString(R.string.qAdvice2) + "</B>";

                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogStyle);

                            alert.setMessage(Html.fromHtml(msg));
                            alert.setCancelable(true);
                            alert.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    // the activity may be gone when the advice is due
                }
            }
        }, 15000);


        //Request permission
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permissions exist from API 23. While fine location is denied, each resume
            // shows this dialog, and both cancel and OK request it with request code 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                alert.setMessage(getString(R.string.locationPermission));
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    }
                });

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
                    }
                });
                // Opens a platform documentation page; it is ignored if no app can open it.
                alert.setNegativeButton("GO TO ANDROID.COM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://developer.android.com/about/versions/marshmallow/android-6.0-changes#behavior-hardware-id")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            // no browser available
                        }
                    }
                });

                alert.show();
            }

            // Checked separately from the permission, so both dialogs can appear on the same
            // resume.
            if ((!isLocationEnabled(this))) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                alert.setMessage(getString(R.string.locationOFF));
                // Opens the system location settings; returning from there triggers onResume,
                // which checks again.
                alert.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    }
                });

                alert.setNegativeButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                alert.show();
            }
        }
    }
}
