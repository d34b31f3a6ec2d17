/*
 * Gives the SDK's code names for resource ids. Each constant only copies an id from R, so the
 * texts and layouts themselves live in the resource files. The lowercase nested class string
 * mirrors R.string, so callers write StringResources.string.ML_ERROR_0 as they would
 * R.string.ML_ERROR_0.
 */
package res;

/**
 * The FIDO SDK's named resources: its UAF error messages and the layouts of its relay activities,
 * as ids of this package's R.
 */
public final class StringResources {

    /**
     * Only the listed codes have a constant: 8, 10, 11, 163, 165 and 166 are skipped, as are 18 to
     * 159 and 184 to 254.
     */
    public static final class string {
            /**
             * The number in each name is the only link between a code and its id; nothing in this
             * class maps an int code to a constant.
             */
            public static final int ML_ERROR_0 = R.string.ML_ERROR_0;
            public static final int ML_ERROR_1 = R.string.ML_ERROR_1;
            public static final int ML_ERROR_2 = R.string.ML_ERROR_2;
            public static final int ML_ERROR_3 = R.string.ML_ERROR_3;
            public static final int ML_ERROR_4 = R.string.ML_ERROR_4;
            public static final int ML_ERROR_5 = R.string.ML_ERROR_5;
            public static final int ML_ERROR_6 = R.string.ML_ERROR_6;
            public static final int ML_ERROR_7 = R.string.ML_ERROR_7;
            public static final int ML_ERROR_9 = R.string.ML_ERROR_9;
            public static final int ML_ERROR_12 = R.string.ML_ERROR_12;
            public static final int ML_ERROR_13 = R.string.ML_ERROR_13;
            public static final int ML_ERROR_14 = R.string.ML_ERROR_14;
            public static final int ML_ERROR_15 = R.string.ML_ERROR_15;
            public static final int ML_ERROR_16 = R.string.ML_ERROR_16;
            public static final int ML_ERROR_17 = R.string.ML_ERROR_17;
            public static final int ML_ERROR_160 = R.string.ML_ERROR_160;
            public static final int ML_ERROR_161 = R.string.ML_ERROR_161;
            public static final int ML_ERROR_162 = R.string.ML_ERROR_162;
            public static final int ML_ERROR_164 = R.string.ML_ERROR_164;
            public static final int ML_ERROR_167 = R.string.ML_ERROR_167;
            public static final int ML_ERROR_168 = R.string.ML_ERROR_168;
            public static final int ML_ERROR_169 = R.string.ML_ERROR_169;
            public static final int ML_ERROR_170 = R.string.ML_ERROR_170;
            public static final int ML_ERROR_171 = R.string.ML_ERROR_171;
            public static final int ML_ERROR_172 = R.string.ML_ERROR_172;
            public static final int ML_ERROR_173 = R.string.ML_ERROR_173;
            public static final int ML_ERROR_174 = R.string.ML_ERROR_174;
            public static final int ML_ERROR_175 = R.string.ML_ERROR_175;
            public static final int ML_ERROR_176 = R.string.ML_ERROR_176;
            public static final int ML_ERROR_177 = R.string.ML_ERROR_177;
            public static final int ML_ERROR_178 = R.string.ML_ERROR_178;
            public static final int ML_ERROR_179 = R.string.ML_ERROR_179;
            public static final int ML_ERROR_180 = R.string.ML_ERROR_180;
            public static final int ML_ERROR_181 = R.string.ML_ERROR_181;
            public static final int ML_ERROR_182 = R.string.ML_ERROR_182;
            public static final int ML_ERROR_183 = R.string.ML_ERROR_183;
            /**
             * The highest code with a constant; any code above it, or in a gap, has no id in this
             * class.
             */
            public static final int ML_ERROR_255 = R.string.ML_ERROR_255;
    }

    /**
     * All three relay screens use the same layout, R.layout.daon_empty, so a change to that layout
     * changes all of them, as it also does the register activities in resources.StringResources.
     */
    public static final class LayoutResources {
        public static final int GET_REGISTRATIONS_ASM = R.layout.daon_empty;
        public static final int AUTHENTICATE_ASM = R.layout.daon_empty;
        public static final int AUTHENTICATE_CLIENT = R.layout.daon_empty;
    }
}
