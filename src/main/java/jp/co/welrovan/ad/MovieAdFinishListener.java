package jp.co.welrovan.ad;

/**
 * 動画広告の終了通知
 */
public interface MovieAdFinishListener {

	/**
	 * @param rewarded 報酬を付与する時 true
	 * @param req_code 表示を要求した時のリクエストコード
	 */
	void onAdFinished(boolean rewarded, int req_code);

	/** エンドカードが閉じられた */
	void onCloseEndCard();
}
