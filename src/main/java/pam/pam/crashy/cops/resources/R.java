package pam.pam.crashy.cops.resources;

/* Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int notify_icon_small = 0x7f0600a4;
    }
}
