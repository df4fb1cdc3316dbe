// Stand-in for the banner widget's click listener (com.bigkoo.convenientbanner.listener.OnItemClickListener),
// which no registry serves: told the position of the tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
