/*
 * Feeds a RecyclerView with a mixed list of PhotoHomeBean rows: beans of type 1 become date header
 * rows, and other beans become photo cells whose image Glide loads. The public isShow flag
 * switches selection mode and shows each cell's checkbox. While it is on, tapping a photo or its
 * checkbox toggles the selection, capped at 50 selected photos, and reports it through
 * OnItemClickListener. The adapter only reads the selected state from each bean's isSelector flag,
 * so the listener has to update the bean for a toggle to survive a rebind.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.PhotoHomeBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PhotoHomeBean> list;

    private LayoutInflater inflater;

    /**
     * Read at bind time and on every tap, so after changing it the caller must rebind, e.g. with
     * notifyDataSetChanged, before checkbox visibility follows.
     */
    public boolean isShow = false;

    /**
     * Used only to read the scroll state, so taps made during a scroll or fling are ignored.
     */
    private RecyclerView mRecyclerView;

    public PhotoGridAdapter(Context mContext, List<PhotoHomeBean> list, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.list = list;
        this.mRecyclerView = recyclerView;
        try {
            inflater = LayoutInflater.from(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the exception is only printed and this null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            // Type 1 gets the header layout; any other value gets a grid cell, even a type that
            // onBindViewHolder does not handle.
            if (viewType == 1) {
                View view = inflater.inflate(R.layout.item_photo_list, parent, false);
                viewHolder = new ListViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_photo_grid, parent, false);
                viewHolder = new GridViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (mContext != null) {
                switch (getItemViewType(position)) {
                    case 1:
                        ListViewHolder listViewHolder = (ListViewHolder) holder;
                        listViewHolder.mTextView.setText(list.get(position).getDate());
                        break;
                    case 2:
                        GridViewHolder gridViewHolder = (GridViewHolder) holder;
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.file_image).error(R.drawable.file_image).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(mContext).load(list.get(position).getImagePath()).apply(options).into(gridViewHolder.mImageView);
                        // The holder keeps its adapter position for the click and check callbacks,
                        // which look up the bean through it; it stays as set here until the holder
                        // is bound again.
                        gridViewHolder.position = position;
                        if (isShow) {
                            gridViewHolder.mCheckSelected.setVisibility(View.VISIBLE);
                        } else {
                            gridViewHolder.mCheckSelected.setVisibility(View.GONE);
                        }
                        // Detaching the listener first lets setChecked restore a recycled cell to
                        // this bean's state without running onCheckedChanged and reporting a
                        // change the user did not make.
                        gridViewHolder.mCheckSelected.setOnCheckedChangeListener(null);
                        if (list.get(position).isSelector()) {
                            gridViewHolder.mCheckSelected.setChecked(list.get(position).isSelector());
                        } else {
                            gridViewHolder.mCheckSelected.setChecked(false);
                        }
                        gridViewHolder.mCheckSelected.setOnCheckedChangeListener(gridViewHolder);
                        break;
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

    @Override
    public int getItemViewType(int position) {
        // The bean's type decides the row kind, matching the cases in onBindViewHolder: 1 for a
        // date header and 2 for a photo cell.
        return list.get(position).getType();
    }

    class GridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.item_photo_grid_iv)
        ImageView mImageView;

        @BindView(R.id.item_photo_grid_cb)
        CheckBox mCheckSelected;

        private int position;

        GridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mImageView.setOnClickListener(this);
            mImageView.setOnLongClickListener(this);
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Taps made while the list is scrolling or settling are dropped, both for the
                // selection toggle and for the click callback.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isShow) {
                        // The decision uses the bean's isSelector, not the checkbox. When
                        // setChecked flips the checkbox it fires onCheckedChanged, which applies
                        // the same rule and reports through onItemCheckedChanged.
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                        } else {
                            int count = getCurrentSelectList(list);
                            // The count is taken before this photo is added. With 49 selected, the
                            // tap makes this photo the 50th; with 50 selected, it is refused and a
                            // toast states the 50-file limit.
                            if (count < 50) {
                                mCheckSelected.setChecked(true);
                            } else {
                                mCheckSelected.setChecked(false);
                                Toast.makeText(mContext, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Called in and out of selection mode, after any toggle, so the listener sees
                    // every tap made while the list is idle.
                    mOnItemClickListener.onClick(v, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // The listener's return value tells the view whether the long press was consumed.
                return mOnItemClickListener.onLongClick(position);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is ignored: the new state is the opposite of the bean's isSelector,
            // subject to the same 50 limit, and the checkbox is forced to match.
            if (mOnItemClickListener != null) {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isShow) {
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                            mOnItemClickListener.onItemCheckedChanged(position, false);
                        } else {
                            int count = getCurrentSelectList(list);
                            if (count < 50) {
                                mCheckSelected.setChecked(true);
                                mOnItemClickListener.onItemCheckedChanged(position, true);
                            } else {
                                mCheckSelected.setChecked(false);
                                mOnItemClickListener.onItemCheckedChanged(position, false);
                                Toast.makeText(mContext, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

        /**
         * 获取当前选择文件且文件列表数量
         * @param list 文件列表
         * @return 批量操作文件数
         */
        private int getCurrentSelectList(List<PhotoHomeBean> list) {
            // Only type 2 beans with isSelector set are counted, so headers never count; for
            // [header, selected photo, photo, selected photo] the result is 2. Each call walks the
            // whole list.
            List<Object> currentSelectList = new ArrayList<>();
            for(int index=0;index<list.size();index++){
                if (list.get(index).getType() == 2) {
                    if (list.get(index).isSelector())
                        currentSelectList.add(list.get(index).getPhotoFolderDetailsBean());
                }
            }

            return currentSelectList.size();
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_photo_list_tv)
        TextView mTextView;

        ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Receives taps, long presses and selection changes, each with the position stored at the last
     * bind.
     */
    public interface OnItemClickListener {
        void onClick(View v, int pos);

        boolean onLongClick(int pos);

        void onItemCheckedChanged(int pos, boolean isChecked);
    }

}
