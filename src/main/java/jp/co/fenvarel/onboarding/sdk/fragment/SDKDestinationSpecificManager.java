/*
 * Maps the enterprise key stored for the context to the screen parts that differ per contract:
 * layouts, the progress-button initializer and the background image. Each getInstance call reads
 * the key again and builds a new manager, so a changed key takes effect on the next call.
 * getSpecificManager is the same call under another name. Only getProgressButtonInitializer
 * depends on the key; the layout getters return fixed layouts.
 */
package jp.co.fenvarel.onboarding.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.DestinationUtils;
import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.utility.NullProgressButtonInitializer;
import jp.co.fenvarel.onboarding.sdk.utility.ProgressButtonInitializer;
import jp.co.fenvarel.onboarding.sdk.utility.R1ProgressButtonInitializer;
import jp.co.fenvarel.onboarding.sdk.utility.S2ProgressButtonInitializer;

/**
 * 契約先 (企業キー) ごとに異なる撮影画面の部品: レイアウト、中止ボタンの設定、確認画面の画像
 */
public final class SDKDestinationSpecificManager {

    @NonNull
    private final DestinationUtils.EnterpriseKeyType type;

    private SDKDestinationSpecificManager(@NonNull DestinationUtils.EnterpriseKeyType type) {
        this.type = type;
    }

    @NonNull
    public static SDKDestinationSpecificManager getInstance(@NonNull Context context) {
        return new SDKDestinationSpecificManager(DestinationUtils.getEnterpriseKey(context));
    }

    @NonNull
    public static SDKDestinationSpecificManager getSpecificManager(@NonNull Context context) {
        return getInstance(context);
    }

    /** 表面撮影のレイアウト */
    @LayoutRes
    public int getDocumentFrontLayoutId() {
        // The front, back and manual back screens all use this same layout.
        return R.layout.fragment_document_capture;
    }

    /** 裏面撮影のレイアウト */
    @LayoutRes
    public int getDocumentBackCaptureLayoutId() {
        return R.layout.fragment_document_capture;
    }

    /** 裏面の手動撮影のレイアウト */
    @LayoutRes
    public int manualDocumentBackCaptureLayoutId() {
        return R.layout.fragment_document_capture;
    }

    /** 斜め撮影のレイアウト */
    @LayoutRes
    public int getDocumentCaptureLayoutId() {
        return R.layout.fragment_document_tilted_capture;
    }

    /** 撮影画面の中止ボタンの設定 (R1・S2 だけが中止ボタンを持ちます) */
    @NonNull
    public ProgressButtonInitializer getProgressButtonInitializer() {
        // R1 gets its own initializer, S2 and S2_T share one, and every other key gets the Null
        // initializer, so callers never receive null.
        switch (type) {
            case R1:
                return new R1ProgressButtonInitializer();
            case S2:
            case S2_T:
                return new S2ProgressButtonInitializer();
            default:
                return new NullProgressButtonInitializer();
        }
    }

    /**
     * 手動撮影の確認のため、撮影した画像を撮影画面の背景に表示します。
     */
    public void processImage(@NonNull Activity activity, @NonNull Resources resources, @NonNull Bitmap bitmap) {
        // Nothing happens when the activity has no view with id container; otherwise the bitmap
        // replaces that view's background.
        final View container = activity.findViewById(R.id.container);
        if (container != null) {
            container.setBackground(new BitmapDrawable(resources, bitmap));
        }
    }
}
