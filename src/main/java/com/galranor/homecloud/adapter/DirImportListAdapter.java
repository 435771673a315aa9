/*
 * Shows import history records in a RecyclerView, one item_import_export row per record.
 * onCreateViewHolder inflates the row, and the ViewHolder binds its three TextViews.
 * onBindViewHolder then fills in the time, a success or failure state, and a sentence built from
 * the mount position and a private/shared label for the record at that position. The list is held
 * by reference, so changes the caller makes appear only once the adapter is notified.
 */
package com.galranor.homecloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.DirImportExportListBean;

import java.util.List;

public class DirImportListAdapter extends RecyclerView.Adapter<DirImportListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<DirImportExportListBean.DatalibHistoryBean> list;


    public DirImportListAdapter(Context context, List<DirImportExportListBean.DatalibHistoryBean> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_import_export, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Nothing is bound while the list is empty; getItemCount already returns 0 in that case.
        if (list.size()!=0){
            holder.item_import_export_dir_time.setText(list.get(position).getOperating_time());
            // Only a schedule of exactly 100 counts as success and is shown in yellow (RGB
            // 255,204,0); any other value, such as 99, gets the failure text in red.
            if (list.get(position).getOperating_schedule()==100){
                holder.item_import_export_dir_state.setText("导入成功");
                holder.item_import_export_dir_state.setTextColor(Color.rgb(255,204,0));
            }else {
                holder.item_import_export_dir_state.setText("导入失败");
                holder.item_import_export_dir_state.setTextColor(Color.RED);
            }
            // Codes "1", "2" and "3" pick the private, shared, or private-and-shared label that
            // ends the row title.
            String operating_share_or_person = list.get(position).getOperating_share_or_person();
            if(operating_share_or_person.equals("1")){
                shareOrPersoName="私密";
            }else if(operating_share_or_person.equals("2")){
                shareOrPersoName="共享";
            }else if(operating_share_or_person.equals("3")){
                shareOrPersoName="私密和共享";
            }

            String operating_mount_posion=list.get(position).getOperating_mount_posion();
            // The title is the mount position followed by the label, so a record with code "2"
            // ends with the shared label.
            holder.item_import_export_dir_name.setText("从"+operating_mount_posion+"导入至"+shareOrPersoName );
        }
    }
/**
 * This is a field rather than a local, so every row bound by this adapter shares it and each bind
 * overwrites it.
 */
String shareOrPersoName;

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_import_export_dir_name) TextView item_import_export_dir_name;
        @BindView(R.id.item_import_export_dir_time) TextView item_import_export_dir_time;
        @BindView(R.id.item_import_export_dir_state) TextView item_import_export_dir_state;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


}
