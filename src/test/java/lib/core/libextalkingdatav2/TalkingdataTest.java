/*
 * Drives SDKInit and the Talkingdata plug-in, comparing the exact list of calls that
 * TalkingDataGA.getCalls() records; setUp clears that list for each test. The metadata supplies
 * the app id and a "huawei" channel. While the channel is present, custom event names get it as a
 * prefix, as the two customevent calls before and after re-initialising with empty metadata show.
 */
package lib.core.libextalkingdatav2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.provider.Settings;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import zygame.utils.Utils;

/** The analytics plug-ins driven as the game framework drives them. */
@RunWith(RobolectricTestRunner.class)
public class TalkingdataTest {
    private Activity activity;

    @Before
    public void hostStarts() {
        Map<String, String> meta = new HashMap<>();
        meta.put("TALKINGDATA_APPID", "td-app");
        meta.put("KENG_CHANNEL", "huawei");
        Utils.init(RuntimeEnvironment.getApplication(), meta);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.setActivity(activity);
        TalkingDataGA.getCalls().clear();
    }

    @Test
    public void sdkInitStartsAnalyticsWithMetaDataAndSetsTheDeviceAccount() {
        // Set before init, so the account that SDKInit sets is this ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        new SDKInit().onAddictionApplictionInit(activity);

        // After init and setAccount come fixed level, server, name and gender values.
        assertEquals(Arrays.asList("init[td-app, huawei]", "setAccount[a1b2c3]",
                "setLevel[1]", "setGameServer[史小坑服]", "setLevel[2]", "setAccountName[史小坑]",
                "setGender[UNKNOW]"), TalkingDataGA.getCalls());
    }

    @Test
    public void eachEventReachesTheSdkWithTheValuesParsedFromItsStrings() {
        Talkingdata plugin = new Talkingdata();
        plugin.onInit(null);
        // Gives setAccount, setLevel[3], setGameServer[s1], setLevel[12], setAccountName[Ann] and
        // setGender[UNKNOW], in that order.
        plugin.user("openid-7", "3", "s1", "12", "Ann");
        // The amount "6" reaches the SDK as 6.0, the currency is CNY, and "60.5" is passed through
        // as 60.5.
        plugin.pay("order-1", "gem60", "6", "60.5");
        plugin.paysuccess("order-1");
        plugin.rewarditems("100", "daily");
        plugin.useitems("sword", "2", "9.9");
        plugin.levelstart("L1");
        plugin.levelwin("L1");
        plugin.levelfailed("L2", "timeout");
        plugin.customevent("share", "wechat");
        // Re-initialising with empty metadata drops the channel, so the next event name has no
        // prefix.
        Utils.init(RuntimeEnvironment.getApplication(), new HashMap<>());
        plugin.customevent("share", "qq");

        assertEquals(Arrays.asList("setAccount[openid-7]", "setLevel[3]", "setGameServer[s1]",
                "setLevel[12]", "setAccountName[Ann]", "setGender[UNKNOW]",
                "onChargeRequest[order-1, gem60, 6.0, CNY, 60.5, 第三方支付]", "onChargeSuccess[order-1]",
                "onReward[100.0, daily]", "onPurchase[sword, 2, 9.9]", "onBegin[L1]", "onCompleted[L1]",
                "onFailed[L2, timeout]", "onEvent[huawei_share, {msg=wechat}]", "onEvent[share, {msg=qq}]"),
                TalkingDataGA.getCalls());
    }

    @Test
    public void malformedNumbersThrowBeforeTheEventIsSent() {
        Talkingdata plugin = new Talkingdata();
        // "twelve" fails to parse only after three calls have gone out, so those three are the
        // only ones recorded.
        assertThrows(NumberFormatException.class, () -> plugin.user("id", "3", "s1", "twelve", "Ann"));
        assertThrows(NumberFormatException.class, () -> plugin.pay("o", "i", "six", "60"));
        // An empty string fails the number parse just as text does, so no onReward is recorded.
        assertThrows(NumberFormatException.class, () -> plugin.rewarditems("", "daily"));
        // The item count must be a whole number; "1.5" throws.
        assertThrows(NumberFormatException.class, () -> plugin.useitems("sword", "1.5", "9.9"));

        assertEquals(Arrays.asList("setAccount[id]", "setLevel[3]", "setGameServer[s1]"),
                TalkingDataGA.getCalls());
    }
}
