package cn.allerix.hunter.duohe;

import android.util.Log;
import android.widget.Toast;

import com.weltaro.sdk.api.WeltaroSDK;

/**
 * The game's billing (Duohe platform), paid through the Weltaro SDK.
 */
public class Duohe {

	// 第一个支付代码的商品（Buy_3yuan），单位元
	private static final long FIRST_ITEM_PRICE = 3;

	// 登录计费平台，建立支付会话
	public void onCreate() {
		WeltaroSDK.login(BaseProjectActivity.getInstance(),
				new WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkLoginResult>() {
					public void onSdkResult(int resultCode, WeltaroSDK.WeltaroSdkLoginResult result) {
						Log.i("Duohe", "login resultCode=" + resultCode);
					}
				});
	}

	// 充值：用计费平台ID和第一个支付代码下单，并告知玩家结果
	public void DuoHePay() {
		final BaseProjectActivity activity = BaseProjectActivity.getInstance();
		WeltaroSDK.pay(activity, BaseProjectActivity.APPID, activity.mPayCode[0], FIRST_ITEM_PRICE,
				activity.mPayCode[0], activity.mPayCode[0], null,
				new WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo>() {
					public void onSdkResult(int resultCode, WeltaroSDK.WeltaroSdkPayOrderInfo result) {
						Toast.makeText(activity, resultCode == 0 ? "支付成功" : "支付失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
