package abdelrahman.wifianalyzerpremium;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Wi-Fi graphing tab implementation.
 */
public class GraphFragment extends WifiScanFragment {
    // Graph view for the UI.
    GraphView graphView;
    // The timer that causes the graph view to be refreshed.
    Timer refreshTimer;
    // Refresh interval.
    int refreshIntervalMs;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    boolean unusedFlag;
    /**
     * True between onStart and onStop; setUserVisibleHint starts the timer only while this is set.
     */
    private boolean started;
    /**
     * True while pinch-to-zoom is registered on graphView; onPause unregisters it and clears the
     * flag.
     */
    private boolean zoomRegistered;
    /**
     * Tracks whether the timer should run; stopTimer() sets it back to true if cancelling throws.
     */
    boolean timerRunning;
    /**
     * Index of the chosen channel filter, where 0 selects the all button.
     */
    int selectedFilter;
    Runnable refreshRunnable;

    private LinearLayout sixGhzFilter;
    private TextView filterAllButton;
    private TextView filterButton1;
    private TextView filterButton3;
    private TextView filterButton2;
    private TextView filterButton4;
    private TextView filterButton5;
    private TextView filterButton6;

    /**
     * The constructor for this fragment class.
     */
    public GraphFragment() {
        // Read once when the fragment is built; startTimer() uses MainActivity.requestInterval
        // directly instead of this copy.
        this.refreshIntervalMs = MainActivity.requestInterval;
        this.unusedFlag = false;
        this.timerRunning = false;
        this.selectedFilter = 0;
        this.refreshRunnable = new Runnable() {
            public void run() {
                // The timer runs on its own thread and can fire after the fragment is detached, so
                // the isAdded() check guards against that.
                if (MainActivity.isPlaying && GraphFragment.this.isAdded()) {
                    GraphFragment.this.scanWifi();
                    GraphFragment.this.graphView.setScanResults(GraphFragment.this.networks, GraphFragment.this.connectionInfo);

                    // The 6 GHz filter row is shown only when ghzState is 6.
                    if (MainActivity.ghzState != 6) {
                        GraphFragment.this.sixGhzFilter.setVisibility(View.GONE);
                    } else {
                        // The filter is reset to "all" only when the row first turns visible, not
                        // on every refresh.
                        if (GraphFragment.this.sixGhzFilter.getVisibility() != View.VISIBLE) {
                            GraphFragment.this.sixGhzFilter.setVisibility(View.VISIBLE);
                            GraphFragment.this.selectFilter(0);
                        }
                    }
                }
            }
        };
    }

    /**
     * Will be called to perform tab creation.
     *
     * @param savedInstanceState This contains the activity state saved from
     *                           the last time this activity was frozen, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Will be called by the system to have this fragment instantiate
     * its UI view hierarchy.
     *
     * @param inflater           LayoutInflater.
     * @param viewGroup          ViewGroup.
     * @param savedInstanceState Bundle.
     * @return View - the top level UI view for this tab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // Get the main layout for this tab.
        this.layoutInflater = inflater;
        this.container = viewGroup;
        // attachToRoot is false because the fragment host adds the returned view itself.
        return this.layoutInflater.inflate(R.layout.activity_graph, this.container, false);
    }

    /**
     * Stops the refresh timer when the view of this tab is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view is gone after this, so a refresh must not call graphView.invalidate() on it.
        this.stopTimer();
    }

    /**
     * Starts or stops the refresh timer when the visibility of this tab changes.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // The timer starts only when the tab is visible and started, and is stopped in every other
        // case.
        if (visible && this.started) {
            // This tab either became visible, or its visibility was toggled.
            if (!this.timerRunning) {
                // Start the refresh timer if the tab is now currently visible.
                this.startTimer();
            }
        } else {
            // This tab is no longer visible.
            if (this.timerRunning) {
                // Stop the refresh timer.
                this.stopTimer();
            }
        }
    }

    void bindViews(View v) {
        sixGhzFilter = (LinearLayout) v.findViewById(R.id.sixghzChannelFilter);
        // Matches the visibility rule in refreshRunnable so the row looks right before the first
        // tick.
        sixGhzFilter.setVisibility(MainActivity.ghzState != 6 ? View.GONE : View.VISIBLE);

        filterAllButton = (TextView) (v.findViewById(R.id.a));
        filterButton1 = (TextView) (v.findViewById(R.id.b));
        filterButton2 = (TextView) (v.findViewById(R.id.c));
        filterButton3 = (TextView) (v.findViewById(R.id.d));
        filterButton4 = (TextView) (v.findViewById(R.id.e));
        filterButton5 = (TextView) (v.findViewById(R.id.f));
        filterButton6 = (TextView) (v.findViewById(R.id.g));

        filterAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 0;
                selectFilter(selectedFilter);
            }
        });
        filterButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 1;
                selectFilter(selectedFilter);
            }
        });
        filterButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 2;
                selectFilter(selectedFilter);
            }
        });
        filterButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 3;
                selectFilter(selectedFilter);
            }
        });
        filterButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 4;
                selectFilter(selectedFilter);
            }
        });
        filterButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 5;
                selectFilter(selectedFilter);
            }
        });
        filterButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFilter = 6;
                selectFilter(selectedFilter);
            }
        });
    }

    /**
     * Any value other than 1 to 6, including 0, selects the all button.
     */
    void selectFilter(int type) {
        // Default selection; the branches below always replace it.
        TextView selected = filterAllButton;
        if (type == 1) {
            resetFilterButtons();
            filterButton1.setBackgroundResource(R.drawable.custom_button);
            selected = filterButton1;
        } else if (type == 2) {
            resetFilterButtons();
            filterButton2.setBackgroundResource(R.drawable.custom_button);
            selected = filterButton2;
        } else if (type == 3) {
            resetFilterButtons();
            filterButton3.setBackgroundResource(R.drawable.custom_button);
            selected = filterButton3;
        } else if (type == 4) {
            resetFilterButtons();
            filterButton4.setBackgroundResource(R.drawable.custom_button);
            selected = filterButton4;
        } else if (type == 5) {
            resetFilterButtons();
            filterButton5.setBackgroundResource(R.drawable.custom_button);
            selected = filterButton5;
        } else {
            resetFilterButtons();

            if (type == 6) {
                filterButton6.setBackgroundResource(R.drawable.custom_button);
                selected = filterButton6;
            } else {
                filterAllButton.setBackgroundResource(R.drawable.custom_button);
                selected = filterAllButton;
            }
        }

        selected.setTextColor(Color.parseColor("#eeeeee"));
        // Stores the choice in static state so onResume can restore it after the tab resumes.
        MainActivity.channelGroup = type;
    }

    /**
     * Starts the timer that will cause the tab to be refreshed at the
     * request interval.
     */
    public void startTimer() {
        this.timerRunning = true;
        // The null check stops a second Timer being created; stopTimer() sets the field back to
        // null.
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new TimerTask() {
                public void run() {
                    // TimerTask runs on a background thread, so the view update is posted to the
                    // UI thread.
                    GraphFragment.this.getActivity().runOnUiThread(GraphFragment.this.refreshRunnable);
                }
            }, 0, MainActivity.requestInterval);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // WifiScanFragment.onPause has already unregistered the receiver, so scans requested from here
        // on would never finish.
        if (timerRunning) stopTimer();

        if (zoomRegistered) {
            Zoomy.unregister(graphView);
            zoomRegistered = false;
        }
    }

    /**
     * Stops the refresh timer.
     */
    void stopTimer() {
        // Cleared first so setUserVisibleHint and onResume see the timer as stopped even if cancelling fails.
        this.timerRunning = false;
        try {
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                // purge() removes the cancelled tasks from the queue; the field is then cleared so
                // startTimer() builds a new Timer.
                this.refreshTimer.purge();
                this.refreshTimer = null;
            }
        } catch (NullPointerException e) {
            // Keep the flag set so that the timer is not started again.
            this.timerRunning = true;
        }
    }

    void resetFilterButtons() {
        filterAllButton.setBackgroundResource(R.drawable.custom_button2);
        // The 0x4D alpha dims unselected buttons; selectFilter brings the chosen one back to full
        // opacity.
        filterAllButton.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton1.setBackgroundResource(R.drawable.custom_button2);
        filterButton1.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton2.setBackgroundResource(R.drawable.custom_button2);
        filterButton2.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton3.setBackgroundResource(R.drawable.custom_button2);
        filterButton3.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton4.setBackgroundResource(R.drawable.custom_button2);
        filterButton4.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton5.setBackgroundResource(R.drawable.custom_button2);
        filterButton5.setTextColor(Color.parseColor("#4Deeeeee"));

        filterButton6.setBackgroundResource(R.drawable.custom_button2);
        filterButton6.setTextColor(Color.parseColor("#4Deeeeee"));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!timerRunning) {
            if (this.isAdded()) {
                startTimer();
                // Zoom is registered only once per resume; zoomRegistered stays true until onPause
                // unregisters it.
                if (MainActivity.isZoomEnabled && !zoomRegistered) {
                    zoomRegistered = true;

                    new Zoomy.Builder(getActivity())
                            .target(graphView)
                            .animateOnEnd(false)
                            .tapListener(new TapListener() {
                                @Override
                                public void onTap(View view) {

                                }
                            })
                            .zoomListener(new ZoomListener() {
                                @Override
                                public void onViewEndedZooming(View view) {
                                    MainActivity.showPauseIcon();
                                }

                                @Override
                                public void onViewStartedZooming(View view) {
                                    MainActivity.showPlayIcon();
                                }
                            })
                            .register();
                }
            }
        }

        // Restores the filter saved in MainActivity.channelGroup; this needs bindViews to have run
        // from onViewCreated already.
        selectFilter(MainActivity.channelGroup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read by setUserVisibleHint; visibility changes before onStart do not start the timer.
        this.started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
    }

    /**
     * Sets up the signal level graph and the filter buttons once the view
     * of this tab has been created.
     *
     * @param view               View.
     * @param savedInstanceState Bundle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set up the signal level graph in this tab.
        this.graphView = getView().findViewById(R.id.graphv);
        // Passes the same list object, so entries that the receiver adds later show up when the
        // graph is invalidated.
        this.graphView.setScanResults(this.networks, this.connectionInfo);
        this.graphView.invalidate();

        bindViews(view);
    }
}
