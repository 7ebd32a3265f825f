/*
 * Toast contract whose gravity and duration setters return the same object for chaining.
 */
package com.selsator.common.network2;

public interface ToastApi {

    ToastApi setGravity(int gravity, int x, int y);

    ToastApi setDuration(long duration);

    void show();

    void cancel();

    void makeTextShow(String text, long duration);
}
