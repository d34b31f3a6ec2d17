package jp.co.fenvarel.onboarding.sdk.utility;

import android.view.View;

import annotations.NonNull;

import jp.co.fenvarel.onboarding.sdk.fragment.CaptureFragment;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;

import kotlin.Metadata;

@Metadata(
        mv = { 1, 6, 0 },
        k = 1,
        d1 = "",
        d2 = { "Ljp/co/fenvarel/onboarding/sdk/utility/ProgressButtonInitializer;", "", "Landroid/view/View;", "view", "Ljp/co/fenvarel/onboarding/sdk/types/internal/DocumentData;", "data", "Ljp/co/fenvarel/onboarding/sdk/fragment/CaptureFragment;", "fragment", "Lkotlin/l2;", "execute", "<init>", "()V", "sdk_customRelease" }
)
public abstract class ProgressButtonInitializer {
    public abstract void execute(@NonNull View view, @NonNull DocumentData data, @NonNull CaptureFragment fragment);
}
