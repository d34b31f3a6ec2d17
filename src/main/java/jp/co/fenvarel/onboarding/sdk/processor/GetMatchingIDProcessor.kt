/*
 * Obtains a matching ID in two asynchronous steps. First it creates a FIDO user, then it registers
 * an ID check on the server for that user. On server success it clears two stored face ID entries,
 * stores the returned ID-check ID keyed by the user ID, and reports success. An error from either
 * step ends the chain and goes to the caller's callback.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import android.content.Context
import java.util.UUID
import jp.co.fenvarel.onboarding.sdk.R
import jp.co.fenvarel.onboarding.sdk.http.Server
import jp.co.fenvarel.onboarding.sdk.http.callback.CreateIdCheckCallBack
import jp.co.fenvarel.onboarding.sdk.http.types.result.CreateIdCheckResult
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.CreateIdCheckServerRequest
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult
import jp.co.fenvarel.onboarding.sdk.provider.access.UniversalInfoAccessManager
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.result.FidoUserAndGetMatchingIDResult
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult

class GetMatchingIDProcessor(private val context: Context) {

  /**
   * Passes the address from a default Parameters instance; the created user arrives later through
   * the callback.
   */
  private fun createFidoUser(callback: FidoUserCreator.Callback) {
    val parameters = FidoUserCreator.Parameters()
    FidoUserCreator(context).execute(parameters.address, callback)
  }

  private fun createIdCheckId(user: FidoUser, callback: Callback) {
    // A fresh uppercase random UUID is generated on every call and sent with the user ID.
    val generatedIdCheckId = UUID.randomUUID().toString().uppercase()
    val request = CreateIdCheckServerRequest.create(user.id, generatedIdCheckId)

    Server.createIdCheck(context, request, object : CreateIdCheckCallBack {
      override fun onSuccess(result: CreateIdCheckResult) {
        val manager = UniversalInfoAccessManager(context)
        // Both face ID entries are deleted before the new ID-check ID is stored.
        deleteFaceId(manager)

        // save
        manager.set(user.id, result.idCheckId)

        callback.onSuccess(FidoUserAndGetMatchingIDResult(user.id, user))
      }

      override fun onError(result: ServerErrorResult) {
        // Every server error becomes SERVER_CONNECTION_ERROR, and the details in result are not
        // passed on.
        callback.onError(ErrorResult.SERVER_CONNECTION_ERROR)
      }
    })
  }

  private fun deleteFaceId(manager: UniversalInfoAccessManager) {
    manager.delete(context.getString(R.string.doc_front_face_id_key))
    manager.delete(context.getString(R.string.doc_tilted_face_id_key))
  }

  /**
   * The ID check is created only after a FIDO user has been created successfully.
   */
  fun execute(callback: Callback) {
    createFidoUser(object : FidoUserCreator.Callback {
      override fun onSuccess(user: FidoUser) {
        createIdCheckId(user, callback)
      }

      // FIDO creation errors are forwarded unchanged, and no server request is sent.
      override fun onError(result: ErrorResult) {
        callback.onError(result)
      }
    })
  }

  interface Callback: FenvarelCallback<GetMatchingIDResult>
}
