/*
 * Stand-in for Google Play services (play-services-base), a service that isn't rebuilt: the
 * client of the Play services APIs. connect() connects at once (the services are taken to be
 * there) and tells the callbacks on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Unlike Play services, only the last addApi's options are kept and the failure listener is
 * dropped, so no failure is reported.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private Object apiOptions;
    private ConnectionCallbacks callbacks;
    private boolean connected;

    public Object getApiOptions() {
        return apiOptions;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Unlike Play services, isConnected turns true before onConnected runs.
     */
    public void connect() {
        connected = true;
        final ConnectionCallbacks told = callbacks;
        if (told != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    told.onConnected(null);
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            client.apiOptions = options;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
