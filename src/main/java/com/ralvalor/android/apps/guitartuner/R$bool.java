package com.ralvalor.android.apps.guitartuner;

/**
 * Its one field is public static but not final, so it is not a compile-time constant.
 */
public final class R$bool {
    public static int a = 2131034120;
}
