/*
 * Connects the contacts features to a remote server and to a local friend table. Each network
 * method builds RequestParams, sends them through NetUtils and reports back through an
 * OnFinishListener. On success the payload is parsed with Gson, in some methods after DES
 * decryption; on failure the server description or the net_error string is passed on.
 * uploadAddressList and getAllFriendList write returned friends into the database keyed by
 * serviceid and save a server update time under type 1, which getAllFriendList later sends back as
 * uptime. The query helpers read that table for the user id held in SharedPreferencesUtil, and
 * readAddress supplies the phone book that the upload sends.
 */
package com.weltator.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltator.R;
import com.weltator.app.AppConstant;
import com.weltator.app.JYApplication;
import com.weltator.entity.Contacts;
import com.weltator.entity.ContactsDetail;
import com.weltator.entity.Eduaccess;
import com.weltator.entity.Friend;
import com.weltator.entity.FriendResVo;
import com.weltator.entity.ParentData;
import com.weltator.entity.ResponseResult;
import com.weltator.entity.User;
import com.weltator.entity.VisitorVo;
import com.weltator.entity.WorkBackground;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.DBOperation;
import com.weltator.util.Des;
import com.weltator.util.PinYin2Abbreviation;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ValidateUtil;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsManager {

	
	/**
	 * Codes in the same number space that getFriendListByStatus and getFriendListByLessThanStatus
	 * match against the status column; with the less-or-equal query, passing STATUS_FRIEND (1)
	 * returns rows with status 0 or 1.
	 */
	public static final int STATUS_DF = 0;
	public static final int STATUS_FRIEND = 1;
	public static final int STATUS_ADDDING = 2;
	public static final int STATUS_WAITTING = 3;
	
	public static final int STATUS_BLACKLIST = 6;
	public static final int STATUS_INFRIENDBLACK = 7;
	
	/**
	 * Shared by both sync paths, which read and write the update time under type 1, so an upload
	 * also moves the starting point of the next paged fetch.
	 */
	private UpdateTimeManager updateTimeManager = new UpdateTimeManager();
	/**
	 * Assigned in the constructor; every database read and write in this class goes through this
	 * handle.
	 */
	private DbUtils dbUtils;
	/**
	 * Used to load the current user's stored record, for the own-number filter in readAddress and
	 * the default request text in getAskContent.
	 */
	private UserManager userManager = new UserManager();
	
	public ContactsManager(){
		// Built from the application context, so callers need not pass a Context.
		dbUtils = DBOperation.create(JYApplication.getAppContext());
	}
	
	/**
	 * 上传通讯录到网络
	 */
	public void uploadAddressList(final OnFinishListener<List<Contacts>> onFinishListener){
		try {
			LogUtils.i("更新通讯录");
			// readAddress returns null when the phone book is empty or the query fails, and the
			// check below treats null like an empty list: the caller then gets onSuccess with an
			// empty list, not a failure.
			final List<Contacts> contactsList = readAddress();
			if (contactsList != null && contactsList.size() > 0) {
				RequestParams params = new RequestParams();
				final int uid = SharedPreferencesUtil.getCurrentUserId();
				params.addBodyParameter("uid", uid +"");
				// The contact list goes as JSON encrypted with DES, and the reply data is
				// decrypted with the same key before parsing.
				params.addBodyParameter("data", Des.encryptDES(new Gson().toJson(contactsList), "<DES_KEY>"));
				NetUtils.post(AppConstant.URL_UPADDRESS,params,new JSONResponseCallBack() {
					
					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							String data = Des.decryptDES(responseResult.getData(), "<DES_KEY>");
							FriendResVo friendResVo = new Gson().fromJson(data, FriendResVo.class);
							List<Friend> friendList = friendResVo.getFriend();
							int update_time = friendResVo.getUptime();
									// The server time is stored before any row is written, and a
									// DbException in the loop is only printed, so the time is kept
									// and onSuccess still runs even if some friends were not
									// saved.
									updateTimeManager.saveUpdateTime(uid, 1, update_time);
									if (friendList != null) {
										try {
											if (friendList.size() > 0) {
												for (int i = 0; i < friendList.size(); i++) {
													Friend fd = friendList.get(i);
													if (fd.getName() !=null ) {
														// The index letter is the first character of the
														// pinyin abbreviation, upper-cased: if cn2py returns
														// "abc" the letter is "A". A friend with no name is
														// filed under "#".
														fd.setNameLetters(PinYin2Abbreviation.cn2py(fd.getName()).substring(0,1).toUpperCase());
													}else{
														fd.setNameLetters("#");
													}
													int serviceId = fd.getServiceid();
													// Upsert keyed by serviceid: when a row exists, its
													// local id is copied into the new object so update
													// overwrites that row and no duplicate is created.
													Friend dbFriend = dbUtils.findFirst(Selector.from(Friend.class).where("serviceid", "=",  serviceId));
													if (dbFriend == null) {
														dbUtils.save(fd);
													}else{
														fd.setId(dbFriend.getId());
														dbUtils.update(fd);
													}
												}
											}
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
									// The listener receives the contacts that were uploaded, not
									// the friends returned; those are reachable only through the
									// database.
									onFinishListener.onSuccess(contactsList);
						}else {
							LogUtils.i("上传失败,原因: "+ responseResult.getDesc() );
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}
					
					@Override
					public void onFailure(HttpException e ,String s) {
						LogUtils.i("上传失败 " + e.toString() + "," + s);
						// The HTTP detail is only logged; the listener always gets the generic
						// net_error text.
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
			}else{
				// Nothing to upload counts as success, with an empty list.
				onFinishListener.onSuccess(new ArrayList<Contacts>());
			}
		} catch (Exception e) {
			LogUtils.e("uploadAddressList "+e.toString());
			// Any exception thrown while reading, serialising, encrypting or starting the request
			// ends here with a fixed failure message.
			onFinishListener.onFailure("获取通讯录失败");
		}
	}
	/**
	 * 获取推荐联系人
	 */
	public void getRecommendFriend(final OnFinishListener<List<Friend>> onFinishListener){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId()+"");
		NetUtils.post(AppConstant.URL_RECOMMEND_FRIEND,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					// The anonymous TypeToken subclass keeps the generic type, so Gson can build a
					// Map of friend lists; the decrypted data must be a JSON object, and a missing
					// "friend" key hands null to the listener.
					Type mapType = new TypeToken<Map<String,List<Friend>>>() {}.getType();
					String data = Des.decryptDES(responseResult.getData(), "<DES_KEY>");
					Map<String,List<Friend>>  map =  new Gson().fromJson(data, mapType);
					List<Friend> friendList = map.get("friend");
					onFinishListener.onSuccess(friendList);
				}else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e ,String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}
	/**
	 * 获取服务端下来的所有好友
	 * @param uid
	 */
	public void getAllFriendList(final int uid, final OnFinishListener<List<Friend>> onFinishListener){
		// The stored update time is sent as uptime, so each call continues from the last completed
		// sync; a page holds 10 friends.
		int update_time = updateTimeManager.getUpdateTime(uid, 1);
		int pageSize = 10;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("uptime", "" + update_time);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pagesize", "" + pageSize);
		
		// Starts the paging chain at page 1; later pages are requested from inside the response
		// callback.
		getFriendListByPage(params,1,pageSize,update_time,uid,onFinishListener);
	}
	
	/**
	 * Recursive pager: each response saves its friends and, if more may follow, issues the next
	 * request with the same params object, so only one request is in flight at a time and the
	 * listener fires once, at the end.
	 */
	private void getFriendListByPage(final RequestParams params,final int page,final int pageSize,
			final int updateTime, final int uid, final OnFinishListener<List<Friend>> onFinishListener){
		NetUtils.post(AppConstant.URL_GET_FRIEND_LIST,params,new JSONResponseCallBack() {
			
			@Override
			public void onFailure(HttpException e, String s) {
				if (onFinishListener != null) {
					// Unlike the other methods, the raw error string from the HTTP layer is passed
					// on, not net_error.
					onFinishListener.onFailure(s);
				}
			}

			@Override
			public void onSuccess(ResponseResult responseResult) {
				try {
					if (responseResult.isSuccess()) {
						String data  = Des.decryptDES(responseResult.getData(), "<DES_KEY>");
						FriendResVo friendResVo = new Gson().fromJson(data, FriendResVo.class);
						// The time the server reports with this page; it is compared below with
						// the time the page was requested with.
						int update_time = friendResVo .getUptime();
						List<Friend> friendList = friendResVo.getFriend();
						
						if (friendList != null && friendList.size() > 0) {
							for (int i = 0; i < friendList.size(); i++) {
								Friend fd = friendList.get(i);
								if (fd.getName() !=null ) {
									fd.setNameLetters(PinYin2Abbreviation.cn2py(fd.getName()).substring(0,1).toUpperCase());
								}else{
									fd.setNameLetters("#");
								}
								int serviceId = fd.getServiceid();
								Friend dbFriend = dbUtils.findFirst(Selector.from(Friend.class).where("serviceid", "=",  serviceId));
								if (dbFriend == null) {
									dbUtils.save(fd);
								}else{
									fd.setId(dbFriend.getId());
									dbUtils.update(fd);
								}
							}
							// A full page means more rows may follow. Example: request uptime 100,
							// page 2 returns 10 rows with uptime 100, so page 3 is asked next; if
							// it returns uptime 120 instead, paging restarts at page 1 with uptime
							// 120.
							if (friendList.size() == pageSize) {
								int ipage = page;
								if (update_time == updateTime) {
									ipage ++;
								}else{
									ipage = 1;
								}
								params.addBodyParameter("page", "" + ipage);
								params.addBodyParameter("uptime", "" + update_time);
								getFriendListByPage(params,ipage,pageSize,update_time,uid,onFinishListener);
							}else{
								// The time is saved only when a short or empty page ends the
								// chain, so a chain broken by an error leaves the old time and the
								// next call fetches again from there.
								updateTimeManager.saveUpdateTime(uid, 1, update_time);
								if (onFinishListener != null) {
									// Always an empty list; callers read the synced friends from
									// the database afterwards.
									onFinishListener.onSuccess(new ArrayList<Friend>());
								}
							}
						}else{
							updateTimeManager.saveUpdateTime(uid, 1, update_time);
							if (onFinishListener != null) {
								onFinishListener.onSuccess(new ArrayList<Friend>());
							}
						}
					} else if (onFinishListener != null) {
						onFinishListener.onFailure(responseResult.getDesc());
					}
				} catch (Exception e) {
					LogUtils.e(e.toString());
					if (onFinishListener != null) {
						onFinishListener.onFailure(e.toString());
					}
				}
			}
		});
	}
	
	/**
	 * 根据关系获取已注册的数据库好友
	 * @param status
	 * @return
	 */
	public List<Friend> getFriendListByStatus(int status) {
		// Stays null if the query throws, so callers must handle null.
		List<Friend> friendList = null;
		try {
			Selector selector = Selector.from(Friend.class);
			selector.where("status", "=", status);
			// Only registered contacts (register_status 1) belonging to the current user, ordered
			// by last_update_time with the descending flag set, newest first.
			selector.and("register_status", "=", 1);
			selector.and("uid", "=", SharedPreferencesUtil.getCurrentUserId());
			selector.orderBy("last_update_time", true);
			friendList = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendList;
	}
	
	/**
	 * 根据好友小于等于关系获取数据库好友,
	 * @return
	 */
	public List<Friend> getFriendListByLessThanStatus(int status) {
		List<Friend> friendList = null;
		try {
			Selector selector = Selector.from(Friend.class);
			// Same filters and order as getFriendListByStatus, but with a range on status: passing
			// 3 returns statuses 0 to 3 and leaves out 6 and 7.
			selector.where("status", "<=", status);
			selector.and("register_status", "=", 1);
			selector.and("uid", "=", SharedPreferencesUtil.getCurrentUserId());
			selector.orderBy("last_update_time", true);
			friendList = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendList;
	}

	/**
	 *根据好友UID获取数据库好友
	 * @param id
	 * @return
	 */
	public Friend getFriendByFriendId(int id) {
		Friend friend = null;
		try {
			Selector selector = Selector.from(Friend.class);
			// Matches the friend's own uid column, scoped to the current user's rows; returns null
			// when nothing matches or the query fails.
			selector.where("friend_uid", "=", id);
			selector.and("uid", "=", SharedPreferencesUtil.getCurrentUserId());
			friend = dbUtils.findFirst(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 *根据好友注册状态获取数据库好友
	 * @param registerStatus
	 * @return
	 */
	public List<Friend> getFriendListByRegisterStatus(int registerStatus) {
		List<Friend> friendList = null;
		try {
			Selector selector = Selector.from(Friend.class);
			// No status filter here, so every relationship state is included for the given
			// register_status.
			selector.where("register_status", "=", registerStatus);
			selector.and("uid", "=", SharedPreferencesUtil.getCurrentUserId());
			friendList = dbUtils.findAll(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendList;
	}

	public void updateFriend(Friend fd) {
		try {
			// Inserts or updates; exceptions are swallowed, so the caller cannot tell whether the
			// write happened.
			dbUtils.saveOrUpdate(fd);
		} catch (Exception e) {
		}
	}

	public void delFriendForDB(Friend fd){
		try {
			// Deletion failures are swallowed in the same way.
			dbUtils.delete(fd);
		} catch (Exception e) {
		}
	}
	
	public void addFriendForDB(List<Friend> fd) {
		try {
			// Saves each friend as a new row with no serviceid check, unlike the sync loops, and
			// swallows failures.
			dbUtils.saveAll(fd);
		} catch (Exception e) {
		}
	}
	/**
	 * 读取通讯录
	 */
	public  List<Contacts> readAddress() {
		// Remains null when the cursor is null or has no rows, or when an exception occurs before
		// the list is created.
		List<Contacts> contactsList = null;
		ContentResolver resolver =JYApplication.getAppContext(). getContentResolver();
		try {
			LogUtils.i("读取通讯录..");
			Cursor cursor = null;
			try {
				// The column order matters: getString(3) below reads NUMBER and getString(0) reads
				// DISPLAY_NAME.
				String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
		                 ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 
		                 ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID , 
		                 ContactsContract.CommonDataKinds.Phone.NUMBER};
				cursor = resolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// The user's own number is normalised with replayPhone so it can be compared
					// with each normalised phone-book number; without a stored user or phone,
					// selfPhone stays an empty string.
					User u = userManager.getUserToDB(SharedPreferencesUtil.getCurrentUserId());
					String selfPhone  = "";
					if (u!= null && u.getPhone() != null) {
						selfPhone = ValidateUtil.replayPhone(u.getPhone());
					}
					contactsList = new ArrayList<Contacts>();
					// One entry per phone row, so a contact with several numbers produces several
					// entries.
					do {
						Contacts contacts = new Contacts();
						String phone = cursor.getString(3);
						String name = cursor.getString(0);
						// Rows with an empty number skip the check and are added with the name
						// only.
						if (!TextUtils.isEmpty(phone)) {
							// skip invalid numbers and the user's own number
							if(ValidateUtil.checkPhoneNumber(ValidateUtil.replayPhone(phone)) && !selfPhone.equals(ValidateUtil.replayPhone(phone))){
							    contacts.setPhone(phone);
							}else{
								// continue inside a do-while jumps to the moveToNext condition, so
								// the cursor still advances after a skipped row.
								continue;
							}
						}
						if (name != null) {
							contacts.setName(name);
						}
						contactsList.add(contacts);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				LogUtils.e("读取通讯录 ：" +e.toString());
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (NumberFormatException e) {
			LogUtils.e("readAddress " + e.toString());
		}
		return contactsList;
	}

	/**
	 * 根据盟圈ID获取联系人详细资料
	 * 
	 * @param uid
	 */
	public void getContactsDetail(int uid,final OnFinishListener<ContactsDetail> onFinishListener) {
		RequestParams params = new RequestParams();
		// Sent as a GET query parameter, and the response data is parsed as plain JSON with no
		// decryption.
		params.addQueryStringParameter("uid", uid + "");
		NetUtils.get(AppConstant.URL_GET_CONTACT_DETAIL, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							ContactsDetail contactsDetail = new Gson().fromJson(
									responseResult.getData(),
									ContactsDetail.class);
							onFinishListener.onSuccess(contactsDetail);
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}
	
	/**
	 * 邀请通讯录好友
	 * @param uid
	 * @param data
	 * @param onFinishListener
	 */
	public void inviteFriend(final int uid, String data, final OnFinishListener<Object> onFinishListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		// data is forwarded exactly as the caller built it; no serialisation or encryption happens
		// here.
		params.addBodyParameter("data", data);
		NetUtils.post(AppConstant.URL_INVITE_FRIEND, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							onFinishListener.onSuccess("");
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}
	
	/**
	 * 新增好友
	 * 
	 * @param fuid, add_status, content
	 */
	public void addFriend(String fuid,int add_status,String content,
			final OnFinishListener<List<Friend>> onFinishListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId() + "");
		params.addBodyParameter("fuid", fuid + "");
		// When add_status is 1 and no message is given, getAskContent supplies a default text; for
		// other statuses an empty content is sent as it is.
		if (TextUtils.isEmpty(content) && add_status == 1) {
			params.addBodyParameter("desc", getAskContent());
		} else {
			params.addBodyParameter("desc", content);
		}
		params.addBodyParameter("add_status", add_status + "");
		NetUtils.post(AppConstant.URL_ADD_FRIEND, params,
				new JSONResponseCallBack() {
					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							// The reply is decrypted and must hold a "friend" list; a missing key
							// gives the listener null.
							Type mapType = new TypeToken<Map<String,List<Friend>>>() {}.getType();
							String data = Des.decryptDES(responseResult.getData(), "<DES_KEY>");
							Map<String,List<Friend>> map = new Gson().fromJson(data, mapType);
							List<Friend> friend = map.get("friend");
							onFinishListener.onSuccess(friend);
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}

	/**
	 * 删除好友
	 * 
	 * @param fuid
	 *            好友服务器id
	 */
	public void delFriend(int fuid ,
			final OnFinishListener<Integer> onFinishListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId() + "");
		params.addBodyParameter("fuid", fuid + "");
		NetUtils.post(AppConstant.URL_DEL_FRIEND, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							// The plain JSON data is read as a map, and the listener gets its
							// "status" entry, or null if the key is absent.
							Type mapType = new TypeToken<Map<String,Integer>>() {}.getType();
							Map<String,Integer> map = new Gson().fromJson(responseResult.getData(), mapType);
							onFinishListener.onSuccess(map.get("status"));
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}

	/**
	 * 添加或撤销黑名单
	 * 
	 * @param fuid
	 * 			 好友服务器id
	 * @param status
	 */
	public void addBlackList(int fuid ,
			int status,final OnFinishListener<Friend> onFinishListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtil.getCurrentUserId() + "");
		params.addBodyParameter("fuid", fuid + "");
		// The same call both adds and removes a block; the status argument chooses which, and the
		// reply is a single decrypted Friend.
		params.addBodyParameter("status", status + "");
		NetUtils.post(AppConstant.URL_ADD_BLACK_LIST, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							String data = Des.decryptDES(responseResult.getData(), "<DES_KEY>");
							Friend fd = new Gson().fromJson(data, Friend.class);
							onFinishListener.onSuccess(fd);
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}

	/**
	 * 获取联系人来源
	 */
	public void getContactsResList(final OnFinishListener<List<ParentData>> onFinishListener) {
		RequestParams params = new RequestParams();
		// The request carries no parameters; the plain JSON data must hold the sources under
		// "list".
		NetUtils.post(AppConstant.URL_SOURCELIST, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							Type mapType = new TypeToken<Map<String,List<ParentData>>>() {}.getType();
							Map<String,List<ParentData>> map = new Gson().fromJson(responseResult.getData(), mapType);
							List<ParentData> dataList = map.get("list");
							onFinishListener.onSuccess(dataList);
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}
	
	/**
	 * 设置联系人来源
	 */
	public void setContactsResource(String source_ids,final OnFinishListener<Object> onFinishListener) {
		RequestParams params = new RequestParams();
		// source_ids is passed through unchanged as one query parameter.
		params.addQueryStringParameter("source_ids", source_ids );
		NetUtils.get(AppConstant.URL_SETUSERSOURCE,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					onFinishListener.onSuccess("");
				}else{
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * 设置学校经历
	 */
	public void setEduBackground(String id,String school,String profession,
			String schooling,String startdate,String enddate,final OnFinishListener<Eduaccess> onFinishListener) {
		RequestParams params = new RequestParams();
		// All fields go as body strings; the reply is parsed plain, without DES, into the saved
		// Eduaccess.
		params.addBodyParameter("id", id);
		params.addBodyParameter("school", school);
		params.addBodyParameter("profession", profession);
		params.addBodyParameter("shooling", schooling);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		NetUtils.post(AppConstant.URL_SET_EDUBACKGROUND,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					Eduaccess eduaccess = new Gson().fromJson(responseResult.getData(), Eduaccess.class);
					onFinishListener.onSuccess(eduaccess);
				}else{
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}

	public void delEduBackground(int id,final OnFinishListener<Object> onFinishListener) {
		RequestParams params = new RequestParams();
		// Only the id is sent; success carries no data, so the listener gets an empty string.
		params.addQueryStringParameter("id", id + "");
		NetUtils.get(AppConstant.URL_DEL_EDUBACKGROUND,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					onFinishListener.onSuccess("");
				}else{
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * 设置企业经历
	 */
	public void setWorkaccess(String id,String company,String position,
			String work,String startdate,String enddate,final OnFinishListener<WorkBackground> onFinishListener) {
		RequestParams params = new RequestParams();
		// Same request shape as setEduBackground; the reply is parsed plain into a WorkBackground.
		params.addBodyParameter("id", id);
		params.addBodyParameter("company", company);
		params.addBodyParameter("position", position);
		params.addBodyParameter("work", work);
		params.addBodyParameter("startdate", startdate);
		params.addBodyParameter("enddate", enddate);
		NetUtils.post(AppConstant.URL_SET_WORKACCESS,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					WorkBackground wb = new Gson().fromJson(responseResult.getData(), WorkBackground.class);
					onFinishListener.onSuccess(wb);
				}else{
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * 删除企业经历
	 * @param id
	 */
	public void delWorkaccess(int id,final OnFinishListener<Object> onFinishListener) {
		RequestParams params = new RequestParams();
		// Same pattern as delEduBackground: id as a query parameter and an empty string on
		// success.
		params.addQueryStringParameter("id", id + "");
		NetUtils.get(AppConstant.URL_DEL_WORKACCESS,params,new JSONResponseCallBack() {
			
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					onFinishListener.onSuccess("");
				}else{
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
			}
		});
	}
	/**
	 * 获取到访客
	 * 
	 * @param maxid
	 * @param minid
	 * @param up
	 */
	public void getVisitorList(int maxid,int minid,int up,final OnFinishListener<VisitorVo> onFinishListener) {
		RequestParams params = new RequestParams();
		// maxid, minid and up are passed through unchanged; the page size is fixed at 10 here,
		// apart from the friend paging size.
		params.addQueryStringParameter("maxid", maxid + "");
		params.addQueryStringParameter("minid", minid + "");
		params.addQueryStringParameter("pagesize", "10");
		params.addQueryStringParameter("up", up + "");
		NetUtils.get(AppConstant.URL_VISIT_LIST, params,
				new JSONResponseCallBack() {

					@Override
					public void onSuccess(ResponseResult responseResult) {
						if (responseResult.isSuccess()) {
							VisitorVo visitorVo = new Gson().fromJson(responseResult.getData(), VisitorVo.class);
							onFinishListener.onSuccess(visitorVo);
						} else {
							onFinishListener.onFailure(responseResult.getDesc());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						onFinishListener.onFailure(JYApplication.getAppContext().getString(R.string.net_error));
					}
				});
	}
	/**
	 * Returns an empty string when no user is stored for the current id, so the "desc" parameter
	 * is then empty.
	 */
	private String getAskContent() {
		User u = userManager.getUserToDB(SharedPreferencesUtil.getCurrentUserId());
		String content = "";
		if (u != null) {
			// Company, position and username are concatenated with no separator and inserted into
			// the str_addfriend_content template; Java string concatenation turns a null field
			// into the text "null".
			content = String.format(JYApplication.getAppContext().getString(R.string.str_addfriend_content), u.getCompany() + u.getPosition() + u.getUsername());
		}
		return content;
	}
	
}
