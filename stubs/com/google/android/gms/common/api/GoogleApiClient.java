// Stand-in for Google Play services' GoogleApiClient, written for this project (Play services is not
// served here). Used only by the App Indexing boilerplate; it connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    GoogleApiClient() {
    }

    /**
     * Both do nothing here; Play services connects to its service in the background.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
