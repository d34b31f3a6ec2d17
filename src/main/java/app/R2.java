/*
 * Holds int constants in nested holder classes that cannot be instantiated, and none of them runs
 * any logic. Each scalar field is a compile-time constant, so Java copies its value into every
 * class that uses it when that class is compiled. The int[] fields are not constants, so they are
 * read at run time. In Styleable, each array is paired with index constants that count its
 * positions from 0. Several array entries repeat Attr values, so the same number can appear in
 * more than one place.
 */
package app;

public final class R2 {
    /**
     * The private constructor blocks instantiation, and every nested class repeats the same
     * pattern.
     */
    private R2() {}

    /**
     * The values run from 2130968621 to 2130969814. Fields c through h are consecutive
     * (2130969089–2130969094) and reappear as the first six entries of Styleable.g.
     */
    public static final class Attr {
        public static final int a = 2130968621;
        public static final int b = 2130969087;
        public static final int c = 2130969089;
        public static final int d = 2130969090;
        public static final int e = 2130969091;
        public static final int f = 2130969092;
        public static final int g = 2130969093;
        public static final int h = 2130969094;
        public static final int i = 2130969096;
        public static final int j = 2130969097;
        public static final int k = 2130969098;
        public static final int l = 2130969814;

        private Attr() {}
    }

    /**
     * The fields form two consecutive pairs: a and b, then c and d.
     */
    public static final class Color2 {
        public static final int a = 2131099675;
        public static final int b = 2131099676;
        public static final int c = 2131100462;
        public static final int d = 2131100463;

        private Color2() {}
    }

    /**
     * Fields a–g run consecutively from 2131165276, and h–v run consecutively from 2131166050,
     * giving runs of 7 and 15 values.
     */
    public static final class Dimen {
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

        private Dimen() {}
    }

    /**
     * Fields a–l form one consecutive run from 2131231292 to 2131231303, which is 12 values.
     */
    public static final class Drawable2 {
        public static final int a = 2131231292;
        public static final int b = 2131231293;
        public static final int c = 2131231294;
        public static final int d = 2131231295;
        public static final int e = 2131231296;
        public static final int f = 2131231297;
        public static final int g = 2131231298;
        public static final int h = 2131231299;
        public static final int i = 2131231300;
        public static final int j = 2131231301;
        public static final int k = 2131231302;
        public static final int l = 2131231303;

        private Drawable2() {}
    }

    /**
     * Lowercase a–z (2131296271–2131296296) and uppercase A–G (2131296297–2131296303) form one
     * unbroken run. From H on the values skip gaps, and Z (2131297298) runs straight into a0
     * (2131297299). Source order follows the names, not the values, so a sits next to a0 although
     * they are far apart.
     */
    public static final class Id {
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
        public static final int M = 2131296352;
        public static final int N = 2131296386;
        public static final int O = 2131296588;
        public static final int P = 2131296649;
        public static final int Q = 2131296791;
        public static final int R = 2131296827;
        public static final int S = 2131296831;
        public static final int T = 2131297010;
        public static final int U = 2131297022;
        public static final int V = 2131297140;
        public static final int W = 2131297141;
        public static final int X = 2131297295;
        public static final int Y = 2131297297;
        public static final int Z = 2131297298;
        public static final int a = 2131296271;
        public static final int a0 = 2131297299;
        public static final int b = 2131296272;
        public static final int b0 = 2131297384;
        public static final int c = 2131296273;
        public static final int c0 = 2131297385;
        public static final int d = 2131296274;
        public static final int d0 = 2131297515;
        public static final int e = 2131296275;
        public static final int e0 = 2131297516;
        public static final int f = 2131296276;
        public static final int f0 = 2131297517;
        public static final int g = 2131296277;
        public static final int g0 = 2131297518;
        public static final int h = 2131296278;
        public static final int h0 = 2131297522;
        public static final int i = 2131296279;
        public static final int i0 = 2131297524;
        public static final int j = 2131296280;
        public static final int j0 = 2131297525;
        public static final int k = 2131296281;
        public static final int k0 = 2131297526;
        public static final int l = 2131296282;
        public static final int l0 = 2131297529;
        public static final int m = 2131296283;
        public static final int m0 = 2131297531;
        public static final int n = 2131296284;
        public static final int n0 = 2131297568;
        public static final int o = 2131296285;
        public static final int o0 = 2131297570;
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

        private Id() {}
    }

    public static final class Animator2 {
        public static final int a = 2131361864;

        private Animator2() {}
    }

    /**
     * Fields b–g are consecutive (2131493118–2131493123), while a stands apart from them.
     */
    public static final class Layout2 {
        public static final int a = 2131492977;
        public static final int b = 2131493118;
        public static final int c = 2131493119;
        public static final int d = 2131493120;
        public static final int e = 2131493121;
        public static final int f = 2131493122;
        public static final int g = 2131493123;

        private Layout2() {}
    }

    public static final class Menu2 {
        public static final int a = 2131887362;

        private Menu2() {}
    }

    /**
     * Fields a–e are consecutive from 2131952076, and f–g form a second pair from 2131952436.
     */
    public static final class Style {
        public static final int a = 2131952076;
        public static final int b = 2131952077;
        public static final int c = 2131952078;
        public static final int d = 2131952079;
        public static final int e = 2131952080;
        public static final int f = 2131952436;
        public static final int g = 2131952437;

        private Style() {}
    }

    /**
     * Contains five int[] tables, each followed by its index constants: a with b–f, g with h–n, o
     * with p–y, z with A–L, and M with N and O. Every table is sorted in ascending order, and each
     * index equals its entry's position. Inserting or reordering an entry therefore means
     * renumbering the constants that follow it.
     */
    public static final class Styleable {
        /**
         * Entry 3 (index e) equals Attr.a. Entry 0 is the same number as entry 0 of table M.
         */
        public static final int[] a = {16843173, 16843551, 16844359, 2130968621, 2130969198};
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        /**
         * Entries 0–5 (indexes h–m) equal Attr.c through Attr.h. Entry 6 (index n) equals no field
         * in Attr.
         */
        public static final int[] g = {2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
                2130969095};
        public static final int h = 0;
        public static final int i = 1;
        public static final int j = 2;
        public static final int k = 3;
        public static final int l = 4;
        public static final int m = 5;
        public static final int n = 6;
        /**
         * Entries 5–9 (indexes u–y) equal Attr.b, Attr.i, Attr.j, Attr.k and Attr.l. Entries 0–4
         * are below every Attr value.
         */
        public static final int[] o = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969087, 2130969096,
                2130969097, 2130969098, 2130969814};
        public static final int p = 0;
        public static final int q = 1;
        public static final int r = 2;
        public static final int s = 3;
        public static final int t = 4;
        public static final int u = 5;
        public static final int v = 6;
        public static final int w = 7;
        public static final int x = 8;
        public static final int y = 9;
        /**
         * No entry here equals an Attr value. Indexes A–L number all twelve entries in order.
         */
        public static final int[] z = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        public static final int K = 10;
        public static final int L = 11;
        public static final int[] M = {16843173, 16844052};
        public static final int N = 0;
        public static final int O = 1;

        private Styleable() {}
    }
}
