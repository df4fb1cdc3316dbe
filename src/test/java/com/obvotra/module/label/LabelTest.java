/*
 * Runs the label page and the label picker against the backend server. The label helper finds a
 * running label by name through LabelSource. The open helper builds the page for that label's id
 * and waits for the toolbar's right image to show, which only happens after a load. The tab helper
 * reads the post texts of one of the page's fragments. Each test starts logged out. The tests
 * cover the tab order, the post and avatar taps, the description sheet, the release buttons and
 * share menu with and without a login, an unknown id, and what the picker returns.
 */
package com.obvotra.module.label;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvotra.BackendTest;
import com.obvotra.R;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TrendsDetailActivity_;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.module.release.picture.PicturePickerActivity;
import com.obvotra.module.release.video.VideoPickerActivity;
import com.obvotra.setting.AppSettings;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabelTest extends BackendTest {

    /** The login is kept in statics, which outlive the app of the last test. */
    @Before
    public void loggedOut() {
        LoginUtils.logout();
    }

    /** The stand-in's running labels, as the app's own source reads them. */
    static LabelsResponse label(String name) {
        // Scans the labels in the order returned and takes the first exact name match.
        for (LabelsResponse l : new LabelSource().getLabels().toBlocking().first().getResult()) {
            if (l.getName().equals(name)) return l;
        }
        // A name that is not listed fails the test with an AssertionError carrying the name.
        throw new AssertionError(name);
    }

    static LabelSetActivity_ open(LabelsResponse label) {
        // The numeric id is passed as a string.
        Intent intent = new Intent().putExtra("id", "" + label.getId());
        LabelSetActivity_ page = Robolectric.buildActivity(LabelSetActivity_.class, intent).setup().get();
        // The right image only becomes visible on a successful load; an unknown id leaves it GONE,
        // so this wait marks a finished load.
        waitFor(() -> page.findViewById(R.id.imageViewRight).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The post texts a tab of the label page lists, in order. */
    static List<String> tab(LabelSetActivity_ page, int position) {
        // The index is the fragment's place in the manager's list: 0 is the hottest tab and 1 the
        // newest.
        Fragment tab = page.getSupportFragmentManager().getFragments().get(position);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView_label_trends);
        // Only the first row is waited for. Rows are then read by adapter position, and a row with
        // no bound holder would make findViewHolderForAdapterPosition return null.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView_label_trends_content)).getText().toString());
        }
        return texts;
    }

    @Test
    public void labelPageShowsItsPostsHottestAndNewestAndItsDescription() {
        // The constants must be loaded before the description URL is built from the image prefix
        // at the end.
        waitFor(() -> AppSettings.constants != null);
        LabelsResponse photo = label("摄影");
        LabelSetActivity_ page = open(photo);
        assertEquals("摄影", ((TextView) page.findViewById(R.id.textView_label_header_name)).getText().toString());
        // the older post has a like and a comment, so it leads the hottest tab; the newer leads the newest tab
        assertEquals(Arrays.asList("海边人像，傍晚的光最温柔", "城市夜景扫街"), tab(page, 0));
        assertEquals(Arrays.asList("城市夜景扫街", "海边人像，傍晚的光最温柔"), tab(page, 1));
        RecyclerView hottest = (RecyclerView) page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView_label_trends);
        // Tapping a post row starts the detail screen with a trendsId.
        hottest.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(TrendsDetailActivity_.class.getName(), post.getComponent().getClassName());
        assertNotNull(post.getStringExtra("trendsId"));
        // Tapping the avatar in the same row starts the personal page instead.
        hottest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_label_trends_avatar).performClick();
        assertEquals(PersonalPageActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Tapping the description opens the label's bottom sheet, whose WebView is loaded with the
        // image prefix joined to the intro page path.
        page.findViewById(R.id.textView_label_header_content).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LabelDescribeDialog && sheet.isShowing());
        WebView web = (WebView) sheet.findViewById(R.id.webView_label_bottomSheet_content);
        assertEquals(AppSettings.constants.getImageUrlPrefix() + "html/label-intro.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void releaseButtonsOpenThePickersWithTheLabel() {
        // The release bar is only usable while logged in.
        loginAs("13800000003", "123456");
        LabelsResponse travel = label("旅行");
        LabelSetActivity_ page = open(travel);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_label_release).getVisibility());
        // The plus button has to be tapped first to bring up the video and picture buttons.
        page.findViewById(R.id.imageView_label_release_plus).performClick();
        page.findViewById(R.id.imageView_label_release_video).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), video.getComponent().getClassName());
        // The label travels as a Serializable extra and comes back equal to the one read from the
        // source.
        assertEquals(travel, video.getSerializableExtra("label"));
        page.findViewById(R.id.imageView_label_release_picture).performClick();
        Intent picture = shadowOf(page).getNextStartedActivity();
        assertEquals(PicturePickerActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(travel, picture.getSerializableExtra("label"));

        // Logged in, the share button opens an AlertDialog whose list holds five entries.
        page.findViewById(R.id.imageViewRight).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board instanceof AlertDialog && board.isShowing());
        assertEquals(5, ((AlertDialog) board).getListView().getAdapter().getCount());
    }

    @Test
    public void loggedOutReleaseAndShareAskToLogIn() {
        LabelSetActivity_ page = open(label("街舞"));
        // Logged out, the plus tap leaves the video button GONE and raises the login dialog.
        page.findViewById(R.id.imageView_label_release_plus).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.imageView_label_release_video).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.imageViewRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Neither tap started an activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLabelTheServerLacksShowsItsMessageAndNoButtons() {
        // 99999 is an id the server has no label for, and its message comes back as a toast.
        LabelSetActivity_ page = Robolectric.buildActivity(LabelSetActivity_.class, new Intent().putExtra("id", "99999")).setup().get();
        waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.imageViewRight).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_label_release).getVisibility());
    }

    @Test
    public void labelSelectReturnsTheTappedLabelsWithThePreselected() {
        LabelsResponse travel = label("旅行"), photo = label("摄影");
        // The traveller label is passed in as already selected.
        Intent intent = new Intent().putExtra("selected", new ArrayList<>(Arrays.asList(travel)));
        LabelSelectActivity_ select = Robolectric.buildActivity(LabelSelectActivity_.class, intent).setup().get();
        TagFlowLayout tags = (TagFlowLayout) select.findViewById(R.id.tags_label);
        waitFor(() -> tags.getChildCount() > 0);
        // The server lists four labels, and each one becomes a tag.
        assertEquals(4, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Tags read "#name#", so the match includes the # marks.
            if (((TextView) tags.getChildAt(i)).getText().toString().equals("#摄影#")) tags.getChildAt(i).performClick();
        }
        // The right toolbar text confirms the choice and sets the result.
        select.findViewById(R.id.textViewRight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result keeps the preselected label first and appends the tapped one.
        assertEquals(Arrays.asList(travel, photo), shadowOf(select).getResultIntent().getSerializableExtra("selected"));
    }

    @Test
    public void labelSelectPutsThePageLabelFirstWhenTheListLacksIt() {
        // A label built locally with an id the server does not list.
        LabelsResponse past = new LabelsResponse();
        past.setId(999);
        past.setName("往期话题");
        Intent intent = new Intent().putExtra("extraLabel", past).putExtra("selected", new ArrayList<>(Arrays.asList(past)));
        LabelSelectActivity_ select = Robolectric.buildActivity(LabelSelectActivity_.class, intent).setup().get();
        TagFlowLayout tags = (TagFlowLayout) select.findViewById(R.id.tags_label);
        waitFor(() -> tags.getChildCount() > 0);
        // Five tags: the four from the server plus the extra label, placed first and shown
        // selected because the selected list holds it.
        assertEquals(5, tags.getChildCount());
        assertEquals("#往期话题#", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(tags.getChildAt(0).isSelected());
    }
}
