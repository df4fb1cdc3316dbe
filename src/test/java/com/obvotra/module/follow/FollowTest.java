/*
 * Checks the Follow tab's feed: the posts of followed users, likes that the backend keeps between
 * starts of the main screen, the empty state after a refresh or when logged out, and where row
 * taps lead. Each start of the main screen goes through MainTabs.main, which destroys the previous
 * screen, so state seen again after a restart must come from the backend. texts waits until the
 * feed has rows, so tests call it before reading or clicking rows.
 */
package com.obvotra.module.follow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.discover.MainTabs;
import com.obvotra.module.follow.data.model.FollowRequest;
import com.obvotra.module.follow.data.source.FollowSource;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.home.data.model.TrendsResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.obvotra.main.MainActivity.MAIN_DISCOVER;
import static com.obvotra.main.MainActivity.MAIN_FOLLOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FollowTest extends MainTabs {

    /**
     * The feed of account 13800000003, newest first.
     */
    static final List<String> FOLLOWED_BY_3 = Arrays.asList("城市夜景扫街", "新编的一段爵士，欢迎来练", "海边人像，傍晚的光最温柔", "周末街舞课结课啦，谢谢大家！");

    static RecyclerView feed(MainActivity_ main) {
        return (RecyclerView) main.findViewById(R.id.recyclerView_follow);
    }

    static List<String> texts(MainActivity_ main) {
        // The feed loads asynchronously, so rows are read only after at least one has arrived.
        waitFor(() -> feed(main).getAdapter().getItemCount() > 0);
        return rows(feed(main), R.id.textView_follow_content);
    }

    static TextView praise(MainActivity_ main, int position) {
        return (TextView) row(feed(main), position).findViewById(R.id.textView_follow_praise);
    }

    @Test
    public void feedListsFollowedUsersPostsNewestFirstAndKeepsALike() {
        loginAs("13800000003", "123456");
        MainActivity_ main = main(MAIN_FOLLOW);
        assertEquals(FOLLOWED_BY_3, texts(main));
        // Liking the first post raises its count from 0 to 1; the restart below shows that the
        // like was stored, with the button selected.
        assertEquals("0", praise(main, 0).getText().toString());
        praise(main, 0).performClick();
        waitFor(() -> "1".equals(praise(main, 0).getText().toString()));
        // the next start of the main screen shows the like the stand-in stored
        MainActivity_ again = main(MAIN_FOLLOW);
        assertEquals(FOLLOWED_BY_3, texts(again));
        assertEquals("1", praise(again, 0).getText().toString());
        assertTrue(praise(again, 0).isSelected());
    }

    @Test
    public void unfollowingEveryoneEmptiesTheFeedOnARefreshAndItSendsToTheHomeTab() throws Exception {
        loginAs("13800000004", "123456");
        MainActivity_ main = main(MAIN_FOLLOW);
        assertEquals(Arrays.asList("新编的一段爵士，欢迎来练", "周末街舞课结课啦，谢谢大家！"), texts(main));
        // Fetches the same feed straight from the backend to learn each post's author, then
        // unfollows each one; an author with two posts is unfollowed twice.
        FollowRequest all = new FollowRequest("1", "10", AppSettings.userId, null);
        for (TrendsResponse post : new FollowSource().getFollowTrends(all).toBlocking().first().getResult()) {
            new HomeSource().unFollow(new com.obvotra.module.home.data.model.FollowRequest(AppSettings.userId, "" + post.getUserId())).toBlocking().first();
        }
        // Reads SwipeRefreshLayout's private listener by reflection so the refresh runs as it
        // would after a pull, without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh_follow))).onRefresh();
        View empty = main.findViewById(R.id.layout_follow_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // After the refresh no post is left, and the empty layout is shown.
        assertEquals(0, feed(main).getAdapter().getItemCount());
        // The empty layout's link switches the main screen to the home tab.
        main.findViewById(R.id.textView_follow_discover).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.radioButton_main_home)).isChecked());
    }

    @Test
    public void loggedOutTheFeedIsEmptyUntilALogin() {
        MainActivity_ main = main(MAIN_FOLLOW);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_follow_empty).getVisibility());
        main.findViewById(R.id.textView_follow_discover).performClick();
        // Logged out, the same link shows the login dialog instead; the dialog is closed before
        // logging in by other means.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        loginAs("13800000003", "123456");
        // The open screen reloads its feed after the login without a restart.
        assertEquals(FOLLOWED_BY_3, texts(main));
        assertEquals(View.GONE, main.findViewById(R.id.layout_follow_empty).getVisibility());
    }

    @Test
    public void onANewStartTheFeedFollowsTheLogin() {
        // the tab fragment of the last start comes back logged out, then logged in
        main(MAIN_FOLLOW);
        // The second start reuses nothing from the first and still shows the logged-out empty
        // state.
        MainActivity_ main = main(MAIN_FOLLOW);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_follow_empty).getVisibility());
        // Switching to Discover and logging in between starts means the next Follow tab must load
        // the feed of the new login.
        main(MAIN_DISCOVER);
        loginAs("13800000003", "123456");
        assertEquals(FOLLOWED_BY_3, texts(main(MAIN_FOLLOW)));
    }

    @Test
    public void aSecondTapTakesTheLikeBack() {
        loginAs("13800000003", "123456");
        MainActivity_ main = main(MAIN_FOLLOW);
        // This account has already liked the second post, so it starts selected with a count of 1.
        assertEquals(FOLLOWED_BY_3.get(1), texts(main).get(1));
        assertTrue(praise(main, 1).isSelected());
        assertEquals("1", praise(main, 1).getText().toString());
        praise(main, 1).performClick();
        // The second tap takes the like back, and the restart shows the backend stored the count
        // of 0.
        waitFor(() -> "0".equals(praise(main, 1).getText().toString()));
        MainActivity_ again = main(MAIN_FOLLOW);
        assertEquals(FOLLOWED_BY_3, texts(again));
        assertEquals("0", praise(again, 1).getText().toString());
    }

    @Test
    public void rowTapsOpenTheAuthorThePostAndTheShareBoard() {
        loginAs("13800000003", "123456");
        MainActivity_ main = main(MAIN_FOLLOW);
        // Called only to wait until the rows have loaded.
        texts(main);
        // One row, so the avatar, the text and share are clicked on the same post.
        View row = row(feed(main), 0);
        row.findViewById(R.id.img_follow_avatar).performClick();
        assertEquals(PersonalPageActivity_.class.getName(), next(main).split(" ")[0]);
        row.findViewById(R.id.textView_follow_content).performClick();
        // Compared with startsWith because next appends the extras after the class name.
        assertTrue(next(main).startsWith(TrendsDetailActivity_.class.getName()));
        row.findViewById(R.id.textView_follow_share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        // Share opens a board shown as an AlertDialog.
        assertTrue(board instanceof AlertDialog && board.isShowing());
    }
}
