/*
 * Compound button that inflates cust_icon_button into itself and configures it from styled XML
 * attributes: alignment, an icon in one of two slots, up to three texts with colors and sizes, an
 * optional next arrow, and a disabled flag. A touch listener swaps the texts between normal and
 * pressed colors. The disabled state lives in disabled and is drawn by applyDisabledState.
 * Validators added with addValidator are combined only when refreshDisabledState is called, so
 * callers must invoke it after their inputs change. In layout preview the constructor returns
 * early and every field stays null.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

public class RBIconButton extends RelativeLayout {

    /**
     * Condition checked by refreshDisabledState. The button is enabled only when every registered
     * validator reports valid.
     */
    public interface Validator {
        boolean isValid();
    }

    /**
     * Because inflate is called with this as the root and attaches to it, rootView is the button
     * itself, so enabling or disabling it also governs clicks.
     */
    private View rootView;
    private TextView text1View;
    private TextView text2View;
    private TextView text3View;
    private ImageView iconView;
    private ImageView nextArrowView;
    private Resources resources;
    /**
     * These hold color resource ids, not color values. Each use resolves them through
     * resources.getColor.
     */
    private int text1Color, text1PressedColor;
    private int text2Color, text2PressedColor;
    private int text3Color, text3PressedColor;
    private boolean disabled;
    private int disabledColor;
    /**
     * Stays null in edit mode, which is why the validator methods check for null.
     */
    private List<Validator> listeners;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public RBIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout preview stops here, before inflating or reading attributes.
        if (isInEditMode()) {
            return;
        }

        // -------------------------------
        // 自作クラスオブジェクトの生成
        // -------------------------------
        listeners = new ArrayList<>();

        // -------------------------------
        // レイアウトの適用
        // -------------------------------
        rootView = LayoutInflater.from(context).inflate(R.layout.cust_icon_button, this);

        // -------------------------------
        // 属性の取得
        // -------------------------------
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RBIconButton);
        // An align value of 0 keeps the layout's own positioning. 1 pins the content left and 2
        // pins it right.
        int align = a.getInt(R.styleable.RBIconButton_iconAlign, 0);
        int src = a.getResourceId(R.styleable.RBIconButton_iconSrc, 0);
        int width = a.getDimensionPixelSize(R.styleable.RBIconButton_iconWidth, 0);
        int height = a.getDimensionPixelSize(R.styleable.RBIconButton_iconHeight, 0);
        int iconPosition = a.getInt(R.styleable.RBIconButton_iconPosition, 0);
        int text1 = a.getResourceId(R.styleable.RBIconButton_text1, 0);
        // Each pressed color defaults to its normal color, so pressing changes nothing unless a
        // pressed color is given. Normal colors default to black and the disabled color to
        // light_gray.
        text1Color = a.getResourceId(R.styleable.RBIconButton_text1Color, R.color.black);
        text1PressedColor = a.getResourceId(R.styleable.RBIconButton_text1PressedColor, text1Color);
        int text1size = a.getDimensionPixelSize(R.styleable.RBIconButton_text1Size, 0);
        int text2 = a.getResourceId(R.styleable.RBIconButton_text2, 0);
        text2Color = a.getResourceId(R.styleable.RBIconButton_text2Color, R.color.black);
        text2PressedColor = a.getResourceId(R.styleable.RBIconButton_text2PressedColor, text2Color);
        int text2size = a.getDimensionPixelSize(R.styleable.RBIconButton_text2Size, 0);
        int text3 = a.getResourceId(R.styleable.RBIconButton_text3, 0);
        text3Color = a.getResourceId(R.styleable.RBIconButton_text3Color, R.color.black);
        text3PressedColor = a.getResourceId(R.styleable.RBIconButton_text3PressedColor, text3Color);
        int text3size = a.getDimensionPixelSize(R.styleable.RBIconButton_text3Size, 0);
        boolean nextMark = a.getBoolean(R.styleable.RBIconButton_nextMark, false);
        int nextMarkSrc = a.getResourceId(R.styleable.RBIconButton_nextMarkSrc, 0);
        disabled = a.getBoolean(R.styleable.RBIconButton_disabled, false);
        disabledColor = a.getResourceId(R.styleable.RBIconButton_disabledColor, R.color.light_gray);
        a.recycle();

        // アプリケーションのContextからリソースを取得
        resources = AppContextHelper.getContext().getResources();

        // -------------------------------
        // 配置の設定
        // -------------------------------
        if (align != 0) {
            View layout = rootView.findViewById(R.id.layout_custom_icon_button);
            LayoutParams params = (LayoutParams) layout.getLayoutParams();
            // In addRule, -1 is RelativeLayout.TRUE and 0 clears the rule. The other two rules are
            // cleared so only one alignment applies.
            if (align == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else if (align == 2) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            layout.setLayoutParams(params);
        }

        // -------------------------------
        // アイコンの設定
        // -------------------------------
        iconView = rootView.findViewById(R.id.icon_custom_icon_button_main);
        // iconPosition 1 hides the main icon slot and switches iconView to the left slot. Later
        // sizing and enabling then act on that slot.
        if (iconPosition == 1) {
            iconView.setVisibility(View.GONE);
            iconView = rootView.findViewById(R.id.icon_custom_icon_button_left);
            iconView.setVisibility(View.VISIBLE);
        }
        // A missing iconWidth or iconHeight attribute reads as 0 px.
        iconView.getLayoutParams().width = width;
        iconView.getLayoutParams().height = height;
        iconView.setBackgroundResource(src);

        // -------------------------------
        // テキストの設定
        // -------------------------------
        text1View = rootView.findViewById(R.id.text1_custom_icon_button);
        // Texts are set only when a string resource is given. Of the three, only text2 and text3
        // are made visible here.
        if (text1 != 0) {
            text1View.setText(resources.getString(text1));
            text1View.setTextColor(resources.getColor(text1Color));
            if (text1size != 0) {
                // The attribute is read in pixels and converted back to sp so the final size
                // matches it. For example, 42 px at scaledDensity 3.0 gives 14 sp, which renders
                // as 42 px.
                float res = resources.getDisplayMetrics().scaledDensity;
                text1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, text1size / res);
            }
        }

        text2View = rootView.findViewById(R.id.text2_custom_icon_button);
        if (text2 != 0) {
            text2View.setText(resources.getString(text2));
            text2View.setTextColor(resources.getColor(text2Color));
            if (text2size != 0) {
                float res = resources.getDisplayMetrics().scaledDensity;
                text2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2size / res);
            }
            text2View.setVisibility(View.VISIBLE);
        }

        text3View = rootView.findViewById(R.id.text3_custom_icon_button);
        if (text3 != 0) {
            text3View.setText(resources.getString(text3));
            text3View.setTextColor(resources.getColor(text3Color));
            if (text3size != 0) {
                float res = resources.getDisplayMetrics().scaledDensity;
                text3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, text3size / res);
            }
            text3View.setVisibility(View.VISIBLE);
        }

        // -------------------------------
        // 次ページの記号の設定
        // -------------------------------
        nextArrowView = rootView.findViewById(R.id.icon_custom_icon_button_next);
        // With nextMark set and no nextMarkSrc, the default next arrow drawable is used.
        if (nextMark) {
            if (nextMarkSrc == 0) {
                nextMarkSrc = R.drawable.icon_next_arrow;
            }
            nextArrowView.setBackgroundResource(nextMarkSrc);
            nextArrowView.setVisibility(View.VISIBLE);
        }

        // Applies the disabled XML attribute, overriding the text colors set above with
        // disabledColor.
        applyDisabledState();

        // -------------------------------
        // タッチリスナーの設定
        // -------------------------------
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        text1View.setTextColor(resources.getColor(text1PressedColor));
                        text2View.setTextColor(resources.getColor(text2PressedColor));
                        text3View.setTextColor(resources.getColor(text3PressedColor));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        text1View.setTextColor(resources.getColor(text1Color));
                        text2View.setTextColor(resources.getColor(text2Color));
                        text3View.setTextColor(resources.getColor(text3Color));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Re-applies the disabled state whenever a non-null click listener is attached.
        if (listener != null) {
            // 無効処理
            applyDisabledState();
        }
        super.setOnClickListener(listener);
    }

    public void addValidator(Validator listener) {
        if (listeners != null && listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeValidator(Validator listener) {
        if (listeners != null && listener != null) {
            this.listeners.remove(listener);
        }
    }

    public void clearValidators() {
        if (listeners != null) {
            this.listeners.clear();
        }
    }

    /**
     * Combines the validators with AND. An empty list counts as valid. Evaluation short-circuits,
     * so with [true, false, true] the third validator is never called and the button becomes
     * disabled.
     */
    public void refreshDisabledState() {
        boolean valid = true;
        if (listeners != null && listeners.size() != 0) {
            for (Validator listener : listeners) {
                valid = valid && listener.isValid();
            }
        }
        setDisabled(!valid);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        applyDisabledState();
    }

    /**
     * Enables or disables the button, icon and arrow, and picks disabledColor or each text's
     * normal color. Needs the views built by the constructor, so it fails in edit mode.
     */
    public void applyDisabledState() {
        rootView.setEnabled(!disabled);
        iconView.setEnabled(!disabled);
        nextArrowView.setEnabled(!disabled);
        text1View.setTextColor(resources.getColor(disabled ? disabledColor : text1Color));
        text2View.setTextColor(resources.getColor(disabled ? disabledColor : text2Color));
        text3View.setTextColor(resources.getColor(disabled ? disabledColor : text3Color));
    }

    /**
     * Setter
     *
     * @param text
     */
    public void setText1(CharSequence text) {
        this.text1View.setText(text);
    }

    /**
     * Setter
     *
     * @param text
     */
    public void setText2(CharSequence text) {
        this.text2View.setText(text);
    }

    /**
     * Setter
     *
     * @param text
     */
    public void setSubText(CharSequence text) {
        // Writes the same view as setText2.
        this.text2View.setText(text);
    }
}
