/*
 * Plots the signal level of each scanned access point over time as a live line graph. A Timer
 * thread posts refreshTask to the UI thread once per MainActivity.requestInterval; each tick
 * rescans, adds a series for any network not yet drawn, then appends one point per drawn network.
 * The series array is indexed like the shared access point list, so slot i always belongs to list
 * entry i. The timer runs only while the fragment is started and visible, or after onResume, and
 * stops on pause or view destruction.
 */
package abdelrahman.wifianalyzerpremium;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

public class TimeGraphFragment extends WifiScanFragment
{
    GraphView graphView;
    /**
     * One slot per access point list index, capped at 20; a null slot means that network has no
     * line on the graph yet.
     */
    LineGraphSeries<DataPoint>[] series = null;
    /**
     * Advances by a fixed step for every point appended, not per tick, so x grows faster when more
     * networks are plotted.
     */
    private double timeCounter = 0; //for time axis only
    private ArrayList<WifiNetwork> accessPoints = new ArrayList<>();
    final int refreshInterval = MainActivity.requestInterval;
    private Timer refreshTimer;

    int sampleCount = 0;
    int band;
    int previousBand;
    ImageView refreshButton;
    boolean dirty = false;
    boolean refreshing = false;
    private boolean started;

    private final Handler uiHandler = new Handler();
    Runnable refreshTask = new Runnable()
    {
        public void run()
        {
            // Skips the tick when playback is paused in MainActivity or the fragment is detached,
            // so no views are touched without a host.
            if (!MainActivity.isPlaying || !isAdded())
            {
                return;
            }

            //delete old series if band changed
            previousBand = band;
            // On a band switch every line is dropped and the array is cleared, so createSeries
            // below rebuilds lines only for networks on the new band.
            band = MainActivity.ghzState;
            if (previousBand != band)
            {
                graphView.removeAllSeries();
                series = new LineGraphSeries[20];
            }

            // Order matters: appendPoints writes into series[i] with the same filter that
            // createSeries uses, so each slot it writes is created first.
            scanWifi();
            createSeries();
            appendPoints();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_time_graph, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshing runs only while both visible and started. Losing either one stops the timer.
        if (isVisibleToUser && started)
        {
            if (!refreshing)
            {
                startTimer();
            }
        }
        else
        {
            if (refreshing)
            {
                stopTimer();
            }
        }
    }

    /**
     * Adds a graph line for each of the first 20 networks that are on the current band, have a
     * nonzero level and have no line yet; existing lines keep their title and color.
     */
    void createSeries()
    {
        for (int i = 0; i < accessPoints.size() && i < series.length; i++)
        {
            if (accessPoints.get(i).getBand() != band || accessPoints.get(i).getLevel() == 0)
                continue;

            // The null check keeps a network from getting a second line on later ticks.
            if (series[i] == null)
            {
                series[i] = new LineGraphSeries<>();
                String accessPointName = accessPoints.get(i).getName();
                series[i].setTitle(accessPointName);
                series[i].setColor(accessPoints.get(i).getColor(MainActivity.colorBy));
                // The network whose BSSID matches the current connection is shown red with a
                // trailing "*" in the legend; a null BSSID on either side skips this.
                if (connectionInfo.getBSSID() != null &&
                        accessPoints.get(i).getBssid() != null &&
                        connectionInfo.getBSSID().equals(accessPoints.get(i).getBssid()))
                {
                    series[i].setTitle(accessPointName + "*");
                    series[i].setColor(Color.parseColor("#FF0033"));
                }
                graphView.addSeries(series[i]);
                graphView.getLegendRenderer().setVisible(true);
            }
        }
    }

    //called on every timer tick.
    void appendPoints()
    {
        if (series == null || series.length == 0)
        {
            return;
        }
        // Adds one point per drawn network, skipping the same networks createSeries skips, so any
        // nonnull series array never reaches a null slot here.
        for (int i = 0; i < accessPoints.size() && i < series.length; i++)
        {
            if (accessPoints.get(i).getBand() != band || accessPoints.get(i).getLevel() == 0)
                continue;

            // Band 24 steps x by 0.025 and any other band by 0.25; with 4 networks on band 24, one
            // tick moves x from 0 to 0.1.
            if (band == 24)
                timeCounter += 0.025;
            else
                timeCounter += 0.25;

            if (MainActivity.isDbm)
            {
                graphView.getViewport().setMinY(-100);
                graphView.getViewport().setMaxY(-20);
                int max = accessPoints.get(i).getLevel();
                // Levels above -21 are clamped to -21 so points stay under the -20 top of the
                // axis; -10 is plotted as -21.
                if (max > -20 - 1)
                    max = (-20 - 1);
                // appendData scrolls to the newest point and keeps at most 50 points in the line.
                series[i].appendData(new DataPoint(timeCounter, max), true, 50);
            }
            else
            {
                graphView.getViewport().setMinY(0);
                graphView.getViewport().setMaxY(160);
                // Example: -60 becomes 40, then 80; -20 gives 160; -110 gives -20, which is raised
                // to 0.
                int max = accessPoints.get(i).getLevel() + 100;          //translate to out of 80
                max = max * 2;                                      //translate to out of 160
                max = Math.max(max, 0);                  //invalidate negative numbers
                max = Math.min(max, 160);                //invalidate numbers more than 160
                series[i].appendData(new DataPoint(timeCounter, max), true, 50);
            }
        }
    }

    public void startTimer()
    {
        refreshing = true;
        // A timer is created only when none exists, so repeated calls never stack periodic tasks.
        if (refreshTimer == null)
        {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The TimerTask runs on a background thread, so the refresh is posted to the
                    // UI thread where the graph can be changed.
                    getActivity().runOnUiThread(refreshTask);
                }
            }, 0, MainActivity.requestInterval);
        }
    }

    /**
     * Cancels and drops the timer so that a later startTimer builds a new one, since a cancelled
     * Timer cannot be rescheduled.
     */
    void stopTimer()
    {
        refreshing = false;
        try
        {
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        }
        catch (NullPointerException ex)
        {
            refreshing = true;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (refreshing)
        {
            stopTimer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!refreshing && isAdded())
        {
            startTimer();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Read by setUserVisibleHint, which starts refreshing only once the fragment is started.
        started = true;

    }

    @Override
    public void onStop()
    {
        super.onStop();
        started = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // This assigns the inherited list reference, not a copy, so scans that update that list
        // are seen here.
        accessPoints = networks;
        band = MainActivity.ghzState;
        graphView = (GraphView) getView().findViewById(R.id.graph);
        refreshButton = (ImageView) getView().findViewById(R.id.refresh);

        graphView.getGridLabelRenderer().setGridColor(Color.WHITE);
        graphView.getGridLabelRenderer().setHighlightZeroLines(false);
        graphView.getGridLabelRenderer().setHorizontalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsColor(Color.WHITE);
        graphView.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graphView.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.BOTH);
        graphView.getGridLabelRenderer().reloadStyles();
        graphView.getViewport().setBackgroundColor(Color.parseColor("#202020"));
        // Both axes use fixed bounds: x shows 0 to 10 and y is set on each point to the dBm or 0
        // to 160 range.
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinX(0);
        graphView.getViewport().setMaxX(10);
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getLegendRenderer().setTextColor(Color.parseColor("#96ffffff"));
        graphView.getLegendRenderer().setBackgroundColor(Color.argb(120, 0,0,0));
        graphView.getLegendRenderer().setFixedPosition(5,5);

        // Lines are created right away for networks already in the list, before the first tick.
        series = new LineGraphSeries[20];        //maximum we support. array will not work without a fixed value
        createSeries();
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing the array makes the next tick recreate lines for the networks then in
                // range, with their history dropped.
                graphView.removeAllSeries();
                series = new LineGraphSeries[20];
            }
        });
    }
}
