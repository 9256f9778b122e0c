package com.selvodor.dictionary;

public final class R {
    public static final class anim {
    }
    public static final class attr {
    }
    public static final class bool {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
    }
    public static final class id {
        public static final int icon=0x7f0c0027;
        public static final int image=0x7f0c004c;
        public static final int none=0x7f0c0001;
        public static final int normal=0x7f0c0006;
        public static final int text=0x7f0c004d;
        public static final int title=0x7f0c0050;
        public static final int wrap_content=0x7f0c0011;
    }
    public static final class integer {
    }
    public static final class layout {
    }
    public static final class string {
        public static final int app_name=0x7f070024;
    }
    public static final class style {
    }
    public static final class styleable {
    }
}
