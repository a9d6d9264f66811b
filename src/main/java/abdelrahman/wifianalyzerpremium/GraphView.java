/*
 * Draws a Wi-Fi channel graph on a dark canvas, with one translucent dome per scanned network
 * whose horizontal centre is its channel and whose height is its signal level. setScanResults
 * stores the network list and connection info and asks for a redraw. onDraw then reads the band,
 * the 6 GHz channel group, and the dBm, width, colour and metric settings from static MainActivity
 * fields. It draws the signal grid and labels, the channel lines and numbers, every network
 * matching the selected band, and finally the two axes. isChannelInGroup decides which 6 GHz
 * networks are visible, and indexOf places 5 GHz channels by their position in
 * WifiNetwork.channelNumbers.
 */
package abdelrahman.wifianalyzerpremium;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.util.AttributeSet;

import java.util.ArrayList;

import graph.BaseGraphView;

public class GraphView extends BaseGraphView {
    /**
     * Outer margin in pixels; onDraw overwrites it with 35, 50 or 65 according to screen density
     * before any layout math, so this initial value is never used for drawing.
     */
    private int margin = 35;
    /**
     * Recomputed in every onDraw as 12.5% of the view width, e.g. 135 px on a 1080 px wide view.
     */
    private int sideMargin = 50;
    /**
     * Holds the rectangle of the last dome drawn; it is replaced for every network in onDraw.
     */
    private RectF arcRect;
    private WifiInfo connectionInfo;
    /**
     * Copied from MainActivity.ghzState at the start of each onDraw; 24, 5 and 6 select the layout
     * branches.
     */
    int band;
    /**
     * Stays 0 here, so it shifts nothing, but it is still subtracted from the width and added to
     * the left edge.
     */
    private int offset = 0;
    int channelGroup;

    /**
     * Expected to hold WifiNetwork objects; onDraw casts every element to WifiNetwork.
     */
    private ArrayList networks = new ArrayList<>();
    /**
     * Suffix appended to the SSID label, reset to empty for each network and set to "*" for the
     * one whose BSSID matches the current connection.
     */
    String connectedMark="";

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcRect = new RectF();
        setFocusable(true);
    }

    /**
     * Replaces the list reference and connection info, then invalidates so onDraw runs with the
     * new data. Once the list is non-empty, onDraw dereferences connectionInfo for each network of
     * the selected band with a nonzero level, so it must not be null.
     */
    public void setScanResults(ArrayList networks, WifiInfo connectionInfo) {
        this.networks = networks;
        this.connectionInfo = connectionInfo;
        this.invalidate();
    }
    /**
     * Linear search that returns the index of the first element equal to key. An absent key also
     * returns 0, so a missing channel lands at the same position as the first one.
     */
    public int indexOf(int[] array, int key) {
        int returnvalue = 0;
        for (int i = 0; i < array.length; ++i) {
            if (key == array[i]) {
                returnvalue = i;
                break;
            }
        }
        return returnvalue;
    }


    /**
     * Accepts groups 0 to 5 as 29-channel windows starting at 32*group+1, e.g. group 2 spans
     * 65..93. Group 6 spans 193..233, and any other group number returns false.
     */
    boolean isChannelInGroup(int groupchannelnumber, int channelgroup)
    {


        if (channelgroup == 0)
        {
            if (groupchannelnumber >= 1 && groupchannelnumber <= 29)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 1)
        {
            if (groupchannelnumber >= 33 && groupchannelnumber <= 61)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 2)
        {
            if (groupchannelnumber >= 65 && groupchannelnumber <= 93)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 3)
        {
            if (groupchannelnumber >= 97 && groupchannelnumber <= 125)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 4)
        {
            if (groupchannelnumber >= 129 && groupchannelnumber <= 157)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 5)
        {
            if (groupchannelnumber >= 161 && groupchannelnumber <= 189)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (channelgroup == 6)
        {
            if (groupchannelnumber >= 193 && groupchannelnumber <= 233)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }






    }



    /**
     * Rebuilds the whole graph on each call: the paints are reset, settings are read from
     * MainActivity, the grid is laid out from the view size, then networks are drawn, with the
     * axes drawn last so they sit on top of the domes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        sideMargin = Math.round(getWidth() * 0.125f);

        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(0.75f);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setTextSize(15f);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(2, 2, 2, Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint.setColor(0xFFAAAAAA);
        fillPaint.setStrokeWidth(2);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(15f);

        // band is compared against 24, 5 and 6 below. channelGroup is the selected 6 GHz group
        // index as used by isChannelInGroup.
        band = MainActivity.ghzState;
        channelGroup = MainActivity.channelGroup;
        // division sets how high the vertical lines reach: they end at drawYPos / division, so a
        // larger value draws taller lines.
        float division = 36f;
        float density = getResources().getDisplayMetrics().density;


        // Density picks text size, margin and division together, e.g. density 3.0 falls in the
        // middle branch and gives 32 px text, a 50 px margin and division 30.
        if (density >= 3.1) {
            textPaint.setTextSize(38f);
            margin = 65;
            division = 36f;
        } else if(density >= 2.5){
            textPaint.setTextSize(32f);
            margin = 50;
            division = 30f;
        }else {
            textPaint.setTextSize(18f);
            margin = 35;
            division = 22f;
        }


        //////////////////////////////////////Background/////////////////////////////////
        canvas.drawColor(Color.parseColor("#202020"));

        /////////////////////////////////////////////////////////////////////////////////

        int mHeight = (int) (getHeight() - margin * 2.25);
        // Example: a 1080 x 1920 view at density 3 gives margin 50, mHeight 1920 - 112 = 1807
        // (cast truncates 112.5), mWidth 980, useableWidth 980 - 270 = 710 and useableXPos 50 +
        // 135 = 185.
        int mWidth = getWidth() - margin * 2 - offset;


        int useableWidth = mWidth - 2 * sideMargin;

        // drawYPos is the pixel row of the horizontal axis; all signal heights are measured upward
        // from it.
        int drawYPos = mHeight + margin;
        int drawXPos = offset + margin;

        int useableXPos = drawXPos + sideMargin;

        int totalWidth = useableWidth;

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The first factor places channel labels proportionally below the axis (y = drawYPos *
        // factor). The second widens the channel axis beyond useableWidth; landscape uses a lower
        // label offset ratio and a narrower stretch.
        double skewedWidthFactor = 1.025;
        double skewedWidthFactor2 = 1.2;

        if (isLandscape) {
            skewedWidthFactor = 1.05;
            skewedWidthFactor2 = 1.1;
        }

        linePaint.setColor(Color.parseColor("#ffffff"));

        ////////////////////////////DBm/////////////////////////////
        if (MainActivity.isDbm == true) {
            // Draws 8 grid lines at i = 10..80, each i/80 of mHeight above the axis. i = 80
            // reaches the top at mHeight and is labelled -20, while i = 10 is labelled -90.
            for (int i = 10; i < 90; i +=10 ) {
                int lineHeight = Math.round(i * (mHeight / 80f));
                int vtx = drawYPos - lineHeight;
                canvas.drawLine(drawXPos - 30, vtx, drawXPos + mWidth + mWidth/10,
                        vtx, linePaint);

                canvas.drawText("-" + (100 - i), drawXPos - drawXPos / 2, vtx - 5, textPaint);
                float tt = textPaint.getTextSize();
                // Shrinks the text to two thirds for the unit label and restores it right after,
                // so the later labels keep full size; the unit label is redrawn on each pass at
                // the same spot.
                textPaint.setTextSize((tt/3)*2);
                canvas.drawText("dBm", drawXPos - drawXPos / 2, drawYPos - 60, textPaint);
                textPaint.setTextSize(tt);
            }
        } else
        //////////////////////%/////////////////////////
        {
            for (int i = 10; i < 90; i +=10 ) {
                int lineHeight = Math.round(i * (mHeight / 80f));
                int vtx = drawYPos - lineHeight;
                canvas.drawLine(drawXPos - 30, vtx, drawXPos + mWidth + mWidth/10,
                        vtx, linePaint);

                // Simplifies to tf = 2 * i, clamped to 0..160, so the grid reads 20, 40, ... 160
                // from the bottom line up.
                int tf = (100 - i) * (-1) + 100;
                tf = tf * 2;
                tf = Math.min(Math.max(tf, 0), 160);
                canvas.drawText(Integer.toString(tf), drawXPos - drawXPos / 2, vtx - 5, textPaint);
            }
            canvas.drawText("%", drawXPos - drawXPos / 2, drawYPos - 60, textPaint);
        }
        //////////////////////%/////////////////////////

        //////////////////////////////// Vertical and Horizontal Lines
        double axisWidth = (float)totalWidth*skewedWidthFactor2;
        // One channel slot width. Example: useableWidth 710 in portrait gives axisWidth 852, which
        // is divided by the frequency count minus 2.
        float barWidth = (float) (axisWidth / (float) (WifiNetwork.channelFrequencies.length - 2));

        // On 6 GHz the slots widen: groups 0..5 by 1.75 and group 6 by 1.272727, since group 6
        // places channels up to 10 slots in.
        if (band == 6)
        {
            if (channelGroup < 6)
            {
                barWidth = (float) ((float) (axisWidth / (float) (WifiNetwork.channelFrequencies.length - 2)) * 1.75);
            }
            else
            {
                barWidth = (float) ((float) (axisWidth / (float) (WifiNetwork.channelFrequencies.length - 2)) * 1.272727);
            }
        }


        if (WifiNetwork.channelFrequencies.length > 0) {

            // Running label value for 5 GHz channels above 64: it grows by 16 for each such line,
            // so lines i = 8..12 are labelled 100, 116, 132, 149 (148 is bumped by one) and 165,
            // each shifted one slot right.
            int labelcounter = 84;
            // Draws one vertical line per slot except the last frequency entry; only the first 15
            // lines get a channel number.
            for (int i = 0; i < WifiNetwork.channelFrequencies.length - 1; i++) {
                int vtx = (int) (useableXPos + Math.round(i * barWidth));
                canvas.drawLine(vtx, drawYPos, vtx, drawYPos / division, linePaint);

                if (i < 15) {
                    if (band == 24) {
                        canvas.drawText(Integer.toString(i + 1),
                                vtx,
                                (float) (drawYPos * skewedWidthFactor), textPaint);
                    } else {
                        int ghz_channel;

                        if (band == 5) {

                            // Lines up to i = 7 give 36, 40, ... 64 and are labelled directly;
                            // from i = 8 the value exceeds 64 and the loop continues after the
                            // labelcounter handling, so the normal label is skipped.
                            ghz_channel = (i+1)*4+32;

                            if (ghz_channel > 64)
                            {
                                labelcounter=labelcounter+16;

                                if(i<13) {

                                    if (labelcounter == 164 || labelcounter == 148) {
                                        labelcounter = labelcounter +1;
                                    }

                                    canvas.drawText(Integer.toString(labelcounter),
                                            (float)(vtx + barWidth),
                                            (float) (drawYPos * skewedWidthFactor), textPaint);
                                }
                                continue;
                            }
                        } else {

                            // 6 GHz labels start at 32 * channelGroup + 1 and step by 4, e.g.
                            // group 1 gives 33, 37, 41, and so on.
                            ghz_channel = ((channelGroup) * 32) + 1;
                            if (i != 0)
                            {
                                ghz_channel += i * 4;
                            }

                        }

                        canvas.drawText(Integer.toString(ghz_channel),
                                vtx,
                                (float) (drawYPos * skewedWidthFactor), textPaint);
                    }
                }
            }

            // The "Ch" caption is drawn just right of the left axis on the same row as the channel
            // numbers.
            canvas.drawText("Ch", drawXPos + 10,
                    (float) (drawYPos * skewedWidthFactor),
                    textPaint);

            canvas.drawText("Q", drawXPos - drawXPos / 2, drawYPos - 5, textPaint);

        }


        //////////////////////////Networks//////////////////////////////////////////

        if (networks.size() > 0) {

            linePaint.setStrokeWidth(4);




            for (int i = 0; i < networks.size(); i++) {


                // Networks with level 0 are skipped, and only those whose band equals the selected
                // band are drawn.
                if (((WifiNetwork) networks.get(i)).getLevel() != 0) {
                    if (((WifiNetwork) networks.get(i)).getBand() == band) {


                        // Turns dBm into the same 0..80 scale as the grid, e.g. -60 dBm gives 40,
                        // which puts the dome top on the -60 line. Values above -20 dBm are capped
                        // at 80 below.
                        float value_in_percentage = ((WifiNetwork) networks.get(i)).getLevel() + 100;

                        int TransparencyFactor =1;
                        float width = 1;

                        if(MainActivity.isWidthEnabled) {


                                   // With widths enabled, width is the channel width divided by
                                   // 20, e.g. 40 gives 2. Widths of 2 or more also divide the
                                   // alpha, so wide domes are fainter, e.g. fill alpha 128 / 2 =
                                   // 64.
                                   width = (float) (((WifiNetwork) networks.get(i)).getChannelWidth()/20);
                                   if (width >= 2) {
                                       TransparencyFactor = (int) width;
                                   }

                        }



                        if (value_in_percentage > 80f) {
                            value_in_percentage = 80f;
                        }

                        RectF rect;
                        int xpos = 0;

                        int alpha = 190 / TransparencyFactor;
                            linePaint.setColor(((WifiNetwork) networks.get(i)).getColor(MainActivity.colorBy));

                            fillPaint.setAlpha(alpha);
                            // setAlpha after setColor gives the fill its translucency, because
                            // setColor replaces the whole colour including its alpha.
                            fillPaint.setColor(((WifiNetwork) networks.get(i)).getColor(MainActivity.colorBy));
                            fillPaint.setAlpha(128 / TransparencyFactor);
                            textPaint.setColor(((WifiNetwork) networks.get(i)).getColor(MainActivity.colorBy));
                        connectedMark="";
                            // The connected network is found by comparing BSSIDs; a match
                            // overrides all three paints with red and appends "*" to its label.
                            if (connectionInfo.getBSSID() != null && ((WifiNetwork) networks.get(i)).getBssid() != null) {
                                if ((connectionInfo.getBSSID()).equals(((WifiNetwork) networks.get(i)).getBssid())) {
                                    connectedMark = "*";
                                    linePaint.setColor(Color.parseColor("#FF0033"));

                                    fillPaint.setAlpha(alpha);
                                    fillPaint.setColor(Color.parseColor("#FF0033"));
                                    fillPaint.setAlpha(128 / TransparencyFactor);
                                    textPaint.setColor(Color.parseColor("#FF0033"));
                                }
                            }




                        // 2.4 GHz channels map straight onto slots: channel n is centred on line n
                        // - 1.
                        if (band == 24) {
                            xpos = useableXPos + Math.round((((WifiNetwork) networks.get(i)).getChannel() - 1) * barWidth);
                        } else if (band == 5) {
                            if (((WifiNetwork) networks.get(i)).getChannel() <= 64) {
                                // 5 GHz channels up to 64 sit half a slot apart by their index in
                                // channelNumbers. Channel 100 gets an extra 1.5 slots, and higher
                                // channels are packed at one eighth of a slot per index after a
                                // 7.125-slot start.
                                xpos = useableXPos + Math.round(indexOf(WifiNetwork.channelNumbers, ((WifiNetwork) networks.get(i)).getChannel()) * (barWidth / 2));
                            } else if (((WifiNetwork) networks.get(i)).getChannel() == 100) {
                                xpos = useableXPos + Math.round(indexOf(WifiNetwork.channelNumbers, ((WifiNetwork) networks.get(i)).getChannel()) * (barWidth / 2) + barWidth + (barWidth / 2));
                            } else {
                                xpos = useableXPos + Math.round(indexOf(WifiNetwork.channelNumbers, ((WifiNetwork) networks.get(i)).getChannel()) * (barWidth / 8) + (barWidth * 7) + (barWidth / 8));
                            }
                        } else {

                            // position each channel by its offset inside its 32-channel group
                            int channel = ((WifiNetwork) networks.get(i)).getChannel();

                            if (channel == 1 || channel == 33 || channel == 65 || channel == 97 || channel == 129 || channel == 161 || channel == 193)
                            {
                                xpos = (int) (useableXPos + 0 * barWidth);
                            }
                            else if (channel == 5 || channel == 37 || channel == 69 || channel == 101 || channel == 133 || channel == 165 || channel == 197)
                            {
                                xpos = (int) (useableXPos + 1 * barWidth);
                            }
                            else if (channel == 9 || channel == 41 || channel == 73 || channel == 105 || channel == 137 || channel == 169 || channel == 201)
                            {
                                xpos = (int) (useableXPos + 2 * barWidth);
                            }
                            else if (channel == 13 || channel == 45 || channel == 77 || channel == 109 || channel == 141 || channel == 173 || channel == 205)
                            {
                                xpos = (int) (useableXPos + 3 * barWidth);
                            }
                            else if (channel == 17 || channel == 49 || channel == 81 || channel == 113 || channel == 145 || channel == 177 || channel == 209)
                            {
                                xpos = (int) (useableXPos + 4 * barWidth);
                            }
                            else if (channel == 21 || channel == 53 || channel == 85 || channel == 117 || channel == 149 || channel == 181 || channel == 213)
                            {
                                xpos = (int) (useableXPos + 5 * barWidth);
                            }
                            else if (channel == 25 || channel == 57 || channel == 89 || channel == 121 || channel == 153 || channel == 185 || channel == 217)
                            {
                                xpos = (int) (useableXPos + 6 * barWidth);
                            }
                            else if (channel == 29 || channel == 61 || channel == 93 || channel == 125 || channel == 157 || channel == 189 || channel == 221)
                            {
                                xpos = (int) (useableXPos + 7 * barWidth);
                            }
                            else if (channel == 225)
                            {
                                xpos = (int) (useableXPos + 8 * barWidth);
                            }
                            else if (channel == 229)
                            {
                                xpos = (int) (useableXPos + 9 * barWidth);
                            }
                            else if (channel == 233)
                            {
                                xpos = (int) (useableXPos + 10 * barWidth);
                            }
                            else if (channel == 3 || channel == 35 || channel == 67 || channel == 99 || channel == 131 || channel == 163 || channel == 195)
                            {
                                // Odd channels between the 4-step channels fall on half slots,
                                // e.g. 35 sits at 0.5 of a slot in group 1.
                                xpos = (int) (useableXPos + 0.5 * barWidth);
                            }
                            else if (channel == 11 || channel == 43 || channel == 75 || channel == 107 || channel == 139 || channel == 171 || channel == 203)
                            {
                                xpos = (int) (useableXPos + 2.5 * barWidth);
                            }
                            else if (channel == 19 || channel == 51 || channel == 83 || channel == 115 || channel == 147 || channel == 179 || channel == 211)
                            {
                                xpos = (int) (useableXPos + 4.5 * barWidth);
                            }
                            else if (channel == 27 || channel == 59 || channel == 91 || channel == 123 || channel == 155 || channel == 187 || channel == 219)
                            {
                                xpos = (int) (useableXPos + 6.5 * barWidth);
                            }
                            else if (channel == 227)
                            {
                                xpos = (int) (useableXPos + 8.5 * barWidth);
                            }
                            else if (channel == 7 || channel == 39 || channel == 71 || channel == 103 || channel == 135 || channel == 167 || channel == 199)
                            {
                                xpos = (int) (useableXPos + 1.5 * barWidth);
                            }
                            else if (channel == 23 || channel == 55 || channel == 87 || channel == 119 || channel == 151 || channel == 183 || channel == 215)
                            {
                                xpos = (int) (useableXPos + 5.5 * barWidth);
                            }
                            else if (channel == 15 || channel == 47 || channel == 79 || channel == 111 || channel == 143 || channel == 175 || channel == 207)
                            {
                                xpos = (int) (useableXPos + 3.5 * barWidth);
                            }
                            else
                            {
                                // Any channel not listed falls back to the left edge of the usable
                                // area.
                                xpos = useableXPos;
                            }


                        }

                       float xposvtx = xpos;
                        // Dome height in pixels, e.g. value 40 on a 1807 px plot gives 903.5,
                        // rounded to 904 for vtx.
                        float  ypos = mHeight / 80f * value_in_percentage;


                        int vtx = drawYPos - Math.round(ypos);

                           if (band ==24)
                            {
                                float tt = width * 2f;
                                  // The rectangle is centred vertically on the axis, so the upper
                                  // half-ellipse drawn from it peaks at vtx. On 2.4 GHz the half
                                  // width is 2 * width slots, e.g. ±2 slots for 20 MHz.
                                  rect = new RectF(xposvtx - (tt * barWidth), vtx, xposvtx + (tt * barWidth), drawYPos + Math.round(ypos));
                            }

                            else if (band ==5) {
                                // 5 GHz channels from 100 up are packed at one eighth of a slot
                                // per index, so their dome width is quartered to match.
                                if (((WifiNetwork) networks.get(i)).getChannel() >= 100) {
                                    width = width / 4f;
                                }

                                rect = new RectF(xposvtx - (width * 0.5f * barWidth), vtx, xposvtx + (width * 0.5f * barWidth), drawYPos + Math.round(ypos));
                            }
                            else
                            {
                                rect = new RectF(xposvtx - (width * 0.5f * barWidth), vtx, xposvtx + (width * 0.5f * barWidth), drawYPos + Math.round(ypos));
                            }


                        arcRect = rect;
                        // On 6 GHz only networks in the selected group are drawn.
                        if (isChannelInGroup(((WifiNetwork) networks.get(i)).getChannel(), channelGroup) || band != 6) {
                            canvas.drawArc(arcRect, -180f, 180f, true, fillPaint);
                            canvas.drawArc(arcRect, -180f, 180f, true, linePaint);
                            canvas.drawText(((WifiNetwork) networks.get(i)).getSsid() + connectedMark + " (~" + ((WifiNetwork) networks.get(i)).getDistance(MainActivity.isMetric) + ")", xpos,
                                    vtx - 5, textPaint);
                        }
                    }

                }

            }

        }


        ///////////////////////////////////Vertical/////////Horizontal//////////////////////////////////////////////
        linePaint.setStrokeWidth(3);
        // The axes are drawn after the networks so the domes never cover them.
        linePaint.setColor(Color.WHITE);
        canvas.drawLine((float) drawXPos, drawYPos, drawXPos,
                (float) (drawYPos / division), linePaint);
        canvas.drawLine(drawXPos, drawYPos,
                drawXPos + mWidth + mWidth/10, drawYPos, linePaint);


    }


}
