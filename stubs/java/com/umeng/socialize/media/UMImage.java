// Stand-in for Umeng social's shared image (com.umeng.socialize.media.UMImage), which no registry serves:
// it holds the image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
