/*
 * Renders DownloadingBean entries as rows showing a file-type icon, a state icon, the name, size,
 * progress text and speed, and forwards taps on a row's layout to a listener. Each bind records
 * the row's position in its holder, and the holder's click handlers report that stored position.
 * Clicks are forwarded only while the RecyclerView passed to the constructor is idle, so taps
 * during a drag or fling are dropped. Exceptions thrown while binding are printed and swallowed,
 * which can leave that row partly filled.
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
import com.galranor.homecloud.bean.DownloadingBean;

import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<DownloadingBean> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Consulted for its scroll state whenever a row is clicked or long-pressed.
     */
    private RecyclerView mRecyclerView;

    public DownloadingAdapter(Context context, List<DownloadingBean> list, RecyclerView mRecyclerView) {
        this.context = context;
        this.list = list;
        this.mRecyclerView = mRecyclerView;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloading, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception, e.g. a null file type or size, is printed and the rest of the row keeps
        // whatever it showed before, possibly content from a recycled holder.
        try {
            // Stored before anything else so the holder's click handlers report the row just
            // bound.
            holder.position = position;
            if (list.size() != 0) {

                if (list.get(position).getFileBean().getFileType().equals("图片")) {
                    holder.mImageView.setImageResource(R.drawable.file_image);
                } else if (list.get(position).getFileBean().getFileType().equals("文档")) {
                    holder.mImageView.setImageResource(R.drawable.file_text);
                } else if (list.get(position).getFileBean().getFileType().equals("音乐")) {
                    holder.mImageView.setImageResource(R.drawable.file_audio);
                } else if (list.get(position).getFileBean().getFileType().equals("视频")) {
                    holder.mImageView.setImageResource(R.drawable.file_video);
                } else {
                    holder.mImageView.setImageResource(R.drawable.file);
                }
                // States 0 to 3 map to the wait, download, pause and error icons; any other value
                // leaves the previous icon of a recycled holder in place.
                switch (list.get(position).getDownloadState()) {
                    case 0:
                        holder.mImageState.setImageResource(R.drawable.tran_wait_icon);
                        break;
                    case 1:
                        holder.mImageState.setImageResource(R.drawable.tran_download_icon);
                        break;
                    case 2:
                        holder.mImageState.setImageResource(R.drawable.tran_pause_icon);
                        break;
                    case 3:
                        holder.mImageState.setImageResource(R.drawable.tran_error_icon);
                        break;
                }
                holder.mTextName.setText(list.get(position).getFileBean().getName());
                holder.mTextSize.setText(list.get(position).getFileBean().getFileSize());
                //没有获取当前数据，说明文件正在连接
                if (list.get(position).getFileBean().getFileSize().equals("0")) {
                    holder.mTextSchedule.setVisibility(View.GONE);
                    holder.mTextSize.setText("等待下载");
                    //有当前数据，说明文件在传输中
                } else {
                    holder.mTextSchedule.setVisibility(View.VISIBLE);
                    //第一次获悉数据，初始化进度及速度
                    holder.mTextSize.setText("/" + list.get(position).getFileBean().getFileSize());
                    // A null current size means no progress yet, so progress starts at 0 and speed
                    // at 0KB/S; otherwise only the progress text changes and the speed keeps what
                    // it last showed.
                    if (list.get(position).getFileBean().getCurrentFileSize() == null) {
                        holder.mTextSchedule.setText("0");
                        holder.mTextSpeed.setText("0KB/S");
                    } else {
                        holder.mTextSchedule.setText(list.get(position).getFileBean().getCurrentFileSize());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.item_downloading_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_downloading_iv)
        ImageView mImageView;
        @BindView(R.id.item_downloading_state)
        ImageView mImageState;
        @BindView(R.id.item_downloading_name)
        TextView mTextName;
        @BindView(R.id.item_downloading_speed)
        TextView mTextSpeed;
        @BindView(R.id.item_downloading_schedule)
        TextView mTextSchedule;
        @BindView(R.id.item_downloading_size)
        TextView mTextSize;
        /**
         * Position from the latest bind, read by onClick and onLongClick.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Listeners are attached once here to the inner layout, not on each bind; the stored
            // position keeps them pointing at the current row.
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only SCROLL_STATE_IDLE forwards the tap; taps while the list is dragging or settling
            // are ignored.
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position);
                }
            }
            // true marks the long press as handled, so no click follows on release.
            return true;
        }
    }

    /**
     * Can be set at any time, since the holders read this field on each click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }
}
