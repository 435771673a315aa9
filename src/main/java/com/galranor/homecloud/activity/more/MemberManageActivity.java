/*
 * Shows the server's member list in a grid, lets the user add a member or reset a member's
 * password, and turns on a delete mode on long press. initData fetches the user list from the
 * stored server address and appends a shared entry holding a single null, so the last grid cell
 * becomes the add tile. Only after the adapter is built does it call initView, so the click
 * listeners are attached once adapter and users exist. A confirmed add goes through isMemberExist,
 * which on a success reply calls setAddMember to refetch and rebuild the grid. A confirmed reset
 * goes through setMemberPassword, and every request is tagged with the activity so onDestroy can
 * cancel what is still pending.
 */
package com.galranor.homecloud.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.MemberManageAdapter;
import com.galranor.homecloud.bean.ManagerDataBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;

public class MemberManageActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.member_manage_gv)
    GridView mGridMemberManage;

    private MemberManageAdapter adapter;
    private ManagerDataBean managerDataBean;
    /**
     * One inner list per member, whose element at index 0 is sent as the member's email; once
     * loaded, the last inner list is addMemberItem rather than a real member.
     */
    private ArrayList<ArrayList<String>> users = new ArrayList<>();
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Server base address read from preferences; each endpoint path is appended to it.
     */
    private String url;
    private WaitDialog mWaitDialog;
    /**
     * Static, so the same list is shared by every instance of this activity. It marks the add tile
     * by holding one null entry, and setAddMember clears it before adding the null again.
     */
    public static ArrayList<String> addMemberItem = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("成员管理");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Read here and kept in the field, because the add, refresh and reset requests later build
        // their URLs from the same value.
        url = PreferencesUtils.getString(this, "serverIp");
        okHttpManger.get().tag(this).url(url + "/galranor/users/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                // A null body builds nothing: the grid stays empty and initView is never called,
                // so taps do nothing.
                if (response != null) {
                    Gson gson = new Gson();
                    managerDataBean = gson.fromJson(response, ManagerDataBean.class);
                    users = managerDataBean.getUsers();

                    // Appending the sentinel makes the add tile the last cell; with 3 members from
                    // the server, users holds 4 entries and position 3 is the add tile.
                    addMemberItem.add(null);
                    users.add(addMemberItem);
                    adapter = new MemberManageAdapter(MemberManageActivity.this, users);
                    mGridMemberManage.setAdapter(adapter);
                    initView();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(MemberManageActivity.this, "获取成员失败", Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    protected void initView() {
        super.initView();
        mGridMemberManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // While delete mode is on, taps are ignored; only the title bar's cancel action
                // turns it off.
                if (adapter.isDelete == false) {
                    // The last position is always the sentinel appended after loading, so it opens
                    // the add dialog; any other position is a real member.
                    if (position == users.size() - 1) {

                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_member, null);
                        final EditText mEditAdd = dialogView.findViewById(R.id.dialog_add_member_ed);

                        // Caps typed input at 30 characters; the length check in the confirm
                        // handler repeats the same limit.
                        mEditAdd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//限制用户名不得超过30个字
                        new AlertDialog.Builder(MemberManageActivity.this).setTitle("添加成员").setView(dialogView)
                                .setIcon(R.drawable.ic_launcher).setNegativeButton("取消",
                                null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mEditAdd.getText().toString().isEmpty()) {
                                    Toast.makeText(MemberManageActivity.this, "内容不能为空!", Toast.LENGTH_LONG).show();
                                } else if (mEditAdd.getText().toString().length() > 30) {
                                    Toast.makeText(MemberManageActivity.this, "用户名不得超过30个字符", Toast.LENGTH_LONG).show();
                                } else {
                                    // Only a non-empty name of at most 30 characters reaches the
                                    // create request.
                                    isMemberExist(mEditAdd.getText().toString());
                                }
                            }
                        }).show();
                    } else {
                        new AlertDialog.Builder(MemberManageActivity.this).setIcon(R.drawable.ic_launcher).setMessage("确认重置该用户密码?").
                                setTitle("重置密码").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is final so this inner listener can capture it; it
                                // indexes users directly, which lines up with the grid because the
                                // adapter was built from the same list.
                                setMemberPassword(position);
                            }
                        }).show();
                    }
                }
            }
        });

        mGridMemberManage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true at the end consumes the long press, so no normal click fires
                // after it; every cell is redrawn with isDelete set.
                adapter.isDelete = true;
                adapter.notifyDataSetChanged();
                mTitleBar.setActionTextColor(getResources().getColor(R.color.white));
                // Removing all actions first keeps a single cancel action however many times the
                // user long-presses.
                mTitleBar.removeAllActions();
                mTitleBar.addAction(new TitleBar.TextAction("取消") {
                    @Override
                    public void performAction(View view) {
                        // Leaving delete mode redraws the cells and drops the cancel action, so
                        // normal taps work again.
                        adapter.isDelete = false;
                        adapter.notifyDataSetChanged();
                        mTitleBar.removeAllActions();
                    }
                });
                return true;
            }
        });
    }

    /**
     * 请求服务器创建成员，创建成功就刷新列表，否则提示成员已存在
     */
    private void isMemberExist(String text) {

        // A new wait dialog is made per request; the success path dismisses it and clears the
        // field.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在创建...");
        mWaitDialog.show();

        // The typed name is sent as the email, with the same fixed password in both password
        // fields.
        okHttpManger.post().tag(this).addParam("email", text).
                addParam("password1", "123456").
                addParam("password2", "123456").url(url + "/galranor/userAdd/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }

                // Success is judged only by the raw body containing the text "success"; any other
                // reply is reported as the member already existing.
                if (!response.isEmpty() && response.contains("success")) {
                    setAddMember();
                } else {
                    Toast.makeText(MemberManageActivity.this, "添加的成员已经存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mWaitDialog.dismiss();
                Toast.makeText(MemberManageActivity.this, "添加新成员失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新添加成员后的gridView
     */
    private void setAddMember() {
        // Refetches the whole list instead of inserting the new member locally, so the grid
        // matches the server.
        okHttpManger.get().tag(this).url(url + "/galranor/users/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ToastUtil.showMsg(getApplicationContext(), "添加成功");
                // Clearing empties the list the old adapter still holds before the field is
                // pointed at the new list.
                if (users != null) {
                    users.clear();
                }
                if (addMemberItem != null) {
                    // Clearing the shared sentinel list before adding null again keeps it at
                    // exactly one null entry instead of growing on each refresh.
                    addMemberItem.clear();
                }
                Gson gson = new Gson();
                managerDataBean = gson.fromJson(response, ManagerDataBean.class);
                users = managerDataBean.getUsers();

                addMemberItem.add(null);
                users.add(addMemberItem);
                adapter = new MemberManageAdapter(MemberManageActivity.this, users);
                mGridMemberManage.setAdapter(adapter);
                // Scrolls to the last cell, the add tile, which sits right after the newly listed
                // member.
                mGridMemberManage.setSelection(users.size() - 1);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(MemberManageActivity.this, "添加新成员失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 重置成员密码
     *
     * @param position users中的位置
     */
    private void setMemberPassword(int position) {
        // Sends the member's index-0 value as the email and resets the password to a fixed value.
        okHttpManger.post().tag(this).addParam("email", users.get(position).get(0)).addParam("password", "123456").
                url(url + "/galranor/changePassword/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // As with adding, success is a substring check on the raw body; anything else
                // shows the failure toast.
                if (response.contains("success")) {
                    Toast.makeText(MemberManageActivity.this, "重置成员密码成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MemberManageActivity.this, "重置成员密码失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(MemberManageActivity.this, "重置成员密码失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still pending under this activity's tag; each request in this
        // class is tagged with the activity.
        okHttpManger.cancel(this);
    }
}
