/*
 * Maps the three order page positions to constants. getPage returns Item3 for 2 and Item2 for 1;
 * every other position, such as -1 or 5, falls back to Item1.
 */
package com.selsator.xmshu.utils;

public enum OrderContentPage {
    Item1(0), Item2(1), Item3(2);

    public static final int SIZE = 3;
    private final int position;

    OrderContentPage(int position) {
        this.position = position;
    }

    public static OrderContentPage getPage(int position) {
        switch (position) {
            case 2:
                return Item3;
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
