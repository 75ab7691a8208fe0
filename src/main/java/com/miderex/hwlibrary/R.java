package com.miderex.hwlibrary;

public final class R {
    private R() {}

    public static final class string {
        public static int sql = 0x7f14031d;
        public static int sql2 = 0x7f14031e;
        public static int sql3 = 0x7f14031f;

        private string() {}
    }
}
