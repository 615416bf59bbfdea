package com.jaldara.updateapp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0001;
        public static final int activity_vertical_margin=0x7f0a0002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020015;
    }
    public static final class id {
        public static final int button1=0x7f0b0027;
    }
    public static final class layout {
        public static final int activity_main=0x7f030003;
    }
    public static final class string {
        public static final int action_settings=0x7f070051;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f07000f;
    }
}
