// Stand-in for Google Play services' GoogleApiClient (not served where this builds; see README).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GameServer;
import com.google.android.gms.games.Games;

/**
 * Connects to the stand-in game server. Answers come on the main thread after connect() returns:
 * onConnected while the device's player is signed in, else a failure whose resolution is the
 * sign-in screen.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        GameServer.post(() -> {
            if (connected) return;
            if (GameServer.signedIn) {
                connected = true;
                callbacks.onConnected(null);
            } else {
                // In this stub a failure always carries the sign-in screen as its resolution.
                failedListener.onConnectionFailed(new ConnectionResult(Games.screen("SIGN_IN")));
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The API and scope are ignored here; the library's builder records them, and its build()
         * refuses a client with no API added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }
}
