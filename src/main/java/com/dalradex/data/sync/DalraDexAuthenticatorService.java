package com.dalradex.data.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DalraDexAuthenticatorService extends Service {

    // Instance field that stores the authenticator object
    private DalraDexAuthenticator mAuthenticator;

    /**
     * onCreate runs before any onBind, so the authenticator always exists when the system asks for
     * its binder.
     */
    @Override
    public void onCreate() {
        // Create a new authenticator object
        mAuthenticator = new DalraDexAuthenticator(this);
    }

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
