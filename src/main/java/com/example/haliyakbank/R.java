package com.example.haliyakbank;

/** Android resource class for HaliyakBank project */
public final class R {

    private R() { /* no-op */ }

    /**
     * Access to color resources
     * Provides static integer constants for compiled color values
     */
    public static final class color {
        private color() { /* no-op */ }

        // Color constants
        public static int black = 0x7f020002;
        public static int purple_200 = 0x7f020007;
        public static int purple_500 = 0x7f020008;
        public static int purple_700 = 0x7f020009;
        public static int teal_200 = 0x7f02000a;
        public static int teal_700 = 0x7f02000b;
        public static int white = 0x7f02000e;
    }

    /**
     * Access to drawable resources
     */
    public static final class drawable {
        private drawable() { /* no-op */ }

        // Drawable constants
        public static int background = 0x7f040002;
        public static int bg_dark = 0x7f040003;
        public static int ic_card_generic = 0x7f04000a;
        public static int ic_launcher_background = 0x7f04000b;
        public static int ic_launcher_foreground = 0x7f04000c;
        public static int ic_logo_bank = 0x7f04000d;
        public static int ic_mastercard = 0x7f04000e;
        public static int ic_visa = 0x7f04000f;
        public static int welcome_bg = 0x7f04001d;
    }

    /**
     * Access to mipmap resources
     */
    public static final class mipmap {
        private mipmap() { /* no-op */ }

        // Mipmap constants
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_foreground = 0x7f080001;
        public static int ic_launcher_round = 0x7f080002;
    }

    /**
     * Access to string resources
     */
    public static final class string {
        private string() { /* no-op */ }

        // String constants
        public static int app_name = 0x7f090001;
    }

    /**
     * Access to style resources
     */
    public static final class style {
        private style() { /* no-op */ }

        // Style constants
        public static int Theme_HaliyakBank = 0x7f0a0008;
    }

    /**
     * Access to XML resources
     */
    public static final class xml {
        private xml() { /* no-op */ }

        // XML resource constants
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
    }
}
 /* End of R class */
