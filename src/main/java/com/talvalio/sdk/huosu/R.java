package com.talvalio.sdk.huosu;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int splash_landscape = 2131099765;

        public static final int splash_portrait = 2131099766;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131492910;
    }

}
