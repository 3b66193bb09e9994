/*
 * Central table of constants shared across the app: server endpoint addresses, preference keys,
 * activity result codes, broadcast action names and setting keys. Nearly every endpoint is built
 * from one base address, so the host is defined in one place. Some action names, such as
 * ACTION_FRIEND_CHANGED and ACTION_ACOUNT_BANNED, are sent by IMEvent through
 * EventFactory.sendNotification, and a receiver only reacts if it listens for the identical
 * string. SDPATH is computed once when the class loads, and isFriendDataReady is the only field
 * that is not final, so it is shared mutable state for the whole process.
 */
package com.weltator.app;

import android.os.Environment;

public class AppConstant {
    /**
     * Evaluated once during class initialisation, so it holds whatever external storage path the
     * platform reported at that moment and is not refreshed if storage changes later.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * A static final boolean, so code that tests it cannot switch modes at run time; changing it
     * needs a rebuild.
     */
    public final static boolean isDebug = false;//true为调试阶段
    /**
     * Every URL_ constant below except URL_UPLOAD_IMAGE is this base plus a path, so changing the
     * host here moves all of them at once.
     */
    public final static String API_URL = "http://api.service.example";

    /**
     * 接口列表
     */
    public final static String URL_COMPANY_INDEX = API_URL + "/sso/company?uid=";//获得企业主页信息
    public final static String URL_LOGOUT = API_URL + "/sso/outlogin";//注销登录
    public final static String URL_LOGIN = API_URL + "/sso/login";//登录

    public final static String URL_AUTO_LOGIN = API_URL + "/sso/autologin";//自动登录

    public final static String URL_VERSION_INTRODUCE = API_URL + "/home/introduce";//新版本介绍

    public final static String URL_REGISTER = API_URL + "/sso/reg";//注册

    public final static String URL_GET_REGISTER_VCODE = API_URL + "/sso/getregcode";//注册时获取验证码

    /**
     * A complete address on its own host rather than API_URL plus a path, so changing API_URL does
     * not move the upload endpoint.
     */
    public final static String URL_UPLOAD_IMAGE = "http://upload.service.example/index.dfs.php";//上传图片
    public final static String URL_SET_WORKACCESS = API_URL + "/sso/setworkaccess";//设置工作经历

    public final static String URL_DEL_WORKACCESS = API_URL + "/sso/delworkaccess";//删除工作经历

    public final static String URL_SAVE_USER_INFO = API_URL + "/sso/setuserinfo";//完善个人资料

    public final static String URL_INDUSTRYLIST = API_URL + "/sso/industrylist";//获取行业列表

    public final static String URL_CHECK_VERSION = API_URL + "/mobile/checkversion";//检测版本更新

    public final static String URL_SOURCELIST = API_URL + "/sso/sourcelist";//加人来源列表

    public final static String URL_SETUSERSOURCE = API_URL + "/sso/setusersource";//设置加人来源

    public final static String URL_DELUSERSOURCE = API_URL + "/sso/delusersource";//删除加人来源

    public final static String URL_RECOMMEND_FRIEND = API_URL + "/friend/suggest";//推荐联系人

    public final static String URL_ADD_FRIEND = API_URL + "/friend/add";//加好友

    public final static String URL_GET_FRIEND_LIST = API_URL + "/friend/list";//获取好友列表

    public final static String URL_DEL_FRIEND = API_URL + "/friend/del";//删除好友

    public final static String URL_ADD_BLACK_LIST = API_URL + "/friend/blacklist";//加入黑名单

    public final static String URL_CONTACT_AUTO_GROUP = API_URL + "/friend/usergroup";//自动分组

    public final static String URL_SET_EDUBACKGROUND = API_URL + "/sso/setedubackground";//设置教育背景

    public final static String URL_DEL_EDUBACKGROUND = API_URL + "/sso/deledubackground";//删除教育背景

    public final static String URL_GET_FIND_PWD_VCODE = API_URL + "/sso/getfindpswcode";//获取找回密码验证码

    public final static String URL_VERIFY_VCODE = API_URL + "/sso/checkfindpswcode";//验证验证码

    public final static String URL_SET_NEW_PWD = API_URL + "/sso/findpsw";//设置新的密码

    public final static String URL_UPDATE_PWD = API_URL + "/sso/setpassword";//修改密码

    public final static String URL_INVITE_FRIEND = API_URL + "/contacts/invite";//邀请好友加入系统

    public final static String URL_UPADDRESS = API_URL + "/contacts/add";//上传通讯录

    public final static String URL_GET_SETUP = API_URL + "/setup/getstatus";//获取通讯录设置状态

    public final static String URL_SET_SETUP = API_URL + "/setup/setstatus";//设置通讯录设置状态

    public final static String URL_GET_CONF = API_URL + "/setup/get";//获取其它设置

    public final static String URL_VISIT_LIST = API_URL + "/visit/list";//拜访列表

    public final static String URL_GET_CONTACT_DETAIL =API_URL + "/sso/getcontactdetail";//获取联系人详细资料

    public final static String URL_APP_PROTOCOL =API_URL + "/friend/protocol";//得到app的合作协议

    public final static String URL_GET_IM_TOKEN = API_URL + "/sso/gettoken";//获取IM token

    /**
     * 关键词
     */
    public final static String ENCTYPTION_KEY_2 = "ENCRYPTION_KEY_PLACEHOLDER";//加密用的关键字KEY
    /**
     * Preference key names; a renamed key no longer finds values saved under the old name, so
     * existing installs would read defaults.
     */
    public final static String KEY_IS_FIRST_LOAD = "isFirstLoad";
    public final static String KEY_IS_LOGIN = "isLogin";//是否登录过
    public final static String KEY_UP_CONTACTS_TIME = "up_contacts_time";//上传通讯录时间

    //企业资料参数常量
    public final static int RESULT_SELECT_CITY_OK = 1;//选择城市OK
    public final static int RESULT_SELECT_WORKFUNCTION_OK = 2;//选择职能OK
    public final static int RESULT_UPDATE_NAME_OK = 3;//修改姓名OK
    public final static int RESULT_UPDATE_COMPANY_OK = 4;//修改企业OK
    public final static int RESULT_UPDATE_PLACE_OK = 5;//修改所在地OK
    public final static int RESULT_UPDATE_CONTACTTAG_OK = 6;//修改联系人标签OK
    public final static int RESULT_TAKE_PHOTO_OK = 7;//拍照OK
    public final static int RESULT_SEL_PHOTO_OK = 8;//选择图片OK
    public final static int RESULT_CUT_PHOTO_OK = 9;//裁剪图片OK
    public final static int RESULT_ADD_WORKGROUND_OK = 10;//添加工作经历OK
    public final static int RESULT_UPDATE_WORKGROUND_OK = 11;//修改工作经历OK
    public final static int RESULT_ADD_EDUACCESS_OK = 12;//添加教育经历OK
    public final static int RESULT_UPDATE_EDUACCESS_OK = 13;//修改教育经历OK
    public final static int RESULT_ASK_FRIEND_OK = 14;//申请好友OK
    public final static int RESULT_EDIT_INFO_OK = 15;//修改信息OK
    public final static int RESULT_CONTACT_BACK_OK = 16;//联系人返回
    public final static int RESULT_MINE_BACK_OK = 17;//我的页面返回OK
    public final static int RESULT_CONTACT_NEW_FRIEND_OK = 18;//申请加为好友OK
    public final static int RESULT_SELECT_START_DATE_OK = 19;//选择教育经历开始日期
    public final static int RESULT_SELECT_END_DATE_OK = 20;//选择教育经历结束日期
    public final static int RESULT_SELECT_SHOOLING_OK = 21;//选择学校
    public final static int RESULT_NEWFRIEND_CONTACT_DETAIL_BACK_OK = 22;//添加好友页面返回OK
    public final static int RESULT_CONTACT_DETAIL_COMMENTCONTACTS_OK = 23;//联系人详情页评价


    /**
     * Broadcast names are matched as exact strings, so sender and receiver must use this constant
     * rather than a literal copy.
     */
    public final static String ACTION_FRIEND_CHANGED = "action_friend_changed";//好友变化了


    public final static String ACTION_FRIEND_DATA_OK = "action_friend_data_ok";//好友数据ok了
    /**
     * Not final and not volatile, so any class can flip it; it starts false in each new process
     * and does not survive a restart.
     */
    public static boolean isFriendDataReady = false;//是否准备好friend数据

    //服务器异常
    public final static String ACTION_SERVER_ERROR = "action_server_error";

    /**
     * Like the other action names, this is only meaningful if some component both sends and
     * listens for exactly this string.
     */
    public final static String ACTION_NETWORK_UNAVAILABLE = "action_network_unavailable";//网络不可用

    public final static String ACTION_ACOUNT_BANNED = "action_acount_banned";//帐号被封

    public final static String ACTION_REWARD_COMMENT_COUNT_CHANGED = "action_reward_comment_count_changed";//打赏评论数改变了

    public final static String ACTION_STAR_COMMENT_COUNT_CHANGED = "action_star_comment_count_changed";//之星评论数改变了

    public final static String ACTION_REWARD_PRAISE_CHANGED = "action_reward_praise_changed";//打赏好评了，好评了

    public final static String ACTION_STAR_PRAISE_CHANGED = "action_star_praise_changed";//之星好评了，好评了

    //设置项
    public final static String KEY_SET_AUTO_CONTACTS = "KEY_SET_AUTO_CONTACTS";
    public final static String SET_AUTO_CONTACTS = "contacts_status";//自动匹配通讯录联系人
    public final static String KEY_SET_MSG_NF = "KEY_SET_MSG_NF";
    public final static String SET_MSG_NF = "msg_status";//新消息通知提醒
    public final static String KEY_SET_ADD_FRIEND = "KEY_SET_ADD_FRIEND";
    public final static String SET_ADD_FRIEND = "add_friend_status";//允许好友加我
    public final static String KEY_SET_NIGHT_DND = "KEY_SET_NIGHT_DND";
    public final static String SET_NIGHT_DND = "night_dnd_status";//夜间免打扰
}
