/*
 * Shows server images one per row in PhotoViews, using a copy under HomeCloud on external storage
 * when a complete one exists and otherwise downloading it. A download takes two requests:
 * getDownloadPath asks the server for a link to the file in repoId and dirName, then
 * startDownloadTask saves the file and loads it. downloadingNames allows only one request chain
 * per name, and boundPositions lets a finished download draw only into a view still showing its
 * position. Both requests carry the token and server address read from preferences.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import uk.co.senab.photoview.PhotoView;

public class ImageDisplayAdapter extends RecyclerView.Adapter<ImageDisplayAdapter.ViewHolder> {
    private Context context;
    private String repoId;
    private String dirName;
    /**
     * Server entries; their names and sizes decide whether a local copy is complete, and their
     * count is the item count.
     */
    private List<PhotoFolderDetailsBean> list;
    private OkHttpManger okHttpManger = new OkHttpManger();

    /**
     * Local file names indexed like list; bind reads this list at the same position, so it must be
     * at least as long as list.
     */
    private List<String> imageNameList;

    /**
     * Names with a request chain in progress; added in getDownloadPath and removed when a download
     * finishes or either request fails.
     */
    private Set<String> downloadingNames = new HashSet<>();

    /**
     * Last position bound to each PhotoView; a recycled view gets its entry replaced, and the weak
     * keys let discarded views drop out of the map.
     */
    private Map<ImageView, Integer> boundPositions = new WeakHashMap<>();

    public ImageDisplayAdapter(String repoId, String dirName, List<PhotoFolderDetailsBean> list, List<String> fileNameList, Context context) {
        this.repoId = repoId;
        this.dirName = dirName;
        this.list = list;
        this.imageNameList = fileNameList;
        this.context = context;
    }

    @Override
    public ImageDisplayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_display, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ImageDisplayAdapter.ViewHolder holder, final int position) {

        // With no context nothing is bound and the holder keeps its previous content.
        if (context == null) {

        } else {
            if (imageNameList.size() != 0) {
                // Recorded before any request starts so a later download can tell whether this
                // view has since moved to another position.
                boundPositions.put(holder.mPhotoView, position);

                // The local path is the external storage root, then HomeCloud, then the local
                // name, the same path startDownloadTask writes to.
                File f = new File(Environment.getExternalStorageDirectory() + "/HomeCloud/" + imageNameList.get(position));

                //首先判断该文件是否在本地有缓存,本地已有缓存就加载该图片
                if (list.get(position).getName().equals(f.getName()) && f.exists()) {

                    //通过文件大小判断本地文件是否下载完整
                    if (f.length() == list.get(position).getSize()) {

                        // Reached only when the names match and the file length equals the server
                        // size, e.g. 2048576 bytes on disk for size 2048576. A shorter partial
                        // file is deleted and downloaded again, unless its download is running.
                        try {
                            //加载图片
                            RequestOptions options = new RequestOptions().error(R.drawable.picloaderr).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            Glide.with(context).load(f).apply(options).into(holder.mPhotoView);
                            // Switches the row from its progress state to the loaded image.
                            holder.mProgressBar.setVisibility(View.GONE);
                            holder.mPhotoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (!downloadingNames.contains(imageNameList.get(position))) {
                        //文件大小不对，删除本地文件
                        FileUtil.deleteFile(f.getAbsolutePath());
                        //向服务器请求下载链接
                        getDownloadPath(position, holder.mProgressBar, holder.mPhotoView);
                    }

                    //本地无缓存就去服务器获取下载链接下载该图片
                } else {

                    //向服务器请求下载链接
                    getDownloadPath(position, holder.mProgressBar, holder.mPhotoView);

                }
                holder.mPhotoView.isEnabled();
            }
        }
    }

    //从服务器获取文件下载链接
    private void getDownloadPath(final int position, final ProgressBar mProgressBar, final ImageView mImageView) {
        // The key is the local name, the same one the download and failure callbacks remove.
        final String name = imageNameList.get(position);
        // Set.add returns false for a name already present, so binding the same image again while
        // its chain runs sends no request.
        if (!downloadingNames.add(name)) {
            return;
        }
        // Asks the server's repos file endpoint for dirName/name, both passed through
        // FileUtil.toUTF8, with reuse=1 and the stored token in the Authorization header.
        okHttpManger.get().tag(context).addHeader("Authorization", "Token " + PreferencesUtils.getString(context, "Token"))
                .url(PreferencesUtils.getString(context, "serverIp") + "/api2/repos/" + repoId + "/file/?p=/" + FileUtil.toUTF8(dirName) + "/" + FileUtil.toUTF8(list.get(position).getName()) + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The body is treated as a quoted string and its first and last characters
                        // are cut off, e.g. a 12-character body yields its 10 inner characters;
                        // the body needs at least two characters.
                        String url = response.substring(1, response.length() - 1);
                        // The name is read again by position, and the file is saved under it.
                        startDownloadTask(position, url, imageNameList.get(position), mProgressBar, mImageView);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Removing the name lets the next bind of this position try again.
                        downloadingNames.remove(name);
                        Toast.makeText(context, "获取图片地址失败"+list.get(position).getName(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //下载文件
    private void startDownloadTask(final int position, String url, final String name, final ProgressBar mProgressBar, final ImageView mImageView) {
        // Saves to the same HomeCloud path that bind checks, so the finished file is found there
        // later.
        okHttpManger.download().tag(context).addHeader("Authorization", "Token " + PreferencesUtils.getString(context, "Token"))
                .filePath(Environment.getExternalStorageDirectory() + "/HomeCloud/" + name)
                .url(url)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File download_file) {
                        // Freed first so a rebind triggered below is not blocked.
                        downloadingNames.remove(name);
                        try {
                            RequestOptions options = new RequestOptions().error(R.drawable.picloaderr).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            // A view recycled to another position has a different entry here, so
                            // the image is drawn only if the view still shows this position, e.g.
                            // a download for 4 finishing after the view was rebound to 9 draws
                            // nothing.
                            Integer boundPosition = boundPositions.get(mImageView);
                            if (boundPosition != null && boundPosition == position) {
                                Glide.with(context).load(download_file).apply(options).into(mImageView);
                                mProgressBar.setVisibility(View.GONE);
                                mImageView.setVisibility(View.VISIBLE);
                            }
                            // Rebinds the row either way, so it loads from the local file if that
                            // file's length matches the server size.
                            notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        // Releasing the name lets a later bind try again, and the size check then
                        // deletes any partial file that was left.
                        downloadingNames.remove(name);
                        Log.e("DownloadingFragment", error_msg + "error_msg");
                        Toast.makeText(context, "展示图片失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image_display_pv)
        PhotoView mPhotoView;
        @BindView(R.id.item_image_display_pb)
        ProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
