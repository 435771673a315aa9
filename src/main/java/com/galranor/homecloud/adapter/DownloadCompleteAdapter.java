/*
 * Shows a list of FileBean entries as RecyclerView rows, each with a type icon, name, size and
 * upload date, and passes taps and long presses to one listener. The caller supplies the list, and
 * the adapter reads it by position on every bind and reports its size as the item count. A row
 * gets click handlers only if a listener is present when that row binds, so the listener should be
 * set before rows appear.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.FileBean;

import java.util.List;

public class DownloadCompleteAdapter extends RecyclerView.Adapter<DownloadCompleteAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the caller's later edits to it are what getItemCount and
     * onBindViewHolder read.
     */
    private List<FileBean> list;
    private OnItemClickListener mOnItemClickListener;

    public DownloadCompleteAdapter(Context context, List<FileBean> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_complete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (list.size() != 0) {

            // The type label picks the icon, and any label outside the four checked falls through
            // to the generic file drawable; a null type would throw here.
            if (list.get(position).getFileType().equals("图片")) {
                holder.mImageView.setImageResource(R.drawable.file_image);
            } else if (list.get(position).getFileType().equals("文档")) {
                holder.mImageView.setImageResource(R.drawable.file_text);
            } else if (list.get(position).getFileType().equals("音乐")) {
                holder.mImageView.setImageResource(R.drawable.file_audio);
            } else if (list.get(position).getFileType().equals("视频")) {
                holder.mImageView.setImageResource(R.drawable.file_video);
            } else {
                holder.mImageView.setImageResource(R.drawable.file);
            }
            holder.mTextName.setText(list.get(position).getName());
            holder.mTextSize.setText(list.get(position).getFileSize());
            holder.mTextDate.setText(list.get(position).getUploadDate());

            // Without a listener no handlers are attached, so rows bound before
            // setOnItemClickListener stay unclickable until they are bound again.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, e.g. the third row reports
                        // 2.
                        mOnItemClickListener.onClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        // Returning true marks the long press as handled, so the view treats it
                        // as consumed.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_download_complete_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_download_complete_iv)
        ImageView mImageView;
        @BindView(R.id.item_download_complete_state)
        ImageView mImageState;
        @BindView(R.id.item_download_complete_name)
        TextView mTextName;
        @BindView(R.id.item_download_complete_size)
        TextView mTextSize;
        @BindView(R.id.item_download_complete_file_location)
        ImageView mImageFileLocation;
        @BindView(R.id.item_download_complete_date)
        TextView mTextDate;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Affects only rows bound after this call, since handlers are attached in onBindViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of a tapped or long-pressed row.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
