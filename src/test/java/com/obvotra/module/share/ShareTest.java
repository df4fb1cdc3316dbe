/*
 * Checks what the share helpers send to each platform by reading the messages logged under the
 * ShareAction tag. Two tests log in and drive app screens: one shares from another user's post
 * board, the other publishes a picture with Weibo checked. Both compare the logged line with data
 * from the server. The other two tests call ShareUtils directly, one to pin the text rules of each
 * platform and one to check the custom board buttons.
 */
package com.obvotra.module.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.HomeTrendsRequest;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.module.release.picture.ReleasePictureActivity_;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share stand-in logs each share as "PLATFORM: title | text | image | link".
 */
public class ShareTest extends BackendTest {

    private static List<String> shares() {
        // Keeps the messages in log order, so the last entry is the latest share.
        List<String> shares = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            shares.add(item.msg);
        }
        return shares;
    }

    private static String lastShare() {
        List<String> shares = shares();
        // Returns null when nothing has been logged yet, which the waits treat as "not shared
        // yet".
        return shares.isEmpty() ? null : shares.get(shares.size() - 1);
    }

    @Test
    public void trendsShareBoardSharesThePostsLink() {
        loginAs("13800000003", "123456");
        TrendsResponse trend = null;
        // Keeps the last post on the first page whose author is not the logged-in user. The test
        // needs at least one such post, or trend stays null.
        for (TrendsResponse t : new HomeSource().getTrends(new HomeTrendsRequest("1", "10", "0", null, null, null, null))
                .toBlocking().first().getResult()) {
            if (!AppSettings.userId.equals("" + t.getUserId())) trend = t;
        }
        String text = trend.getText();
        Intent intent = new Intent().putExtra("trendsId", "" + trend.getId());
        TrendsDetailActivity_ page = Robolectric.buildActivity(TrendsDetailActivity_.class, intent).setup().get();
        // Waits for both the post text and the author name, since the share is built from both.
        waitFor(() -> text.equals(((TextView) page.findViewById(R.id.textView_trends_detail_introduce)).getText().toString())
                && ((TextView) page.findViewById(R.id.textView_trends_detail_name)).length() > 0);

        page.findViewById(R.id.imageViewRight).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // For another user's post the board lists the report entry at position 5.
        assertEquals("举报", board.getListView().getAdapter().getItem(5).toString());
        // Item 1 is the WeChat entry, which is why the logged line starts with WEIXIN.
        shadowOf(board).clickOnItem(1);
        waitFor(() -> lastShare() != null);
        assertTrue(lastShare(), lastShare().startsWith("WEIXIN: " + text + " | 分享⾃“" + trend.getName() + "”"));
        // The link is Constant.SHARE_TRENDS followed by the post id, separated from the rest by "
        // | ".
        assertTrue(lastShare(), lastShare().endsWith(" | " + Constant.SHARE_TRENDS + trend.getId()));
    }

    @Test
    public void publishingWithWeiboCheckedSharesTheNewPost() throws Exception {
        loginAs("13800000001", "123456");
        File picture = new File(AppSettings.applicationContext.getCacheDir(), "beach.png");
        // Writes a small blank PNG into the cache directory to stand as the picked picture.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
        LabelsResponse label = new LabelSource().getLabels().toBlocking().first().getResult().get(0);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        Intent intent = new Intent().putExtra("label", label).putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths);
        ReleasePictureActivity_ page = Robolectric.buildActivity(ReleasePictureActivity_.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.editText_release_picture)).setText("海边的傍晚");
        // Checking Weibo makes publishing log a SINA share of the new post.
        page.findViewById(R.id.checkbox_release_picture_weibo).performClick();
        page.findViewById(R.id.textView_release_picture_release).performClick();
        waitFor(() -> lastShare() != null);

        // Weibo: title and text change places, the text ends with a dash, the larger image style
        String share = lastShare();
        assertTrue(share, share.startsWith("SINA: 分享自“" + AppSettings.nickname + "”的一鸣作品，一起来看~ | 海边的傍晚—— | "));
        assertTrue(share, share.contains("@640h_640w.png | " + Constant.SHARE_TRENDS));
        // The post id is whatever follows the last slash of the logged link.
        String id = share.substring(share.lastIndexOf('/') + 1);
        TrendsResponse newest = new HomeSource().getTrends(new HomeTrendsRequest("1", "10", "1", null, null, null, null))
                .toBlocking().first().getResult().get(0);
        assertEquals("海边的傍晚", newest.getText());
        // The linked id must match the newest post on the server, which is the one just published.
        assertEquals("" + newest.getId(), id);
    }

    @Test
    public void platformRulesShapeWhatIsShared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.shareWeixin(activity, "", "内容", null, "http://link/1");
        ShareUtils.shareWeixinCircle(activity, "标题", "内容", null, null);
        ShareUtils.shareSina(activity, "", "内容", "http://img/a@128h_128w.png", null);
        ShareUtils.share(activity, null, "标题", "内容", null, null);
        // Five calls but only four shares are expected: the call with a null platform logs
        // nothing.
        ShareUtils.share(activity, SHARE_MEDIA.SMS, "标题", "内容", "http://img/a.png", "http://link/2");

        List<String> shares = shares();
        assertEquals(4, shares.size());
        // no title: the text becomes the title, the default text the text
        assertEquals("WEIXIN: 内容 | www.sample.example | null | http://link/1", shares.get(0));
        // the circle joins title and text once
        assertEquals("WEIXIN_CIRCLE: 标题\n内容 | 标题\n内容\n内容 | null | null", shares.get(1));
        // Weibo without a title keeps everything as given
        assertEquals("SINA:  | 内容 | http://img/a@128h_128w.png | null", shares.get(2));
        // SMS never carries the image
        assertEquals("SMS: 标题 | 内容 | null | http://link/2", shares.get(3));
    }

    @Test
    public void customButtonsReportTheTappedWord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        // Three custom buttons are given, each as a word and an icon name, plus a callback that
        // receives the word of the tapped button.
        ShareUtils.showCustomShareMenu(activity, "t", "c", null, "http://link/3", "delete", "share_delete_icon",
                "edit", "share_edit_icon", "upload", "share_upload_icon", tapped::add);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom buttons come after the platform entries, with edit at position 6.
        assertEquals("编辑", board.getListView().getAdapter().getItem(6).toString());
        shadowOf(board).clickOnItem(6);
        assertEquals("[edit]", tapped.toString());
        // A custom button only reports its word and shares nothing.
        assertNull(lastShare());

        ShareUtils.showCustomShareMenu(activity, "t", "c", null, "http://link/3", "delete", "share_delete_icon",
                "edit", "share_edit_icon", "upload", "share_upload_icon", tapped::add);
        // Item 3 is QQ, which logs the title, text and link exactly as given, with no image.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals("QQ: t | c | null | http://link/3", lastShare());
    }
}
