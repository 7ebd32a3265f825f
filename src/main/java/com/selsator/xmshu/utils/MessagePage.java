/*
 * Maps the two message page positions to constants. getPage returns Item2 for 1 and Item1 for any
 * other value, so positions outside 0 to SIZE - 1 never throw.
 */
package com.selsator.xmshu.utils;

public enum MessagePage {
    Item1(0), Item2(1);

    public static final int SIZE = 2;
    private final int position;

    MessagePage(int position) {
        this.position = position;
    }

    public static MessagePage getPage(int position) {
        switch (position) {
            case 1:
                return Item2;
            case 0:
            default:
                return Item1;
        }
    }

    public int getPosition() {
        return position;
    }
}
