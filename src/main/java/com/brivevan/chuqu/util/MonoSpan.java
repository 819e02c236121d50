package com.brivevan.chuqu.util;

// Makes a verification-code field show its digits in a monospaced, letter-spaced face, so the
// code reads as separate boxes.

import android.graphics.Typeface;
import android.os.Build;
import android.widget.EditText;

public class MonoSpan {

    public static void initEt(EditText et) {
        if (et == null) return;
        et.setTypeface(Typeface.MONOSPACE);
        if (Build.VERSION.SDK_INT >= 21) et.setLetterSpacing(0.5f);
    }
}
