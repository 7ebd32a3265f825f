// Stand-in for the PickerView library's CustomListener (not served): hands the app its inflated
// custom layout so it can wire its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
