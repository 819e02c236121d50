package com.brivevan.chuqu.util;

// The app's input checks: empty fields, mainland mobile numbers and 18-digit ID card numbers
// (with the GB 11643 check digit), and input filters for those fields.

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class ZChecker {

    /** When et is empty: toasts tip, focuses et and returns true. */
    public static boolean tipEmp_rE(EditText et, String tip) {
        if (!TextUtils.isEmpty(ZUtil.getTv(et))) return false;
        ZToast.show(tip);
        if (et != null) et.requestFocus();
        return true;
    }

    /** 11 digits starting with 1 and a second digit 3 to 9. */
    public static boolean isMobile(String s) {
        return s != null && s.trim().matches("1[3-9]\\d{9}");
    }

    private static final int[] IdWeights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] IdChecks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** An 18-character ID number: 17 digits, a real birth date and the right check character. */
    public static boolean isIDCard(String s) {
        if (s == null) return false;
        String id = s.trim().toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int y = Integer.parseInt(id.substring(6, 10));
        int m = Integer.parseInt(id.substring(10, 12));
        int d = Integer.parseInt(id.substring(12, 14));
        if (y < 1900 || m < 1 || m > 12 || d < 1) return false;
        int[] days = {31, (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (d > days[m - 1]) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * IdWeights[i];
        return id.charAt(17) == IdChecks[sum % 11];
    }

    /** At most 18 characters of digits and X. */
    public static void setEt_IDCard18(EditText et) {
        if (et == null) return;
        et.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilter.AllCaps()});
    }

    /** At most 11 digits. */
    public static void setEt_mobile11(EditText et) {
        if (et == null) return;
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }
}
