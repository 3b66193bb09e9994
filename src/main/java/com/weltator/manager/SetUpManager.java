/*
 * Keeps four user settings in sync between the server and local preferences. Both network methods
 * post the current user id to a settings endpoint. On a successful response they parse the
 * returned data into a SetUpVo and pass it to saveSetUp, which stores each status as a boolean.
 * Reads use only local storage through getLocSetUp. Network failures are ignored, so locally
 * stored values stay unchanged.
 */
package com.weltator.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.weltator.app.AppConstant;
import com.weltator.entity.ResponseResult;
import com.weltator.entity.SetUpVo;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class SetUpManager {
	private Context mContext;
	public SetUpManager(){
	}
	public SetUpManager(Context context){
		mContext = context;
	}
	
	public void getAllSetUp(){
		RequestParams params = new RequestParams();
		// Concatenating with an empty string turns the id into the String that addBodyParameter
		// takes.
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId() + "");
		NetUtils.post(AppConstant.URL_GET_SETUP, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					SetUpVo suv = new Gson().fromJson(responseResult.getData(), SetUpVo.class);
					saveSetUp(suv);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {}
		});
	}
	
	/**
	 * Sends a single setting, named by paramName, together with the user id; the response is
	 * handled exactly as in getAllSetUp.
	 */
	public void setSetUp(String paramName, int status){
		RequestParams params = new RequestParams();
		params.addBodyParameter(paramName, status + "");
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId() + "");
		NetUtils.post(AppConstant.URL_SET_SETUP, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					SetUpVo suv = new Gson().fromJson(responseResult.getData(), SetUpVo.class);
					saveSetUp(suv);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {}
		});
	}
	
	/**
	 * Only a status of 0 stores false; any other value, for example 2 or -1, stores true.
	 */
	private void saveSetUp(SetUpVo suv){
		if(suv.getAdd_friend_status() == 0){
			SharedPreferencesUtil.save(AppConstant.KEY_SET_ADD_FRIEND, false);
		}else{
			SharedPreferencesUtil.save(AppConstant.KEY_SET_ADD_FRIEND, true);
		}
		
		if(suv.getContacts_status() == 0){
			SharedPreferencesUtil.save(AppConstant.KEY_SET_AUTO_CONTACTS, false);
		}else{
			SharedPreferencesUtil.save(AppConstant.KEY_SET_AUTO_CONTACTS, true);
		}
		
		if(suv.getMsg_status() == 0){
			SharedPreferencesUtil.save(AppConstant.KEY_SET_MSG_NF, false);
		}else{
			SharedPreferencesUtil.save(AppConstant.KEY_SET_MSG_NF, true);
		}
		
		if(suv.getNight_dnd_status() == 0){
			SharedPreferencesUtil.save(AppConstant.KEY_SET_NIGHT_DND, false);
		}else{
			SharedPreferencesUtil.save(AppConstant.KEY_SET_NIGHT_DND, true);
		}
	}
	
	/**
	 * Returns true for a key that was never saved, such as before any settings response has been
	 * stored.
	 */
	public boolean getLocSetUp(String key){
		return SharedPreferencesUtil.get(key, true);
	}
}
