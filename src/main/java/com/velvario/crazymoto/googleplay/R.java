package com.velvario.crazymoto.googleplay;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int info=0x7f020001;
        public static final int infoicon=0x7f020002;
        public static final int line=0x7f020003;
        public static final int title=0x7f020004;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int check_sign_failed=0x7f030004;
        public static final int confirm_install=0x7f030003;
        public static final int confirm_install_hint=0x7f030002;
        public static final int remote_call_failed=0x7f030001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;
        public static final int AppTheme=0x7f040001;
    }
}
