/*
 * Shows VideoHomeBean entries as rows with a video icon, name, formatted size and date, and
 * supports a multi-select mode capped at 50 items. onBindViewHolder fills each reused holder and
 * stores its row index; the holder's click and checkbox handlers then use that index with the
 * shared list and the public isShow flag. Selection lives in each bean's isSelector flag, which
 * this class only reads, and changes are reported through OnItemClickListener; taps while the list
 * scrolls are ignored.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.VideoHomeBean;
import com.galranor.homecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter<VideoHomeAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<VideoHomeBean> list;
    /**
     * Read only for its scroll state, so taps during a fling or drag do nothing.
     */
    private RecyclerView mRecyclerView;

    public VideoHomeAdapter(Context context, List<VideoHomeBean> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.mRecyclerView = recyclerView;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public VideoHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // Handlers read the list through this stored index, not through the holder's adapter
            // position.
            holder.position = position;
            holder.mImageView.setImageResource(R.drawable.file_video);
            holder.mTextName.setText(list.get(position).getVideoFolderDetailsBean().getName());
            holder.mTextSize.setText(FileUtil.getFileSize(list.get(position).getVideoFolderDetailsBean().getSize()));
            holder.mTextUploadDate.setText(FileUtil.getConvertToDate(list.get(position).getVideoFolderDetailsBean().getMtime()));
            // Visibility is set only here, so rows must be rebound after isShow changes before
            // checkboxes show or hide.
            if(isShow){
                holder.mCheckSelected.setVisibility(View.VISIBLE);
            }else{
                holder.mCheckSelected.setVisibility(View.GONE);
            }
            // Detaching the listener first keeps the restored checked state of a reused checkbox
            // from running onCheckedChanged and reporting a change the user never made.
            holder.mCheckSelected.setOnCheckedChangeListener(null);
            if (list.get(position).isSelector()) {
                holder.mCheckSelected.setChecked(list.get(position).isSelector());
            } else {
                holder.mCheckSelected.setChecked(false);
            }
            holder.mCheckSelected.setOnCheckedChangeListener(holder);
            // Holders are reused, so every other row resets the margin to 0; otherwise a holder
            // that once showed the last row would keep its 20 bottom margin.
            if (holder.position == (list.size() - 1)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 20;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.item_video_home_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_video_home_cb_selected)
        CheckBox mCheckSelected;
        @BindView(R.id.item_video_home_iv)
        ImageView mImageView;
        @BindView(R.id.item_video_home_tv_name)
        TextView mTextName;
        @BindView(R.id.item_video_home_tv_size)
        TextView mTextSize;
        @BindView(R.id.item_video_home_tv_upload_date)
        TextView mTextUploadDate;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing, not even toggling the checkbox.
            if (mOnItemClickListener != null) {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Decides by the bean's flag, not the checkbox. Example: an unselected row
                    // with 3 selected elsewhere calls setChecked(true), the change runs
                    // onCheckedChanged, which reports (position, true); with 50 already selected
                    // it stays unchecked and a toast appears.
                    if (isShow) {
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                        } else {
                            if (getCurrentSelectList(list) < 50) {
                                mCheckSelected.setChecked(true);
                            } else {
                                mCheckSelected.setChecked(false);
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // The row click is reported in or out of selection mode, after any toggle above.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mOnItemClickListener.onClick(v, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // The listener's result decides whether the long press is consumed; without a
                // listener it is not.
                return mOnItemClickListener.onLongClick(position);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is not read; the bean's flag and the current count decide, and the
            // checkbox is then forced to match.
            if (mOnItemClickListener != null) {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isShow) {
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                            mOnItemClickListener.onItemCheckedChanged(position, false);
                        } else {
                            // Strictly below 50: with 49 selected the next one is accepted, with
                            // 50 it is switched back off.
                            if (getCurrentSelectList(list) < 50) {
                                mCheckSelected.setChecked(true);
                                mOnItemClickListener.onItemCheckedChanged(position, true);
                            } else {
                                mCheckSelected.setChecked(false);
                                mOnItemClickListener.onItemCheckedChanged(position, false);
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

        /**
         * 获得当前选择文件/目录的数量
         */
        private int getCurrentSelectList(List<VideoHomeBean> list) {
            // Collects every bean whose flag is set, the current row included, and returns the
            // size; an empty list gives 0.
            List<Object> selectList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelector()) {
                    selectList.add(list.get(i).getVideoFolderDetailsBean());
                }
            }
            return selectList.size();
        }

    }

    /**
     * Set from outside; read both when binding rows and when handling taps.
     */
    public boolean isShow = false;

    public interface OnItemClickListener {
        void onClick(View v, int position);

        boolean onLongClick(int position);

        void onItemCheckedChanged(int position, boolean check);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
