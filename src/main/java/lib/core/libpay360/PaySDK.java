/*
 * Connects the Qihoo Matrix game SDK to the zygame payment module. onInit registers a Matrix
 * callback. Login, account switch, payment, exit and the real-name query are each launched as a
 * ContainerActivity intent with a "function_code" extra, and their results come back as JSON
 * strings to IDispatcherCallback.onFinished. Login and switch results share one path: the access
 * token is parsed into mAccessToken, then getUserInfo fills mUserInfo, mUserId and mUserName,
 * starts the real-name query and publishes UserData. pay depends on that state, and onInit must
 * run first because it sets mActivity and isLandScape, which the other methods read.
 */
package lib.core.libpay360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import lib.core.sdk360.QihooPayInfo;
import lib.core.sdk360.QihooUserInfo;
import lib.core.sdk360.QihooUserInfoListener;
import lib.core.sdk360.QihooUserInfoTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zygame.anti.AddictionUtils;
import zygame.core.KengSDK;
import zygame.core.KengSDKEvents;
import zygame.data.ProductData;
import zygame.data.UserData;
import zygame.handler.PayApiHandler;
import zygame.handler.PayHandler;
import zygame.handler.PayOrderIDHandler;
import zygame.interfaces.ActivityLifeCycle;
import zygame.listeners.PayListener;
import zygame.modules.ExtendPay;
import zygame.utils.Utils;
import zygame.utils.ZLog;

public class PaySDK extends ExtendPay implements ActivityLifeCycle {
	/**
	 * Read once in onInit and sent as "screen_orientation" by the login, switch and pay intents.
	 * onExit reads the orientation afresh instead.
	 */
	private boolean isLandScape = false;
	private Activity mActivity = null;
	/**
	 * Each login or switch result overwrites this. A result that fails to parse sets it to null,
	 * replacing any earlier token.
	 */
	private String mAccessToken = null;
	/**
	 * Set only after a valid profile arrives, and pay checks it to decide between paying and
	 * logging in.
	 */
	private QihooUserInfo mUserInfo = null;
	private String mUserId = null;
	private String mUserName = null;

	@Override
	public void onInit(PayListener listener) {
		ZLog.log("360支付activity初始化开始");
		isLandScape = Utils.getIsLandScape();
		// Held as the Activity that the Matrix calls and most intents are built with.
		mActivity = (Activity) Utils.getContext();
		// 绑定SDK的“登录”、“切换账号”等回调
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Matrix.setActivity(mActivity, new CPCallBackMgr.MatrixCallBack() {
					@Override
					public void execute(Context context, int functionCode,
							String functionParams) {
						switch (functionCode) {
						// 258 is the code getSwitchAccountIntent sends, so this branch opens the
						// account switch flow.
						case 258:
							doSdkSwitchAccount(isLandScape);
							break;
						// Login starts here as soon as the SDK reports initialization, without any
						// call from the game.
						case 2092:
							ZLog.log("360支付--初始化成功");
							onLogin();
							break;
						// 257 is the code getLoginIntent sends. The result is handled the same way
						// as the onLogin callback: token first, then the profile.
						case 257:
							ZLog.log("360支付--显示登陆结果：" + functionParams);
							mAccessToken = parseAccessTokenFromLoginResult(functionParams);
							if (!TextUtils.isEmpty(mAccessToken)) {
								getUserInfo();
							} else {
								ZLog.log("360支付--get access_token failed!");
							}
							break;
						// The real-name payload is only logged. AddictionUtils is updated solely
						// through doSdkAntiAddictionQuery.
						case 2093:
							ZLog.log("360支付--输出实名信息：" + functionParams);

							break;
						}
					}
				}, false);
			}
		});
	}

	protected void doSdkSwitchAccount(final boolean isHorizontal) {

		Intent i = getSwitchAccountIntent(isHorizontal);
		IDispatcherCallback callback = new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// A cancelled switch changes nothing, so the previous token and profile stay in
				// place.
				if (!isCancelLogin(data)) {
					if (null != data) {
						ZLog.log("360切换账号，输出登录结果：" + data);
					}
					mAccessToken = parseAccessTokenFromLoginResult(data);
					if (!TextUtils.isEmpty(mAccessToken)) {
						getUserInfo();
					} else {
						ZLog.error("360切换账号--get access_token failed!");
					}
				}
			}
		};
		Matrix.invokeActivity(mActivity, i, callback);
	}
	/**
	 * Returns true when data parses as JSON and "errno" is absent or -1, because optInt defaults
	 * to -1. For example, {"errno":0} gives false and {} gives true. Data that cannot be parsed is
	 * caught and gives false, so the caller moves on to token parsing, which then yields null.
	 */
	private boolean isCancelLogin(String data) {
        boolean ret = false;
        try{            
            JSONObject json = new JSONObject(data);            
            int errorCode = json.optInt("errno", -1);
            if(-1 == errorCode){
            	ZLog.error("360isCancelLogin--输出data:"+data);
                ret = true;
            }        
        }
        catch(Exception e){
        	return ret;
        }     
        return ret;
    }

	/**
	 * Expects {"data":{"access_token":"..."}}. A missing level or bad JSON is caught and null is
	 * returned, which callers detect with TextUtils.isEmpty.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String token = null;
		try {
			JSONObject jo = new JSONObject(loginRes).getJSONObject("data");
			token = jo.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Reads mAccessToken at call time and passes the app key from Matrix. The profile arrives
	 * later in the listener.
	 */
	private void getUserInfo() {
		// 获取用户信息
		QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		userInfoTask.doRequest(mActivity, mAccessToken,
				Matrix.getAppKey(mActivity), new QihooUserInfoListener() {
					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						// A null or invalid profile leaves mUserInfo and UserData as they were.
						if (null != userInfo && userInfo.isValid()) {
							ZLog.log("360登录成功--输出用户信息：" + userInfo.getId() + "--"
									+ userInfo.getAvatar() + "--"
									+ userInfo.getName() + "--"
									+ userInfo.getSex());

							// 登录成功，记录用户信息，用于支付时传递qihoo_user_id
							mUserInfo = userInfo;
							// 查询实名信息
							doSdkAntiAddictionQuery(mAccessToken, userInfo);
							// Maps the SDK's sex string to a code: an empty string gives "2", "男"
							// gives "1", and any other value gives "0".
							String sex;
							if (userInfo.getSex().equals("")) {
								sex = "2";
							} else if (userInfo.getSex().equals("男")) {
								sex = "1";
							} else
								sex = "0";
							UserData ud = new UserData();
							ud.openid = userInfo.getId();
							ud.avatar = userInfo.getAvatar();
							ud.nickName = userInfo.getName();
							ud.sex = sex;
							mUserId = userInfo.getId();
							mUserName = userInfo.getName();
							// Publishes the profile to the framework. openid is the same id that
							// pay later sends as qihoo_user_id.
							UserData.init(ud);
						} else {
							ZLog.error("360支付--从应用服务器获取用户信息失败");
						}
					}
				});
	}

	private Intent getSwitchAccountIntent(boolean isLandSpace) {
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandSpace);
		intent.putExtra("function_code", 258);
		return intent;
	}

	@Override
	public void pay(final int payid) {
		ZLog.log("360支付开始支付");
		// With no profile, pay only starts login. The purchase is not queued, so the caller has to
		// call pay again after login finishes.
		if (mUserInfo == null) {
			onLogin();
		} else {

			// The product is looked up by payid. A missing product is logged and reported to no
			// listener.
			final ProductData pay = PayHandler.getInstance().payCodes
					.getProductData(payid);
			if (pay != null) {
				Intent intent = getPayIntent(true, payid, pay);
				// getOnlinePayIntent already puts 1025 in the bundle, so this writes the same
				// value again.
				intent.putExtra("function_code", 1025);
				Matrix.invokeActivity((Activity) Utils.getContext(), intent,
						new IDispatcherCallback() {
							@Override
							public void onFinished(String data) {
								// Stays false when parsing throws or error_code matches none of 0,
								// 1, -1 or -2, and that case triggers the format error log below.
								boolean payFlag = false;
								try {
									JSONObject jsonRes = new JSONObject(data);
									// getInt throws JSONException when error_code is missing,
									// which lands in the catch with payFlag still false.
									int errorCode = jsonRes
											.getInt("error_code");
									if (0 == errorCode) {

										// 支付成功
										payFlag = true;
										// Success is reported with the original payid so the
										// listener can match the product.
										KengSDKEvents._getPayListener()
												.onPostPay(true, payid);
									} else if (1 == errorCode) {
										String errorDesc = jsonRes
												.getString("error_msg");
										ZLog.log("360支付--: 状态码: "
												+ errorCode + ", 状态描述: "
												+ errorDesc);
										// Failure is reported twice: onPostPay(false) followed by
										// onPostError(404).
										payFlag = true;
										// 支付失败
										KengSDKEvents._getPayListener()
												.onPostPay(false, payid);
										KengSDKEvents._getPayListener()
												.onPostError(404, "支付失败");
									} else if (-1 == errorCode
											|| -2 == errorCode) {
										String errorDesc = jsonRes
												.getString("error_msg");
										ZLog.log("360支付--: 状态码: "
												+ errorCode + ", 状态描述: "
												+ errorDesc);
										// -1 is reported the same way as 1. -2 counts as handled
										// but calls no listener.
										payFlag = true;
										// -1 支付取消，-2 不通知结果
										if (-1 == errorCode) {
											KengSDKEvents._getPayListener()
													.onPostPay(false, payid);
											KengSDKEvents._getPayListener()
													.onPostError(404, "支付失败");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (!payFlag) {
									ZLog.log("360支付--: 严重错误！！接口返回数据格式错误！！"
											+ data);
								}
							}
						});
			} else {
				ZLog.log("360支付--payCode is null.当前id为：" + payid + ","
						+ payid);
				ZLog.error("计费点信息获取失败，暂无法支付！");
			}
		}
	}

	private Intent getPayIntent(boolean isLandScape, int payid,
			ProductData payInfo) {
		QihooPayInfo pay = new QihooPayInfo();
		pay.setAccessToken(mAccessToken);
		// 登录时取得的用户id，支付时传给360
		String qid = mUserInfo != null ? mUserInfo.getId() : null;
		if (mUserInfo == null) {
			ZLog.log("360支付--UserInfo is Null");
		}
		pay.setQihooUserId(qid);

		// 充值额度，单位为分；测试支付时为1分
		if (KengSDK.getInstance().isTestPay()) {
			pay.setMoneyAmount(String.valueOf(1));
		} else {
			// For example, a price of 6.0 becomes "600.0", since Float.toString keeps the decimal
			// part.
			pay.setMoneyAmount(Float.toString(payInfo.getPrice() * 100));
		}

		pay.setExchangeRate("100");

		pay.setProductName(payInfo.getName());
		pay.setProductId(String.valueOf(payid));
		// The notify URI joins PayApiHandler.API, "api/order/360_" and the KENG_APPID meta-data
		// value.
		pay.setNotifyUri(PayApiHandler.API + "api/order/360_"
				+ Utils.getMetaDataKey("KENG_APPID"));
		pay.setAppName(Utils.getAppName());
		pay.setAppUserName(mUserName);
		pay.setAppUserId(mUserId);
		// A new order id is drawn on every pay attempt.
		pay.setAppOrderId(PayOrderIDHandler.getOrderID());

		return getOnlinePayIntent(pay);
	}

	/**
	 * Copies the pay fields into a Bundle under the keys the ContainerActivity reads. Orientation
	 * comes from the field, not from the pay info.
	 */
	protected Intent getOnlinePayIntent(QihooPayInfo pay) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_order_id", pay.getAppOrderId());
		bundle.putInt("function_code", 1025);

		Intent intent = new Intent(Utils.getContext(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public Boolean onLogin() {
		ZLog.log("360支付开始登陆");
		Intent i = getLoginIntent(isLandScape);
		IDispatcherCallback callback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (!isCancelLogin(data)) {
					ZLog.log("360支付登录--输出结果：" + data);
					mAccessToken = parseAccessTokenFromLoginResult(data);
					if (!TextUtils.isEmpty(mAccessToken)) {
						getUserInfo();
					} else {
						ZLog.log("360支付登录--get access_token failed!");
					}
				}
			}
		};
		// Login goes through Matrix.execute, while switch, pay and exit use Matrix.invokeActivity.
		Matrix.execute(mActivity, i, callback);
		return true;
	}

	private Intent getLoginIntent(boolean isLandSpace) {
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandSpace);
		intent.putExtra("function_code", 257);
		return intent;
	}

	@Override
	public Boolean onExit() {
		Bundle bundle = new Bundle();
		// Orientation is read from Utils here rather than from the cached field, so this also
		// works when called before onInit.
		bundle.putBoolean("screen_orientation", Utils.getIsLandScape());
		bundle.putInt("function_code", 2050);
		
		Intent intent = new Intent(Utils.getContext(), ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(Utils.getContext(), intent,
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						try {
							JSONObject jsonRes = new JSONObject(data);
							
							// The app closes only when "which" equals 2. Any other value leaves it
							// running, and a missing "which" throws and is caught.
							if(jsonRes.getInt("which") == 2){		
								
								
								TimerTask exitTask = new TimerTask() {	
									@Override
									public void run() {
										ZLog.log("360调用退出接口");
										Utils.close();
									}
								};					
								Timer timer = new Timer();
								// Utils.close runs on the Timer's background thread about 100 ms
								// after the callback.
								timer.schedule(exitTask, 100);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		return true;
	}

	@Override
	public Boolean onOpenMoreGame() {
		// Returning false reports that this module offers no more-games screen.
		return false;
	}

	/**
	 * Builds an "enterServer" event from fixed literal values and reports it through
	 * Matrix.statEventInfo. Balance, friend and ranking lists are each sent as a serialized JSON
	 * array string.
	 */
	protected void doSdkGetUserInfoByCP() {
		JSONArray balanceList = new JSONArray();// 余额列表
		JSONObject balance1 = new JSONObject();
		JSONObject balance2 = new JSONObject();
		JSONArray friendList = new JSONArray();// 好友列表
		JSONObject friend1 = new JSONObject();
		JSONObject friend2 = new JSONObject();
		JSONArray rankList = new JSONArray();// 排行列表
		JSONObject rank1 = new JSONObject();
		JSONObject rank2 = new JSONObject();

		try {
			// 余额列表
			balance1.put("balanceid", "1");
			balance1.put("balancename", "bname1");
			balance1.put("balancenum", "200");

			balance2.put("balanceid", "2");
			balance2.put("balancename", "bname2");
			balance2.put("balancenum", "300");

			// JSONArray.put returns the array, so the calls chain, and order is kept as balance1
			// then balance2.
			balanceList.put(balance1).put(balance2);

			// 好友列表
			friend1.put("roleid", "1");
			friend1.put("intimacy", "0");
			friend1.put("nexusid", "300");
			friend1.put("nexusname", "情侣");

			friend2.put("roleid", "2");
			friend2.put("intimacy", "0");
			friend2.put("nexusid", "600");
			friend2.put("nexusname", "情侣");

			friendList.put(friend1).put(friend2);

			// 排行列表
			rank1.put("listid", "1");
			rank1.put("listname", "listname1");
			rank1.put("num", "num1");
			rank1.put("coin", "coin1");
			rank1.put("cost", "cost1");

			rank2.put("listid", "2");
			rank2.put("listname", "listname2");
			rank2.put("num", "num2");
			rank2.put("coin", "coin2");
			rank2.put("cost", "cost2");

			rankList.put(rank1).put(rank2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The map holds only strings, so nested lists enter as their toString() JSON text.
		HashMap<String, String> enterServerInfoMap = new HashMap<String, String>();
		// 进入游戏上报 1
		enterServerInfoMap.put("type", "enterServer");
		// 区服信息 2
		enterServerInfoMap.put("zoneid", "2");
		enterServerInfoMap.put("zonename", "测试服");
		// 角色信息 3
		enterServerInfoMap.put("roleid", "123456");
		enterServerInfoMap.put("rolename", "冷雨夜风");

		// 职业信息 4
		enterServerInfoMap.put("professionid", "1");// id
		enterServerInfoMap.put("profession", "战士");// 职业名称
		enterServerInfoMap.put("gender", "男");// 性别
		enterServerInfoMap.put("professionroleid", "0");// 职业角色id
		enterServerInfoMap.put("professionrolename", "无");// 职业角色名称

		// 角色等级信息 5
		enterServerInfoMap.put("rolelevel", "30");
		// 角色战斗力 6
		enterServerInfoMap.put("power", "120000");
		// vip等级 7
		enterServerInfoMap.put("vip", "5");
		// 余额列表 8
		enterServerInfoMap.put("balance", balanceList.toString());
		// 帮派信息 9
		enterServerInfoMap.put("partyid", "100");
		enterServerInfoMap.put("partyname", "王者依旧");
		enterServerInfoMap.put("partyroleid", "1");
		enterServerInfoMap.put("partyrolename", "会长");
		// 好友列表 10
		enterServerInfoMap.put("friendlist", friendList.toString());
		// 排行列表 11
		enterServerInfoMap.put("ranking", rankList.toString());

		Matrix.statEventInfo(mActivity, enterServerInfoMap);
	}

	/**
	 * @功能: 查询实名信息
	 * @param token
	 *            标识用户的access_token
	 * @param userInfo
	 *            目标用户的360用户信息
	 * */
	protected void doSdkAntiAddictionQuery(String token,
			final QihooUserInfo userInfo) {
		// Without a profile no query is made and AddictionUtils is left unchanged.
		String qihooUserId = (null == userInfo) ? null : userInfo.getId();
		if (null != userInfo) {
			Intent i = getAntiAddictionIntent(token, qihooUserId);
			Matrix.execute(mActivity, i, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					ZLog.log("360实名认证--base_smtest：", data);
					// An empty result returns before any authenticate call.
					if (TextUtils.isEmpty(data)) {
						return;
					}
					try {
						JSONObject jo = new JSONObject(data);
						// optInt defaults to 0, so a reply with no error_code takes the success
						// branch.
						int errorCode = jo.optInt("error_code");
						if (0 == errorCode) {
							// getJSONObject and getJSONArray throw instead of returning null. A
							// missing "content" or "ret" ends in the catch with no authenticate
							// call, as does an empty "ret" array.
							JSONObject contentData = jo.getJSONObject("content");
							if (null != contentData) {
								JSONArray retData = contentData
										.getJSONArray("ret");
								if (null != retData && retData.length() > 0) {
									// 获得第一个json对象
									JSONObject json = retData.getJSONObject(0);
									// status: 0 无数据，1 未成年，2 已成年
									int status = json.optInt("status");
									// Only the first "ret" entry counts. A minor passes 16, an
									// adult passes 20, and status 0 or any other value is treated
									// as a guest.
									switch (status) {
									case 0:
										ZLog.log("360实名信息查询--查询结果:无此用户数据");
										AddictionUtils.authenticateGuest();
										break;
									case 1:
										ZLog.log("360实名信息查询--未成年");
										AddictionUtils.authenticate(16,null,null);
										break;
									case 2:
										ZLog.log("360实名信息查询--已成年");
										AddictionUtils.authenticate(20,null,null);
										break;
									default:
										AddictionUtils.authenticateGuest();
										break;
									}
								}
							}
						} else {
							ZLog.log("360实名认证查询出现错误，输出错误信息：" + jo.optString("error_msg"));
							// Any non-zero error_code falls back to guest authentication.
							AddictionUtils.authenticateGuest();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * @param token
	 *            标识用户的access_token
	 * @param qid
	 *            目标用户在360服务器上的ID
	 * */
	private Intent getAntiAddictionIntent(String token, String qid) {
		/** 实名信息查询参数 */
		Bundle bundleAccountQuery = new Bundle();
		// The query carries the token and the qihoo user id under function code 2052, the code
		// doSdkAntiAddictionQuery relies on.
		bundleAccountQuery.putString("access_token", token);
		bundleAccountQuery.putString("qihoo_user_id", qid);
		bundleAccountQuery.putInt("function_code", 2052);

		/** 启动匹配的容器Activity */
		Intent accountQuery = new Intent(mActivity, ContainerActivity.class);
		accountQuery.putExtras(bundleAccountQuery);
		return accountQuery;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
		// Releases the Matrix SDK for the Activity saved in onInit. The other lifecycle hooks do
		// nothing.
		Matrix.destroy(mActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

}
