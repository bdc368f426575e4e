// Stand-in for the ads SDK's AdRequest (the SDK is not served here and an ad service is not
// rebuilt): an ad request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
