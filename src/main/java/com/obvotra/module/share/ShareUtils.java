package com.obvotra.module.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenlaro.library.view.LoadingDialog;
import com.obvotra.setting.AppSettings;

public class ShareUtils {

    private static String defaultContent = "www.sample.example";

    /**
     * Shared fallback for callers without a listener. Only failures reach the user, as a toast on
     * the application context.
     */
    private static UMShareListener defaultShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AppSettings.applicationContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * 显示自定义的分享对话框
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param customBtnTextIdString      自定义按钮的文本id
     * @param customBtnImageIdString     自定义按钮图片的id
     * @param shareCustomBtnListener     自定义按钮点击后的回调
     */
    public static void showCustomShareMenu(Activity activity, String title, String content, String imageUrl,
                                           String targetUrl, final String customBtnTextIdString, String customBtnImageIdString,
                                           final ShareCustomBtnListener shareCustomBtnListener) {
        showCustomShareMenu(activity, title, content, imageUrl, targetUrl, customBtnTextIdString, customBtnImageIdString,
                shareCustomBtnListener, defaultShareListener);
    }

    /**
     * 显示自定义的分享对话框
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param customBtnTextIdString      自定义按钮的文本id
     * @param customBtnImageIdString     自定义按钮图片的id
     * @param shareCustomBtnListener     自定义按钮点击后的回调
     * @param shareListener              分享结果监听器
     */
    public static void showCustomShareMenu(final Activity activity, final String title, final String content,
                                           final String imageUrl, final String targetUrl, final String customBtnTextIdString,
                                           String customBtnImageIdString, final ShareCustomBtnListener shareCustomBtnListener,
                                           final UMShareListener shareListener) {
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .addButton(customBtnTextIdString, customBtnTextIdString, customBtnImageIdString, customBtnImageIdString)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Taps are matched by display text. A platform showing the same word would
                        // be treated as the custom button. shareCustomBtnListener must be non-null
                        // whenever the button can be tapped.
                        if (snsPlatform.mShowWord.equals(customBtnTextIdString)) {
                            shareCustomBtnListener.onShareCustomBtnClicked(customBtnTextIdString);
                        } else {
                            share(activity, share_media, title, content, imageUrl, targetUrl, shareListener);
                        }

                    }
                }).open();
    }

    /**
     * 显示自定义的分享对话框
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param customBtnTextIdString1     自定义按钮1的文本id
     * @param customBtnImageIdString1    自定义按钮1图片的id
     * @param customBtnTextIdString2     自定义按钮2的文本id
     * @param customBtnImageIdString2    自定义按钮2图片的id
     * @param customBtnTextIdString3     自定义按钮3的文本id
     * @param customBtnImageIdString3    自定义按钮3图片的id
     * @param shareCustomBtnListener     自定义按钮点击后的回调
     */
    public static void showCustomShareMenu(final Activity activity, final String title, final String content,
                                           final String imageUrl, final String targetUrl, final String customBtnTextIdString1,
                                           String customBtnImageIdString1, final String customBtnTextIdString2, String customBtnImageIdString2,
                                           final String customBtnTextIdString3, String customBtnImageIdString3,
                                           final ShareCustomBtnListener shareCustomBtnListener) {
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .addButton(customBtnTextIdString1, customBtnTextIdString1, customBtnImageIdString1, customBtnImageIdString1)
                .addButton(customBtnTextIdString2, customBtnTextIdString2, customBtnImageIdString2, customBtnImageIdString2)
                .addButton(customBtnTextIdString3, customBtnTextIdString3, customBtnImageIdString3, customBtnImageIdString3)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // All three texts are compared. The tapped button's own text is passed
                        // back so the listener can tell which one fired.
                        if (snsPlatform.mShowWord.equals(customBtnTextIdString1) ||
                                snsPlatform.mShowWord.equals(customBtnTextIdString2) ||
                                snsPlatform.mShowWord.equals(customBtnTextIdString3)) {
                            shareCustomBtnListener.onShareCustomBtnClicked(snsPlatform.mShowWord);
                        } else {
                            // This overload has no listener parameter, so platform shares always
                            // report through defaultShareListener.
                            share(activity, share_media, title, content, imageUrl, targetUrl, defaultShareListener);
                        }

                    }
                }).open();
    }

    /**
     * 显示分享菜单
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void showShareMenu(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        showShareMenu(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 显示分享菜单
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void showShareMenu(final Activity activity, final String title, final String content, final String imageUrl,
                                     final String targetUrl, final UMShareListener shareListener) {

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        share(activity, share_media, title, content, imageUrl, targetUrl, shareListener);
                    }
                }).open();


    }

    /**
     * 直接使用parameter中的分享平台进行分享
     *
     * @param activity                   用来显示分享对话框的activity
     * @param shareMedia                 分享的平台
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void share(Activity activity, SHARE_MEDIA shareMedia, String title, String content, String imageUrl,
                             String targetUrl) {
        share(activity, shareMedia, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 直接使用parameter中的分享平台进行分享
     *
     * @param activity                   用来显示分享对话框的activity
     * @param shareMedia                 分享的平台
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void share(Activity activity, SHARE_MEDIA shareMedia, String title, String content, String imageUrl,
                             String targetUrl, UMShareListener shareListener) {

        // Without a platform nothing is shared and no callback fires.
        if (shareMedia == null) {
            Log.e("shareMedia is null");
            return;
        }
        LoadingDialog dialog = new LoadingDialog(activity);
        // Each call replaces the library's shared progress dialog with one bound to the current
        // activity.
        Config.dialog = dialog;
        if (shareMedia.equals(SHARE_MEDIA.SINA)) {
            // For SINA, title and content are swapped before length limits apply. Without a title,
            // nothing in this block runs, including the image swap.
            if (!TextUtils.isEmpty(title)) {//有标题时交换标题和内容
                String tempTile = title;
                title = content;
                content = tempTile;
                Log.e("shareSina", "content" + content);
                Log.e("shareSina", "title" + title);
                if (title.length() > 117) {
                    title = title.substring(0, 117 - content.length());//标题与内容合计最长117
                }else if(title.length()+content.length()>120){
                    content=content.substring(0,117-title.length())+"...";
                    Log.e("shareSina","截取过的content"+content);
                }
                // The dash is appended after truncation, so it is not counted in the limits above.
                content = content + "——";
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Only an exact "@128h_128w.png" occurrence is replaced with "@640h_640w.png".
                    // Other URLs pass through unchanged.
                    imageUrl = imageUrl.replace("@128h_128w.png", "@640h_640w.png");
                }
            }
        } else if (shareMedia.equals(SHARE_MEDIA.WEIXIN)) {
            // Example: title "" with content "Hi" becomes title "Hi" with defaultContent as the
            // text.
            if (TextUtils.isEmpty(title)) {//如果没有标题,使用内容作为标题,默认内容作为内容
                String _title = content;
                content = defaultContent;
                title = _title;
            }
        } else if (shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            if (TextUtils.isEmpty(title)) {//如果没有标题
                String _title = content;
                content = defaultContent;
                title = _title;
            } else {
                // The second line uses the already joined title. Example: "A" and "B" give title
                // "A\nB" and content "A\nB\nB".
                title = title + "\n" + content;
                content = title + "\n" + content;
            }
        }


        // Branch order matters. SMS is excluded from the image branches, so an image is never
        // attached to an SMS share even when imageUrl is set.
        if (!TextUtils.isEmpty(imageUrl) && !shareMedia.equals(SHARE_MEDIA.SMS) && !TextUtils.isEmpty(targetUrl)) {//有图片，有链接，并且不是短信
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .withMedia(new UMImage(AppSettings.applicationContext, imageUrl))
                    .withTargetUrl(targetUrl)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else if (!TextUtils.isEmpty(imageUrl) && !shareMedia.equals(SHARE_MEDIA.SMS)) {//有图片，没有链接，并且不是短信
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .withMedia(new UMImage(AppSettings.applicationContext, imageUrl))
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else if (shareMedia.equals(SHARE_MEDIA.SMS) && !TextUtils.isEmpty(targetUrl)) {//短信，有链接，不分享图片
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .withTargetUrl(targetUrl)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else if (shareMedia.equals(SHARE_MEDIA.SMS)) {//短信，只分享文字
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else if (!TextUtils.isEmpty(targetUrl) && TextUtils.isEmpty(imageUrl)) {//只有链接没有图片
            // Reached only for non-SMS shares with a link and no image.
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .withTargetUrl(targetUrl)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else if (TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(imageUrl)) {//有图片没有链接
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .withMedia(new UMImage(AppSettings.applicationContext, imageUrl))
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        } else {//分享文字和标题
            // Reached when there is neither image nor link, for any non-SMS platform.
            new ShareAction(activity).withText(content)
                    .withTitle(title)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }

    }

    /**
     * 分享到新浪微博
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void shareSina(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        shareSina(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 分享到新浪微博
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void shareSina(Activity activity, String title, String content, String imageUrl, String targetUrl,
                                 final UMShareListener shareListener) {
        share(activity, SHARE_MEDIA.SINA, title, content, imageUrl, targetUrl, shareListener);

    }

    /**
     * 分享到QQ
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void shareQq(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        shareQq(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 分享到QQ
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void shareQq(Activity activity, String title, String content, String imageUrl, String targetUrl,
                               UMShareListener shareListener) {
        share(activity, SHARE_MEDIA.QQ, title, content, imageUrl, targetUrl, shareListener);
    }

    /**
     * 分享到QQ空间
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void shareQzone(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        shareQzone(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 分享到QQ空间
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void shareQzone(Activity activity, String title, String content, String imageUrl, String targetUrl,
                                  UMShareListener shareListener) {
        share(activity, SHARE_MEDIA.QZONE, title, content, imageUrl, targetUrl, shareListener);
    }

    /**
     * 分享到微信好友
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void shareWeixin(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        shareWeixin(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 分享到微信好友
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void shareWeixin(Activity activity, String title, String content, String imageUrl, String targetUrl,
                                   UMShareListener shareListener) {
        // share() applies the same rule again for WEIXIN. By then the title is already filled,
        // unless content was also empty.
        if (TextUtils.isEmpty(title)) {//如果没有标题,使用内容作为标题,默认内容作为内容
            String _title = content;
            content = defaultContent;
            title = _title;
        }
        share(activity, SHARE_MEDIA.WEIXIN, title, content, imageUrl, targetUrl, shareListener);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     */
    public static void shareWeixinCircle(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        shareWeixinCircle(activity, title, content, imageUrl, targetUrl, defaultShareListener);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param activity                   用来显示分享对话框的activity
     * @param title                      分享的标题
     * @param content                    分享的内容
     * @param imageUrl                   分享的图片的链接
     * @param targetUrl                  分享的链接
     * @param shareListener              分享结果监听器
     */
    public static void shareWeixinCircle(Activity activity, String title, String content, String imageUrl,
                                         String targetUrl, UMShareListener shareListener) {
        // share() joins a titled share's title and content for WEIXIN_CIRCLE.
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, imageUrl, targetUrl, shareListener);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result so the share SDK can finish platform flows that return through the
        // activity. The host activity must call this from its own onActivityResult.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d("result", "onActivityResult");
    }
}
