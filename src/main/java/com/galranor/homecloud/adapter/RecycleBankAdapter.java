/*
 * Shows recycle bin entries in a RecyclerView, one row per RecycleBinBean.ResultBean, each with an
 * icon and the entry's name. getExtensionName cuts the text after the last dot, getFileType maps
 * it to one of five labels, and onBindViewHolder picks a drawable from that label. It falls back
 * to the folder icon for directories and a plain file icon for everything else. Taps and long
 * presses are forwarded with the bound position to a listener typed as
 * UploadCompleteAdapter.OnItemClickListener.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.RecycleBinBean;

import java.util.Arrays;
import java.util.List;

public class RecycleBankAdapter  extends RecyclerView.Adapter<RecycleBankAdapter.ViewHolder> {
    private Context  context;
    private List<RecycleBinBean.ResultBean> list;
    private LayoutInflater mInflater;

    /**
     * This is checked when a row is bound, and rows bound while it is null get no click handlers
     * here. Set it before the list is shown, or rebind afterwards.
     */
    private UploadCompleteAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(UploadCompleteAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public RecycleBankAdapter(Context context, List<RecycleBinBean.ResultBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecycleBankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent supplies layout params while RecyclerView adds the
        // row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recyclebank2, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecycleBankAdapter.ViewHolder holder, final int position) {
        if (list.size() != 0) {
            // The extension tests run before the is_dir test, so a directory named "trip.mp4"
            // shows the video icon. Only entries whose extension matches no list reach the folder
            // check. Example: "report.PDF" gives "PDF", then "文档", then the text icon.
            if (getFileType(getExtensionName(list.get(position).getObj_name())).contains("图片")) {
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.file_image);
            } else if (getFileType(getExtensionName(list.get(position).getObj_name())).contains("文档")) {
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.file_text);
            } else if (getFileType(getExtensionName(list.get(position).getObj_name())).contains("音乐")) {
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.file_audio);
            } else if (getFileType(getExtensionName(list.get(position).getObj_name())).contains("视频")) {
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.file_video);
            } else if(list.get(position).isIs_dir()){
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.folder);
            }else {
                holder.mImageRecycleBankIcon.setImageResource(R.drawable.file);
            }
            holder.mImageRecycleBankDetail.setText(list.get(position).getObj_name());


            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(position);
                    }
                });
                // Returning true consumes the long press, so lifting the finger does not also
                // deliver the click to onClick.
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
        // Also the upper bound for positions passed to onBindViewHolder, so list.get(position)
        // stays in range while the list is unchanged.
        return list.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_iv_recycle_bank_icon)
        ImageView mImageRecycleBankIcon;

        @BindView(R.id.item_tv_recycle_bank_detail)
        TextView  mImageRecycleBankDetail;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * Returns the text after the last dot, or the input unchanged when there is nothing after one.
     * "photo.jpg" gives "jpg" and "archive.tar.gz" gives "gz", while "README", "notes." and ""
     * come back as given and null stays null. An unchanged name can still match a list, so a file
     * named exactly "mp3" is labelled music.
     */
    public String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {

            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * The lookup is case-sensitive: only all-lower or all-upper spellings match, so "Jpg" gives
     * "其他". A null type matches no list and also gives "其他".
     */
    private String getFileType(String type) {  //图片	文档	音乐	视频	其他
        String[] imageTypes = new String[]{
                "tif", "tiff", "jpg", "jpeg", "gif", "png", "bmp", "ico", "heic", "psd", "raw",
                "TIF", "TIFF", "JPG", "JPEG", "GIF", "PNG", "BMP", "ICO","HEIC","PSD","RAW"
        };
        String[] documentTypes = new String[]{
                "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "pdf", "wps",
                "DOC", "DOCX", "XLS", "XLSX", "PPT", "PPTX", "TXT", "PDF", "WPS"
        };
        String[] musicTypes = new String[]{
                "mp3", "wav", "wma", "ogg", "ape", "flac", "aac",
                "MP3", "WAV", "WMA", "OGG", "APE", "FLAC", "AAC"
        };
        String[] videoTypes = new String[]{
                "rm", "rmvb", "mpg", "mpeg", "3gp", "mov", "mp4", "m4v", "avi", "dat",
                "mkv", "flv", "vob",
                "RM", "RMVB", "MPG", "MPEG", "3GP", "MOV", "MP4", "M4V", "AVI", "DAT",
                "MKV", "FLV", "VOB"
        };
        // No extension appears in two lists, so the order of these checks does not change the
        // result, and the caller only tests the returned label.
        if (Arrays.asList(imageTypes).contains(type)) {
            return "图片";
        } else if (Arrays.asList(documentTypes).contains(type)) {
            return "文档";
        } else if (Arrays.asList(musicTypes).contains(type)) {
            return "音乐";
        } else if (Arrays.asList(videoTypes).contains(type)) {
            return "视频";
        } else {
            return "其他";
        }
    }
}
