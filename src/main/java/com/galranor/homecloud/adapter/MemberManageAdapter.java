/*
 * Shows the member list as a grid-style BaseAdapter in which every entry except the last is a
 * member tile, and the last is an "add" tile. Each member entry is a list of strings: index 0 is
 * the name and index 1 is an avatar path appended to the stored server address. When the public
 * isDelete flag is on, a delete icon appears on each member tile. Tapping it shows a blocking wait
 * dialog and posts the member's email to the server. A successful reply removes that entry and
 * redraws the list.
 */
package com.galranor.homecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galranor.homecloud.R;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.MemberImageView;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberManageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each inner list holds the name at index 0 and the avatar path at index 1. The final element
     * is drawn as the add tile, and its contents are never read.
     */
    private ArrayList<ArrayList<String>> list;
    /**
     * Read only inside getView, so a change shows only after the rows are rebuilt, for example
     * through notifyDataSetChanged.
     */
    public boolean isDelete = false;
    OkHttpManger okHttpManger;
    /**
     * Shared by all rows. It is nulled after dismissal, so whichever callback runs first closes
     * the current dialog and any later check finds nothing to close.
     */
    private WaitDialog mWaitDialog;
    private String serverIp;

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called with it.
        return list == null ? 0 : list.size();
    }

    public MemberManageAdapter(Context context, ArrayList<ArrayList<String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so no listener or
        // visibility carries over from an earlier row.
        View view = View.inflate(context, R.layout.item_member_manage, null);
        LinearLayout linearLayout = view.findViewById(R.id.item_member_manage_linear);
        ImageView deleteIv = view.findViewById(R.id.item_member_manage_delete_iv);
        MemberImageView avatarIv = view.findViewById(R.id.item_member_manage_iv);
        TextView usernameTv = view.findViewById(R.id.item_member_manage_username);
        // Treats the last index as the add tile. With 3 entries, positions 0 and 1 are members and
        // position 2 is the add tile.
        if (position != list.size() - 1) {
            final String name = list.get(position).get(0);
            deleteIv.setImageResource(R.drawable.icon_member_manage_delete);
            deleteIv.setVisibility(isDelete==true?View.VISIBLE:View.GONE);
            usernameTv.setText(name);
            serverIp = PreferencesUtils.getString(context, "serverIp");
            // Joins the server address and the stored path with no separator added between them.
            String avatar =serverIp+ list.get(position).get(1);
            Glide.with(context).load(avatar).into(avatarIv);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not cancelable, so the dialog closes only in the success or failure callback
                    // below.
                    mWaitDialog = new WaitDialog(context, R.style.waitDialog);
                    mWaitDialog.setWaitText("正在删除...");
                    mWaitDialog.setCancelable(false);
                    mWaitDialog.show();
                    String serverUrl = PreferencesUtils.getString(context, "serverIp");
                    okHttpManger = new OkHttpManger();
                    Map<String, String> params = new HashMap<>();
                    // The server identifies the member by an email made from the displayed name
                    // plus a fixed domain suffix.
                    params.put("email", name + "@mail.example");
                    okHttpManger.post()
                            .params(params)
                            .url(serverUrl+ "/galranor/userDelete/")
                            .enqueue(new RawResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    if (mWaitDialog != null) {
                                        mWaitDialog.dismiss();
                                        mWaitDialog=null;
                                    }
                                    // Counts as success only when the body is non-empty and
                                    // contains "success". Any other body shows a toast asking the
                                    // user to clear the member's folder first, and the list stays
                                    // unchanged.
                                    if (!(response.equals("")) && response.contains("success")) {
                                        ToastUtil.showMsg(context, "删除成功");
                                        // Removes by the position captured when this row was
                                        // built. notifyDataSetChanged then rebuilds every row, so
                                        // the rows after it get new captured positions.
                                        list.remove(position);
                                        notifyDataSetChanged();
                                    }else {
                                        ToastUtil.showMsg(context, "删除失败:请先清除文件夹下内容");
                                    }
                                }

                                @Override
                                public void onFailure(int responseCode, String ResponseBody) {
                                    // On a network failure the dialog closes and a failure
                                    // message is shown.
                                    if (mWaitDialog != null) {
                                        mWaitDialog.dismiss();
                                        mWaitDialog=null;
                                    }
                                    ToastUtil.showMsg(context, "删除失败");
                                }
                            });
                }
            });

        } else {
            // The add tile gets a blank name and the add drawable. It has no delete listener, and
            // its delete icon keeps the layout's default state.
            usernameTv.setText("");
            Glide.with(context).load(R.drawable.manager_add).into(avatarIv);
        }
        return view;
    }
}
