// Stand-in for Umeng social's share request (com.umeng.socialize.ShareAction), which no registry serves.
// open() shows the share board as a dialog: the display list's platforms and the added buttons (a button's
// word is shown as the app's string resource of that name where one exists; icons are not shown), and passes
// the tapped entry to the board listener. share() sends nothing out: it logs what would be shared and
// reports the result to the UMShareListener on the main thread (an error when there is nothing to share).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder methods store their values and return the same instance so calls chain. The share board
 * is a plain AlertDialog list here rather than the library's panel of platform icons.
 */
public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private String text;
    private String title;
    private UMImage media;
    private String targetUrl;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    /**
     * Only showWord is kept: keyword, icon and grayIcon are ignored here, while the library uses
     * them to name the button and draw its icons.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> medias = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(new SnsPlatform(media.getShowWord()));
            medias.add(media);
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
        }
        CharSequence[] words = new CharSequence[entries.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = resourceText(entries.get(i).mShowWord);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(entries.get(which), medias.get(which));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private CharSequence resourceText(String word) {
        int id = activity.getResources().getIdentifier(word, "string", activity.getPackageName());
        return id == 0 ? word : activity.getText(id);
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final boolean empty = TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && media == null
                && TextUtils.isEmpty(targetUrl);
        Log.d("ShareAction", platform + ": " + title + " | " + text + " | " + media + " | " + targetUrl);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null || empty) {
                    callback.onError(platform, new IllegalArgumentException("nothing to share"));
                } else {
                    callback.onResult(platform);
                }
            }
        });
    }
}
