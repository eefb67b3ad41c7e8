package com.ralvalor.android.apps.guitartuner;

public final class R {

    /**
     * Empty final class: it has no fields, and it cannot be subclassed to add any.
     */
    public static final class array {
    }

    /**
     * Empty final class with no fields.
     */
    public static final class attr {
    }

    /**
     * Its one field is public static but not final, so it is not a compile-time constant.
     */
    public static final class bool {
        public static int a = 2131034120;
    }

    /**
     * These fields are public static but not final. They cannot be used as switch case labels, and any
     * code in the process can reassign them, which changes what every later reader sees.
     */
    public static final class color {
        public static int chromatic_in_tune = 2131103280;
        public static int chromatic_tick = 2131103281;
        public static int chromatic_text = 2131103282;
        public static int chromatic_pointer_inactive = 2131103283;
        public static int chromatic_pointer_out_of_tune = 2131103284;
        public static int badge_background = 2131102976;
        public static int a = 2131099728;
        public static int b = 2131099729;
        public static int c = 2131099731;
        public static int d = 2131099732;
        public static int e = 2131099733;
        public static int f = 2131099734;
        public static int g = 2131099735;
        public static int h = 2131099922;
        public static int i = 2131100752;
        public static int j = 2131100753;
        public static int k = 2131100759;
        public static int l = 2131100760;
        public static int m = 2131100762;
        public static int n = 2131100763;
        public static int o = 2131100764;
        public static int p = 2131100765;
        public static int q = 2131100766;
        public static int r = 2131100767;
        public static int s = 2131100768;
        public static int t = 2131100769;
    }

    /**
     * Non-final static ints, like the other classes here. Callers read the current value at run time,
     * not an inlined copy.
     */
    public static final class dimen {
        public static int lesson_sequence_chord_cell_width = 2131172416;
        public static int chords_detection_course_lesson_sequence_item_width = 2131172417;
        public static int catalog_instrument_margin = 2131170368;
        public static int catalog_instrument_width = 2131170369;
        public static int chromatic_tick_stroke_width = 2131168816;
        public static int chromatic_tone_text_size = 2131168817;
        public static int chromatic_instruction_text_size = 2131168818;
        public static int chromatic_minor_tick_half_length = 2131168819;
        public static int chromatic_major_tick_half_length = 2131168820;
        public static int chromatic_center_tick_half_length = 2131168821;
        public static int chromatic_baseline = 2131168822;
        public static int chromatic_text_offset = 2131168823;
        public static int a = 2131165283;
        public static int b = 2131165284;
        public static int c = 2131165287;
        public static int d = 2131165288;
        public static int e = 2131165289;
        public static int f = 2131165291;
        public static int g = 2131165292;
        public static int h = 2131165293;
        public static int i = 2131165294;
        public static int j = 2131165295;
        public static int k = 2131165296;
        public static int l = 2131165297;
        public static int m = 2131165298;
        public static int n = 2131165586;
        public static int o = 2131166383;
        public static int p = 2131166389;
        public static int q = 2131166390;
    }

    /**
     * Names run from a to z, then A to Z, then a0 to o0. Declaration order interleaves them, but no
     * initializer depends on another, so the order does not matter.
     */
    public static final class drawable {
        public static int chord_result_none = 2131238464;
        public static int chord_result_perfect = 2131238465;
        public static int chord_result_not_detected = 2131238466;
        public static int chord_cell_border = 2131237960;
        public static int chord_result_default = 2131237957;
        public static int chord_result_succeed = 2131237958;
        public static int chord_result_failed = 2131237959;
        public static int score_crown = 2131237952;
        public static int score_star_outline = 2131237953;
        public static int score_star_filled = 2131237954;
        public static int score_tick = 2131237955;
        public static int score_last_tick = 2131237956;
        public static int catalog_guitar = 2131235904;
        public static int catalog_bass = 2131235905;
        public static int catalog_ukulele = 2131235906;
        public static int chromatic_pointer = 2131234352;
        public static int push_icon = 0x7f081100;
        public static int ic_launch_logo = 0x7f081101;
        public static int chords_detection_course_default_icon = 2131234112;
        /**
         * Not final, so none of these can be a switch case label; code that branches on them needs
         * if/else comparisons.
         */
        public static int a = 2131230940;
        public static int a0 = 2131231342;
        public static int b = 2131230941;
        public static int b0 = 2131231345;
        public static int c = 2131230945;
        public static int c0 = 2131231346;
        public static int d = 2131230946;
        public static int d0 = 2131231347;
        public static int e = 2131230961;
        public static int e0 = 2131231350;
        public static int f = 2131230963;
        public static int f0 = 2131231430;
        public static int g = 2131230964;
        public static int g0 = 2131231823;
        public static int h = 2131230965;
        public static int h0 = 2131231824;
        public static int i = 2131230966;
        public static int i0 = 2131231825;
        public static int j = 2131230981;
        public static int j0 = 2131231828;
        public static int k = 2131230982;
        public static int k0 = 2131231833;
        public static int l = 2131230983;
        public static int l0 = 2131231834;
        public static int m = 2131230985;
        public static int m0 = 2131231835;
        public static int n = 2131230986;
        public static int n0 = 2131231836;
        public static int o = 2131230987;
        public static int o0 = 2131231838;
        public static int p = 2131230989;
        public static int q = 2131230990;
        public static int r = 2131230991;
        public static int s = 2131230992;
        public static int t = 2131230993;
        public static int u = 2131230994;
        public static int v = 2131230998;
        public static int w = 2131231011;
        public static int x = 2131231012;
        public static int y = 2131231014;
        public static int z = 2131231016;
        public static int A = 2131231017;
        public static int B = 2131231018;
        public static int C = 2131231019;
        public static int D = 2131231020;
        public static int E = 2131231021;
        public static int F = 2131231032;
        public static int G = 2131231033;
        public static int H = 2131231034;
        public static int I = 2131231036;
        public static int J = 2131231037;
        public static int K = 2131231039;
        public static int L = 2131231040;
        public static int M = 2131231041;
        public static int N = 2131231042;
        public static int O = 2131231044;
        public static int P = 2131231045;
        public static int Q = 2131231046;
        public static int R = 2131231047;
        public static int S = 2131231048;
        public static int T = 2131231049;
        public static int U = 2131231057;
        public static int V = 2131231058;
        public static int W = 2131231059;
        public static int X = 2131231060;
        public static int Y = 2131231088;
        public static int Z = 2131231339;
    }

    /**
     * Single non-final static field, read at run time rather than inlined.
     */
    public static final class font {
        public static int chromatic_font = 2131299888;
        public static int a = 2131296265;
    }

    /**
     * Names follow a letter plus an optional digit suffix (a, a0 to a4 and so on). Duplicate names
     * would not compile, so each pairing is unique within this class.
     */
    public static final class id {
        public static int chords_detection_course_lesson_timed_sequence_chord_result_container = 2131369536;
        public static int instruments_list = 2131366976;
        public static int games_chords_levels_list = 2131368448;
        public static int chords_detection_course_action = 2131369024;
        public static int chords_detection_course_icon = 2131369025;
        public static int chords_detection_course_title = 2131369026;
        public static int chords_detection_course_subtitle = 2131369027;
        public static int chords_detection_course_divider = 2131369028;
        public static int chords_detection_course_badge = 2131369029;
        public static int chords_detection_course_description = 2131369030;
        public static int view_chords_detection_course_lesson_learn_chords_result_container = 2131369031;
        public static int view_chords_detection_course_lesson_learn_content_chord_name = 2131369032;
        public static int view_chords_detection_course_lesson_learn_content_guitar_chord_view = 2131369033;
        public static int view_chords_detection_course_lesson_learn_content_wrong = 2131369034;
        public static int view_chords_detection_course_lesson_learn_content_correct = 2131369035;
        public static int view_chords_detection_course_lesson_learn_content_play_chord = 2131369036;
        public static int view_chords_detection_course_lesson_learn_content_step_hint = 2131369037;
        public static int view_chords_detection_course_lesson_sequence_content_recycler_view = 2131369038;
        public static int chord_cell_border = 2131369039;
        public static int chord_cell_tablature = 2131369040;
        public static int chord_cell_name = 2131369041;
        public static int chord_cell_selection = 2131369042;
        public static int chord_cell_result = 2131369043;
        public static int lesson_ended_title = 2131370496;
        public static int lesson_ended_subtitle = 2131370497;
        public static int lesson_ended_progress = 2131370498;
        public static int lesson_ended_next = 2131370499;
        public static int lesson_ended_retry = 2131370500;
        public static int lesson_ended_quit = 2131370501;
        public static int lesson_ended_score = 0x7f0a2a00;
        public static int lesson_ended_succeed = 0x7f0a2a01;
        public static int lesson_ended_perfect = 0x7f0a2a02;
        public static int lesson_ended_streak = 0x7f0a2a03;
        public static int lesson_ended_all_perfect = 0x7f0a2a04;
        public static int lesson_ended_replay = 0x7f0a2a05;
        public static int chord_cell_tablature_chord = 2131370502;
        public static int chord_cell_chord_name = 2131370503;
        public static int chord_cell_feedback = 2131370504;
        public static int chord_cell_click_detector = 2131370505;
        public static int chord_cell_metronome_tick_point = 2131370506;
        public static int presets_list = 2131366977;
        public static int toolbar = 2131366978;
        public static int bottom_navigation = 2131365120;
        public static int nav_host_fragment = 2131365121;
        public static int banner_container = 2131365122;
        public static int content_container = 2131365123;
        public static int main_container = 2131365124;
        public static int menu_learn = 2131365125;
        public static int menu_tuner = 2131365126;
        public static int menu_chromatic = 2131365127;
        public static int menu_chords = 2131365128;
        public static int menu_metronome = 2131365129;
        public static int nav_learn = 2131365130;
        public static int nav_tuner = 2131365131;
        public static int nav_chromatic = 2131365132;
        public static int nav_chords = 2131365133;
        public static int nav_metronome = 2131365134;
        /**
         * Non-final, so none of these can be a switch case label, and a reassignment anywhere affects
         * every later read.
         */
        public static int a = 2131361864;
        public static int a0 = 2131362028;
        public static int a1 = 2131362084;
        public static int a2 = 2131362136;
        public static int a3 = 2131362851;
        public static int a4 = 2131363624;
        public static int b = 2131361873;
        public static int b0 = 2131362029;
        public static int b1 = 2131362085;
        public static int b2 = 2131362137;
        public static int b3 = 2131362853;
        public static int b4 = 2131363626;
        public static int c = 2131361874;
        public static int c0 = 2131362031;
        public static int c1 = 2131362086;
        public static int c2 = 2131362138;
        public static int c3 = 2131362855;
        public static int c4 = 2131363627;
        public static int d = 2131361875;
        public static int d0 = 2131362032;
        public static int d1 = 2131362087;
        public static int d2 = 2131362139;
        public static int d3 = 2131362873;
        public static int d4 = 2131363628;
        public static int e = 2131361876;
        public static int e0 = 2131362033;
        public static int e1 = 2131362088;
        public static int e2 = 2131362141;
        public static int e3 = 2131362874;
        public static int e4 = 2131363629;
        public static int f = 2131361877;
        public static int f0 = 2131362034;
        public static int f1 = 2131362089;
        public static int f2 = 2131362142;
        public static int f3 = 2131362875;
        public static int f4 = 2131363630;
        public static int g = 2131361879;
        public static int g0 = 2131362035;
        public static int g1 = 2131362090;
        public static int g2 = 2131362143;
        public static int g3 = 2131362886;
        public static int g4 = 2131363631;
        public static int h = 2131361880;
        public static int h0 = 2131362036;
        public static int h1 = 2131362091;
        public static int h2 = 2131362144;
        public static int h3 = 2131362887;
        public static int h4 = 2131363632;
        public static int i = 2131361888;
        public static int i0 = 2131362037;
        public static int i1 = 2131362092;
        public static int i2 = 2131362145;
        public static int i3 = 2131362888;
        public static int i4 = 2131363633;
        public static int j = 2131361889;
        public static int j0 = 2131362038;
        public static int j1 = 2131362093;
        public static int j2 = 2131362146;
        public static int j3 = 2131362889;
        public static int j4 = 2131363634;
        public static int k = 2131361890;
        public static int k0 = 2131362039;
        public static int k1 = 2131362094;
        public static int k2 = 2131362147;
        public static int k3 = 2131362891;
        public static int k4 = 2131363635;
        public static int l = 2131361973;
        public static int l0 = 2131362040;
        public static int l1 = 2131362095;
        public static int l2 = 2131362148;
        public static int l3 = 2131362892;
        public static int l4 = 2131363636;
        public static int m = 2131361974;
        public static int m0 = 2131362041;
        public static int m1 = 2131362096;
        public static int m2 = 2131362149;
        public static int m3 = 2131362893;
        public static int m4 = 2131363637;
        public static int n = 2131361975;
        public static int n0 = 2131362042;
        public static int n1 = 2131362097;
        public static int n2 = 2131362150;
        public static int n3 = 2131362894;
        public static int n4 = 2131363638;
        public static int o = 2131361977;
        public static int o0 = 2131362043;
        public static int o1 = 2131362098;
        public static int o2 = 2131362151;
        public static int o3 = 2131362895;
        public static int o4 = 2131363639;
        public static int p = 2131361979;
        public static int p0 = 2131362044;
        public static int p1 = 2131362099;
        public static int p2 = 2131362152;
        public static int p3 = 2131362896;
        public static int p4 = 2131363642;
        public static int q = 2131361980;
        public static int q0 = 2131362045;
        public static int q1 = 2131362100;
        public static int q2 = 2131362153;
        public static int q3 = 2131362899;
        public static int q4 = 2131363643;
        public static int r = 2131361981;
        public static int r0 = 2131362046;
        public static int r1 = 2131362101;
        public static int r2 = 2131362154;
        public static int r3 = 2131362910;
        public static int r4 = 2131363644;
        public static int s = 2131361982;
        public static int s0 = 2131362047;
        public static int s1 = 2131362102;
        public static int s2 = 2131362164;
        public static int s3 = 2131362911;
        public static int t = 2131361983;
        public static int t0 = 2131362048;
        public static int t1 = 2131362103;
        public static int t2 = 2131362165;
        public static int t3 = 2131362912;
        public static int u = 2131361984;
        public static int u0 = 2131362049;
        public static int u1 = 2131362104;
        public static int u2 = 2131362781;
        public static int u3 = 2131362913;
        public static int v = 2131361995;
        public static int v0 = 2131362050;
        public static int v1 = 2131362105;
        public static int v2 = 2131362782;
        public static int v3 = 2131362914;
        public static int w = 2131361996;
        public static int w0 = 2131362051;
        public static int w1 = 2131362106;
        public static int w2 = 2131362783;
        public static int w3 = 2131362990;
        public static int x = 2131361998;
        public static int x0 = 2131362052;
        public static int x1 = 2131362107;
        public static int x2 = 2131362784;
        public static int x3 = 2131362991;
        public static int y = 2131361999;
        public static int y0 = 2131362053;
        public static int y1 = 2131362108;
        public static int y2 = 2131362785;
        public static int y3 = 2131362992;
        public static int z = 2131362000;
        public static int z0 = 2131362054;
        public static int z1 = 2131362109;
        public static int z2 = 2131362786;
        public static int z3 = 2131363316;
        public static int A = 2131362001;
        public static int A0 = 2131362055;
        public static int A1 = 2131362110;
        public static int A2 = 2131362787;
        public static int A3 = 2131363317;
        public static int B = 2131362002;
        public static int B0 = 2131362056;
        public static int B1 = 2131362111;
        public static int B2 = 2131362789;
        public static int B3 = 2131363319;
        public static int C = 2131362003;
        public static int C0 = 2131362057;
        public static int C1 = 2131362112;
        public static int C2 = 2131362790;
        public static int C3 = 2131363320;
        public static int D = 2131362005;
        public static int D0 = 2131362058;
        public static int D1 = 2131362113;
        public static int D2 = 2131362791;
        public static int D3 = 2131363321;
        public static int E = 2131362006;
        public static int E0 = 2131362060;
        public static int E1 = 2131362114;
        public static int E2 = 2131362792;
        public static int E3 = 2131363322;
        public static int F = 2131362007;
        public static int F0 = 2131362061;
        public static int F1 = 2131362115;
        public static int F2 = 2131362793;
        public static int F3 = 2131363323;
        public static int G = 2131362008;
        public static int G0 = 2131362062;
        public static int G1 = 2131362116;
        public static int G2 = 2131362794;
        public static int G3 = 2131363453;
        public static int H = 2131362009;
        public static int H0 = 2131362064;
        public static int H1 = 2131362117;
        public static int H2 = 2131362825;
        public static int H3 = 2131363454;
        public static int I = 2131362010;
        public static int I0 = 2131362065;
        public static int I1 = 2131362118;
        public static int I2 = 2131362827;
        public static int I3 = 2131363596;
        public static int J = 2131362011;
        public static int J0 = 2131362066;
        public static int J1 = 2131362119;
        public static int J2 = 2131362828;
        public static int J3 = 2131363597;
        public static int K = 2131362012;
        public static int K0 = 2131362067;
        public static int K1 = 2131362120;
        public static int K2 = 2131362829;
        public static int K3 = 2131363598;
        public static int L = 2131362013;
        public static int L0 = 2131362068;
        public static int L1 = 2131362121;
        public static int L2 = 2131362830;
        public static int L3 = 2131363599;
        public static int M = 2131362014;
        public static int M0 = 2131362069;
        public static int M1 = 2131362122;
        public static int M2 = 2131362831;
        public static int M3 = 2131363600;
        public static int N = 2131362015;
        public static int N0 = 2131362070;
        public static int N1 = 2131362123;
        public static int N2 = 2131362832;
        public static int N3 = 2131363601;
        public static int O = 2131362016;
        public static int O0 = 2131362071;
        public static int O1 = 2131362124;
        public static int O2 = 2131362834;
        public static int O3 = 2131363607;
        public static int P = 2131362017;
        public static int P0 = 2131362072;
        public static int P1 = 2131362125;
        public static int P2 = 2131362836;
        public static int P3 = 2131363609;
        public static int Q = 2131362018;
        public static int Q0 = 2131362073;
        public static int Q1 = 2131362126;
        public static int Q2 = 2131362837;
        public static int Q3 = 2131363612;
        public static int R = 2131362019;
        public static int R0 = 2131362074;
        public static int R1 = 2131362127;
        public static int R2 = 2131362838;
        public static int R3 = 2131363613;
        public static int S = 2131362020;
        public static int S0 = 2131362075;
        public static int S1 = 2131362128;
        public static int S2 = 2131362840;
        public static int S3 = 2131363614;
        public static int T = 2131362021;
        public static int T0 = 2131362076;
        public static int T1 = 2131362129;
        public static int T2 = 2131362841;
        public static int T3 = 2131363615;
        public static int U = 2131362022;
        public static int U0 = 2131362077;
        public static int U1 = 2131362130;
        public static int U2 = 2131362842;
        public static int U3 = 2131363616;
        public static int V = 2131362023;
        public static int V0 = 2131362079;
        public static int V1 = 2131362131;
        public static int V2 = 2131362843;
        public static int V3 = 2131363617;
        public static int W = 2131362024;
        public static int W0 = 2131362080;
        public static int W1 = 2131362132;
        public static int W2 = 2131362844;
        public static int W3 = 2131363619;
        public static int X = 2131362025;
        public static int X0 = 2131362081;
        public static int X1 = 2131362133;
        public static int X2 = 2131362848;
        public static int X3 = 2131363620;
        public static int Y = 2131362026;
        public static int Y0 = 2131362082;
        public static int Y1 = 2131362134;
        public static int Y2 = 2131362849;
        public static int Y3 = 2131363621;
        public static int Z = 2131362027;
        public static int Z0 = 2131362083;
        public static int Z1 = 2131362135;
        public static int Z2 = 2131362850;
        public static int Z3 = 2131363622;
    }

    /**
     * Empty final class with no fields.
     */
    public static final class integer {
    }

    /**
     * Non-final static ints, so they are not compile-time constants and cannot be switch case labels.
     */
    public static final class layout {
        public static int games_list = 2131567872;
        public static int view_chords_detection_course_lesson_timed_sequence = 2131566144;
        public static int view_chords_detection_course_lesson_timed_sequence_chord_result = 2131566145;
        public static int activity_catalog = 2131563584;
        public static int activity_loading = 2131561728;
        public static int activity_home = 2131561729;
        public static int view_chords = 2131561520;
        public static int view_chords_detection_course = 2131565632;
        public static int view_chords_detection_course_lesson_timed_sequence_ended = 2131565633;
        public static int view_chords_detection_course_lesson_learn_ended = 2131565634;
        public static int view_chords_detection_course_lesson_sequence_ended = 2131565635;
        public static int view_chords_detection_course_lesson_ended_content = 2131567104;
        public static int view_chords_detection_course_lesson_timed_sequence_ended_content = 0x7f0d2a00;
        public static int view_chords_detection_course_lesson_timed_sequence_chord_cell = 2131567105;
        public static int view_chords_detection_course_lesson_learn_chords_result = 2131565636;
        public static int view_chords_detection_course_lesson_learn = 2131565637;
        public static int view_chords_detection_course_lesson_learn_content = 2131565638;
        public static int chords_detection_course_lesson_sequence_chord_cell_view = 2131565639;
        public static int view_chords_detection_course_lesson_sequence_content = 2131565640;
        public static int view_chords_detection_course_lesson_sequence = 2131565641;
        public static int a = 2131558428;
        public static int a0 = 2131558574;
        public static int b = 2131558432;
        public static int b0 = 2131558577;
        public static int c = 2131558433;
        public static int c0 = 2131558578;
        public static int d = 2131558434;
        public static int d0 = 2131558579;
        public static int e = 2131558437;
        public static int e0 = 2131558580;
        public static int f = 2131558454;
        public static int f0 = 2131558581;
        public static int g = 2131558455;
        public static int g0 = 2131558776;
        public static int h = 2131558456;
        public static int h0 = 2131558777;
        public static int i = 2131558457;
        public static int i0 = 2131558779;
        public static int j = 2131558458;
        public static int j0 = 2131558780;
        public static int k = 2131558459;
        public static int k0 = 2131558782;
        public static int l = 2131558460;
        public static int l0 = 2131558783;
        public static int m = 2131558461;
        public static int m0 = 2131558801;
        public static int n = 2131558463;
        public static int n0 = 2131558802;
        public static int o = 2131558464;
        public static int o0 = 2131558803;
        public static int p = 2131558466;
        public static int p0 = 2131558804;
        public static int q = 2131558467;
        public static int r = 2131558469;
        public static int s = 2131558470;
        public static int t = 2131558471;
        public static int u = 2131558472;
        public static int v = 2131558474;
        public static int w = 2131558475;
        public static int x = 2131558477;
        public static int y = 2131558478;
        public static int z = 2131558479;
        public static int A = 2131558480;
        public static int B = 2131558482;
        public static int C = 2131558483;
        public static int D = 2131558485;
        public static int E = 2131558486;
        public static int F = 2131558487;
        public static int G = 2131558488;
        public static int H = 2131558490;
        public static int I = 2131558491;
        public static int J = 2131558492;
        public static int K = 2131558494;
        public static int L = 2131558495;
        public static int M = 2131558497;
        public static int N = 2131558498;
        public static int O = 2131558499;
        public static int P = 2131558500;
        public static int Q = 2131558501;
        public static int R = 2131558559;
        public static int S = 2131558560;
        public static int T = 2131558561;
        public static int U = 2131558562;
        public static int V = 2131558564;
        public static int W = 2131558565;
        public static int X = 2131558571;
        public static int Y = 2131558572;
        public static int Z = 2131558573;
    }

    /**
     * Four non-final static ints; any code can reassign them at run time.
     */
    public static final class menu {
        public static int home_bottom_navigation = 2131692800;
        public static int chords_learn_section = 2131698944;
        public static int a = 2131689473;
        public static int b = 2131689475;
        public static int c = 2131689476;
        public static int d = 2131689480;
    }

    /**
     * Empty final class with no fields.
     */
    public static final class mipmap {
    }

    /**
     * Empty final class with no fields.
     */
    public static final class navigation {
    }

    /**
     * Non-final static ints; a reassignment is seen by every later reader in the process.
     */
    public static final class raw {
        public static int a = 2131951617;
        public static int b = 2131951618;
        public static int c = 2131951619;
        public static int d = 2131951620;
        public static int e = 2131951621;
        public static int f = 2131951624;
        public static int g = 2131951625;
        public static int h = 2131951626;
        public static int i = 2131951633;
        public static int chords_detection_applause = 2131886086;
        public static int chords_detection_countdown_bip = 2131886087;
        public static int chords_detection_end_lesson = 2131886091;
        public static int chords_detection_speed_up = 2131886092;
        public static int filling_star_a = 2131886093;
        public static int filling_star_b = 2131886094;
        public static int tuned_note = 2131886095;
        public static int wrong_answer = 2131886096;
    }

    /**
     * Non-final static ints, so they are not switch case labels and not inlined into callers; names
     * run a to z, A to Z, then a0 to l0.
     */
    public static final class string {
        public static int score_label_prefix = 2132024384;
        public static int games_level_learn_title = 0x7f141300;
        public static int games_level_practice_title = 0x7f141301;
        public static int lesson_end_title_learn = 0x7f141a00;
        public static int lesson_end_title_sequence = 0x7f141a01;
        public static int lesson_end_title_timed = 0x7f141a02;
        public static int lesson_end_subtitle_numbered = 0x7f141a03;
        public static int lesson_end_subtitle_timed = 0x7f141a04;
        public static int lesson_ended_succeed = 0x7f142a00;
        public static int lesson_ended_perfect = 0x7f142a01;
        public static int lesson_ended_streak = 0x7f142a02;
        public static int lesson_ended_all_perfect = 0x7f142a03;
        public static int chromatic_no_detection_instruction = 2132020784;
        public static int notification_channel_local_push_name = 0x7f141100;
        public static int notification_channel_local_push_description = 0x7f141101;
        public static int local_push_notification_title_d1 = 0x7f141102;
        public static int local_push_notification_message_d1 = 0x7f141103;
        public static int local_push_notification_title_d2 = 0x7f141104;
        public static int local_push_notification_message_d2 = 0x7f141105;
        public static int local_push_notification_title_d3 = 0x7f141106;
        public static int local_push_notification_message_d3 = 0x7f141107;
        public static int local_push_notification_title_d15 = 0x7f141108;
        public static int local_push_notification_message_d15 = 0x7f141109;
        public static int local_push_notification_title_d30 = 0x7f14110a;
        public static int local_push_notification_message_d30 = 0x7f14110b;
        public static int local_push_notification_title_free_trial = 0x7f14110c;
        public static int local_push_notification_message_free_trial = 0x7f14110d;
        public static int a = 2132017497;
        public static int a0 = 2132018111;
        public static int b = 2132017498;
        public static int b0 = 2132018112;
        public static int c = 2132017499;
        public static int c0 = 2132018394;
        public static int d = 2132017503;
        public static int d0 = 2132018395;
        public static int e = 2132017504;
        public static int e0 = 2132019023;
        public static int f = 2132017505;
        public static int f0 = 2132019024;
        public static int g = 2132017506;
        public static int g0 = 2132019025;
        public static int h = 2132017507;
        public static int h0 = 2132019032;
        public static int i = 2132017550;
        public static int i0 = 2132019033;
        public static int j = 2132017912;
        public static int j0 = 2132019034;
        public static int k = 2132017913;
        public static int k0 = 2132019035;
        public static int l = 2132017914;
        public static int l0 = 2132019036;
        public static int m = 2132017915;
        public static int n = 2132017916;
        public static int o = 2132017917;
        public static int p = 2132017918;
        public static int q = 2132017920;
        public static int r = 2132017921;
        public static int s = 2132018002;
        public static int t = 2132018003;
        public static int u = 2132018014;
        public static int v = 2132018015;
        public static int w = 2132018016;
        public static int x = 2132018020;
        public static int y = 2132018023;
        public static int z = 2132018031;
        public static int A = 2132018034;
        public static int B = 2132018035;
        public static int C = 2132018039;
        public static int D = 2132018040;
        public static int E = 2132018041;
        public static int F = 2132018042;
        public static int G = 2132018044;
        public static int H = 2132018045;
        public static int I = 2132018046;
        public static int J = 2132018047;
        public static int K = 2132018049;
        public static int L = 2132018052;
        public static int M = 2132018054;
        public static int N = 2132018058;
        public static int O = 2132018059;
        public static int P = 2132018082;
        public static int Q = 2132018101;
        public static int R = 2132018102;
        public static int S = 2132018103;
        public static int T = 2132018104;
        public static int U = 2132018105;
        public static int V = 2132018106;
        public static int W = 2132018107;
        public static int X = 2132018108;
        public static int Y = 2132018109;
        public static int Z = 2132018110;
    }

    /**
     * Empty final class with no fields.
     */
    public static final class style {
    }

    /**
     * The arrays are public and non-final. Every reader shares the same array object, so writing an
     * element changes it for all of them.
     */
    public static final class styleable {
        public static int[] a = {2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970};
        /**
         * b through i are 0 to 7, one value per slot of the eight-entry a. Anything 8 or above would
         * throw ArrayIndexOutOfBoundsException when used on a.
         */
        public static int b = 0;
        public static int c = 1;
        public static int d = 2;
        public static int e = 3;
        public static int f = 4;
        public static int g = 5;
        public static int h = 6;
        public static int i = 7;
        public static int[] j = {2130970217, 2130970218, 2130970219};
        /**
         * k, l and m are 0 to 2, matching the three entries of j.
         */
        public static int k = 0;
        public static int l = 1;
        public static int m = 2;
        public static int[] n = {2130969665};
        /**
         * No initializer, so this is 0 by Java's default for static int fields, the only usable
         * position in the one-element n.
         */
        public static int o;
        public static int[] p = {2130969666};
        /**
         * Also defaults to 0, the only usable position in the one-element p.
         */
        public static int q;
        public static int[] r = {2130969832};
        /**
         * Set to 0 explicitly, the only usable position in the one-element r.
         */
        public static int s = 0;
        public static int[] MaxWidthFrameLayout = n;
        public static int MaxWidthFrameLayout_maxWidth = o;
        public static int[] MaxWidthLinearLayout = p;
        public static int MaxWidthLinearLayout_maxWidth = q;
    }

    public static final class xml {
        public static int home_navigation = 2132213760;
    }
}
