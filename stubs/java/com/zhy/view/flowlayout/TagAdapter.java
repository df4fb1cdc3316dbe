// Stand-in for the tag adapter of the flow layout widget (com.zhy.view.flowlayout.TagAdapter), which no
// registry serves: the tags' data, their views, and the positions to show selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects these positions in the layout that shows this adapter. */
    public void setSelectedList(Set<Integer> set) {
        selected.clear();
        if (set != null) {
            selected.addAll(set);
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.showTags();
        }
    }

    View getTagView(FlowLayout parent, int position) {
        return getView(parent, position, getItem(position));
    }

    Set<Integer> getPreselected() {
        return selected;
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }
}
