/*
 * Declares an empty class with no fields or methods.
 */
package com.brivevan.chuqu.util;

public class ZIntroMngr {
}
