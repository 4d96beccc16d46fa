/*
 * Runs one HTTP GET or form POST and delivers the response body to a listener through a Handler.
 * create stores the request and passes the object to ConnectionManager. run builds a fresh client,
 * executes the request and posts the body as a DID_SUCCEED message, or "fail" on a bad status or
 * any exception, then reports completion to ConnectionManager. The handler, bound to the thread
 * that constructed the object, unpacks the message and calls the listener there. With loginFlag
 * set, failures also show a toast and write 0 to the ispoploginhttp preference.
 */
package com.lorbevio.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.ui.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements Runnable {
	public static final int POST = 1;
	public static final int GET = 0;
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	
	private Context context;
	private HttpClient httpClient;
	/**
	 * Either GET (0) or POST (1); any other value matches no case in run, so no message is sent
	 * and only didComplete is called.
	 */
	private int method;
	private String uri;
	private String domain;
	private boolean loginFlag;
	private Map<String, Object> data;
	private CallbackListener listener;
	
	public interface CallbackListener {
		  /**
		   * Callback fired after a connection completes.
		   *
		   * @param response the response body, or "fail"
		   */
		  public void callBack(final String response);
	}

	/**
	 * Sets every field before handing this object to ConnectionManager.push, so they are in place
	 * when the manager takes it. The full URL is domain followed directly by uri, with no
	 * separator added.
	 */
	public void create(Context context,int method,String domain, String uri,Map<String, Object> data,boolean loginFlag,CallbackListener listener) {
		this.method = method;
		this.uri = uri;
		this.domain = domain;
		this.data = data;
		this.listener = listener;
		this.context = context;
		this.loginFlag = loginFlag;
		ConnectionManager.getInstance().push(this);
	}

	@Override
	public void run() {
		// A new client is built on every run; if getHttpClient returns null, execute below throws
		// and the catch path delivers "fail".
		httpClient = getHttpClient();
		try {
			HttpResponse httpResponse = null;
			// Stays empty when context is null, which gives an Authorization header of just
			// "Bearer ".
			String token = "";
			switch (method) {
			case GET:
				// GET sends neither the data map nor the Authorization header.
				httpResponse = httpClient.execute(new HttpGet(domain+uri));
				StringUtil.showLog("url:"+domain+uri);
				if (isHttpSuccessExecuted(httpResponse)) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					// Every outcome uses DID_SUCCEED, so failures reach the
					// listener through the same path, carrying "fail" as the body.
					Message msg = Message.obtain(handler, DID_SUCCEED,listener);
					Bundle bndl = new Bundle();
					bndl.putString("callbackkey", response);
					msg.setData(bndl);
					handler.sendMessage(msg);
				}else{
					Message msg = Message.obtain(handler, DID_SUCCEED,listener);
					Bundle bndl = new Bundle();
					bndl.putString("callbackkey", "fail");
					msg.setData(bndl);
					handler.sendMessage(msg);
				}
				break;
			case POST:
				if(context != null){
					token = PreferenceUtil.getString(context, "httpToken");
				}
				StringUtil.showLog("url:"+domain+uri);
				HttpPost httpPost = new HttpPost(domain+uri);
				httpPost.addHeader("Authorization", "Bearer "+token);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if (data != null){
					for (String key:data.keySet()) {
						// Each value becomes text by string concatenation, so 5 becomes "5" and a
						// null value becomes "null"; pairs follow the map's iteration order.
						String values = data.get(key)+"";
						BasicNameValuePair valuesPair = new BasicNameValuePair(
								key, values);
						params.add(valuesPair);
					}
				}
				// Form-encodes the pairs as UTF-8, so a map of uid=5 and name="a b" gives a body
				// such as uid=5&name=a+b.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpResponse = httpClient.execute(httpPost);
				
				if (isHttpSuccessExecuted(httpResponse)) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					Message msg = Message.obtain(handler, DID_SUCCEED,listener);
					Bundle bndl = new Bundle();
					bndl.putString("callbackkey", response);
					msg.setData(bndl);
					handler.sendMessage(msg);
				}else{
					Message msg = Message.obtain(handler, DID_SUCCEED,listener);
					Bundle bndl = new Bundle();
					bndl.putString("callbackkey", "fail");
					msg.setData(bndl);
					handler.sendMessage(msg);
				}
				break;
			}
		}catch (final Exception e) {
			StringUtil.showLog("HttpConnection-e:"+e.getMessage());
			// Covers timeouts, I/O and parse errors and a null client alike; with loginFlag set
			// the exception message is toasted and ispoploginhttp is reset before "fail" is
			// posted.
			if(loginFlag){
				UiUtil.showToast(context, "HttpConnection-e:"+e.getMessage());
				PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
			}
			Message msg = Message.obtain(handler, DID_SUCCEED,listener);
			Bundle bndl = new Bundle();
			bndl.putString("callbackkey", "fail");
			msg.setData(bndl);	
			handler.sendMessage(msg);
		}
		// 通知管理器，以便放到池子
		ConnectionManager.getInstance().didComplete(this);
	}
	@SuppressLint("NewApi")
	private DefaultHttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 20000 ms, so a stalled connect or read
		// fails after about 20 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		
		String ua = "androidsdk";
		StringUtil.showLog("SDK_INT:"+android.os.Build.VERSION.SDK_INT+"-------JELLY_BEAN:"+android.os.Build.VERSION_CODES.JELLY_BEAN);
		// Applies only from API 17 up, because JELLY_BEAN is 16 and the test is strictly greater;
		// on API 16 the agent stays "androidsdk".
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN&& context != null) {
			ua = WebSettings.getDefaultUserAgent(context) + " androidsdk";
		}
		HttpProtocolParams.setUserAgent(httpParams, ua);
		DefaultHttpClient httpClient = null;
		// Both branches register only an https scheme on port 443 with the default SSL socket
		// factory; if creation throws, httpClient stays null and null is returned.
		if (PopApi.isTestflag()) {
			try {
				org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
	            
	            SchemeRegistry schReg = new SchemeRegistry();
	            schReg.register(new Scheme("https", sf, 443));
	            ClientConnectionManager connMgr = new ThreadSafeClientConnManager(httpParams, schReg);
	            
	            httpClient = new DefaultHttpClient(connMgr, httpParams);
				} catch (Exception e) {
				StringUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:"+e.getMessage());
			}
		} else {
			// 默认情况下的HttpClient对象
			try {				
				org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
	            
	            SchemeRegistry schReg = new SchemeRegistry();
	            schReg.register(new Scheme("https", sf, 443));
	            ClientConnectionManager connMgr = new ThreadSafeClientConnManager(httpParams, schReg);
	            
	            httpClient = new DefaultHttpClient(connMgr, httpParams);
				
			} catch (Exception e) {
				// In this branch a creation failure with loginFlag set also toasts and resets
				// ispoploginhttp.
				if(loginFlag){
					UiUtil.showToast(context, "HttpClient对象-:"+e.getMessage());
					PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
				}
				StringUtil.showLog("创建忽略用户证书的HttpClient对象失败，尝试创建普通HttpClient对象-e:"+e.getMessage());
			}
		}
		return httpClient;
	}
	
	private boolean isHttpSuccessExecuted(HttpResponse response) {
		boolean retValue = false;
		// Any status from 200 to 399 counts as success, so 204 or 302 return true and 404 returns
		// false. With loginFlag set, a toast is shown for every status other than exactly 200, so
		// a 204 both toasts and succeeds.
		final int statusCode = response.getStatusLine().getStatusCode();
		if(loginFlag && statusCode != 200){
			UiUtil.showToast(context, "HttpConnection-statusCode:"+statusCode);
			PreferenceUtil.pubInt(context, "ispoploginhttp", 0);
		}
		StringUtil.showLog("HttpConnection-statusCode:"+statusCode);
		if (statusCode > 199 && statusCode < 400) {
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the Looper of the thread that
	 * constructs this HttpConnection, which must have one; callbacks run on that thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DID_SUCCEED:
				CallbackListener callback = (CallbackListener)msg.obj;
				Bundle resultBundle = msg.getData();
				// A message without a listener or data is dropped without calling anything.
				if(callback != null && resultBundle != null){
					String body = resultBundle.getString("callbackkey");
					callback.callBack(body);
				}
				break;
			default:

				break;
			}
		}

	};
}
