package com.u8.sdk;

public final class R {
    public static final class attr {
    }
    public static final class string{
        public static int nd_pay_success = 0x7f020000;
        public static int nd_pay_fail = 0x7f020001;
        public static int nd_pay_cancel = 0x7f020002;
    }
}
