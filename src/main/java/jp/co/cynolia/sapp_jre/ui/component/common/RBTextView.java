package jp.co.cynolia.sapp_jre.ui.component.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintContextWrapper;

import jp.co.cynolia.sapp_jre.R;

/**
 * TextView with bundled fonts
 * - Noto Sans CJK / Noto Sans
 * - Roboto Condensed
 */
public class RBTextView extends AppCompatTextView {

    //////////////////////////////////////////////////////
    // Font Types
    //////////////////////////////////////////////////////

    /**
     * Font types supported by the RBTextView
     */
    public enum FontType {
        /**
         * Noto Sans CJK
         */
        DEFAULT(0),
        /**
         * Noto Sans CJK
         */
        JAPANESE(1),
        /**
         * Noto Sans
         */
        ENGLISH(2),
        /**
         * Roboto Condensed
         */
        AMOUNT(3);

        /**
         * Returns null for a code with no matching constant.
         */
        public static FontType fromCode(final int code) {
            for (FontType fontType : FontType.values()) {
                if (code == fontType.getCode()) {
                    return fontType;
                }
            }
            return null;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Codes currently equal ordinals, which the constructor relies on when it uses
         * DEFAULT.ordinal() as the default code.
         */
        private int code;

        private FontType(final int fontType) {
            this.code = fontType;
        }
    }

    //////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////

    /**
     * Lazy-loaded Noto Sans CJK font
     */
    private static Typeface cjkRegular = null;

    /**
     * Lazy-loaded Noto Sans CJK bold font
     */
    private static Typeface cjkBold = null;

    /**
     * Lazy-loaded Noto Sans font
     */
    private static Typeface latinRegular = null;

    /**
     * Lazy-loaded Noto Sans bold font
     */
    private static Typeface latinBold = null;

    /**
     * Lazy-loaded Roboto Condensed font for displaying amounts (numbers + commas)
     */
    private static Typeface condensedAmount = null;

    //////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////

    /**
     * Constructor for coding in Java
     */
    public RBTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructor for coding in XML
     */
    public RBTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Constructor for coding in XML
     */
    public RBTextView(Context context, AttributeSet attrs, int defStyle) {
        // The wrapped context is passed only to the superclass; attributes below are read from the
        // unwrapped context.
        super(TintContextWrapper.wrap(context), attrs, defStyle);
        // Obtain fontType from custom XML attribute
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RBTextView);
        // Obtain textStyle from Android standard attribute
        TypedArray textStyleArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textStyle});

        // 0: DEFAULT, 1: JAPANESE, 2: ENGLISH, 3: AMOUNT
        int fontTypeCode = typeArray.getInt(R.styleable.RBTextView_fontType, FontType.DEFAULT.ordinal());
        // An attribute value outside 0 to 3 gives null here.
        FontType fontType = FontType.fromCode(fontTypeCode);

        // 0: normal, 1: bold, 2: italic
        int textStyleCode = textStyleArray.getInt(0, 0);
        typeArray.recycle();
        textStyleArray.recycle();
        // Only exactly 1 counts as bold; bold|italic (3) and italic both use the regular face.
        boolean boldOrNot = (textStyleCode == 1) ? true : false;

        applyTypeface(context, fontType, boldOrNot);
    }

    //////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////

    /**
     * Get typeface
     *
     * @param context
     * @param fontType
     * @param boldOrNot
     * @return typeface
     */
    public static Typeface getTypeface(Context context, FontType fontType, boolean boldOrNot) {

        // The first call loads all five fonts, whatever type is asked for. The static fields share
        // them across every instance.
        if (cjkRegular == null) {
            cjkRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansCJKjp-Regular.otf");
        }
        if (cjkBold == null) {
            cjkBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSansCJKjp-Bold.otf");
        }
        if (latinRegular == null) {
            latinRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Regular.ttf");
        }
        if (latinBold == null) {
            latinBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Bold.ttf");
        }
        if (condensedAmount == null) {
            condensedAmount = Typeface.createFromAsset(context.getAssets(), "font/RobotoCondensed-Regular.ttf");
        }

        // A null fontType throws NullPointerException at this switch. DEFAULT and JAPANESE both
        // fall through to the CJK faces.
        switch (fontType) {
            case ENGLISH:
                return boldOrNot ? latinBold : latinRegular;
            case AMOUNT:
                // AMOUNT has one weight, so boldOrNot is ignored.
                return condensedAmount;
            default:
                return boldOrNot ? cjkBold : cjkRegular;
        }
    }

    //////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////

    /**
     * Apply typeface
     */
    private void applyTypeface(Context context, FontType fontType, boolean boldOrNot) {
        setTypeface(getTypeface(context, fontType, boldOrNot));

        // Disable extra padding between line spacing
        setIncludeFontPadding(false);
    }
}
