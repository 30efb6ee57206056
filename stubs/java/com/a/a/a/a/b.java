/*
 * Stand-in for the letter-avatar library's colour generator: a() picks a colour of a small palette at random.
 */
package com.a.a.a.a;

import java.util.Random;

public class b {
    private static final int[] PALETTE = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};
    private static final Random RANDOM = new Random();

    public static int a() {
        return PALETTE[RANDOM.nextInt(PALETTE.length)];
    }
}
