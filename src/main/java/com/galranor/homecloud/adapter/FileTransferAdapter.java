/*
 * Lists destination folder names for moving or copying files. It keeps the caller's list object,
 * and each row holder forwards taps and long presses, with the row's current adapter position, to
 * the one listener set here.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galranor.homecloud.R;

import java.util.List;

/**
 * 移动/复制目标文件夹列表适配器: one row per folder name. Taps and long presses on a row go to the
 * listener with the row's position.
 */
public class FileTransferAdapter extends RecyclerView.Adapter<FileTransferAdapter.ViewHolder> {
    private Context context;
    /**
     * Must not be null; the strings are shown as they are, and an empty list gives zero rows.
     */
    private List<String> list;
    private OnItemClickListener mOnItemClickListener;

    public FileTransferAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_transfer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTextName.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mTextName;

        ViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.item_file_transfer_tv_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a row whose item is being removed or rebound report NO_POSITION and are
            // dropped.
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onLongClick(v, getAdapterPosition());
                // With a listener set, every long press is consumed, so releasing the finger does
                // not also deliver a tap.
                return true;
            }
            // Without a listener the long press is not consumed, and the system may still treat
            // the release as an ordinary tap.
            return false;
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击文件夹
         */
        void onClick(View view, int position);

        /**
         * 长按文件夹
         */
        void onLongClick(View view, int position);
    }
}
