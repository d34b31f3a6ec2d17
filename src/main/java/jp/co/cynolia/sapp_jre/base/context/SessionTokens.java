package jp.co.cynolia.sapp_jre.base.context;

/**
 * アプリ側にてセッションで保持する2つの値のクラスです。
 * 
 */
public final class SessionTokens {

	/**
	 * 1つ目の値
	 */
	private String firstValue;

	/**
	 * 2つ目の値
	 */
	private String secondValue;

	/**
	 * 保持する値をすべて破棄します。
	 * 
	 */
	protected void reset() {
		// Both values go back to null, which the getters report as unset.
		this.firstValue = null;
		this.secondValue = null;
	}

	/**
	 * 1つ目の値を取得します。
	 * 
	 * @return 1つ目の値。<br>
	 *         未設定の場合はnullを返します。
	 */
	public String getFirstValue() {
		return this.firstValue;
	}

	/**
	 * 2つ目の値を取得します。
	 * 
	 * @return 2つ目の値。<br>
	 *         未設定の場合はnullを返します。
	 */
	public String getSecondValue() {
		return this.secondValue;
	}

	/**
	 * 1つ目の値を設定します。
	 * 
	 * @param firstValue 1つ目の値
	 */
	public void setFirstValue(String firstValue) {
		// No check is made here. A null value is stored as given and reads back as unset.
		this.firstValue = firstValue;
	}

	/**
	 * 2つ目の値を設定します。
	 * 
	 * @param secondValue 2つ目の値
	 */
	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

}
