package uk.co.norsanor.theitalos;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f050021;
        public static final int colorAccent = 0x7f050032;
        public static final int colorPrimary = 0x7f050033;
        public static final int colorPrimaryDark = 0x7f050034;
        public static final int green = 0x7f05006e;
        public static final int ic_launcher_background = 0x7f050071;
        public static final int orange = 0x7f05027c;
        public static final int orange_red = 0x7f05027d;
        public static final int purple_200 = 0x7f050286;
        public static final int purple_500 = 0x7f050287;
        public static final int purple_700 = 0x7f050288;
        public static final int ranchos_orange = 0x7f050289;
        public static final int teal_200 = 0x7f050296;
        public static final int teal_700 = 0x7f050297;
        public static final int white = 0x7f05029a;
    }

    public static final class drawable {
        private drawable() {}

        public static final int baseline_add_circle_outline_black_18 = 0x7f07007a;
        public static final int baseline_add_circle_outline_black_24 = 0x7f07007b;
        public static final int baseline_add_circle_outline_black_36 = 0x7f07007c;
        public static final int baseline_add_circle_outline_black_48 = 0x7f07007d;
        public static final int baseline_arrow_back_white_18 = 0x7f07007e;
        public static final int baseline_arrow_back_white_24 = 0x7f07007f;
        public static final int baseline_arrow_back_white_36 = 0x7f070080;
        public static final int baseline_arrow_back_white_48 = 0x7f070081;
        public static final int baseline_arrow_drop_down_black_18 = 0x7f070082;
        public static final int baseline_arrow_drop_down_black_24 = 0x7f070083;
        public static final int baseline_arrow_drop_down_black_36 = 0x7f070084;
        public static final int baseline_arrow_drop_down_black_48 = 0x7f070085;
        public static final int baseline_call_black_18 = 0x7f070086;
        public static final int baseline_call_black_24 = 0x7f070087;
        public static final int baseline_call_black_36 = 0x7f070088;
        public static final int baseline_call_black_48 = 0x7f070089;
        public static final int baseline_close_white_18 = 0x7f07008a;
        public static final int baseline_close_white_24 = 0x7f07008b;
        public static final int baseline_close_white_36 = 0x7f07008c;
        public static final int baseline_close_white_48 = 0x7f07008d;
        public static final int baseline_contact_phone_black_18 = 0x7f07008e;
        public static final int baseline_contact_phone_black_24 = 0x7f07008f;
        public static final int baseline_contact_phone_black_36 = 0x7f070090;
        public static final int baseline_contact_phone_black_48 = 0x7f070091;
        public static final int baseline_contact_support_black_18 = 0x7f070092;
        public static final int baseline_contact_support_black_24 = 0x7f070093;
        public static final int baseline_contact_support_black_36 = 0x7f070094;
        public static final int baseline_contact_support_black_48 = 0x7f070095;
        public static final int baseline_delete_black_18 = 0x7f070096;
        public static final int baseline_delete_black_24 = 0x7f070097;
        public static final int baseline_delete_black_36 = 0x7f070098;
        public static final int baseline_delete_black_48 = 0x7f070099;
        public static final int baseline_event_black_18 = 0x7f07009a;
        public static final int baseline_event_black_24 = 0x7f07009b;
        public static final int baseline_event_black_36 = 0x7f07009c;
        public static final int baseline_event_black_48 = 0x7f07009d;
        public static final int baseline_exit_to_app_black_18 = 0x7f07009e;
        public static final int baseline_exit_to_app_black_24 = 0x7f07009f;
        public static final int baseline_exit_to_app_black_36 = 0x7f0700a0;
        public static final int baseline_exit_to_app_black_48 = 0x7f0700a1;
        public static final int baseline_info_black_18 = 0x7f0700a2;
        public static final int baseline_info_black_24 = 0x7f0700a3;
        public static final int baseline_info_black_36 = 0x7f0700a4;
        public static final int baseline_info_black_48 = 0x7f0700a5;
        public static final int baseline_info_white_18 = 0x7f0700a6;
        public static final int baseline_info_white_24 = 0x7f0700a7;
        public static final int baseline_info_white_36 = 0x7f0700a8;
        public static final int baseline_info_white_48 = 0x7f0700a9;
        public static final int baseline_remove_circle_outline_black_18 = 0x7f0700aa;
        public static final int baseline_remove_circle_outline_black_24 = 0x7f0700ab;
        public static final int baseline_remove_circle_outline_black_36 = 0x7f0700ac;
        public static final int baseline_remove_circle_outline_black_48 = 0x7f0700ad;
        public static final int baseline_share_black_18 = 0x7f0700ae;
        public static final int baseline_share_black_24 = 0x7f0700af;
        public static final int baseline_share_black_36 = 0x7f0700b0;
        public static final int baseline_share_black_48 = 0x7f0700b1;
        public static final int baseline_shield_black_18 = 0x7f0700b2;
        public static final int baseline_shield_black_20 = 0x7f0700b3;
        public static final int baseline_shield_black_24 = 0x7f0700b4;
        public static final int baseline_shield_black_36 = 0x7f0700b5;
        public static final int baseline_shield_black_48 = 0x7f0700b6;
        public static final int baseline_shopping_cart_black_18 = 0x7f0700b7;
        public static final int baseline_shopping_cart_black_24 = 0x7f0700b8;
        public static final int baseline_shopping_cart_black_36 = 0x7f0700b9;
        public static final int baseline_shopping_cart_black_48 = 0x7f0700ba;
        public static final int baseline_star_border_black_18 = 0x7f0700bb;
        public static final int baseline_star_border_black_24 = 0x7f0700bc;
        public static final int baseline_star_border_black_36 = 0x7f0700bd;
        public static final int baseline_star_border_black_48 = 0x7f0700be;
        public static final int baseline_web_black_18 = 0x7f0700bf;
        public static final int baseline_web_black_24 = 0x7f0700c0;
        public static final int baseline_web_black_36 = 0x7f0700c1;
        public static final int baseline_web_black_48 = 0x7f0700c2;
        public static final int button_bg = 0x7f0700cb;
        public static final int cards = 0x7f0700cc;
        public static final int cash = 0x7f0700cd;
        public static final int delivery_truck = 0x7f0700e1;
        public static final int ic_baseline_account_box_24 = 0x7f0700ea;
        public static final int ic_baseline_restaurant_24 = 0x7f0700eb;
        public static final int ic_facebook_box_black_18dp = 0x7f0700ee;
        public static final int ic_facebook_box_black_24dp = 0x7f0700ef;
        public static final int ic_facebook_box_black_36dp = 0x7f0700f0;
        public static final int ic_facebook_box_black_48dp = 0x7f0700f1;
        public static final int ic_launcher_foreground = 0x7f0700f3;
        public static final int ic_stat_logo = 0x7f0700fc;
        public static final int icon = 0x7f0700fd;
        public static final int logo = 0x7f0700fe;
        public static final int nav_header_bg = 0x7f070139;
        public static final int notification_bell = 0x7f07013c;
        public static final int outline_table_restaurant_20 = 0x7f070148;
        public static final int outline_table_restaurant_24 = 0x7f070149;
        public static final int outline_table_restaurant_black_18 = 0x7f07014a;
        public static final int outline_table_restaurant_black_20 = 0x7f07014b;
        public static final int outline_table_restaurant_black_24 = 0x7f07014c;
        public static final int outline_table_restaurant_black_36 = 0x7f07014d;
        public static final int outline_table_restaurant_black_48 = 0x7f07014e;
        public static final int push_notification = 0x7f07014f;
        public static final int rounded_color_button = 0x7f070150;
        public static final int spinner_background = 0x7f070151;
        public static final int takeaway = 0x7f070152;
        public static final int warning_icon = 0x7f070156;
    }

    public static final class id {
        private id() {}

        public static final int action_info = 0x7f08004a;
        public static final int action_rate = 0x7f080050;
        public static final int appbar = 0x7f08005d;
        public static final int body = 0x7f08006a;
        public static final int bottmPanel = 0x7f08006b;
        public static final int bottom_section = 0x7f08006d;
        public static final int cart = 0x7f080076;
        public static final int cart_image = 0x7f080077;
        public static final int cart_price = 0x7f080078;
        public static final int custom_title = 0x7f080095;
        public static final int drawer_layout = 0x7f0800b0;
        public static final int imageView = 0x7f0800e2;
        public static final int logo = 0x7f0800f5;
        public static final int nav_about = 0x7f080131;
        public static final int nav_account = 0x7f080132;
        public static final int nav_contact = 0x7f080133;
        public static final int nav_exit = 0x7f080134;
        public static final int nav_phone = 0x7f080135;
        public static final int nav_privacy = 0x7f080136;
        public static final int nav_reservation = 0x7f080137;
        public static final int nav_share = 0x7f080138;
        public static final int nav_view = 0x7f080139;
        public static final int nav_web = 0x7f08013a;
        public static final int net_error_msg = 0x7f080142;
        public static final int order_btn = 0x7f08014c;
        public static final int popup_body = 0x7f08015b;
        public static final int progress = 0x7f08015f;
        public static final int progressText = 0x7f080160;
        public static final int progressView = 0x7f080161;
        public static final int retry = 0x7f080167;
        public static final int skip = 0x7f080199;
        public static final int spin_kit = 0x7f0801a2;
        public static final int submit = 0x7f0801b5;
        public static final int toolbar = 0x7f0801da;
        public static final int topPanel = 0x7f0801dc;
        public static final int tv_total = 0x7f0801e6;
        public static final int tv_total_title = 0x7f0801e7;
        public static final int view_cart_btn = 0x7f0801ed;
        public static final int warningView = 0x7f0801f5;
        public static final int warning_icon = 0x7f0801f6;
        public static final int webView = 0x7f0801f7;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_account = 0x7f0b001c;
        public static final int activity_card_payment = 0x7f0b001d;
        public static final int activity_cart = 0x7f0b001e;
        public static final int activity_home = 0x7f0b001f;
        public static final int activity_order_menu = 0x7f0b0020;
        public static final int activity_permission_notification = 0x7f0b0021;
        public static final int activity_reservation = 0x7f0b0022;
        public static final int activity_splash_second = 0x7f0b0023;
        public static final int custom_toolbar = 0x7f0b0027;
        public static final int nav_header_main = 0x7f0b006a;
        public static final int popup_window = 0x7f0b0071;
    }

    public static final class menu {
        private menu() {}

        public static final int activity_main_drawer = 0x7f0d0000;
        public static final int main = 0x7f0d0001;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f10001c;
        public static final int client_id = 0x7f100028;
        public static final int default_web_client_id = 0x7f10003c;
        public static final int gcm_defaultSenderId = 0x7f100046;
        public static final int google_api_key = 0x7f100047;
        public static final int google_app_id = 0x7f100048;
        public static final int google_crash_reporting_api_key = 0x7f100049;
        public static final int google_storage_bucket = 0x7f10004a;
        public static final int navigation_drawer_close = 0x7f1000ad;
        public static final int navigation_drawer_open = 0x7f1000ae;
        public static final int netError = 0x7f1000af;
        public static final int project_id = 0x7f1000b5;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f120009;
        public static final int AppTheme_AppBarOverlay = 0x7f12000a;
        public static final int AppTheme_PopupOverlay = 0x7f12000b;
        public static final int AppTheme_PopupWindow = 0x7f12000c;
        public static final int DialogTheme = 0x7f120120;
        public static final int SplashTheme = 0x7f1201b9;
        public static final int TextAppearance44 = 0x7f120232;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;
    }
}
