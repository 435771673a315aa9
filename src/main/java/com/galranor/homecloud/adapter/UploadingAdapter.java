/*
 * Lists files waiting for or in upload, one FileBean per row, with an icon or thumbnail, the name
 * and the upload progress. onBindViewHolder picks the image from the type label. It then chooses a
 * waiting state when the bean's size text is "0", and a progress state showing the current and
 * total sizes otherwise. Click and long-click handlers report the bound position to the listener.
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

import com.bumptech.glide.Glide;
import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.FileBean;

import java.util.List;

public class UploadingAdapter extends RecyclerView.Adapter<UploadingAdapter.ViewHolder> {
    private Context context;

    private List<FileBean> list;
    private LayoutInflater mInflater;

    /**
     * This is checked when a row is bound, and rows bound while it is null get no handlers. Set it
     * before the list is shown, or rebind afterwards.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public UploadingAdapter(Context context, List<FileBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_uploading, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // getFileType() must not be null, and labels are compared exactly. Only "图片" entries
            // load a thumbnail from the path via Glide. An earlier load on a recycled view is
            // cleared first, so it cannot replace a fixed icon.
            Glide.with(context).clear(holder.mImageView);
            if (list.get(position).getFileType().equals("图片")) {
                Glide.with(context).load(list.get(position).getPath()).into(holder.mImageView);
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
            // getFileSize() must be non-null and is compared as text, so only exactly "0" counts
            // as waiting; "0.0" or "0KB" take the progress branch.
            if (list.get(position).getFileSize().equals("0")) {
                // Visibility is set in both branches because a recycled holder may still carry
                // GONE from an earlier waiting row.
                holder.mTextSchedule.setVisibility(View.GONE);
                holder.mTextSize.setText("等待上传");
            } else {
                holder.mTextSchedule.setVisibility(View.VISIBLE);
                // Example: a total of "12MB" is shown as "/12MB" in the size text.
                holder.mTextSize.setText("/" + list.get(position).getFileSize());
                // A null current size means no progress yet, so the progress text shows "0" and
                // the speed "0KB/S". Otherwise only the progress text is updated here.
                if (null == list.get(position).getCurrentFileSize()) {
                    holder.mTextSchedule.setText("0");
                    holder.mTextSpeed.setText("0KB/S");
                } else {
                    holder.mTextSchedule.setText(list.get(position).getCurrentFileSize());
                }

            }

            // Handlers are replaced on each bind, so the position passed on is the one from the
            // latest bind of this holder.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);

                    }
                });
                // Returning true consumes the long press, so releasing does not also fire the
                // click listener.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onLongClick(position);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so changes to it must be followed by a notify call on this adapter.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_uploading_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_uploading_iv)
        ImageView mImageView;
        @BindView(R.id.item_uploading_state)
        ImageView mImageState;
        @BindView(R.id.item_uploading_name)
        TextView mTextName;
        @BindView(R.id.item_uploading_speed)
        TextView mTextSpeed;
        @BindView(R.id.item_uploading_schedule)
        TextView mTextSchedule;
        @BindView(R.id.item_uploading_size)
        TextView mTextSize;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same shape as UploadCompleteAdapter.OnItemClickListener but a separate type, so one
     * implementation does not serve both adapters.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }


}
