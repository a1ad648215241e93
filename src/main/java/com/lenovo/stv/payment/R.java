package com.lenovo.stv.payment;

public final class R {
    public static final class drawable {
        public static final int btn_shape = 2130837619;
        public static final int btn_shape_pressed = 2130837620;
        public static final int button_drawable = 2130837622;
        public static final int button_text_color = 2130837623;
        public static final int edit_shape_focus = 2130837645;
        public static final int edit_shape_hover = 2130837646;
        public static final int edittext_shape = 2130837647;
        public static final int error = 2130837651;
        public static final int logo = 2130837937;
        public static final int ok = 2130837959;
        public static final int weixin = 2130838024;
        public static final int zhibubao = 2130838036;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903049;
    }
    public static final class layout {
        public static final int activity_lenovo_login = 2130968605;
        public static final int activity_lenovo_pay = 2130968606;
        public static final int activity_lenovo_qrcode = 2130968607;
        public static final int activity_lenovo_register = 2130968608;
    }
    public static final class dimen {
        public static final int activity_height = 2131101721;
        public static final int activity_horizontal_margin = 2131101665;
        public static final int activity_vertical_margin = 2131101722;
        public static final int activity_width = 2131101723;
        public static final int edit_text_height = 2131101730;
        public static final int edit_text_padding_left = 2131101731;
        public static final int edit_text_size = 2131101732;
        public static final int edit_text_width = 2131101733;
        public static final int error_text_size = 2131101734;
        public static final int normal_btn_height = 2131102002;
        public static final int normal_btn_width = 2131102003;
        public static final int progress_width = 2131102007;
        public static final int progress_width_qrcode = 2131102008;
        public static final int text_view_text_size = 2131102027;
    }

    /** ID constants
     *
     */
    public static final class id
    {

        /** The result logo.
         */
        public static final int result_logo = 2131493000;
        /** The result view.
         */
        public static final int login_result_view = 2131492999;
        /** The login result.
         */
        public static final int login_result = 2131493001;
        /** The normal login form.
         */
        public static final int normal_login_form = 2131493002;
        /** The logo.
         */
        public static final int logo = 2131493003;
        /** The account container.
         */
        public static final int account_container = 2131493004;
        /** The lenovo  account text .
         */
        public static final int lenovo_account = 2131493005;
        /** The account error.
         */
        public static final int account_error = 2131493006;
        /** The password container.
         */
        public static final int password_container = 2131493007;
        /** The password.
         */
        public static final int password = 2131493008;
        /** The password error.
         */
        public static final int password_error = 2131493009;
        /** The login fail.
         */
        public static final int login_fail = 2131493010;
        /** The login btn.
         */
        public static final int login_btn = 2131493011;
        /** The register btn.
         */
        public static final int register_btn = 2131493012;
        /** The login progress container.
         */
        public static final int login_progress_container = 2131493013;
        /** The login progress.
         */
        public static final int login_progress = 2131493014;
        /** The activity lenovo payment.
         */
        public static final int activity_lenovo_pay = 2131493015;
        /** The weixin qrcode container parent.
         */
        public static final int weixin_qrcode_container_parent = 2131493016;
        /** The weixin qrcode container.
         */
        public static final int weixin_qrcode_container = 2131493017;
        /** The weixin qrcode.
         */
        public static final int weixin_qrcode = 2131493018;
        /** The weixin progress.
         */
        public static final int weixin_progress = 2131493019;
        /** The img weixin.
         */
        public static final int img_weixin = 2131493020;
        /** The ali qrcode container parent.
         */
        public static final int ali_qrcode_container_parent = 2131493021;
        /** The ali qrcode container.
         */
        public static final int ali_qrcode_container = 2131493022;
        /** The ali qrcode.
         */
        public static final int ali_qrcode = 2131493023;
        /** The ali progress.
         */
        public static final int ali_progress = 2131493024;
        /** The ali textview.
         */
        public static final int ali_textview = 2131493025;
        /** The img ali.
         */
        public static final int img_ali = 2131493026;
        /** The activity qrcode login.
         */
        public static final int activity_qrcode_login = 2131493027;
        /** The qrcode login parent.
         */
        public static final int qrcode_login_parent = 2131493028;
        /** The qrcode login img.
         */
        public static final int qrcode_login_img = 2131493029;
        /** The qrcode login tv.
         */
        public static final int qrcode_login_tv = 2131493030;
        /** The normal login btn.
         */
        public static final int normal_login_btn = 2131493031;
        /** The register login form.
         */
        public static final int register_login_form = 2131493032;
        /** The register account tv.
         */
        public static final int register_account_tv = 2131493033;
        /** The register account ed.
         */
        public static final int register_account_ed = 2131493034;
        /** The register account error.
         */
        public static final int register_account_error = 2131493035;
        /** The register password tv.
         */
        public static final int register_password_tv = 2131493036;
        /** The register password ed.
         */
        public static final int register_password_ed = 2131493037;
        /** The register password error.
         */
        public static final int register_password_error = 2131493038;
        /** The register check code container.
         */
        public static final int register_check_code_container = 2131493039;
        /** The register check code tv.
         */
        public static final int register_check_code_tv = 2131493040;
        /** The register check code ed.
         */
        public static final int register_check_code_ed = 2131493041;
        /** The register check code btn.
         */
        public static final int register_check_code_btn = 2131493042;
        /** The register login fail.
         */
        public static final int register_login_fail = 2131493043;
    }


    /** String constants
     *
     */
    public static final class string
    {

        /** The app name.
         */
        public static final int app_name = 2131165237;

        public static final int permission_rationale = 2131165355;

        public static final int login = 2131165317;

        public static final int has_login = 2131165296;
        public static final int password = 2131165349;
        public static final int account=2131165226;
        public static final int account_hint=2131165227;
        public static final int password_hint = 2131165350;
        public static final int register = 2131165374;
        public static final int register_and_login = 2131165375;
        public static final int check_code = 2131165248;

        public static final int vod_login_username_repeat_register = 2131165443;
        /**
         * Phone长度是4-20位
         */
        public static final int vod_login_4_20_char = 2131165425;
        public static final int vod_login_username = 2131165438;
        /**
         * 用户
         */
        public static final int vod_login_account_must_input_user = 2131165427;
        /**
         * 密码为空
         */
        public static final int vod_login_account_must_input_pwd = 2131165426;
        /**
         * 用户名或密码错误
         */
        public static final int vod_login_password_error = 2131165433;
        /**
         * 用户未激活
         */
        public static final int vod_login_username_not_activation = 2131165441;
        /**
         * 用户被锁定
         */
        public static final int vod_login_username_is_lock = 2131165440;
        /**
         * 用户名停用
         */
        public static final int vod_login_username_is_disable = 2131165439;
        /**
         * 领域不存在
         */
        public static final int vod_login_invalid_realm = 2131165430;
        /**
         * 用户不存在
         */
        public static final int vod_login_username_not_exist = 2131165442;
        /**
         * 代理认证要求
         */
        public static final int vod_login_proxy_authentication_required = 2131165434;
        /**
         * 未知错误，请稍后重试。
         */
        public static final int vod_login_unknown_error = 2131165437;
        /**
         * 网络错误，请稍后重试。
         */
        public static final int vod_login_network_error = 2131165431;
        /**
         * 代理端拒绝
         */
        public static final int vod_login_proxy_deny = 2131165435;
        /**
         * 登录成功
         */
        public static final int vod_login_success = 2131165436;

        /**
         * 验证码获取失败
         */
        public static final int vod_login_check_code_fail = 2131165428;
        public static final int vod_login_emailOrPhone = 2131165429;
        public static final int qrcode_login_text = 2131165373;
        /**
         * The title activity login.
         */
        public static final int title_activity_login = 2131165411;

        /**
         * The prompt email.
         */
        public static final int prompt_email = 2131165370;

        /**
         * The error invalid password.
         */
        public static final int error_invalid_password = 2131165283;

        /**
         * The prompt password.
         */
        public static final int prompt_password = 2131165371;

        /**
         * The error incorrect password.
         */
        public static final int error_incorrect_password = 2131165281;

        /**
         * The action sign in short.
         */
        public static final int action_sign_in_short = 2131165228;

        /**
         * The error invalid account.
         */
        public static final int error_invalid_account = 2131165282;

        public static final int error_null_account = 2131165284;

        /**
         * The error field required.
         */
        public static final int error_field_required = 2131165280;

        /**
         * The weixin pay.
         */
        public static final int weixin_pay = 2131165447;

        /**
         * The ali pay.
         */
        public static final int ali_pay = 2131165230;
        public static final int send_check_code_text = 2131165390;
        public static final int check_code_timmer = 2131165249;
    }

    /** Color constants
     *
     */
    public static final class color
    {

        /** The activity background.
         */
        public static final int activity_background = 2131427335;

        /** The weixin pay text color.
         */
        public static final int weixin_pay_text_color = 2131427495;

        /** The btn selected bg.
         */
        public static final int btn_selected_bg = 2131427358;

        /** The btn enabled bg.
         */
        public static final int btn_enabled_bg = 2131427357;

        /** The vod category text color normal.
         */
        public static final int vod_category_text_color_normal = 2131427494;

        /** The btn background.
         */
        public static final int btn_background = 2131427356;

        /** The text color.
         */
        public static final int text_color = 2131427465;

        /** The edit text f7f7f7.
         */
        public static final int edit_text_f7f7f7 = 2131427386;

        /** The edit text fdfdfd.
         */
        public static final int edit_text_fdfdfd = 2131427387;
    }
    public static final class style {
        public static final int AppTheme = 2131230863;
        /**
         * The le loading.
         */
        public static final int vodcategory_LeLoading = 2131231147;
        public static final int LeDialog = 2131230921;
        public static final int LeLoading = 2131230922;
        public static final int Theme_Holo_NoActionBar_VodDetail = 2131230989;
        public static final int Theme_Holo_NoActionBar_NoSystemBar_CategoryActivity = 2131230988;
        public static final int Theme_NoActionBar_NoSystemBar_Translucent_FilterActivity = 2131230990;
    }

}
