/*
 * A NumberPicker that adds only the constructor needed for XML inflation, so it can be declared in
 * layouts.
 */
package com.albevo.vesta.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MyMeterPicker extends NumberPicker {
    public MyMeterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
