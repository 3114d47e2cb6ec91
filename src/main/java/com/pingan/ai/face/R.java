package com.pingan.ai.face;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f10005c;

        private string() {
        }
    }
}
