package com.ralvalor.android.apps.guitar_tuner.game_chords;

/**
 * The game screens' resources. No numbers were given for them, so these are chosen and pinned
 * in res/values/public.xml to resources named game_chords_*; the field names are the code's.
 */
public final class R {
    public static final class anim {
        public static int a = 0x7f020f00;
        public static int c = 0x7f020f01;
        public static int d = 0x7f020f02;
        public static int game_chords_rotate = 0x7f020f03;
        public static int game_chords_stars = 0x7f020f04;
    }

    public static final class color {
        public static int fret_text = 0x7f060f00;
    }

    public static final class dimen {
        public static int fret_info_view_size_default = 0x7f070f00;
        public static int fret_info_view_size_extra_small = 0x7f070f01;
        public static int fret_info_view_size_small = 0x7f070f02;
        public static int fret_text_size_default = 0x7f070f03;
        public static int fret_text_size_extra_small = 0x7f070f04;
        public static int fret_text_size_small = 0x7f070f05;
        public static int grid_vertical_margin_default = 0x7f070f06;
        public static int grid_vertical_margin_extra_small = 0x7f070f07;
        public static int grid_vertical_margin_small = 0x7f070f08;
        public static int thumb_view_size_default = 0x7f070f09;
        public static int thumb_view_size_extra_small = 0x7f070f0a;
        public static int thumb_view_size_small = 0x7f070f0b;
        public static int m = 0x7f070f0c;
        public static int n = 0x7f070f0d;
        public static int o = 0x7f070f0e;
        public static int p = 0x7f070f0f;
        public static int q = 0x7f070f10;
        public static int r = 0x7f070f11;
        public static int s = 0x7f070f12;
        public static int t = 0x7f070f13;
    }

    public static final class drawable {
        public static int k = 0x7f080f00;
        public static int l = 0x7f080f01;
        public static int m = 0x7f080f02;
        public static int n = 0x7f080f03;
        public static int o = 0x7f080f04;
        public static int p = 0x7f080f05;
        public static int game_chords_star_yellow = 0x7f080f06;
        public static int top_guitar = 0x7f080f07;
        public static int guitar = 0x7f080f08;
        public static int finger_0 = 0x7f080f09;
        public static int finger_1 = 0x7f080f0a;
        public static int finger_2 = 0x7f080f0b;
        public static int finger_3 = 0x7f080f0c;
        public static int finger_4 = 0x7f080f0d;
        public static int finger_background = 0x7f080f0e;
        public static int view_game_end_background = 0x7f080f0f;
    }

    public static final class id {
        public static int V = 0x7f0a0f00;
        public static int W = 0x7f0a0f01;
        public static int X = 0x7f0a0f02;
        public static int Y = 0x7f0a0f03;
        public static int view_pager = 0x7f0a0f04;
        public static int banner_container = 0x7f0a0f05;
        public static int M = 0x7f0a0f06;
        public static int L = 0x7f0a0f07;
        public static int K = 0x7f0a0f08;
        public static int l = 0x7f0a0f09;
        public static int P = 0x7f0a0f0a;
        public static int O = 0x7f0a0f0b;
        public static int N = 0x7f0a0f0c;
        public static int Q = 0x7f0a0f0d;
        public static int R = 0x7f0a0f0e;
        public static int S = 0x7f0a0f0f;
        public static int T = 0x7f0a0f10;
        public static int U = 0x7f0a0f11;
        public static int w = 0x7f0a0f12;
        public static int v = 0x7f0a0f13;
        public static int J = 0x7f0a0f14;
        public static int I = 0x7f0a0f15;
        public static int H = 0x7f0a0f16;
        public static int E = 0x7f0a0f17;
        public static int C = 0x7f0a0f18;
        public static int D = 0x7f0a0f19;
        public static int G = 0x7f0a0f1a;
        public static int F = 0x7f0a0f1b;
        public static int x = 0x7f0a0f1c;
        public static int y = 0x7f0a0f1d;
        public static int z = 0x7f0a0f1e;
        public static int A = 0x7f0a0f1f;
        public static int B = 0x7f0a0f20;
        public static int s = 0x7f0a0f21;
        public static int t = 0x7f0a0f22;
        public static int u = 0x7f0a0f23;
        public static int game_end_home = 0x7f0a0f24;
        public static int game_end_glow = 0x7f0a0f25;
        public static int game_end_replay = 0x7f0a0f26;
        public static int game_end_next_level = 0x7f0a0f27;
        public static int game_end_progress = 0x7f0a0f28;
        public static int game_end_label = 0x7f0a0f29;
        public static int game_end_motivation = 0x7f0a0f2a;
        public static int game_end_stars_container = 0x7f0a0f2b;
        public static int game_end_score = 0x7f0a0f2c;
        public static int game_end_stars = 0x7f0a0f2d;
        public static int game_end_view_stars_star_1 = 0x7f0a0f2e;
        public static int game_end_view_stars_star_2 = 0x7f0a0f2f;
        public static int game_end_view_stars_star_3 = 0x7f0a0f30;
        public static int game_end_view_stars_score_1 = 0x7f0a0f31;
        public static int game_end_view_stars_score_2 = 0x7f0a0f32;
        public static int game_end_view_stars_score_3 = 0x7f0a0f33;
    }

    public static final class layout {
        public static int j = 0x7f0d0f00;
        public static int k = 0x7f0d0f01;
        public static int l = 0x7f0d0f02;
        public static int activity_game_chords = 0x7f0d0f03;
        public static int e = 0x7f0d0f04;
        public static int f = 0x7f0d0f05;
        public static int g = 0x7f0d0f06;
        public static int h = 0x7f0d0f07;
        public static int i = 0x7f0d0f08;
        public static int d = 0x7f0d0f09;
        public static int game_chords_game_end = 0x7f0d0f0a;
        public static int game_end_view_stars = 0x7f0d0f0b;
    }
    public static final class string {
        public static int e = 0x7f140f00;
        public static int game_end_low_score = 0x7f140f01;
        public static int game_end_average_score = 0x7f140f02;
        public static int game_end_high_score = 0x7f140f03;
        public static int game_end_best_score = 0x7f140f04;
    }
}
