/*
 * Shows a hidden password as asterisks by giving the view a CharSequence that has the real text's
 * length but returns '*' for every character.
 */
package com.brivevan.chuqu.util;

// Password transformation that shows each hidden character as '*' instead of a dot.

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class XinTransMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // length() asks the wrapped text each time it is called, so the number of stars follows
        // later edits to that text.
        return new Stars(source);
    }

    private static class Stars implements CharSequence {
        private final CharSequence src;

        Stars(CharSequence src) {
            this.src = src;
        }

        @Override
        public int length() {
            return src.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-sequences stay masked because they wrap the matching slice of the source.
            return new Stars(src.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] cs = new char[length()];
            java.util.Arrays.fill(cs, '*');
            return new String(cs);
        }
    }
}
