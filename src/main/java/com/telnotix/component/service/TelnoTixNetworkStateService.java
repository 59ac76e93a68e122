/*
 * Listens for the connectivity broadcast while the service is alive. It shows a short no-network
 * toast each time the active network is missing or not connected. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the pair must stay together. onBind returns null, so
 * clients cannot bind to it.
 */
package com.telnotix.component.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.telnotix.b2b2c.street.R;
import com.telnotix.component.view.MessageDialog;

/**
 * Watches connectivity and tells the user when the network is lost.
 */
public class TelnoTixNetworkStateService extends Service {

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, hence the null
            // check before isConnected.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                // The service itself serves as the context, since a toast needs no activity.
                MessageDialog dialog = new MessageDialog(TelnoTixNetworkStateService.this, R.string.telnotix_no_network);
                dialog.show();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
