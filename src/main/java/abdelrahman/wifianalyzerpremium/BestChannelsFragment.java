/*
 * Rates each channel of the 2.4, 5 and 6 GHz bands from the signal levels of the access points
 * heard on it, then shows a 0 to 10 star bar per channel and the four channels with the lowest
 * weight. A java.util.Timer started by startRefreshTimer posts refreshTask to the UI thread. Each
 * tick calls scanWifi, replaces the per-band arrays through allocateArrays, fills them with
 * accumulateScores or accumulateScoresExcludingCurrent, and hands them to showBestChannels, which
 * scales weights to ratings and picks the lowest four with smallestFourIndices. The band comes
 * from the static MainActivity.ghzState and the mode from MainActivity.isForCurrentAp, both read
 * on every tick. Lifecycle callbacks and setMenuVisibility start and stop the timer, tracked by
 * the refreshing and started flags.
 */
package abdelrahman.wifianalyzerpremium;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on WifiScanFragment, whose scanWifi, networks and connectionInfo this class uses but does
 * not declare. Everything else, the scoring arithmetic and all view updates, lives here.
 */
public class BestChannelsFragment extends WifiScanFragment {

    /**
     * List the accumulators walk. onViewCreated points it at the inherited networks list. Until
     * then it is the empty list created here, so an accumulate run that early adds nothing.
     */
    private ArrayList<WifiNetwork> scanResults2 = new ArrayList<>();

    /**
     * Per-channel sum of signal weights for 2.4 GHz, indexed directly by channel number, so slot 0
     * belongs to no channel. allocateArrays swaps in a zero-filled array every tick, because the
     * accumulators only ever add to it.
     */
    int[] scores24 ;
    /**
     * Congestion value behind both the ratings and the best-channel pick; lower means less busy.
     * Each AP adds its channel's running score at the moment it is counted. The adjacency pass
     * then adds neighbour scores, and zero entries from 0 to 14 are raised to 1.
     */
    int[] weights24 ;
    /**
     * Star value per channel, 10 for the lightest weight, computed in showBestChannels from
     * weights24 relative to the band maximum.
     */
    int [] ratings24;
    /**
     * Length of WifiNetwork.channels24, set in onViewCreated. maxScore for 2.4 GHz scans indices 1
     * up to one below this value.
     */
    int channelCount24;
    /**
     * The 5 and 6 GHz arrays play the same three roles as the 2.4 GHz ones. They are indexed by a
     * channel's position in WifiNetwork.allChannels5 or allChannels6, found with indexOfChannel,
     * not by the channel number itself.
     */
    int[] scores5 ;
    int[] weights5;
    int [] ratings5;
    /**
     * Length of WifiNetwork.channels5. maxScore for band 5 scans indices 0 up to one below it.
     */
    int channelCount5;
    int[] scores6 ;
    int[] weights6;
    int [] ratings6;
    int channelCount6;
    /**
     * Text views that receive bandLabel and the four lowest-weight channels of their band at the
     * end of showBestChannels.
     */
    TextView bestChannelsText;
    TextView bestChannelsText5ghz;
    TextView bestChannelsText6ghz;
    /**
     * Captions of the new-AP and connected-AP toggles, one pair per band. updateBandSelection
     * swaps their backgrounds and text colors so the active mode is marked the same way on every
     * band.
     */
    TextView currentAPText;
    TextView newAPText;
    TextView currentAPText5ghz;
    TextView newAPText5ghz;
    TextView currentAPText6ghz;
    TextView newAPText6ghz;
    /**
     * Clickable containers around each caption pair. Tapping any of them flips
     * MainActivity.isForCurrentAp.
     */
    LinearLayout switchNewCurrent;
    LinearLayout switchNewCurrent5ghz;
    LinearLayout switchNewCurrent6ghz;

    /**
     * Holds the color most recently produced by colorForScore.
     */
    int currentColor;

    /**
     * One bar per 2.4 GHz channel. Each is bound to ids r1 through r14 and filled from ratings24
     * at the same channel number.
     */
    SimpleRatingBar ratingBar2ghz1;
    SimpleRatingBar ratingBar2ghz2;
    SimpleRatingBar ratingBar2ghz3;
    SimpleRatingBar ratingBar2ghz4;
    SimpleRatingBar ratingBar2ghz5;
    SimpleRatingBar ratingBar2ghz6;
    SimpleRatingBar ratingBar2ghz7;
    SimpleRatingBar ratingBar2ghz8;
    SimpleRatingBar ratingBar2ghz9;
    SimpleRatingBar ratingBar2ghz10;
    SimpleRatingBar ratingBar2ghz11;
    SimpleRatingBar ratingBar2ghz12;
    SimpleRatingBar ratingBar2ghz13;
    SimpleRatingBar ratingBar2ghz14;

    /**
     * One bar per shown 5 GHz channel. showBestChannels fills each one from ratings5 at a
     * hard-coded position. That position has to match the channel's index in
     * WifiNetwork.allChannels5, because the accumulators index the arrays by that list.
     */
    SimpleRatingBar ratingBar5ghz36;
    SimpleRatingBar ratingBar5ghz40;
    SimpleRatingBar ratingBar5ghz44;
    SimpleRatingBar ratingBar5ghz48;
    SimpleRatingBar ratingBar5ghz52;
    SimpleRatingBar ratingBar5ghz56;
    SimpleRatingBar ratingBar5ghz60;
    SimpleRatingBar ratingBar5ghz64;
    SimpleRatingBar ratingBar5ghz100;
    SimpleRatingBar ratingBar5ghz104;
    SimpleRatingBar ratingBar5ghz108;
    SimpleRatingBar ratingBar5ghz112;
    SimpleRatingBar ratingBar5ghz116;
    SimpleRatingBar ratingBar5ghz120;
    SimpleRatingBar ratingBar5ghz124;
    SimpleRatingBar ratingBar5ghz128;
    SimpleRatingBar ratingBar5ghz132;
    SimpleRatingBar ratingBar5ghz136;
    SimpleRatingBar ratingBar5ghz140;
    SimpleRatingBar ratingBar5ghz149;
    SimpleRatingBar ratingBar5ghz153;
    SimpleRatingBar ratingBar5ghz157;
    SimpleRatingBar ratingBar5ghz161;
    SimpleRatingBar ratingBar5ghz165;

    /**
     * One bar per shown 6 GHz channel, filled the same way from ratings6 at positions that have to
     * match WifiNetwork.allChannels6.
     */
    SimpleRatingBar ratingBar6ghz1;
    SimpleRatingBar ratingBar6ghz5;
    SimpleRatingBar ratingBar6ghz9;
    SimpleRatingBar ratingBar6ghz13;
    SimpleRatingBar ratingBar6ghz17;
    SimpleRatingBar ratingBar6ghz21;
    SimpleRatingBar ratingBar6ghz25;
    SimpleRatingBar ratingBar6ghz29;
    SimpleRatingBar ratingBar6ghz33;
    SimpleRatingBar ratingBar6ghz37;
    SimpleRatingBar ratingBar6ghz41;
    SimpleRatingBar ratingBar6ghz45;
    SimpleRatingBar ratingBar6ghz49;
    SimpleRatingBar ratingBar6ghz53;
    SimpleRatingBar ratingBar6ghz57;
    SimpleRatingBar ratingBar6ghz61;
    SimpleRatingBar ratingBar6ghz65;
    SimpleRatingBar ratingBar6ghz69;
    SimpleRatingBar ratingBar6ghz73;
    SimpleRatingBar ratingBar6ghz77;
    SimpleRatingBar ratingBar6ghz81;
    SimpleRatingBar ratingBar6ghz85;
    SimpleRatingBar ratingBar6ghz89;
    SimpleRatingBar ratingBar6ghz93;
    SimpleRatingBar ratingBar6ghz97;
    SimpleRatingBar ratingBar6ghz101;
    SimpleRatingBar ratingBar6ghz105;
    SimpleRatingBar ratingBar6ghz109;
    SimpleRatingBar ratingBar6ghz113;
    SimpleRatingBar ratingBar6ghz117;
    SimpleRatingBar ratingBar6ghz121;
    SimpleRatingBar ratingBar6ghz125;
    SimpleRatingBar ratingBar6ghz129;
    SimpleRatingBar ratingBar6ghz133;
    SimpleRatingBar ratingBar6ghz137;
    SimpleRatingBar ratingBar6ghz141;
    SimpleRatingBar ratingBar6ghz145;
    SimpleRatingBar ratingBar6ghz149;
    SimpleRatingBar ratingBar6ghz153;
    SimpleRatingBar ratingBar6ghz157;
    SimpleRatingBar ratingBar6ghz161;
    SimpleRatingBar ratingBar6ghz165;
    SimpleRatingBar ratingBar6ghz169;
    SimpleRatingBar ratingBar6ghz173;
    SimpleRatingBar ratingBar6ghz177;
    SimpleRatingBar ratingBar6ghz181;
    SimpleRatingBar ratingBar6ghz185;
    SimpleRatingBar ratingBar6ghz189;
    SimpleRatingBar ratingBar6ghz193;
    SimpleRatingBar ratingBar6ghz197;
    SimpleRatingBar ratingBar6ghz201;
    SimpleRatingBar ratingBar6ghz205;
    SimpleRatingBar ratingBar6ghz209;
    SimpleRatingBar ratingBar6ghz213;
    SimpleRatingBar ratingBar6ghz217;
    SimpleRatingBar ratingBar6ghz221;
    SimpleRatingBar ratingBar6ghz225;
    SimpleRatingBar ratingBar6ghz229;
    SimpleRatingBar ratingBar6ghz233;

    /**
     * Each container holds one band's bars, toggles and text. Only the container of the selected
     * band is made visible.
     */
    ScrollView scroll2ghz;
    ScrollView scroll5ghz;
    ScrollView scroll6ghz;


    /**
     * Timer that repeatedly posts refreshTask. It is null while stopped: a cancelled
     * java.util.Timer cannot be scheduled again, so startRefreshTimer has to create a fresh one.
     */
    private Timer refreshTimer;
    /**
     * True between onStart and onStop. setMenuVisibility will not start refreshing while it is
     * false.
     */
    private boolean started;

    /**
     * Set by startRefreshTimer and cleared by stopRefreshTimer. onPause, onResume and
     * setMenuVisibility check it so they neither start a second timer nor try to stop one that is
     * not running.
     */
    boolean refreshing=false;
    // Updater:
    final int refreshInterval = MainActivity.requestInterval;

    /**
     * Prefix for the best-channel text. updateBandSelection sets it to the new-AP or connected-AP
     * string; it is empty until that method first runs.
     */
    String bandLabel="";

    /**
     * One refresh cycle, run on the UI thread by the timer. It runs only while MainActivity is playing and
     * isAdded() holds. The order is: rescan, reset the arrays, accumulate, then display. If the arrays
     * were not reset, weights would keep growing every tick.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
                // MainActivity.isPlaying works as a pause switch. While it is false, ticks still
                // arrive but do nothing, so the bars keep their last values.
                if (MainActivity.isPlaying) {
                 // Skips the tick while the fragment is not attached to an activity.
                 if(isAdded()) {
                   // previousBand keeps the band of the last tick so a change in
                   // MainActivity.ghzState can be noticed. On the first tick it compares against
                   // the value onViewCreated stored.
                   previousBand=currentBand;
                   currentBand = MainActivity.ghzState;

                   // The scroll containers are swapped only when the band changes. The data itself
                   // is rebuilt on every tick either way.
                   if (previousBand != currentBand){
                       updateScrollVisibility();
                   }

                       // The rescan comes first so that the accumulators below read this tick's
                       // results.
                       scanWifi();
                       // Both accumulators only add to the arrays, so they need fresh zeroed ones
                       // here. Without this step, every tick would stack on top of the last.
                       allocateArrays();
                       // In connected-AP mode, the connected network is counted with a weight of
                       // -1 instead of its signal weight. All other APs are counted the same way
                       // in both modes.
                       if (MainActivity.isForCurrentAp) {
                           accumulateScoresExcludingCurrent(currentBand);
                       } else {
                           accumulateScores(currentBand);
                       }
                       maxScore(currentBand);
                       // Draws the current band: ratings, bar colors and animations, and the text
                       // with the four lowest-weight channels.
                       showBestChannels(currentBand);

                   }
               }
          }
        };

    /**
     * Band being shown, taken from MainActivity.ghzState at the start of each tick. The code
     * compares it with 24, 5 and 6.
     */
    int currentBand;
    int previousBand;
    /**
     * Invoked by showBestChannels with the band about to be drawn. The body here is empty, so a
     * subclass can override it to act on each redraw.
     */
    void onBandChanged(int newBand){
    }

    /**
     * Finds the four smallest values in one pass and returns their indices smallest first.
     * minValue3 holds the smallest kept value and minValue0 the fourth smallest. Comparisons are
     * strict, so on ties the earlier index ranks first, and entries equal to Integer.MAX_VALUE
     * never enter the four. If fewer than four entries lie below that cap, the unfilled places
     * return index 0. Example: {5, 3, 9, 1, 7} returns {3, 1, 0, 4}, the indices of 1, 3, 5 and 7.
     */
    public static int[] smallestFourIndices(int[] arr) {
        // An array shorter than four cannot fill the result, so the method throws instead of
        // returning.
        if (arr.length < 4) throw new NoSuchElementException("...");
        // All four places start at Integer.MAX_VALUE with index 0. The first four values below
        // that cap therefore fill them in turn.
        int minValue0 = Integer.MAX_VALUE;
        int minIndex0 = 0;
        int minValue1 = Integer.MAX_VALUE;
        int minIndex1 = 0;
        int minValue2 = Integer.MAX_VALUE;
        int minIndex2 = 0;
        int minValue3 = Integer.MAX_VALUE;
        int minIndex3 = 0;
        for (int i = 0; i < arr.length; i++)
            if (arr[i] < minValue0) {
                // A value below minValue0 enters the four. Each deeper test finds its rank, and
                // every place it passes moves that place's old value up one rank, which drops the
                // old fourth smallest.
                if (arr[i] < minValue1) {
                    minValue0 = minValue1;
                    minIndex0 = minIndex1;
                    if (arr[i] < minValue2) {
                        minValue1 = minValue2;
                        minIndex1 = minIndex2;
                        // Passing this test makes the value the new smallest, and the previous
                        // smallest moves to second.
                        if (arr[i] < minValue3) {
                            minValue2 =  minValue3;
                            minIndex2 = minIndex3;
                            minValue3 = arr[i];
                            minIndex3 = i;
                        } else {
                            // The value is below the old second smallest but not the smallest, so
                            // it takes second place. The old second already moved to third above.
                            minValue2 =  arr[i];
                            minIndex2 = i;}
                    } else {
                        // The value ranks third. The old third moved to fourth before this point.
                        minValue1 =  arr[i];
                        minIndex1 = i;}
                } else {
                    // The value is below the fourth smallest but not below the third, so it simply
                    // replaces the fourth.
                    minValue0 =  arr[i];
                    minIndex0 = i;}
            }
        // Smallest first
        return new int[]{minIndex3, minIndex2, minIndex1, minIndex0};
    }

    /**
     * Adds every network of the requested band with a non-zero level to that band's arrays; the
     * other bands' arrays stay as allocateArrays left them. Signal strength picks the weight, and
     * the weight is charged to the 20 MHz channels the network covers. A final pass spreads 2.4
     * GHz scores to neighbouring channels and raises zero weights to 1.
     */
    void accumulateScores(int band) {

        for (int i=0; i< scanResults2.size(); i++) {
            // Networks reporting a level of exactly 0 are left out. Band 24 stands for 2.4 GHz in
            // both the band argument and getBand.
            if (band == 24 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0 ) {


                int channelNum= scanResults2.get(i).getChannel();
                // Negating makes a negative level positive, so a level of -62 becomes 62, and
                // weaker, more negative levels give larger numbers.
                int intensityNum=scanResults2.get(i).getLevel()*(-1);
                int intensityWeight=1;

                // Stronger signals get far larger weights: the multiplier goes from 1 above 85 to
                // 400 at 45 or below. Examples: 90 gives 90; 82 gives 5*82/2 = 205 after integer
                // division; 62 gives 50*62 = 3100; 40 gives 400*40 = 16000. The thresholds are
                // tested from the weakest down, so each value takes the first tier it exceeds.
                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    // This tier alone divides after multiplying, so odd products lose their half.
                    // 81 gives 405/2 = 202.
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }



                // 2.4 GHz slots are addressed by the raw channel number, so the channel must be
                // smaller than the array length.
                scores24[channelNum]+=intensityWeight;

                // The weight gains the channel's running score, not the single weight, so several
                // APs on one channel weigh more than the sum of their weights. Example: weights
                // 3100 and then 205 on channel 6 give scores24[6] = 3305 and weights24[6] = 3100 +
                // 3305 = 6405.
                weights24[channelNum]+=scores24[channelNum];

            }

            // 5 GHz networks are charged to each 20 MHz channel their width covers. These channels
            // are found in WifiNetwork.allChannels5 through indexOfChannel.
            if (band == 5 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0  ) {

                int chWidth=scanResults2.get(i).getChannelWidth();

                int channelNum= scanResults2.get(i).getChannel();
                // Networks wider than 20 MHz are placed by their center channel. The fixed offsets
                // below lead from the center to the covered 20 MHz channels.
                if(chWidth!=20){
                    channelNum= scanResults2.get(i).getCenterChannel() ;
                }

                int intensityNum=scanResults2.get(i).getLevel()*(-1);
                int intensityWeight=1;

                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }



            // Wider channels spread their weight over the 20 MHz channels they cover
            if(chWidth==20) {
                // A 20 MHz network charges its full weight to its own channel. A channel number
                // missing from allChannels5 lands in position 0, because indexOfChannel returns 0
                // when nothing matches.
                scores5[indexOfChannel(WifiNetwork.allChannels5, channelNum)] += intensityWeight;

                weights5[indexOfChannel(WifiNetwork.allChannels5, channelNum)] += scores5[indexOfChannel(WifiNetwork.allChannels5,channelNum)];

            }else if(chWidth==40){

                // 40 MHz: half the weight goes to center-2 and half to center+2. Example: center
                // 38 with weight 3100 adds 1550 to the positions of channels 36 and 40. An odd
                // weight loses 1 to integer division.
                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/2;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/2;

                // Each weights entry adds its channel's updated score, the same running sum as in
                // the 20 MHz case.
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];

            }else if(chWidth==80){

                // 80 MHz: a quarter of the weight goes to each of center-6, -2, +2 and +6.
                // Example: center 42 with weight 3100 adds 775 to the positions of channels 36,
                // 40, 44 and 48.
                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=intensityWeight/4;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/4;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/4;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=intensityWeight/4;




                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))];


            }else if(chWidth==160){

                // 160 MHz: an eighth of the weight goes to each channel from center-14 to
                // center+14 in steps of 4. Example: center 50 with weight 3100 adds 387 to each of
                // channels 36 through 64. Widths other than 20, 40, 80 or 160 match no branch and
                // add nothing.
                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))]+=intensityWeight/8;

                scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))]+=intensityWeight/8;





                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))];
                weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))];


            }
            }




            // 6 GHz follows the 5 GHz handling step by step, using WifiNetwork.allChannels6,
            // scores6 and weights6.
            if (band == 6 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0  ) {

                int chWidth=scanResults2.get(i).getChannelWidth();

                int channelNum= scanResults2.get(i).getChannel();
                if(chWidth!=20){
                    channelNum= scanResults2.get(i).getCenterChannel() ;
                }

                int intensityNum=scanResults2.get(i).getLevel()*(-1);
                int intensityWeight=1;

                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }



                // The same width split as 5 GHz. The bars show 6 GHz channels 4 apart, so the
                // offsets of 2, 6, 10 and 14 from a center reach the 20 MHz channels it covers.
                // Example: an 80 MHz center of 7 reaches 1, 5, 9 and 13.
                if(chWidth==20) {
                    scores6[indexOfChannel(WifiNetwork.allChannels6, channelNum)] += intensityWeight;

                    weights6[indexOfChannel(WifiNetwork.allChannels6, channelNum)] += scores6[indexOfChannel(WifiNetwork.allChannels6,channelNum)];

                }else if(chWidth==40){

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/2;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/2;


                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];

                }else if(chWidth==80){

                    // Writes the center channel of every 80 MHz 6 GHz network to the log at error
                    // level on each refresh.
                    Log.e("channelNum6ghz", String.valueOf(channelNum));

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=intensityWeight/4;




                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))];


                }else if(chWidth==160){

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))]+=intensityWeight/8;





                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))];


                }
            }



        }



// ADJACENT EFFECT
        for(int i=0;i<15;i++) {

            // For channels 2 to 13, each weight also gains the full scores of both neighbours.
            // Example: scores24[5] = 0 and scores24[7] = 205 add 205 to weights24[6]. Index 0
            // matches none of the branches.
            if (i > 1 && i < 14) {
                weights24[i] += scores24[i - 1] / 1 + scores24[i + 1] / 1 ;
            } else if (i == 1) {
                // Channel 1 has no lower neighbour, so it takes channel 2's full score plus half
                // of channel 3's.
                weights24[i] += scores24[i + 1] / 1 + scores24[i + 2] / 2 ;
            } else if (i == 14) {
                // Channel 14 mirrors channel 1: it takes channel 13's full score and half of
                // channel 12's.
                weights24[i] += scores24[i - 1] / 1 + scores24[i - 2] / 2;
            }
            // Raising zeros to 1 covers index 0 too. An empty channel therefore weighs 1 rather
            // than 0. This pass runs whatever band was requested, so on 5 or 6 GHz it only turns
            // the zero 2.4 GHz weights into 1.
            if(weights24[i]==0){weights24[i]++;}


        }

    }
    /**
     * Linear search for chNum in a. It returns the first matching position, or 0 when chNum is
     * absent, which cannot be told apart from a real match at position 0.
     */
    public int indexOfChannel(int[] a, int chNum){

     int index=0;

     for(int j=0;j<a.length;j++) {
         if (a[j]==chNum){index=j;break;}
     }
     return index;

    }
    /**
     * Works like accumulateScores except for the connected network. When both BSSIDs are known and
     * equal, or either one is null, that network counts with a weight of -1 instead of its signal
     * weight. Everything else, including width splitting and the adjacency pass, is unchanged.
     */
    void accumulateScoresExcludingCurrent(int band) {
        for (int i = 0; i < scanResults2.size(); i++) {
            if (band == 24 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0 ) {
                int channelNum= scanResults2.get(i).getChannel() ;
                int intensityNum;

                // The connected AP (or an unknown BSSID) is marked with -5
                if (connectionInfo.getBSSID() != null && scanResults2.get(i).getBssid()!= null
                        && !(connectionInfo.getBSSID().equals(scanResults2.get(i).getBssid()))) {
                    // A known BSSID that differs from the connected one counts at its normal
                    // signal weight.
                    intensityNum = scanResults2.get(i).getLevel() * (-1);
                }else{
                    intensityNum=-5;}

                int intensityWeight=1;

                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else if (intensityNum==-5) {
                    intensityWeight = (-1);
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }


                // On 2.4 GHz the connected network subtracts 1 from its channel's score, and
                // weights24 then adds that reduced running score.
                scores24[channelNum]+=intensityWeight;

                weights24[channelNum]+=scores24[channelNum];


            }

            // 5 GHz uses the same center-channel and width handling as accumulateScores. Only the
            // weight of the connected network differs.
            if (band == 5 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0    ) {

                int chWidth=scanResults2.get(i).getChannelWidth();

                int channelNum= scanResults2.get(i).getChannel();
                if(chWidth!=20){
                    channelNum= scanResults2.get(i).getCenterChannel() ;
                }

                int intensityNum;

                // This is the same BSSID test as for 2.4 GHz, with connectionInfo coming from the
                // parent class.
                if (connectionInfo.getBSSID() != null && scanResults2.get(i).getBssid()!= null
                        && !(connectionInfo.getBSSID().equals(scanResults2.get(i).getBssid()))) {
                    intensityNum = scanResults2.get(i).getLevel() * (-1);
                }else{
                    intensityNum=-5;}
                int intensityWeight=1;

                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else if (intensityNum==-5) {
                    intensityWeight = (-1);
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }

                if(chWidth==20) {
                    scores5[indexOfChannel(WifiNetwork.allChannels5, channelNum)] += intensityWeight;

                    weights5[indexOfChannel(WifiNetwork.allChannels5, channelNum)] += scores5[indexOfChannel(WifiNetwork.allChannels5,channelNum)];

                }else if(chWidth==40){

                    // For the connected network, -1/2, -1/4 and -1/8 are 0 under Java integer
                    // division. A connected network wider than 20 MHz therefore adds nothing to
                    // scores5, while weights5 still adds each channel's current score.
                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/2;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/2;

                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];

                }else if(chWidth==80){

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=intensityWeight/4;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/4;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/4;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=intensityWeight/4;




                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))];


                }else if(chWidth==160){

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))]+=intensityWeight/8;

                    scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))]+=intensityWeight/8;





                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-14))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-10))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-6))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum-2))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+2))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+6))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+10))];
                    weights5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))]+=scores5[indexOfChannel(WifiNetwork.allChannels5,(channelNum+14))];


                }
            }




            // 6 GHz follows the same pattern as the 5 GHz block above, on allChannels6 and the 6
            // GHz arrays.
            if (band == 6 && scanResults2.get(i).getBand()==band && scanResults2.get(i).getLevel()!= 0    ) {

                int chWidth=scanResults2.get(i).getChannelWidth();

                int channelNum= scanResults2.get(i).getChannel();
                if(chWidth!=20){
                    channelNum= scanResults2.get(i).getCenterChannel() ;
                }

                int intensityNum;

                if (connectionInfo.getBSSID() != null && scanResults2.get(i).getBssid()!= null
                        && !(connectionInfo.getBSSID().equals(scanResults2.get(i).getBssid()))) {
                    intensityNum = scanResults2.get(i).getLevel() * (-1);
                }else{
                    intensityNum=-5;}
                int intensityWeight=1;

                if (intensityNum > 85) {
                    intensityWeight = (1 / 1)*intensityNum;
                } else if (intensityNum > 80) {
                    intensityWeight = (1*5*intensityNum)/ 2;
                } else if (intensityNum > 75) {
                    intensityWeight = (1*10 / 1)*intensityNum;
                } else if (intensityNum > 70) {
                    intensityWeight = (1*20/ 1)*intensityNum;
                } else if (intensityNum > 65) {
                    intensityWeight = (1*30/ 1)*intensityNum;
                } else if (intensityNum > 60) {
                    intensityWeight = (1*50/ 1)*intensityNum;
                } else if (intensityNum > 55) {
                    intensityWeight = (1*100/ 1)*intensityNum;
                } else if (intensityNum > 45) {
                    intensityWeight = (1*200 / 1)*intensityNum;
                } else if (intensityNum==-5) {
                    intensityWeight = (-1);
                } else{
                    intensityWeight = (1*400)*intensityNum;
                }

                if(chWidth==20) {
                    scores6[indexOfChannel(WifiNetwork.allChannels6, channelNum)] += intensityWeight;

                    weights6[indexOfChannel(WifiNetwork.allChannels6, channelNum)] += scores6[indexOfChannel(WifiNetwork.allChannels6,channelNum)];

                }else if(chWidth==40){

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/2;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/2;

                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];

                }else if(chWidth==80){

                    // The same error-level log of the 80 MHz center channel as in
                    // accumulateScores.
                    Log.e("channelNum6ghz", String.valueOf(channelNum));

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/4;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=intensityWeight/4;




                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))];


                }else if(chWidth==160){

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))]+=intensityWeight/8;

                    scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))]+=intensityWeight/8;





                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-14))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-10))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum-2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+2))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+6))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+10))];
                    weights6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))]+=scores6[indexOfChannel(WifiNetwork.allChannels6,(channelNum+14))];


                }
            }



        }


        // ADJACENT EFFECT
        for(int i=0;i<15;i++) {

            // The same neighbour pass as in accumulateScores, applied after the connected
            // network's -1 changes. The zero check below leaves negative weights as they are.
            if (i > 1 && i < 14) {
                weights24[i] += scores24[i - 1] / 1 + scores24[i + 1] / 1 ;
            } else if (i == 1) {
                weights24[i] += scores24[i + 1] / 1 + scores24[i + 2] / 2 ;
            } else if (i == 14) {
                weights24[i] += scores24[i - 1] / 1 + scores24[i - 2] / 2;
            }
            if(weights24[i]==0){weights24[i]++;}


        }


    }
    /**
     * Returns the largest weight of the band's array. For band 24 it scans indices 1 to
     * channelCount24-1 and skips slot 0. For 5 and 6 GHz it scans indices 0 to one below the
     * channel count. Any band other than 24 or 5 uses the 6 GHz array.
     */
    int maxScore(int band){

        int max;
        if (band==24) {
            // The search starts from slot 1, which is also the first index the loop visits.
            max = weights24[1];
            for (int i = 1; i < channelCount24; i++) {
                if (weights24[i] > max) {
                    max = weights24[i];
                }
            }
        }else if(band==5) {
            max = weights5[0];
            for (int i = 0; i < channelCount5; i++) {
                if (weights5[i] > max) {
                    max = weights5[i];
                }
            }
        }else{
            max = weights6[0];
            for (int i = 0; i < channelCount6; i++) {
                if (weights6[i] > max) {
                    max = weights6[i];
                }
            }
        }
        return max;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the activity_best layout. The views are looked up later, in bindViews, once
     * onViewCreated runs and getView() returns this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_best, container, false);
    }

    /**
     * Stops the timer so it no longer posts refreshTask once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshTimer();
    }

    /**
     * Finds every view in the inflated layout, wires the three mode toggles, creates the per-band
     * arrays and sets the starting toggle style. It relies on getView() returning the layout, so
     * it can only run from onViewCreated or later.
     */
    void bindViews() {
        switchNewCurrent = (LinearLayout) getView().findViewById(R.id.switchNewCurrent);
        newAPText = (TextView) getView().findViewById(R.id.newAP);
        currentAPText = (TextView) getView().findViewById(R.id.currentAP);
        switchNewCurrent5ghz = (LinearLayout) getView().findViewById(R.id.switchNewCurrent5ghz);
        newAPText5ghz = (TextView) getView().findViewById(R.id.newAP5ghz);
        currentAPText5ghz = (TextView) getView().findViewById(R.id.currentAP5ghz);
        switchNewCurrent6ghz = (LinearLayout) getView().findViewById(R.id.switchNewCurrent6ghz);
        newAPText6ghz = (TextView) getView().findViewById(R.id.newAP6ghz);
        currentAPText6ghz = (TextView) getView().findViewById(R.id.currentAP6ghz);

        // All three toggles flip the same static flag, so switching mode on one band switches it
        // for every band.
        switchNewCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping isForCurrentAp switches which accumulation the next refresh uses: all
                // APs, or all APs except the connected one.
                MainActivity.isForCurrentAp=!MainActivity.isForCurrentAp;
                // Only the label and button styles change right away. The ratings follow on the
                // next tick, when refreshTask reads isForCurrentAp again.
                updateBandSelection();


            }
        });

        switchNewCurrent5ghz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.isForCurrentAp=!MainActivity.isForCurrentAp;
                updateBandSelection();
            }
        });
        switchNewCurrent6ghz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.isForCurrentAp=!MainActivity.isForCurrentAp;
                updateBandSelection();
            }
        });

        // 2.4 GHZ
        int[] channels24 = WifiNetwork.channels24;

        // The arrays are one longer than the channel list, so 2.4 GHz slots can be addressed by
        // channel number up to channels24.length. allocateArrays rebuilds the same sizes on every
        // tick.
        ratings24 = new int[channels24.length+1];
        scores24 = new int[channels24.length+1];
        weights24 = new int[channels24.length+1];


        // Views of the 2.4 GHz section. Bars r1 through r14 stand for channels 1 through 14.
        bestChannelsText = (TextView) getView().findViewById(R.id.bestChannelsData);
        scroll2ghz = (ScrollView) getView().findViewById(R.id.scroll2ghz);
        ratingBar2ghz1 = (SimpleRatingBar) getView().findViewById(R.id.r1);
        ratingBar2ghz2 = (SimpleRatingBar) getView().findViewById(R.id.r2);
        ratingBar2ghz3 = (SimpleRatingBar) getView().findViewById(R.id.r3);
        ratingBar2ghz4 = (SimpleRatingBar) getView().findViewById(R.id.r4);
        ratingBar2ghz5 = (SimpleRatingBar) getView().findViewById(R.id.r5);
        ratingBar2ghz6 = (SimpleRatingBar) getView().findViewById(R.id.r6);
        ratingBar2ghz7 = (SimpleRatingBar) getView().findViewById(R.id.r7);
        ratingBar2ghz8 = (SimpleRatingBar) getView().findViewById(R.id.r8);
        ratingBar2ghz9 = (SimpleRatingBar) getView().findViewById(R.id.r9);
        ratingBar2ghz10 = (SimpleRatingBar) getView().findViewById(R.id.r10);
        ratingBar2ghz11 = (SimpleRatingBar) getView().findViewById(R.id.r11);
        ratingBar2ghz12 = (SimpleRatingBar) getView().findViewById(R.id.r12);
        ratingBar2ghz13 = (SimpleRatingBar) getView().findViewById(R.id.r13);
        ratingBar2ghz14 = (SimpleRatingBar) getView().findViewById(R.id.r14);


        // 5 GHZ
        int[] channels5 = WifiNetwork.channels5;
        // The 5 GHz arrays are sized from channels5. Their slots are indexed by position in
        // WifiNetwork.allChannels5, not by channel number.
        ratings5 = new int[channels5.length+1];
        scores5 = new int[channels5.length+1];
        weights5 = new int[channels5.length+1];


        bestChannelsText5ghz = (TextView) getView().findViewById(R.id.bestChannelsData5ghz);
        scroll5ghz = (ScrollView) getView().findViewById(R.id.scroll5ghz);
        // 5 GHz bar ids are named after their channel number.
        ratingBar5ghz36 = (SimpleRatingBar) getView().findViewById(R.id.r36);
        ratingBar5ghz40 = (SimpleRatingBar) getView().findViewById(R.id.r40);
        ratingBar5ghz44 = (SimpleRatingBar) getView().findViewById(R.id.r44);
        ratingBar5ghz48 = (SimpleRatingBar) getView().findViewById(R.id.r48);
        ratingBar5ghz52 = (SimpleRatingBar) getView().findViewById(R.id.r52);
        ratingBar5ghz56 = (SimpleRatingBar) getView().findViewById(R.id.r56);
        ratingBar5ghz60 = (SimpleRatingBar) getView().findViewById(R.id.r60);
        ratingBar5ghz64 = (SimpleRatingBar) getView().findViewById(R.id.r64);
        ratingBar5ghz100 = (SimpleRatingBar) getView().findViewById(R.id.r100);
        ratingBar5ghz104 = (SimpleRatingBar) getView().findViewById(R.id.r104);
        ratingBar5ghz108 = (SimpleRatingBar) getView().findViewById(R.id.r108);
        ratingBar5ghz112 = (SimpleRatingBar) getView().findViewById(R.id.r112);
        ratingBar5ghz116 = (SimpleRatingBar) getView().findViewById(R.id.r116);
        ratingBar5ghz120 = (SimpleRatingBar) getView().findViewById(R.id.r120);
        ratingBar5ghz124 = (SimpleRatingBar) getView().findViewById(R.id.r124);
        ratingBar5ghz128 = (SimpleRatingBar) getView().findViewById(R.id.r128);
        ratingBar5ghz132 = (SimpleRatingBar) getView().findViewById(R.id.r132);
        ratingBar5ghz136 = (SimpleRatingBar) getView().findViewById(R.id.r136);
        ratingBar5ghz140 = (SimpleRatingBar) getView().findViewById(R.id.r140);
        ratingBar5ghz149 = (SimpleRatingBar) getView().findViewById(R.id.r149);
        ratingBar5ghz153 = (SimpleRatingBar) getView().findViewById(R.id.r153);
        ratingBar5ghz157 = (SimpleRatingBar) getView().findViewById(R.id.r157);
        ratingBar5ghz161 = (SimpleRatingBar) getView().findViewById(R.id.r161);
        ratingBar5ghz165 = (SimpleRatingBar) getView().findViewById(R.id.r165);

        // 6 GHZ
        int[] channels6 = WifiNetwork.channels6;
        // The 6 GHz arrays are sized from channels6 and indexed by position in
        // WifiNetwork.allChannels6.
        ratings6 = new int[channels6.length+1];
        scores6 = new int[channels6.length+1];
        weights6 = new int[channels6.length+1];


        bestChannelsText6ghz = (TextView) getView().findViewById(R.id.bestChannelsData6ghz);
        scroll6ghz = (ScrollView) getView().findViewById(R.id.scroll6ghz);
        // 6 GHz bar ids carry a _6 suffix, which keeps them apart from the 2.4 GHz ids for the
        // same channel numbers.
        ratingBar6ghz1 = (SimpleRatingBar) getView().findViewById(R.id.r1_6);
        ratingBar6ghz5 = (SimpleRatingBar) getView().findViewById(R.id.r5_6);
        ratingBar6ghz9 = (SimpleRatingBar) getView().findViewById(R.id.r9_6);
        ratingBar6ghz13 = (SimpleRatingBar) getView().findViewById(R.id.r13_6);
        ratingBar6ghz17 = (SimpleRatingBar) getView().findViewById(R.id.r17_6);
        ratingBar6ghz21 = (SimpleRatingBar) getView().findViewById(R.id.r21_6);
        ratingBar6ghz25 = (SimpleRatingBar) getView().findViewById(R.id.r25_6);
        ratingBar6ghz29 = (SimpleRatingBar) getView().findViewById(R.id.r29_6);
        ratingBar6ghz33 = (SimpleRatingBar) getView().findViewById(R.id.r33_6);
        ratingBar6ghz37 = (SimpleRatingBar) getView().findViewById(R.id.r37_6);
        ratingBar6ghz41 = (SimpleRatingBar) getView().findViewById(R.id.r41_6);
        ratingBar6ghz45 = (SimpleRatingBar) getView().findViewById(R.id.r45_6);
        ratingBar6ghz49 = (SimpleRatingBar) getView().findViewById(R.id.r49_6);
        ratingBar6ghz53 = (SimpleRatingBar) getView().findViewById(R.id.r53_6);
        ratingBar6ghz57 = (SimpleRatingBar) getView().findViewById(R.id.r57_6);
        ratingBar6ghz61 = (SimpleRatingBar) getView().findViewById(R.id.r61_6);
        ratingBar6ghz65 = (SimpleRatingBar) getView().findViewById(R.id.r65_6);
        ratingBar6ghz69 = (SimpleRatingBar) getView().findViewById(R.id.r69_6);
        ratingBar6ghz73 = (SimpleRatingBar) getView().findViewById(R.id.r73_6);
        ratingBar6ghz77 = (SimpleRatingBar) getView().findViewById(R.id.r77_6);
        ratingBar6ghz81 = (SimpleRatingBar) getView().findViewById(R.id.r81_6);
        ratingBar6ghz85 = (SimpleRatingBar) getView().findViewById(R.id.r85_6);
        ratingBar6ghz89 = (SimpleRatingBar) getView().findViewById(R.id.r89_6);
        ratingBar6ghz93 = (SimpleRatingBar) getView().findViewById(R.id.r93_6);
        ratingBar6ghz97 = (SimpleRatingBar) getView().findViewById(R.id.r97_6);
        ratingBar6ghz101 = (SimpleRatingBar) getView().findViewById(R.id.r101_6);
        ratingBar6ghz105 = (SimpleRatingBar) getView().findViewById(R.id.r105_6);
        ratingBar6ghz109 = (SimpleRatingBar) getView().findViewById(R.id.r109_6);
        ratingBar6ghz113 = (SimpleRatingBar) getView().findViewById(R.id.r113_6);
        ratingBar6ghz117 = (SimpleRatingBar) getView().findViewById(R.id.r117_6);
        ratingBar6ghz121 = (SimpleRatingBar) getView().findViewById(R.id.r121_6);
        ratingBar6ghz125 = (SimpleRatingBar) getView().findViewById(R.id.r125_6);
        ratingBar6ghz129 = (SimpleRatingBar) getView().findViewById(R.id.r129_6);
        ratingBar6ghz133 = (SimpleRatingBar) getView().findViewById(R.id.r133_6);
        ratingBar6ghz137 = (SimpleRatingBar) getView().findViewById(R.id.r137_6);
        ratingBar6ghz141 = (SimpleRatingBar) getView().findViewById(R.id.r141_6);
        ratingBar6ghz145 = (SimpleRatingBar) getView().findViewById(R.id.r145_6);
        ratingBar6ghz149 = (SimpleRatingBar) getView().findViewById(R.id.r149_6);
        ratingBar6ghz153 = (SimpleRatingBar) getView().findViewById(R.id.r153_6);
        ratingBar6ghz157 = (SimpleRatingBar) getView().findViewById(R.id.r157_6);
        ratingBar6ghz161 = (SimpleRatingBar) getView().findViewById(R.id.r161_6);
        ratingBar6ghz165 = (SimpleRatingBar) getView().findViewById(R.id.r165_6);
        ratingBar6ghz169 = (SimpleRatingBar) getView().findViewById(R.id.r169_6);
        ratingBar6ghz173 = (SimpleRatingBar) getView().findViewById(R.id.r173_6);
        ratingBar6ghz177 = (SimpleRatingBar) getView().findViewById(R.id.r177_6);
        ratingBar6ghz181 = (SimpleRatingBar) getView().findViewById(R.id.r181_6);
        ratingBar6ghz185 = (SimpleRatingBar) getView().findViewById(R.id.r185_6);
        ratingBar6ghz189 = (SimpleRatingBar) getView().findViewById(R.id.r189_6);
        ratingBar6ghz193 = (SimpleRatingBar) getView().findViewById(R.id.r193_6);
        ratingBar6ghz197 = (SimpleRatingBar) getView().findViewById(R.id.r197_6);
        ratingBar6ghz201 = (SimpleRatingBar) getView().findViewById(R.id.r201_6);
        ratingBar6ghz205 = (SimpleRatingBar) getView().findViewById(R.id.r205_6);
        ratingBar6ghz209 = (SimpleRatingBar) getView().findViewById(R.id.r209_6);
        ratingBar6ghz213 = (SimpleRatingBar) getView().findViewById(R.id.r213_6);
        ratingBar6ghz217 = (SimpleRatingBar) getView().findViewById(R.id.r217_6);
        ratingBar6ghz221 = (SimpleRatingBar) getView().findViewById(R.id.r221_6);
        ratingBar6ghz225 = (SimpleRatingBar) getView().findViewById(R.id.r225_6);
        ratingBar6ghz229 = (SimpleRatingBar) getView().findViewById(R.id.r229_6);
        ratingBar6ghz233 = (SimpleRatingBar) getView().findViewById(R.id.r233_6);

        // Starts with only the 2.4 GHz section visible. INVISIBLE keeps the hidden sections'
        // space, but onViewCreated calls updateScrollVisibility right after, which switches to
        // GONE according to the selected band.
        scroll5ghz.setVisibility(View.INVISIBLE);
        scroll6ghz.setVisibility(View.INVISIBLE);



        // The starting style marks new-AP mode as active. onViewCreated calls updateBandSelection
        // right after, which restyles these captions from isForCurrentAp on all three bands.
        newAPText.setBackgroundResource(R.drawable.custom_button);
        newAPText.setTextColor(Color.parseColor("#eeeeee"));
        currentAPText.setBackgroundResource(R.drawable.custom_button2);
        currentAPText.setTextColor(Color.parseColor("#7Deeeeee"));
    }

    /**
     * Replaces every scores, weights and ratings array with a new zero-filled one, sized from the
     * WifiNetwork channel lists. refreshTask calls it before each accumulate run, because the
     * accumulators only add to the arrays.
     */
    void allocateArrays(){
        int[] channels24 = WifiNetwork.channels24;

        ratings24 = new int[channels24.length+1];
            scores24 = new int[channels24.length+1];
            weights24 = new int[channels24.length+1];

            int[] channels5 = WifiNetwork.channels5;
            ratings5 = new int[channels5.length+1];
            scores5 = new int[channels5.length+1];
            weights5 = new int[channels5.length+1];

        int[] channels6 = WifiNetwork.channels6;
        ratings6 = new int[channels6.length+1];
        scores6 = new int[channels6.length+1];
        weights6 = new int[channels6.length+1];

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the fragment is paused, but only when a timer is marked as
        // running.
        if (refreshing) {
            stopRefreshTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts refreshing on resume only when it is not already running and isAdded() allows it.
        if (!refreshing && isAdded()) {
            startRefreshTimer();
        }

    }

    /**
     * Called when the fragment's menu visibility changes. A hidden page stops its timer; a visible
     * page between onStart and onStop starts one if none is running.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Refresh only while visible and started
        if (visible && started) {
            if(!refreshing){startRefreshTimer();}
        }else if(refreshing){stopRefreshTimer();}
    }

    /**
     * Maps a rating to one of three fill colors: ratings below 4, ratings 4 to 7, and 8 or more.
     * Example: a rating of 6 gets the middle color. It also stores the color in currentColor.
     */
    int colorForScore(int score) {
        String color;
        if (score < 4) {
            color = "#FF4200";
        } else if (score < 8) {
            color = "#FFD700";
        } else {
            color = "#00AD00";
        }
        currentColor = Color.parseColor(color);
        return currentColor;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets setMenuVisibility start the timer from now until onStop.
        started=true;
    }

    /**
     * Turns the band's weights into 0 to 10 ratings, colors and animates one bar per channel, then
     * finds the four lowest weights and writes them after bandLabel. Only the branch for the given
     * band runs, and a band other than 24, 5 or 6 draws nothing. maxScore is called with
     * currentBand, which equals band when refreshTask calls this.
     */
    void showBestChannels(int band) {
        onBandChanged(band);

       if(band==24){
           // Scale to a 0-10 rating relative to the busiest channel
           int max =maxScore(currentBand);
           // Avoid Div-by-zero
           if(max!=0) {
               // Index 0 is skipped, since no 2.4 GHz channel has number 0.
               for (int i = 1; i < weights24.length; i++) {
                   int temp;
                   // Scales each weight against the maximum in tenths: temp = weight*100/max/10,
                   // and the rating is 10 minus temp. Example: a weight of 3200 with max 6405
                   // gives 320000/6405 = 49, then 4, so the rating is 6. A weight of 1 gives temp
                   // 0 and a rating of 10.
                   temp=((((weights24[i]) * 100) / max)/ 10);
                   // A weight equal to the maximum gives temp 10. Capping it at 9 keeps the
                   // busiest channel at rating 1 instead of 0.
                   if (temp==10){temp=9;}
                   ratings24[i] = 10 - temp;
               }
           }else{
               // A maximum of 0 means no channel carries weight, so every channel gets rating 10.
               for (int i=1;i< weights24.length;i++){ratings24[i]=10;}
           }
           // The fill color is set before the animation so each bar uses the tier color of its
           // rating. The builder chain below receives 0, 350, a LinearInterpolator and the rating,
           // and the same pattern repeats for every channel.
           ratingBar2ghz1.setFillColor(colorForScore(ratings24[1]));
           ratingBar2ghz1.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[1])
                   .l();

           ratingBar2ghz2.setFillColor(colorForScore(ratings24[2]));
           ratingBar2ghz2.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[2])
                   .l();

           ratingBar2ghz3.setFillColor(colorForScore(ratings24[3]));
           ratingBar2ghz3.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[3])
                   .l();

           ratingBar2ghz4.setFillColor(colorForScore(ratings24[4]));
           ratingBar2ghz4.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[4])
                   .l();

           ratingBar2ghz5.setFillColor(colorForScore(ratings24[5]));
           ratingBar2ghz5.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[5])
                   .l();

           ratingBar2ghz6.setFillColor(colorForScore(ratings24[6]));
           ratingBar2ghz6.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[6])
                   .l();

           ratingBar2ghz7.setFillColor(colorForScore(ratings24[7]));
           ratingBar2ghz7.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[7])
                   .l();

           ratingBar2ghz8.setFillColor(colorForScore(ratings24[8]));
           ratingBar2ghz8.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[8])
                   .l();

           ratingBar2ghz9.setFillColor(colorForScore(ratings24[9]));
           ratingBar2ghz9.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[9])
                   .l();

           ratingBar2ghz10.setFillColor(colorForScore(ratings24[10]));
           ratingBar2ghz10.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[10])
                   .l();

           ratingBar2ghz11.setFillColor(colorForScore(ratings24[11]));
           ratingBar2ghz11.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[11])
                   .l();

           ratingBar2ghz12.setFillColor(colorForScore(ratings24[12]));
           ratingBar2ghz12.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[12])
                   .l();

           ratingBar2ghz13.setFillColor(colorForScore(ratings24[13]));
           ratingBar2ghz13.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[13])
                   .l();

           // Channel 14 is the last 2.4 GHz bar and reads ratings24[14].
           ratingBar2ghz14.setFillColor(colorForScore(ratings24[14]));
           ratingBar2ghz14.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings24[14])
                   .l();

           // Keep the slots outside channels 1-14 out of the lowest-four search
           weights24[15] = Integer.MAX_VALUE;
           // Both writes come after the ratings loop, so they affect only the lowest-four search.
           // The strict comparisons in smallestFourIndices keep Integer.MAX_VALUE slots from being
           // picked.
           weights24[0] = Integer.MAX_VALUE;

           // For 2.4 GHz the returned indices are channel numbers themselves, lowest weight first.
           int[] min=smallestFourIndices(weights24);

           // Shows the label followed by four channel numbers, for example label: 11, 1, 6, 3.
           bestChannelsText.setText(bandLabel+": "+min[0] + ", " + min[1] + ", " + min[2]+", "+min[3]);
       }
       else if(band==5){

           // Scale to a 0-10 rating relative to the busiest channel
           int max=maxScore(currentBand);
        // Avoid Div-by-zero
        if(max!=0) {
            // 5 GHz ratings cover every slot from 0, with the same tenths scaling and the same cap
            // as 2.4 GHz.
            for (int i = 0; i < weights5.length; i++) {
                int temp;
                temp=((((weights5[i]) * 100) / max)/ 10);
                if (temp==10){temp=9;}
                ratings5[i] = 10 - (temp);}
        }else{
            // With no weight anywhere, every 5 GHz slot is rated 10.
            for (int i=0;i< weights5.length;i++){ratings5[i]=10;}
        }

           // Writes the length of ratings5 to the log at error level on each draw.
           Log.e("HowMany5GHz", " "+ratings5.length);



           // 5 GHz bars read ratings5 at hard-coded positions, because the accumulators index by
           // position in WifiNetwork.allChannels5. Channel 36 reads position 0 and channel 40
           // reads position 2. Changing that list means changing these indices.
           ratingBar5ghz36.setFillColor(colorForScore(ratings5[0]));
           ratingBar5ghz36.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[0])
                   .l();

           ratingBar5ghz40.setFillColor(colorForScore(ratings5[2]));
           ratingBar5ghz40.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[2])
                   .l();


           ratingBar5ghz44.setFillColor(colorForScore(ratings5[4]));
           ratingBar5ghz44.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[4])
                   .l();



           ratingBar5ghz48.setFillColor(colorForScore(ratings5[6]));
           ratingBar5ghz48.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[6])
                   .l();

        // 52-64
           ratingBar5ghz52.setFillColor(colorForScore(ratings5[8]));
           // Channel 52 reads position 8, continuing the step of 2 from channel 36.
           ratingBar5ghz52.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[8])
                   .l();

           ratingBar5ghz56.setFillColor(colorForScore(ratings5[10]));
           ratingBar5ghz56.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[10])
                   .l();

           ratingBar5ghz60.setFillColor(colorForScore(ratings5[12]));
           ratingBar5ghz60.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[12])
                   .l();

           ratingBar5ghz64.setFillColor(colorForScore(ratings5[14]));
           ratingBar5ghz64.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[14])
                   .l();

        // 100-140

           ratingBar5ghz100.setFillColor(colorForScore(ratings5[15]));
           // Channel 100 reads position 15, right after channel 64 at 14. The spacing of the
           // positions follows allChannels5 and is not a fixed stride.
           ratingBar5ghz100.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[15])
                   .l();

           ratingBar5ghz104.setFillColor(colorForScore(ratings5[17]));
           ratingBar5ghz104.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[17])
                   .l();

           ratingBar5ghz108.setFillColor(colorForScore(ratings5[19]));
           ratingBar5ghz108.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[19])
                   .l();

           ratingBar5ghz112.setFillColor(colorForScore(ratings5[21]));
           ratingBar5ghz112.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[21])
                   .l();

           ratingBar5ghz116.setFillColor(colorForScore(ratings5[23]));
           ratingBar5ghz116.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[23])
                   .l();

           ratingBar5ghz120.setFillColor(colorForScore(ratings5[25]));
           ratingBar5ghz120.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[25])
                   .l();

           ratingBar5ghz124.setFillColor(colorForScore(ratings5[27]));
           ratingBar5ghz124.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[27])
                   .l();

           ratingBar5ghz128.setFillColor(colorForScore(ratings5[29]));
           ratingBar5ghz128.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[29])
                   .l();

           ratingBar5ghz132.setFillColor(colorForScore(ratings5[31]));
           ratingBar5ghz132.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[31])
                   .l();

           ratingBar5ghz136.setFillColor(colorForScore(ratings5[33]));
           ratingBar5ghz136.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[33])
                   .l();

           ratingBar5ghz140.setFillColor(colorForScore(ratings5[35]));
           ratingBar5ghz140.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[35])
                   .l();

           // Channel 149 reads position 39, four after channel 140 at 35.
           ratingBar5ghz149.setFillColor(colorForScore(ratings5[39]));
           ratingBar5ghz149.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[39])
                   .l();

           ratingBar5ghz153.setFillColor(colorForScore(ratings5[41]));
           ratingBar5ghz153.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[41])
                   .l();

           ratingBar5ghz157.setFillColor(colorForScore(ratings5[43]));
           ratingBar5ghz157.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[43])
                   .l();

           ratingBar5ghz161.setFillColor(colorForScore(ratings5[45]));
           ratingBar5ghz161.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[45])
                   .l();

           // Channel 165 reads position 46, one after channel 161 at 45.
           ratingBar5ghz165.setFillColor(colorForScore(ratings5[46]));
           ratingBar5ghz165.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings5[46])
                   .l();


        // Applied to weights5 after the ratings are set, so it changes only which slots the
        // lowest-four search can pick.
        WifiNetwork.excludeSlotsWithoutBar(weights5, 5);
        // Returns positions in allChannels5, lowest weight first.
        int[] min=smallestFourIndices(weights5);

        // The positions are turned back into channel numbers through allChannels5 for display.
        bestChannelsText5ghz.setText(bandLabel+": "+WifiNetwork.allChannels5[min[0]] + ", " + WifiNetwork.allChannels5[min[1]] + ", " + WifiNetwork.allChannels5[min[2]]+", "+WifiNetwork.allChannels5[min[3]]);

       }else if(band==6){


           // Scale to a 0-10 rating relative to the busiest channel
           int max=maxScore(currentBand);
           // Avoid Div-by-zero
           if(max!=0) {
               // 6 GHz ratings use the same scaling, cap and all-10 fallback as 5 GHz.
               for (int i = 0; i < weights6.length; i++) {
                   int temp;
                   temp=((((weights6[i]) * 100) / max)/ 10);
                   if (temp==10){temp=9;}
                   ratings6[i] = 10 - (temp);}
           }else{
               for (int i=0;i< weights6.length;i++){ratings6[i]=10;}
           }



           // 6 GHz bars read ratings6 at hard-coded positions in WifiNetwork.allChannels6. Channel
           // 1 reads position 0 and channel 5 reads position 2.
           ratingBar6ghz1.setFillColor(colorForScore(ratings6[0]));
           ratingBar6ghz1.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[0])
                   .l();

           ratingBar6ghz5.setFillColor(colorForScore(ratings6[2]));
           ratingBar6ghz5.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[2])
                   .l();


           ratingBar6ghz9.setFillColor(colorForScore(ratings6[4]));
           ratingBar6ghz9.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[4])
                   .l();



           ratingBar6ghz13.setFillColor(colorForScore(ratings6[6]));
           ratingBar6ghz13.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[6])
                   .l();

           ratingBar6ghz17.setFillColor(colorForScore(ratings6[8]));
           ratingBar6ghz17.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[8])
                   .l();

           ratingBar6ghz21.setFillColor(colorForScore(ratings6[10]));
           ratingBar6ghz21.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[10])
                   .l();

           ratingBar6ghz25.setFillColor(colorForScore(ratings6[12]));
           ratingBar6ghz25.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[12])
                   .l();

           ratingBar6ghz29.setFillColor(colorForScore(ratings6[14]));
           ratingBar6ghz29.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[14])
                   .l();

           // Channel 33 reads position 15, one after channel 29 at 14, so here too the spacing
           // follows the channel list.
           ratingBar6ghz33.setFillColor(colorForScore(ratings6[15]));
           ratingBar6ghz33.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[15])
                   .l();

           ratingBar6ghz37.setFillColor(colorForScore(ratings6[17]));
           ratingBar6ghz37.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[17])
                   .l();

           ratingBar6ghz41.setFillColor(colorForScore(ratings6[19]));
           ratingBar6ghz41.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[19])
                   .l();

           ratingBar6ghz45.setFillColor(colorForScore(ratings6[21]));
           ratingBar6ghz45.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[21])
                   .l();

           ratingBar6ghz49.setFillColor(colorForScore(ratings6[23]));
           ratingBar6ghz49.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[23])
                   .l();

           ratingBar6ghz53.setFillColor(colorForScore(ratings6[25]));
           ratingBar6ghz53.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[25])
                   .l();

           ratingBar6ghz57.setFillColor(colorForScore(ratings6[27]));
           ratingBar6ghz57.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[27])
                   .l();

           ratingBar6ghz61.setFillColor(colorForScore(ratings6[29]));
           ratingBar6ghz61.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[29])
                   .l();

           ratingBar6ghz65.setFillColor(colorForScore(ratings6[30]));
           ratingBar6ghz65.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[30])
                   .l();

           ratingBar6ghz69.setFillColor(colorForScore(ratings6[32]));
           ratingBar6ghz69.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[32])
                   .l();

           ratingBar6ghz73.setFillColor(colorForScore(ratings6[34]));
           ratingBar6ghz73.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[34])
                   .l();

           ratingBar6ghz77.setFillColor(colorForScore(ratings6[36]));
           ratingBar6ghz77.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[36])
                   .l();

           ratingBar6ghz81.setFillColor(colorForScore(ratings6[38]));
           ratingBar6ghz81.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[38])
                   .l();

           ratingBar6ghz85.setFillColor(colorForScore(ratings6[40]));
           ratingBar6ghz85.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[40])
                   .l();

           ratingBar6ghz89.setFillColor(colorForScore(ratings6[42]));
           ratingBar6ghz89.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[42])
                   .l();

           ratingBar6ghz93.setFillColor(colorForScore(ratings6[44]));
           ratingBar6ghz93.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[44])
                   .l();

           ratingBar6ghz97.setFillColor(colorForScore(ratings6[45]));
           ratingBar6ghz97.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[45])
                   .l();

           ratingBar6ghz101.setFillColor(colorForScore(ratings6[47]));
           ratingBar6ghz101.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[47])
                   .l();

           ratingBar6ghz105.setFillColor(colorForScore(ratings6[49]));
           ratingBar6ghz105.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[49])
                   .l();

           ratingBar6ghz109.setFillColor(colorForScore(ratings6[51]));
           ratingBar6ghz109.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[51])
                   .l();

           ratingBar6ghz113.setFillColor(colorForScore(ratings6[53]));
           ratingBar6ghz113.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[53])
                   .l();

           ratingBar6ghz117.setFillColor(colorForScore(ratings6[55]));
           ratingBar6ghz117.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[55])
                   .l();

           ratingBar6ghz121.setFillColor(colorForScore(ratings6[57]));
           ratingBar6ghz121.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[57])
                   .l();

           ratingBar6ghz125.setFillColor(colorForScore(ratings6[59]));
           ratingBar6ghz125.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[59])
                   .l();

           ratingBar6ghz129.setFillColor(colorForScore(ratings6[60]));
           ratingBar6ghz129.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[60])
                   .l();

           ratingBar6ghz133.setFillColor(colorForScore(ratings6[62]));
           ratingBar6ghz133.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[62])
                   .l();

           ratingBar6ghz137.setFillColor(colorForScore(ratings6[64]));
           ratingBar6ghz137.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[64])
                   .l();

           ratingBar6ghz141.setFillColor(colorForScore(ratings6[66]));
           ratingBar6ghz141.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[66])
                   .l();

           ratingBar6ghz145.setFillColor(colorForScore(ratings6[68]));
           ratingBar6ghz145.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[68])
                   .l();

           ratingBar6ghz149.setFillColor(colorForScore(ratings6[70]));
           ratingBar6ghz149.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[70])
                   .l();

           ratingBar6ghz153.setFillColor(colorForScore(ratings6[72]));
           ratingBar6ghz153.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[72])
                   .l();

           ratingBar6ghz157.setFillColor(colorForScore(ratings6[74]));
           ratingBar6ghz157.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[74])
                   .l();

           ratingBar6ghz161.setFillColor(colorForScore(ratings6[75]));
           ratingBar6ghz161.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[75])
                   .l();

           ratingBar6ghz165.setFillColor(colorForScore(ratings6[77]));
           ratingBar6ghz165.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[77])
                   .l();

           ratingBar6ghz169.setFillColor(colorForScore(ratings6[79]));
           ratingBar6ghz169.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[79])
                   .l();

           ratingBar6ghz173.setFillColor(colorForScore(ratings6[81]));
           ratingBar6ghz173.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[81])
                   .l();

           ratingBar6ghz177.setFillColor(colorForScore(ratings6[83]));
           ratingBar6ghz177.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[83])
                   .l();

           ratingBar6ghz181.setFillColor(colorForScore(ratings6[85]));
           ratingBar6ghz181.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[85])
                   .l();

           ratingBar6ghz185.setFillColor(colorForScore(ratings6[87]));
           ratingBar6ghz185.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[87])
                   .l();

           ratingBar6ghz189.setFillColor(colorForScore(ratings6[89]));
           ratingBar6ghz189.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[89])
                   .l();

           ratingBar6ghz193.setFillColor(colorForScore(ratings6[90]));
           ratingBar6ghz193.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[90])
                   .l();

           ratingBar6ghz197.setFillColor(colorForScore(ratings6[92]));
           ratingBar6ghz197.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[92])
                   .l();

           ratingBar6ghz201.setFillColor(colorForScore(ratings6[94]));
           ratingBar6ghz201.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[94])
                   .l();

           ratingBar6ghz205.setFillColor(colorForScore(ratings6[96]));
           ratingBar6ghz205.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[96])
                   .l();

           ratingBar6ghz209.setFillColor(colorForScore(ratings6[98]));
           ratingBar6ghz209.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[98])
                   .l();

           ratingBar6ghz213.setFillColor(colorForScore(ratings6[100]));
           ratingBar6ghz213.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[100])
                   .l();

           ratingBar6ghz217.setFillColor(colorForScore(ratings6[102]));
           ratingBar6ghz217.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[102])
                   .l();

           ratingBar6ghz221.setFillColor(colorForScore(ratings6[104]));
           ratingBar6ghz221.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[104])
                   .l();

           ratingBar6ghz225.setFillColor(colorForScore(ratings6[105]));
           ratingBar6ghz225.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[105])
                   .l();

           ratingBar6ghz229.setFillColor(colorForScore(ratings6[107]));
           ratingBar6ghz229.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[107])
                   .l();

           // Channel 233, the last bar, reads position 108, one after channel 229 at 107.
           ratingBar6ghz233.setFillColor(colorForScore(ratings6[108]));
           ratingBar6ghz233.getAnimationBuilder()
                   .k(0)
                   .h(350)
                   .i(new LinearInterpolator())
                   .j(ratings6[108])
                   .l();


           // As for 5 GHz, this comes after the ratings loop and affects only the search.
           WifiNetwork.excludeSlotsWithoutBar(weights6, 6);
           int[] min=smallestFourIndices(weights6);

           // Positions from the search are mapped to 6 GHz channel numbers through allChannels6.
           bestChannelsText6ghz.setText(bandLabel+": "+WifiNetwork.allChannels6[min[0]] + ", " + WifiNetwork.allChannels6[min[1]] + ", " + WifiNetwork.allChannels6[min[2]]+", "+WifiNetwork.allChannels6[min[3]]);

       }


    }
    @Override
    public void onStop() {
        super.onStop();
        // Clearing started keeps setMenuVisibility from restarting the timer until the next
        // onStart.
        started=false;
    }

    /**
     * Sets the label and highlights the active toggle on all three bands. When isForCurrentAp is
     * false, it is the new-AP mode. When true, it is the connected-AP mode.
     */
    void updateBandSelection(){
        // getString needs the fragment attached to an activity, and bindViews must already have
        // bound the caption views.
        if (!MainActivity.isForCurrentAp) {
            // New-AP mode: on each band the new-AP caption takes the active background and full
            // text color, and the connected-AP caption takes the other style.
            bandLabel = getString(R.string.newAPOnly);
            newAPText.setBackgroundResource(R.drawable.custom_button);
            newAPText.setTextColor(Color.parseColor("#eeeeee"));
            currentAPText.setBackgroundResource(R.drawable.custom_button2);
            currentAPText.setTextColor(Color.parseColor("#4Deeeeee"));
            // 5GHZ
            newAPText5ghz.setBackgroundResource(R.drawable.custom_button);
            newAPText5ghz.setTextColor(Color.parseColor("#eeeeee"));
            currentAPText5ghz.setBackgroundResource(R.drawable.custom_button2);
            currentAPText5ghz.setTextColor(Color.parseColor("#4Deeeeee"));

            // 6-GHZ
            newAPText6ghz.setBackgroundResource(R.drawable.custom_button);
            newAPText6ghz.setTextColor(Color.parseColor("#eeeeee"));
            currentAPText6ghz.setBackgroundResource(R.drawable.custom_button2);
            currentAPText6ghz.setTextColor(Color.parseColor("#4Deeeeee"));
        }
        else {
            // Connected-AP mode: the two captions swap styles on all three bands.
            bandLabel = getString(R.string.connectedAPOnly);
            currentAPText.setBackgroundResource(R.drawable.custom_button);
            currentAPText.setTextColor(Color.parseColor("#eeeeee"));
            newAPText.setBackgroundResource(R.drawable.custom_button2);
            newAPText.setTextColor(Color.parseColor("#4Deeeeee"));


            //5 GHZ
            currentAPText5ghz.setBackgroundResource(R.drawable.custom_button);
            currentAPText5ghz.setTextColor(Color.parseColor("#eeeeee"));
            newAPText5ghz.setBackgroundResource(R.drawable.custom_button2);
            newAPText5ghz.setTextColor(Color.parseColor("#4Deeeeee"));

            //6 GHZ
            currentAPText6ghz.setBackgroundResource(R.drawable.custom_button);
            currentAPText6ghz.setTextColor(Color.parseColor("#eeeeee"));
            newAPText6ghz.setBackgroundResource(R.drawable.custom_button2);
            newAPText6ghz.setTextColor(Color.parseColor("#4Deeeeee"));
        }
    }

    /**
     * Prepares the page once the layout exists. It points scanResults2 at the inherited list,
     * records channel counts and band, binds views, shows the right section, fills the arrays once
     * and applies the mode styling. No bars are drawn here; the first showBestChannels call comes
     * from refreshTask.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // scanResults2 now refers to the same list object as networks. Changes made to that list
        // are seen here, but a later reassignment of networks is not.
        scanResults2=networks ;
        // These counts bound the scan in maxScore and come from the same WifiNetwork lists the
        // arrays are sized from.
        channelCount24 = WifiNetwork.channels24.length;
        channelCount5 = WifiNetwork.channels5.length;
        channelCount6 = WifiNetwork.channels6.length;

        // Seeding currentBand gives the first tick's previousBand comparison a starting value.
        currentBand= MainActivity.ghzState;
        // bindViews must run before accumulateScores, because it creates the arrays the
        // accumulator adds to.
        bindViews();
        updateScrollVisibility();
        // Uses accumulateScores whatever isForCurrentAp says; the next tick recomputes with the
        // selected mode.
        accumulateScores(currentBand);
        // Sets bandLabel and the caption styles before the first draw.
        updateBandSelection();
    }

     /**
      * Exactly one band's list is shown, and any band other than 5 or 6 shows 2.4 GHz.
      */
     void updateScrollVisibility(){
        // Reads MainActivity.ghzState directly rather than currentBand, so it reflects the
        // selection at the moment of the call.
        int band = MainActivity.ghzState;
        if (band == 6) {
            scroll2ghz.setVisibility(View.GONE);
            scroll5ghz.setVisibility(View.GONE);
            scroll6ghz.setVisibility(View.VISIBLE);
        } else {
            if (band == 5) {
                scroll2ghz.setVisibility(View.GONE);
                scroll5ghz.setVisibility(View.VISIBLE);
            } else {
                scroll2ghz.setVisibility(View.VISIBLE);
                scroll5ghz.setVisibility(View.GONE);
            }
            scroll6ghz.setVisibility(View.GONE);
        }


    }

     /**
      * Marks the timer as running, then creates and schedules a timer only if none exists. A
      * second call while running therefore adds no extra task.
      */
     public void startRefreshTimer() {
        refreshing=true;
        // Create timer if needed
        if (refreshTimer == null) {
            // The task is scheduled with no initial delay and then repeats every
            // MainActivity.requestInterval milliseconds, read when it is scheduled, with fixed
            // delay between runs.
            refreshTimer = new Timer();
            // Setup refresh task to repeat at defined interval
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own background thread, so it posts refreshTask
                    // to the UI thread, where the view updates have to happen.
                    getActivity().runOnUiThread(refreshTask);
                }
            }, 0, MainActivity.requestInterval);
        }
    }
    /**
     * Clears refreshing, then cancels the timer, purges its queue and drops the reference.
     * Dropping it lets startRefreshTimer build a new timer, since a cancelled java.util.Timer
     * accepts no further tasks.
     */
    void stopRefreshTimer() {
        refreshing=false;
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        } catch (NullPointerException e) {
            // If a NullPointerException is caught, refreshing is set back to true, so callers
            // treat the timer as still running.
            refreshing=true;
        }
    }

}
