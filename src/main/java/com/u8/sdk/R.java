package com.u8.sdk;

public final class R {
    public static final class attr {
    }
    public static final class id {
        public static int forward = 0x7f0b0000;
        public static int back = 0x7f0b0001;
        public static int refresh = 0x7f0b0002;
        public static int stop_bi = 0x7f0b0003;
    }
    public static final class string{
        public static int nd_pay_success = 0x7f020000;
        public static int nd_pay_fail = 0x7f020001;
        public static int nd_pay_cancel = 0x7f020002;
    }
}
