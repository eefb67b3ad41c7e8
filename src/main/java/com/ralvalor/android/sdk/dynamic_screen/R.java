package com.ralvalor.android.sdk.dynamic_screen;

public final class R {

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class attr {}

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class color {
      public static int a = 2131099817;

      public static int b = 2131099825;

      public static int c = 2131099826;

      public static int d = 2131099827;

      public static int e = 2131099830;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class dimen {
      public static int a = 2131165411;

      public static int b = 2131165412;
    }

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class drawable {}

    /**
     * The fields are non-final, so they cannot serve as switch case labels. The values jump in places,
     * so they are not one contiguous run.
     */
    public static final class id {
      public static int a = 2131362247;

      public static int back_button = 2131362247;

      public static int b = 2131362248;

      public static int ds_metadata_id = 2131362248;

      public static int c = 2131362249;

      public static int d = 2131362250;

      public static int e = 2131362251;

      public static int f = 2131362252;

      public static int g = 2131362253;

      public static int h = 2131362254;

      public static int i = 2131362255;

      public static int j = 2131362256;

      public static int k = 2131362257;

      public static int l = 2131362258;

      public static int ds_step_indicator_id = 2131362258;

      public static int activity_dynamic_screen_web_web_view = 2131369216;

      public static int m = 2131362688;

      public static int n = 2131362689;

      public static int o = 2131362690;

      public static int p = 2131362691;

      public static int q = 2131362692;

      public static int r = 2131362693;

      public static int s = 2131362694;

      public static int t = 2131363661;

      public static int u = 2131364177;

      public static int v = 2131364178;
    }

    /**
     * The only field is non-final, so it cannot be used as a switch case label.
     */
    public static final class integer {
      public static int a = 2131427338;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels. The values are not
     * contiguous.
     */
    public static final class layout {
      public static int a = 2131558509;

      public static int b = 2131558525;

      public static int c = 2131558526;

      public static int d = 2131558542;

      public static int e = 2131558543;

      public static int f = 2131558544;

      public static int g = 2131558787;

      public static int h = 2131558788;

      public static int i = 2131558789;

      public static int j = 2131558800;

      public static int activity_dynamic_screen_web = 2131565824;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class string {
      public static int a = 2132017635;

      public static int b = 2132017636;

      public static int c = 2132017637;

      public static int d = 2132017638;

      public static int e = 2132017639;

      public static int f = 2132017672;

      public static int g = 2132017746;
    }

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class style {}

    /**
     * Each int[] below lists ids in ascending order. Each int field is a position inside one of those
     * arrays, and the positions range from 0 to 28. The highest position must stay below the length of
     * the array it indexes.
     */
    public static final class styleable {
      public static int A = 2;

      public static int A0 = 0;

      public static int A1 = 3;

      public static int B = 3;

      public static int B0 = 1;

      public static int B1 = 4;

      public static int B2 = 0;

      public static int B3 = 0;

      public static int C = 4;

      public static int C0 = 2;

      public static int C2 = 1;

      public static int D = 5;

      public static int D1 = 0;

      public static int D2 = 2;

      public static int D3 = 0;

      public static int E = 6;

      public static int E0 = 0;

      public static int E3 = 1;

      public static int F = 7;

      public static int F0 = 1;

      public static int F1 = 0;

      public static int F2 = 0;

      public static int G1 = 1;

      public static int G3 = 0;

      public static int H = 0;

      public static int H0 = 0;

      public static int H1 = 2;

      public static int H2 = 0;

      public static int H3 = 1;

      public static int I = 1;

      public static int I3 = 2;

      public static int J = 2;

      public static int J0 = 0;

      public static int J1 = 0;

      public static int J2 = 0;

      public static int K = 3;

      public static int K0 = 1;

      public static int K1 = 1;

      public static int K2 = 1;

      public static int K3 = 0;

      public static int L = 4;

      public static int L0 = 2;

      public static int L1 = 2;

      public static int L2 = 2;

      public static int L3 = 1;

      public static int M = 5;

      public static int M0 = 3;

      public static int M1 = 3;

      public static int M2 = 3;

      public static int M3 = 2;

      public static int N = 6;

      public static int N0 = 4;

      public static int N2 = 4;

      public static int N3 = 3;

      public static int O = 7;

      public static int O0 = 5;

      public static int O1 = 0;

      public static int O3 = 4;

      public static int P0 = 6;

      public static int P1 = 1;

      public static int P2 = 0;

      public static int P3 = 5;

      public static int Q = 0;

      public static int Q0 = 7;

      public static int Q2 = 1;

      public static int R = 1;

      public static int R0 = 8;

      public static int R1 = 0;

      public static int R2 = 2;

      public static int R3 = 0;

      public static int S = 2;

      public static int S1 = 1;

      public static int S3 = 1;

      public static int T = 3;

      public static int T0 = 0;

      public static int T1 = 2;

      public static int T2 = 0;

      public static int U = 4;

      public static int U0 = 1;

      public static int U1 = 3;

      public static int U2 = 1;

      public static int U3 = 0;

      public static int V = 5;

      public static int V0 = 2;

      public static int V1 = 4;

      public static int V2 = 2;

      public static int V3 = 1;

      public static int W = 6;

      public static int W0 = 3;

      public static int W1 = 5;

      public static int X = 7;

      public static int X0 = 4;

      public static int X2 = 0;

      public static int X3 = 0;

      public static int Y0 = 5;

      public static int Y1 = 0;

      public static int Y2 = 1;

      public static int Z = 0;

      public static int Z0 = 6;

      public static int Z1 = 1;

      public static int Z2 = 2;

      public static int Z3 = 0;

      public static int a0 = 1;

      public static int a1 = 7;

      public static int a2 = 2;

      public static int a4 = 1;

      public static int b = 0;

      public static int b0 = 2;

      public static int b1 = 8;

      public static int b3 = 0;

      public static int b4 = 2;

      public static int c0 = 3;

      public static int c1 = 9;

      public static int c2 = 0;

      public static int c3 = 1;

      public static int c4 = 3;

      public static int d = 0;

      public static int d0 = 4;

      public static int d1 = 10;

      public static int d3 = 2;

      public static int d4 = 4;

      public static int e = 1;

      public static int e0 = 5;

      public static int e1 = 11;

      public static int e2 = 0;

      public static int e3 = 3;

      public static int e4 = 5;

      public static int f0 = 6;

      public static int f1 = 12;

      public static int f4 = 6;

      public static int g = 0;

      public static int g0 = 7;

      public static int g1 = 13;

      public static int g2 = 0;

      public static int g3 = 0;

      public static int g4 = 7;

      public static int h = 1;

      public static int h1 = 14;

      public static int h3 = 1;

      public static int h4 = 8;

      public static int i = 2;

      public static int i0 = 0;

      public static int i1 = 15;

      public static int i2 = 0;

      public static int i3 = 2;

      public static int j = 3;

      public static int j0 = 1;

      public static int j1 = 16;

      public static int k = 4;

      public static int k1 = 17;

      public static int k2 = 0;

      public static int k3 = 0;

      public static int l0 = 21;

      public static int l1 = 18;

      public static int l3 = 1;

      public static int m = 0;

      public static int m1 = 19;

      public static int m2 = 0;

      public static int n = 1;

      public static int n0 = 2;

      public static int n1 = 20;

      public static int n2 = 1;

      public static int n3 = 0;

      public static int o = 2;

      public static int o0 = 3;

      public static int o1 = 21;

      public static int o2 = 2;

      public static int p = 3;

      public static int p1 = 22;

      public static int p3 = 0;

      public static int q0 = 0;

      public static int q1 = 23;

      public static int q2 = 0;

      public static int q3 = 1;

      public static int r = 0;

      public static int r1 = 24;

      public static int r2 = 2;

      public static int s = 1;

      public static int s0 = 0;

      public static int s1 = 25;

      public static int s2 = 3;

      public static int s3 = 0;

      public static int t1 = 26;

      public static int t3 = 1;

      public static int u = 0;

      public static int u0 = 0;

      public static int u1 = 27;

      public static int u2 = 0;

      public static int v0 = 1;

      public static int v1 = 28;

      public static int v3 = 0;

      public static int w = 0;

      public static int w2 = 0;

      public static int w3 = 1;

      public static int x0 = 0;

      public static int x1 = 0;

      public static int x3 = 2;

      public static int y = 0;

      public static int y0 = 1;

      public static int y1 = 1;

      public static int y2 = 0;

      public static int y3 = 3;

      public static int z = 1;

      public static int z1 = 2;

      public static int z2 = 1;

      public static int z3 = 4;

      /**
       * A one-entry array such as this one accepts only position 0. The fields are non-final, so none
       * of them can label a switch case.
       */
      public static int[] a = new int[] { 2130969220 };

      /**
       * The same id recurs in many arrays. Positions count separately within each array, so the same
       * id can sit at different indexes.
       */
      public static int[] c = new int[] { 2130969174, 2130969226 };

      public static int[] f = new int[] { 
          2130969050, 2130969051, 2130969052, 2130969053, 2130969054 };

      public static int[] l = new int[] { 2130969055, 2130969056, 2130969057, 2130969220 };

      public static int[] q = new int[] { 2130969058, 2130969220 };

      public static int[] t = new int[] { 2130969220 };

      public static int[] v = new int[] { 2130969220 };

      public static int[] x = new int[] { 
          2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066 };

      public static int[] G = new int[] { 
          2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074 };

      public static int[] P = new int[] { 
          2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082 };

      public static int[] Y = new int[] { 
          2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090 };

      public static int[] h0 = new int[] { 2130969091, 2130969220 };

      /**
       * This array has 22 entries, so positions into it run from 0 to 21.
       */
      public static int[] k0 = new int[] { 
          2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 
          2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 
          2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969220 };

      public static int[] m0 = new int[] { 2130969113, 2130969114, 2130969115, 2130969116 };

      public static int[] p0 = new int[] { 2130969220 };

      public static int[] r0 = new int[] { 2130969118 };

      public static int[] t0 = new int[] { 2130969119, 2130969220 };

      public static int[] w0 = new int[] { 2130969120, 2130969220 };

      public static int[] z0 = new int[] { 2130969121, 2130969122, 2130969123 };

      public static int[] D0 = new int[] { 2130969124, 2130969220 };

      public static int[] G0 = new int[] { 2130969220 };

      /**
       * The two smaller ids come first to keep the ascending order. Moving them would shift every
       * later position in this array.
       */
      public static int[] I0 = new int[] { 
          16842948, 16842964, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 
          2130969131 };

      /**
       * This is the longest array, with 29 entries and positions 0 to 28. Inserting an id in the
       * middle would shift every later position by one.
       */
      public static int[] S0 = new int[] { 
          2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 
          2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 
          2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 
          2130969156, 2130969157, 2130969158, 2130969159, 2130969220 };

      public static int[] w1 = new int[] { 2130969160, 2130969161, 2130969162, 2130969163, 2130969220 };

      public static int[] C1 = new int[] { 2130969220 };

      public static int[] E1 = new int[] { 2130969164, 2130969165, 2130969220 };

      public static int[] I1 = new int[] { 2130969166, 2130969167, 2130969168, 2130969220 };

      public static int[] N1 = new int[] { 2130969166, 2130969220 };

      public static int[] Q1 = new int[] { 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969220 };

      public static int[] X1 = new int[] { 2130969175, 2130969176, 2130969220 };

      public static int[] b2 = new int[] { 2130969220 };

      public static int[] d2 = new int[] { 2130969220 };

      public static int[] f2 = new int[] { 2130969220 };

      public static int[] h2 = new int[] { 2130969177 };

      public static int[] j2 = new int[] { 2130969178 };

      public static int[] l2 = new int[] { 2130969179, 2130969180, 2130969220 };

      /**
       * The last two ids sit far above the first two, yet the order still ascends.
       */
      public static int[] p2 = new int[] { 2130969181, 2130969182, 2130969219, 2130969220 };

      public static int[] t2 = new int[] { 2130969220 };

      public static int[] v2 = new int[] { 2130969220 };

      public static int[] x2 = new int[] { 2130969183, 2130969220 };

      public static int[] A2 = new int[] { 2130969184, 2130969185, 2130969220 };

      public static int[] E2 = new int[] { 2130969220 };

      public static int[] G2 = new int[] { 2130969220 };

      /**
       * Here the recurring id sits in the middle, not at the end, because of its value. Ascending
       * order decides where it goes.
       */
      public static int[] I2 = new int[] { 
          2130969197, 2130969198, 2130969220, 2130969223, 2130969224 };

      public static int[] O2 = new int[] { 2130969220, 2130969223, 2130969224 };

      public static int[] S2 = new int[] { 2130969220, 2130969223, 2130969224 };

      public static int[] W2 = new int[] { 2130969220, 2130969223, 2130969224 };

      public static int[] a3 = new int[] { 2130969199, 2130969220, 2130969223, 2130969224 };

      public static int[] f3 = new int[] { 2130969200, 2130969201, 2130969220 };

      public static int[] j3 = new int[] { 2130969202, 2130969220 };

      public static int[] m3 = new int[] { 2130969220 };

      public static int[] o3 = new int[] { 2130969203, 2130969220 };

      public static int[] r3 = new int[] { 2130969117, 2130969220 };

      public static int[] u3 = new int[] { 2130969204, 2130969205, 2130969206, 2130969207, 2130969220 };

      public static int[] A3 = new int[] { 2130969220 };

      public static int[] C3 = new int[] { 2130969208, 2130969220 };

      public static int[] F3 = new int[] { 2130969209, 2130969210, 2130969220 };

      public static int[] J3 = new int[] { 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969220 };

      public static int[] Q3 = new int[] { 2130969216, 2130969220 };

      public static int[] T3 = new int[] { 2130969217, 2130969218 };

      public static int[] W3 = new int[] { 2130969220, 2130969221, 2130969222 };

      public static int[] Y3 = new int[] { 
          2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 
          2130969235 };

      public static int[] i4 = new int[] { 2130969225, 2130969236, 2130969237 };

      /**
       * This array has 16 entries, so positions into it run from 0 to 15. Every id must keep its slot.
       */
      public static int[] j4 = new int[] { 
          16842752, 16842970, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 
          2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969768, 2130969771, 2130970115 };

      // Named styleables that the views and action views read. aapt v1 cannot pin attr ids, so each
      // array holds as many 0 ids as the view reads: the attributes read as unset (defaults), and
      // pages inflated from text set them through the binders.
      public static int[] SolleVikImageSetActionView = new int[29];
      public static int SolleVikImageSetActionView_ds_target = 0;
      public static int SolleVikImageSetActionView_ds_imageSetSrcUrl = 1;
      public static int SolleVikImageSetActionView_ds_imageSetSrcMdpiUrl = 2;
      public static int SolleVikImageSetActionView_ds_imageSetSrcHdpiUrl = 3;
      public static int SolleVikImageSetActionView_ds_imageSetSrcXhdpiUrl = 4;
      public static int SolleVikImageSetActionView_ds_imageSetSrcXxhdpiUrl = 5;
      public static int SolleVikImageSetActionView_ds_imageSetSrcXxxhdpiUrl = 6;
      public static int SolleVikImageSetActionView_ds_imageSetSrc = 7;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundUrl = 8;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundMdpiUrl = 9;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundHdpiUrl = 10;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundXhdpiUrl = 11;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundXxhdpiUrl = 12;
      public static int SolleVikImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl = 13;
      public static int SolleVikImageSetActionView_ds_imageSetBackground = 14;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundUrl = 15;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundMdpiUrl = 16;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundHdpiUrl = 17;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundXhdpiUrl = 18;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundXxhdpiUrl = 19;
      public static int SolleVikImageSetActionView_ds_imageSetForegroundXxxhdpiUrl = 20;
      public static int SolleVikImageSetActionView_ds_imageSetForeground = 21;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl = 22;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl = 23;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl = 24;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl = 25;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl = 26;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl = 27;
      public static int SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrc = 28;
      public static int[] SolleVikBooleanFilterValueView = new int[2];
      public static int SolleVikBooleanFilterValueView_ds_key = 0;
      public static int SolleVikBooleanFilterValueView_ds_value = 1;
      public static int[] SolleVikBounceFrameLayout = new int[5];
      public static int SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent1 = 0;
      public static int SolleVikBounceFrameLayout_ds_bounceFrameLayoutScalePercent2 = 1;
      public static int SolleVikBounceFrameLayout_ds_bounceFrameLayoutGrowDurationMillis = 2;
      public static int SolleVikBounceFrameLayout_ds_bounceFrameLayoutOffsetDurationMillis = 3;
      public static int SolleVikBounceFrameLayout_ds_bounceFrameLayoutBounceRepetition = 4;
      public static int[] SolleVikCornerFrameLayout = new int[8];
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutBackgroundColor = 0;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutAll = 1;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutTopLeft = 2;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutTopRight = 3;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutBottomRight = 4;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutBottomLeft = 5;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutStrokeColor = 6;
      public static int SolleVikCornerFrameLayout_ds_cornerFrameLayoutStrokeWidth = 7;
      public static int[] SolleVikCornerLinearLayout = new int[8];
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutBackgroundColor = 0;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutAll = 1;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutTopLeft = 2;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutTopRight = 3;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutBottomRight = 4;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutBottomLeft = 5;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutStrokeColor = 6;
      public static int SolleVikCornerLinearLayout_ds_cornerLinearLayoutStrokeWidth = 7;
      public static int[] SolleVikCornerTextView = new int[8];
      public static int SolleVikCornerTextView_ds_cornerTextViewBackgroundColor = 0;
      public static int SolleVikCornerTextView_ds_cornerTextViewAll = 1;
      public static int SolleVikCornerTextView_ds_cornerTextViewTopLeft = 2;
      public static int SolleVikCornerTextView_ds_cornerTextViewTopRight = 3;
      public static int SolleVikCornerTextView_ds_cornerTextViewBottomRight = 4;
      public static int SolleVikCornerTextView_ds_cornerTextViewBottomLeft = 5;
      public static int SolleVikCornerTextView_ds_cornerTextViewStrokeColor = 6;
      public static int SolleVikCornerTextView_ds_cornerTextViewStrokeWidth = 7;
      public static int[] SolleVikCornerView = new int[8];
      public static int SolleVikCornerView_ds_cornerViewBackgroundColor = 0;
      public static int SolleVikCornerView_ds_cornerViewAll = 1;
      public static int SolleVikCornerView_ds_cornerViewTopLeft = 2;
      public static int SolleVikCornerView_ds_cornerViewTopRight = 3;
      public static int SolleVikCornerView_ds_cornerViewBottomRight = 4;
      public static int SolleVikCornerView_ds_cornerViewBottomLeft = 5;
      public static int SolleVikCornerView_ds_cornerViewStrokeColor = 6;
      public static int SolleVikCornerView_ds_cornerViewStrokeWidth = 7;
      public static int[] SolleVikEmbeddedUiHostView = new int[2];
      public static int SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewClassPath = 0;
      public static int SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewId = 1;
      public static int[] SolleVikGradientLinearView = new int[3];
      public static int SolleVikGradientLinearView_ds_gradientLinearViewStartColor = 0;
      public static int SolleVikGradientLinearView_ds_gradientLinearViewEndColor = 1;
      public static int SolleVikGradientLinearView_ds_gradientLinearViewOrientation = 2;
      public static int[] SolleVikAdsRewardActionView = new int[1];
      public static int SolleVikAdsRewardActionView_ds_target = 0;
      public static int[] SolleVikBuyActionView = new int[4];
      public static int SolleVikBuyActionView_ds_target = 0;
      public static int SolleVikBuyActionView_ds_buyActionSku = 1;
      public static int SolleVikBuyActionView_ds_buyActionConsumeDirectly = 2;
      public static int SolleVikBuyActionView_ds_buyActionUserCancelBuyNavigationTarget = 3;
      public static int[] SolleVikClickActionView = new int[2];
      public static int SolleVikClickActionView_ds_target = 0;
      public static int SolleVikClickActionView_ds_clickActionEventPayload = 1;
      public static int[] SolleVikCloseActionView = new int[1];
      public static int SolleVikCloseActionView_ds_target = 0;
      public static int[] SolleVikCompletionVideoActionView = new int[1];
      public static int SolleVikCompletionVideoActionView_ds_target = 0;
      public static int[] SolleVikDelayedActionView = new int[2];
      public static int SolleVikDelayedActionView_ds_target = 0;
      public static int SolleVikDelayedActionView_ds_delayMs = 1;
      public static int[] SolleVikFadeOnScrollActionView = new int[1];
      public static int SolleVikFadeOnScrollActionView_ds_target = 0;
      public static int[] SolleVikForgetPasswordActionView = new int[2];
      public static int SolleVikForgetPasswordActionView_ds_target = 0;
      public static int SolleVikForgetPasswordActionView_ds_forgetPasswordActionEmail = 1;
      public static int[] SolleVikGoToLastStepActionView = new int[2];
      public static int SolleVikGoToLastStepActionView_ds_target = 0;
      public static int SolleVikGoToLastStepActionView_ds_goToLastStepEventPayload = 1;
      public static int[] SolleVikHideActionView = new int[2];
      public static int SolleVikHideActionView_ds_target = 0;
      public static int SolleVikHideActionView_ds_hideVisibility = 1;
      public static int[] SolleVikHidePasswordActionView = new int[1];
      public static int SolleVikHidePasswordActionView_ds_target = 0;
      public static int[] SolleVikInjectBillingTextActionView = new int[5];
      public static int SolleVikInjectBillingTextActionView_ds_target = 0;
      public static int SolleVikInjectBillingTextActionView_ds_injectBillingTextSku = 1;
      public static int SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency = 2;
      public static int SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration = 3;
      public static int SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod = 4;
      public static int[] SolleVikInjectInputTextActionView = new int[1];
      public static int SolleVikInjectInputTextActionView_ds_target = 0;
      public static int[] SolleVikInjectTextActionView = new int[3];
      public static int SolleVikInjectTextActionView_ds_target = 0;
      public static int SolleVikInjectTextActionView_ds_injectTextDisableHtmlParsing = 1;
      public static int SolleVikInjectTextActionView_ds_injectTextString = 2;
      public static int[] SolleVikInputImageImportActionView = new int[4];
      public static int SolleVikInputImageImportActionView_ds_target = 0;
      public static int SolleVikInputImageImportActionView_ds_inputImageImportId = 1;
      public static int SolleVikInputImageImportActionView_ds_inputImageImportMaxWidthPixel = 2;
      public static int SolleVikInputImageImportActionView_ds_inputImageImportMaxHeightPixel = 3;
      public static int[] SolleVikInputImagePreviewActionView = new int[2];
      public static int SolleVikInputImagePreviewActionView_ds_target = 0;
      public static int SolleVikInputImagePreviewActionView_ds_inputImageImportId = 1;
      public static int[] SolleVikInputTextActionView = new int[6];
      public static int SolleVikInputTextActionView_ds_target = 0;
      public static int SolleVikInputTextActionView_ds_inputTextId = 1;
      public static int SolleVikInputTextActionView_ds_inputTextMinLength = 2;
      public static int SolleVikInputTextActionView_ds_inputTextMaxLength = 3;
      public static int SolleVikInputTextActionView_ds_inputTextMinError = 4;
      public static int SolleVikInputTextActionView_ds_inputTextMaxError = 5;
      public static int[] SolleVikLoginActionView = new int[3];
      public static int SolleVikLoginActionView_ds_target = 0;
      public static int SolleVikLoginActionView_ds_loginActionEmail = 1;
      public static int SolleVikLoginActionView_ds_loginActionPassword = 2;
      public static int[] SolleVikLoginAppleActionView = new int[1];
      public static int SolleVikLoginAppleActionView_ds_target = 0;
      public static int[] SolleVikLoginFacebookActionView = new int[1];
      public static int SolleVikLoginFacebookActionView_ds_target = 0;
      public static int[] SolleVikLoginGoogleActionView = new int[1];
      public static int SolleVikLoginGoogleActionView_ds_target = 0;
      public static int[] SolleVikNavigateActionView = new int[3];
      public static int SolleVikNavigateActionView_ds_target = 0;
      public static int SolleVikNavigateActionView_ds_navigateActionNavigationTarget = 1;
      public static int SolleVikNavigateActionView_ds_navigateActionScreenName = 2;
      public static int[] SolleVikNextStepActionView = new int[3];
      public static int SolleVikNextStepActionView_ds_target = 0;
      public static int SolleVikNextStepActionView_ds_survey_question_id = 1;
      public static int SolleVikNextStepActionView_ds_nextActionEventPayload = 2;
      public static int[] SolleVikOfferPremiumPassActionView = new int[1];
      public static int SolleVikOfferPremiumPassActionView_ds_target = 0;
      public static int[] SolleVikOnBoardingCompleteActionView = new int[1];
      public static int SolleVikOnBoardingCompleteActionView_ds_target = 0;
      public static int[] SolleVikOpenUrlActionView = new int[2];
      public static int SolleVikOpenUrlActionView_ds_target = 0;
      public static int SolleVikOpenUrlActionView_ds_openUrlActionUrl = 1;
      public static int[] SolleVikPermissionActionView = new int[3];
      public static int SolleVikPermissionActionView_ds_target = 0;
      public static int SolleVikPermissionActionView_ds_permissionNames = 1;
      public static int SolleVikPermissionActionView_ds_permissionExecuteNextActionsCondition = 2;
      public static int[] SolleVikPreviousStepActionView = new int[1];
      public static int SolleVikPreviousStepActionView_ds_target = 0;
      public static int[] SolleVikReadVideoActionView = new int[1];
      public static int SolleVikReadVideoActionView_ds_target = 0;
      public static int[] SolleVikRegisterActionView = new int[5];
      public static int SolleVikRegisterActionView_ds_target = 0;
      public static int SolleVikRegisterActionView_ds_registerActionEmail = 1;
      public static int SolleVikRegisterActionView_ds_registerActionPassword = 2;
      public static int SolleVikRegisterActionView_ds_termsAcceptanceCheckbox = 3;
      public static int SolleVikRegisterActionView_ds_termsAcceptanceCheckboxInverse = 4;
      public static int[] SolleVikRegisterAppleActionView = new int[3];
      public static int SolleVikRegisterAppleActionView_ds_target = 0;
      public static int SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckbox = 1;
      public static int SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse = 2;
      public static int[] registerFacebookAction = new int[3];
      public static int registerFacebookActionTarget = 0;
      public static int registerFacebookActionTermsAcceptanceCheckbox = 1;
      public static int registerFacebookActionTermsAcceptanceCheckboxInverse = 2;
      public static int[] registerGoogleAction = new int[3];
      public static int registerGoogleActionTarget = 0;
      public static int registerGoogleActionTermsAcceptanceCheckbox = 1;
      public static int registerGoogleActionTermsAcceptanceCheckboxInverse = 2;
      public static int[] registerWithoutPasswordAction = new int[4];
      public static int registerWithoutPasswordActionTarget = 0;
      public static int registerWithoutPasswordActionEmail = 1;
      public static int registerWithoutPasswordActionTermsAcceptanceCheckbox = 2;
      public static int registerWithoutPasswordActionTermsAcceptanceCheckboxInverse = 3;
      public static int[] requestMagicLinkAction = new int[3];
      public static int requestMagicLinkActionTarget = 0;
      public static int requestMagicLinkActionEmail = 1;
      public static int requestMagicLinkActionDestinationUrl = 2;
      public static int[] requestOneTimeCodeAction = new int[2];
      public static int requestOneTimeCodeActionTarget = 0;
      public static int requestOneTimeCodeActionEmail = 1;
      public static int[] returnToAppAction = new int[1];
      public static int returnToAppActionTarget = 0;
      public static int[] setVideoReaderLoopingAction = new int[2];
      public static int setVideoReaderLoopingActionTarget = 0;
      public static int setVideoReaderLoopingActionLooping = 1;
      public static int[] showAction = new int[2];
      public static int showActionTarget = 0;
      public static int showActionFadeInDurationInMilli = 1;
      public static int[] SolleVikShowHideOnConditionsActionView = new int[5];
      public static int SolleVikShowHideOnConditionsActionView_ds_target = 0;
      public static int SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds = 1;
      public static int SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds = 2;
      public static int SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap = 3;
      public static int SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap = 4;
      public static int[] SolleVikShowPasswordActionView = new int[1];
      public static int SolleVikShowPasswordActionView_ds_target = 0;
      public static int[] SolleVikSubmitMagicLinkCodeActionView = new int[2];
      public static int SolleVikSubmitMagicLinkCodeActionView_ds_target = 0;
      public static int SolleVikSubmitMagicLinkCodeActionView_ds_submitMagicLinkActionCode = 1;
      public static int[] SolleVikSubmitOneTimeCodeActionView = new int[3];
      public static int SolleVikSubmitOneTimeCodeActionView_ds_target = 0;
      public static int SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionCode = 1;
      public static int SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionEmail = 2;
      public static int[] SolleVikSurveyChoiceActionView = new int[6];
      public static int SolleVikSurveyChoiceActionView_ds_target = 0;
      public static int SolleVikSurveyChoiceActionView_ds_surveyChoiceQuestionId = 1;
      public static int SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerId = 2;
      public static int SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerType = 3;
      public static int SolleVikSurveyChoiceActionView_ds_surveyChoiceActionOnTarget = 4;
      public static int SolleVikSurveyChoiceActionView_ds_surveyChoiceDefault = 5;
      public static int[] SolleVikSurveySeekBarActionView = new int[2];
      public static int SolleVikSurveySeekBarActionView_ds_target = 0;
      public static int SolleVikSurveySeekBarActionView_ds_surveySeekBarQuestionId = 1;
      public static int[] SolleVikTemplateRuleTextActionView = new int[1];
      public static int SolleVikTemplateRuleTextActionView_ds_templateRuleTextActionTarget = 0;
    }

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class xml {}
}
