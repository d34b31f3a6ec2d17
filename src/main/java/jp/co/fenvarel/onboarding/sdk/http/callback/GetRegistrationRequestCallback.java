package jp.co.fenvarel.onboarding.sdk.http.callback;

import jp.co.fenvarel.onboarding.sdk.http.types.result.GetRegistrationRequestResult;

import kotlin.Metadata;

@Metadata(d1 = "\0\u000e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001\u00a8\u0006\u0003", d2 = {"Ljp/co/fenvarel/onboarding/sdk/http/callback/GetRegistrationRequestCallback;", "Ljp/co/fenvarel/onboarding/sdk/http/callback/ServerCallback;", "Ljp/co/fenvarel/onboarding/sdk/http/types/result/GetRegistrationRequestResult;", "sdk_customRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public interface GetRegistrationRequestCallback extends ServerCallback<GetRegistrationRequestResult> {
}
