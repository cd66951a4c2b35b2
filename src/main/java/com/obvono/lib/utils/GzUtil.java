/*
 * Static helpers for an Android game library: dialog builders, in-app purchase launches,
 * little-endian byte conversions, HTTP form requests whose EUC-KR replies are parsed as JSON,
 * notice and more-games screens, gated logging, contact reading and asset loading. A private
 * constructor reached through getUtil stores the app's package, main class and icon name in
 * preferences, keeps the new instance in GzData.mGzUtil and keeps the preference wrapper in the
 * static _pref. The instance methods then use that context and _pref to run a push permission
 * prompt, C2DM registration and an alarm that starts MyAlarmService. Purchase calls pick the
 * activity from GzData.SELECTED_PROVIDER and start it for a result with request code 0x1001, while
 * switches such as isShowLog are shared as public static flags.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.obvono.lib.InAppActivityKT;
import com.obvono.lib.InAppActivityLGT;
import com.obvono.lib.InAppActivityMK;
import com.obvono.lib.InAppActivitySKT;
import com.obvono.lib.controls.GzMoreGames;
import com.obvono.lib.controls.GzNoticeView;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.listeners.GzGCMListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GzUtil {
	public static boolean isRunningApp = false;
	public static boolean isRunningAct = false;
	
	/**
	 * Test switches shared process-wide; setWhichTest sets isForTest, isForTestArm and isShowLog
	 * together, and isShowLog alone decides whether the ShowLog methods write to logcat.
	 */
	public static boolean isForTest = true;
	public static boolean isForTestArm = true;
	public static boolean isShowLog = true;
	
	/**
	 * Server selection flags, all true at class load; setServerTest overwrites all four in one
	 * call.
	 */
	public static boolean isGCMTest = true;
	public static boolean isNewsTest = true;
	public static boolean isRankingTest = true;
	public static boolean isMoregamesTest = true;
	
	public static void setServerTest(boolean isTest) {
		isNewsTest = isTest;
		isRankingTest = isTest;
		isMoregamesTest = isTest;
		isGCMTest = isTest;
	}
	
	/**
	 * One HttpClient shared by every sendData call for the life of the process, so its connection
	 * state is common to all callers.
	 */
	private static HttpClient client = new DefaultHttpClient();
	
	/**
	 * Default key returned by getGooglePlayPublicKey until setGooglePlayPublicKey replaces it; the
	 * field is static, so a replacement holds for the whole process.
	 */
	private static String PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsodh2uSMbNMiRijVedE8a6ZVNJvIF3x50vDY+qCL7Zhg3vgWeNVkdHYIPgelSW7IX/yCPjeC1+/k4nu27/zXWT1q2g8YpKxiBMYLBqqi3e9g0qg3XevKaSYMtoKPK/Wk0h5wDS1GjB/boDEe91Dg4X9jPmzqhqRWCZFQL/HTkiZFDjNVk5U0cxk53/mGrGbVXUYKG/1SuaEzEYlxBzKTySxkpm8jVTKRFHNNvzSRw5mlS+rLcyyVz0VAUaylm6zIAHeH3cI14dK1SP/NNabTHEwaQzr3ZE6ZvC+9PJJ61kFvuy9UH3YJj13gF5i3zd6GvESRLccxfaoO7v6wMgMk5wIDAQAB";
	
	/**
	 * Set once by the private constructor; the GCM, registration and alarm methods use this
	 * context for dialogs, services and resources.
	 */
	private Context mContext;
	private String mainClass;
	private String iconName;
	private String packageName;

	/**
	 * Shared builder for the showAppQuitDlg overloads: OK finishes the activity and Cancel only
	 * dismisses. The context must be an Activity because OK casts it, and cancelable decides
	 * whether back or an outside touch can close the dialog.
	 */
	private static AlertDialog.Builder showAppQuitDlg(final Context context, boolean cancelable) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setCancelable(cancelable);
		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finish();
			}
		});
		alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDialog;
	}
	/**
	 * Each overload takes the title and message as a String or a resource id and shows the dialog
	 * at once; the four differ only in those argument types.
	 */
	public static void showAppQuitDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context, cancelable);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	public static void showAppQuitDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context, cancelable);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	public static void showAppQuitDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context, cancelable);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	public static void showAppQuitDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context, cancelable);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	
	/**
	 * Builder for showQuitDlg: OK dismisses and then kills this process by its own pid, so no
	 * further lifecycle callbacks run; there is no negative button.
	 */
	private static AlertDialog.Builder showQuitDlg(final Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		return alertDlg;
	}
	public static void showQuitDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showQuitDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showQuitDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showQuitDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	/**
	 * Builder for the plain showDlg overloads, whose single OK button only dismisses; unlike the
	 * other builders the context is not cast to Activity here.
	 */
	private static AlertDialog.Builder showDlg(final Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDlg;
	}
	public static void showDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}

	/**
	 * Builder for showFinishDlg: OK dismisses and then finishes the activity, so the context must
	 * be an Activity; no Cancel button is added.
	 */
	private static AlertDialog.Builder showFinishDlg(final Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		return alertDlg;
	}
	public static void showFinishDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showFinishDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showFinishDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	public static void showFinishDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context ,cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	/**
	 * Joins the given strings with a backtick and passes the result to the provider's purchase
	 * activity. Provider 0 raises GzMisMatchProviderException before anything else. At least one
	 * string is required, because with none the empty text reaches substring(0, -1) and throws.
	 * Example: ("a", "b", "c") builds "a`b`c`" and the trim leaves "a`b`c".
	 */
	public static void purchase(Context context, boolean isForTest, String... strings) throws GzMisMatchProviderException {
		if (GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		}
		String[] getData = strings;
		String sendIntentData = "";
		for (int i = 0; i < getData.length; i++) {
			sendIntentData += getData[i] + "`";
		}
		sendIntentData = sendIntentData.substring(0, sendIntentData.length() - 1);
		
		Intent intent;
		// 16, 17, 18 and 19 select InAppActivitySKT, InAppActivityKT, InAppActivityLGT and
		// InAppActivityMK; any other non-zero value returns silently with nothing started.
		if (GzData.SELECTED_PROVIDER == 16) {
			intent = new Intent(context, InAppActivitySKT.class);
		} else if (GzData.SELECTED_PROVIDER == 17) {
			intent = new Intent(context, InAppActivityKT.class);
		} else if (GzData.SELECTED_PROVIDER == 18) {
			intent = new Intent(context, InAppActivityLGT.class);
		} else if (GzData.SELECTED_PROVIDER == 19) {
			intent = new Intent(context, InAppActivityMK.class);
		} else {
			return;
		}
		// The receiving activity reads type, sendData and isForTest; its result comes back to the
		// caller's onActivityResult with request code 0x1001.
		intent.putExtra("type", "purchase");
		intent.putExtra("sendData", sendIntentData);
		intent.putExtra("isForTest", isForTest);
		((Activity) context).startActivityForResult(intent, 0x1001);
	}
	
	/**
	 * Builds the backtick-separated request from the provider's GzPurchaseData entry, so each
	 * provider gets a different field layout for the same product key pdata. The provider checks
	 * and the fallthrough match the varargs overload.
	 */
	public static void purchase(Context context, boolean isForTest, String pdata) throws GzMisMatchProviderException {
		if (GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		}
		
		String sendIntentData;
		Intent intent;
		GzPurchaseData p;
		if (GzData.SELECTED_PROVIDER == 16) {
			intent = new Intent(context, InAppActivitySKT.class);
			p = GzPurchaseData.purchase_skt;
			// Seven fields: AID, null, 0, product id, product name, TID and pdata itself;
			// concatenating a null reference writes the four letters "null".
			sendIntentData = p.getAID() + "`" + null + "`0`" + p.getPID(pdata) + "`" + p.getPNAME(pdata) + "`" + p.getTID() + "`" + pdata;
		} else if (GzData.SELECTED_PROVIDER == 17) {
			intent = new Intent(context, InAppActivityKT.class);
			p = GzPurchaseData.purchase_kt;
			// Two fields only: AID and product id.
			sendIntentData = p.getAID() + "`" + p.getPID(pdata);
		} else if (GzData.SELECTED_PROVIDER == 18) {
			intent = new Intent(context, InAppActivityLGT.class);
			p = GzPurchaseData.purchase_lgt;
			// Six fields: AID, null, 0, null, product id and null, each null written as the text
			// "null".
			sendIntentData = p.getAID() + "`" + null + "`0`" + null + "`" + p.getPID(pdata) + "`" + null;
		} else if (GzData.SELECTED_PROVIDER == 19) {
			intent = new Intent(context, InAppActivityMK.class);
			p = GzPurchaseData.purchase_mk;
			// A bare product id with no separator.
			sendIntentData = p.getPID(pdata);
		} else {
			return;
		}
		intent.putExtra("type", "purchase");
		intent.putExtra("sendData", sendIntentData);
		intent.putExtra("isForTest", isForTest);
		((Activity) context).startActivityForResult(intent, 0x1001);
	}
	
	/**
	 * Asks the purchase activity for items already bought. Only providers 16 and 19 are handled,
	 * and any other non-zero value returns with nothing started. The AID extra comes from the
	 * matching GzPurchaseData entry, and the result arrives with request code 0x1001.
	 */
	public static void requestPurchasedList(Context context) throws GzMisMatchProviderException {
		if (GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		}
		Intent intent;
		if (GzData.SELECTED_PROVIDER == 16) {
			intent = new Intent(context, InAppActivitySKT.class);
			intent.putExtra("AID", GzPurchaseData.purchase_skt.getAID());
		} else if (GzData.SELECTED_PROVIDER == 19) {
			intent = new Intent(context, InAppActivityMK.class);
			intent.putExtra("AID", GzPurchaseData.purchase_mk.getAID());
		} else {
			return;
		}
		intent.putExtra("type", "PurchasedList");
		((Activity)context).startActivityForResult(intent, 0x1001);
	}

	/**
	 * Little-endian, with the lowest byte first. Example: 0x01020304 gives {0x04, 0x03, 0x02,
	 * 0x01}.
	 */
	public static byte [] IntToBytes(int integer) {
		byte [] buf = new byte[4];
		buf[3] = (byte) ((integer >> 24) & 0xff);
		buf[2] = (byte) ((integer >> 16) & 0xff);
		buf[1] = (byte) ((integer >> 8) & 0xff);
		buf[0] = (byte) ((integer >> 0) & 0xff);
		return buf;
	}
		
	/**
	 * Inverse of IntToBytes: it reads only the first four bytes and reverses them, so bytes[3]
	 * becomes the top byte. Fewer than four bytes throws ArrayIndexOutOfBoundsException. Masking
	 * with 0xFF stops negative bytes from sign-extending, so {0x04, 0x03, 0x02, 0x01} yields
	 * 0x01020304 again.
	 */
	public static int BytesToInt(byte[] bytes) {
		int[] newValue = new int[4];
		for(int i=0;i<newValue.length;i++)
			newValue[i] = bytes[newValue.length-1-i] & 0xFF;
		return (newValue[0]<<24)+(newValue[1]<<16)+(newValue[2]<<8)+(newValue[3]<<0);
	}

	/**
	 * Little-endian like IntToBytes: 0x1234 gives {0x34, 0x12}. The short is widened to int before
	 * masking, so negative values still split into their two bytes.
	 */
	public static byte[] ShortToBytes(short s) {
		byte[] buf = new byte[2];
		buf[0] = (byte)(s & 0x00FF);
		buf[1] = (byte)((s & 0xFF00) >> 8);
		return buf;
	}
		
	/**
	 * Rebuilds a short from bytes[0] as the low byte and bytes[1] as the high byte. The masks drop
	 * the sign extension each byte gets when widened, so {0x34, 0x12} gives 0x1234.
	 */
	public static short BytesToShort(byte[] bytes) {
		return (short)(((bytes[1] << 8) & 0x0000FF00) | (bytes[0] & 0x000000FF));
	}

	/**
	 * Encodes src as EUC-KR into a zero-filled array of exactly length bytes. Shorter text leaves
	 * trailing zeros, and text longer than length throws ArrayIndexOutOfBoundsException. Example:
	 * "ab" with length 4 gives {'a', 'b', 0, 0}.
	 */
	public static byte[] StringToBytes(String src, int length) throws UnsupportedEncodingException {
		byte[] buf = new byte[length];
		byte[] src_buf = src.getBytes("euc-kr");
		for(int i=0; i<src_buf.length; i++) {
			buf[i] = src_buf[i];
		}
		return buf;
	}

	/**
	 * Posts the single form field requestName=value to url with the shared client and returns the
	 * response body. BasicResponseHandler throws HttpResponseException for status 300 and above,
	 * and a body of exactly "NULL" becomes a Java null for the caller.
	 */
	public static String sendData(String requestName, String value, String url) throws ClientProtocolException, IOException {
		HttpPost request = makeHttpPost(requestName, value, url);			
		ResponseHandler<String> reshandler= new BasicResponseHandler();
		String result =  client.execute(request,reshandler);
		if(result.equals("NULL"))result = null;
		return result;
	}

	/**
	 * Wraps one name/value pair in a form-encoded POST body.
	 */
	private static HttpPost makeHttpPost(String requestName, String value, String url) {
		HttpPost request = new HttpPost(url);
		Vector<NameValuePair> nameValue = new Vector<NameValuePair>();
		nameValue.add(new BasicNameValuePair(requestName,value));
		request.setEntity(makeEntity(nameValue));
		return request;
	}
	
	/**
	 * Prints the stack trace and returns null when the encoding is unsupported, so the request
	 * then goes out with no entity.
	 */
	private static HttpEntity makeEntity(Vector<NameValuePair> nameValue) {
		HttpEntity result = null;
		try {
			result = new UrlEncodedFormEntity(nameValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends an empty POST to url with a new client of its own. It reads the body as EUC-KR line by
	 * line, rejoins the lines with newlines and parses the text as one JSON object. A body that is
	 * not a JSON object raises JSONException. The reader buffer is 8 characters.
	 */
	public static JSONObject getJsonData(String url) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
	
		InputStream is = entity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"EUC-KR"),8);
		StringBuilder sb = new StringBuilder();
		String line = "0";
		while ((line = reader.readLine()) != null) {
			sb.append(line +"\n");
		}
		is.close();
		String result=sb.toString();
		
		JSONObject jsonData = new JSONObject(result);
		return jsonData;
	}
	
	/**
	 * Form-encodes the ParamName[i]=Parameter[i] pairs joined by &, with values URL-encoded as
	 * EUC-KR, writes them as the request body, then reads the reply and parses it as JSON.
	 * Parameter must be at least as long as ParamName, and its extra entries are ignored. Example:
	 * names {"a", "b"} and values {"1", "x y"} send "a=1&b=x+y".
	 */
	public static JSONObject getJsonData(String url, String RequestMethod, String[] ParamName, String[] Parameter) throws Exception {
		String result = "";
		
		URL post_url = new URL(url);
		HttpURLConnection httpURLCon = (HttpURLConnection) post_url.openConnection();
		httpURLCon.setDefaultUseCaches(false);
		httpURLCon.setDoInput(true);
		httpURLCon.setDoOutput(true);
		httpURLCon.setRequestMethod(RequestMethod);
		httpURLCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < ParamName.length; i++) {
			// Every pair but the last gets a trailing &, so no separator dangles at the end; an
			// empty ParamName sends an empty body.
			if (i != ParamName.length - 1) {
				buffer.append(ParamName[i]).append("=").append(URLEncoder.encode(String.valueOf(Parameter[i]), "EUC-KR")).append("&");
			} else {
				buffer.append(ParamName[i]).append("=").append(URLEncoder.encode(String.valueOf(Parameter[i]), "EUC-KR"));
			}
		}
		// The body is written and flushed before getInputStream, which sends the request and waits
		// for the reply.
		OutputStreamWriter outStream = new OutputStreamWriter(httpURLCon.getOutputStream(), "EUC-KR");
		PrintWriter writer = new PrintWriter(outStream);
		writer.write(buffer.toString());
		writer.flush();
		//인코딩 방식 선언
		InputStreamReader tmp = new InputStreamReader(httpURLCon.getInputStream(), "EUC-KR");  
		//버퍼로 읽기
		BufferedReader reader = new BufferedReader(tmp);
		// Lines are concatenated with no separator, unlike the url-only overload; JSON parsing
		// does not need the line breaks.
		String str;
		while ((str = reader.readLine()) != null) {
			result += str;
		}
		writer.close();
		reader.close();
		httpURLCon.disconnect();
		JSONObject jsonData = new JSONObject(result);
		return jsonData;
	}
	
	/**
	 * Same as the four-argument form with the method fixed to "GET".
	 */
	public static JSONObject getJsonData(String url, String[] ParamName, String[] Parameter) throws Exception {
		return getJsonData(url, "GET", ParamName, Parameter);
	}

	/**
	 * Splits a query string such as "a=1&b=x=y" on & and then on the first = only, giving names
	 * {a, b} and values {1, x=y}. The pairs are parsed only when the first piece contains =.
	 * Values are not decoded here and are URL-encoded again by the array overload.
	 */
	public static JSONObject getJsonData(String url, String RequestMethod, String Parameter) throws Exception {
		String[] getParam = Parameter.split("&");
		String[] getParamName = new String[getParam.length];
		String[] getParameter = new String[getParam.length];
		
		if (getParam[0].contains("=")) {
			for (int i = 0; i < getParam.length; i++) {
				String[] param = getParam[i].split("=", 2);
				getParamName[i] = param[0];
				getParameter[i] = param[1];
			}
		}
		return getJsonData(url, RequestMethod, getParamName, getParameter);
	}
	
	public static JSONObject getJsonData(String url, String Parameter) throws Exception {
		return getJsonData(url, "GET", Parameter);
	}
	
	/**
	 * Copies the map into parallel name and value arrays in the map's iteration order. A HashMap
	 * does not fix that order, so the order of parameters on the wire can vary.
	 */
	public static JSONObject getJsonData(String url, String RequestMethod, HashMap<String, String> Parameter) throws Exception {
		Set<String> keySet = Parameter.keySet();
		Iterator<String> iterator = keySet.iterator();
        
        String[] getParamName = new String[Parameter.size()];
        String[] getParameter = new String[Parameter.size()];
        int count = 0;
        
        while(iterator.hasNext()){
            getParamName[count] = iterator.next();
            getParameter[count] = Parameter.get(getParamName[count]);
            count++;
        }
        
		return getJsonData(url, RequestMethod, getParamName, getParameter);
	}
	
	/**
	 * GET form of the map overload.
	 */
	public static JSONObject getJsonData(String url, HashMap<String, String> Parameter) throws Exception {
		return getJsonData(url, "GET", Parameter);
	}
     
    // Delegates to the platform's default host name check
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
	
    /**
     * Sends mapParam as an EUC-KR form body to path using methodType and parses the reply as JSON.
     * MalformedURLException and IOException are swallowed and give null, so callers must check the
     * result. A reply that is not a JSON object still throws JSONException.
     */
    public static JSONObject requestHttpPostData(String path, String methodType, HashMap<String, String> mapParam) throws Exception {
		String result = "";
 
        try {
            URL url = new URL(path);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // For https a fresh connection is opened and cast to HttpsURLConnection so the
            // delegating verifier can be set. It replaces the first connection before any setting
            // is applied.
            if (url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                    http = https;
            }
        	
            http.setDefaultUseCaches(false);
            http.setDoInput(true);                         // 서버에서 읽기 모드 지정
            http.setDoOutput(true);                       // 서버로 쓰기 모드 지정
            http.setRequestMethod(methodType);
            
            http.setRequestProperty("content-type", "application/x-www-form-urlencoded");

            StringBuffer buffer = new StringBuffer();
            // A pair is preceded by & only when the buffer already holds one, so an empty map
            // sends an empty body and {a=1} gives "a=1".
            if(mapParam.size() > 0) {
                Set<String> keySet = mapParam.keySet();
                Iterator<String> iterator = keySet.iterator();
                String key = "";
                while(iterator.hasNext()) {
                    key = iterator.next();
                    if(buffer.length() > 0) {
                        buffer.append("&");
                    }
                    buffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(mapParam.get(key)), "EUC-KR"));
                }
            }
            
            // Logs the encoded body with Log.d directly, whatever isShowLog holds.
            Log.d("activity", "data="+buffer);                                                                    
          
            OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");
            PrintWriter writer = new PrintWriter(outStream);
            writer.write(buffer.toString());
            writer.flush();
                        
            InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");  
            BufferedReader reader = new BufferedReader(tmp);
            String str;
            while ((str = reader.readLine()) != null) {
                result += str;
            }
            writer.close();
            reader.close();
            http.disconnect();
            
            JSONObject jsonData = new JSONObject(result);
    		return jsonData;
        } catch (MalformedURLException e) {                
        } catch (IOException e) {                
        }                
        return null;
    }
    
    /**
     * Formats the current time in the time zone named by id using datePattern; for example, id
     * "Asia/Seoul" with "yyyyMMdd" gives that zone's date as eight digits. TimeZone.getTimeZone
     * falls back to GMT for an unknown id, and an invalid pattern throws IllegalArgumentException.
     */
    public static String todayTime(String id, String datePattern) {		
		
		//time stamp 얻기
		Date today = new Date(System.currentTimeMillis()); 
		
		SimpleDateFormat date = new SimpleDateFormat(datePattern);		
		date.setTimeZone(TimeZone.getTimeZone(id));
		
		return date.format(today);			
	}
	
    /**
     * Three presets for the test flags, used only through setWhichTest. The first turns all three
     * on, the second leaves isForTest off and the third turns all off.
     */
    private static void AllForTest() {
    	GzUtil.isForTestArm = true;
		GzUtil.isForTest = true;
		GzUtil.isShowLog = true;
    }
    private static void JustArmTest() {
    	GzUtil.isForTestArm = true;
		GzUtil.isForTest = false;
		GzUtil.isShowLog = true;
    }
    private static void AllNotTest() {
    	GzUtil.isForTestArm = false;
		GzUtil.isForTest = false;
		GzUtil.isShowLog = false;
    }
    
    /**
     * 33, 34 and 35 pick AllForTest, JustArmTest and AllNotTest; any other value leaves the flags
     * as they are.
     */
    public static void setWhichTest(int requestId) {
    	if (requestId == 33) {
			AllForTest();
		} else if (requestId == 34) {
			JustArmTest();
		} else if (requestId == 35) {
			AllNotTest();
		}
    }
    
    /**
     * Opens GzNoticeView with sizes scaled from a 640 by 960 reference layout to the device
     * display. Each padding value is doubled in reference units and scaled by its own axis rate.
     * Example: a 480 by 800 display with padding 10 on every side gives rates 0.75 and about
     * 0.833. Width is (640 - 40) * 0.75 = 450 and height is (960 - 40) * 0.833, about 766.7. Top
     * and bottom padding come to 16, and left and right to 15 after truncation.
     */
    public static void startNoticeView(Activity activity, String url, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight, float width, float height, String bg_image_path, String button_normal_image, String button_selected_image) {
    	Intent i = new Intent(activity, GzNoticeView.class);
		i.putExtra("loadUrl", url);
    	    	
    	GzAppData appData = GzAppData.getGzBasicData(activity);
    	float ios_width = 640;
    	float ios_height = 960;
    	float and_width = appData.getDefaultDisplay().getWidth();
    	float and_height = appData.getDefaultDisplay().getHeight();
    	
    	// When the display's reported orientation equals ORIENTATION_PORTRAIT, the two dimensions
    	// are swapped before the rates are computed.
    	if (appData.getDefaultDisplay().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
    		and_width = appData.getDefaultDisplay().getHeight();
    		and_height = appData.getDefaultDisplay().getWidth();
    	}

    	float width_rate = and_width / ios_width;
    	float height_rate = and_height / ios_height;
    	
    	// The width and height extras are floats while the padding extras are truncated to int, so
    	// the receiver must read each with the matching type.
    	i.putExtra("width", (ios_width - (paddingLeft * 2 + paddingRight * 2)) * width_rate);
		i.putExtra("height", (ios_height - (paddingTop *2 + paddingBottom *2)) * height_rate);
    	i.putExtra("paddingTop", (int) (paddingTop * 2 * height_rate));
    	i.putExtra("paddingBottom", (int) (paddingBottom * 2 * height_rate));
    	i.putExtra("paddingLeft", (int) (paddingLeft * 2 * width_rate));
    	i.putExtra("paddingRight", (int) (paddingRight * 2 * width_rate));

    	i.putExtra("image_path", bg_image_path);
    	i.putExtra("normal_image", button_normal_image);
    	i.putExtra("selected_image", button_selected_image);
    	i.putExtra("packageName", activity.getPackageName());
    	GzUtil.ShowLogD("startNoticeView", "packageName : " + activity.getPackageName());
    	
		activity.startActivity(i);
    }
    
    /**
     * Starts GzMoreGames with the url and the package name; the context must be an Activity
     * because of the cast.
     */
    public static void startMoreGames(Context context, String url) {
    	Intent i = new Intent(context, GzMoreGames.class);
    	i.putExtra("loadUrl", url);
    	i.putExtra("packageName", context.getPackageName());
    	((Activity) context).startActivity(i);
    }
    
    /**
     * Same launch, adding the caller's scale rates as float extras.
     */
    public static void startMoreGames(Context context, String url, float width_rate, float height_rate) {
    	Intent i = new Intent(context, GzMoreGames.class);
    	i.putExtra("loadUrl", url);
    	i.putExtra("width_rate", width_rate);
    	i.putExtra("height_rate", height_rate);
    	i.putExtra("packageName", context.getPackageName());
    	((Activity) context).startActivity(i);
    }
	
	/**
	 * Each ShowLog method forwards to the matching android.util.Log level only while isShowLog is
	 * true.
	 */
	public static void ShowLogD(String tag, String msg) {
		if (GzUtil.isShowLog) {
			Log.d(tag, msg);
		}
	}
	public static void ShowLogW(String tag, String msg) {
		if (GzUtil.isShowLog) {
			Log.w(tag, msg);
		}
	}
	public static void ShowLogV(String tag, String msg) {
		if (GzUtil.isShowLog) {
			Log.v(tag, msg);
		}
	}
	public static void ShowLogE(String tag, String msg) {
		if (GzUtil.isShowLog) {
			Log.e(tag, msg);
		}
	}
	public static void ShowLogI(String tag, String msg) {
		if (GzUtil.isShowLog) {
			Log.i(tag, msg);
		}
	}
		
	/**
	 * Static listeners shared by every GzUtil instance, so a later setOnGCMListener or GCM start
	 * call replaces the earlier one.
	 */
	private static GzGCMListener gcm_app_listener;
	private static GzAllowGCMListener gcm_listener;

	/**
	 * Preference store set by the constructor and kept static, so the dialog callbacks and later
	 * instances share it; the instance methods need a prior getUtil.
	 */
	private static GzPrefData _pref;
	
	/**
	 * Records the package name on every construction but writes GZ_MAIN_CLASS and GZ_ICON_NAME
	 * only when they are absent, so the first values stored win. Example: package a.b with
	 * mainClass "Main" stores "a.b.Main".
	 */
	private GzUtil(Context context, String mainClass, String iconName) {
		this.mContext = context;
		this.mainClass = mainClass;
		this.iconName = iconName;
		this.packageName = GzAppData.getGzBasicData(this.mContext).getPackageName();
		
		_pref = GzPrefData.getGzPreference(context);
		
		String main_class = _pref.getString("GZ_MAIN_CLASS", null);	
		String icon_name = _pref.getString("GZ_ICON_NAME", null);
		
		_pref.putString("GZ_PACKAGE_NAME", packageName);
		
		if(main_class == null) {
			_pref.putString("GZ_MAIN_CLASS", GzAppData.getGzBasicData(context).getPackageName() + "." + mainClass);
		}

		if(icon_name == null) {
			_pref.putString("GZ_ICON_NAME", iconName);
		}
	}
	
	/**
	 * Each call builds a new instance and overwrites both GzData.mGzUtil and the static _pref.
	 */
	public static GzUtil getUtil(Context context, String mainClass, String iconName) {
		GzUtil gz_util = new GzUtil(context, mainClass, iconName);
		GzData.mGzUtil = gz_util;
		return gz_util;
	}
	
	public void setOnGCMListener(GzGCMListener listener) {
		gcm_app_listener = listener;
	}
	
	/**
	 * Shorthand with no GCM url and the popup flag on.
	 */
	public void startServiceGCM(String regID, String tableName, GzAllowGCMListener listener) {
		startServiceGCM(regID, tableName, null, true, listener);
	}
	
	/**
	 * Saves the table name, url and popup flag, then acts on the stored isGetPush value. -1 (never
	 * asked) shows a non-cancelable prompt, 1 registers at once and reports RESULT_ALLOWED, and
	 * any other value reports RESULT_DIDNTALLOW. The listener is called in every branch, after a
	 * button press when the prompt is shown.
	 */
	public void startServiceGCM(final String regID, final String tableName, final String gcmUrl, final boolean isPopupDialog, GzAllowGCMListener listener) {
		
		gcm_listener = listener;
		_pref.putString("GZ_TABLE_NAME", tableName);
		_pref.putString("GZ_GCM_URL", gcmUrl);
		_pref.putBoolean("GZ_GCM_POPUP", isPopupDialog);
		
		String push_msg;
		String dialog_allow;
		String dialog_reject;
		
		// The prompt text is Korean when the device language is "ko" and English otherwise; the
		// app name from the app_name string resource is put in front of it.
		if(GzAppData.getGzBasicData(mContext).getLanguage().equals("ko")) {
			push_msg = "에서 푸시알람을 보내고자 합니다.\n텍스트가 알림에 포함될 수 있습니다.\n설정에서 이를 구성할 수 있습니다.";
			dialog_allow = "승인";
			dialog_reject = "허용 안함";

		} else {
			push_msg = "Would you Like to Send You Push Notifications.\nNotifications may includes text messages.\nThese can be configure in Setting.";
			dialog_allow = "OK";
			dialog_reject = "Don't Allow";
		}
		
		int app_name_id = GzAppData.getGzBasicData(mContext).getResId("app_name", "string");
		push_msg = mContext.getString(app_name_id) + " " + push_msg;
		
		if (_pref.getInt("isGetPush", -1) == -1) {
			new AlertDialog.Builder(mContext).setTitle(app_name_id)
					.setMessage(push_msg).setCancelable(false)
					.setPositiveButton(dialog_allow, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Storing 1 here, or 0 in the other button, means the prompt never
							// appears again; later calls follow the stored answer.
							_pref.putInt("isGetPush", 1);
							getRegistrationId(regID);	
							GzData.setGCM_STATUS(GzData.GCM_ALLOW);
							gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_ALLOW);
						}
					})
					.setNegativeButton(dialog_reject, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							_pref.putInt("isGetPush", 0);
							GzData.setGCM_STATUS(GzData.GCM_DONTALLOW);
							gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_DONTALLOW);
						}
					}).show();
		} else if (_pref.getInt("isGetPush", 1) == 1) {
			getRegistrationId(regID);
			GzData.setGCM_STATUS(GzData.GCM_ALLOWED);
			gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_ALLOWED);
		} else {
			GzData.setGCM_STATUS(GzData.GCM_DIDNTALLOW);
			gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_DIDNTALLOW);
		}
	}
	
	public void readyServiceGCM(String tableName, GzAllowGCMListener listener) {
		readyServiceGCM(tableName, null, true, listener);
	}
	
	/**
	 * Same flow as startServiceGCM, but it never calls getRegistrationId, so it records and
	 * reports consent without registering.
	 */
	public void readyServiceGCM(final String tableName, final String gcmUrl, final boolean isPopupDialog, GzAllowGCMListener listener) {
		
		gcm_listener = listener;
		_pref.putString("GZ_TABLE_NAME", tableName);
		_pref.putString("GZ_GCM_URL", gcmUrl);
		_pref.putBoolean("GZ_GCM_POPUP", isPopupDialog);
		
		String push_msg;
		String dialog_allow;
		String dialog_reject;
		
		if(GzAppData.getGzBasicData(mContext).getLanguage().equals("ko")) {
			push_msg = "에서 푸시알람을 보내고자 합니다.\n텍스트가 알림에 포함될 수 있습니다.\n설정에서 이를 구성할 수 있습니다.";
			dialog_allow = "승인";
			dialog_reject = "허용 안함";

		} else {
			push_msg = "Would you Like to Send You Push Notifications.\nNotifications may includes text messages.\nThese can be configure in Setting.";
			dialog_allow = "OK";
			dialog_reject = "Don't Allow";
		}
		
		int app_name_id = GzAppData.getGzBasicData(mContext).getResId("app_name", "string");
		push_msg = mContext.getString(app_name_id) + " " + push_msg;
		
		if (_pref.getInt("isGetPush", -1) == -1) {
			new AlertDialog.Builder(mContext).setTitle(app_name_id)
					.setMessage(push_msg).setCancelable(false)
					.setPositiveButton(dialog_allow, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							_pref.putInt("isGetPush", 1);
							GzData.setGCM_STATUS(GzData.GCM_ALLOW);
							gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_ALLOW);
						}
					})
					.setNegativeButton(dialog_reject, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							_pref.putInt("isGetPush", 0);
							GzData.setGCM_STATUS(GzData.GCM_DONTALLOW);
							gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_DONTALLOW);
						}
					}).show();
		} else if (_pref.getInt("isGetPush", 1) == 1) {
			GzData.setGCM_STATUS(GzData.GCM_ALLOWED);
			gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_ALLOWED);
		} else {
			GzData.setGCM_STATUS(GzData.GCM_DIDNTALLOW);
			gcm_listener.getAllowResult(GzAllowGCMListener.RESULT_DIDNTALLOW);
		}
	}
	
	/**
	 * Sends the C2DM register intent: the app extra is a broadcast PendingIntent that identifies
	 * this package, and sender carries regID.
	 */
	public void getRegistrationId(String regID) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
		intent.putExtra("sender", regID);
		mContext.startService(intent);
	}

	/**
	 * Stores the wake time and both messages, then schedules a one-shot RTC_WAKEUP alarm
	 * time_seconds from now that starts MyAlarmService. The PendingIntent always uses request code
	 * 0 and the same intent, so a new call replaces any pending alarm instead of adding one.
	 * Example: 3600 fires about an hour later, even while the device sleeps.
	 */
	public void AlarmServiceOn(int time_seconds, String msg_ko, String msg_en) {
		_pref.putInt("GZ_WAKE_TIME", time_seconds);
		_pref.putString("GZ_NOTI_MSG_KO", msg_ko);
		_pref.putString("GZ_NOTI_MSG_EN", msg_en);
		
		Intent myIntent = new Intent(mContext, MyAlarmService.class);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, time_seconds);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Same schedule, but both language slots get the same resource text.
	 */
	public void AlarmServiceOn(int time_seconds, int string_id) {
		_pref.putInt("GZ_WAKE_TIME", time_seconds);
		_pref.putString("GZ_NOTI_MSG_KO", mContext.getString(string_id));
		_pref.putString("GZ_NOTI_MSG_EN", mContext.getString(string_id));
		
		Intent myIntent = new Intent(mContext, MyAlarmService.class);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, time_seconds);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Saves the current time under isOnDestoryTime, cancels the alarm matched by the same
	 * PendingIntent that AlarmServiceOn builds and removes every notification this app has posted.
	 */
	public void AlarmServiceOff() {
		long isOnDestoryTime = System.currentTimeMillis();
		_pref.putLong("isOnDestoryTime", isOnDestoryTime);
		
		Intent myIntent = new Intent(mContext, MyAlarmService.class);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		NotificationManager notificationMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancelAll();
	}
	
	/**
	 * Replaces the key for the whole process; getGooglePlayPublicKey returns the new value.
	 */
	public static void setGooglePlayPublicKey(String key) {
		PublicKey = key;
	}
	
	public static String getGooglePlayPublicKey() {
		return PublicKey;
	}
	
	/**
	 * Reads all phone entries sorted by display name and returns two strings joined by double
	 * backticks: names at index 0 and numbers with hyphens removed at index 1. No entries gives
	 * {"", ""}. Example: entries A with 12-34 and B with 56 give {"A``B", "1234``56"}. The query
	 * needs the READ_CONTACTS permission.
	 */
	public static String[] getContactList(Context context) {		
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 
		String[] projection = new String[] { 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				};
		String selection = null; 
		String[] selectionArgs = null; 
		String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"; 
		Cursor contactCursor = context.getContentResolver().query(uri,projection,selection,
				selectionArgs,sortOrder);
		
		String[] phonenumber = new String[] {"", ""};
		
		if (contactCursor.moveToFirst()) { //.movetToNext로 시작하면 첫번째 아래부터 값이 들어옴..
			do {
				phonenumber[0] += contactCursor.getString(0) + "``";
				phonenumber[1] += contactCursor.getString(1).replaceAll("-", "") + "``";
			} while (contactCursor.moveToNext());
			// Trims the final two-character separator the loop leaves behind.
			phonenumber[0] = phonenumber[0].substring(0, phonenumber[0].length() - 2);
			phonenumber[1] = phonenumber[1].substring(0, phonenumber[1].length() - 2);
		}
		
		contactCursor.close();	
		return phonenumber;
	}
	
	/**
	 * Only logs the two joined strings through ShowLogD; nothing is stored.
	 */
	public static void setFriendsList(Context context) {
		String[] friendsList = getContactList(context);
		GzUtil.ShowLogD("Activity", friendsList[0]);
		GzUtil.ShowLogD("Activity", friendsList[1]);
	}
	
	public static void getFriendsList(Context context) {
		
	}
	
	/**
	 * Decodes the asset at path files into a Bitmap. A missing asset is caught and gives null, and
	 * decodeStream also returns null for data it cannot decode.
	 */
	public static Bitmap getImageFile(Context context, String files) {
		AssetManager	assets 		= context.getAssets();
		InputStream 	stream 		= null;
		Bitmap 			bitmap 		= null;
		
		try {			
			stream = assets.open(files);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }		
		return bitmap;
	}
}
