/*
 * Starts TalkingData game analytics in the addiction-aware application init hook, using the app id
 * and channel from manifest metadata keys. It then registers the device id as the analytics
 * account, with fixed server, name and level values and unknown gender.
 */
package lib.core.libextalkingdatav2;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import zygame.modules.AntiApplictionInit;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class SDKInit extends AntiApplictionInit {

	@Override
	public void onAddictionApplictionInit(Activity context) {
		
		ZLog.warring("Talkingdata（数据统计）开始初始化");
		
		TalkingDataGA.init(Utils.getApplication(), Utils.getMetaDataKey("TALKINGDATA_APPID"), Utils.getMetaDataKey("KENG_CHANNEL"));
		
		TDGAAccount talkingDataGAAccount = TDGAAccount.setAccount(Utils.getDeviceId());
        talkingDataGAAccount.setLevel(1);
        talkingDataGAAccount.setGameServer("史小坑服");
        talkingDataGAAccount.setLevel(2);
        talkingDataGAAccount.setAccountName("史小坑");
        talkingDataGAAccount.setGender(TDGAAccount.Gender.UNKNOW);
	}

}
