/*
 * Wraps a failed billing operation as a checked exception that carries an IabResult built from the
 * same response code and message.
 */
package jp.co.moregames.InAppBilling.utils;

/**
 * アプリ内課金の処理に失敗した時の例外
 */
public class IabException extends Exception {

	private final IabResult mResult;

	public IabException(int response, String message) {
		this(response, message, null);
	}

	public IabException(int response, String message, Exception cause) {
		super(message, cause);
		mResult = new IabResult(response, message);
	}

	public IabResult getResult() {
		return mResult;
	}
}
