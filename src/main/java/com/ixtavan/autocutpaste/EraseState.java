package com.ixtavan.autocutpaste;

/**
 * The eraser's mode: 1 manual erase, 2 auto erase, 3 repair.
 */
public class EraseState {
    public static int eraseMode = 1;
}
