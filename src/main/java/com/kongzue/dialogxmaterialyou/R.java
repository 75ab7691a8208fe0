package com.kongzue.dialogxmaterialyou;

public final class R {
    private R() {
    }

    public static final class id {
        public static int bkg = 2131362005;
        public static int box_bkg = 2131362014;
        public static int box_body = 2131362015;
        public static int box_button = 2131362016;
        public static int box_content = 2131362017;
        public static int box_custom = 2131362018;
        public static int box_list = 2131362021;
        public static int box_root = 2131362023;
        public static int btn_selectNegative = 2131362067;
        public static int btn_selectOther = 2131362068;
        public static int btn_selectPositive = 2131362069;
        public static int img_dialogx_pop_icon = 2131362249;
        public static int img_tab = 2131362252;
        public static int img_zoom_activity = 2131362253;
        public static int listMenu = 2131362299;
        public static int scrollView = 2131362557;
        public static int space_other_button = 2131362604;
        public static int txt_dialog_tip = 2131362759;
        public static int txt_dialog_title = 2131362760;
        public static int txt_dialogx_button = 2131362761;
        public static int txt_dialogx_pop_message = 2131362763;
        public static int txt_dialogx_pop_text = 2131362764;
        public static int txt_dialogx_pop_title = 2131362765;
        public static int txt_input = 2131362767;

        private id() {
        }
    }

    public static final class drawable {
        public static int button_dialogx_material_you_light = 2131230904;
        public static int button_dialogx_material_you_night = 2131230905;
        public static int rect_dialogx_low_api_material_you_button_press = 2131231185;
        public static int rect_dialogx_low_api_material_you_button_press_night = 2131231186;
        public static int rect_dialogx_material_you_bkg_light = 2131231202;
        public static int rect_dialogx_material_you_bkg_night = 2131231203;
        public static int rect_dialogx_material_you_bottom_bkg_light = 2131231204;
        public static int rect_dialogx_material_you_bottom_bkg_night = 2131231205;
        public static int rect_dialogx_material_you_button_light_forword = 2131231206;
        public static int rect_dialogx_material_you_button_night_forword = 2131231207;
        public static int rect_dialogx_material_you_dialogtap = 2131231208;
        public static int rect_dialogx_material_you_dialogtap_night = 2131231209;
        public static int rect_dialogx_material_you_popmenu_bkg = 2131231210;
        public static int rect_dialogx_material_you_popmenu_bkg_night = 2131231211;
        public static int rect_dialogx_material_you_popnotification_bkg = 2131231212;
        public static int rect_dialogx_material_you_popnotification_bkg_night = 2131231213;
        public static int rect_dialogx_material_you_poptip_bkg = 2131231214;
        public static int rect_dialogx_material_you_poptip_bkg_night = 2131231215;

        private drawable() {
        }
    }

    public static final class style {
        public static int DialogXCompatThemeLight = 2132082991;
        public static int DialogXCompatThemeNight = 2132082992;

        private style() {
        }
    }

    public static final class layout {
        public static int layout_dialogx_bottom_material_you = 2131558544;
        public static int layout_dialogx_bottom_material_you_dark = 2131558545;
        public static int layout_dialogx_fullscreen_material_you = 2131558552;
        public static int layout_dialogx_fullscreen_material_you_dark = 2131558553;
        public static int layout_dialogx_material_you = 2131558560;
        public static int layout_dialogx_material_you_dark = 2131558561;
        public static int layout_dialogx_popmenu_material_you = 2131558570;
        public static int layout_dialogx_popmenu_material_you_dark = 2131558571;
        public static int layout_dialogx_popnotification_material_you = 2131558580;
        public static int layout_dialogx_popnotification_material_you_dark = 2131558581;
        public static int layout_dialogx_poptip_material_you = 2131558590;
        public static int layout_dialogx_poptip_material_you_dark = 2131558591;

        private layout() {
        }
    }

    public static final class color {
        public static int dialogxMaterialYouBkgDark = 2131099877;
        public static int dialogxMaterialYouBkgLight = 2131099878;

        private color() {
        }
    }
}
