/*
 * RecyclerView adapter over GizWifiDevice entries that leaves filling each row to the registered
 * OnItemListener. The adapter only inflates layout_device_item and finds the row widgets in
 * DeviceListViewHolder. It sends taps on the whole row and on the status text to onItemClick with
 * the device at that row's index. It reads the caller's list directly, so list changes appear once
 * the caller notifies the adapter.
 */
package com.albevo.vesta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.albevo.vesta.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder>{

    /**
     * This is the caller's list, not a copy. Both getItemCount and every bind and click read it.
     */
    private List<GizWifiDevice> deviceList;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemListener mOnItemListener;

    /**
     * bindData fills a row's public widgets for one device, and onItemClick receives the tapped
     * device.
     */
    public interface OnItemListener{
        void bindData(DeviceListViewHolder holder, GizWifiDevice device);
        void refreshDeviceStatus(DeviceListViewHolder holder, GizWifiDevice device);
        void onItemClick(GizWifiDevice device);
    }

    public void setOnItemClickListener(OnItemListener listener){
        this.mOnItemListener = listener;
    }

    public DeviceListAdapter(List<GizWifiDevice> deviceList, Context context){
        this.deviceList = deviceList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.layout_device_item,parent,false);
        DeviceListViewHolder viewHolder = new DeviceListViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, final int position) {
        // With no listener set, rows keep the inflated layout's default content.
        if (mOnItemListener != null){
            mOnItemListener.bindData(holder,deviceList.get(position));
        }
            // The handler keeps the bind-time position but calls deviceList.get when tapped, so it
            // returns whatever device sits at that index at tap time.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemListener != null){
                        mOnItemListener.onItemClick(deviceList.get(position));
                    }
                }
            });
            // The status text gets the same handler as the row, so tapping it also calls
            // onItemClick with the same device.
            holder.mTxtProductStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemListener != null){
                        mOnItemListener.onItemClick(deviceList.get(position));
                    }
                }
            });

    }

    /**
     * Fields are public so the listener's bindData can write to them directly.
     */
    public class DeviceListViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public ImageView mImgProduct;
        public TextView mTxtProductName;
        public TextView mTxtProductStatus;
        public TextView mTxtWorkStartTem;
        public TextView mTxtWorkFinishTem;
        public TextView mTxtWorkTime;
        public TextView mTxtWorkStatus;
        public ImageView img_arrow;

        public DeviceListViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTxtProductName = itemView.findViewById(R.id.txt_product_name);
            mTxtProductStatus = itemView.findViewById(R.id.txt_product_device_status);
            mTxtWorkStartTem = itemView.findViewById(R.id.txt_product_work_start_tem);
            mTxtWorkFinishTem = itemView.findViewById(R.id.txt_product_work_finish_tem);
            mImgProduct = itemView.findViewById(R.id.img_product);
            mTxtWorkTime = itemView.findViewById(R.id.txt_product_work_time);
            mTxtWorkStatus = itemView.findViewById(R.id.txt_product_work_status);
            img_arrow = itemView.findViewById(R.id.arrowView);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return deviceList.size();
    }
}
