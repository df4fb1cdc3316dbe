// Stand-in for Umeng social's share board entry (com.umeng.socialize.shareboard.SnsPlatform), which no
// registry serves: a platform or a custom button of the board, known by its word.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
