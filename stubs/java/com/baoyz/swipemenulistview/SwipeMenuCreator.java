// Working replacement for baoyz's SwipeMenuCreator (not served by any registry): fills the swipe menu that SwipeMenuListView builds for each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
