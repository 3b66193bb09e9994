/*
 * Turns raw string responses from xUtils into a ResponseResult before handing them to subclasses.
 * The string onSuccess reads the request URL from the user tag set by NetUtils.send and ends its
 * timing entry. It then parses the JSON body and calls the abstract onSuccess(ResponseResult).
 */
package com.weltator.util.http;

import com.weltator.app.JYApplication;
import com.weltator.entity.ResponseResult;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONResponseCallBack extends RequestCallBack<String> {
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String url = getUserTag().toString();
		RequestTimeListener.finishListener(url);

		String json = responseInfo.result;
		ResponseResult result = new ResponseResult();
		try {
			JSONObject jobj = new JSONObject(json);
			if (jobj.has("result")) {
				result.setResult(jobj.getString("result"));
			}

			// A code field overrides any earlier result field: "E0000000" becomes E_SUCCESS and
			// every other code becomes E_FAIL. Likewise desc is read after msg, so it wins when
			// both are present.
			if (jobj.has("code")) {
				if (jobj.getString("code").equals("E0000000")) {
					result.setResult("E_SUCCESS");
				} else {
					result.setResult("E_FAIL");
				}
			}
			if (jobj.has("msg")) {
				result.setDesc(jobj.getString("msg"));
			}
			if (jobj.has("desc")) {
				result.setDesc(jobj.getString("desc"));
			}
			if (jobj.has("data")) {
				result.setData(jobj.getString("data"));
			}
		} catch (JSONException e) {
			LogUtils.e(e.getMessage());
			MobclickAgent.reportError(JYApplication.getAppContext(), "【" + url
					+ "】" + e.getMessage());
		}
		// On a JSONException the partly filled result is still delivered, so subclasses see only
		// the fields set before parsing failed and must cope with missing values.
		onSuccess(result);
	}

	public abstract void onSuccess(ResponseResult result);
}
