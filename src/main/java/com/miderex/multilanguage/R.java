package com.miderex.multilanguage;

public final class R {
    private R() {
    }

    public static final class string {
        public static int plugin_locale_app_name = 2132017818;
        public static int plugin_locale_language_title_auto = 2132017819;

        private string() {
        }
    }
}
