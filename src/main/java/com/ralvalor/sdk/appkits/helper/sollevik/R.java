package com.ralvalor.sdk.appkits.helper.sollevik;

public final class R {

    /**
     * Holds no color resource ids for this package.
     */
    public static final class color {
    }

    /**
     * String resource ids; values must match the app's resource table.
     */
    public static final class string {
        public static int solleVikStringA = 2132017682;
        public static int solleVikStringB = 2132017683;
        public static int solleVikStringC = 2132017684;
        public static int solleVikStringD = 2132017685;
        public static int solleVikStringE = 2132017686;
    }
}
