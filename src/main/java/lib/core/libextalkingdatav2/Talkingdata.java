/*
 * Forwards game events to TalkingData: account details, charge requests and successes,
 * virtual-currency rewards, item purchases, mission begin, complete and fail, and custom events.
 * The reporting methods take every argument as a String and convert numeric ones themselves, so
 * callers pass numbers as text. A non-numeric value throws NumberFormatException before anything
 * is reported. onInit does nothing here; SDKInit's hook starts the SDK.
 */
package lib.core.libextalkingdatav2;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import zygame.listeners.CommonCallListener;
import zygame.modules.Plugin;
import zygame.utils.Utils;

public class Talkingdata extends Plugin {

	@Override
	public void onInit(CommonCallListener listener) {

	}

	public void user(String openid, String level, String serverName,
			String roleLevel, String playerName) {
		TDGAAccount talkingDataGAAccount = TDGAAccount.setAccount(openid);
		talkingDataGAAccount.setLevel(Integer.valueOf(level));
		talkingDataGAAccount.setGameServer(serverName);
		talkingDataGAAccount.setLevel(Integer.valueOf(roleLevel));
		talkingDataGAAccount.setAccountName(playerName);
		talkingDataGAAccount.setGender(TDGAAccount.Gender.UNKNOW);
	}

	public void pay(String orderId, String iapId, String currencyAmount,
			String virtualAmount) {

		// Both amounts are parsed as doubles, so "6" becomes 6.0; the currency is always "CNY" and
		// the payment type text is fixed.
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId,
				Double.parseDouble(currencyAmount), "CNY",
				Double.parseDouble(virtualAmount), "第三方支付");

	}

	public void paysuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	public void rewarditems(String virtualCurrencyAmount, String reason) {
		TDGAVirtualCurrency.onReward(Double.parseDouble(virtualCurrencyAmount),
				reason);
	}

	public void useitems(String item, String itemCount, String itemPrice) {

		TDGAItem.onPurchase(item, Integer.valueOf(itemCount),
				Double.parseDouble(itemPrice));
	}

	public void levelstart(String levelID) {
		TDGAMission.onBegin(levelID);
	}

	public void levelwin(String levelID) {
		TDGAMission.onCompleted(levelID);
	}

	public void levelfailed(String levelID, String cause) {
		TDGAMission.onFailed(levelID, cause);
	}

	public void customevent(String eventId, String type) {
		Map<String, Object> kv = new HashMap<String, Object>();
		kv.put("msg", type);
		// When a channel is set, it is prefixed to the event name, so channel "c1" and event "lv"
		// report "c1_lv". With no channel the bare id is sent, and the type always travels under
		// key "msg".
		String channel = null;
		if (Utils.getChannel() != null) {
			channel = Utils.getChannel();
		}
		if (channel != null) {
			TalkingDataGA.onEvent(channel + "_" + eventId, kv);
		} else {
			TalkingDataGA.onEvent(eventId, kv);
		}
	}

}
