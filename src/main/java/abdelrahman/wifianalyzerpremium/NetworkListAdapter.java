/*
 * Binds each NetworkItem to a row inflated from R.layout.item, and reuses rows through a
 * ViewHolder kept in each row's tag so child views are looked up only once. Every bind reads
 * static MainActivity state at that moment: hiddenLabel picks the SSID color, isDbm picks a dBm or
 * percentage meter scale, and isCapturing is handed to the meter. Because every field, color and
 * visibility is set again on each call, a recycled row never keeps values from the item it showed
 * before.
 */
package abdelrahman.wifianalyzerpremium;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anwios.meterview.view.MeterView;

import java.util.ArrayList;

public class NetworkListAdapter extends ArrayAdapter<NetworkItem> {
    Context context;
    // View lookup cache.
    private static class ViewHolder {
        TextView ssidText;
        TextView macText;
        TextView freqText;
        TextView channelText;
        TextView ipAddressText;
        TextView speedText;
        TextView distanceText;
        TextView encryptionText;
        MeterView signalMeter;
        ImageView iconImage;
        ImageView wifiIcon;
        RelativeLayout itemLayout;
        TextView dBmText;
    }

    /**
     * Overwritten with the position of each row as it is bound, so it holds the last position
     * drawn, not a choice made by the user.
     */
    private int selectedPosition = -1;
    /**
     * Holds the same list reference that was given to the ArrayAdapter superclass, so
     * getItem(position) and networks.get(position) return the same item.
     */
    private ArrayList<NetworkItem> networks;

    public NetworkListAdapter(ArrayList<NetworkItem> data, Context context) {
        super(context, R.layout.item, data);
        this.networks = data;
        this.context = context;
    }

    /**
     * Builds or refills the row for position; convertView is either a recycled row whose tag is a
     * ViewHolder or null, and the returned view is what the list draws.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position.
        NetworkItem dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view.
        NetworkListAdapter.ViewHolder viewHolder; // view lookup cache stored in tag
        // A fresh row has no holder yet, so its child views are found once here and stored as the
        // tag; the else branch relies on that tag having been set on this path.
        if (convertView == null) {
            viewHolder = new NetworkListAdapter.ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item, parent, false);

            viewHolder.ssidText = (TextView) convertView.findViewById(R.id.aliaschname);
            viewHolder.macText = (TextView) convertView.findViewById(R.id.aliaschmac);
            viewHolder.freqText = (TextView) convertView.findViewById(R.id.chfreq);
            viewHolder.channelText = (TextView) convertView.findViewById(R.id.chch);
            viewHolder.ipAddressText = (TextView) convertView.findViewById(R.id.chmanf);
            viewHolder.speedText = (TextView) convertView.findViewById(R.id.speed);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.chdist);
            viewHolder.encryptionText = (TextView) convertView.findViewById(R.id.chenc);
            viewHolder.signalMeter = (MeterView) convertView.findViewById(R.id.mv2);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.wifiIcon = (ImageView) convertView.findViewById(R.id.img2);
            viewHolder.dBmText = (TextView) convertView.findViewById(R.id.dBm);

            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemrl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NetworkListAdapter.ViewHolder) convertView.getTag();
        }

        selectedPosition = position;

        viewHolder.ssidText.setText(dataModel.ssid);

        // ssid must not be null; a network listed under MainActivity.hiddenLabel gets a distinct
        // text color from named ones.
        if (dataModel.ssid.equals(MainActivity.hiddenLabel)) {
            viewHolder.ssidText.setTextColor(Color.parseColor("#FF3200"));
        } else {
            viewHolder.ssidText.setTextColor(Color.parseColor("#FFC200"));
        }

        viewHolder.macText.setText(dataModel.macLabel);
        viewHolder.freqText.setText(dataModel.freqLabel);
        viewHolder.channelText.setText(dataModel.channelLabel);

        viewHolder.ipAddressText.setText(dataModel.ipAddress);
        viewHolder.speedText.setText(dataModel.speed);
        viewHolder.distanceText.setText(dataModel.distance);
        viewHolder.encryptionText.setText(dataModel.encryption);


        // In dBm mode the meter spans -90 to -10 and receives the raw level, with a smaller unit
        // label (10sp) than the 15sp percent label.
        if (MainActivity.isDbm) {
            viewHolder.signalMeter.setMaxValue(-10);
            viewHolder.signalMeter.setMinValue(-90);
            viewHolder.signalMeter.setPositiveValue(false);
            viewHolder.signalMeter.d(dataModel.level, MainActivity.isCapturing);
            viewHolder.dBmText.setText("dBm");
            viewHolder.dBmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            // Maps dBm to a percentage as (100 + level) * 2, clamped to the meter's 0..100; for
            // example -70 gives 60, and -50 and anything stronger give 100.
            float level = Math.min(Math.max((100+dataModel.level)* 2, 0), 100);
            viewHolder.signalMeter.setMaxValue(100);
            viewHolder.signalMeter.setMinValue(0);
            viewHolder.signalMeter.setPositiveValue(true);
            viewHolder.signalMeter.d(level, MainActivity.isCapturing);
            viewHolder.dBmText.setText(" % ");

            viewHolder.dBmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        viewHolder.iconImage.setImageResource(dataModel.iconResId);
        // Reset on every bind because the else branch below may have hidden this icon for an
        // earlier item in a recycled row.
        viewHolder.wifiIcon.setImageResource(R.drawable.icwifi);

        // speed must not be null; text longer than one character shows the Wi-Fi icon on a lighter
        // background, while one character or an empty string hides it and uses a darker one.
        if (dataModel.speed.length() > 1) {
            viewHolder.wifiIcon.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#333636"));
        } else {
            // Writes the bound item back into its own slot of the shared list, leaving the list
            // size unchanged.
            networks.set(position,dataModel);

            viewHolder.wifiIcon.setVisibility(View.GONE);
            viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#202020"));
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
