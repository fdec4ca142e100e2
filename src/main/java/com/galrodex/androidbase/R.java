package com.galrodex.androidbase;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int dodlib_loopin_loading_1 = 2131165475;
        public static int dodlib_loopin_loading_11 = 2131165476;
        public static int dodlib_loopin_loading_3 = 2131165477;
        public static int dodlib_loopin_loading_5 = 2131165478;
        public static int dodlib_loopin_loading_7 = 2131165479;
        public static int dodlib_loopin_loading_9 = 2131165480;
        public static int dodlib_refresh_loading = 2131165481;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class layout {
        public static int dodlib_waiting_progress = 2131427432;

        private layout() {
        }
    }

    public static final class style {
        public static int DodLibCustomDialog = 2131820784;
        public static int dodlibSmallLoadingProgressStyle = 2131821339;

        private style() {
        }
    }

    public static final class color {
        public static int dodlibTranslucent = 2131034279;

        private color() {
        }
    }

    public static final class id {
        public static int pb_loading = 2131231463;

        private id() {
        }
    }
}
