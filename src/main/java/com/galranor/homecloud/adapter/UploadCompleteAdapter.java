/*
 * Lists finished uploads from a list of FileBean, showing for each an icon or thumbnail, the name,
 * the size of the local file and the upload date. onBindViewHolder picks the image from the bean's
 * type label and measures the file at the bean's path each time the row is bound. It then attaches
 * click and long-click handlers that report the bound position. The size therefore follows the
 * file on disk, not a value stored in the bean.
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
import com.galranor.homecloud.utils.FileUtil;

import java.io.File;
import java.util.List;

public class UploadCompleteAdapter extends RecyclerView.Adapter<UploadCompleteAdapter.ViewHolder> {
    private Context context;

    private List<FileBean> list;
    private LayoutInflater mInflater;

    /**
     * This is checked when a row is bound, and rows bound while it is null get no handlers. Set it
     * before the list is shown, or rebind afterwards.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public UploadCompleteAdapter(Context context, List<FileBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_upload_complete, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // getFileType() must not be null, and labels are compared exactly. Only "图片" entries
            // load a thumbnail from the path via Glide; the rest use fixed icons. An earlier load
            // on a recycled view is cleared first, so it cannot replace a fixed icon.
            Glide.with(context).clear(holder.mImageView);
            // Example: a bean labelled "音乐" gets the audio icon, while "其他" or any unmatched label
            // falls through to the generic file icon.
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

            // getPath() must be non-null, since File rejects null. The size is read from the file
            // currently on disk. When the file is gone or sizing throws, the size is left empty.
            File file = new File(list.get(position).getPath());
            if (file.exists()) {
                try {
                    // Example: a 2048-byte file passes 2048 to FileUtil.getFileSize, and the
                    // returned text is shown as is.
                    String size = FileUtil.getFileSize(file.length());
                    holder.mTextSize.setText(size);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The text is cleared rather than left alone, since a recycled row may still
                    // show the size of another file.
                    holder.mTextSize.setText("");
                }

            } else {
                // Cleared here too, so a recycled row drops the size of the file it showed before.
                holder.mTextSize.setText("");
            }
            holder.mTextDate.setText(list.get(position).getUploadDate());
            // Handlers are attached per bind only when a listener exists. Each setOnClickListener
            // call replaces the one from an earlier bind of this holder.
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
        // Reads the live list, so callers that change it must notify the adapter.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_upload_complete_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_upload_complete_iv)
        ImageView mImageView;
        @BindView(R.id.item_upload_complete_state)
        ImageView mImageState;
        @BindView(R.id.item_upload_complete_name)
        TextView mTextName;
        @BindView(R.id.item_upload_complete_size)
        TextView mTextSize;
        @BindView(R.id.item_upload_complete_file_location)
        ImageView mImageFileLocation;
        @BindView(R.id.item_upload_complete_date)
        TextView mTextDate;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Both callbacks receive the position captured when the row was last bound; RecycleBankAdapter
     * uses this interface too.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }


}
