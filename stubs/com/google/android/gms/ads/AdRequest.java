// Stand-in for Google Mobile Ads' AdRequest (not served on Maven Central): holds the test devices
// that its Builder was given.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    final List<String> testDevices = new ArrayList<>();

    public static class Builder {

        private final AdRequest adRequest = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            adRequest.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return adRequest;
        }
    }
}
