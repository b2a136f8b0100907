/*
 * Holds the server endpoint URLs the app calls, each built by appending a path to the shared base
 * in IP, so every request goes to the same host, port and context root. Most paths end in .app,
 * while the easemobConversation and easemobMsgLog paths have no suffix. Paths with and without an
 * auth segment sit side by side. GETSYS_PARMENT and SYSTEM_PAREMNT resolve to the same URL.
 */
package com.lanviren.lanviren.info;

/**
 * Every member is a public static final String built from compile-time constants, so each is
 * itself a compile-time constant and gets inlined into the classes that read it; changing a value
 * means recompiling those classes too.
 */
public class Contens {

    /**
     * Prefix for every endpoint below: it ends with a slash and the paths start without one, so
     * concatenation gives a single separator. Changing the host or port here moves all requests at
     * once.
     */
    public static final String IP = "http://203.0.113.1:8088/attorney/";

    //APP注册账号，并登入
    public static final String REGISTER = IP + "app/user/member/login.app";
    //APP 验证码注册账号
    public static final String MESSAGE_CODE = IP + "app/user/member/getMsgCode.app";
    //APP 获取系统时间
    public static final String TIME = IP + "app/user/getCurSysTimestamp.app";
    //APP 三方登录
    public static final String SANGFANGDENGLU = IP + "app/user/thirdLogin.app";
    //APP 三方账户绑定
    public static final String SANFANGBAGDING = IP + "app/user/thirdBind.app";
    //APP 根据用户账号获取用户信息
    public static final String CALLUSERINFO = IP + "app/user/getUserInfoByAccount.app";

    //APP 判断是否绑定第三方帐户
    public static final String BANGDINGZHUANGTAI = IP + "app/user/auth/findBindState.app";
    //APP 退出登录
    public static final String EXIT_APP = IP + "app/user/exitLogin.app";
    //APP 获取律师首页数据
    public static final String GET_HOME_PAGE = IP + "app/user/auth/findAttorneyHome.app";
    //APP 保存反馈
    public static final String FANKUI = IP + "app/feedbackApi/auth/saveFeedback.app";

    //APP 检查更新
    public static final String UPDATA_APP = IP + "app/codeApi/checkUpdate.app";
    //APP 查询字典值
    public static final String GETSYS_PARMENT = IP + "app/codeApi/findCode.app";

    //APP 登录统计
    public static final String TONGJI = IP + "app/user/loginCount.app";

    //APP 更新首次登录经纬度
    public static final String APP_FLAG = IP + "app/user/auth/updateFristLoginLonLat.app";

    //APP 添加好友
    public static final String ADD_HAOYOU = IP + "app/infoTeamApi/auth/changeInfoTeam.app";

    //APP 获取系统参数
    public static final String GET_SYSTEM_PARMENT = IP + "app/constantApi/findAllConstantList.app";
    //APP 查询系统消息消息
    public static final String SYSTEM_MESSAGE = IP + "app/broadcastApi/auth/findBroadcastList.app";

    //APP 获取律师所信息
    public static final String GET_LVSUO_INFO = IP + "app/attorneyOfficeApi/findOfficeDetail.app";

    //APP 获取律师所成员列表
    public static final String GET_LVSUO_CHENGYUAN = IP + "app/attorneyApi/findOfficeAttorneyList.app";

    //APP 获取律师个人信息
    public static final String GET_USER_INFO = IP + "app/attorneyApi/auth/findAttorneyInfo.app";

    //APP 获取律师权限
    public static final String USER_PER = IP + "app/attorneyApi/auth/findAttorneyPrivilege.app";

    //APP 获取律师卡片信息
    public static final String USER_CARD = IP + "app/attorneyApi/findAttorneyCardInfo.app";

    //APP 修改用户个人信息
    public static final String MODEIFY_USER_INFO = IP + "app/attorneyApi/auth/changeAttorney.app";

    //APP 修改律师真实信息
    public static final String MODiFY_USER_SHIMING = IP + "app/attorneyApi/auth/changeAuthInfo.app";

    //APP 修改密码---后台
    public static final String MODIFTY_BACKGROUND_PWD = IP + "app/user/updatePwd.app";
    //APP 获取咨询分页列表
    public static final String ZHIXUNJILU_LIST = IP + "app/consultLogApi/auth/findConsultLogByAttorneyList.app";
    //APP 根据ID获取咨询记录 详情
    public static final String ZHIXUN_INFO = IP + "app/consultLogApi/auth/findConsultLogDetail.app";
    //APP 回复咨询记录
    public static final String SAVE_ZHIXUN = IP + "app/consultLogApi/auth/replyConsultLog.app";
    //APP 修改咨询记录状态
    public static final String MODIFY_ZHIXUN = IP + "app/consultLogApi/auth/updateConsultLogState.app";
    //APP 保存/取消点赞
    public static final String DIANZHANG = IP + "app/likeDoApi/auth/likeDo.app";
    //APP 获取我的评论列表
    public static final String MY_PINGLUN_LIST = IP + "app/commentApi/auth/findAttorneyMyCommentList.app";

    //APP 找回密码---验证账号--前台
    public static final String YANZHENG_ZHANGHAO = IP + "app/user/validPhone.app";

    //APP 验证码找回密码---后台
    public static final String YANZHENGMA = IP + "app/user/member/getMsgCode2.app";

    //APP 获取通讯录
    public static final String TONGXUNLU = IP + "app/infoTeamApi/auth/findIsExistAccountList.app";

    //APP 获取文章分类
    public static final String WENZHANG_TYPE = IP + "app/articleApi/findArticleTypeList.app";

    //APP 获取文章列表
    public static final String FIND_LIST = IP + "app/articleApi/findArticleList.app";

    //APP 获取文章详情
    public static final String ARTICLE_INFO = IP + "app/articleApi/findArticleDetail.app";

    //APP 保存/取消收藏--个人收藏
    public static final String SHOUCHANG = IP + "app/collectApi/auth/changeCollect.app";

    //APP 获取文章评论列表
    public static final String ARTICLE_PINGLUN_LIST = IP + "app/commentApi/findArticleCommentList.app";

    //APP 删除评论
    public static final String DELETE_PINGLUN = IP + "app/commentApi/auth/deleteComment.app";

    //APP 保存评论
    public static final String SAVE_PINGLUN = IP + "app/commentApi/auth/saveComment.app";

    //APP 获取律师我的收藏
    public static final String MY_SHOUCHANG = IP + "app/collectApi/auth/findCollectList.app";

    //APP 搜索好友
    public static final String SEARCH_HAOYOU = IP + "app/infoTeamApi/auth/findUserList.app";

    //APP 获取好友列表
    public static final String GET_HAOYOULISTE = IP + "app/infoTeamApi/auth/findInfoTeamList.app";
    //APP 删除好友
    public static final String DELETE_USER = IP + "app/infoTeamApi/auth/deleteInfoTeam.app";

    //APP 评论管理
    public static final String PINLUN_GUANLI_LIST = IP + "app/commentApi/auth/findAttorneyManageCommentList.app";

    //APP 律师成就列表
    public static final String GET_CHENGJIU = IP + "app/attorneySuccessApi/findAttorneySuccessList.app";


    //APP 律师认证(提交认证信息)
    public static final String SUBMIT_VERIFY_INFO = IP + "app/authApi/saveAuth.app";

    //APP获取智能平台数据
    public static final String SHUJU_TONGJI = IP + "app/attorneyApi/auth/findCountAttorneyOffice.app";

    //APP 获取律师所关联案例列表
    public static final String GET_CASE_LIST = IP + "app/attorneyProjectApi/findOfficeProjectList.app";

    //APP 获取律师所关联案例类型
    public static final String ANLI_TYPE = IP + "app/attorneyProjectApi/findOfficeProjectTypesList.app";

    //APP 获取律师所关联案例详情
    public static final String ANLIINFO = IP + "app/attorneyProjectApi/findOfficeProjectDetail.app";

    //APP 添加好友列表
    public static final String ADD_HAOYOU_LIST = IP + "app/teamApi/auth/changeTeam.app";


    //APP 获取好友列表
    public static final String GET_HAOYOU_LISTE = IP + "app/teamApi/auth/findTeamList.app";

    //APP 删除好友列表
    public static final String DELTE_HAOYOU_LISTE = IP + "app/teamApi/auth/deleteTeam.app";

    //APP 获取实名认证信息
    public static final String FINDAUTHINFO = IP + "app/authApi/findAuthInfo.app";

    //APP 获取支付宝授权信息
    public static final String ZHIFUBAOSHOUQUAN = IP + "app/user/getAuthInfo.app";

    //APP 校验执业证书号是否存在
    public static final String ZHIZHAO = IP + "app/authApi/validCertificateNum.app";

    //APP 校验工号是否存在
    public static final String ZHIYW = IP + "app/authApi/validWorkNum.app";

    //APP 获取好友资料
    public static final String GETUSERINFO = IP + "app/user/getUserByAccount.app";

    //APP 获取律师教育信息
    public static final String GET_JIAOYU = IP + "app/attorneyEducationApi/findAttorneyEducationList.app";

    //APP 获取律师履历
    public static final String GET_LVLI = IP + "app/attorneyRecordApi/findAttorneyRecordList.app";

    //APP  获取用户VIP情况
    public static final String USER_VIP = IP + "app/vipLogApi/auth/findUserVipByAccount.app";

    //APP  获取借口数据系统维护信息
    public static final String SYSTEM_PAREMNT = IP + "app/codeApi/findCode.app";

    //APP  报案功能
    public static final String BAOAN = IP + "app/reportLogApi/auth/saveReportLog.app";

    //APP  保存环信聊天列表
    public static final String ADD_HUIHUA_LIST = IP + "app/easemobConversation/auth/saveConversation";

    //APP  修改保存环信聊天列表
    public static final String MODIFY_HUIHUA_LIST = IP + "app/easemobConversation/auth/updateConversation";

    //APP 删除环信聊天列表
    public static final String DELETEHUIHUA = IP + "app/easemobConversation/auth/deleteConversation";

    //APP 获取环信会话信息
    public static final String CLEANGHUIHUA = IP + "app/easemobConversation/auth/getConversationInfo";

    //APP 获取环信聊天列表
    public static final String HUIHUALIST = IP + "app/easemobConversation/auth/getConversationList";

    //APP 获取环信消息记录
    public static final String XIAOXIJILU = IP + "app/easemobMsgLog/auth/findLogList";
}
