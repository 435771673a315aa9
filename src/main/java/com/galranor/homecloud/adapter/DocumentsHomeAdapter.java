/*
 * Shows document entries in a RecyclerView with icon, name, size and modified date, plus a
 * selection checkbox that is visible only while the public isShow flag is true. The isSelector
 * flag of each DocumentsHomeBean in the caller's list holds the selection state. Binding copies
 * that flag into the checkbox with the listener detached, and user changes are reported through
 * OnItemClickListener; this adapter never writes the flag itself. Taps, long presses and check
 * changes do nothing unless a listener is set, and taps and check changes also require the
 * RecyclerView to be idle. A new selection is refused once 50 items are already selected.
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
import com.galranor.homecloud.bean.DocumentsHomeBean;
import com.galranor.homecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档文件列表适配器
 */
public class DocumentsHomeAdapter extends RecyclerView.Adapter<DocumentsHomeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;
    private List<DocumentsHomeBean> list;
    /**
     * Read on every bind and in the handlers; after changing it, the caller must notify the
     * adapter so visible rows show or hide their checkboxes.
     */
    public boolean isShow=false;
    /**
     * Used only for its scroll state, so taps and check changes made while the list is scrolling
     * or settling are ignored.
     */
    private RecyclerView mRecyclerView;

    /**
     * 声明接口与自定义点击事件方法
     */
    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public DocumentsHomeAdapter(Context context, List<DocumentsHomeBean> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.mRecyclerView = recyclerView;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public DocumentsHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_documents_home, parent, false);
        return new DocumentsHomeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentsHomeAdapter.ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // Set first because the listeners, registered once in the constructor, use it to index
            // into list.
            holder.position = position;
            holder.mImageView.setImageResource(R.drawable.file_text);
            holder.mTextName.setText(list.get(position).getDocumentsFolderDetailsBean().getName());
            holder.mTextSize.setText(FileUtil.getFileSize(list.get(position).getDocumentsFolderDetailsBean().getSize()));
            holder.mTextUploadDate.setText(FileUtil.getConvertToDate(list.get(position).getDocumentsFolderDetailsBean().getMtime()));

            if (isShow){
                holder.mCheckSelected.setVisibility(View.VISIBLE);
            }else {
                holder.mCheckSelected.setVisibility(View.GONE);
            }

            // Detaching the listener before restoring the checked state keeps setChecked on a
            // recycled row from running onCheckedChanged and reporting a change the user did not
            // make.
            holder.mCheckSelected.setOnCheckedChangeListener(null);
            if (list.get(position).isSelector()){
                holder.mCheckSelected.setChecked(list.get(position).isSelector());
            }else {
                holder.mCheckSelected.setChecked(false);
            }
            holder.mCheckSelected.setOnCheckedChangeListener(holder);

// Only the last row gets a 20 px bottom margin; the else branch resets the margin to 0 because a
// recycled holder may still carry it from an earlier last-row bind.
if (holder.position==list.size()-1){//列表最后一项增加底部间距
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
            holder.itemView.getLayoutParams();
    layoutParams.bottomMargin=20;
    holder.itemView.setLayoutParams(layoutParams);
}else {
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
            holder.itemView.getLayoutParams();
    layoutParams.bottomMargin=0;
    holder.itemView.setLayoutParams(layoutParams);
}
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each holder is the click, long-click and checked-change listener for its own views; its
     * handlers read the enclosing adapter's list, isShow, mRecyclerView and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * Set on every bind; every handler uses it to index into list and to report the row to the
         * listener.
         */
        private int position;

        @BindView(R.id.item_documents_home_linear)
        LinearLayout mLinearLayout;
        @BindView(R.id.item_documents_home_cb_selected)
        CheckBox mCheckSelected;
        @BindView(R.id.item_documents_home_iv)
        ImageView mImageView;
        @BindView(R.id.item_documents_home_tv_name)
        TextView mTextName;
        @BindView(R.id.item_documents_home_tv_size)
        TextView mTextSize;
        @BindView(R.id.item_documents_home_tv_upload_date)
        TextView mTextUploadDate;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
            // onBindViewHolder re-registers this same holder each time, after briefly setting the
            // listener to null.
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // In selection mode the tap toggles the checkbox; that setChecked runs
            // onCheckedChanged, which reports the change, and onClick is delivered afterwards as
            // well.
            if (mOnItemClickListener != null ) {
        if(  mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
            if (isShow){
                if(  list.get(position).isSelector()){
                    mCheckSelected.setChecked(false);
                }else {
                    // The count is taken before the new item is selected, so with 49 selected the
                    // 50th is allowed, and with 50 selected a further one is refused with a toast.
                    if (getCurrentSelectList(list)<50){
                        mCheckSelected.setChecked(true);
                    }else {
                        mCheckSelected.setChecked(false);
                        Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    // Delivered whether or not selection mode is on, as long as the list is idle.
    if(  mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
   /* mRecyclerView是否在滑动状态，不是的话再执行mOnItemClickListener.onClick(v, position);
    */
    mOnItemClickListener.onClick(v, position);
}
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // The listener's return value tells the framework whether the long press was
                // consumed.
                return mOnItemClickListener.onLongClick(position);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mOnItemClickListener != null) {
                // While the list is scrolling, or outside selection mode, no change is reported.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE ) {
                    if (isShow){
                        // The outcome follows the model's isSelector flag, not isChecked: a
                        // selected item is forced unchecked and reported as false; otherwise it is
                        // reported as true while fewer than 50 are selected, or else forced
                        // unchecked, reported as false and a toast is shown.
                        if(  list.get(position).isSelector()){
                            mCheckSelected.setChecked(false);
                            mOnItemClickListener.onItemCheckedChanged(position,false);
                        }else {
                            if (getCurrentSelectList(list)<50){
                                mCheckSelected.setChecked(true);
                                mOnItemClickListener.onItemCheckedChanged(position, true);
                            }else {
                                mCheckSelected.setChecked(false);
                                mOnItemClickListener.onItemCheckedChanged(position,false);
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

            }
        }

        // 获取当前选中项的数量
        private int getCurrentSelectList(List<DocumentsHomeBean> list) {
            // Collects the selected beans only to count them; an empty list gives 0.
            List<Object>mSelectedPaths=new ArrayList<>();
            for (int i = 0; i <list.size(); i++) {
                if (list.get(i).isSelector()){
                    mSelectedPaths.add(list.get(i).getDocumentsFolderDetailsBean());
                }
            }
            return  mSelectedPaths.size();
        }
    }

    /**
     * Row callbacks; the boolean passed to onItemCheckedChanged is the adapter's decision after
     * the model flag and the 50-item limit are applied, which can differ from the state the user
     * tapped.
     */
    public interface OnItemClickListener {
        /**
         * 自定义点击事件
         *
         * @param itemView
         * @param position
         */
        void onClick(View itemView, int position);

        /**
         * 自定义长按点击事件
         *
         * @param position
         * @return
         */
        boolean onLongClick(int position);

        /**
         * 多选时checkBox选中事件
         * @param position
         * @param isChecked
         */
        void onItemCheckedChanged(int position, boolean isChecked);
    }


}
