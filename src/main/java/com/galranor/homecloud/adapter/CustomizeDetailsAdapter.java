/*
 * Shows the entries of one folder as RecyclerView rows, each with a type icon or image thumbnail,
 * a name, a size, a modification date and an optional selection checkbox. Rows are read from the
 * caller's list of CustomizeHomeBean on each bind. The adapter reads each item's isSelector flag
 * but never writes it, so the stored flags, not the checkbox state, decide what the next tap does,
 * and changes are only reported to the OnItemClickListener. The public isShow flag turns on
 * selection mode, where row taps toggle the checkbox and at most 50 items may be selected. Taps
 * and checkbox changes reach the listener only while the list is idle.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.CustomizeHomeBean;
import com.galranor.homecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomizeDetailsAdapter extends RecyclerView.Adapter <CustomizeDetailsAdapter.ViewHolder> {

    /**
     * When true, rows show their checkbox and a row tap toggles selection. A change takes effect
     * only on rows bound afterwards, so visible rows follow only once the adapter is refreshed.
     */
    public boolean isShow = false;

    private Context context;
    private List<CustomizeHomeBean> list;
    /**
     * Used only to read the scroll state, so taps and checkbox changes made while the list is
     * moving are not passed on.
     */
    private RecyclerView mRecyclerView;

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public CustomizeDetailsAdapter(Context context, List<CustomizeHomeBean> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.mRecyclerView = recyclerView;

        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_other_home,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // Stores the bound position so the click and checkbox handlers of this recycled holder
            // index the row it now shows.
            holder.position = position;

            // The file type string picks the icon. Any earlier image request on the view is
            // cleared first, so a late image no longer replaces the icon set below.
            Glide.with(context).clear(holder.mImageView);
            switch (list.get(position).getFileType()){
                case "文件夹":
                    holder.mImageView.setImageResource(R.drawable.folder);
                    break;
                case "音乐":
                    holder.mImageView.setImageResource(R.drawable.file_audio);
                    break;
                case "文档":
                    holder.mImageView.setImageResource(R.drawable.file_text);
                    break;
                case "图片":
                    // Image rows show the placeholder while loading and the error drawable if the
                    // load fails. AUTOMATIC lets Glide choose what form of the image to keep in
                    // its disk cache.
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.drawable.file_image)
                            .error(R.drawable.picloaderr)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(context).load(list.get(position).getImagePath()).apply(options).into(holder.mImageView);
                    break;
                case "视频":
                    holder.mImageView.setImageResource(R.drawable.file_video);
                    break;
                case "其他":
                    holder.mImageView.setImageResource(R.drawable.file);
                    break;
                default:
                    break;
            }

            // 设置文件名
            holder.mTextName.setText(list.get(position).getCustomizeFolderDetailsBean().getName());
            // 如果类型不是文件夹，则可以设置文件大小
            if (!list.get(position).getFileType().equals("文件夹")) {
                // Views are recycled, so visibility is set in both branches. Without the else, a
                // folder row could keep a size shown for an earlier file row.
                holder.mTextSize.setVisibility(View.VISIBLE);
                holder.mTextSize.setText(FileUtil.getFileSize(list.get(position).getCustomizeFolderDetailsBean().getSize()));
            } else {
                holder.mTextSize.setVisibility(View.GONE);
            }
            // 设置修改日期
            holder.mTextUploadDate.setText(FileUtil.getConvertToDate(list.get(position).getCustomizeFolderDetailsBean().getMtime()));

            // 设置每项后面的复选框是否显示
            if (isShow) {
                holder.mCheckSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckSelected.setVisibility(View.GONE);
            }
            // 设置复选框是否选中
            // The listener is detached while binding, so setChecked here does not reach the
            // listener callback.
            holder.mCheckSelected.setOnCheckedChangeListener(null);
            if (list.get(position).isSelector()) {
                holder.mCheckSelected.setChecked(list.get(position).isSelector());
            } else {
                holder.mCheckSelected.setChecked(false);
            }
            // Reattaching only after setChecked means the holder reacts only to user changes and
            // to the setChecked calls made by its own handlers.
            holder.mCheckSelected.setOnCheckedChangeListener(holder);

            // 如果属于最后一项，设置底部边距
            if (holder.position == list.size() - 1) {
                // The margin is in pixels. The else branch resets it to 0 because a holder that
                // once showed the last row may later show another one.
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

    /**
     * Each callback receives the position stored by the holder's last bind.
     */
    public interface OnItemClickListener {
        /**
         * item点击回调
         */
        void onClick(View view, int position);

        /**
         * CheckBox点击回调
         */
        void onItemCheckedChanged(int position, boolean state);

        /**
         * item长按回调
         */
        boolean onLongClick(int position);
    }


    /**
     * Serves as the row's click, long-click and checkbox listener, so one holder routes all three
     * events to the adapter's OnItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, CheckBox.OnCheckedChangeListener {

        /**
         * Set in onBindViewHolder and used by every handler to index the shared list.
         */
        private int position;

        @BindView(R.id.item_other_home_linear)
        LinearLayout mLinearLayout;     // item整体布局
        @BindView(R.id.item_other_home_iv)
        ImageView mImageView;           // 图标
        @BindView(R.id.item_other_home_tv_name)
        TextView mTextName;             // 名字
        @BindView(R.id.item_other_home_tv_size)
        TextView mTextSize;             // 大小
        @BindView(R.id.item_other_home_tv_upload_date)
        TextView mTextUploadDate;       // 上传时间
        @BindView(R.id.item_other_home_cb_selected)
        CheckBox mCheckSelected;        // 复选框

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            /** 设置点击事件 **/
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // A scroll state of 0 is RecyclerView.SCROLL_STATE_IDLE. In selection mode a tap
                // sets the box from the stored flag, and setChecked calls onCheckedChanged when
                // the state really changes. Example: tapping an unselected row while 3 items are
                // flagged checks the box, the checkbox handler reports (position, true), and then
                // onClick(v, position) below runs.
                if (mRecyclerView.getScrollState() == 0 && isShow) { // 没有滚动
                    if (list.get(position).isSelector()) { // 已经选择，则不选
                        mCheckSelected.setChecked(false);
                    } else { // 未选择，选择
                        int length = getCurrentSelectList(list);
                        if (length < 50) { // 只能设置最多选择50个文件
                            mCheckSelected.setChecked(true);
                        } else { // 不能超过50个文件
                            // At the limit the box is already unchecked, so setChecked(false)
                            // changes nothing, no checkbox callback fires, and only the toast
                            // appears.
                            mCheckSelected.setChecked(false);
                            Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // The tap is passed on whenever the list is idle, whether or not selection mode is
                // on.
                if (mRecyclerView.getScrollState() == 0) { // 没有滚动
                    mOnItemClickListener.onClick(v, position);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // The listener's result tells Android whether the long press was consumed. Without
                // a listener the event is left unconsumed.
                return mOnItemClickListener.onLongClick(position);
            } else {
                return false;
            }
        }

        /**
         * CheckBox点击监听
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Decides from the stored isSelector flag rather than from isChecked, then forces the
            // box to match. A setChecked that changes the state calls this method again before it
            // returns. Outside selection mode, or while scrolling, the box keeps the user's change
            // and nothing is reported.
            if (mOnItemClickListener != null) {
                if (mRecyclerView.getScrollState() == 0 && isShow) { // 没有滚动
                    if (list.get(position).isSelector()) { // 已经选择，则不选
                        mCheckSelected.setChecked(false);
                        mOnItemClickListener.onItemCheckedChanged(position, false);
                    } else { // 未选择，选择
                        int length = getCurrentSelectList(list);
                        // Example: with 49 items flagged, length is 49 and the check is kept with
                        // (position, true). With 50 flagged, the box is unchecked and (position,
                        // false) is reported.
                        if (length < 50) { // 只能设置最多选择50个文件
                            mCheckSelected.setChecked(true);
                            mOnItemClickListener.onItemCheckedChanged(position, true);
                        } else { // 不能超过50个文件
                            mCheckSelected.setChecked(false);
                            mOnItemClickListener.onItemCheckedChanged(position, false);
                            Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        /**
         * 获得已经选择的数量
         */
        private int getCurrentSelectList(List<CustomizeHomeBean> list) {
            // Walks the whole list on each call, so the cost grows with the list length. Only the
            // size of the collected list is used.
            List selectList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelector()) {
                    selectList.add(list.get(i).getCustomizeFolderDetailsBean());
                }
            }
            return selectList.size();
        }
    }
}
