/*
 * Finds the home cloud box and tells the three main screens whether it answers. On start and on
 * every later network change, checkConnection first records "no" in ACache "isConnect". If the
 * Wi-Fi name contains "homecloud-", it stores that network's gateway as "serverIp". It then sends
 * an asynchronous probe whose answer sets "yes" or "no". Each outcome ends in notifyConnection,
 * which calls whichever screen listeners are registered. A screen that registers later is
 * refreshed at once from the current cached state.
 */
package com.galranor.homecloud;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.WifiUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

/**
 * 寻找家庭云：启动时和每次网络变化时，若Wi-Fi名称含"homecloud-"，家庭云就是该Wi-Fi的网关，
 * 保存为serverIp；然后探测家庭云是否应答，写入ACache "isConnect"（yes/no），并通知私密、共享、更多三个界面。
 */
public class MyApplication extends Application {

    /**
     * One listener per screen; calling the matching setter again replaces the earlier listener
     * rather than adding a second one.
     */
    private SetMoreFragmentIsConnection setMoreFragmentIsConnection;
    private SetPrivateFragmentIsConnection setPrivateFragmentIsConnection;
    private SetSharedFragmentIsConnection setSharedFragmentIsConnection;

    /**
     * One client serves every probe, and each probe is tagged with this application object.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    public void onCreate() {
        super.onCreate();
        checkConnection();
        // 监听网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangeReceiver(), filter);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册时立即收到的是网络状态的粘性广播，onCreate 已检查过
            if (!isInitialStickyBroadcast()) {
                // Later connectivity changes re-run the whole check, so switching away from the
                // box's Wi-Fi keeps the old serverIp and lets the probe decide.
                checkConnection();
            }
        }
    }

    /**
     * 确定家庭云地址并探测其是否在线
     */
    private void checkConnection() {
        // 在应答之前先记为未连接，读取者用equals比较，这个键不能缺失
        ACache.get(this).put("isConnect", "no");
        // Without a matching Wi-Fi name the stored serverIp is left untouched, so the probe below
        // reuses whatever address was saved earlier.
        if (WifiUtils.getWifiName(this).contains("homecloud-")) {
            String gateway = getGateway();
            if (gateway != null) {
                PreferencesUtils.putString(this, "serverIp", "http://" + gateway + ":8000");
            }
        }
        String serverIp = PreferencesUtils.getString(this, "serverIp");
        // With no address ever saved there is nothing to probe, so listeners are told at once and
        // they read the "no" written above.
        if (serverIp == null || serverIp.isEmpty()) {
            notifyConnection();
            return;
        }
        // The answer arrives later through the handler, so onCreate returns before the state is
        // known and listeners see "no" until then.
        okHttpManger.get().tag(this).url(serverIp + "/api2/repos/server_version/").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ACache.get(MyApplication.this).put("isConnect", "yes");
                notifyConnection();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                ACache.get(MyApplication.this).put("isConnect", "no");
                notifyConnection();
            }
        });
    }

    /**
     * Wi-Fi的DHCP网关，int为小端序，转成点分地址
     */
    private String getGateway() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int gateway = dhcpInfo.gateway;
        return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "." + ((gateway >> 24) & 0xff);
    }

    public void notifyConnection() {
        if (setMoreFragmentIsConnection != null) {
            setMoreFragmentIsConnection.isConnection();
        }
        if (setPrivateFragmentIsConnection != null) {
            setPrivateFragmentIsConnection.isConnection();
        }
        if (setSharedFragmentIsConnection != null) {
            setSharedFragmentIsConnection.isConnection();
        }
    }

    /**
     * The argument must not be null, because it is called right away to show the current state.
     */
    public void setSetMoreFragmentIsConnection(SetMoreFragmentIsConnection setMoreFragmentIsConnection) {
        this.setMoreFragmentIsConnection = setMoreFragmentIsConnection;
        // 新注册的界面立即按当前状态刷新一次
        setMoreFragmentIsConnection.isConnection();
    }

    public void setSetPrivateFragmentIsConnection(SetPrivateFragmentIsConnection setPrivateFragmentIsConnection) {
        this.setPrivateFragmentIsConnection = setPrivateFragmentIsConnection;
        setPrivateFragmentIsConnection.isConnection();
    }

    public void setSetSharedFragmentIsConnection(SetSharedFragmentIsConnection setSharedFragmentIsConnection) {
        this.setSharedFragmentIsConnection = setSharedFragmentIsConnection;
        setSharedFragmentIsConnection.isConnection();
    }

    /**
     * 家庭云连接状态变化时通知更多界面
     */
    public interface SetMoreFragmentIsConnection {
        void isConnection();
    }

    /**
     * 家庭云连接状态变化时通知私密界面
     */
    public interface SetPrivateFragmentIsConnection {
        void isConnection();
    }

    /**
     * 家庭云连接状态变化时通知共享界面
     */
    public interface SetSharedFragmentIsConnection {
        void isConnection();
    }
}
