package com.othershe.groupindexlib;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 2130969231;
        public static int fastScrollHorizontalThumbDrawable = 2130969232;
        public static int fastScrollHorizontalTrackDrawable = 2130969233;
        public static int fastScrollVerticalThumbDrawable = 2130969234;
        public static int fastScrollVerticalTrackDrawable = 2130969235;
        public static int font = 2130969275;
        public static int fontProviderAuthority = 2130969277;
        public static int fontProviderCerts = 2130969278;
        public static int fontProviderFetchStrategy = 2130969280;
        public static int fontProviderFetchTimeout = 2130969281;
        public static int fontProviderPackage = 2130969282;
        public static int fontProviderQuery = 2130969283;
        public static int fontStyle = 2130969285;
        public static int fontWeight = 2130969287;
        public static int layoutManager = 2130969433;
        public static int reverseLayout = 2130969840;
        public static int spanCount = 2130969983;
        public static int stackFromEnd = 2130970085;
        public static int text_color = 2130970236;
        public static int text_size = 2130970237;
        public static int touch_color = 2130970307;
        public static int untouch_color = 2130970333;

        private attr() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165276;
        public static int compat_button_inset_vertical_material = 2131165277;
        public static int compat_button_padding_horizontal_material = 2131165278;
        public static int compat_button_padding_vertical_material = 2131165279;
        public static int compat_control_corner_material = 2131165280;
        public static int fastscroll_default_thickness = 2131165361;
        public static int fastscroll_margin = 2131165362;
        public static int fastscroll_minimum_range = 2131165363;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165375;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165376;
        public static int item_touch_helper_swipe_escape_velocity = 2131165377;
        public static int notification_action_icon_size = 2131166036;
        public static int notification_action_text_size = 2131166037;
        public static int notification_big_circle_margin = 2131166038;
        public static int notification_content_margin_start = 2131166039;
        public static int notification_large_icon_height = 2131166040;
        public static int notification_large_icon_width = 2131166041;
        public static int notification_main_column_padding_top = 2131166042;
        public static int notification_media_narrow_margin = 2131166043;
        public static int notification_right_icon_size = 2131166044;
        public static int notification_right_side_padding_top = 2131166045;
        public static int notification_small_icon_background_padding = 2131166046;
        public static int notification_small_icon_size_as_large = 2131166047;
        public static int notification_subtext_size = 2131166048;
        public static int notification_top_pad = 2131166049;
        public static int notification_top_pad_large_text = 2131166050;

        private dimen() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427400;

        private integer() {
        }
    }

    public static final class id {
        public static int action_container = 2131361957;
        public static int action_divider = 2131361960;
        public static int action_image = 2131361961;
        public static int action_text = 2131361967;
        public static int actions = 2131361969;
        public static int async = 2131361989;
        public static int blocking = 2131362006;
        public static int chronometer = 2131362094;
        public static int forever = 2131362212;
        public static int icon = 2131362239;
        public static int icon_group = 2131362241;
        public static int info = 2131362257;
        public static int italic = 2131362262;
        public static int item_touch_helper_previous_elevation = 2131362275;
        public static int line1 = 2131362294;
        public static int line3 = 2131362295;
        public static int normal = 2131362454;
        public static int notification_background = 2131362456;
        public static int notification_main_column = 2131362457;
        public static int notification_main_column_container = 2131362458;
        public static int right_icon = 2131362522;
        public static int right_side = 2131362523;
        public static int text = 2131362659;
        public static int text2 = 2131362660;
        public static int time = 2131362679;
        public static int title = 2131362681;

        private id() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558688;
        public static int notification_action_tombstone = 2131558689;
        public static int notification_template_custom_big = 2131558696;
        public static int notification_template_icon_group = 2131558697;
        public static int notification_template_part_chronometer = 2131558701;
        public static int notification_template_part_time = 2131558702;

        private layout() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231127;
        public static int notification_bg = 2131231128;
        public static int notification_bg_low = 2131231129;
        public static int notification_bg_low_normal = 2131231130;
        public static int notification_bg_low_pressed = 2131231131;
        public static int notification_bg_normal = 2131231132;
        public static int notification_bg_normal_pressed = 2131231133;
        public static int notification_icon_background = 2131231134;
        public static int notification_template_icon_bg = 2131231136;
        public static int notification_template_icon_low_bg = 2131231137;
        public static int notification_tile_bg = 2131231138;
        public static int notify_panel_notification_icon_bg = 2131231139;

        private drawable() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100619;
        public static int notification_icon_bg_color = 2131100620;
        public static int ripple_material_light = 2131100659;
        public static int secondary_text_default_material_light = 2131100668;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2132017215;
        public static int status_bar_notification_info_overflow = 2132017943;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132083262;
        public static int TextAppearance_Compat_Notification_Info = 2132083263;
        public static int TextAppearance_Compat_Notification_Line2 = 2132083265;
        public static int TextAppearance_Compat_Notification_Time = 2132083268;
        public static int TextAppearance_Compat_Notification_Title = 2132083270;
        public static int Widget_Compat_NotificationActionContainer = 2132083632;
        public static int Widget_Compat_NotificationActionText = 2132083633;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FontFamily = {2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130969275, 2130969285, 2130969286, 2130969287, 2130970331};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] RecyclerView = {android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969433, 2130969840, 2130969983, 2130970085};
        public static int SideBar_text_color = 0;
        public static int SideBar_text_size = 1;
        public static int SideBar_touch_color = 2;
        public static int SideBar_untouch_color = 3;
        public static int[] SideBar = {2130970236, 2130970237, 2130970307, 2130970333};

        private styleable() {
        }
    }
}
