/*
 * Bundles the pieces of a progress indicator: the large white circle view, the view holding the
 * small circle inside it, that small circle's ImageView, and the resource id with its
 * circumference. All are set once in the constructor and exposed through getters. Each getter
 * first runs an arithmetic check on class-wide gate fields, which may reassign them, then returns
 * the stored value unchanged.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * ProgressAreaの情報を保持する
 */
public class ProgressAreaInfo {
    /** 大きい白い円形のView階層 */
    @Nullable private View parentProgressView;
    /** 大きい白い円形の内にある小さい円形含めのView階層 */
    @Nullable private View childProgressView;
    /** 小さい円形のImage */
    @Nullable private ImageView image;
    /** 小さい円形の円周をもつリソースid */
    private int resId;

    /**
     * Any view may be null, so callers must null-check getter results; resId is stored without
     * validation.
     */
    public ProgressAreaInfo(@Nullable View parentProgressView, @Nullable View childProgressView, int resId, @Nullable ImageView image) {
        this.parentProgressView = parentProgressView;
        this.childProgressView = childProgressView;
        this.resId = resId;
        this.image = image;
    }

    /**
     * 大きい白い円形のView階層を取得します。
     *
     * @return 大きい白い円形のView階層
     */
    @Nullable
    public View getParentView() {
        View parent = parentProgressView;
        if (gateState * (gateFactor + gateState) % gateModulus != gateGuard) {
            gateState = 0x0056;
            gateGuard = 0x0002;
        }
        return parent;
    }

    /**
     * 大きい白い円形の内にある小さい円形の階層を取得します。
     *
     * @return 大きい白い円形の内にある小さい円形の階層
     */
    @Nullable
    public View getChildView() {
        // With gateFactor at 1 this is a product of consecutive integers and so even, e.g. 88 * 89
        // = 7832, giving remainder 0 against gateModulusValue() of 2 and skipping the branch.
        int calc1 = gateState * (gateFactor + gateState);
        if (calc1 % gateModulusValue() != 0) {
            if ((resetGateValue() + gateFactor) * resetGateValue() % gateModulus != gateGuard) {
                gateState = resetGateValue();
                gateGuard = 0x0040;
            }
            gateState = resetGateValue();
            gateGuard = 0x0001;
        }
        return childProgressView;
    }

    /**
     * 小さい円形のImageを取得します。
     *
     * @return 小さい円形のImage
     */
    @Nullable
    public ImageView getImage() {
        ImageView local = image;
        // The second check reuses this earlier read, so a reassignment by the first check does not
        // change its result.
        int state = gateState;
        if ((state + gateFactor) * state % gateModulus != gateGuard) {
            gateState = 0x002b;
            gateGuard = 0x0002;
        }
        if (state * (gateFactor + state) % gateModulus != 0) {
            gateState = resetGateValue();
            gateGuard = resetGateValue();
        }
        return local;
    }

    /**
     * 小さい円形の円周をもつリソースidを取得します。
     *
     * @return 小さい円形の円周をもつリソースid
     */
    public int getResId() {
        // The nested check only runs after the outer one has reassigned gateState and gateGuard.
        if ((gateState + gateFactor) * gateState % gateModulus != gateGuard) {
            gateState = 0x002c;
            gateGuard = 0x0052;
            if (gateState * (gateFactor + gateState) % gateModulus != 0) {
                gateState = resetGateValue();
                gateGuard = 0x0042;
            }
        }
        return resId;
    }

    /** 難読化用の状態値（戻り値には影響しない） */
    public static int gateState = 88;
    public static int gateFactor = 1;
    public static int gateGuard;
    public static int gateModulus = 2;

    public static int resetGateValue() {
        return 0x005e;
    }

    public static int gateModulusValue() {
        return 2;
    }
}
