/*
 * Lists disks as selectable rows showing the device name, the used space and the total space in
 * GB. A row is recolored and made unclickable when its used capacity exceeds the remaining space
 * saved in preferences under "remainDir". Checkbox states come from a caller-owned map from
 * position to Boolean, which the adapter reads but never updates; changes are reported to the
 * OnItemClickListener instead. A row tap flips the checkbox and reports both a checked change and
 * a click.
 */
package com.galranor.homecloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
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

public class DirImportAdapter extends RecyclerView.Adapter<DirImportAdapter.ViewHolder> {
    private Context context;
    private List<CheckDiskInfoBean.DiskInfoBean> list;

    private LayoutInflater mInflater;
    /**
     * Needs an entry for every bound position, because the value is unboxed straight into
     * setChecked.
     */
    private Map<Integer,Boolean> map;

    /**
     * Remaining space, recomputed from preferences on each bind and scaled by 1024³.
     */
    Double checkOutDirB;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public DirImportAdapter(Context context, List<CheckDiskInfoBean.DiskInfoBean> list, Map<Integer,Boolean> map) {
        this.context=context;
        this.list=list;
        this.map=map;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_dir_to,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Set before the empty check so the row handlers use the position of the last bind.
        holder.position = position;
        if (list.size() != 0) {

            //字符串 --》 double
            String remainDir = PreferencesUtils.getString(context, "remainDir");
            PreferencesUtils.getString(context, "checkOutDir");
            // Drops the last two characters of the stored text, parses the rest and multiplies by
            // 1024³, so a numeric part of 2.5 gives 2684354560. The disk's used capacity is scaled
            // by 1024² so both sides share one scale, since 1024 capacity units display as 1 GB.
            // Example: 3072 used units give 3221225472, which is more than 2684354560, so the row
            // is disabled.
            checkOutDirB = Double.parseDouble(remainDir.substring(0, remainDir.length() - 2)) * 1024 * 1024 * 1024;
            double seize_part_capacity = list.get(position).getSeize_part_capacity() * 1024.0 * 1024.0;
            if (checkOutDirB < seize_part_capacity) {
                holder.dirTo.setBackgroundColor(ContextCompat.getColor(context, R.color.main_number));
                // setClickable(false) comes after the click listener was attached, so taps on a
                // disabled row do nothing.
                holder.dirTo.setClickable(false);
            } else {
                // Restores a fresh copy of the background captured when the holder was created.
                // Without it, a recycled row that was once disabled would keep the disabled color.
                ViewCompat.setBackground(holder.dirTo, holder.defaultBackground != null ? holder.defaultBackground.newDrawable() : null);
                holder.dirTo.setClickable(true);
            }

            //获取设备名称
            holder.tv_dir_select.setText(list.get(position).getDev_name()!=null?list.get(position).getDev_name():"");

            //已使用
            String s1 = String.valueOf(getTwoDecimal((list.get(position).getSeize_part_capacity() / 1024d)));
            // Example: 1536 used units give 1536 / 1024 = 1.5, which is formatted as "1.50" and
            // parsed back to 1.5, so the text reads "1.5GB/". Parsing back to a double drops the
            // trailing zero.
            holder.tv_dir_use.setText(s1+"GB/");

            //总空间
            String s2 = String.valueOf(getTwoDecimal((list.get(position).getPart_capacity()/1024d)));
            holder.tv_dir_all.setText(s2+"GB");
            // The checked listener stays attached during binding, so this call also reports
            // onItemCheckedChanged when the recycled box held the other state.
            holder.im_dir_select.setChecked(map.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * onClick reports the new checked state after a row tap. onItemCheckedChanged reports every
     * change of the box, whether it comes from a row tap, the box itself or binding.
     */
    public interface OnItemClickListener{
        void onClick(View view, int position,boolean b);
        void onItemCheckedChanged(int position,boolean b);
    }

    /**
     * 保留两位小数
     */
    private double getTwoDecimal(double num) {
        // Locale.US fixes '.' as the decimal separator that Double.valueOf expects. "#.00" rounds
        // half-even to two places and may drop the leading zero, as in ".25", which still parses.
        DecimalFormat dFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(dFormat.format(num));
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.im_dir_select)
        CheckBox im_dir_select;
        @BindView(R.id.tv_dir_select)
        TextView tv_dir_select;
        @BindView(R.id.tv_dir_use)
        TextView tv_dir_use;
        @BindView(R.id.tv_dir_all)
        TextView tv_dir_all;
        @BindView(R.id.dirTo)
        LinearLayout dirTo;

        private int position;
        /**
         * Constant state of the layout's original background, taken before any bind can change it.
         * Each newDrawable call gives this view its own drawable.
         */
        private Drawable.ConstantState defaultBackground;

        ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
            Drawable bg = dirTo.getBackground();
            defaultBackground = bg != null ? bg.getConstantState() : null;

            dirTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {

                        // Changing the box fires the checked listener first, so
                        // onItemCheckedChanged arrives before onClick for the same tap. Example:
                        // an unchecked row reports (position, true) to onItemCheckedChanged, then
                        // onClick(v, position, true).
                        if (im_dir_select.isChecked()){
                            im_dir_select.setChecked(false);
                            mOnItemClickListener.onClick(v, position,false);
                        } else {
                            im_dir_select.setChecked(true);
                            mOnItemClickListener.onClick(v, position,true);
                        }
                    }
                }
            });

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
}
