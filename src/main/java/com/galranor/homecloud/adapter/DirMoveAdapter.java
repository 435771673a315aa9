/*
 * Lists disk partitions in a RecyclerView, one row per partition, showing a checkbox, the
 * partition name, and used and total capacity in GB. Each row's checked state comes from a
 * caller-owned map keyed by adapter position; user actions are reported back through
 * OnItemClickListener and are not written into that map here. Each bind also reads the stored
 * backDir preference and converts its size text to bytes in checkOutDirB. Tapping the row flips
 * the checkbox and fires onClick, and every change of the checkbox, including that flip, fires
 * onItemCheckedChanged.
 */
package com.galranor.homecloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.utils.PreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 磁盘目录选择列表适配器
 */
public class DirMoveAdapter extends RecyclerView.Adapter<DirMoveAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<CheckDiskInfoBean.DiskInfoBean> list;
    /**
     * Read on every bind; it must hold an entry for each position, because the Boolean is unboxed
     * into setChecked.
     */
    private Map<Integer, Boolean> map;
    /**
     * 声明接口与自定义点击事件方法
     */
    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public DirMoveAdapter(Context context, List<CheckDiskInfoBean.DiskInfoBean> list, Map<Integer, Boolean> map) {
        this.context = context;
        this.list = list;
        this.map = map;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dir_to, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Stored before the checkbox is set below, so listener callbacks from this bind and from
        // later taps report this row's current position.
        holder.position = position;
        if (list.size()!=0){
            String backDir = PreferencesUtils.getString(context, "backDir");//备份目录
    if (backDir!=null){
        try {
        // Drops the last two characters as the unit, so "1.5GB" parses as 1.5; a parse error is
        // caught and printed, and checkOutDirB keeps its previous value.
        double checkDirVale = Double.parseDouble(backDir.substring(0, backDir.length() - 2));
        // Units are tested from KB upward, with plain B last because every unit contains "B";
        // "1.5GB" gives 1.5 * 1024^3 = 1610612736 bytes.
        if(backDir.contains("KB")){
            checkOutDirB=checkDirVale*1024d;
        }else if(backDir.contains("MB")){
            checkOutDirB=checkDirVale*1024d*1024d;
        }else if(backDir.contains("GB")){
            checkOutDirB=checkDirVale*1024d*1024d*1024d;
        }else if(backDir.contains("B")){
            checkOutDirB=checkDirVale;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
            holder.tv_dir_select.setText(list.get(position).getDev_name()!=null?list.get(position).getDev_name():"");
            // Capacities are divided by 1024 and rounded to two decimals, then printed with
            // String.valueOf of the double, so a value of 2048 shows as "2.0GB/".
            holder.tv_dir_use.setText(String.valueOf(getTwoDecimal(list.get(position).getSeize_part_capacity()/1024)) + "GB/");
            holder.tv_dir_all.setText(String.valueOf(getTwoDecimal(list.get(position).getPart_capacity()/1024))+"GB");
            // The change listener stays attached here, so when the map value differs from the
            // recycled checkbox's state, this call fires onItemCheckedChanged for the new
            // position.
            holder.im_dir_select.setChecked(map.get(position));

        }
    }
    /**
     * Byte size of the backup directory from the most recent bind; it stays null until a backDir
     * value has been parsed.
     */
    Double checkOutDirB;


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.im_dir_select) CheckBox im_dir_select;
        @BindView(R.id.tv_dir_select) TextView tv_dir_select;
        @BindView(R.id.tv_dir_use) TextView tv_dir_use;
        @BindView(R.id.tv_dir_all) TextView tv_dir_all;
        @BindView(R.id.dirTo) LinearLayout dirTo;

        /**
         * Overwritten on every bind so that the listeners, set once in the constructor, report the
         * row's current adapter position.
         */
        private int position;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            /**
             * 添加整个布局侦听，用于compobox选中事件
             */
            dirTo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The checkbox is flipped before onClick is called, so its change listener
                        // reports onItemCheckedChanged first and onClick follows with the same new
                        // state; when no listener is set, tapping the row changes nothing.
                        if (im_dir_select.isChecked()) {
                            im_dir_select.setChecked(false);
                            mOnItemClickListener.onClick(v, position, false);
                        } else {
                            im_dir_select.setChecked(true);
                            mOnItemClickListener.onClick(v, position, true);
                        }
                    }
                }
            });
            // Fires for taps on the box itself, for the flip above, and for setChecked in
            // onBindViewHolder.
            im_dir_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemCheckedChanged(position, isChecked);
                    }
                }
            });
        }
    }

    /**
     * Row callbacks; in both methods the boolean is the checkbox state after the change.
     */
    public interface OnItemClickListener {
        /**
         * 自定义点击事件
         * @param itemView
         * @param position
         */
        void onClick(View itemView, int position, boolean isChecked);

        /**
         * 多选时checkBox选中事件
         * @param position
         * @param isChecked
         */
        void onItemCheckedChanged(int position, boolean isChecked);
    }

    /**
     * 保留两位小数
     * @param d
     * @return double 保留值
     */
    private double getTwoDecimal(double d) {
        // Locale.US keeps a dot as the decimal separator so Double.valueOf can read the formatted
        // text back; for example, 3.14159 formats as "3.14", and 0.5 formats as ".50", which
        // parses to 0.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(d));

    }

}
