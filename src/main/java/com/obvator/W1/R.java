package com.obvator.W1;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int cover=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int logo1=0x7f020004;
        public static final int logo2=0x7f020005;
        public static final int logo3=0x7f020006;
    }
    public static final class id {
        public static final int gameview=0x7f090000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class raw {
        public static final int a0=0x7f040000;
        public static final int a1=0x7f040001;
        public static final int a2=0x7f040002;
        public static final int a3=0x7f040003;
        public static final int a4=0x7f040004;
        public static final int a921=0x7f040005;
        public static final int a922=0x7f040006;
        public static final int a923=0x7f040007;
        public static final int a924=0x7f040008;
        public static final int a925=0x7f040009;
        public static final int a926=0x7f04000a;
        public static final int a927=0x7f04000b;
        public static final int a928=0x7f04000c;
        public static final int a929=0x7f04000d;
        public static final int a930=0x7f04000e;
        public static final int a931=0x7f04000f;
        public static final int a932=0x7f040010;
        public static final int a933=0x7f040011;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
