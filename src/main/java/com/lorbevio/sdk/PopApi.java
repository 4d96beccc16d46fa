package com.lorbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.brivetor.BrivetorPayActivity;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.integratedinterface.PopIntergratedListener;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.payinterface.PaySelectOtherCountryActivity;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.payinterface.PaySelectProductActivity;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.poppacelogin.BindListener;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.poppacelogin.UpdateFailActivity;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.HttpConnection;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform client: every SDK screen talks to the game's platform server through this one
 * instance. Requests are POSTed through HttpConnection; each answer is a JSON object with "code"
 * (0 on success), "msg" and "data".
 */
public class PopApi {
	/** The game's login callback, called with the session of the logged-in account. */
	public interface LoginListener {
		public void onLoginFinished(AccountSession pAccountSession);
	}

	private interface DataCallback {
		public void onData(JSONObject data);
	}

	private static PopApi instance;
	private static boolean testflag = false;
	private static PopIntergratedListener popIntergratedListener;
	private List<Activity> activityList = new ArrayList<Activity>();
	private boolean bindStatus = false;

	public static synchronized PopApi sharedInstance() {
		if (instance == null) {
			instance = new PopApi();
		}
		return instance;
	}

	public static boolean isTestflag() {
		return testflag;
	}

	public static void setTestflag(boolean testflag) {
		PopApi.testflag = testflag;
	}

	public static PopIntergratedListener getPopIntergratedListener() {
		return popIntergratedListener;
	}

	public static void setPopIntergratedListener(PopIntergratedListener listener) {
		popIntergratedListener = listener;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public boolean isBindStatus() {
		return bindStatus;
	}

	/** The sandbox host while the test flag is set, the live host otherwise. */
	private static String domain() {
		return testflag ? "https://sandbox-api.gamepay.example" : "https://api.gamepay.example";
	}

	private static String deviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
	}

	/**
	 * Posts params with the stored game and app ids. onData gets the answer's "data" when its code
	 * is 0; otherwise onFail gets the server's message, or null when the request failed.
	 */
	private void post(final Context context, String uri, Map<String, Object> params, boolean loginFlag,
			final DataCallback onData, final DataCallback onFail) {
		params.put("game_id", PreferenceUtil.getInt(context, "popgameId"));
		params.put("app_id", PreferenceUtil.getInt(context, "popappId"));
		params.put("device", deviceId(context));
		new HttpConnection().create(context, HttpConnection.POST, domain(), uri, params, loginFlag,
				new HttpConnection.CallbackListener() {
					@Override
					public void callBack(String response) {
						StringUtil.showLog("PopApi-response:" + response);
						JSONObject json = null;
						try {
							json = new JSONObject(response);
						} catch (Exception e) {
							json = null;
						}
						if (json != null && json.optInt("code", -1) == 0) {
							JSONObject data = json.optJSONObject("data");
							onData.onData(data == null ? new JSONObject() : data);
						} else if (onFail != null) {
							JSONObject why = new JSONObject();
							try {
								why.put("msg", json == null ? null : json.optString("msg"));
								why.put("code", json == null ? -1 : json.optInt("code", -1));
							} catch (Exception e) {
								StringUtil.showLog("PopApi-post-e:" + e.getMessage());
							}
							onFail.onData(why);
						}
					}
				});
	}

	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private void failToast(Context context, JSONObject why) {
		String msg = why.optString("msg");
		if (StringUtil.isNull(msg) || "null".equals(msg)) {
			msg = com.lorbevio.sdk.util.FontAndLangSetUtil.errorNetWork(context, 5, true);
		}
		UiUtil.showToast(context, msg);
	}

	/** Prepares what the other parts read: the payment database, the event log and the country. */
	public void init(final Context context) {
		PayMakeUpUtil.create(context);
		if (context instanceof Activity) {
			FacebookLog.init((Activity) context);
		}
		post(context, "/sdk/init", params(), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				PreferenceUtil.pubString(context, "popcountry", data.optString("country"));
				PreferenceUtil.pubString(context, "popcountryen", data.optString("countryen"));
			}
		}, null);
		resendPayReports(context);
	}

	/** Opens the login screen in login mode. */
	public void initLogin(Context context, LoginListener loginListener) {
		LoginDialogActivity.setLoginListener(loginListener);
		Intent intent = new Intent(context, LoginDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bindPoPLogin", "0");
		intent.putExtras(bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Logs in again after an e-mail login, with its saved session (the password is not kept; one
	 * that an earlier version saved logs in once and is then cleared), or else with the device's
	 * guest account.
	 */
	public void autoLogin(Context context, LoginListener loginListener) {
		String account = PreferenceUtil.getString(context, "popusername");
		String password = PreferenceUtil.getString(context, "popuserpwd");
		if (!"".equals(account) && !"".equals(password)) {
			loginPlat(context, account, password, 1, 0, loginListener, null);
		} else if (!"".equals(account)) {
			accountRequest(context, "/sdk/refresh_token", params("game_account", PreferenceUtil.getString(context, "game_account")),
					loginListener, null, null, null);
		} else {
			accountRequest(context, "/sdk/guest", params(), loginListener, null, null, null);
		}
	}

	/** Opens the bind screen for the logged-in guest account. */
	public void initBind(Context context) {
		Intent intent = new Intent(context, com.lorbevio.sdk.poppacelogin.BindAccountActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * type 1 logs in, 2 registers; isBind 1 attaches the e-mail account to the logged-in guest
	 * account instead.
	 */
	public void loginPlat(Context context, String account, String password, int type, int isBind,
			LoginListener loginListener, BindListener bindListener) {
		if (isBind == 1) {
			bindRequest(context, params("account", account, "password", password, "type", type), bindListener);
		} else {
			accountRequest(context, "/sdk/login", params("account", account, "password", password, "type", type),
					loginListener, null, account, password);
		}
	}

	/** The platform login of a Facebook (12) or Google (13) user, or its bind (isBind 1). */
	public void otherLoginPlat(Context context, int platform, String uid, String email, int isBind,
			LoginListener loginListener, BindListener bindListener) {
		if (isBind == 1) {
			bindRequest(context, params("platform", platform, "uid", uid, "email", email), bindListener);
		} else {
			accountRequest(context, "/sdk/platform_login", params("platform", platform, "uid", uid, "email", email),
					loginListener, null, null, null);
		}
	}

	/** Asks the server to mail a password-reset code to the address. */
	public void forgetPwPlatByMailCode(final Context context, String email) {
		post(context, "/sdk/mail_code", params("email", email), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				UiUtil.showToast(context, data.optString("msg", "OK"));
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				failToast(context, why);
			}
		});
	}

	/** Resets the password with the mailed code, then logs in with the new password. */
	public void forgetPwPlat(final Context context, final String email, String code, final String password,
			String rePassword, final LoginListener loginListener) {
		post(context, "/sdk/reset_password", params("email", email, "code", code, "password", password), false,
				new DataCallback() {
					@Override
					public void onData(JSONObject data) {
						loginPlat(context, email, password, 1, 0, loginListener, null);
					}
				}, new DataCallback() {
					@Override
					public void onData(JSONObject why) {
						failToast(context, why);
					}
				});
	}

	/**
	 * Logs an account in: stores the session, closes the SDK screens and tells the game. The
	 * e-mail account is saved for autoLogin when account is given; its password is not kept.
	 */
	private void accountRequest(final Context context, String uri, Map<String, Object> params,
			final LoginListener loginListener, final BindListener bindListener, final String account,
			final String password) {
		post(context, uri, params, true, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				AccountSession session = storeSession(context, data);
				if (account != null) {
					PreferenceUtil.pubString(context, "popusername", account);
					PreferenceUtil.pubString(context, "popuserpwd", "");
				}
				closeActivities();
				if (loginListener != null) {
					loginListener.onLoginFinished(session);
				}
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				failToast(context, why);
			}
		});
	}

	private AccountSession storeSession(Context context, JSONObject data) {
		String gameAccount = data.optString("game_account");
		String token = data.optString("token");
		PreferenceUtil.pubString(context, "game_account", gameAccount);
		PreferenceUtil.pubString(context, "httpToken", token);
		bindStatus = data.optInt("bind") == 1;
		return new AccountSession(gameAccount, token);
	}

	private void closeActivities() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Binds the logged-in guest account; UpdateFailActivity shows the outcome: "3" bound, "2" the
	 * account belongs to another player, "1" any other failure.
	 */
	private void bindRequest(final Context context, Map<String, Object> params, final BindListener bindListener) {
		params.put("game_account", PreferenceUtil.getString(context, "game_account"));
		post(context, "/sdk/bind", params, false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				AccountSession session = storeSession(context, data);
				closeActivities();
				showBindResult(context, "3");
				if (bindListener != null) {
					bindListener.onBindFinished(session);
				}
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				showBindResult(context, why.optInt("code") == 2 ? "2" : "1");
			}
		});
	}

	private void showBindResult(Context context, String bindFailFlag) {
		Intent intent = new Intent(context, UpdateFailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bindFailFlag", bindFailFlag);
		intent.putExtras(bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Reports the chosen game server and stores its activity config. */
	public void intoTheLoginService(final Context context) {
		post(context, "/sdk/server", params("game_account", PreferenceUtil.getString(context, "game_account"),
				"server_id", PreferenceUtil.getString(context, "userOnlineServerId")), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				String[] keys = { "likeLogo", "likeURL", "shareLogo", "shareURL", "fbRelativeShareurl", "inviteLogo",
						"inviteURL", "fiveStartCommentResource", "fiveStartCommentURL", "videoAll" };
				for (String key : keys) {
					PreferenceUtil.pubString(context, key, data.optString(key));
				}
				PreferenceUtil.pubInt(context, "videoNum", data.optInt("videoNum", -1));
				PreferenceUtil.pubBoolean(context, "videoShow", data.optBoolean("videoShow"));
			}
		}, null);
	}

	private static String claimedKey(String type) {
		if ("dgift".equals(type)) {
			return "lorbevioPayGet";
		} else if ("comment".equals(type)) {
			return "poppacefiveStartGet";
		} else if ("like".equals(type)) {
			return "facebookLikeSocailGet";
		} else if ("share".equals(type)) {
			return "facebookShareSocailGet";
		} else if ("invite".equals(type)) {
			return "facebookInviteSocailGet";
		}
		return null;
	}

	private Map<String, Object> roleParams(Context context, String type) {
		return params("type", type, "game_account", PreferenceUtil.getString(context, "game_account"),
				"server_id", PreferenceUtil.getString(context, "userOnlineServerId"),
				"role_id", PreferenceUtil.getString(context, "userOnlineRoleId"));
	}

	/** Asks whether the role has claimed the reward of this type and stores the answer. */
	public void facebookSocailGet(final Context context, final String type, final PopIntergratedListener listener) {
		rewardRequest(context, "/sdk/reward_get", type, listener);
	}

	/** Claims the reward of this type for the role. */
	public void facebookSocailSuccess(final Context context, final String type, final PopIntergratedListener listener) {
		rewardRequest(context, "/sdk/reward_claim", type, listener);
	}

	/** The answer goes to the given listener, or else to the game's, stored by sdkGetRoleInfo. */
	private void rewardRequest(final Context context, String uri, final String type,
			PopIntergratedListener given) {
		final PopIntergratedListener listener = given != null ? given : popIntergratedListener;
		post(context, uri, roleParams(context, type), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				ProcessDialogUi.hide();
				String key = claimedKey(type);
				if (key != null) {
					PreferenceUtil.pubBoolean(context, key, data.optBoolean("claimed"));
				}
				if (data.has("videoNum")) {
					PreferenceUtil.pubInt(context, "videoNum", data.optInt("videoNum"));
				}
				if (listener != null) {
					listener.onSuccess(type);
				}
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				ProcessDialogUi.hide();
				if (listener != null) {
					listener.onFailed(type, why.optString("msg"));
				}
			}
		});
	}

	/** Tells the game that this type's activity is over when its screen cannot be shown. */
	public void gameActivty(Context context, String type) {
		if (popIntergratedListener != null) {
			popIntergratedListener.onFailed(type, "closed");
		}
	}

	/** Stores the channels of the country and opens the channel list. */
	public void payOtherChannel(final Context context, String country, String price) {
		payList(context, "/sdk/pay_channels", params("country", country, "price", price), "payOtherChannel", "channels",
				PaySelectOtherMehodActivity.class, null);
	}

	/** Stores the countries and opens the country list. */
	public void payOtherCountry(final Context context, Object unused) {
		payList(context, "/sdk/pay_countries", params(), "payOtherCountry", "countries",
				PaySelectOtherCountryActivity.class, null);
	}

	/** Stores the products of the channel and opens the product list. */
	public void paySelectProduct(final Context context, final String payId, int page, int type) {
		payList(context, "/sdk/pay_products", params("pay_id", payId), "paySelectProduct", "products",
				PaySelectProductActivity.class, payId);
	}

	/** Stores the list the server answers under key ("fail" when it refuses), then opens screen. */
	private void payList(final Context context, String uri, Map<String, Object> params, final String key,
			final String field, final Class<?> screen, final String payId) {
		params.put("game_account", PreferenceUtil.getString(context, "game_account"));
		post(context, uri, params, false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				PreferenceUtil.pubString(context, key, data.optString(field));
				openPayScreen(context, screen, payId);
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				PreferenceUtil.pubString(context, key, "fail");
				openPayScreen(context, screen, payId);
			}
		});
	}

	private void openPayScreen(Context context, Class<?> screen, String payId) {
		ProcessDialogUi.hide();
		Intent intent = new Intent(context, screen);
		if (payId != null) {
			intent.putExtra("payId", payId);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Creates the order on the server, records it, and hands it to its channel: 2 PayPal, 9 Google
	 * Play, 16 MOL, 118 the web checkout, any other id Brivetor.
	 */
	public void initSDKPayOrder(final Context context, final int payId, final String productId, final String price,
			final String cpOrderId, int n, final String description, final String otherCurrency,
			final float otherCurrencyPrice) {
		final int gameId = PreferenceUtil.getInt(context, "popgameId");
		final String serverId = PreferenceUtil.getString(context, "userOnlineServerId");
		final String gameAccount = PreferenceUtil.getString(context, "game_account");
		final String roleId = PreferenceUtil.getString(context, "userOnlineRoleId");
		PayMakeUpUtil.insertInitAndPay(context, payId, gameId, serverId, gameAccount, productId, roleId, cpOrderId,
				System.currentTimeMillis() + "", "", 0, "", "", "");
		post(context, "/sdk/order", params("pay_id", payId, "product_id", productId, "price", price, "cp_order_id",
				cpOrderId, "game_account", gameAccount, "server_id", serverId, "role_id", roleId, "description",
				description, "other_currency", otherCurrency, "other_currency_price", otherCurrencyPrice), false,
				new DataCallback() {
					@Override
					public void onData(JSONObject data) {
						ProcessDialogUi.hide();
						String orderId = data.optString("order_id");
						PayMakeUpUtil.updateInitAndPay(context, cpOrderId, orderId, 0);
						Activity activity = (Activity) context;
						if (payId == 2) {
							PayPal.payGameCoin(activity, cpOrderId, orderId, price, description);
						} else if (payId == 9) {
							GooglePayApi.payGameCoin(activity, productId, orderId);
						} else if (payId == 16) {
							MolPay.showMolPay(activity, orderId, productId, Float.parseFloat(price), description,
									otherCurrency, otherCurrencyPrice);
						} else if (payId == 118) {
							PopSDKApi.sdkWebPay(context, productId, payId + "");
						} else {
							Intent intent = new Intent(context, BrivetorPayActivity.class);
							intent.putExtra("amount", price);
							intent.putExtra("orderId", orderId);
							intent.putExtra("productId", productId);
							context.startActivity(intent);
						}
					}
				}, new DataCallback() {
					@Override
					public void onData(JSONObject why) {
						ProcessDialogUi.hide();
						failToast(context, why);
						if (context instanceof Activity && !(context instanceof com.lorbevio.shadowofdiscord.UnitySDKNativeActivity)) {
							((Activity) context).finish();
						}
					}
				});
	}

	/**
	 * Reports a finished payment. A report that fails is kept in the "pay" table and resent by
	 * PayMakeUpUtil (flag 1 marks such a resend); one that succeeds removes the order's rows.
	 */
	public void lorbevioSDKPaySuccess(final Context context, final int payId, final String productId,
			final String prepayId, final String extra, final String sign, final float amount, final String cpOrderId,
			final String orderId, final int flag) {
		// PayMakeUpUtil resends from a worker thread; HttpConnection needs a thread with a Looper.
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					lorbevioSDKPaySuccess(context, payId, productId, prepayId, extra, sign, amount, cpOrderId, orderId, flag);
				}
			});
			return;
		}
		final Context ctx = context != null ? context : appContext;
		post(ctx, "/sdk/pay_report", params("pay_id", payId, "product_id", productId, "prepay_id", prepayId,
				"extra", extra, "sign", sign, "amount", amount, "cp_order_id", cpOrderId, "order_id", orderId,
				"game_account", PreferenceUtil.getString(ctx, "game_account")), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
				PayMakeUpUtil.deleteInitAndPay(ctx, cpOrderId, orderId, 0);
				PayMakeUpUtil.deleteInitAndPay(ctx, cpOrderId, orderId, 1);
			}
		}, new DataCallback() {
			@Override
			public void onData(JSONObject why) {
				if (flag == 0) {
					PayMakeUpUtil.insertInitAndPay(ctx, payId, PreferenceUtil.getInt(ctx, "popgameId"),
							PreferenceUtil.getString(ctx, "userOnlineServerId"),
							PreferenceUtil.getString(ctx, "game_account"), productId,
							PreferenceUtil.getString(ctx, "userOnlineRoleId"), cpOrderId,
							System.currentTimeMillis() + "", sign, 1, extra, orderId, amount + "");
				}
			}
		});
	}

	private Context appContext;

	/** Resends every payment report kept in the "pay" table. */
	private void resendPayReports(Context context) {
		appContext = context.getApplicationContext();
		for (Map<String, Object> row : PayMakeUpUtil.queryInitAndPayAll(context)) {
			if (Integer.parseInt(row.get("timeNum") + "") <= 0) {
				continue;
			}
			PayMakeUpUtil.payOrder(appContext, Integer.parseInt(row.get("payId") + ""), row.get("orderId") + "", "",
					row.get("extra") + "", row.get("sign") + "", 0f, row.get("cpOrderId") + "", "");
		}
	}

	/** Sends an analytics event to the platform with the stored attribution fields. */
	public void kochavaSourceEvent(Context context, String eventName) {
		Map<String, Object> params = params("event", eventName, "game_account",
				PreferenceUtil.getString(context, "game_account"));
		String[] keys = { "kochava_network", "kochava_campaign", "kochava_campaign_id", "kochava_site_id",
				"kochava_creative_id", "kochava_tracker", "kochava_tracker_id", "kochava_country",
				"kochava_ip_address", "kochava_device_ver" };
		for (String key : keys) {
			params.put(key, PreferenceUtil.getString(context, key));
		}
		post(context, "/sdk/event", params, false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
			}
		}, null);
	}

	/** Sends a failure report to the platform. */
	public void crashLog(Context context, String deviceInfo, StringBuffer message, String tag) {
		post(context, "/sdk/crash_log", params("device_info", deviceInfo, "message", message + "", "tag", tag), false,
				new DataCallback() {
					@Override
					public void onData(JSONObject data) {
					}
				}, null);
	}

	/** The local push alarm's online ping. */
	public void gameUserOnline(Context context) {
		post(context, "/sdk/online", params("game_account", PreferenceUtil.getString(context, "game_account"),
				"server_id", PreferenceUtil.getString(context, "userOnlineServerId")), false, new DataCallback() {
			@Override
			public void onData(JSONObject data) {
			}
		}, null);
	}

	/** Replaces the stored session token with a fresh one. */
	public void refreshToken(final Context context) {
		post(context, "/sdk/refresh_token", params("game_account", PreferenceUtil.getString(context, "game_account")),
				false, new DataCallback() {
					@Override
					public void onData(JSONObject data) {
						PreferenceUtil.pubString(context, "httpToken", data.optString("token"));
					}
				}, null);
	}
}
