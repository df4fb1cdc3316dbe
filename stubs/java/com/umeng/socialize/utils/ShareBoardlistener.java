// Stand-in for Umeng social's share board listener (com.umeng.socialize.utils.ShareBoardlistener), which
// no registry serves. For a custom button the SHARE_MEDIA is null.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
