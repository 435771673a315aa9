/*
 * Shows export history entries as rows with the operation time, a success or failure label, and a
 * line naming the export source and the mount position it went to. The caller's list is read on
 * each bind. The adapter takes no listeners, so rows are display only.
 */
package com.galranor.homecloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class DirExportListAdapter extends RecyclerView.Adapter<DirExportListAdapter.ViewHolder> {

    private Context context;
    private List<DirImportExportListBean.DatalibHistoryBean> list;

    private LayoutInflater mInflater;

    /**
     * Holds the source label for the row being bound. It is rewritten for codes "1", "2" and "3"
     * and read when the row's name text is built.
     */
    String shareOrPersoName;

    public DirExportListAdapter(Context context, List<DirImportExportListBean.DatalibHistoryBean> list) {
        this.context = context;
        this.list = list;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_import_export, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() != 0) {
            holder.item_import_export_dir_time.setText(list.get(position).getOperating_time());

            // Only a schedule of exactly 100 shows the success label, in a yellow tone. Any other
            // value shows the failure label in opaque red. Both branches set the color, because a
            // recycled view keeps the color of the row it showed before.
            if (list.get(position).getOperating_schedule() == 100) {
                holder.item_import_export_dir_state.setText("导出成功");
                holder.item_import_export_dir_state.setTextColor(0xFFFFCC00);
            } else {
                holder.item_import_export_dir_state.setText("导出失败");
                holder.item_import_export_dir_state.setTextColor(0xFFFF0000);
            }

            //导出文件类型 1为私密文件，2为共享文件，3为私密和共享
            String operating_share_or_person = list.get(position).getOperating_share_or_person();
            if (operating_share_or_person.equals("1")){
                shareOrPersoName = "私密";
            } else if (operating_share_or_person.equals("2")){
                shareOrPersoName = "共享";
            } else if (operating_share_or_person.equals("3")){
                shareOrPersoName = "私密和共享";
            }

            String operating_mount_posion = list.get(position).getOperating_mount_posion();//名称
            // Example: code "2" with mount position "disk1" produces "从共享导出至disk1".
            holder.item_import_export_dir_name.setText("从"+shareOrPersoName+"导出至"+operating_mount_posion);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * ButterKnife fills the three fields in the constructor, so they are ready before
     * onBindViewHolder runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_import_export_dir_name)
        TextView item_import_export_dir_name;
        @BindView(R.id.item_import_export_dir_time)
        TextView item_import_export_dir_time;
        @BindView(R.id.item_import_export_dir_state)
        TextView item_import_export_dir_state;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
