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
        public static int dynamic_screen_period_week = 2132021760;
        public static int dynamic_screen_period_month = 2132021761;
        public static int dynamic_screen_period_three_months = 2132021762;
        public static int dynamic_screen_period_six_months = 2132021763;
        public static int dynamic_screen_period_year = 2132021764;
    }
}
