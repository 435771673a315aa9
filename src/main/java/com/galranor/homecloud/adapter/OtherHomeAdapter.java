/*
 * Lists general files in a RecyclerView and can switch into a selection mode that shows a checkbox
 * on each row. Binding fills the row from the bean's details and records the row's position in the
 * holder. The holder's tap, long-press and checkbox handlers use that position to read the bean's
 * selection flag and notify the registered OnItemClickListener. Selection is capped at 50 items.
 * Taps are ignored while the list is scrolling, and nothing is reported until a listener is set.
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
import com.galranor.homecloud.bean.OtherHomeBean;
import com.galranor.homecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherHomeAdapter extends RecyclerView.Adapter<OtherHomeAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<OtherHomeBean> list;
    /**
     * Selection mode. It is read at bind time and on every tap, so rows must be rebound after a
     * change for their checkboxes to show or hide.
     */
    public boolean isShow = false;
    /**
     * Kept only so the handlers can check whether the list is scrolling.
     */
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    public OtherHomeAdapter(Context context, List<OtherHomeBean> list, RecyclerView mRecyclerView) {
        this.context = context;
        this.list = list;
        this.mRecyclerView = mRecyclerView;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_other_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (list.size() != 0) {
            // The click handlers use this stored index. It is updated only when the holder is
            // bound again.
            holder.position = position;
            holder.mImageView.setImageResource(R.drawable.file);
            holder.mTextName.setText(list.get(position).getOtherFolderDetailsBean().getName());
            holder.mTextSize.setText(FileUtil.getFileSize(list.get(position).getOtherFolderDetailsBean().getSize()));
            holder.mTextUploadDate.setText(FileUtil.getConvertToDate(list.get(position).getOtherFolderDetailsBean().getMtime()));
            //是否显示勾选框
            if (isShow) {
                holder.mCheckSelected.setVisibility(View.VISIBLE);
            }else {
                holder.mCheckSelected.setVisibility(View.GONE);
            }
            // The listener is removed while the checkbox is set from the bean, so rebinding a
            // recycled holder does not report a change nobody made.
            holder.mCheckSelected.setOnCheckedChangeListener(null);
            if (list.get(position).isSelector()) {
                holder.mCheckSelected.setChecked(list.get(position).isSelector());
            }else {
                holder.mCheckSelected.setChecked(false);
            }
            holder.mCheckSelected.setOnCheckedChangeListener(holder);
            //最后一栏距底部留出20的边距
            if (holder.position==list.size()-1){
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin=20;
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

    public class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnLongClickListener, View.OnClickListener {
        private int position;
        @BindView(R.id.item_other_home_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_other_home_cb_selected)
        CheckBox mCheckSelected;
        @BindView(R.id.item_other_home_iv)
        ImageView mImageView;
        @BindView(R.id.item_other_home_tv_name)
        TextView mTextName;
        @BindView(R.id.item_other_home_tv_size)
        TextView mTextSize;
        @BindView(R.id.item_other_home_tv_upload_date)
        TextView mTextUploadDate;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // A scroll state of 0 is RecyclerView's idle state.
                if (mRecyclerView.getScrollState() == 0) {   //若滑动时禁止点击
                    // In selection mode, a tap flips the checkbox according to the bean's flag.
                    // When the checked state actually changes, onCheckedChanged runs and reports
                    // it.
                    if (isShow) {
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                        } else {
                            // With 49 items already selected, the tap checks the box. At 50, the
                            // box is left unchecked and a toast explains the limit.
                            if (getCurrentSelectList(list) < 50) {
                                mCheckSelected.setChecked(true);
                            } else {
                                mCheckSelected.setChecked(false);
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // The tap is passed on whether or not selection mode is on.
                if (mRecyclerView.getScrollState() == 0) {   //若滑动时禁止点击
                    mOnItemClickListener.onClick(v, position);   //点击事件
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // Whether the long press is consumed is decided by the listener's return value.
                return mOnItemClickListener.onLongClick(position);   //将布尔值返回、控制长点击事件
            } else {
                return false;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The isChecked argument is not used. The bean's flag and the 50-item limit decide the
            // outcome, and the checkbox is forced to agree. A setChecked that changes the state
            // calls back into this method, while one that leaves it unchanged does not.
            if (mOnItemClickListener != null && mRecyclerView.getScrollState() == 0) {
                if (isShow) {
                    if (list.get(position).isSelector()) {
                        mCheckSelected.setChecked(false);
                        mOnItemClickListener.onItemCheckedChanged(position, false);
                    } else {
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

        /**
         * Counts the beans whose selection flag is set, walking the full list on every call.
         */
        private int getCurrentSelectList(List<OtherHomeBean> list) {
            List<Object> selectList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelector()) {
                    selectList.add(list.get(i).getOtherFolderDetailsBean());
                }
            }
            return selectList.size();
        }
    }

    /**
     * The host gets taps, selection changes and long presses, each with the row's bound position.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);

        void onItemCheckedChanged(int position, boolean isChecked);

        boolean onLongClick(int position);
    }
}
