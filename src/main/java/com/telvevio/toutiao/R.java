package com.telvevio.toutiao;

public final class R {
    private R() {}

    public static final class xml {
        public static final int file_paths = 0x7F0F0000;
        private xml() {}
    }

    public static final class string {
        public static final int app_name = 0x7F0C002F;
        private string() {}
    }
}
