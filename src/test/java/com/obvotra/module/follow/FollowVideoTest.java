/*
 * Drives video posts in the follow feed against the shared test backend. Each test publishes a
 * video as one seed user, logs in as a second user who follows the first, and opens the main
 * screen on the follow tab. The first test plays the video in its row and waits until the adapter
 * has recorded the playing position and logged the talents it received, then taps a talent. The
 * second test turns AppSettings.hasVideo off and expects only the posts listed in FOLLOWED_BY_2.
 */
package com.obvotra.module.follow;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.discover.MainTabs;
import com.obvotra.module.home.CustomVideoPlayer;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.obvotra.main.MainActivity.MAIN_FOLLOW;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video posts in the follow feed (a backend of their own: the post published here stays in it).
 */
public class FollowVideoTest extends MainTabs {

    /** What 13800000002, who follows 13800000001, sees in the feed without videos. */
    static final List<String> FOLLOWED_BY_2 = Arrays.asList("新编的一段爵士，欢迎来练", "周末街舞课结课啦，谢谢大家！");

    @Test
    public void aVideoPlaysInTheRowAndItsTalentsOpen() {
        backend.publishVideo("13800000001", "爵士舞视频片段");
        loginAs("13800000002", "123456");
        MainActivity_ main = main(MAIN_FOLLOW);
        assertEquals("爵士舞视频片段", FollowTest.texts(main).get(0));
        // Advancing the main looper by 100 ms lets the RecyclerView lay out its rows. Without it,
        // findViewHolderForAdapterPosition(0) can return null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = FollowTest.feed(main).findViewHolderForAdapterPosition(0).itemView;
        CustomVideoPlayer player = (CustomVideoPlayer) row.findViewById(R.id.videoPlayer_follow_picture);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.thumbImageView.performClick();
        // The dialog is answered only when one is actually showing, so the test passes whether or
        // not the player asks before playing.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // not on Wi-Fi
        }
        // The wait polls the adapter's playing position rather than the player's state, which
        // shows that the thumb click reached the adapter's own start handling.
        waitFor(() -> ((FollowAdapter) FollowTest.feed(main).getAdapter()).getPlayingPosition() == 0);
        // the start asks the stand-in for the post's talents, which the adapter takes for the row
        waitFor(() -> ShadowLog.getLogsForTag("followAdapter").stream().anyMatch(l -> l.msg.endsWith("|position: 0")));
        View talents = row.findViewById(R.id.layout_square_talent);
        assertEquals(View.VISIBLE, talents.getVisibility());
        assertEquals("爵士舞教学", ((TextView) row.findViewById(R.id.textView_trends_talent1)).getText().toString());
        row.findViewById(R.id.imageView_trends_talent1).performClick();
        // Only the first space-separated token of what next returns is compared with the talent
        // detail class name.
        assertEquals(TalentDetailActivity_.class.getName(), next(main).split(" ")[0]);
    }

    @Test
    public void withoutVideoVideoPostsAreLeftOut() {
        backend.publishVideo("13800000001", "爵士舞视频片段");
        loginAs("13800000002", "123456");
        // hasVideo is a static setting shared by every test, so it is restored in finally. If it
        // were left false, video posts would stay hidden from tests that run later.
        AppSettings.hasVideo = false;
        try {
            assertEquals(FOLLOWED_BY_2, FollowTest.texts(main(MAIN_FOLLOW)));
        } finally {
            AppSettings.hasVideo = true;
        }
    }
}
