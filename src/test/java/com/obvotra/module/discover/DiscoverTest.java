/*
 * Checks the Discover tab of the main screen through the MainTabs helpers: which pages its
 * TabLayout shows, the rows each page loads from the backend, and which screen a tapped row opens.
 * main starts a fresh MainActivity_ on the tab, page finds a child fragment of the Discover
 * fragment, and list waits until the rows have loaded. The static flags AppSettings.hasTalent and
 * hasVideo change which tabs and channels appear, so the tests that clear them restore them in
 * finally, where a failed assertion cannot skip the restore.
 */
package com.obvotra.module.discover;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.home.AnnunciateDetailActivity_;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.TalentDetailActivity_;
import com.obvotra.module.label.LabelSetActivity_;
import com.obvotra.module.label.data.model.LabelsResponse;
import com.obvotra.module.label.data.source.LabelSource;
import com.obvotra.module.me.MyTalentActivity_;
import com.obvotra.setting.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvotra.main.MainActivity.MAIN_DISCOVER;
import static org.junit.Assert.assertEquals;

public class DiscoverTest extends MainTabs {

    /**
     * Reads the tab texts from the view of the fragment DiscoverFragment_.newInstance() returns;
     * the tests use it as the fragment the current main screen shows.
     */
    static List<String> titles() {
        TabLayout tabs = (TabLayout) DiscoverFragment_.newInstance().getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    @Test
    public void discoverTabHasItsThreePagesOnEachStart() {
        // Two starts in a row, since main destroys the previous screen; the tabs and the five
        // channels must appear again each time, not be lost or doubled.
        for (int start = 0; start < 2; start++) {
            main(MAIN_DISCOVER);
            assertEquals(Arrays.asList("分类", "才艺", "邀约"), titles());
            assertEquals(View.VISIBLE, DiscoverFragment_.newInstance().getView().findViewById(R.id.tabs).getVisibility());
            assertEquals(5, list(page(NewSquareFragment_.class), R.id.recyclerView_discover).getAdapter().getItemCount());
        }
    }

    @Test
    public void channelsOpenTheScreenOfTheirType() {
        MainActivity_ main = main(MAIN_DISCOVER);
        RecyclerView list = list(page(NewSquareFragment_.class), R.id.recyclerView_discover);
        assertEquals(Arrays.asList("模特招募", "爵士舞教学", "街舞", "云南之旅", "摄影师老周"), rows(list, R.id.textView_square_new_title));
        // Looks up the label id by name from the backend so the expected extra matches. dance
        // stays 0 if no label has that name.
        int dance = 0;
        for (LabelsResponse l : new LabelSource().getLabels().toBlocking().first().getResult()) {
            if (l.getName().equals("街舞")) dance = l.getId();
        }
        row(list, 2).performClick();
        // next joins the class name and the Bundle's string form with a space, so this checks both
        // the screen and its single id extra.
        assertEquals(LabelSetActivity_.class.getName() + " Bundle[{id=" + dance + "}]", next(main));
        row(list, 4).performClick();
        // Only the class name is checked; the extras are dropped by splitting at the first space.
        assertEquals(PersonalPageActivity_.class.getName(), next(main).split(" ")[0]);
    }

    @Test
    public void talentsPageListsTalentsNewestFirstAndOpensOne() {
        MainActivity_ main = main(MAIN_DISCOVER);
        RecyclerView list = list(page(DiscoverTalentFragment_.class), R.id.recyclerView_personal);
        // The titles are listed newest first, and each content line joins a role and an author
        // with a slash.
        assertEquals(Arrays.asList("人像写真", "爵士舞教学"), rows(list, R.id.textView_talent_new_item_title));
        assertEquals(Arrays.asList("人像摄影师/摄影师老周", "舞蹈达人/林小鹿"), rows(list, R.id.textView_talent_new_item_content));
        row(list, 1).performClick();
        assertEquals(TalentDetailActivity_.class.getName(), next(main).split(" ")[0]);
    }

    @Test
    public void noticesPageListsRunningNoticesAndOpensOne() {
        MainActivity_ main = main(MAIN_DISCOVER);
        RecyclerView list = list(page(DiscoverAnnunciateFragment_.class), R.id.recyclerView_personal);
        assertEquals(Arrays.asList("夏季新品发布会模特招募"), rows(list, R.id.textView_talent_new_item_title));
        assertEquals(Arrays.asList("星光传媒"), rows(list, R.id.textView_talent_new_item_content));
        row(list, 0).performClick();
        assertEquals(AnnunciateDetailActivity_.class.getName(), next(main).split(" ")[0]);
    }

    @Test
    public void myTalentsListsOnlyMine() {
        loginAs("13800000001", "123456");
        MyTalentActivity_ mine = Robolectric.buildActivity(MyTalentActivity_.class,
                new Intent().putExtra("userId", AppSettings.userId)).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView_personal);
        // The list loads asynchronously after the activity starts, so the test waits for the first
        // row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("爵士舞教学"), rows(list, R.id.textView_talent_new_item_title));
    }

    @Test
    public void withoutTalentsOnlyChannelsShowLessTalentAndNoticeChannels() {
        // Without talents the tabs are hidden and the two talent and notice channels drop out,
        // leaving three of the five.
        AppSettings.hasTalent = false;
        try {
            main(MAIN_DISCOVER);
            assertEquals(View.GONE, DiscoverFragment_.newInstance().getView().findViewById(R.id.tabs).getVisibility());
            RecyclerView list = list(page(NewSquareFragment_.class), R.id.recyclerView_discover);
            assertEquals(Arrays.asList("街舞", "云南之旅", "摄影师老周"), rows(list, R.id.textView_square_new_title));
        } finally {
            AppSettings.hasTalent = true;
        }
    }

    @Test
    public void withoutVideoTheTalentsPageIsLeftOut() {
        // Without video only the talents page is missing; the other two keep their order.
        AppSettings.hasVideo = false;
        try {
            main(MAIN_DISCOVER);
            assertEquals(Arrays.asList("分类", "邀约"), titles());
        } finally {
            AppSettings.hasVideo = true;
        }
    }
}
