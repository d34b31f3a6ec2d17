/*
 * Groups integer resource identifiers into nested holder classes, one per resource kind, and each
 * holder's values rise strictly in declaration order. Every plain int field is a compile-time
 * constant, so callers get the value copied in when they are compiled, and changing a value here
 * reaches them only after they are rebuilt. The styleable holder differs: its int[] fields are
 * filled by a static initializer, and each array is followed by int constants naming positions
 * inside it. Many array elements equal attr values, so attr and styleable must be edited together.
 */
package com.valvilio.tech.mobile.analytics.rat;

/**
 * Resource identifiers of the library.
 **/
public final class R2 {
    /**
     * Private and empty, so R2 itself cannot be instantiated and acts only as a namespace for the
     * nested holders.
     */
    private R2() {
    }

    /**
     * Most of these values reappear as elements of the styleable arrays, for example B and D
     * together make up styleable.a, so renumbering one here means updating the matching array
     * element by hand.
     */
    public static final class attr {
        /**
         * Same value as element 3 of styleable.d.
         */
        public static final int a = 2130968621;
        public static final int b = 2130968722;
        public static final int c = 2130968790;
        public static final int d = 2130968864;
        public static final int e = 2130968912;
        public static final int f = 2130969087;
        public static final int g = 2130969089;
        public static final int h = 2130969090;
        public static final int i = 2130969091;
        public static final int j = 2130969092;
        public static final int k = 2130969093;
        public static final int l = 2130969094;
        public static final int m = 2130969095;
        public static final int n = 2130969096;
        public static final int o = 2130969097;
        public static final int p = 2130969098;
        public static final int q = 2130969144;
        public static final int r = 2130969145;
        public static final int s = 2130969197;
        public static final int t = 2130969198;
        public static final int u = 2130969213;
        public static final int v = 2130969214;
        public static final int w = 2130969215;
        public static final int x = 2130969264;
        public static final int y = 2130969274;
        public static final int z = 2130969275;
        public static final int A = 2130969440;
        public static final int B = 2130969500;
        public static final int C = 2130969523;
        public static final int D = 2130969548;
        public static final int E = 2130969605;
        public static final int F = 2130969814;

        /**
         * The private constructor keeps this holder from being instantiated; each nested class
         * below repeats the pattern.
         */
        private attr() {}
    }

    /**
     * None of these values occurs in any styleable array, so they can change without touching
     * styleable.
     */
    public static final class color {
        public static final int a = 2131099675;
        public static final int b = 2131099676;
        public static final int c = 2131099709;
        public static final int d = 2131099710;
        public static final int e = 2131099711;
        public static final int f = 2131099712;
        public static final int g = 2131099713;
        public static final int h = 2131099714;
        public static final int i = 2131099715;
        public static final int j = 2131099716;
        public static final int k = 2131099717;
        public static final int l = 2131099718;
        public static final int m = 2131099719;
        public static final int n = 2131100462;
        public static final int o = 2131100463;
        public static final int p = 2131100470;
        public static final int q = 2131100484;
        public static final int r = 2131100486;
        public static final int s = 2131100487;

        private color() {}
    }

    /**
     * Values a to g are consecutive, as are h to v; nothing else in this file refers to them.
     */
    public static final class dimen {
        public static final int a = 2131165276;
        public static final int b = 2131165277;
        public static final int c = 2131165278;
        public static final int d = 2131165279;
        public static final int e = 2131165280;
        public static final int f = 2131165281;
        public static final int g = 2131165282;
        public static final int h = 2131166050;
        public static final int i = 2131166051;
        public static final int j = 2131166052;
        public static final int k = 2131166053;
        public static final int l = 2131166054;
        public static final int m = 2131166055;
        public static final int n = 2131166056;
        public static final int o = 2131166057;
        public static final int p = 2131166058;
        public static final int q = 2131166059;
        public static final int r = 2131166060;
        public static final int s = 2131166061;
        public static final int t = 2131166062;
        public static final int u = 2131166063;
        public static final int v = 2131166064;

        private dimen() {}
    }

    /**
     * Three consecutive runs: a to s, t to u, and v to G.
     */
    public static final class drawable {
        public static final int a = 2131231037;
        public static final int b = 2131231038;
        public static final int c = 2131231039;
        public static final int d = 2131231040;
        public static final int e = 2131231041;
        public static final int f = 2131231042;
        public static final int g = 2131231043;
        public static final int h = 2131231044;
        public static final int i = 2131231045;
        public static final int j = 2131231046;
        public static final int k = 2131231047;
        public static final int l = 2131231048;
        public static final int m = 2131231049;
        public static final int n = 2131231050;
        public static final int o = 2131231051;
        public static final int p = 2131231052;
        public static final int q = 2131231053;
        public static final int r = 2131231054;
        public static final int s = 2131231055;
        public static final int t = 2131231136;
        public static final int u = 2131231137;
        public static final int v = 2131231292;
        public static final int w = 2131231293;
        public static final int x = 2131231294;
        public static final int y = 2131231295;
        public static final int z = 2131231296;
        public static final int A = 2131231297;
        public static final int B = 2131231298;
        public static final int C = 2131231299;
        public static final int D = 2131231300;
        public static final int E = 2131231301;
        public static final int F = 2131231302;
        public static final int G = 2131231303;

        private drawable() {}
    }

    /**
     * Values a to G form one consecutive run; from H onward they keep rising but with gaps, for
     * example Z is 2131296832 and a0 is 2131297010.
     */
    public static final class id {
        public static final int a = 2131296271;
        public static final int b = 2131296272;
        public static final int c = 2131296273;
        public static final int d = 2131296274;
        public static final int e = 2131296275;
        public static final int f = 2131296276;
        public static final int g = 2131296277;
        public static final int h = 2131296278;
        public static final int i = 2131296279;
        public static final int j = 2131296280;
        public static final int k = 2131296281;
        public static final int l = 2131296282;
        public static final int m = 2131296283;
        public static final int n = 2131296284;
        public static final int o = 2131296285;
        public static final int p = 2131296286;
        public static final int q = 2131296287;
        public static final int r = 2131296288;
        public static final int s = 2131296289;
        public static final int t = 2131296290;
        public static final int u = 2131296291;
        public static final int v = 2131296292;
        public static final int w = 2131296293;
        public static final int x = 2131296294;
        public static final int y = 2131296295;
        public static final int z = 2131296296;
        public static final int A = 2131296297;
        public static final int B = 2131296298;
        public static final int C = 2131296299;
        public static final int D = 2131296300;
        public static final int E = 2131296301;
        public static final int F = 2131296302;
        public static final int G = 2131296303;
        public static final int H = 2131296314;
        public static final int I = 2131296316;
        public static final int J = 2131296317;
        public static final int K = 2131296326;
        public static final int L = 2131296327;
        public static final int M = 2131296336;
        public static final int N = 2131296337;
        public static final int O = 2131296352;
        public static final int P = 2131296372;
        public static final int Q = 2131296386;
        public static final int R = 2131296389;
        public static final int S = 2131296588;
        public static final int T = 2131296628;
        public static final int U = 2131296649;
        public static final int V = 2131296745;
        public static final int W = 2131296791;
        public static final int X = 2131296827;
        public static final int Y = 2131296831;
        public static final int Z = 2131296832;
        /**
         * Names continue past Z with a trailing 0, starting again from a; these are separate
         * fields from the one-letter fields above.
         */
        public static final int a0 = 2131297010;
        public static final int b0 = 2131297022;
        public static final int c0 = 2131297130;
        public static final int d0 = 2131297133;
        public static final int e0 = 2131297140;
        public static final int f0 = 2131297141;
        public static final int g0 = 2131297294;
        public static final int h0 = 2131297295;
        public static final int i0 = 2131297297;
        public static final int j0 = 2131297298;
        public static final int k0 = 2131297299;
        public static final int l0 = 2131297382;
        public static final int m0 = 2131297384;
        public static final int n0 = 2131297385;
        public static final int o0 = 2131297482;
        public static final int p0 = 2131297483;
        public static final int q0 = 2131297515;
        public static final int r0 = 2131297516;
        public static final int s0 = 2131297517;
        public static final int t0 = 2131297518;
        public static final int u0 = 2131297519;
        public static final int v0 = 2131297520;
        public static final int w0 = 2131297521;
        public static final int x0 = 2131297522;
        public static final int y0 = 2131297523;
        public static final int z0 = 2131297524;
        public static final int A0 = 2131297525;
        public static final int B0 = 2131297526;
        public static final int C0 = 2131297527;
        public static final int D0 = 2131297529;
        public static final int E0 = 2131297531;
        public static final int F0 = 2131297568;
        public static final int G0 = 2131297570;
        public static final int H0 = 2131297577;
        public static final int I0 = 2131297957;
        public static final int J0 = 2131297975;

        private id() {}
    }

    /**
     * None of these three values appears in any styleable array.
     */
    public static final class integer {
        public static final int a = 2131361796;
        public static final int b = 2131361802;
        public static final int c = 2131361864;

        private integer() {}
    }

    /**
     * Value a stands apart; b to g are consecutive.
     */
    public static final class layout {
        public static final int a = 2131492977;
        public static final int b = 2131493118;
        public static final int c = 2131493119;
        public static final int d = 2131493120;
        public static final int e = 2131493121;
        public static final int f = 2131493122;
        public static final int g = 2131493123;

        private layout() {}
    }

    /**
     * Three consecutive runs: a to e, f to g, and h alone.
     */
    public static final class string {
        public static final int a = 2131952076;
        public static final int b = 2131952077;
        public static final int c = 2131952078;
        public static final int d = 2131952079;
        public static final int e = 2131952080;
        public static final int f = 2131952436;
        public static final int g = 2131952437;
        public static final int h = 2131952736;

        private string() {}
    }

    /**
     * Values rise with gaps, for example s is 2131886548 and t is 2131886550.
     */
    public static final class style {
        public static final int a = 2131886401;
        public static final int b = 2131886402;
        public static final int c = 2131886403;
        public static final int d = 2131886533;
        public static final int e = 2131886534;
        public static final int f = 2131886535;
        public static final int g = 2131886536;
        public static final int h = 2131886537;
        public static final int i = 2131886538;
        public static final int j = 2131886539;
        public static final int k = 2131886540;
        public static final int l = 2131886541;
        public static final int m = 2131886542;
        public static final int n = 2131886543;
        public static final int o = 2131886544;
        public static final int p = 2131886545;
        public static final int q = 2131886546;
        public static final int r = 2131886547;
        public static final int s = 2131886548;
        public static final int t = 2131886550;
        public static final int u = 2131886551;
        public static final int v = 2131887312;
        public static final int w = 2131887362;

        private style() {}
    }

    /**
     * Each int[] field is followed by constants giving positions inside it, from 0 up to its
     * length minus one; array d has five elements, so e to i are 0 to 4. These index names share
     * letters with attr fields but hold unrelated values.
     */
    public static final class styleable {
        /**
         * Holds attr.B then attr.D, selected by b (0) and c (1).
         */
        public static final int[] a;
        public static final int b = 0;
        public static final int c = 1;
        /**
         * The first three elements match no attr field; elements 3 and 4 equal attr.a and attr.t.
         */
        public static final int[] d;
        public static final int e = 0;
        public static final int f = 1;
        public static final int g = 2;
        public static final int h = 3;
        public static final int i = 4;
        /**
         * Holds attr.s then attr.E, selected by k and l.
         */
        public static final int[] j;
        public static final int k = 0;
        public static final int l = 1;
        /**
         * Element 0 matches no attr field; elements 1 to 6 equal attr.u, v, w, x, y and z in that
         * order.
         */
        public static final int[] m;
        public static final int n = 0;
        public static final int o = 1;
        public static final int p = 2;
        public static final int q = 3;
        public static final int r = 4;
        public static final int s = 5;
        public static final int t = 6;
        /**
         * Equals attr.g through attr.m in order, so index v (0) selects the value of attr.g and
         * index B (6) the value of attr.m, not attr.v or attr.B.
         */
        public static final int[] u;
        public static final int v = 0;
        public static final int w = 1;
        public static final int x = 2;
        public static final int y = 3;
        public static final int z = 4;
        public static final int A = 5;
        public static final int B = 6;
        /**
         * Ten elements: five that match no attr field, then attr.f, n, o, p and F, so index J (6)
         * yields the value of attr.n.
         */
        public static final int[] C;
        public static final int D = 0;
        public static final int E = 1;
        public static final int F = 2;
        public static final int G = 3;
        public static final int H = 4;
        public static final int I = 5;
        public static final int J = 6;
        public static final int K = 7;
        public static final int L = 8;
        public static final int M = 9;
        /**
         * Twelve elements, none equal to an attr value, selected by O (0) through Z (11).
         */
        public static final int[] N;
        public static final int O = 0;
        public static final int P = 1;
        public static final int Q = 2;
        public static final int R = 3;
        public static final int S = 4;
        public static final int T = 5;
        public static final int U = 6;
        public static final int V = 7;
        public static final int W = 8;
        public static final int X = 9;
        public static final int Y = 10;
        public static final int Z = 11;
        /**
         * Its first element equals the first element of d.
         */
        public static final int[] a0;
        public static final int b0 = 0;
        public static final int c0 = 1;
        /**
         * Holds attr.c, attr.q and attr.r, selected by e0, f0 and g0.
         */
        public static final int[] d0;
        public static final int e0 = 0;
        public static final int f0 = 1;
        public static final int g0 = 2;
        /**
         * Holds attr.b, attr.d and attr.C, selected by i0, j0 and k0.
         */
        public static final int[] h0;
        public static final int i0 = 0;
        public static final int j0 = 1;
        public static final int k0 = 2;

        private styleable() {}

        static {
            // Runs once when styleable is initialised; reading only its int index constants does
            // not trigger that, since they are inlined. Each array lists its elements in ascending
            // order, and inserting one anywhere but the end shifts every later position, so the
            // index constants after it must be renumbered.
            a = new int[]{2130969500, 2130969548};
            d = new int[]{16843173, 16843551, 16844359, 2130968621, 2130969198};
            j = new int[]{2130969197, 2130969605};
            m = new int[]{16842931, 2130969213, 2130969214, 2130969215, 2130969264, 2130969274, 2130969275};
            u = new int[]{2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095};
            C = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969087, 2130969096, 2130969097, 2130969098, 2130969814};
            N = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            a0 = new int[]{16843173, 16844052};
            d0 = new int[]{2130968790, 2130969144, 2130969145};
            h0 = new int[]{2130968722, 2130968864, 2130969523};
        }
    }
}
