/*
 * Lists the supported banner sizes and converts each one's dp dimensions to pixels with
 * ScreenUtil.dip2px. It also maps integer size-type codes to enum constants through getSize and to
 * display names through getDesc. The codes are not ordinals: Size_728_90 is 11, while
 * BANNER_728_90.ordinal() is 4. getSize and getDesc switch on the same codes but differ on unknown
 * input. For example, getSize(5) returns BANNER_320_50 while getDesc(5) returns "UNKNOWN".
 */
package com.we.sdk.core.api.model;

import android.content.Context;

import com.we.sdk.core.api.utils.ScreenUtil;

public enum BannerAdSize {

    BANNER_320_50,
    BANNER_300_250,
    BANNER_320_100,
    BANNER_468_60,
    BANNER_728_90,

    SMART_BANNER;

    /**
     * Wire codes accepted by getSize and getDesc; each maps to exactly one constant below.
     */
    public static final int Size_320_50 = 1;

    public static final int Size_300_250 = 2;

    public static final int Size_728_90 = 11;

    public static final int Size_320_100 = 3;

    public static final int Size_468_60 = 34;

    public static final int Size_Smart = 71;

    public int getWidth(Context context) {
        int width;
        switch (this) {
            case BANNER_320_50:
                width = ScreenUtil.dip2px(context, 320F);
                break;
            case BANNER_300_250:
                width = ScreenUtil.dip2px(context, 300F);
                break;
            case BANNER_728_90:
                width = ScreenUtil.dip2px(context, 728F);
                break;
            case BANNER_320_100:
                width = ScreenUtil.dip2px(context, 320F);
                break;
            case BANNER_468_60:
                width = ScreenUtil.dip2px(context, 468F);
                break;
            // SMART_BANNER reaches this default and gets -1 instead of a pixel width.
            default:
                width = -1;
                break;
        }
        return width;
    }

    public int getHeight(Context context) {
        int height;
        switch (this) {
            case BANNER_320_50:
                height = ScreenUtil.dip2px(context, 50F);
                break;
            case BANNER_300_250:
                height = ScreenUtil.dip2px(context, 250F);
                break;
            case BANNER_728_90:
                height = ScreenUtil.dip2px(context, 90F);
                break;
            case BANNER_320_100:
                height = ScreenUtil.dip2px(context, 100F);
                break;
            case BANNER_468_60:
                height = ScreenUtil.dip2px(context, 60F);
                break;
            // SMART_BANNER reaches this default and gets the 50 dp height, the same as
            // BANNER_320_50.
            default:
                height = ScreenUtil.dip2px(context, 50F);
                break;
        }
        return height;
    }

    public static BannerAdSize getSize(int bannerSizeType) {
        BannerAdSize size;
        switch (bannerSizeType) {
            case Size_320_50:
                size = BANNER_320_50;
                break;
            case Size_300_250:
                size = BANNER_300_250;
                break;
            case Size_728_90:
                size = BANNER_728_90;
                break;
            case Size_320_100:
                size = BANNER_320_100;
                break;
            case Size_468_60:
                size = BANNER_468_60;
                break;
            case Size_Smart:
                size = SMART_BANNER;
                break;
            // Any unrecognised code falls back to BANNER_320_50 rather than failing.
            default:
                size = BANNER_320_50;
                break;
        }
        return size;
    }

    public static String getDesc(int bannerSizeType) {
        String desc;
        switch (bannerSizeType) {
            case Size_320_50:
                desc = "BANNER_320_50";
                break;
            case Size_300_250:
                desc = "MEDIUM_RECTANGLE_300_250";
                break;
            case Size_728_90:
                desc = "LEADERBOARD_728_90";
                break;
            case Size_320_100:
                desc = "LARGE_BANNER_320_100";
                break;
            case Size_468_60:
                desc = "FULL_BANNER_468_60";
                break;
            case Size_Smart:
                desc = "SMART_BANNER";
                break;
            // Unrecognised codes are described as "UNKNOWN", even though getSize maps them to
            // 320x50.
            default:
                desc = "UNKNOWN";
                break;
        }
        return desc;
    }
}
