/*
 * Holds an ID-check evaluation as nested nullable fields; each item pairs a claimed face's subtype
 * with a result string and a score, and any level may be null.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

/**
 * 本人認証の評価結果。evaluationResponse.results.items に書類の顔ごとの照合結果が入ります。
 */
class EvaluateIdCheckServerResult(
    var evaluationResponse: EvaluationResponse? = null
) : JSONServerResult() {

    class EvaluationResponse(var results: Results? = null)

    class Results(var items: List<Item>? = null)

    class Item(
        var claimFace: ClaimFace? = null,
        var result: String? = null,
        var score: Double? = null
    )

    class ClaimFace(var subtype: String? = null)
}
