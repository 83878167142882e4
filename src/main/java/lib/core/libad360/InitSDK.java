/*
 * Starts the Torch ad SDK at application start-up with the app key that Utils.getMetaDataKey
 * returns for QIHOO_APP_KEY.
 */
package lib.core.libad360;

import com.ak.torch.shell.TorchAd;

import zygame.listeners.CommonCallListener;
import zygame.modules.ApplicationInit;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class InitSDK extends ApplicationInit{
    @Override
    public void onInit(CommonCallListener callListener) {
        String appkey = Utils.getMetaDataKey("QIHOO_APP_KEY");
        ZLog.log("360广告开始初始化，当前appid："+appkey);
        TorchAd.initSdk(Utils.getContext(), appkey, true, false);
    }
}
