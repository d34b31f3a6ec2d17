/*
 * Maps a code and an ID name to a screen ID. Only the TimeAccountMaturity code combined with the
 * MENUID or TOPID name yields a result, and that result is the name itself.
 */
package jp.co.cynolia.sapp_jre.base.util;

/**
 * スクリーンIDを分析して、IDを求める。
 *
 */
public class ScreenIdResolver {
	/** プッシュ通知ダイレクトリンク */
	public static final String PUSH_DL_CODE = "PUSHDLCODE";
    /** プッシュ通知ダイレクトリンク */
    public static final String PUSH_DL_CODE_LEGACY = "PUSHDLCODE";
	/** メニューID */
	public static final String MENU_ID = "MENUID";
	/** TOPID */
	public static final String TOP_ID = "TOPID";
	/** 定期満期 */
	public static final String TIME_ACCOUNT_MATURITY = "TimeAccountMaturity";

	/**
	 * GAコードとID名を分析して、スクリーンIDを求める。
	 * @param code GAコード
	 * @param idName ID名
	 * @return スクリーンID
	 */
	public static String resolveId(String code, String idName) {
		AppLogger.logDebug(code, TIME_ACCOUNT_MATURITY);
		// Every other code or ID name falls through to null; a null code throws
		// NullPointerException from equals.
		if (code.equals(TIME_ACCOUNT_MATURITY)) {
            if (idName.equals(MENU_ID)) {
                return MENU_ID;
            } else if(idName.equals(TOP_ID)) {
                return TOP_ID;
            }
		}

		return null;
	}
}
