/*
 * Holds the app's shared constants: permission request codes, cache and error keys, a set of
 * mutable process-wide flags and settings, and a long list of server endpoint addresses. Each
 * endpoint string is built once, during class initialization, by appending a fixed path to HOST,
 * which is read from the application object at that moment. Later changes to the application's
 * base address are therefore not seen by these fields. The non-final public statics act as shared
 * state that any class may read or overwrite, and nothing here guards them with locking. No
 * requests are made here; callers hand these strings to their own network code.
 */
package com.callato.caibeitv.utils;

import com.callato.caibeitv.MainApplication;

/**
 * Contains only static members and declares no constructor, so Java supplies a public no-argument
 * one and an instance carries no state. The int and String fields set from literals, such as the
 * RC_ codes and the extension names, are compile-time constants. They are copied into calling
 * classes when those classes compile, so changing one needs the callers rebuilt. Reading them also
 * does not initialize this class. Reading any other field does trigger initialization, and that
 * runs MainApplication.getInstance().
 */
public class Constant {

	// 相机
	public static final int RC_CAMERA = 101;
	// 相册和存储权限
	public static final int RC_READ_WRITE = 102;
	// 录音
	public static final int RC_RECORD_AUDIO = 103;
	// 人脸识别相机
	public static final int RC_FACE_RECOGNITION_CAMERA = 104;
	// 相册和存储权限视频
	public static final int RC_READ_WRITE_VIDEO = 105;
	// 定位
	public static final int RC_LOCATION = 106;
	// 蓝牙
	public static final int RC_BLUETOOTH = 107;
	// 打电话
	public static final int RC_CALL_PHONE = 108;

	/**
	 * A method call produces this value, so it is not a compile-time constant. It and every field
	 * built from it are computed when the class first initializes, in textual order. It must stay
	 * above the URL fields, because the compiler rejects a simple-name forward reference to it
	 * from an earlier initializer. If getInstance() yields null at that moment, the resulting
	 * exception surfaces as ExceptionInInitializerError, and later uses of the class fail too. If
	 * the base is null, concatenation yields "null/v1/login.json". Each path appended here begins
	 * with "/", so a base ending in "/" produces a doubled slash.
	 */
	public static final String HOST = MainApplication.getInstance().getApiBaseUrl();

	/**
	 * Mutable and unrelated to HOST. Assigning a name here changes neither HOST nor any URL field,
	 * because those were fixed at class initialization.
	 */
	public static String HOST_NAME = "";
	/**
	 * Kept separate from HOST_NAME, and nothing here checks that the two describe the same server.
	 * It starts empty and holds whatever some caller last assigned.
	 */
	public static String HOST_IP = "";


	/**
	 * A non-final default. Reads return 720 until some class overwrites it, and the new value is
	 * then seen by every later reader in the process.
	 */
	public static int SCREEN_WIDTH = 720; // 屏幕宽
	/**
	 * Defaults to 1280. It is not derived from the device; that number stays until a caller stores
	 * a real measurement.
	 */
	public static int SCREEN_HEIGHT = 1280; // 屏幕高
	/**
	 * Starts equal to SCREEN_HEIGHT. Until one of them is reassigned, a caller computing
	 * SCREEN_HEIGHT - SCREEN_HEIGHT_WITHOUT_BAR gets 1280 - 1280 = 0 for the bar's height.
	 */
	public static int SCREEN_HEIGHT_WITHOUT_BAR = 1280; // 屏幕高

	/**
	 * Explicitly true, unlike the unset flags below, which start false. A reader that checks it
	 * before any assignment sees it as set.
	 */
	public static boolean isLoginSuccessBack = true;

	/**
	 * Has no initializer, so Java gives it false. Like the flags after it, it is a plain shared
	 * switch, and nothing in this class resets it. Once set, it stays set until some caller clears
	 * it.
	 */
	public static boolean isIsNeedRefreshPayStatus;
	/**
	 * Defaults to false. Any class may flip it, and the change is visible to every later reader of
	 * the field.
	 */
	public static boolean isJumpToMessage;
	/**
	 * Defaults to false and is only changed by outside assignments. Nothing here ties it to the
	 * flags around it.
	 */
	public static boolean isMajorCertificationExamReturn;
	/**
	 * Defaults to false. It is an independent switch from isNeedRefreshMyCourse, so setting one
	 * leaves the other unchanged.
	 */
	public static boolean isNeedRefreshMajorCourseLearnProgress;
	/**
	 * Explicitly true, so the first check made after startup sees the flag already set, before any
	 * caller has touched it.
	 */
	public static boolean isNeedRefreshMyCourse = true;

	/**
	 * Not final, so it is not a compile-time constant. Callers read the field's current value each
	 * time, and an assignment anywhere changes it for every later reader.
	 */
	public static String POLYV_CONFIG = "polyv_config";

	// 缓存
	public static final String EXTENSION_HTM = "htm";
	/**
	 * The extensions are stored without a leading dot. A caller matching a file name must add the
	 * "." itself, or compare against the part after the last dot.
	 */
	public static final String EXTENSION_HTML = "html";
	/**
	 * Same dot-free form as EXTENSION_HTML. A literal String constant like this is inlined into
	 * callers when they compile.
	 */
	public static final String EXTENSION_JS = "js";
	/**
	 * Same dot-free form as the other extensions. The value is lowercase, so a case-sensitive
	 * compare will not match an upper-case suffix unless the caller lowercases it first.
	 */
	public static final String EXTENSION_CSS = "css";
	/**
	 * Matches the standard HTTP content-coding token for gzip. It is the value expected with
	 * HEADER_CONTENT_ENCODING on the next line.
	 */
	public static final String ENCODING_GZIP = "gzip";
	/**
	 * The standard HTTP header name. HTTP treats header names case-insensitively, so a lookup that
	 * compares with equals rather than equalsIgnoreCase can miss a header the server sent in a
	 * different case.
	 */
	public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

	// 登录系统参加考试需要的
	public static String mSecret = "";
	/**
	 * Mutable shared state, like mSecret above. It starts empty and holds whatever some caller
	 * last assigned. No locking or visibility guarantee is applied here.
	 */
	public static String mToken = "";

	// 网络错误时的关键字
	public static final String KEY_NETWORK_ERROR = "_network_error";
	/**
	 * Like KEY_NETWORK_ERROR, it begins with an underscore and differs only by its suffix. Callers
	 * can tell the cases apart by exact string comparison.
	 */
	public static final String KEY_RESPONSE_ERROR = "_response_error";
	/**
	 * A third distinct key, sitting alongside the network and response error keys. Keeping each
	 * value unique is what lets a caller branch on equals.
	 */
	public static final String KEY_RESPONSE_CODE = "_response_code";
	/**
	 * Ends with "=" and is 8 characters long. If a message is built as ERROR_PREFIX + "timeout",
	 * it becomes "_error_=timeout". substring(ERROR_PREFIX.length()), that is substring(8),
	 * recovers "timeout", and startsWith(ERROR_PREFIX) detects the form.
	 */
	public static final String ERROR_PREFIX = "_error_=";

	// java端接口，以后的接口
	public static final String URL_GET_LOGIN_CODE = HOST + "/v1/login-pin.json";
	/**
	 * Sits at the root of HOST with no version segment, while URL_GET_LOGIN_CODE above uses /v1/.
	 * Both fields exist, so each caller chooses which path it sends to.
	 */
	public static final String URL_GET_LOGIN_CODE_NEW = HOST + "/smser.json";
	/**
	 * With a base B this evaluates to B + "/v1/login.json". The string is fixed at class
	 * initialization, so it keeps the base that was read at that moment.
	 */
	public static final String URL_LOGIN = HOST + "/v1/login.json";
	/**
	 * The root-level counterpart of URL_LOGIN with no version segment. The two are separate
	 * fields, so changing one path does not affect the other.
	 */
	public static final String URL_LOGIN_NEW = HOST + "/login.json";
	// 获取个人信息
	public static final String URL_GET_USER_INFO = HOST + "/v3/my/profile.json";

	/**
	 * Lives under /user/ with no version segment, unlike the /v1/ paths on either side of it.
	 */
	public static final String URL_POST_CHANGE_PASSWORD = HOST + "/user/change-password.json";
	/**
	 * The path is the generic /v1/upload-file.json, not a head-image-specific one. Other upload
	 * endpoints in this class, such as URL_UPLOAD_VIDEO, use their own paths.
	 */
	public static final String URL_UPLOAD_HEAD_URL = HOST + "/v1/upload-file.json";
	/**
	 * Shares the /v1/ prefix with the login and logout paths. The whole string is built once from
	 * HOST.
	 */
	public static final String URL_UPDATE_USER_INFO = HOST + "/v1/update-user.json";
	/**
	 * Built from the same HOST snapshot as URL_LOGIN. If the base changes after initialization,
	 * both keep pointing at the old server together.
	 */
	public static final String URL_LOGOUT = HOST + "/v1/logout.json";

	/**
	 * Plain /v1/ path. Unlike BASE_HOST_URL, it is a full address because it is prefixed with
	 * HOST.
	 */
	public static final String URL_CONFIG = HOST + "/v1/config.json";

	/**
	 * Uses a /home/ segment with no version number.
	 */
	public static final String URL_GET_HOME_COURSE = HOST + "/home/list.json";

	/**
	 * Points at /v1/course.json. URL_GET_USER_COURSE and the later course paths use different
	 * versions and segments.
	 */
	public static final String URL_GET_COURSE_CATALOG = HOST + "/v1/course.json";

	/**
	 * The purchase path is at /v2/, while URL_COURSE_PAY further down is a separate /v2/pay.json
	 * string.
	 */
	public static final String URL_BUY_COURSE = HOST + "/v2/buy.json";
	/**
	 * Unlike the /vN/...json paths around it, this one has no ".json" suffix and starts with a
	 * service segment, "/caibei-app-study". It is still appended to the same HOST.
	 */
	public static final String URL_JOIN_LEARN = HOST + "/caibei-app-study/joinLearningTasks";

	/**
	 * Sits under "/caibei-app-course" but keeps the ".json" suffix. TASK_URL_GET_VIDEO_KEY later
	 * ends in the same "v1/video-key.json" under a different service segment, so the two strings
	 * differ.
	 */
	public static final String URL_GET_VIDEO_KEY = HOST + "/caibei-app-course/v1/video-key.json";
	/**
	 * A /v1/ path like its neighbours, fixed when HOST is read.
	 */
	public static final String URL_GET_USER_COURSE = HOST + "/v1/user-courses.json";
	/**
	 * Appends "/v1/feedback.json". URL_SUBMIT_TRAIN_FEEDBACK is a distinct /v2/ path.
	 */
	public static final String URL_SUBMIT_FEEDBACK = HOST + "/v1/feedback.json";
	/**
	 * Another /v1/ upload path, separate from URL_UPLOAD_HEAD_URL and URL_UPLOAD_VIDEO.
	 */
	public static final String URL_UPLOAD_DATA = HOST + "/v1/upload-data.json";
	/**
	 * Ordinary /v1/ path with the same HOST prefix as the rest.
	 */
	public static final String URL_GET_COMPANY_NAME = HOST + "/v1/company.json";
	//评论课程
	public static final String URL_GET_COMMENT = HOST + "/v1/get-course-comments.json";
	/**
	 * Posts to /v1/course-comment.json. Reading comments uses the separate
	 * /v1/get-course-comments.json path above.
	 */
	public static final String URL_SUBMIT_COMMENT = HOST + "/v1/course-comment.json";

	/**
	 * Has the same text as URL_GET_EXAMS_QUESTION: both are HOST + "/materials/detail/v2.json".
	 * They are separate runtime concatenations, so equals returns true but == compares distinct
	 * objects, and editing one field leaves the other unchanged.
	 */
	public static final String URL_GET_CARD = HOST + "/materials/detail/v2.json";

	/**
	 * A storage key, not an address. It has no HOST prefix, and being a literal it is a
	 * compile-time constant that callers inline.
	 */
	public static final String BASE_HOST_URL = "base_host_url";

	//关注
	public static final String URL_COURSE_LIKE = HOST + "/v2/course-like.json";
	//取消关注
	public static final String URL_COURSE_UNLIKE = HOST + "/v2/course-unlike.json";
	//课程测试
	public static final String URL_COURSE_MEASURE = HOST + "/v2/course-test.json";
	//【企业】讲师列表
	public static final String URL_COMPANY_TEACHERS = HOST + "/v2/company-teachers.json";
	//【企业】课程列表
	public static final String URL_COMPANY_COURSES = HOST + "/v2/company-courses.json";
	//【企业】全部课程列表
	public static final String URL_COURSES = HOST + "/v2/courses.json";
	//【企业】课程分类列表 （带层级）
	public static final String URL_COURSE_CATEGORIES = HOST + "/v2/course-categories.json";
	//【企业】课程热门分类列表
	public static final String URL_COURSE_HOT_CATEGORIES = HOST + "/v2/course-hot-categories.json";
	//【企业】banner
	public static final String URL_GET_BANNER = HOST + "/v4/banners.json";
	//【企业】课程专题
	public static final String URL_COURSE_SUBJECT = HOST + "/v2/course-topics.json";
	//课程专题
	public static final String URL_SUBJECT_DETAIL = HOST + "/v2/course-topic.json";
	//课程收费
	public static final String URL_COURSE_PAY = HOST + "/v2/pay.json";


	//培训的所有培训列表
	public static final String URL_TRAINS_ALL = HOST + "/v2/trains.json";
	//培训的我的签到列表
	public static final String URL_TRAINS_SIGNED = HOST + "/v2/trains-signed.json";
	//培训的我的待学列表
	public static final String URL_TRAINS_NEED_LEARN = HOST + "/v2/trains-need-learn.json";
	//培训反馈
	public static final String URL_SUBMIT_TRAIN_FEEDBACK = HOST + "/v2/trains-feedback.json";
	//培训反馈问题
	public static final String URL_TRAIN_FEEDBACK = HOST + "/v2/trains-feedback-questions.json";
	//培训详情
	public static final String URL_TRAIN_DETAIL = HOST + "/v2/trains-detail.json";
	//培训签到
	public static final String URL_TRAIN_CHECK_IN = HOST + "/v2/trains-sign.json";



	//【企业】推荐分类课程
	public static final String URL_COMPANY_RECOMMEND_CATEGORY_COURSES = HOST + "/v2/company-recommend-category-courses.json";

	//检查登录状态
	public static final String URL_CHECK_LOGIN_TOKEN = HOST + "/v2/check-login-token.json";
	//判定登录是否成功
	public static final String URL_CONFIRM_LOGIN = HOST + "/v2/confirm-login.json";
	//获取IM的token
	public static final String URL_GET_IM_TOKEN = HOST + "/v2/im/token.json";

	//获取关注的tag
	public static final String URL_GET_FOCUS_TAGS = HOST + "/v3/courses/tags.json";
	//设置关注的tag
	public static final String URL_SET_FOCUS_TAGS = HOST + "/v3/my/set-like-course-tags.json";

	/**
	 * Uses /v3/teachers/recommends.json. It pairs with URL_GET_COLUMN on /v3/teachers/list.json;
	 * the comment just above this field refers to the tag URLs, not to this one.
	 */
	public static final String URL_GET_RECOMMENDS_COLUMN = HOST + "/v3/teachers/recommends.json";
	//获取讲师相关的拦目
	public static final String URL_GET_COLUMN = HOST + "/v3/teachers/list.json";
	//获取相关文章
	public static final String URL_GET_RECOMMENDS_ARTICLE = HOST + "/v3/articles/recommends.json";
	/**
	 * The list counterpart of URL_GET_RECOMMENDS_ARTICLE under /v3/articles/.
	 * URL_GET_TEACHER_ARTICLE below uses the teachers segment instead.
	 */
	public static final String URL_GET_ARTICLE = HOST + "/v3/articles/list.json";
	//讲师相关的文章
	public static final String URL_GET_TEACHER_ARTICLE = HOST + "/v3/teachers/articles.json";

	//获取相关课程
	public static final String URL_GET_RECOMMENDS_COURSE = HOST + "/v3/courses/recommends.json";
	//获取更多相关课程
	public static final String URL_GET_RECOMMENDS_ALL_COURSE = HOST + "/v3/courses/more-recommends.json";

	//获取讲师详情
	public static final String URL_GET_TEACHER_DETAIL = HOST + "/v3/teachers/detail.json";

	// 获取讲师的相关课程
	public static final String URL_GET_TEACHER_COURSE = HOST + "/v4/teachers/courses.json";

	//提交文章评论
	public static final String URL_SUBMIT_ARTICLE_COMMENT_URL = HOST + "/v3/articles/comment.json";

	//点赞
	public static final String URL_SUBMIT_LIKE_URL = HOST + "/v3/articles/comment-like.json";

	//取消点赞
	public static final String URL_SUBMIT_UNLIKE_URL = HOST + "/v3/articles/comment-unlike.json";

	//获取课程的首页的推荐课程
	public static final String URL_COMPANY_HOME_CUSTOM_COURSE = HOST + "/v4/companies/home-custom-courses.json";

	//获取公司配置的其它课程
	public static final String URL_COMPANY_CUSTOM_COURSE = HOST + "/v4/companies/custom-courses.json";

	//获取关注的老师列表
	public static final String URL_GET_MY_TEACHER_LIST = HOST + "/v3/my/teachers.json";

	//获取文章的详情
	public static final String URL_GET_ARTICLE_HTML = HOST + "/v3/articles/detail.json";

	//扫描后获取数据
	public static final String URL_GET_QRCODE_ACTION = HOST + "/v4/qr-decode.json";

	//搜索功能课程、老师列表
	public static final String URL_SEARCH_LIST = HOST + "/v4/search.json";

	//启动页广告
	public static final String URL_GET_SPLASH_AD = HOST + "/v4/startup-home-pages.json";

	//提交试卷
	public static final String URL_SUBMIT_ANSWERS = HOST + "/exams/submit-answers/v2.json";

	//考试和练习列表
	public static final String URL_GET_EXAMS_LIST = HOST + "/exams/v1.json";

	//考试和练习详情
	public static final String URL_GET_EXAMS_DETAIL = HOST + "/exams/detail/v1.json";

	//开始考试问题
	public static final String URL_GET_EXAMS_QUESTION = HOST + "/materials/detail/v2.json";

	//获取用户的手机号
	public static final String URL_GET_USER_MOBILE = HOST + "/get-user-mobile.json";

	//创建直播间
	public static final String URL_CREATE_LIVE = HOST + "/live/create.json";

	//企业直播间列表
	public static final String URL_GET_COMPANY_LIVE_LIST = HOST + "/live/company-list.json";

	//我的企业直播间列表
	public static final String URL_GET_COMPANY_MY_LIVE_LIST = HOST + "/live/me-company-list.json";

	//我的直播间列表
	public static final String URL_GET_MY_LIVE_LIST = HOST + "/live/list.json";

	//开启一个推流
	public static final String URL_GET_LIVE_PUSH = HOST + "/live/get-push-url.json";

	//返回播放地址
	public static final String URL_GET_LIVE_PLAY = HOST + "/live/get-play-url.json";

	//开始直播推流
	public static final String URL_START_PUSH_EVENT = HOST + "/live/start-push-event.json";

	//结束推流
	public static final String URL_END_PUSH_EVENT = HOST + "/live/end-push-event.json";

	//关闭直播间
	public static final String URL_CLOSE_LIVE = HOST + "/live/close.json";

	//直播间详情
	public static final String URL_LIVE_DETAIL = HOST + "/live/detail-page.json";

	//提交问答
	public static final String URL_LIVE_SUBMIT_QUESTION = HOST + "/live/create-questions.json";

	//提问问题
	public static final String URL_LIVE_QUESTION_LIST = HOST + "/live/questions.json";

	//开始回答问题
	public static final String URL_START_REPLY_QUESTION = HOST + "/live/start-reply-question-event.json";

	//结束回答问题
	public static final String URL_END_REPLY_QUESTION = HOST + "/live/end-reply-question-event.json";

	//问题点赞
	public static final String URL_LIVE_QUESTION_LIKE = HOST + "/live/question-like.json";

	//播放端获取礼物列表
	public static final String URL_LIVE_PLAY_GIFT_LIST = HOST + "/live/gifts.json";

	//推流端获取礼物统计
	public static final String URL_LIVE_PUSHER_GIFT_LIST = HOST + "/live/room-gift-counter.json";

	//获取直播间获取的礼物列表
	public static final String URL_LIVE_GIFT_DETAIL_LIST = HOST + "/live/room-gifts.json";

	//发送礼物
	public static final String URL_LIVE_SEND_GIFT = HOST + "/live/send-gifts.json";

	//获取用户头像列表
	public static final String URL_LIVE_USER_LIST = HOST + "/live/viewers.json";

	//推流状态查询
	public static final String URL_QUERY_PUSH_STATUS = HOST + "/live/query-push-status.json";

	//举报类型列表接口
	public static final String URL_REPORT_TYPE_LIST = HOST + "/report/types.json";

	//举报接口
	public static final String URL_REPORT = HOST + "/report.json";

	//获取用地可以创建的直播间类型
	public static final String URL_GET_USER_LIVE_TYPE = HOST + "/live/can-create-types.json";

	//主播低延时地址
	public static final String URL_GET_LOW_LATENCY_PLAY_URL = HOST + "/live/low-latency-play-urls.json";

	//申请成为连麦
	public static final String URL_CHANGE_LINK_MIC = HOST + "/live/change-can-link-status.json";

	//推流端获取时间线
	public static final String URL_GET_TIME_LINE_URL = HOST + "/live/timeline.json";

	//直播间开启PPT图片分享事件
	public static final String URL_START_SHARE_IMG_URL = HOST + "/live/start-share-image-event.json";

	//直播间关闭PPT图片分享事件
	public static final String URL_END_SHARE_IMG_URL = HOST + "/live/end-share-image-event.json";

	//直播间开启屏幕录制事件
	public static final String URL_START_SHARE_SCREEN_URL = HOST + "/live/start-share-screen-event.json";

	//直播间关闭屏幕录制事件
	public static final String URL_END_SHARE_SCREEN_URL = HOST + "/live/end-share-screen-event.json";

	//获取用户的活动线下训练活动列表
	public static final String URL_ACTIVITY_COMPANY_LIST = HOST + "/activity/company-list.json";

	//获取class类型的活动列表
	public static final String URL_MY_ACTIVITY_TRAIN_LIST = HOST + "/my-talist.json";

	//获取活动详情
	public static final String URL_ACTIVITY_DETAIL = HOST + "/activity/detail.json";

	//活动的提交报名信息
	public static final String URL_ACTIVITY_SUBMIT = HOST + "/activity/submit.json";

	//获取分类企业
	public static final String URL_COMPANY_LIST = HOST + "/company/classify.json";

	//获取加入企业的状态
	public static final String URL_GET_APPLY_JOIN_COMPANY_STATUS = HOST + "/user/apply.json";

	//加入企业
	public static final String URL_APPLY_JOIN_COMPANY = HOST + "/user/add-apply.json";

	//取消加入企业
	public static final String URL_CANCEL_JOIN_COMPANY = HOST + "/user/cancel-apply.json";

	//获取分享课程列表
	public static final String URL_GET_SHARE_CARD_COURSE_LIST = HOST + "/live-anchor/courses.json";

	/**
	 * 知识图谱
	 */
	//获取知识库列表
	public static final String URL_GET_LIB_LIST = HOST + "/kb/list.json";

	//获取知识库详情
	public static final String URL_KB_DETAIL = HOST + "/kb/detail.json";

	//获取章信息
	public static final String URL_GET_KB__CHAPTERS_DETAIL = HOST + "/kb/chapters/detail.json";

	//获取知识贡献榜
	public static final String URL_CONTRIBUTOR_LIST = HOST + "/kb/contributors.json";

	//获取知识库动态
	public static final String URL_DYNAMIC_LIST = HOST + "/kb/dynamics.json";

	//章的信息
	public static final String URL_KB_CHAPTERS_LIST = HOST + "/kb/chapters.json";

	//知识库评论
	public static final String URL_KB_COMMENTS_LIST = HOST + "/kb/get-comments.json";

	/**
	 * Sends to /kb/comment.json. Reading knowledge-base comments goes through the separate
	 * /kb/get-comments.json in URL_KB_COMMENTS_LIST.
	 */
	public static final String URL_KB_SUBMIT_COMMENT = HOST + "/kb/comment.json";

	//知识库的点赞
	public static final String URL_KB_LIKE_COMMENT = HOST + "/kb/like.json";

	//知识库的取消点赞
	public static final String URL_KB_UNLIKE_COMMENT = HOST + "/kb/unlike.json";

	//收藏
	public static final String URL_COLLECTION_URL = HOST + "/collection.json";
	//取消收藏
	public static final String URL_UNCOLLECTION = HOST + "/uncollection.json";
	//获取收藏列表
	public static final String URL_COLLECTION_LIST_URL = HOST + "/get-collections.json";
	//课程的评论点赞
	public static final String URL_COURSE_COMMENT_LIKE = HOST + "/course/like-comment.json";

	//课程评论的取消点赞
	public static final String URL_COURSE_COMMENT_UNLIKE = HOST + "/course/unlike-comment.json";

	//通过群的key查找群组
	public static final String URL_GET_COMPANY_SEARCH_GROUP = HOST + "/company/search-group.json";

	//开始考试接口
	public static final String URL_EXAMS_START = HOST + "/exams/start/v1.json";


	// OCR识别
	public static final String URL_OCR_ID_CARD_PARSE = HOST + "/ocr/idcard/parse.json";
	// OCR 绑定
	public static final String URL_OCR_ID_CARD_BIND = HOST + "/ocr/idcard/bind.json";

	//生成认证
	public static final String URL_ZMOP_BIZNO = HOST + "/zmop/face-bizno.json";
	//查询认证状态
	public static final String URL_ZMOP_BIZNO_STATUS = HOST + "/zmop/face-verify-status.json";
	//获取头像URL
	public static final String URL_ZMOP_AVATAR = HOST + "/zmop/avatar.json";

	//上传视频
	public static final String URL_UPLOAD_VIDEO = HOST + "/v1/upload-video.json";

	//微课堂创建接口
	public static final String URL_MICRO_CLASS_CREATE = HOST + "/micro-class/create.json";
	//获取所有的微课堂列表
	public static final String URL_GET_MICRO_CLASS_LIST = HOST + "/micro-class/list.json";
	//获取我的微课堂列表
	public static final String URL_GET_MICRO_CLASS_MY_LIST = HOST + "/micro-class/list/my.json";
	//获取给用户可以创建微课堂的类型
	public static final String URL_MICRO_CLASS_CAN_CREATE_TYPE = HOST + "/micro-class/can-create-types.json";
	//加入微课堂
	public static final String URL_JOIN_MICRO_CLASS = HOST + "/micro-class/join.json";
	//结束微课堂
	public static final String URL_FINISH_MICRO_CLASS = HOST + "/micro-class/finish.json";
	//微课堂观看列表
	public static final String URL_VIEWERS_MICRO_CLASS = HOST + "/micro-class/viewers.json";

	//获取企业列表
	public static final String URL_GET_COMPANY_LIST = HOST + "/my-companies.json";

	//获取可以点击的聊天列表
	public static final String URL_GET_CAN_CLICK_MESSAGE_LIST = HOST + "/im/can-click-message.json";

	//获取实时的token
	public static final String URL_GET_QINIU_TOKEN = HOST + "/qiniu-upload-token.json";

	//获取微课堂的信息，包括key，token，服务器等等（创建和加入的一部分接口）
	public static final String URL_GET_MICRO_CLASS_INFO = HOST + "/micro-class/join.json";


	//获取微课堂的历史消息
	public static final String URL_GET_MICRO_CLASS_HISTORY_MESSAGE = HOST + "/im/histories.json";

	//获取我创建的课程列表
	public static final String URL_GET_MY_CREATE_COURSE = HOST + "/make-course/my.json";

	//获取我创建的课程分类列表，3级结构的
	public static final String URL_MAKE_COURSE_CATEGORIES = HOST + "/make-course/categories.json";

	//创建课程
	public static final String URL_MAKE_COURSE_CREATE = HOST + "/make-course/create.json";

	//编辑课程
	public static final String URL_MAKE_COURSE_EDIT = HOST + "/make-course/edit.json";

	//获取我创建的课程详情
	public static final String URL_MAKE_COURSE_DETAIL = HOST + "/make-course/detail.json";

	//删除创建的课程里面的单元
	public static final String URL_MAKE_COURSE_DELETE_CLASS = HOST + "/make-course/delete-class.json";

	//删除创建的课程
	public static final String URL_MAKE_COURSE_DELETE = HOST + "/make-course/delete.json";

	//上传自创课程的章
	public static final String URL_UPLOAD_CLASS = HOST + "/make-course/create-class.json";

	//编辑修改课程
	public static final String URL_ModifY_CLASS = HOST + "/make-course/edit-class.json";

	//获取可以创建的课程类型
	public static final String URL_GET_CAN_MAKE_COURSE = HOST + "/make-course/can-create-types.json";

	//获取用户的讲师信息
	public static final String URL_GET_TEACHER_USER_INFO = HOST + "/company/teachers/me.json";

	//获取课程的编辑信息
	public static final String URL_GET_CLASS_DETAIL_FOR_EDIT = HOST + "/make-course/class-detail.json";

	//获取发现-->最新的分类
	public static final String URL_GET_DISCOVER_CLASSIFY = HOST + "/courses/system-root-categories.json";

	//获取专业课程列表
	public static final String URL_GET_MAJOR_LIST = HOST + "/major/list.json";

	//获取发现页面的目录数据-->旧版
	public static final String URL_GET_DISCOVER_CATLOG_LIST = HOST + "/course/catalogs.json";
	//获取发现页面的目录数据--->新版
	public static final String URL_GET_NEW_CATALOG = HOST + "/course/category-tree.json";

	//列表形式获取分类下的所有课程
	public static final String URL_GET_CATALOG_ALL_COURSE = HOST + "/course/all-from-category.json";

	//获取专业详情
	public static final String URL_GET_MAJOR_DETAIL = HOST + "/major/detail.json";

	//获取问题列表
	public static final String URL_GET_MAJOR_QUESTION_LIST = HOST + "/major/questions.json";

	//获取专业证书
	public static final String URL_GET_MAJOR_CERTIFICATION_DETAIL = HOST + "/major/certificate.json";

	//拼团解答问题
	public static final String URL_SUBMIT_QUESTION = HOST + "/major/comment.json";

	//拼团聊天室人员列表
	public static final String URL_GET_TEAM_INFO = HOST + "/major/members.json";

	//拼团问题详情
	public static final String URL_GET_QUESTION_DETAIL = HOST + "/major/question-comments.json";

	//专业的点赞
	public static final String URL_MAJOR_LIKE = HOST + "/major/like-comment.json";

	//专业的取消点赞
	public static final String URL_MAJOR_UNLIKE = HOST + "/major/unlike-comment.json";

	//删除专业评论
	public static final String URL_MAJOR_DELETE_COMMENT = HOST + "/major/delete-comment.json";
	// 发现页-我的专业列表
	public static final String URL_GET_MY_MAJOR_LIST = HOST + "/major/my-list.json";
	// 发现页-获取专业问题列表
	public static final String URL_GET_MAJOR_COMMON_QUESTION = HOST + "/major/commonqas.json";
	// 发现页-获取专业的讲师列表，info
	public static final String URL_GET_MAJOR_INFO = HOST + "/major/info.json";
	// 发现页-专业证书提交申请接口
	public static final String URL_SUBMIT_MAJOR_CERTIFICATE = HOST + "/major/apply-certificate.json";
	//专业证书
	public static final String URL_GET_MAJOR_CERTIFICATE_DETAIL = HOST + "/major/certificate-detail.json";

	//专业课程-->课程完成进度
	public static final String URL_MAJOR_COURSE_LEARN_PROGRESS = HOST + "/course/learn-progress.json";

	//获取配置
	public static final String URL_GET_USER_DISCOVERY_CONFIG = HOST + "/user/get-config.json";
	//发现页配置
	public static final String URL_SET_USER_DISCOVERY_CONFIG = HOST + "/user/set-config.json";
	//培训组的详情
	public static final String URL_GET_TRAINING_GROUP_INFO = HOST + "/cgroup/detail.json";
	// 培训组的可见课程
	public static final String URL_GET_T_G_COURSE_ALL = HOST + "/cgroup/courses.json";
	// 我能增加的课程
	public static final String URL_GET_T_G_CAN_ADD_COURSE = HOST + "/cgroup/can-add-courses.json";
	// 我能管理的课程
	public static final String URL_GET_T_G_CAN_MANAGE_COURSE = HOST + "/cgroup/can-manage-courses.json";
	// 专业组学习状态
	public static final String URL_GET_T_G_LEARN_STATUS_COURSE = HOST + "/cgroup/course-learn-status.json";
	// 添加课程
	public static final String URL_POST_T_G_ADD_COURSE = HOST + "/cgroup/add-course.json";
	// 删除课程
	public static final String URL_POST_T_G_DELETE_COURSE = HOST + "/cgroup/delete-course.json";
	//获取培训组的所有提问
	public static final String URL_GET_T_G_QUESTIONS = HOST + "/cgroup/questions.json";
	/**
	 * Resolves to the same text as URL_TG_DELETE_COMMENT, HOST + "/cgroup/delete-comment.json".
	 * They are separate fields, so a path change has to be made in both to keep them aligned.
	 */
	public static final String URL_GET_T_G_DELETE_QUESTIONS = HOST + "/cgroup/delete-comment.json";
	//获取培训组的测评列表
	public static final String URL_GET_T_G_QUESTIONNAIRES = HOST + "/cgroup/questionnaires.json";
	//获取培训组的测评统计
	public static final String URL_GET_T_G_QUESTIONNAIRES_STATUS = HOST + "/exam/questionnaire-status.json";
	//获取测评的结果
	public static final String URL_GET_T_G_QUESTIONNAIRES_RESULTS = HOST + "/exam/questionnaire-results.json";
	/*** 测评结果展示的答案 */
	public static final String URL_GET_T_G_QUESTIONNAIRES_RESULTS_OPTIONS = HOST + "/exam/questionnaire-results-options.json";
	//删除培训组的测评
	public static final String URL_GET_T_G_DELETE_QUESTIONNAIRES = HOST + "/cgroup/delete-questionnaires.json";
	//考试集列表
	public static final String URL_GET_T_G_QUESTION_COLLECTION = HOST + "/exam/question-collections.json";
	//考试相关
	//获取培训组的考试列表
	public static final String URL_GET_T_G_EXAM = HOST + "/cgroup/exams.json";
	//删除考试列表
	public static final String URL_GET_T_G_DELETE_EXAM = HOST + "/cgroup/delete-exams.json";
	//考试的各种配置
	public static final String URL_GET_T_G_CONFIG_EXAM = HOST + "/exam/config.json";

	/*** 用户列表 */
	public static final String URL_GET_TRAINING_GROUP_USER_LIST = HOST + "/cgroup/members.json";
	/*** 课程问答答案 虽然两个一样 单分两部分 */
	public static final String URL_GET_TG_QUESTION_DETAIL = HOST + "/cgroup/question-comments.json";
	/*** 课程问答问题 */
	public static final String URL_SUBMIT_TG_QUESTION = HOST + "/cgroup/comment.json";

	// 课程问答结果
	public static final String URL_GET_T_G_QUESTION_RESULT = HOST + "/cgroup/question-results.json";
	/*** 点赞 */
	public static final String URL_TG_LIKE = HOST + "/cgroup/like-comment.json";
	/*** 取消点赞 */
	public static final String URL_TG_UNLIKE = HOST + "/cgroup/unlike-comment.json";
	// 删除评论
	public static final String URL_TG_DELETE_COMMENT = HOST + "/cgroup/delete-comment.json";

	/*** 删除组内人员 */
	public static final String URL_TG_DELETE_USER = HOST + "/cgroup/delete-members.json";

	// 组内直播列表
	public static final String URL_GET_T_G_LIVES = HOST + "/cgroup/lives.json";
	// 获得直播可见性
	public static final String URL_GET_T_G_CAN_ADD_LIVE = HOST + "/cgroup/can-add-lives.json";
	// 获得获取主播配置列表 利用添加按钮
	public static final String URL_POST_T_G_ADD_LIVE = HOST + "/cgroup/add-lives.json";
	// 删除直播
	public static final String URL_POST_T_G_DELETE_LIVE = HOST + "/cgroup/delete-lives.json";

	// 创建测评
	public static final String URL_POST_T_G_CREATE_QUESTIONNAIRES = HOST + "/exam/create-questionnaire.json";
	// 创建考试
	public static final String URL_POST_T_G_CREATE_EXAM = HOST + "/exam/create.json";

	// 用户考试结果列表
	public static final String URL_GET_T_G_EXAM_USER_LIST = HOST + "/exam/members.json";
	// 考试结果
	public static final String URL_GET_T_G_EXAM_RESULTS = HOST + "/exam/results.json";
	// 用户考试结果详情
	public static final String URL_GET_T_G_EXAM_USER_RESULTS = HOST + "/exam/user-test-results.json";
	// 用户考试题目详情
	public static final String URL_GET_T_G_EXAM_USER_DETAIL = HOST + "/exam/user-test-detail.json";
	// 判卷
	public static final String URL_POST_T_G_EXAM_EXAMINATION = HOST + "/exam/examination.json";
	// 发布考试结果
	public static final String URL_POST_T_G_EXAM_RELEASE = HOST + "/exam/release.json";
	// 调查结果用户详情
	public static final String URL_GET_T_G_QUESTIONNAIRES_USER_DETAIL = HOST + "/exam/user-questionnaire-detail.json";

	// 自由加入的组列表
	// keyword 搜索所需的字符串
	public static final String URL_GET_TG_LIST = HOST + "/cgroup/list.json";
	// 发现页-专题-列表
	public static final String URL_GET_STUDIES_LIST = HOST + "/studies/list.json";
	// 发现页-专题-学习专题详情
	public static final String URL_GET_STUDIES_DETAIL = HOST + "/studies/detail.json";
	// 发现页-专题-学习专题-问答列表
	public static final String URL_GET_STUDIES_QUESTION = HOST + "/studies/questions.json";
	// 专题的点赞
	public static final String URL_STUDIES_PROJECT_LIKE = HOST + "/studies/like-comment.json";
	// 专题问答的取消点赞
	public static final String URL_STUDIES_PROJECT_UNLIKE = HOST + "/studies/unlike-comment.json";
	// 删除专题评论
	public static final String URL_STUDIES_PROJECT_DELETE_COMMENT = HOST + "/studies/delete-comment.json";
	// 专题问答问题
	public static final String URL_GET_STUDIES_PROJECT_QUESTION_DETAIL = HOST + "/studies/question-comments.json";
	// 专题负责人列表
	public static final String URL_GET_STUDIES_PROJECT_OWNER = HOST + "/studies/owners.json";
	// 提交答案
	public static final String URL_SUBMIT_STUDIES_QUESTION = HOST + "/studies/comment.json";

	// 演练详情
	public static final String URL_GET_PRACTICAL_DETAIL = HOST + "/practical/detail.json";

	// 提交签到信息
	public static final String URL_SUBMIT_PRACTICAL_SIGN = HOST + "/caibei-app-course/practical/sign.json";

	// 签到详情
	public static final String URL_GET_SiGN_INFO = HOST + "/practical/sign-detail.json";

	// 成员列表
	public static final String URL_GET_PRACTICAL_MEMBERS = HOST + "/practical/members.json";

	// 获取参考资料
	public static final String URL_GET_PRACTICAL_MATERIALS = HOST + "/practical/materials.json";

	// 获取演练安排
	public static final String URL_GET_PRACTICAL_ARRANGE = HOST + "/practical/arrange.json";

	// 提交演练考试
	public static final String URL_SUBMIT_PRACTICAL_EXAM = HOST + "/practical/examination.json";

	// 获取演练考试的排行榜
	public static final String URL_GET_PRACTICAL_RANK = HOST + "/practical/rankings.json";

	/**
	 * Follows the practical ranking path and points at /practical/my-records.json, another
	 * root-level path without a service segment.
	 */
	public static final String URL_GET_PRACTICAL_EXAM_RECORD = HOST + "/practical/my-records.json";

	// 证书
	public static final String URL_GET_PRACTICAL_CERTIFICATE = HOST + "/studies/certificate.json";

	// 获取用户的课程数据
	public static final String URL_GET_PRACTICAL_USER_DATA = HOST + "/studies/users-data.json";

	// 可创建任务模版
	public static final String URL_GET_PRACTICAL_TASK_TEMPLATE = HOST + "/cgroup/job-tpl.json";

	// 可创建任务模版items
	public static final String URL_GET_PRACTICAL_TASK_ITEMS = HOST + "/cgroup/job-items.json";

	// 添加任务
	public static final String URL_GET_PRACTICAL_ISSUE_TASK = HOST + "/cgroup/add-job.json";

	// 任务详情
	public static final String URL_GET_PRACTICAL_TASK_DETAIL = HOST + "/cgroup/job-detail.json";

	// 任务提交
	public static final String URL_GET_PRACTICAL_TASK_SUBMIT = HOST + "/cgroup/job-submit.json";

	// 任务删除
	public static final String URL_GET_PRACTICAL_TASK_DELETE = HOST + "/cgroup/job-delete.json";

	// 任务结果
	public static final String URL_GET_PRACTICAL_TASK_RESULT = HOST + "/cgroup/job-results.json";

	// 任务阅卷
	public static final String URL_GET_PRACTICAL_TASK_RED = HOST + "/cgroup/job-read.json";

	// 任务发布
	public static final String URL_GET_PRACTICAL_TASK_EXAMINED = HOST + "/cgroup/job-examined.json";

	// 签到发布
	public static final String URL_SUBMIT_PUBLISH_SIGN = HOST + "/cgroup/add-signin.json";

	// 签到相关详情
	public static final String URL_GET_GROUP_SIGN_DETAIL = HOST + "/cgroup/sign-detail.json";

	// 签到提交
	public static final String URL_SUBMIT_GROUP_SIGN = HOST + "/cgroup/sign.json";

	// 签到列表
	public static final String URL_GET_GROUP_SIGN_LIST = HOST + "/cgroup/sign-items.json";

	// 签到删除
	public static final String URL_DELETE_GROUP_SIGN = HOST + "/cgroup/delete-sign.json";

	// 签到结果
	public static final String URL_GET_GROUP_SIGN_DATA = HOST + "/cgroup/sign-results.json";

	// 群投票列表
	public static final String URL_GET_GROUP_VOTE_DATA = HOST + "/cgroup/vote-items.json";

	// 群投票删除
	public static final String URL_DELETE_GROUP_VOTE = HOST + "/cgroup/delete-vote.json";

	// 群投票详情
	public static final String URL_GET_GROUP_VOTE_DETAIL = HOST + "/cgroup/vote-detail.json";

	// 群投票发布
	public static final String URL_PUBLISH_GROUP_VOTE_DETAIL = HOST + "/cgroup/add-vote.json";

	// 群投票提交
	public static final String URL_SUBMIT_VOTE = HOST + "/cgroup/vote.json";

	// 投票结果
	public static final String URL_GET_VOTE_DATA = HOST + "/cgroup/vote-results.json";

	/**** 岗位图谱首页数据 */
	public static final String URL_JMAP_PROFILE_DATA = HOST + "/jmap/profile.json";
	/*** 所有岗图数据 */
	public static final String URL_JMAP_JOBS_DATA = HOST + "/jmap/jobs.json";

	/*** 岗图-岗位画像 */
	public static final String URL_JMAP_JOBS_PROFILE_DATA = HOST + "/jmap/job-profile.json";

	/*** 岗图-技能模型 */
	public static final String URL_SKILL_MODEL_DATA = HOST + "/jmap/skills.json";

	/*** 岗图-用户列表 */
	public static final String URL_STATION_USERS_DATA = HOST + "/jmap/users.json";

	/*** 岗图-课程列表 */
	public static final String URL_JOB_MAP__COURSE_LIST = HOST + "/jmap/courses.json";

	/*** 岗图-考试列表 */
	public static final String URL_JOB_MAP__EXAM_LIST = HOST + "/jmap/exams.json";

	/*** 岗图-培训列表 */
	public static final String URL_JOB_MAP__TRAIN_LIST = HOST + "/jmap/trains.json";

	/*** 岗图-项目列表 */
	public static final String URL_JOB_MAP_PROJECT_LIST = HOST + "/jmap/projects.json";

	/*** weex首页配置 */
	public static final String URL_WEEX_CONFIG_ALL = HOST + "/config/weex-urls.json";

	/*** 查询某个locaiton的URL */
	public static final String URL_GET_WEEX_URL = HOST + "/config/weex-query-url.json";

	/*** 首页列表*/
	public static final String URL_GET_DEPARTMENT_HOME_PAGE_LIST_URL = HOST + "/company/home-pages.json";
	/*** 首页详情 */
	public static final String URL_GET_DEPARTMENT_HOME_PAGE = HOST + "/company/home-page-detail.json";
	/*** 设置配置获取 */
	public static final String URL_GET_SETTING_CONFIG = HOST + "/config/setting-page-options.json";
	/*** 获取手机号 */
	public static final String URL_GET_SAFE_PHONE_NUMBER = HOST + "/user/my-mobile.json";
	/*** 获取修改电话号码的token */
	public static final String URL_GET_CHANGE_NUMBER_TOKEN = HOST + "/user/change-mobile-token.json";
	/*** 验证并且修改号码 */
	public static final String URL_GET_CHANGE_NUMBER = HOST + "/user/change-mobile.json";

	/*** 获取用户信息 */
	public static final String URL_GET_USER_INFO_PROFILE = HOST + "/user/profile.json";

	/*** 获取用户个人空间信息 */
	public static final String URL_GET_USER_HOMEPAGE_INFO = HOST + "/user/home-page.json";
	/*** 获取入驻讲师信息 */
	public static final String URL_GET_APPLY_COMPANY_TEACHER_INFO = HOST + "/teacher/company-apply-info.json";
	/*** 提交入驻讲师信息 */
	public static final String URL_APPLY_COMPANY_TEACHER = HOST + "/teacher/company-apply.json";

	/*** 获取我创建的课程列表 */
	public static final String URL_GET_TEACHING_MANAGE_COURSE = HOST + "/course/me-creates.json";

	/*** 获取我的评论列表 */
	public static final String URL_GET_MY_COMMENTS = HOST + "/comments/my.json";
	/*** 获取消息列表 */
	public static final String URL_GET_MESSAGE_LIST = HOST + "/message/list.json";
	/*** 设置消息已读 */
	public static final String URL_GET_MESSAGE_READ = HOST + "/message/read.json";
	/*** 删除消息 */
	public static final String URL_GET_MESSAGE_DELETE = HOST + "/message/delete.json";

	/*** 获取非加入的企业列表 */
	public static final String URL_GET_MESSAGE_OTHER_COMPANY = HOST + "/message/other-company.json";

	/*** 获取已售课程订单列表 */
	public static final String URL_GET_MY_SOLD_COURSE = HOST + "/orders/order-list.json";

	/*** 获取行业列表 */
	public static final String URL_GET_INDUSTRY_LIST = HOST + "/industry/list.json";
	/*** 获取兴趣列表 */
	public static final String URL_GET_INDUSTRY_CLASSIFIES = HOST + "/industry/interests.json";
	/*** 设置兴趣 */
	public static final String URL_GET_INDUSTRY_SET_INTERESTS = HOST + "/industry/set-interests.json";
	/*** 产业首页 */
	public static final String URL_GET_INDUSTRY_HOME = HOST + "/industry/home.json";
	/*** 所有兴趣 */
	public static final String URL_GET_INDUSTRY_CLASSIFIES_ = HOST + "/industry/classifies.json";
	/*** 课程项目按分类 */
	public static final String URL_GET_INDUSTRY_PROJECTS = HOST + "/industry/projects.json";
	/*** 获取老师详情 */
	public static final String URL_GET_TEACHER_INFO = HOST + "/teacher/teacher-detail.json";
	/*** 获取老师课程列表 */
	public static final String URL_GET_TEACHER_COURSE_LIST = HOST + "/studies/teacher-list.json";
	/*** 获取我的证书列表 */
	public static final String URL_GET_MY_CERTIFICATE_LIST = HOST + "/certificate/my.json";
	/*** 获取我的证书详情 */
	public static final String URL_GET_CERTIFICATE_DETAIL = HOST + "/certificate/detail.json";
	/*** 获取证书名称列表 */
	public static final String URL_GET_CERTIFICATE_NAME_LIST = HOST + "/certificate/list.json";
	/*** 获取上传证书 */
	public static final String URL_GET_CERTIFICATE_UPLOAD = HOST + "/certificate/upload.json";
	/*** 搜索列表 */
	public static final String URL_GET_ALL_SEARCH = HOST + "/search/search.json";
	/*** 上报事件记录*/
	public static final String URL_POST_EVENT_DATA = HOST + "/mta/upload.json";
	//打卡任务首页
	public static final String URL_GET_SIGN_UP_ENTRY = HOST + "/punch/entry.json";
	//我的打卡任务
	public static final String URL_GET_SIGN_UP_MAIN = HOST + "/punch/my.json";
	//发布打卡任务
	public static final String URL_GET_SIGN_UP_COURSE_LIST = HOST + "/punch/course-list.json";
	//项目详情
	public static final String URL_POST_SIGN_UP_COURSE = HOST + "/punch/course.json";
	//打卡任务提醒
	public static final String URL_POST_SIGN_UP_REMIND = HOST + "/punch/remind.json";
	//开始学习
	public static final String URL_POST_SIGN_UP_DO = HOST + "/punch/do.json";
	//解锁项目
	public static final String URL_POST_SIGN_UP_UNLOCKED_PROJECT = HOST + "/punch/unlocked.json";

	//返回三个数据列表 学分/证书/积分里程碑
	public static final String URL_GET_CREDIT_LIST = HOST + "/user/user-credit-list.json";

	//IBeacon
	public static final String URL_GET_IBEACON_LIST = HOST + "/live/ibeacon-list.json";
	//签到
	public static final String URL_POST_SIGN_UP = HOST + "/live/sign-in.json";
	//签到
	public static final String URL_POST_SIGN_UP_All = HOST + "/v1/sign.json";

	//获取user的IDCard信息
	public static final String URL_GET_MY_ID_CARD = HOST + "/user/my-id-card.json";


	// 可删除asset列表
	public static final String URL_GET_TRAINING_GROUP_TASK = HOST + "/cgroup/asset-list.json";


	// "type": "announcement", "all"
	// 删除asset
	public static final String URL_POST_TRAINING_GROUP_DELETE_TASK =
			HOST + "/cgroup/delete-asset.json";

	// 取得企业类别
	public static final String URL_GET_COMPANY_CATEGORY_SHORTCUTS = HOST + "/company/category-shortcuts.json";

	// 取得jmap的organization
	public static final String URL_GET_JMAP_DEPARTMENT = HOST + "/jmap/department/index.json";


	// 需求列表 需要课程列表 根据categoryId获取jobList
	public static final String URL_GET_JMAP_JOBS_LIST = HOST + "/jmap/jobs-list.json";
	// 根据课程id，获取内容
	public static final String URL_GET_JMAP_JOB_CONTENT = HOST + "/jmap/job-content.json";


	// 通知考试开始 started 0 1 2 3  finish 0 1 2 3
	public static final String URL_POST_EXAM_START = HOST + "/exam/start-event.json";

	// 获取讲师配置性
	public static final String URL_GET_TEACHER_HOME_INFO = HOST + "/teacher/home.json";

	// 讲师详情评论列表
	public static final String URL_GET_TEACHER_COMMENT = HOST + "/teacher/course-comments.json";

	// 发送切换首页请求
	public static final String URL_GET_HOME_PAGE_SELECT = HOST + "/company/home-pages-select.json";

	// 机器人练习
	public static final String URL_GET_ROBOT_TRAINING_LIST = HOST + "/api/practice/list.json";
	/**
	 * The robot-practice paths all share the "/api/practice/" prefix. Only their final file name
	 * differs, here detail.json.
	 */
	public static final String URL_GET_ROBOT_TRAINING_DETAIL = HOST + "/api/practice/detail.json";
	/**
	 * Split across two lines only for width; the value is HOST + "/api/practice/materials.json".
	 */
	public static final String URL_GET_ROBOT_TRAINING_QUESTION =
			HOST + "/api/practice/materials.json";
	/**
	 * Same "/api/practice/" prefix, ending in submit.json.
	 */
	public static final String URL_ROBOT_TRAINING_SUBMIT_ANSWER =
			HOST + "/api/practice/submit.json";
	/**
	 * Points at result.json. URL_GET_ROBOT_TRAINING_RESULT_LIST below uses result-list.json, and
	 * the answer-record path uses result-record.json.
	 */
	public static final String URL_GET_ROBOT_TRAINING_RESULT = HOST + "/api/practice/result.json";
	/**
	 * The value is HOST + "/api/practice/result-list.json", wrapped onto the next line.
	 */
	public static final String URL_GET_ROBOT_TRAINING_RESULT_LIST =
			HOST + "/api/practice/result-list.json";
	// 机器人练习答题记录
	public static final String URL_GET_ROBOT_TRAINING_QUESTION_ANSWER =
			HOST + "/api/practice/result-record.json";


	// 权限验证
	//发送验证码
	public static final String URL_SEND_AUTH_PIN_CODE = HOST + "/learn-auth/pin-code/send.json";
	//验证验证码
	public static final String URL_SEND_AUTH_PIN_CODE_VALIDATE =
			HOST + "/learn-auth/pin-code/validate.json";
	//签到结束
	public static final String URL_SEND_LIVE_CHECK_FINISH = HOST + "/learn-punch/end.json";
	//签到开始
	public static final String URL_SEND_LIVE_CHECK_START = HOST + "/learn-punch/start.json";

	//专题列表分类--》
	public static final String URL_GET_STUDIES_CLASSIFY = HOST + "/studies/categories.json";

	//获取A21的凭证
	public static final String URL_GET_FACE_VERIFY_TOKEN = HOST + "/mohrss/face-verify-token.json";
	//获取A21认证状态
	public static final String URL_GET_FACE_VERIFY_STATUS =
			HOST + "/mohrss/face-verify-status.json";

	//社保选择性提交
	public static final String URL_SEND_COMMIT_SELETIVE = HOST + "/mohrss/mohrss-commit-selective.json";
	//获取社保选择性提交的配置
	public static final String URL_GET_COMMIT_SELETIVE_RULE = HOST + "/mohrss/mohrss-config.json";

	//提交社保电子凭证
	public static final String URL_SUBMIT_SZ_SHEBAO_TOKEN = HOST + "/mohrss/submit-voucher-no.json";

	//end=》 传 1  start=》0
	public static final String URL_SUBMIT_CHECK_POINT_RECEVE_CONFIRM =
			HOST + "/learn-punch/command-callback.json";


	//用于上传客户端的学习状态
	public static final String URL_SYNC_LEARN_STATUS = HOST + "/learn/sync-status.json";


	// 新版考试系统
	public static final String URL_NEW_EXAM_RESULT = HOST + "/caibei-app-course/exam/result/result";

	/**
	 * Shares the "/caibei-app-course/exam/result/" prefix with URL_NEW_EXAM_RESULT. Like it, the
	 * path has no ".json" suffix.
	 */
	public static final String URL_NEW_EXAM_RECORD_LIST =
			HOST + "/caibei-app-course/exam/result/record";
	/**
	 * Another "/caibei-app-course" path without a ".json" suffix, built from the same HOST
	 * snapshot.
	 */
	public static final String URL_CLOSE_UPDATE_TIPS =
			HOST + "/caibei-app-course/clear-project-date-lock-remind";

	/**
	 * A separate string from URL_COURSE_CATEGORIES, which is HOST + "/v2/course-categories.json".
	 * This one adds the service segment and "/v3/".
	 */
	public static final String URL_NEW_COURSE_CATEGORIES =
			HOST + "/caibei-app-course/v3/course-categories.json";

	/**
	 * The final segment is mixed-case, "newCategories.json". URL paths are compared
	 * case-sensitively, so the capital letter must be kept.
	 */
	public static final String URL_NEW_PROJECT_CATEGORIES =
			HOST + "/caibei-app-course/studies/newCategories.json";

	//保存资料浏览记录
	public static final String URL_SAVE_RECORD =
			HOST + "/caibei-app-course/save/userMaterialBrowseRecord";

	//考试排行榜
	public static final String URL_EXAM_RANK_LIST =
			HOST + "/caibei-app-course/exam/result/user-exam-ranks";

	//我的用户信息
	public static final String URL_GET_MY_USERINFO_JAVA =
			HOST + "/caibei-app-user/user/home-page/userInfo.json";

	// 足迹
	public static final String URL_GET_MY_FOOTPRINT_DATA =
			HOST + "/caibei-app-user/user/home-page/footprint.json";

	// 与我相关
	public static final String URL_GET_MY_RELATED_DATA =
			HOST + "/caibei-app-user/user/home-page/myRelated.json";

	//消息首页
	public static final String URL_POST_MESSAGE_HOME =
			HOST + "/caibei-app-message/message/index";

	//是否有未读消息
	public static final String URL_POST_MESSAGE_HOME_UNREAD =
			HOST + "/caibei-app-message/message/has-unread";

	//全部 一键已读
	public static final String URL_POST_MESSAGE_READ_ALL =
			HOST + "/caibei-app-message/message/read-all";

	//消息列表
	public static final String URL_POST_MESSAGE_LIST =
			HOST + "/caibei-app-message/message/get-message-page";
	//删除消息列表
	public static final String URL_POST_DELETE_MESSAGE =
			HOST + "/caibei-app-message/message/remove-message";

	// 埋点上传页
	public static final String POINT = HOST + "/trace-log-web/data/point";

	//任务的详情信息
	public static final String TASK_DESC = HOST + "/caibei-app-task/courseTask/getCourseTaskDetail";

	// 任务列表
	public static final String TASK_LIST =
			HOST + "/caibei-app-task/courseTaskClasses/getPageCourseTaskClasses";

	//任务的评论列表
	public static final String TASK_COMMENT_LIST = HOST + "/caibei-app-task/task/comments";

	//任务的评论
	public static final String TASK_COMMENT = HOST + "/caibei-app-task/task/task-comment";

	// 评论点赞
	public static final String TASK_COMMENT_LIKE = HOST + "/caibei-app-task/task/like-comment";

	// 评论取消点赞
	public static final String TASK_COMMENT_LIKE_NO =
			HOST + "/caibei-app-task/task/unlike-comment";
	// 任务上报
	public static final String TASK_UP =
			HOST + "/caibei-app-task/course-task-upload-data";

	// 图文接口
	public static final String TASK_URL_GET_CARD = HOST + "/caibei-app-task/task/class/materials/detail";
	//	视频
	public static final String TASK_URL_GET_VIDEO_KEY = HOST + "/caibei-app-task/task/class/v1/video-key.json";

	//任务取消收藏
	public static final String TASK_COLLECTION_NO =
			HOST + "/caibei-app-task/courseTask/unCollection";

	//任务收藏
	public static final String TASK_COLLECTION =
			HOST + "/caibei-app-task/courseTask/collection";

	//任务点赞
	public static final String TASK_LIKE = HOST + "/caibei-app-task/courseTask/likeUserTask";

	//任务取消点赞
	public static final String TASK_LIKE_NO =
			HOST + "/caibei-app-task/courseTask/unLikeUserTask";

	//培训班检查是否完成试卷
	public static final String CHECK_PRACTICAL =
			HOST + "/caibei-app-course/practical/checkPractical";

	//学习心得的保存
	public static final String UPDATE_PRACTICAL =
			HOST + "/caibei-app-course/practical/updatePractical";

	//学习心得Config信息
	public static final String PRACTICAL_CONFIG =
			HOST + "/caibei-app-course/practical/config";

	//课程的答案 和新通道课程通用
	public static final String COUSER_ANSER_INFO = HOST + "/caibei-app-course/course-interactive";

	/**
	 * Not the same as URL_GET_PRACTICAL_DETAIL, which is HOST + "/practical/detail.json". This
	 * path adds "/caibei-app-course" and "/v1/" and drops ".json".
	 */
	public static final String PRACTICAL_DETAIL = HOST + "/caibei-app-course/practical/v1/detail";

	/**
	 * Likewise distinct from URL_GET_PRACTICAL_MEMBERS. The path is under
	 * "/caibei-app-course/practical/v1/" with no suffix.
	 */
	public static final String PRACTICAL_MEMBERS = HOST + "/caibei-app-course/practical/v1/members";

	/**
	 * Lives under the "/caibei-app-operation" segment and keeps a ".json" suffix, unlike MAIN_TAB
	 * below, which has none.
	 */
	public static final String MAIN_NOTIFY = HOST + "/caibei-app-operation/elastic/screen/effElasticScreen.json";

	// 首页tab信息
	public static final String MAIN_TAB = HOST + "/caibei-app-operation/get-home-page-bottom";

	// 是否需要身份认证
	public static final String IS_NEEDIDENTITY = HOST + "/caibei-app-user/isNeedIdentity.json";
	// 初始化
	public static final String INIT_FACEVERIFY = HOST + "/caibei-app-operation/zmop/initFaceVerify.json";
	// 获得人脸识别返回
	public static final String DESCRIBE_FACEVERIFY = HOST + "/caibei-app-operation/zmop/describeFaceVerify.json";
}
