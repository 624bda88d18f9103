package com.dalradex.data.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import timber.log.Timber;

public class DalraDexSyncService extends Service {

    // Storage for an instance of the sync adapter
    private static DalraDexSyncAdapter sDalraDexSyncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object sSyncAdapterLock = new Object();


    @Override
    public void onCreate() {
        Timber.d("onCreate");
        synchronized (sSyncAdapterLock) {
            if (sDalraDexSyncAdapter == null) {
                // The application context keeps the adapter from holding onto this service
                // instance.
                sDalraDexSyncAdapter = new DalraDexSyncAdapter(
                        getApplicationContext(),
                        true);
            }
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync()
         * for the sync adapter framework.
         */
        return sDalraDexSyncAdapter.getSyncAdapterBinder();
    }

}
