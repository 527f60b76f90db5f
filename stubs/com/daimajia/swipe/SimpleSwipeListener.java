/*
 * Stand-in for the swipe library (com.daimajia.swipe), which no registry here serves: the
 * listener that SwipeLayout tells when a row has been swiped open.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener {

    public void onOpen(SwipeLayout layout) {
    }
}
