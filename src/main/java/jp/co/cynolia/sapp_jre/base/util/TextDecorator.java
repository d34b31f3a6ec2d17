/*
 * Builds SpannableStrings that style either the first occurrence of a pattern or the whole text.
 * The decorate* methods load a string resource and delegate to createSpannable, while applySpans
 * adds spans to an existing SpannableString. decorateTypes lists R.string IDs used as style codes;
 * TYPE_COLOR and TYPE_BACKGROUND take the next array element as a color resource ID. When the
 * pattern is not found or no types are given, the result is null.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 *
 * 文字列の装飾処理を行うクラス
 *
 */
public class TextDecorator {
    /**
     * 以下の装飾種別のタイプを定数として定義する
     */
    public static final int TYPE_BOLD = R.string.deco_type_bold;
    public static final int TYPE_ITALIC = R.string.deco_type_italic;
    public static final int TYPE_BOLD_ITALIC = R.string.deco_type_bold_italic;
    public static final int TYPE_UNDERLINE = R.string.deco_type_underline;
    public static final int TYPE_COLOR = R.string.deco_type_color;
    public static final int TYPE_BACKGROUND = R.string.deco_type_background;

    /**
     * 文字列の一部分に装飾を適用する
     * @param stringResource 装飾対象文字列のリソースID
     * @param patternString 装飾範囲検索のトークン文字列
     * @param decorateTypes 装飾種別の定数
     * @return SpannableString 装飾済みの文字列
     */
    public static SpannableString decorateResourceMatch(int stringResource, String patternString, int[] decorateTypes) {
        // The resource is resolved through AppContextHelper's context, and only the first match of
        // patternString is styled.
        String fullText = AppContextHelper.getContext().getResources().getString(stringResource);
        return TextDecorator.createSpannable(fullText, patternString, decorateTypes);
    }

    /**
     * 文字列の全部分に装飾を適用する
     * @param stringResource 装飾対象文字列のリソースID
     * @param decorateTypes 装飾種別の定数
     * @return SpannableString 装飾済みの文字列
     */
    public static SpannableString decorateResourceWhole(int stringResource, int[] decorateTypes) {
        String fullText = AppContextHelper.getContext().getResources().getString(stringResource);
        return TextDecorator.createSpannable(fullText, null, decorateTypes);
    }

    /**
     * 文字列の一部分に装飾を適用する
     * @param spannableString 装飾対象文字列のSpannableString
     * @param patternString 装飾範囲検索のトークン文字列
     * @param decorateTypes 装飾種別の定数
     * @return SpannableString 装飾済みの文字列
     */
    public static SpannableString applySpans(SpannableString spannableString, String patternString, int[] decorateTypes) {
        // Without a pattern the span covers the whole text; with one, only its first occurrence.
        // Example: the text "Pay 100 yen" with the pattern "100" gives start 4 and end 7.
        int start = 0;
        int end = spannableString.length();
        if (patternString != null && patternString.length() > 0) {
            start = spannableString.toString().indexOf(patternString);
            end = start + patternString.length();
        }
        // indexOf returns -1 when the pattern is absent, which skips styling.
        if (start > -1 && decorateTypes.length > 0) {
            for (int i = 0; i < decorateTypes.length; i++) {
                CharacterStyle styleImpl;
                switch (decorateTypes[i]) {
                    case TYPE_BOLD:
                        styleImpl = new StyleSpan(android.graphics.Typeface.BOLD);
                        break;
                    case TYPE_ITALIC:
                        styleImpl = new StyleSpan(android.graphics.Typeface.ITALIC);
                        break;
                    case TYPE_BOLD_ITALIC:
                        styleImpl = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
                        break;
                    case TYPE_UNDERLINE:
                        styleImpl = new UnderlineSpan();
                        break;
                    // The loop visits the color ID element again afterwards, and the default
                    // branch skips it unless it equals a type constant. A color type as the last
                    // element throws ArrayIndexOutOfBoundsException.
                    case TYPE_COLOR:
                        // 次の要素を色リソースIDとして使用する
                        styleImpl = new ForegroundColorSpan(AppContextHelper.getContext().getResources()
                                .getColor(decorateTypes[i+1]));
                        break;
                    case TYPE_BACKGROUND:
                        styleImpl = new BackgroundColorSpan(AppContextHelper.getContext().getResources()
                                .getColor(decorateTypes[i+1]));
                        break;
                    default:
                        // Unknown codes, including color IDs, add no span; continue moves on to
                        // the next element.
                        continue;
                }
                // Each style is a new span object, so several types stack on the same range;
                // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
                spannableString.setSpan(styleImpl, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 一致文字列なしか装飾種別をもらっていない場合は変換なし
            spannableString = null;
        }
        // Returns the received object with spans added, or null when the pattern was not found or
        // decorateTypes was empty; an array of only unknown codes still returns the unstyled
        // string.
        return spannableString;
    }

    /**
     * 文字列の一部分に装飾を適用する
     * @param fullText 装飾対象文字列
     * @param patternString 装飾範囲検索のトークン文字列
     * @param decorateTypes 装飾種別の定数
     * @return SpannableString 装飾済みの文字列
     */
    public static SpannableString createSpannable(String fullText, String patternString, int[] decorateTypes) {
        int start = 0;
        int end = fullText.length();
        if (patternString != null && patternString.length() > 0) {
            start = fullText.indexOf(patternString);
            end = start + patternString.length();
        }
        // An empty pattern counts as no pattern, so the whole text is styled rather than a
        // zero-length range.
        if (start > -1 && decorateTypes.length > 0) {
            SpannableString spannableString = new SpannableString(fullText);
            for (int i = 0; i < decorateTypes.length; i++) {
                CharacterStyle styleImpl;
                switch (decorateTypes[i]) {
                    case TYPE_BOLD:
                        styleImpl = new StyleSpan(android.graphics.Typeface.BOLD);
                        break;
                    case TYPE_ITALIC:
                        styleImpl = new StyleSpan(android.graphics.Typeface.ITALIC);
                        break;
                    case TYPE_BOLD_ITALIC:
                        styleImpl = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
                        break;
                    case TYPE_UNDERLINE:
                        styleImpl = new UnderlineSpan();
                        break;
                    case TYPE_COLOR:
                        // 次の要素を色リソースIDとして使用する
                        styleImpl = new ForegroundColorSpan(AppContextHelper.getContext().getResources()
                                .getColor(decorateTypes[i+1]));
                        break;
                    case TYPE_BACKGROUND:
                        styleImpl = new BackgroundColorSpan(AppContextHelper.getContext().getResources()
                                .getColor(decorateTypes[i+1]));
                        break;
                    default:
                        continue;
                }
                // For example, TYPE_BOLD followed by TYPE_UNDERLINE yields two spans over the same
                // start and end.
                spannableString.setSpan(styleImpl, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
        // 一致文字列なしか装飾種別をもらっていない場合は変換なし
        return null;
    }

    /**
     * 文字列の全体に装飾を適用する
     * @param fullText 装飾対象文字列
     * @param decorateTypes 装飾種別の定数
     * @return SpannableString 装飾済みの文字列
     */
    public static SpannableString createSpannableWhole(String fullText, int[] decorateTypes) {
        // Same as createSpannable with a null pattern, so each type spans the full text.
        return TextDecorator.createSpannable(fullText, null, decorateTypes);
    }
}
