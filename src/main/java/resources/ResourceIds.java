/*
 * Holds fixed integer identifiers grouped by resource kind in nested classes, plus attribute id
 * arrays and index constants for positions inside them. Every field is static and each class has a
 * private constructor, so nothing is instantiated and code reads the values through the class
 * names. The static final int fields are compile-time constants, which Java copies into the code
 * that uses them, so a changed value here only reaches callers once they are recompiled too.
 */
package resources;

public final class ResourceIds {

	private ResourceIds() {

	}

	/**
	 * The digit in a name does not follow value order: id0 through id16 run one apart from
	 * 2131296271 to 2131296287, but id17 is 2131296793, id20 is 2131296291 while id21 is
	 * 2131296290, and id33 is 2131296294, so look values up by name, never by position.
	 */
	public static final class Id {
		private Id() {
		}

		public static final int id24 = 2131296295;

		public static final int id40 = 2131296386;

		public static final int id50 = 2131297141;

		public static final int id57 = 2131297515;

		public static final int id26 = 2131296297;

		public static final int id42 = 2131296649;

		public static final int id52 = 2131297297;

		public static final int id59 = 2131297516;

		public static final int id28 = 2131296299;

		public static final int id44 = 2131296352;

		public static final int id54 = 2131297299;

		public static final int id61 = 2131297518;

		public static final int id30 = 2131296301;

		public static final int id46 = 2131296831;

		public static final int id35 = 2131297471;

		public static final int id63 = 2131297524;

		public static final int id1 = 2131296272;

		public static final int id32 = 2131296303;

		public static final int id48 = 2131297022;

		public static final int id56 = 2131297385;

		public static final int id65 = 2131297526;

		public static final int id3 = 2131296274;

		public static final int id22 = 2131296293;

		public static final int id38 = 2131296327;

		public static final int id9 = 2131296280;

		public static final int id17 = 2131296793;

		public static final int id25 = 2131296296;

		public static final int id41 = 2131296588;

		public static final int id51 = 2131297295;

		public static final int id58 = 2131297529;

		public static final int id27 = 2131296298;

		public static final int id43 = 2131296791;

		public static final int id53 = 2131297298;

		public static final int id20 = 2131296291;

		public static final int id60 = 2131297517;

		public static final int id29 = 2131296300;

		public static final int id45 = 2131296827;

		public static final int id55 = 2131297384;

		public static final int id0 = 2131296271;

		public static final int id62 = 2131297522;

		public static final int id31 = 2131296302;

		public static final int id47 = 2131297010;

		public static final int id34 = 2131296316;

		public static final int id64 = 2131297525;

		public static final int id67 = 2131297962;

		public static final int id2 = 2131296273;

		public static final int id4 = 2131296275;

		public static final int id5 = 2131296276;

		public static final int id6 = 2131296277;

		public static final int id7 = 2131296278;

		public static final int id8 = 2131296279;

		public static final int id10 = 2131296281;

		public static final int id11 = 2131296282;

		public static final int id12 = 2131296283;

		public static final int id13 = 2131296284;

		public static final int id14 = 2131296285;

		public static final int id15 = 2131296286;

		public static final int id16 = 2131296287;

		public static final int id18 = 2131296288;

		public static final int id19 = 2131296289;

		public static final int id21 = 2131296290;

		public static final int id23 = 2131296292;

		public static final int id33 = 2131296294;

		public static final int id36 = 2131296314;

		public static final int id37 = 2131296317;

		public static final int id39 = 2131296326;

		public static final int id49 = 2131297140;

		public static final int id66 = 2131297531;

		public static final int id68 = 2131297568;

		public static final int id69 = 2131297570;

		public static final int id70 = 2131297957;

		public static final int id71 = 2131297959;

		public static final int id72 = 2131297960;

	}

	/**
	 * Two consecutive runs: dimen0 to dimen6 are 2131165276 to 2131165282, and dimen7 to dimen21
	 * are 2131166050 to 2131166064.
	 */
	public static final class Dimen {
		private Dimen() {
		}

		public static final int dimen15 = 2131166058;

		public static final int dimen4 = 2131165280;

		public static final int dimen11 = 2131166054;

		public static final int dimen9 = 2131166052;

		public static final int dimen7 = 2131166050;

		public static final int dimen12 = 2131166055;

		public static final int dimen16 = 2131166059;

		public static final int dimen2 = 2131165278;

		public static final int dimen13 = 2131166056;

		public static final int dimen19 = 2131166062;

		public static final int dimen5 = 2131165281;

		public static final int dimen10 = 2131166053;

		public static final int dimen20 = 2131166063;

		public static final int dimen14 = 2131166057;

		public static final int dimen18 = 2131166061;

		public static final int dimen6 = 2131165282;

		public static final int dimen3 = 2131165279;

		public static final int dimen8 = 2131166051;

		public static final int dimen1 = 2131165277;

		public static final int dimen21 = 2131166064;

		public static final int dimen17 = 2131166060;

		public static final int dimen0 = 2131165276;

	}

	/**
	 * drawable0 to drawable5 are six consecutive values, 2130837507 to 2130837512, though declared
	 * out of order.
	 */
	public static final class Drawable2 {
		private Drawable2() {
		}

		public static final int drawable2 = 2130837509;

		public static final int drawable4 = 2130837511;

		public static final int drawable0 = 2130837507;

		public static final int drawable1 = 2130837508;

		public static final int drawable3 = 2130837510;

		public static final int drawable5 = 2130837512;

	}

	/**
	 * layout0 stands apart at 2131492977, while layout1 to layout6 run consecutively from
	 * 2131493118 to 2131493123.
	 */
	public static final class Layout2 {
		private Layout2() {
		}

		public static final int layout4 = 2131493121;

		public static final int layout1 = 2131493118;

		public static final int layout2 = 2131493119;

		public static final int layout0 = 2131492977;

		public static final int layout3 = 2131493120;

		public static final int layout5 = 2131493122;

		public static final int layout6 = 2131493123;

	}

	/**
	 * color0 and color1 are adjacent values but color2 and color3 are not, so no constant here can
	 * be derived from another by adding an offset.
	 */
	public static final class Color2 {
		private Color2() {
		}

		public static final int color0 = 2131100462;

		public static final int color1 = 2131100463;

		public static final int color2 = 2131100484;

		public static final int color3 = 2131100487;

	}

	/**
	 * Inside ResourceIds and its nested classes the simple name Integer means this class and hides
	 * java.lang.Integer, so code there must write java.lang.Integer to reach the boxed type.
	 */
	public static final class Integer {
		private Integer() {
		}

		public static final int integer0 = 2131361864;

	}

	/**
	 * attr1, attr8, attr9, attr10 and attr11 equal the last five entries of Styleable.attrsO,
	 * attr2 to attr7 equal the first six of Styleable.attrsG, and attr0 appears in
	 * Styleable.attrsA, so changing a value here without the matching array entry leaves the two
	 * disagreeing.
	 */
	public static final class Attr {
		private Attr() {
		}

		public static final int attr6 = 2130969093;

		public static final int attr11 = 2130969814;

		public static final int attr9 = 2130969097;

		public static final int attr7 = 2130969094;

		public static final int attr4 = 2130969091;

		public static final int attr10 = 2130969098;

		public static final int attr2 = 2130969089;

		public static final int attr8 = 2130969096;

		public static final int attr5 = 2130969092;

		public static final int attr1 = 2130969087;

		public static final int attr3 = 2130969090;

		public static final int attr0 = 2130968621;

	}

	public static final class Bool {
		private Bool() {
		}

		public static final int boolTrue = 2130771999;

	}

	/**
	 * mipmap0 to mipmap11 are twelve consecutive values from 2131231292 to 2131231303.
	 */
	public static final class Mipmap {
		private Mipmap() {
		}

		public static final int mipmap9 = 2131231301;

		public static final int mipmap2 = 2131231294;

		public static final int mipmap8 = 2131231300;

		public static final int mipmap4 = 2131231296;

		public static final int mipmap11 = 2131231303;

		public static final int mipmap1 = 2131231293;

		public static final int mipmap3 = 2131231295;

		public static final int mipmap10 = 2131231302;

		public static final int mipmap6 = 2131231298;

		public static final int mipmap0 = 2131231292;

		public static final int mipmap5 = 2131231297;

		public static final int mipmap7 = 2131231299;

	}

	/**
	 * Each array lists attribute ids in ascending numeric order, and the int constants are
	 * positions 0, 1, 2 and so on; adding or removing an entry shifts every later position, so any
	 * index constant counting past it must change as well. Unlike the int fields, the arrays are
	 * not compile-time constants and are read at run time.
	 */
	public static final class Styleable {
		private Styleable() {
		}

		/**
		 * 0x10100d1 is 16842961, one above the entry before it, so the list stays ascending even
		 * though it is written in hex.
		 */
		public static final int[] attrsZ = new int[] {
				16842755,
				16842960,
				0x10100d1,
		};

		public static final int[] attrsD = new int[] {
				16842755,
				0x10100d1,
		};

		/**
		 * Ten entries; stylep to styley take the ten values 0 to 9.
		 */
		public static final int[] attrsO = new int[] {
				16844082,
				16844083,
				16844095,
				16844143,
				16844144,
				2130969087,
				2130969096,
				2130969097,
				2130969098,
				2130969814,
		};

		/**
		 * The last entry, 2130969095, has no field in Attr, unlike the six before it.
		 */
		public static final int[] attrsG = new int[] {
				2130969089,
				2130969090,
				2130969091,
				2130969092,
				2130969093,
				2130969094,
				2130969095,
		};

		/**
		 * styleableA to styleableC take 0 to 2, as many positions as attrsZ has entries.
		 */
		public static final int styleableA = 0;

		public static final int styleableB = 1;

		public static final int styleableC = 2;

		public static final int stylep = 0;

		public static final int styleq = 1;

		public static final int styler = 2;

		public static final int styles = 3;

		public static final int stylet = 4;

		public static final int styleu = 5;

		public static final int stylev = 6;

		public static final int stylew = 7;

		public static final int stylex = 8;

		public static final int styley = 9;

		/**
		 * Three low values followed by attr0 and 2130969198, which has no field in Attr.
		 */
		public static final int[] attrsA = new int[] {
				16843173,
				16843551,
				16844359,
				2130968621,
				2130969198,
		};

		public static final int styleableE = 0;

		public static final int styleableF = 1;

		public static final int styleb = 0;

		public static final int stylec = 1;

		public static final int styled = 2;

		public static final int stylee = 3;

		public static final int stylef = 4;

		public static final int[] attrsT = new int[] {
				16843173,
				16844052,
		};

		/**
		 * styleableH to styleableS count 0 to 11, one value for each of the twelve entries in
		 * attrsGroupG.
		 */
		public static final int styleableH = 0;

		public static final int styleableI = 1;

		public static final int styleableJ = 2;

		public static final int styleableK = 3;

		public static final int styleableL = 4;

		public static final int styleableM = 5;

		public static final int styleableN = 6;

		public static final int styleableO = 7;

		public static final int styleableP = 8;

		public static final int styleableQ = 9;

		public static final int styleableR = 10;

		public static final int styleableS = 11;

		public static final int[] attrsGroupG = new int[] {
				16843165,
				16843166,
				16843169,
				16843170,
				16843171,
				16843172,
				16843265,
				16843275,
				16844048,
				16844049,
				16844050,
				16844051,
		};

		/**
		 * styleh is declared after stylei to stylen but holds 0, so together they cover 0 to 6,
		 * seven positions, the length of attrsG.
		 */
		public static final int stylei = 1;

		public static final int stylej = 2;

		public static final int stylek = 3;

		public static final int stylel = 4;

		public static final int stylem = 5;

		public static final int stylen = 6;

		public static final int styleh = 0;

		/**
		 * styleableU and styleableV hold 0 and 1, two positions, and attrsD and attrsT each have
		 * two entries.
		 */
		public static final int styleableU = 0;

		public static final int styleableV = 1;

	}

	public static final class Style {
		private Style() {
		}

		public static final int style0 = 2131887362;

	}

	/**
	 * string0 to string4 run consecutively from 2131952076 to 2131952080, and string5 and string6
	 * form a second pair at 2131952436 and 2131952437.
	 */
	public static final class StringRes {
		private StringRes() {
		}

		public static final int string2 = 2131952078;

		public static final int string4 = 2131952080;

		public static final int string0 = 2131952076;

		public static final int string6 = 2131952437;

		public static final int string1 = 2131952077;

		public static final int string3 = 2131952079;

		public static final int string5 = 2131952436;

	}
}
