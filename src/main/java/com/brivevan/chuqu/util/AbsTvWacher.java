package com.brivevan.chuqu.util;

// TextWatcher with empty methods; subclasses override what they need (afterTextChanged).

import android.text.Editable;
import android.text.TextWatcher;

public abstract class AbsTvWacher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
