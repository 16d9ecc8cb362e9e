/*
 * Shows the names of DLNA devices, one row each with a name and a toggle button. The adapter keeps
 * the caller's list itself, so changes made there appear after notifyDataSetChanged. A null list
 * acts as empty in getCount and getItem.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnodex.video.R;
import org.dlna.device.DlnaDevice;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<DlnaDevice> devices;

    public DeviceListAdapter(Context context, List<DlnaDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when devices are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tv_device_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.choose_btn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly; getCount reports 0 for a null list, so the view asks for no
        // rows then.
        holder.nameView.setText(devices.get(position).getName());

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ToggleButton toggleButton;
    }
}
