/*
 * Uploads the captured identity images to the configured server from a background task while a
 * progress dialog is on screen. doInBackground first posts the customer number and extra form
 * fields to get a session token, then sends each required image in fixed-size chunks, each chunk
 * as a JPEG POST whose URL carries the token, image number and chunk number. When preview is
 * enabled and the status is neither PENDING nor DONE, the basic-info post is repeated before every
 * even image index from 2 on, so each token covers at most two images. Errors go through setError
 * into shared fields that stop the loops and that onPostExecute reports.
 */
package jp.co.cynolia.idsend.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenvarel.onboarding.iccardsdk.types.result.AdditionalDataInfo;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.CameraManager2.CameraSettings;
import jp.co.cynolia.idsend.framework.CameraManager2.CompletionListener;
import jp.co.cynolia.idsend.util.LogUtils;
import jp.co.cynolia.idsend.util.ProgressDialog;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendStatus;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
1. 基本情報送信
2. 画像送信
3. 基本情報の再送信　-> セッショントークンを更新
4. ②と③を交互に実施
 */
public class PictureHttpPost  extends AsyncTask<String, Integer, Integer>
	implements DialogInterface.OnCancelListener {
	/** IDSendステータスが　PENDINGの場合*/
	private static final int STATUS_PENDING=1;
	/** IDSendステータスが　DONEの場合*/
	private static final int STATUS_DONE=2;
	/** IDSendステータスが　FAILEDの場合*/
	private static final int STATUS_FAILED=4;
	/** HTTP接続及びソケット読み込みのタイムアウト*/
	private static final int TIMEOUT_MS = 1000 * 30;
	/** IDCLient*/
	private AppConfig flow;
	/** アクティビティ*/
	private Activity activity;
	/** 顧客番号*/
	private String customerNo;
	/** ユーザ定義データ*/
	private String additionalData;
	/** セッショントークン*/
	private String sessionToken;
	/** プログレスダイアログ*/
	private ProgressDialog progressDialog;
	/**
	 * Called only on the error branch of onPostExecute.
	 */
	private CompletionListener callback;
	/** IDSENDのステータス*/
	private IdSendStatus sendStatus;
	/**
	 * Index of the image being sent; doInBackground writes it as its loop variable and
	 * onProgressUpdate reads it to build the dialog title.
	 */
	private int pageIndex;
	/**
	 * Progress maximum: the sum over all required images of each image's rounded-up chunk count,
	 * so it matches the positions passed to publishProgress.
	 */
	private int totalSize;
	/**
	 * Running sum of uploadPictures results, also passed as the start position of the next image.
	 */
	private int totalSent;
	/**
	 * Set by every setError call; doInBackground stops starting new images once it is true.
	 */
	private boolean failed = false;
	/**
	 * 0 means no error was recorded; onPostExecute branches on this rather than on the task
	 * result.
	 */
	private int errorCode = 0;
	private String errorMessage;
	/** IDSENDの設定*/
	private CameraSettings config;
	
	/**
	 * This and the next two helpers return a field of the first list entry, or an empty string
	 * when the list is empty.
	 */
	private String firstChangeDate(final List<AdditionalDataInfo> additionalDataInfosList) {
		if (additionalDataInfosList.size() > 0){
			return additionalDataInfosList.get(0).getChangeDate();
		} else {
			return "" ;
		}
	}
	
	private String firstName(final List<AdditionalDataInfo> additionalDataInfosList) {
		if (additionalDataInfosList.size() > 0){
			return additionalDataInfosList.get(0).getName() ;
		} else {
			return "" ;
		}
	}
	
	private String firstValue(final List<AdditionalDataInfo> additionalDataInfosList) {
		if (additionalDataInfosList.size() > 0){
			return additionalDataInfosList.get(0).getValue() ;
		} else {
			return "" ;
		}
	}
	
	/**
	 * Runs on the UI thread before doInBackground, so config and sendStatus are set here before
	 * any URL is built.
	 */
	protected final void onPreExecute() {
		config = flow.getCameraManager().getSettings();
		
		sendStatus =  flow.getCameraSettings().getService();
		
		// For example, images of 2500 and 1000 bytes with a unit of 1000 give 3 + 1 = 4 progress
		// steps.
		totalSize=0;
		for(int i=0; i < IdSendEkycHelper.getRequiredImageCount(flow.getCameraSettings()); i++) {
			final int size =  flow.getCameraSettings().loadBytes(IdSendEkycHelper.mapImageIndex(sendStatus, i)).length;
			totalSize += size / config.getTransferUnitSize();
			if((size % config.getTransferUnitSize()) != 0) {
				totalSize++;
			}
		}

		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("送信中...");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(1);
		progressDialog.setCancelable(false);
		progressDialog.setMax(totalSize);
		progressDialog.setProgress(0);

		// A cancel button exists only when isShowCancelButton() is set. The dialog itself is not
		// cancelable, so the back key does not stop the upload.
		if( config.isShowCancelButton()) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			progressDialog.setOnCancelListener(this);
		}
		//検索ボタンによる再度の送信の防止
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_SEARCH == keyCode){
					return true;
				} else {
					return false;
				}

			}
		});
		progressDialog.show();
	}
	/**
	 * 
	 * @param flow IDClient
	 * @param activity アクティビティ
	 * @param customerNo 顧客番号
	 * @param additionalData ユーザ定義データ
	 * @param callback AsyncTaskの完了時に呼ばれるメソッド
	 */
	public PictureHttpPost(final Activity activity, final AppConfig flow, final String customerNo,
		final String additionalData, final CompletionListener callback ){
		super();
		this.flow = flow ;
		this.activity = activity;
		this.customerNo = customerNo;
		this.additionalData = additionalData;
		this.callback =callback ;
	}
	/**
	 * Cancelling marks the task cancelled; uploadPictures checks isCancelled before each chunk and
	 * doInBackground before each image.
	 */
	@Override
	/**
	 * ProgressDialog のキャンセルイベント
	 */
	public final void onCancel(final DialogInterface dialog) {
		LogUtils.debug("PictureHttpPost", "backButton... calling cancel(true)");
		IdSendManager.getInstance(flow).notifyBusy(true);
		this.cancel(true);
	}
	
	/**
	 * True for states PENDING and DONE; doInBackground then skips the token refresh between image
	 * pairs.
	 */
	private boolean needsSelfConfirm(){
		return 
		(( sendStatus.getState() == STATUS_PENDING || sendStatus.getState() == STATUS_DONE ));
	}
	
	/**
	 * 基本情報用のURLを構築する　
	 */
	private String buildBasicInfoUrl(){
		
		final StringBuilder sb = new StringBuilder() ;
		sb.append(config.getUploadUrl()) ;
		sb.append("?VER=").append(config.getMessageVersion()) ;
		
		// Mode 1 and the default branch send a single DOCCD from getMessage; mode 2 sends numbered
		// DOCCD/CDSIZE pairs instead.
		if (1 == (config.getMode())) {
			sb.append("&CMD=EXE_COM_5008b&CID=MEA_0205&DATKIND=0&DOCCD=");
			sb.append(flow.getCameraSettings().getMessage());
		}else if (2 == (config.getMode())) {
			sb.append("&CMD=EXE_COM_5008c&CID=MEA_0205&DATKIND=0");
			final ScreenState scs = IdSendSessionManager.getInstance().getSessionInfo() ;
			// In PENDING or DONE only the first current item's label is sent, with CDSIZE1 set to
			// 6 for PENDING and 2 for DONE; otherwise one pair per image, numbered from 1.
			if (( sendStatus.getState() == STATUS_PENDING || sendStatus.getState() == STATUS_DONE )
			){
				sb.append("&DOCCD1=") ;
				sb.append(((IdSendData) scs.getCurrentItems().get(0)).getLabel());
				sb.append((sendStatus.getState()==1)
					?"&CDSIZE1=6":"&CDSIZE1=2");
			} else {
				for(int i=0; i<flow.getCameraSettings().getImages().size(); i++) {
					final IdSendBase item = (IdSendBase) flow.getCameraSettings().getImages().get(i);
					sb.append(String.format("&DOCCD%d=%s&CDSIZE%d=%s",i + 1,item.getLabel(),i + 1,item.getCount()));
				}
			}
			
		} 
		else {
			sb.append("&CMD=EXE_COM_5008&CID=MEA_0205&DATKIND=0&DOCCD=");
			sb.append(flow.getCameraSettings().getMessage());
		}
		
		sb.append("&APLFLG=").append(String.valueOf(config.getAppCategory())) ;
		// This is added only for modes 2 and 0, and only once numbering is agreed.
		if (IdSendSessionManager.getInstance().isLoggedIn() && (2 == config.getMode() || config.getMode() == 0)){
			sb.append("&NUMBERINGAGREEDIVISION=1") ;
		}
		
		LogUtils.debug("makeBasicInfoRequest", "URL=" + sb.toString()) ;
		return sb.toString();
		
	}
	/**
	 * セルフコンファーム用のURLを構築する　
	 */
	private String buildSelfConfirmUrl(int index,final int dataMax,final int dataIndex){
		// index is the zero-based image number and becomes DATKIND = index + 1; dataIndex is the
		// zero-based chunk number sent as DATNO.
		final StringBuilder sb = new StringBuilder() ;

		int pages = IdSendEkycHelper.getRequiredImageCount(flow.getCameraSettings());
		final boolean preview =  flow.getCameraManager().getSettings().isEnabled();
		// With preview, images go in pairs. For 3 images: index 0 and 1 give IMGMAX=2 and DATKIND
		// 1 and 2; index 2 has pages - index = 1, so IMGMAX=1 and index becomes 0, giving
		// DATKIND=1.
		if (preview) {
			//プレビュー機能を選択した場合は一回の送信で２枚をアップロードする
			final int m = pages % 2;
			if (m == 0 || ((pages - index) > 1)) {
				pages = 2;
			} else {
				pages = 1;
			}
			index = index % 2;
		}
		sb.append(config.getUploadUrl());
		// The session token goes in as a path parameter when isUseUrlRewriting() is set, and as a
		// query parameter when isUseCookie() is false. Both can apply.
		if (config.isUseUrlRewriting()) {
			sb.append(";").append(config.getMngnoKey())
				.append("=").append(sessionToken);
		}
		sb.append("?VER=").append(config.getMessageVersion());
		
		if ( 1 == config.getMode()) {
			sb.append("&CMD=EXE_COM_5008b&CID=MEA_0205&DATKIND=");
		} else if (2 == config.getMode()) {
			sb.append("&CMD=EXE_COM_5008c&CID=MEA_0205&DATKIND=");
		} else {
			sb.append("&CMD=EXE_COM_5008&CID=MEA_0205&DATKIND=");
		}

		sb.append(String.valueOf(index + 1));
		if (!config.isUseCookie() ) {
			sb.append("&").append(config.getMngnoKey()).append("=")
				.append(sessionToken);
		}
		//画像数
		sb.append("&IMGMAX=").append(pages);
		//データ数
		sb.append("&DATMAX=").append(String.valueOf(dataMax));
		//データ番号
		sb.append("&DATNO=").append(String.valueOf(dataIndex));
		
		sb.append("&APLFLG=").append(String.valueOf(config.getAppCategory()));
		
		if (2 == config.getMode()){
			sb.append("&DOCSIZEFLG=").append(String.valueOf (flow.getCameraSettings().getImageCount())) ;
		}
		
		LogUtils.debug("makeSelfConfirmRequest", "URL=" + sb.toString()) ;
		return sb.toString();
		
	}
	
	/**
	 * Returns the response body decoded as SJIS on HTTP 200, or null after setError for any other
	 * status or exception; the client is shut down in every case.
	 */
	private String postBasicInfo() {
		HttpResponse response;
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
		final DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		final String url = buildBasicInfoUrl();
		//---リクエストの作成------------------------------------------------------------------
		try {
			final HttpPost httpPost = new HttpPost(url);
			
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CUSTNO", customerNo));
						
			// additionalData is read as key=value pairs joined by '&'; entries with an empty key
			// are skipped and values are unescaped before form encoding.
			if (additionalData != null && additionalData != "") {
				final String[] split1 = additionalData.split("&");
				for (final String elm : split1) {
					final String[] split2 = elm.split("=" , -1);
					if (!split2[0].equals("")) {
						params.add(new BasicNameValuePair(split2[0], IdSendEkycHelper.unescapeParams(split2[1])));
						LogUtils.debug("additional", "KEY=" + split2[0] + " VALUE=" + split2[1]);
					}
				}

			}
			
			// The form body is encoded in SJIS, matching the SJIS decoding of the response.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "SJIS"));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			httpPost.setHeader("X-Rb-Smp-App", "2");
			httpPost.setHeader("user-agent", "Android App");
			if (config.isUseCookie() ) {
				httpPost.setHeader("Cookie",config.getCookie());
				LogUtils.debug("CookieData=", "********") ;
			}
			//post
			response = httpClient.execute(httpPost);
			
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			
			//セッションクッキーを取得する。
			if (1 == config.getMode()) {
				final List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				String cookiesString = "";
				if (!cookies.isEmpty()) {
					final StringBuilder sbCookies = new StringBuilder();
					for (final Cookie cookie : cookies) {
						if (url.matches(String.format("^https://%s/.*", cookie.getDomain()))) {
							sbCookies.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
						}
					}
					cookiesString = sbCookies.toString();
				}
				if (!StringUtils.isEmpty(cookiesString)) {
					config.setCookie(cookiesString);
				}
			}			
			
			final int status = response.getStatusLine().getStatusCode();
			
			switch (status) {
			case 200:
				return out.toString("SJIS");
			case 408: // HTTP_CLIENT_TIMEOUT
			case 504: // GATEWAY_TIMEOUT
				setError(3003, "http timeout error");
				return null;
			case 404: // NOT FOUND
				setError(3002, "http not found error");
				// 404 also ends in null through the return after the switch.
				break;
			default:
				setError(3004, "http other error");
				return null;
			}
			return null;
			
		} catch (final SocketTimeoutException e1) {
			LogUtils.logStackTrace(e1);
			setError(3003, "http timeout error");
			return null;
		} catch (final Exception e1) {
			LogUtils.logStackTrace(e1);
			setError(3005, "http exception error");
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 *  画像のアップロード処理を実施する
	 *  １枚の画像を１回以上に分けて送信する
	 * 
	 * @param index　画像のインデックス　0,1,2....
	 * @param startPosition　全画像から考えたアップロード前の位置
	 * @return 成功時はこの画像の分割送信の回数を返す。 エラー時は エラーコード
	 */
	private  int uploadPictures(final int index,final int startPosition) {
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
		final HttpClient httpClient = new DefaultHttpClient(httpParams);
		final byte[] bytes = flow.getCameraSettings().loadBytes(IdSendEkycHelper.mapImageIndex(
			sendStatus, index
		));
		// Error 3007 sets failed, so doInBackground starts no further image.
		if (bytes == null || bytes.length == 0) {
			setError(3007, "picture size is 0");
			return 0;
		}
		final int length = bytes.length;
		// Number of chunks, rounded up. For example, 2500 bytes with a getTimeout() of 1000 gives 2 +
		// 1 = 3 requests of 1000, 1000 and 500 bytes. This count must match the one onPreExecute
		// adds to the progress maximum.
		final int dataMax = (length / config.getTransferUnitSize() ) + ((length % config.getTransferUnitSize() != 0)?1:0);
		
		//index番目の画像を分割して順番に送信する
		int sentSize = 0;
		for (int i=0; i < dataMax; i++) {
			if (!isCancelled()) {
				final String url = buildSelfConfirmUrl(index, dataMax, i);
				final HttpPost httpPost = new HttpPost(url);
				final InputStream in;
				int size;
				
				// Slices the image by offset. For 2500 bytes and a unit of 1000: chunk 0 is bytes
				// 0 to 999, chunk 1 is 1000 to 1999, and the last chunk takes the remaining 500
				// from offset 2000.
				if(dataMax == 1){ //1回のリクエストで送信
					size = bytes.length;
					in = new ByteArrayInputStream(bytes);
				} else if(i+1 == dataMax){ //最終リクエスト
					size = bytes.length - sentSize;
					in = new ByteArrayInputStream(bytes, sentSize, size);
				} else { //2回以上の分割による途中のリクエスト
					size = config.getTransferUnitSize();
					in = new ByteArrayInputStream(bytes, sentSize, size);
				}
				
				httpPost.setEntity(new InputStreamEntity(in, size));
				httpPost.setHeader("Content-Type", "image/jpeg");
				httpPost.setHeader("X-Rb-Smp-App", "2");
				httpPost.setHeader("user-agent", "Android App");
				
				if (config.isUseCookie() ) {
					httpPost.setHeader("Cookie",config.getCookie());
					LogUtils.debug("CookieData=", "********") ;
				}
				
				HttpResponse response;
				try {
					response = httpClient.execute(httpPost);
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					response.getEntity().writeTo(baos);
					final int status = response.getStatusLine().getStatusCode();
					// Any non-200 status shuts the connection manager down before the error branch
					// returns.
					if (status != 200) {
						httpClient.getConnectionManager().shutdown();
					}
					
					switch (status) {
					case 200:
						// Even on HTTP 200 the body's second field must be "00000"; otherwise
						// fields 1 and 2 are joined into the 3006 message.
						String[] sp = baos.toString("SJIS").split("<sep/>");
						if(!sp[1].equals("00000")) {
							//意味付けされたエラーメッセージを生成する。
							String errorMessage =  String.format("%s<sep/>%s",sp[1],sp[2]);
							LogUtils.info("PictureHttpPost", errorMessage);
							setError(3006, errorMessage);
							httpClient.getConnectionManager().shutdown();
							return 3006;
						}
						break;
					case 408: // HTTP_CLIENT_TIMEOUT
					case 504: // GATEWAY_TIMEOUT
						setError(3003, "http timeout error");
						return 3003;
					case 404: // NOT FOUND
						setError(3002, "http not found error");
						return 3002;
					default:
						setError(3004, "http other error");
						return 3004;
					}
					
				} catch (final SocketTimeoutException e1) {
					httpClient.getConnectionManager().shutdown();
					LogUtils.logStackTrace(e1);
					setError(3003, "http timeout error");
					return 3003;
				} catch (final Exception e1) {
					httpClient.getConnectionManager().shutdown();
					LogUtils.logStackTrace(e1);
					setError(3005, "http exception error");
					return 3005;
				}
				// The offset advances only after a chunk succeeds, and progress is reported as the
				// chunk's position across all images.
				sentSize += size;
				//startpositionから含めたアップロードの位置をインクリメントする
				publishProgress(startPosition + 1 + i);
				
			} else {
				// Code 0 marks cancellation rather than an error, while failed still stops the
				// image loop.
				setError(0,"cancel button");
				LogUtils.info("PictureHttpPost", "selfConfirmSendRequest Cancelled!");
				break;
			}
		}
		httpClient.getConnectionManager().shutdown();
		return dataMax;
		
	}
	
	/**
	 * エラーコード、エラーを保存する。
	 * @param errorCode エラーコード
	 * @param errorMessage エラーメッセージ
	 */
	private void setError(int errorCode,String errorMessage) {
		// Each call overwrites the previous code and message, so the last error is the one
		// reported.
		this.errorCode=errorCode;
		this.failed = true;
		this.errorMessage = errorMessage;
		LogUtils.error("PictureHttpPost",errorMessage);
		
	}
		
	/**
	 * The response is split on "<sep/>": field 1 must be "00000" and there must be at least five
	 * fields, since field 4 becomes the session token. Fewer than two fields, or success with
	 * fewer than five, gives 3005; any other status code gives 3006.
	 */
	@Override
	protected final Integer doInBackground(final String... params) {
		String res = postBasicInfo();
		if (res == null) {
			return errorCode;
		}
		
		String[] sp = res.split("<sep/>");
		if (sp.length < 2 || (sp[1].equals("00000") && sp.length < 5)) {
			setError(3005, "http exception error");
			return 3005;
		}
		if(!sp[1].equals("00000")) {
			String errorMessage = sp[1];
			// The try lets a response with no third field keep just the status code as the
			// message.
			try {
				errorMessage =  String.format("%s<sep/>%s",sp[1],sp[2]);
			} catch(Exception e) {
				
			}
			LogUtils.info("PictureHttpPost", errorMessage);
			setError(3006, errorMessage);
			return 3006;
		}
		// The token must be set before the first uploadPictures call, because buildSelfConfirmUrl
		// puts it in every chunk URL.
		sessionToken = sp[4];
		totalSent = 0;
		for (pageIndex = 0; pageIndex < IdSendEkycHelper.getRequiredImageCount(flow.getCameraSettings()); pageIndex ++){
			if (!isCancelled() && 
				!failed) { // エラー発生時は終了する
				final boolean preview =  flow.getCameraManager().getSettings().isEnabled();
				if (preview && !needsSelfConfirm()) {
					if (pageIndex != 0) {
						// Refreshing before indexes 2, 4 and so on pairs with buildSelfConfirmUrl,
						// which numbers images within a pair by index % 2.
						if (pageIndex % 2 == 0){
							//２枚ごとにトークンを再取得する
							res = postBasicInfo();
							if (res == null) {
								return errorCode;
							}
							sp = res.split("<sep/>");
							if (sp.length < 2 || (sp[1].equals("00000") && sp.length < 5)) {
								setError(3005, "http exception error");
								return 3005;
							}
							if(!sp[1].equals("00000")) {
								String errorMessage = sp[1];
								try {
									errorMessage =  String.format("%s<sep/>%s",sp[1],sp[2]);
								} catch(Exception e) {
									
								}
								LogUtils.info("PictureHttpPost", errorMessage);
								setError(3006, errorMessage);
								return 3006;
							}
							sessionToken = sp[4];
						}
					}
					
				}
				//かならず index を設定すること
				totalSent += uploadPictures(pageIndex, totalSent);
				
			} else {
				LogUtils.info("PictureHttpPost", "doInBackground Cancelled!");
				break;
			}
		}
		
		return totalSent;
	}
	
	@Override
	protected final void onPostExecute(final Integer result) {
		// The dialog is closed first on both the error and the success branch.
		progressDialog.dismiss();
		
		if (errorCode != 0) {
			final IdSendManager client = IdSendManager.getInstance(flow);
			
			IdSendException err =  new IdSendException(errorCode,errorMessage);
			
			//1. エラーを通知する
			client.notifyError(err);
			
			
			//2. クライアントの Listner を呼ぶ
			if(this.callback != null){
				this.callback.onCompleted() ;
			}
			
		} else {
			if (!isCancelled()) {
				// On success the session info is cleared and the manager is told it is no longer
				// busy.
				IdSendSessionManager.getInstance().setSessionInfo(null);
				IdSendManager.getInstance(flow).notifyBusy(false);
			}
		}
	}
	
	@Override
	protected final void onProgressUpdate(final Integer... progress) {
		// After the loop ends pageIndex equals the image count, so the title is left as it was and
		// only the progress bar moves.
		if (pageIndex < IdSendEkycHelper.getRequiredImageCount(flow.getCameraSettings())) {
			final String title = String.format("%d/%d枚目送信中...", pageIndex + 1,
				IdSendEkycHelper.getRequiredImageCount(flow.getCameraSettings()));

			progressDialog.setTitle(title);
		}
		progressDialog.setProgress(progress[0]);
	}
	
}
