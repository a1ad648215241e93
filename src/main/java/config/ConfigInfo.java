/*
 * Holds the app's build switches, credentials, endpoint URLs and shared constants as static
 * members, plus one helper that builds video cover image URLs. Most endpoint URLs append a path to
 * one of two private base URLs, and two of them also append the value of key as a query parameter.
 * All values are fixed when the class is first initialized, except the fields that are not final,
 * which any code can reassign later.
 */
package config;

public class ConfigInfo {

    /**
     * 测试服务器
     */
    public static final boolean IS_TEST = false;

    /**
     * 公司渠道id
     */
    public static final String CHANNEL_NUMBER = "DBAL";
    public static final int COMPANY_ID = 8;
    public static final int CHANNEL_ID = 5;

    /**
     * HTTP and HTTP2 are compile-time constants, so the URLs built from them below are fixed
     * strings whatever the declaration order. Most endpoints use HTTP2; CHECK_UPDATE_URL,
     * UP_LOAD_LOG and HUAN_PAY use HTTP.
     */
    private static final String HTTP = "http://api.example/index.php/Api/";
    private static final String HTTP2 = "http://api.example/index.php/Api2/";

    /**
     * HTTP_IMAGE and GET_VIDEO_URL are complete addresses and are not built from either base.
     */
    public static final String HTTP_IMAGE = "http://res.example/";
    public static final String GET_VIDEO_URL = "http://vod.example/Api/Baseapi/getVideoUrl";
    public static final String TOKEN = "YOUR_VIDEO_TOKEN";  // 视频链接token
    /**
     * Unlike the other credentials, key is not final. It is read once, during class
     * initialization, to build CHECK_UPDATE_URL and UP_LOAD_LOG, so assigning key later changes
     * neither URL. Because key is not a constant, it must stay declared above those two fields; if
     * it were moved below them, both URLs would end in "key=null".
     */
    public static String key = "YOUR_SERVER_KEY"; // 服务器数据访问密钥

    public static final String XM_APP_ID = "YOUR_XM_APP_ID";
    public static final String XM_APP_KEY = "YOUR_XM_APP_KEY";

    public static final String APP_PAY_KEY = "YOUR_APP_PAY_KEY"; // 支付秘钥
    /**
     * VIDEO_COVER is private and is reached only through getVideoCover.
     */
    private static final String VIDEO_COVER = "http://video.example/video_pic/";

    //*********************************************************  配置 ******************************************************************
    public static final String TAG = "Gale log";

    public static final String J_G_CODE = "YOUR_J_G_CODE";

    public static final String DOWN_IMAGE = "com.welsanor.view.gelingtv_down";
    public static final String DOWN_URL = "down_url";

    // *****************************************************   接口地址 ******************************************************************

    /**
     * 登录
     */
    public static final String LOGIN2 = HTTP2 + "User/login";

    /**
     * 注册
     */
    public static final String REGISTER2 = HTTP2 + "User/register";

    /**
     * 获取验证码
     */
    public static final String SENT_CODE2 = HTTP2 + "User/sentCode";

    /**
     * 分类/版本
     */
    public static final String GET_CATEGORY2 = HTTP2 + "Category/getCategory";

    /**
     * 课程
     */
    public static final String GET_COURSE2 = HTTP2 + "Course/getCourse";

    /**
     * 获取课程标签
     */
    public static final String GET_TAG2 = HTTP2 + "Category/getTag";

    /**
     * 视频列表
     */
    public static final String VIDEO_LIST2 = HTTP2 + "Video/videoList";

    /**
     * 记录
     */
    public static final String GET_RECORD_LIST2 = HTTP2 + "Video/record";

    /**
     * 上传用户播放记录
     */
    public static final String AddVideoRecord2 = HTTP2 + "Video/addVideoRecord";
    /**
     * Endpoint strings like this are compile-time constants, so classes that read them embed the
     * value when compiled. After changing a base or a path, those classes must be recompiled as
     * well.
     */
    public static final String ADD_COURSE_PRAISE2 = HTTP2 + "Course/addCoursePraise";

    /**
     * VIP列表
     */
    public static final String GET_VIP_LIST2 = HTTP2 + "Vip/viplist";
    /**
     * 已订购的VIP
     */
    public static final String GET_VIP_LIST_ORDER2 = HTTP2 + "Vip/ordered";

    /**
     * 支付宝支付
     */
    public static final String ALIPAY2 = HTTP2 + "Alipay/index";

    /**
     * 支付结果
     */
    public static final String A_SEARCH_ORDER2 = HTTP2 + "Alipay/searchOrder";

    /**
     * 联想支付
     */
    public static final String LEPAY = HTTP2 + "Lenovopay/index";

    /**
     * 联想支付通知
     */
    public static final String LEPAY_NOTIFY = HTTP2 + "Lenovopay/notify";

    /**
     * 微信支付
     */
    public static final String WX_PAY2 = HTTP2 + "Wxpay/index";

    /**
     * 微信支付结果查询
     */
    public static final String WX_SEARCH_ORDER2 = HTTP2 + "Wxpay/searchOrder";

    /**
     * 验证兑换码
     */
    public static final String EXCHANGE_CODE = HTTP2 + "Card/index";

    /**
     * 获取版本升级状态
     */
    public static final String CHECK_UPDATE_URL = HTTP + "Sub/getVersion?key=" + ConfigInfo.key;

    /**
     * 异常日志信息
     */
    public static final String UP_LOAD_LOG = HTTP + "Index/UploadLog?key=" + ConfigInfo.key;

    /**
     * 添加下载记录
     */
    public static final String ADD_DOWNLOAD = HTTP2 + "Index/addDownload";

    /**
     * 热词
     */
    public static final String HOT_KEYWORD2 = HTTP2 + "Index/hotkeyword";
    /**
     * These endpoints all use the HTTP2 base, so moving that base moves every one of them
     * together.
     */
    public static final String TYPOGRAPHY = HTTP2 + "Index/Typography";
    public static final String COURSE_INFO2 = HTTP2 + "Course/courseInfo";
    public static final String COLLECTION2 = HTTP2 + "Course/collection";
    public static final String SEARCH2 = HTTP2 + "Index/search";
    public static final String UPDATE_PWD2 = HTTP2 + "User/updatePwd";
    public static final String AddCourseCollection2 = HTTP2 + "Course/addCourseCollection";
    public static final String GET_ACTIVITY_IMAGE = HTTP2 + "Vip/getActivityImg";// 获取活动背景图片
    public static final String Card_Loading = HTTP2 + "Card/Loading";// 启动图
    public static final String COURSE_RELATED2 = HTTP2 + "Course/courseRelated";
    public static final String UPDATE_PHONE2 = HTTP2 + "User/updatePhone";
    public static final String KUKAI_PAY2 = HTTP2 + "Kukai/index";
    /**
     * Each payment channel here pairs an index endpoint that starts the payment with a second
     * endpoint on the same path that looks up the order result. Keep each pair pointing at the
     * same path.
     */
    public static final String KUKAI_SEARCH_ORDER2 = HTTP2 + "Kukai/find_order"; //查询酷开支付结果接口
    public static final String HUAN_PAY_SEARCHE_ORDER2 = HTTP2 + "Huanwang/find_order"; //查询环网支付结果接口
    public static final String HUAN_TV_PAY2 = HTTP2 + "Huanwang/index"; //环网支付接口
    /**
     * Unlike its neighbours, this notify endpoint is built on HTTP rather than HTTP2.
     */
    public static final String HUAN_PAY = HTTP + "Huanpay/notify"; // 环网支付通知
    /**
     * 获取活动
     */
    public static final String GET_ACTIVITY = HTTP2 + "Index/GetActivity";
    /**
     * 支付方式
     */
    public static final String MITV_PAY2 = HTTP2 + "Mitvpay/index";
    /**
     * The _12 and 2 variants point to different paths. Each has its own searchOrder endpoint
     * below, and a pay URL must be used with its matching search URL.
     */
    public static final String DANG_BEI_PAY_12 = HTTP2 + "DangBeipay/index";
    public static final String DANG_BEI_PAY2 = HTTP2 + "DangBeiAlipay/index";

    // 订单查询
    public static final String DANG_BEI_SEARCH_ORDER_12 = HTTP2 + "DangBeipay/searchOrder";
    public static final String DANG_BEI_SEARCH_ORDER2 = HTTP2 + "DangBeiAlipay/searchOrder";
    /**
     * The last pair follows the same index and searchOrder pattern on a single path.
     */
    public static final String DA_MAI_PAY2 = HTTP2 + "Damaipay/index";
    public static final String DA_MAI_SEARCH_ORDER2 = HTTP2 + "Damaipay/searchOrder";

    //******************************************************* 常量 *******************************************************************
    public static final int PAY_TYPE = 5;
    public static final long POST_DELAYED_TIME = 300;
    public static final int CONNECT_ERROR = -101;               //  连接错误
    /**
     * Thirty-six entries: 26 letters, then the digits 1 to 9, then 0. Index 26 holds "1" and index
     * 35 holds "0", so any reordering shifts every value looked up by position.
     */
    public static String[] character = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "N", "M", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * Eight entries. Like character, this array is a static field that is not final, so a
     * reassignment anywhere is seen by all later readers.
     */
    public static String[] hot_word = {"小学课堂", "幼儿智教", "格灵英语", "专题课堂", "中学课堂", "必考点", "国学经典", "故事小屋"};
    /**
     * These background image URLs are complete addresses and are not built from any base constant.
     */
    public static final String COMPREHENSIVE_BG_URL = "http://img.example/images/2017-07-28/597af6a09c082.png";// 综合方案
    public static final String SYNCHRONIZATION_BG_URL = "http://img.example/images/2017-07-27/597957a83c9ff.png";// 同步课堂
    public static final String MICRO_CLASS_BG_URL = "http://img.example/images/2017-07-28/597ad7220a578.png";// 幼儿微课
    public static final String CHAMPION_BG_URL = "http://img.example/images/2017-07-31/597e8cb916df7.png";// 冠军课堂

    /**
     * Category IDs are strings, not ints, so they must be compared with equals. They are not
     * declared in numeric order: "3" comes after "5".
     */
    public static final String MICRO_CLASS_ID = "1";// 幼儿微课
    public static final String SIMULTANEOUS_TRANSCRIPTION_ID = "2";// 同步课堂
    public static final String DEVELOPMENT_ID = "4"; //九大发展
    public static final String WONDERFUL_SOLUTION_ID = "5";// 精彩方案
    public static final String CHAMPION_CLASSROOM_ID = "3";// 冠军课堂
    /**
     * NUM1 and NUM are static and not final, with initial values 10 and 50. A change made at
     * runtime is seen by every later reader.
     */
    public static int NUM1 = 10;
    public static int NUM = 50;
    /**
     * VID is a final int constant, so, like the string constants, it is inlined into the classes
     * that use it when they are compiled.
     */
    public static final int VID = 54;


    /**
     * Concatenates the base, the given name and ".jpg", so "abc" yields VIDEO_COVER followed by
     * "abc.jpg". The name is not escaped, and a null argument yields "null.jpg" under Java string
     * concatenation.
     */
    public static String getVideoCover(String str) {
        return VIDEO_COVER + str + ".jpg";
    }
}
