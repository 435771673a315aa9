/*
 * Lists group folders by name in a RecyclerView. The adapter keeps the caller's list object, so
 * the caller must change that list and notify the adapter. Each row holder forwards taps, long
 * presses and raw touches to the one listener set here, passing the row's current adapter
 * position. No listener means taps do nothing and touches are not consumed.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.FolderBean;

import java.util.List;

/**
 * 自定义分组列表适配器: one row per group folder, showing its name. Taps, long presses and touches
 * on a row go to the listener with the row's position; touches are passed on so the host knows
 * where the finger went down.
 */
public class CustomizeAdapter extends RecyclerView.Adapter<CustomizeAdapter.ViewHolder> {
    private Context context;
    /**
     * Must not be null; an empty list gives zero rows.
     */
    private List<FolderBean> list;
    private OnItemClickListener mOnItemClickListener;

    public CustomizeAdapter(Context context, List<FolderBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the folder's name is shown; position comes from RecyclerView and is within
        // getItemCount.
        holder.mTextName.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, View.OnTouchListener {
        TextView mTextName;

        ViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.item_customize_tv_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row's item is being removed or the data is
            // changing, so such taps are dropped.
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The listener's return value decides whether the long press is consumed; true
                // also stops the tap that would follow.
                return mOnItemClickListener.onLongClick(v, getAdapterPosition());
            }
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // If the listener returns true, the row's own click and long-click handling never sees
            // the event. It should return false when it only records where the finger went down.
            return mOnItemClickListener != null && mOnItemClickListener.onTouch(v, event);
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击分组
         */
        void onClick(View view, int position);

        /**
         * 长按分组
         */
        boolean onLongClick(View view, int position);

        /**
         * 触摸分组，用于取得按下的位置
         */
        boolean onTouch(View view, MotionEvent event);
    }
}
