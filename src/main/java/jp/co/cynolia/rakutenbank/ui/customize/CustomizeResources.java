package jp.co.cynolia.rakutenbank.ui.customize;

/** Resource ids used by the customize widgets. */
public final class CustomizeResources {
    private CustomizeResources() {
    }

    /**
     * These are fixed literals. They must equal the ids in the app's compiled resources, because
     * lookups use them directly.
     */
    public static final class AttrIds {
        private AttrIds() {
        }

        public static final int attrsArrayFirstAttr = 2130969005;

        public static final int singleArrayAttr = 2130969282;

        public static final int attrsArraySecondAttr = 2130969595;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int firstString = 2131231378;

        public static final int secondString = 2131231379;

        public static final int thirdString = 2131231380;

        public static final int fourthString = 2131231381;

        public static final int fifthString = 2131231382;

        public static final int sixthString = 2131231383;

        public static final int seventhString = 2131231384;

        public static final int eighthString = 2131231385;

        public static final int ninthString = 2131231386;

        public static final int tenthString = 2131231387;

        public static final int eleventhString = 2131231388;

        public static final int twelfthString = 2131231389;

        public static final int thirteenthString = 2131231390;

        public static final int fourteenthString = 2131231391;

        public static final int fifteenthString = 2131231392;

        public static final int sixteenthString = 2131231393;

        public static final int seventeenthString = 2131231394;
    }

    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int firstView = 2131296630;

        /**
         * NumberPicker and NumberPickerButton compare view ids against these two to tell the
         * buttons apart.
         */
        public static final int decrementButton = 2131296634;

        public static final int incrementButton = 2131297008;

        public static final int fourthView = 2131297249;

        public static final int fifthView = 2131297316;

        public static final int sixthView = 2131297331;

        /**
         * NumberPicker looks up its text field with this id after inflating numberPickerLayout.
         */
        public static final int editText = 2131297569;

        public static final int eighthView = 2131297984;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int firstLayout = 2131492988;

        public static final int numberPickerLayout = 2131493124;

        public static final int thirdLayout = 2131493125;
    }

    public static final class StyleableIds {
        private StyleableIds() {
        }

        /**
         * Indexes into attrsArray, so they must follow its element order.
         */
        public static final int attrsArrayFirstIndex = 0;

        public static final int attrsArraySecondIndex = 1;

        public static final int singleAttrArrayIndex = 0;

        /**
         * Must hold AttrIds.attrsArrayFirstAttr then AttrIds.attrsArraySecondAttr, in that order,
         * and be kept in step with them.
         */
        public static final int[] attrsArray = {
                2130969005, 2130969595
        };

        /**
         * Must hold AttrIds.singleArrayAttr.
         */
        public static final int[] singleAttrArray = {
                2130969282
        };
    }
}
