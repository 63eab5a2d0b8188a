// Stand-in for the Google Mobile Ads SDK, which is not served: it serves blank ads, no network.
package com.google.android.gms.ads;

public class VideoController {
    /** A blank ad has no video, so the callbacks never run. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
