package com.demo.selfqrcode;

public final class R {
    public static final class color {
        public static final int contents_text = 0x7f080000;
        public static final int encode_view = 0x7f080001;
        public static final int help_button_view = 0x7f080002;
        public static final int help_view = 0x7f080003;
        public static final int possible_result_points = 0x7f080004;
        public static final int result_image_border = 0x7f080005;
        public static final int result_minor_text = 0x7f080006;
        public static final int result_points = 0x7f080007;
        public static final int result_text = 0x7f080008;
        public static final int result_view = 0x7f080009;
        public static final int sbc_header_text = 0x7f08000a;
        public static final int sbc_header_view = 0x7f08000b;
        public static final int sbc_layout_view = 0x7f08000d;
        public static final int sbc_list_item = 0x7f08000c;
        public static final int sbc_page_number_text = 0x7f08000e;
        public static final int sbc_snippet_text = 0x7f08000f;
        public static final int share_text = 0x7f080010;
        public static final int share_view = 0x7f080011;
        public static final int status_text = 0x7f080013;
        public static final int status_view = 0x7f080012;
        public static final int transparent = 0x7f080014;
        public static final int viewfinder_frame = 0x7f080015;
        public static final int viewfinder_laser = 0x7f080016;
        public static final int viewfinder_mask = 0x7f080017;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020058;
        public static final int mo_scanner_album = 0x7f020071;
        public static final int mo_scanner_arrow = 0x7f020072;
        public static final int mo_scanner_back_img = 0x7f020073;
        public static final int mo_scanner_bg = 0x7f020074;
        public static final int mo_scanner_light = 0x7f020075;
        public static final int mo_scanner_light_light = 0x7f020076;
    }
    public static final class id {
        public static final int auto_focus = 0x7f090000;
        public static final int button1 = 0x7f090023;
        public static final int container = 0x7f090021;
        public static final int decode = 0x7f090001;
        public static final int decode_failed = 0x7f090002;
        public static final int decode_succeeded = 0x7f090003;
        public static final int encode_failed = 0x7f090004;
        public static final int encode_succeeded = 0x7f090005;
        public static final int launch_product_query = 0x7f090006;
        public static final int mo_scanner_back = 0x7f0900d2;
        public static final int mo_scanner_light = 0x7f0900d4;
        public static final int mo_scanner_photo = 0x7f0900d3;
        public static final int mo_scanner_preview_view = 0x7f0900d0;
        public static final int mo_scanner_viewfinder_view = 0x7f0900d1;
        public static final int preview_view = 0x7f09001f;
        public static final int quit = 0x7f090007;
        public static final int restart_preview = 0x7f090008;
        public static final int return_scan_result = 0x7f090009;
        public static final int search_book_contents_failed = 0x7f09000a;
        public static final int search_book_contents_succeeded = 0x7f09000b;
        public static final int textView1 = 0x7f090022;
        public static final int viewfinder_view = 0x7f090020;
    }
    public static final class layout {
        public static final int activity_capture_barcode = 0x7f030004;
        public static final int activity_main = 0x7f030005;
        public static final int fragment_main = 0x7f03001a;
        public static final int mo_scanner_main = 0x7f030025;
    }
    public static final class raw {
        public static final int beep = 0x7f040000;
        public static final int mo_scanner_beep = 0x7f040001;
    }
    public static final class string {
        public static final int action_settings = 0x7f050003;
        public static final int app_name = 0x7f050000;
        public static final int hello_world = 0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
    }
}
