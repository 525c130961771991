// Stand-in for Google's App Indexing Thing, written for this project (Play services is not served here).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {
    }

    public static final class Builder {
        /**
         * Name and URL are ignored here; the real Builder puts them in the Thing.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
