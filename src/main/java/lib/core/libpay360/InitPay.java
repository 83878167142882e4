/*
 * Runs the 360 game SDK's application-level setup when the app starts, casting the shared context
 * to an Application before handing it over.
 */
package lib.core.libpay360;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import zygame.listeners.CommonCallListener;
import zygame.modules.ApplicationInit;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class InitPay extends ApplicationInit {

	@Override
	public void onInit(CommonCallListener listener) {
		ZLog.log("360支付application初始化开始");
		Matrix.initInApplication((Application) Utils.getContext());
	}

}
