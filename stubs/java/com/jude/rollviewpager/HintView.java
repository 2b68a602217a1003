// Stand-in for com.jude:rollviewpager (JitPack/JCenter only, not served here): the page hint
// (dots, numbers) a RollPagerView shows over its pages.
package com.jude.rollviewpager;

public interface HintView {

    /** Builds the hint for this many pages, placed at this gravity. */
    void initView(int length, int gravity);

    /** Marks this page (0-based, within length) as the current one. */
    void setCurrent(int current);
}
