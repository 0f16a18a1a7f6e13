/*
 * This Builder has no addKeyword, so keywords start empty, unlike the SDK's Builder, which can add
 * them.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Google Mobile Ads SDK's AdRequest: keywords and test devices, no network. */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private final Set<String> keywords = new HashSet<String>();
    final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
