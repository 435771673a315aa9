/*
 * Shows photos as rows with a thumbnail, name, size and upload date, taken from each PhotoHomeBean
 * and its photo folder details. Every row uses the same layout, and Glide loads the thumbnail, or
 * a default image is shown when the bean has no image path. With the public isShow flag set, each
 * row shows a checkbox, and tapping the row or the checkbox flips the bean's selection, up to 50
 * selected items, and reports it through OnItemClickListener. The bean's isSelector flag holds
 * that state, and this adapter only reads it.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.galranor.homecloud.bean.PhotoHomeBean;
import com.galranor.homecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    private Context context;
    private List<PhotoHomeBean> list;

    /**
     * Read at bind and tap time, so rows show or hide their checkbox only after a rebind.
     */
    public boolean isShow = false;

    /**
     * Used only to read the scroll state, so taps made while the list is moving are ignored.
     */
    private RecyclerView mRecyclerView;

    public PhotoListAdapter(Context mContext, List<PhotoHomeBean> mList, RecyclerView recyclerView) {
        this.context = mContext;
        this.list = mList;
        this.mRecyclerView = recyclerView;
        if (context != null)
            LayoutInflater.from(context);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            // If inflation throws, the exception is printed and null is returned to RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo_home, parent, false);
            return new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (context != null) {
                if (list.size() != 0) {
                    // Stored so the tap and check callbacks can find the bean; it stays as set
                    // here until the holder is bound again.
                    holder.position = position;
                    if (list.get(position).getImagePath() != null) {
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.file_image).error(R.drawable.picloaderr).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(context).load(list.get(position).getImagePath()).apply(options).into(holder.mImageView);
                    } else {
                        // Clearing first cancels any load still running from the row's previous
                        // use, so an old photo does not replace the default image.
                        Glide.with(context).clear(holder.mImageView);
                        holder.mImageView.setImageResource(R.drawable.file_image);
                    }
                    // Removing the listener lets setChecked restore the recycled checkbox to this
                    // bean's state without running onCheckedChanged.
                    holder.mCheckSelected.setOnCheckedChangeListener(null);
                    if (list.get(position).isSelector()) {
                        holder.mCheckSelected.setChecked(list.get(position).isSelector());
                    } else {
                        holder.mCheckSelected.setChecked(false);
                    }
                    holder.mCheckSelected.setOnCheckedChangeListener(holder);
                }
                holder.mTextName.setText(list.get(position).getPhotoFolderDetailsBean().getName());
                holder.mTextSize.setText(FileUtil.getFileSize(list.get(position).getPhotoFolderDetailsBean().getSize()));
                holder.mTextUploadDate.setText(FileUtil.getConvertToDate(list.get(position).getPhotoFolderDetailsBean().getMtime()));
                if (isShow) {
                    holder.mCheckSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.mCheckSelected.setVisibility(View.GONE);
                }
                // Only the last row gets a 20 pixel bottom margin, and every other row is set back
                // to 0 because recycled views keep their previous margin. With 10 items, position
                // 9 gets 20 and positions 0 to 8 get 0.
                if (holder.position == list.size() - 1) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.bottomMargin = 20;
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    holder.itemView.setLayoutParams(layoutParams);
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

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.item_photo_home_linear)
        LinearLayout mLinearLayout;

        @BindView(R.id.item_photo_home_cb_selected)
        CheckBox mCheckSelected;

        @BindView(R.id.item_photo_home_iv)
        ImageView mImageView;

        @BindView(R.id.item_photo_home_tv_name)
        TextView mTextName;

        @BindView(R.id.item_photo_home_tv_size)
        TextView mTextSize;

        @BindView(R.id.item_photo_home_tv_upload_date)
        TextView mTextUploadDate;

        private int position;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row, not only the image, takes taps and long presses.
            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
            mCheckSelected.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // A tap during a scroll or fling changes nothing and is not reported.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isShow) {
                        // Selection is flipped from the bean's isSelector. When setChecked changes
                        // the checkbox it fires onCheckedChanged, which applies the same rule and
                        // calls onItemCheckedChanged.
                        if (list.get(position).isSelector()) {
                            mCheckSelected.setChecked(false);
                        } else {
                            //获取当前选择数量
                            int count = getCurrentSelectList(list);
                            // The count is taken before this item is added: with 49 selected this
                            // one becomes the 50th, while with 50 it is refused and a toast states
                            // the 50-file limit.
                            if (count < 50) {
                                mCheckSelected.setChecked(true);
                            } else {
                                mCheckSelected.setChecked(false);
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reported whether or not selection mode is on, after any toggle above.
                    mOnItemClickListener.onClick(v, position);
                }
            }
        }

        /**
         * 获取当前选择文件且文件列表数量
         *
         * @param list 文件列表
         * @return 批量操作文件数
         */
        private int getCurrentSelectList(List<PhotoHomeBean> list) {
            List<Object> currentSelectList = new ArrayList<>();
            // Only type 2 beans with isSelector set are counted, so three selected type 2 beans
            // and one selected bean of type 1 give 3. Each call walks the whole list.
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getType() == 2) {
                    if (list.get(index).isSelector())
                        currentSelectList.add(list.get(index).getPhotoFolderDetailsBean());
                }
            }
            return currentSelectList.size();
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null) {
                // Returns the listener's answer, so the long press is consumed only when the
                // listener says so.
                return mOnItemClickListener.onLongClick(position);
            }
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is not used: the outcome is the reverse of the bean's isSelector, limited
            // to 50, and the checkbox is set to match before the listener is told.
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
                                Toast.makeText(context, "选择文件不能超过50个", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each callback receives the position stored at the last bind.
     */
    public interface OnItemClickListener {
        void onClick(View v, int pos);

        boolean onLongClick(int pos);

        void onItemCheckedChanged(int pos, boolean isChecked);
    }
}
