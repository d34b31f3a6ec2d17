/*
 * Holds the face-submission response in nullable, mutable fields that default to null: the
 * submitted face ID, plus items whose evaluations each carry a result code and a vendor quality
 * score.
 */
package jp.co.fenvarel.onboarding.sdk.http.types.server.result

/**
 * 本人認証 (顔画像の提出) の結果。items の各 evaluations に品質評価が入ります。
 */
class CreateFaceRequestServerResult(
    var submitFaceID: String? = null,
    var items: List<Item>? = null
) : JSONServerResult() {

    class Item(var evaluations: List<Evaluations>? = null)

    class Evaluations(
        var resultCode: Int? = null,
        var qualityAssessmentResult: QualityAssessmentResult? = null
    )

    class QualityAssessmentResult(
        var vendor: String? = null,
        var score: Double? = null
    )
}
