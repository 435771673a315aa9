/*
 * Lists restore points with a check box each: the list supplies the names and map holds the
 * checked state per position. onBindViewHolder copies the name and the map state into the row and
 * records the position in the holder. The row's click handler, set once per holder, flips the
 * check box and reports the position and new state to the listener. The adapter never writes to
 * map, so unless the listener stores the new state, a rebind restores the old one.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.RestorePointDirBean;

import java.util.List;
import java.util.Map;

public class RestoreAdapter extends RecyclerView.Adapter<RestoreAdapter.ViewHolder> {

    private Context context;
    private List<RestorePointDirBean.RestorePointBean> list = null;
    /**
     * Keyed by adapter position. It needs an entry for every position in list, since the Boolean
     * is unboxed in setChecked.
     */
    private Map<Integer, Boolean> map = null;
    private LayoutInflater mInflater;

    Double checkOutDirB;

    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public RestoreAdapter(Context context, List<RestorePointDirBean.RestorePointBean> list, Map<Integer, Boolean> map) {
        this.context = context;
        this.list = list;
        this.map = map;
        mInflater = LayoutInflater.from(context);

    }


    @Override
    public RestoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_restore, parent, false);


        return new RestoreAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RestoreAdapter.ViewHolder holder, final int position) {
        // The click handler is created once per holder, so it reads this field instead of a
        // captured position. Updating it on every bind keeps clicks on recycled rows pointing at
        // the right entry.
        holder.position = position;
        if (list.size() != 0) {

            holder.tv_restore_point.setText(list.get(position).getRestory_point_name());
            holder.im_dir_select.setChecked(map.get(position));

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_restore_point)
        TextView tv_restore_point;

        @BindView(R.id.im_dir_select)
        CheckBox im_dir_select;

        @BindView(R.id.re_restore_view)
        RelativeLayout re_restore_view;

        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            re_restore_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no listener set, a tap leaves the check box as it is.
                    if (mOnItemClickListener != null) {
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
        }
    }



    public interface OnItemClickListener {
        void onClick(View v, int position, boolean isChecked);

    }


}
