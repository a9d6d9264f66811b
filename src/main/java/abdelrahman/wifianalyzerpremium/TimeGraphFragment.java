package abdelrahman.wifianalyzerpremium;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.c_2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import g1.b_2;
import g1.d_2;

/**
 * Plots each network's signal level over time on a live graph, refreshed by a timer only while the
 * fragment is visible and resumed.
 */
public class TimeGraphFragment extends WifiScanFragment
{
    GraphView graphView;
    d_2<b_2>[] series = null;
    /**
     * Advances once per plotted point, not once per tick, so points from the same tick land at
     * different x values.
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
    private boolean resumed;

    private final Handler uiHandler = new Handler();
    Runnable refreshTask = new Runnable()
    {
        public void run()
        {
            MainActivity wifiActivity = (MainActivity) f();
            if (!MainActivity.isActive || !D())
            {
                return;
            }

            //delete old series if band changed
            previousBand = band;
            band = MainActivity.ghzState;
            if (previousBand != band)
            {
                graphView.h();
                series = new d_2[20];
            }

            scanWifi();
            createSeries();
            appendPoints();
        }
    };

    @Override
    public void W(Bundle savedInstanceState)
    {
        super.W(savedInstanceState);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_time_graph, container, false);
    }

    @Override
    public void b0()
    {
        super.b0();
        stopTimer();
    }

    @Override
    public void f1(boolean isVisibleToUser)
    {
        super.f1(isVisibleToUser);
        // Refreshing runs only while both visible and resumed. Losing either one stops the timer.
        if (isVisibleToUser && resumed)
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
     * Series slot i follows the network at position i in accessPoints. Networks past the 20th are
     * never plotted. A series keeps the name and color it was given when created.
     */
    void createSeries()
    {
        for (int i = 0; i < accessPoints.size() && i < series.length; i++)
        {
            if (accessPoints.get(i).getBand() != band || accessPoints.get(i).getLevel() == 0)
                continue;

            if (series[i] == null)
            {
                series[i] = new d_2<>();
                String accessPointName = accessPoints.get(i).getName();
                series[i].v(accessPointName);
                series[i].u(accessPoints.get(i).getColor(MainActivity.colorBy));
                if (connectionInfo.getBSSID() != null &&
                        accessPoints.get(i).getBssid() != null &&
                        connectionInfo.getBSSID().equals(networks.get(i).getBssid()))
                {
                    series[i].v(accessPointName + "*");
                    series[i].u(Color.parseColor("#FF0033"));
                }
                graphView.a(series[i]);
                graphView.getLegendRenderer().g(true);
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
        for (int i = 0; i < accessPoints.size() && i < series.length; i++)
        {
            if (accessPoints.get(i).getBand() != band || accessPoints.get(i).getLevel() == 0)
                continue;

            // With three networks on band 24, one tick advances the counter by 3 × 0.025 = 0.075.
            if (band == 24)
                timeCounter += 0.025;
            else
                timeCounter += 0.25;

            if (MainActivity.isDbm)
            {
                graphView.getViewport().F(-100);
                graphView.getViewport().D(-20);
                int max = accessPoints.get(i).getLevel();
                // Caps the level at -21 so points stay under the -20 top of the viewport. For
                // example, -10 is plotted as -21.
                if (max > -20 - 1)
                    max = (-20 - 1);
                series[i].k(new b_2(timeCounter, max), true, 50);
            }
            else
            {
                graphView.getViewport().F(0);
                graphView.getViewport().D(160);
                // Maps -100..-20 dBm onto 0..160. For example, -60 gives 40, then 80. Levels
                // outside the range are clamped.
                int max = accessPoints.get(i).getLevel() + 100;          //translate to out of 80
                max = max * 2;                                      //translate to out of 160
                max = Math.max(max, 0);                  //invalidate negative numbers
                max = Math.min(max, 160);                //invalidate numbers more than 160
                series[i].k(new b_2(timeCounter, max), true, 50);
            }
        }
    }

    public void startTimer()
    {
        // Set even when a timer already exists. Only one timer is ever created until stopTimer
        // clears it.
        refreshing = true;
        if (refreshTimer == null)
        {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // TimerTask runs on the timer's own thread. The refresh touches views, so it
                    // is handed to the UI thread.
                    f().runOnUiThread(refreshTask);
                }
            }, 0, MainActivity.requestInterval);
        }
    }

    void stopTimer()
    {
        refreshing = false;
        try
        {
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
                refreshTimer.purge();
                // A cancelled java.util.Timer cannot be scheduled again. Clearing it lets the next
                // startTimer create a fresh one.
                refreshTimer = null;
            }
        }
        catch (NullPointerException ex)
        {
            refreshing = true;
        }
    }

    @Override
    public void m0()
    {
        super.m0();
        if (refreshing)
        {
            stopTimer();
        }
    }

    @Override
    public void q0()
    {
        super.q0();
        if (!refreshing && D())
        {
            startTimer();
        }
    }

    @Override
    public void s0()
    {
        super.s0();
        resumed = true;

    }

    @Override
    public void t0()
    {
        super.t0();
        resumed = false;
    }

    @Override
    public void u0(View view, Bundle savedInstanceState)
    {
        accessPoints = networks;
        band = MainActivity.ghzState;
        graphView = (GraphView) E().findViewById(R.id.graph);
        refreshButton = (ImageView) E().findViewById(R.id.refresh);

        graphView.getGridLabelRenderer().N(Color.WHITE);
        graphView.getGridLabelRenderer().P(false);
        graphView.getGridLabelRenderer().Q(Color.WHITE);
        graphView.getGridLabelRenderer().T(Color.WHITE);
        graphView.getGridLabelRenderer().U(true);
        graphView.getGridLabelRenderer().R(true);
        graphView.getGridLabelRenderer().O(c_2.b_2.BOTH);
        graphView.getGridLabelRenderer().L();
        graphView.getViewport().B(Color.parseColor("#202020"));
        graphView.getViewport().G(true);
        graphView.getViewport().E(0);
        graphView.getViewport().C(10);
        graphView.getViewport().H(true);
        graphView.getLegendRenderer().f(Color.parseColor("#96ffffff"));
        graphView.getLegendRenderer().d(Color.argb(120, 0,0,0));
        graphView.getLegendRenderer().e(5,5);

        // The slots are filled lazily by createSeries.
        series = new d_2[20];        //maximum we support. array will not work without a fixed value
        createSeries();
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clears all lines. Series are rebuilt on the next tick from current networks.
                graphView.h();
                series = new d_2[20];
            }
        });
    }
}
