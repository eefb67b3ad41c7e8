package com.ralvalor.sdk.appkits.helper.sollevik;

/**
 * String resource ids; values must match the app's resource table.
 */
public final class R$string {
    public static int solleVikStringA = 2132017682;
    public static int solleVikStringB = 2132017683;
    public static int solleVikStringC = 2132017684;
    public static int solleVikStringD = 2132017685;
    public static int solleVikStringE = 2132017686;
}
