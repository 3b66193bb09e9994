/*
 * Wraps the app's HTTP endpoints for banners, praises, comments, reward works, star projects,
 * reports and published feeds, and keeps list items already on screen in step with praise and
 * comment results. Each request method fills a RequestParams with query or body fields and hands
 * it to NetUtils.get or NetUtils.post with a JSONResponseCallBack. It reports back only through
 * the caller's OnFinishListener. Inside each callback, a response whose isSuccess() is true is
 * decoded from getData() with Gson or reduced to a simple value, a false one sends getDesc() to
 * onFailure, and a transport error sends a message to onFailure. The static upgrade helpers keep
 * no state of their own; they change the caller's lists in place, using an item that carries the
 * server's updated values.
 */
package com.weltator.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltator.entity.BannerResponseVo;
import com.weltator.entity.CommentListResponseVo;
import com.weltator.entity.PraiseListResponseVo;
import com.weltator.entity.PraiseResponseVo;
import com.weltator.entity.PublishRewardWorkRequestVo;
import com.weltator.entity.ReportType;
import com.weltator.entity.ReportTypeListResponseVo;
import com.weltator.entity.ResponseResult;
import com.weltator.entity.RewardWork;
import com.weltator.entity.RewardWorkListResponseVo;
import com.weltator.entity.StarProject;
import com.weltator.entity.StarProjectListResponseVo;
import com.weltator.entity.User;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.http.JSONResponseCallBack;
import com.weltator.util.http.NetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.Iterator;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of calls; each call builds its own
 * RequestParams and callback.
 */
public class SquareInfoManager {

	/**
	 * 获取广告Banner列表
	 *
	 * @param onFinishListener
	 */
	public void loadBannerList(final OnFinishListener<BannerResponseVo> onFinishListener) {

		// Uses the post overload that takes no RequestParams, and the response data is decoded
		// whole into a BannerResponseVo.
		String url = "http://api.example/home/index";
		NetUtils.post(url, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {

				// isSuccess() separates an application-level refusal, whose getDesc() text is
				// passed on, from a usable payload; HTTP-level errors arrive in the onFailure
				// method below instead.
				if (responseResult.isSuccess()) {
					BannerResponseVo bannerResponseVo = new Gson().fromJson(responseResult.getData(), BannerResponseVo.class);
					onFinishListener.onSuccess(bannerResponseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 点赞
	 *
	 * @param isPraised
	 * @param onFinishListener
	 */
	public void toPraise(int type, int rid, boolean isPraised, final OnFinishListener<Integer> onFinishListener) {
		String url = "";
		// The current state picks the endpoint, so the call toggles: true goes to the cancel path
		// and false to the add path. Passing an isPraised that no longer matches the screen sends
		// the opposite action.
		if (isPraised) {
			url = "http://api.example/praise/cancel";
		} else {
			url = "http://api.example/praise/add";
		}

		// type and rid travel as query strings on a GET and together name the target being
		// praised.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("rid", String.valueOf(rid));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					PraiseResponseVo praiseResponseVo = new Gson().fromJson(responseResult.getData(),
							PraiseResponseVo.class);
					// Only the count from the decoded PraiseResponseVo reaches the listener; for
					// example, data that decodes to count 12 yields onSuccess(12).
					onFinishListener.onSuccess(praiseResponseVo.getCount());
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	//更新点赞、点赞人的头像
	public static void upgradePraiseInfo(int is_praised, List<User> praised_users) {
		// Only the value 1 is treated as a new praise; every other value, including 0, runs the
		// cancel branch.
		if (is_praised == 1) {//点赞
			//将自己的头像放到点赞头像列表中
			UserManager userManager = new UserManager();
			// The avatar comes from the local user store, looked up by the id saved in
			// SharedPreferences; if no user is found the list is left unchanged.
			User user = userManager.getUserToDB(SharedPreferencesUtil.getCurrentUserId());
			if (user != null) {
				// Inserting at index 0 puts the current user first and shifts the existing avatars
				// right, so the list passed in must be modifiable.
				praised_users.add(0, user);
			}
		} else {//取消点赞
			// Removal goes through the Iterator because removing from the list inside a for-each
			// loop would throw ConcurrentModificationException. The loop does not stop at the
			// first match, so every entry with the current uid is dropped.
			Iterator<User> iterator = praised_users.iterator();
			while (iterator.hasNext()) {//遍历所有用户将自己的信息在列表中删除
				User next = iterator.next();
				if (next.getUid() == SharedPreferencesUtil.getCurrentUserId()) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 点赞成功后将结果更新加载的数据列表
	 *
	 * @param dataList 显示在界面上的数据
	 * @param item     点赞返回的结果
	 */
	public static <T> void upgradePraiseInfo(List<T> dataList, T item) {
		// Only the first element whose id equals the item's id is updated; the break ends the scan
		// there, and an id with no match leaves the list untouched.
		Iterator<T> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			T next = iterator.next();
			// The type test runs on each element, and item is cast to the same type. The list and
			// item must therefore both hold StarProject or both hold RewardWork; any element that
			// is not a StarProject is cast to RewardWork and throws ClassCastException if it is
			// neither.
			if (next instanceof StarProject) {
				StarProject starProject = (StarProject) next;
				StarProject value = (StarProject) item;
				if (starProject.getId() == value.getId()) {
					// Copies the praise state into the displayed object in place. Example: for a
					// list with ids 5, 7 and 9 and an item with id 7, is_praised 1 and
					// praise_count 4, the second element becomes praised with count 4 and the
					// current user is prepended to its avatars.
					starProject.setIs_praised(value.getIs_praised());
					starProject.setPraise_count(value.getPraise_count());
					// Calls the avatar overload above with the element's own praise_user list,
					// which is changed in place rather than replaced.
					upgradePraiseInfo(value.getIs_praised(), starProject.getPraise_user());
					break;
				}
			} else {
				// Runs the same steps for reward works, so a change to the fields copied in one
				// branch needs the matching change in the other.
				RewardWork rewardWork = (RewardWork) next;
				RewardWork value = (RewardWork) item;
				if (rewardWork.getId() == value.getId()) {
					rewardWork.setIs_praised(value.getIs_praised());
					rewardWork.setPraise_count(value.getPraise_count());

					upgradePraiseInfo(value.getIs_praised(), rewardWork.getPraise_user());
					break;
				}
			}
		}
	}

	/**
	 * 更新评论数量
	 *
	 * @param dataList 显示在界面上的数据
	 * @param item     评论返回的结果
	 */
	public static <T> void upgradeCommentCount(List<T> dataList, T item) {
		// Here the type test runs on item rather than on the elements, and the whole list is cast
		// without a check. An item of any other type, or null, fails both tests and changes
		// nothing.
		if (item instanceof StarProject) {
			List<StarProject> starProjects = (List<StarProject>) dataList;
			StarProject value = (StarProject) item;
			for (StarProject sp : starProjects) {
				if (sp.getId() == value.getId()) {
					// Only comment_count is copied, and the other fields of the displayed element
					// stay as they were. Example: an item with id 3 and comment_count 8 sets the
					// element with id 3 to 8 and stops.
					sp.setComment_count(value.getComment_count());
					break;
				}
			}
		} else if (item instanceof RewardWork) {
			// The cast itself checks nothing; an element that is not a RewardWork throws
			// ClassCastException only when the for-each loop reaches it.
			List<RewardWork> rewardWorks = (List<RewardWork>) dataList;
			RewardWork value = (RewardWork) item;
			for (RewardWork rw : rewardWorks) {

				if (rw.getId() == value.getId()) {
					rw.setComment_count(value.getComment_count());
					break;
				}
			}
		}
	}

	/**
	 * 获取点赞列表
	 *
	 * @param maxid
	 * @param minid
	 * @param up
	 * @param type
	 * @param rid
	 * @param onFinishListener
	 */
	public void loadPraiseList(int maxid, int minid, int up, int type, int rid,
							   final OnFinishListener<PraiseListResponseVo> onFinishListener) {
		// maxid, minid and up are passed through unchanged as paging values, together with type
		// and rid naming the praised target; no pagesize is sent.
		String url = "http://api.example/praise/list";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("up", String.valueOf(up));
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addQueryStringParameter("rid", String.valueOf(rid));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					PraiseListResponseVo responseVo = new Gson()
							.fromJson(responseResult.getData(), PraiseListResponseVo.class);
					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 发表悬赏令
	 *
	 * @param requestVo
	 * @param onFinishListener
	 */
	public void publishRewardWork(PublishRewardWorkRequestVo requestVo, final OnFinishListener
			onFinishListener) {
		// The form goes in the POST body; numeric fields are turned into strings, and content and
		// visible_uids are sent as given.
		String url = "http://api.example/rewardwork/publish";
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("content", requestVo.getContent());
		requestParams.addBodyParameter("money_reward", String.valueOf(requestVo.getMoney_reward()));
		requestParams.addBodyParameter("type", String.valueOf(requestVo.getType()));
		requestParams.addBodyParameter("visible_type", String.valueOf(requestVo.getVisible_type()));
		requestParams.addBodyParameter("visible_uids", requestVo.getVisible_uids());
		// img is added only when it is neither null nor empty, so a post without an image leaves
		// the field out rather than sending a blank value.
		if (!TextUtils.isEmpty(requestVo.getImg())) {
			requestParams.addBodyParameter("img", requestVo.getImg());
		}
		NetUtils.post(url, requestParams, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					// Success carries no payload: the listener receives null, and because the
					// listener is declared raw it accepts any type parameter.
					onFinishListener.onSuccess(null);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}


	/**
	 * 悬赏信息列表
	 *
	 * @param maxid
	 * @param minid
	 * @param pagesize
	 * @param up
	 * @param onFinishListener
	 */
	public void loadRewardWorkList(int maxid, int minid, int pagesize, int up, final
	OnFinishListener<RewardWorkListResponseVo> onFinishListener) {
		// maxid, minid, pagesize and up go out as query strings on a GET, and the decoded
		// RewardWorkListResponseVo is handed over whole.
		String url = "http://api.example/rewardwork/list";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("pagesize", String.valueOf(pagesize));
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					RewardWorkListResponseVo responseVo = new Gson()
							.fromJson(responseResult.getData(), RewardWorkListResponseVo.class);
					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 全部订单
	 */
	public void loadRewardWorkOrderList(int type, int maxid, int minid, int pagesize, int up, OnFinishListener<RewardWorkListResponseVo>
			onFinishListener) {
		// Uses the same taglist endpoint as loadRewardWorkTagList, but sends type under the id
		// key, includes pagesize and uses GET.
		String url = "http://api.example/rewardwork/taglist";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(type));
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("pagesize", String.valueOf(pagesize));
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					RewardWorkListResponseVo responseVo = new Gson()
							.fromJson(responseResult.getData(), RewardWorkListResponseVo.class);
					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 悬赏信息列表(分页加载)
	 * @param id
	 * @param maxid
	 * @param minid
	 * @param up
	 * @param onFinishListener
	 */
	public void loadRewardWorkTagList(int id, int maxid, int minid, int up, final
	OnFinishListener<RewardWorkListResponseVo> onFinishListener) {
		String url = "http://api.example/rewardwork/taglist";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(id));
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("up", String.valueOf(up));
		// Unlike loadRewardWorkOrderList, this sends a POST that still carries query-string
		// parameters, and it sends no pagesize.
		NetUtils.post(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					RewardWorkListResponseVo responseVo = new Gson()
							.fromJson(responseResult.getData(), RewardWorkListResponseVo.class);
					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 取得悬赏信息详情
	 * id 悬赏信息ID
	 *
	 * @param id
	 * @param onFinishListener
	 */
	@Deprecated
	public void loadRewardWorkDetails(int id, final OnFinishListener<RewardWork> onFinishListener) {
		// Decodes the data directly into a single RewardWork rather than into a list wrapper.
		String url = "http://api.example/rewardwork/detail";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(id));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					RewardWork rewardWork = new Gson()
							.fromJson(responseResult.getData(), RewardWork.class);
					onFinishListener.onSuccess(rewardWork);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 筑梦项目列表
	 *
	 * @param pagesize
	 * @param onFinishListener
	 */
	public void loadStarProjectList(int maxid, int minid, int pagesize, int up, final
	OnFinishListener<StarProjectListResponseVo> onFinishListener) {
		// Same paging parameters as loadRewardWorkList, but the data decodes into a
		// StarProjectListResponseVo.
		String url = "http://api.example/starproject/list";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("pagesize", String.valueOf(pagesize));
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					StarProjectListResponseVo starProjectListResponseVo = new Gson()
							.fromJson(responseResult.getData(), StarProjectListResponseVo.class);
					onFinishListener.onSuccess(starProjectListResponseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 二级标签筑梦项目列表
	 */
	public void loadStarProjectTagList(int id, int maxid, int minid, int up,
									   final OnFinishListener<StarProjectListResponseVo> onFinishListener) {
		String url = "http://api.example/starproject/taglist";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(id));
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		// The page size is always 10 here; callers cannot change it.
		params.addQueryStringParameter("pagesize", String.valueOf(10));
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					StarProjectListResponseVo starProjectListResponseVo = new Gson()
							.fromJson(responseResult.getData(), StarProjectListResponseVo.class);
					onFinishListener.onSuccess(starProjectListResponseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 我的筑梦项目列表
	 */
	public void loadMyStarProjectList(int uid, int maxid, int minid, int up,
									  final OnFinishListener<StarProjectListResponseVo> onFinishListener) {
		String url = "http://api.example/starproject/userlist";
		RequestParams params = new RequestParams();
		// uid is sent only when it is positive; 0 or a negative value leaves the parameter out of
		// the request.
		if (uid > 0) {
			params.addQueryStringParameter("uid", String.valueOf(uid));
		}
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					StarProjectListResponseVo starProjectListResponseVo = new Gson()
							.fromJson(responseResult.getData(), StarProjectListResponseVo.class);
					onFinishListener.onSuccess(starProjectListResponseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 取得项目详情
	 *
	 * @param id
	 * @param onFinishListener
	 */
	@Deprecated
	public void loadProjectDetails(int id, final OnFinishListener<StarProject> onFinishListener) {
		// Decodes the data into a single StarProject.
		String url = "http://api.example/starproject/detail";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", String.valueOf(id));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					StarProject starProject = new Gson().fromJson(responseResult.getData(),
							StarProject.class);
					onFinishListener.onSuccess(starProject);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 获取评论列表
	 *
	 * @param module
	 * @param moduleid
	 * @param id
	 * @param up
	 * @param onFinishListener
	 */
	public void loadCommentList(String module, int moduleid, int id, long uptime, int up,
								final OnFinishListener<CommentListResponseVo> onFinishListener) {
		// module names the kind of target and moduleid its id; the same pair is used by addComment
		// and submitReport.
		String url = "http://api.example/comment/getdetaillist";

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("module", module);
		params.addQueryStringParameter("moduleid", String.valueOf(moduleid));
		// id and uptime are optional cursors: a value of 0 leaves the parameter out, so 0 itself
		// can never be sent. module, moduleid and up are always sent.
		if (id != 0) {
			params.addQueryStringParameter("id", String.valueOf(id));
		}
		if (uptime != 0) {
			params.addQueryStringParameter("uptime", String.valueOf(uptime));
		}
		params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					CommentListResponseVo responseVo = new Gson()
							.fromJson(responseResult.getData(), CommentListResponseVo.class);
					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 发表评论
	 *
	 * @param module
	 * @param moduleid
	 * @param content
	 * @param onFinishListener
	 */
	public void addComment(String module, int moduleid, String content,
						   final OnFinishListener<String> onFinishListener) {
		String url = "http://api.example/comment/add";
		RequestParams params = new RequestParams();
		params.addBodyParameter("module", module);
		params.addBodyParameter("moduleid", String.valueOf(moduleid));
		params.addBodyParameter("content", content);
		// module, moduleid and content go in the POST body rather than in the query string.
		NetUtils.post(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					// On success the listener receives getResult() instead of a decoded data
					// object.
					onFinishListener.onSuccess(responseResult.getResult());
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 获取举报理由列表
	 *
	 * @param onFinishListener
	 */
	public void loadReportTypeList(final OnFinishListener<List<ReportType>> onFinishListener) {
		String url = "http://api.example/report/getsetting";
		NetUtils.post(url, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					ReportTypeListResponseVo reportTypeListResponseVo =
							new Gson().fromJson(responseResult.getData(), ReportTypeListResponseVo.class);
					// A successful response whose decoded wrapper is null, or whose list is null
					// or empty, still goes to onFailure with the response's getDesc() text. As a
					// result, onSuccess only ever receives a non-empty list.
					if (reportTypeListResponseVo == null ||
							reportTypeListResponseVo.getList() == null ||
							reportTypeListResponseVo.getList().size() <= 0) {
						onFinishListener.onFailure(responseResult.getDesc());
						return;
					}
					onFinishListener.onSuccess(reportTypeListResponseVo.getList());
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 提交举报信息
	 *
	 * @param module
	 * @param moduleid
	 * @param content
	 * @param onFinishListener
	 */
	public void submitReport(int moduleid, String module, int typeid, String content, String
			img, final OnFinishListener<String> onFinishListener) {
		String url = "http://api.example/report/create";
		RequestParams params = new RequestParams();
		params.addBodyParameter("module", module);
		params.addBodyParameter("moduleid", String.valueOf(moduleid));
		params.addBodyParameter("typeid", String.valueOf(typeid));
		// content and img are optional and left out when null or empty, while module, moduleid and
		// typeid are always sent.
		if (!TextUtils.isEmpty(content)) {
			params.addBodyParameter("content", content);
		}
		if (!TextUtils.isEmpty(img)) {
			params.addBodyParameter("img", img);
		}
		NetUtils.post(url, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {
					// Success passes on the server's getDesc() message, the same field that
					// failures use.
					onFinishListener.onSuccess(responseResult.getDesc());
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}

	/**
	 * 获取我的筑梦
	 *
	 * @param maxid            逆序
	 * @param minid            正序
	 * @param onFinishListener
	 * @param uid
	 */
	public void loadPublicFeedList(int uid, int maxid, int minid, int up, final OnFinishListener<RewardWorkListResponseVo> onFinishListener) {
		String uri = "http://api.example/publishfeed/list";
        RequestParams params = new RequestParams();
        // uid is always sent here, even when it is 0 or negative, unlike in loadMyStarProjectList.
        params.addQueryStringParameter("uid", String.valueOf(uid));
		params.addQueryStringParameter("maxid", String.valueOf(maxid));
		params.addQueryStringParameter("minid", String.valueOf(minid));
        params.addQueryStringParameter("up", String.valueOf(up));
		NetUtils.get(uri, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {

					// Published feeds decode into the same list wrapper type that the reward-work
					// methods use.
					RewardWorkListResponseVo responseVo = new Gson().fromJson(responseResult.getData(), RewardWorkListResponseVo.class);

					onFinishListener.onSuccess(responseVo);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// This callback passes on the exception's getMessage() instead of the msg argument
				// that the other methods forward.
				onFinishListener.onFailure(error.getMessage());
			}
		});
	}

	/**
	 * 删除我的筑梦
	 */
	public void delPublishFeed(int id, final OnFinishListener<Integer> onFinishListener) {
		String uri = "http://api.example/publishfeed/delete";
		RequestParams params = new RequestParams();
		// The id to delete goes as a query string on a GET request.
		params.addQueryStringParameter("id", String.valueOf(id));
		NetUtils.get(uri, params, new JSONResponseCallBack() {
			@Override
			public void onSuccess(ResponseResult responseResult) {
				if (responseResult.isSuccess()) {

					// The response data is not read; the constant 1 tells the listener that the
					// deletion succeeded.
					onFinishListener.onSuccess(1);
				} else {
					onFinishListener.onFailure(responseResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				onFinishListener.onFailure(msg);
			}
		});
	}
}
