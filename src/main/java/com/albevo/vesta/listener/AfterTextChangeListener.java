package com.albevo.vesta.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for callers that only care about afterTextChanged: all three methods do nothing
 * here, so a subclass overrides the ones it needs and may still call super.
 */
public class AfterTextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do before a change.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do during a change.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Subclasses react to the new text here.
    }
}
