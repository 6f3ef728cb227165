package com.unity3d.unitygar;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int clipimage_gray = 2131296256;
        public static final int clipimage_white = 2131296257;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int border4 = 2130837505;
        public static final int close_button = 2130837506;
        public static final int diamonds = 2130837507;
        public static final int gamesdk_shape_background = 2130837508;
        public static final int gamesdk_shape_delete_button = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int nav_back_normal = 2130837511;
        public static final int nav_back_pressing = 2130837512;
        public static final int selector_cilpimage = 2130837513;
        public static final int selector_nav_back = 2130837514;
    }

    public static final class id {
        public static final int __arcore_cancelButton = 2131361793;
        public static final int __arcore_continueButton = 2131361794;
        public static final int __arcore_messageText = 2131361792;
        public static final int album = 2131361796;
        public static final int btwebview_video_full = 2131361810;
        public static final int cancleBtn = 2131361800;
        public static final int capture = 2131361797;
        public static final int clipImageLayout = 2131361798;
        public static final int gamesdk_alert_content_container = 2131361802;
        public static final int gamesdk_alert_first_text = 2131361803;
        public static final int gamesdk_alert_negative = 2131361805;
        public static final int gamesdk_alert_second_text = 2131361804;
        public static final int layout = 2131361799;
        public static final int okBtn = 2131361801;
        public static final int relative = 2131361806;
        public static final int shieldevent = 2131361795;
        public static final int system_webview = 2131361808;
        public static final int webborderImageView = 2131361807;
        public static final int webview_close_imageview = 2131361809;
    }

    public static final class layout {
        public static final int __arcore_education = 2130968576;
        public static final int clipimageselect = 2130968577;
        public static final int crop_image_layout = 2130968578;
        public static final int permission_dialog_alert = 2130968579;
        public static final int systemweb = 2130968580;
    }

    public static final class mipmap {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;
        public static final int ic_launcher_background = 2130903042;
        public static final int ic_launcher_foreground = 2130903043;
    }

    public static final class raw {
        public static final int beep = 2131099648;
        public static final int keep_arcore = 2131099649;
    }

    public static final class string {
        public static final int __arcore_cancel = 2131165184;
        public static final int __arcore_continue = 2131165185;
        public static final int __arcore_install_app = 2131165186;
        public static final int __arcore_install_feature = 2131165187;
        public static final int __arcore_installing = 2131165188;
        public static final int app_name = 2131165193;
        public static final int op_open_notification_tip_cancel = 2131165189;
        public static final int op_open_notification_tip_content = 2131165190;
        public static final int op_open_notification_tip_sure = 2131165191;
        public static final int op_open_notification_tip_title = 2131165192;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int BaseUnityTheme = 2131230724;
        public static final int UnityThemeSelector = 2131230723;
        public static final int UnityThemeSelector_Translucent = 2131230725;
        public static final int _dialog_style = 2131230722;
    }

    public static final class xml {
        public static final int bt_file_paths = 2131034112;
    }
}
