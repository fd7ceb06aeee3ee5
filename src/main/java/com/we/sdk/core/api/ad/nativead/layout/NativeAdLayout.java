/*
 * Fills a native ad's view tree with the ad's texts, icon, media, ad-choices mark, rating, price
 * and store, and reports which of its views should take clicks. A Builder collects a layout (a
 * resource id or a ViewGroup), the id of each slot and two scale types. build keeps that builder,
 * and inflate and the id getters read it later. inflate must run before any setter or view-list
 * method: it finds each slot by id and hides every slot it finds, so a slot shows only after a
 * setter gives it non-empty content. The static factories return builders preset with the SDK's
 * own layouts and default ids.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.we.sdk.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NativeAdLayout {

    /**
     * Root of the ad view tree: the builder's own ViewGroup if one was set, otherwise a fresh
     * inflation. It stays null until inflate runs.
     */
    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView subTitleView;
    private TextView bodyView;
    private TextView advertiserView;
    private TextView callToActionView;
    private ViewGroup iconLayout;
    private View iconView;
    /**
     * Copied from the builder in inflate and used by the setIcon overloads.
     */
    private ScaleType iconScaleType;
    private ViewGroup mediaViewLayout;
    /**
     * Set only by setMediaView and setMediaGroupImageList; the setMedia overloads put an ImageView
     * into the container without updating this field.
     */
    private View mediaView;
    private ScaleType mediaScaleType;
    private ViewGroup adChoicesLayout;
    private View adChoicesView;
    private RatingBar ratingBar;
    private TextView ratingTextView;
    private TextView priceView;
    private TextView storeView;

    /**
     * Kept after build, so inflate and the id getters see whatever the builder holds when they
     * run, not when build ran.
     */
    private Builder builder;
    /**
     * Starts as the builder's area and can be replaced by setInteractiveArea without touching the
     * builder; copy carries the current value.
     */
    private InteractiveArea interactiveArea;

    private NativeAdLayout(Builder builder) {
        this.builder = builder;
        interactiveArea = this.builder.interactiveArea;
    }

    @Deprecated
    public void inflate() {
        // Uses the SDK's default context instead of a caller's one.
        inflate(WeSdk.getDefault().getContext());
    }

    public void inflate(Context context) {
        // A given ViewGroup is reused as is, and any layout id is ignored; copies built from it
        // share that same tree.
        if (builder.layout != null) {
            rootLayout = builder.layout;
        } else {
            // Inflated with no parent, so the resource's root must be a ViewGroup or the cast
            // throws.
            rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(builder.layoutId, null);
        }

        // An id of 0, or an id not present in the tree, yields null, which makes that slot absent.
        // has* checks then report false and setters skip it. A non-zero id must name a view of the
        // cast type.
        titleView = (TextView) findView(builder.titleId);
        subTitleView = (TextView) findView(builder.subTitleId);
        bodyView = (TextView) findView(builder.bodyId);
        advertiserView = (TextView) findView(builder.advertiserId);
        callToActionView = (TextView) findView(builder.callToActionId);
        iconLayout = (ViewGroup) findView(builder.iconLayoutId);
        iconScaleType = builder.iconScaleType;
        mediaViewLayout = (ViewGroup) findView(builder.mediaViewLayoutId);
        mediaScaleType = builder.mediaScaleType;
        adChoicesLayout = (ViewGroup) findView(builder.adChoicesLayoutId);
        ratingBar = (RatingBar) findView(builder.ratingBarId);
        ratingTextView = (TextView) findView(builder.ratingTextViewId);
        priceView = (TextView) findView(builder.priceId);
        storeView = (TextView) findView(builder.storeId);

        // Every slot found starts GONE, so a slot with no content never shows.
        hideView(titleView);
        hideView(subTitleView);
        hideView(bodyView);
        hideView(advertiserView);
        hideView(callToActionView);
        hideView(iconLayout);
        hideView(mediaViewLayout);
        hideView(adChoicesLayout);
        hideView(ratingBar);
        hideView(ratingTextView);
        hideView(priceView);
        hideView(storeView);
    }

    /**
     * Requires rootLayout, so it only works once inflate has set it.
     */
    private View findView(int id) {
        return id != 0 ? rootLayout.findViewById(id) : null;
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public TextView getTitle() {
        return titleView;
    }

    /**
     * True once inflate found the slot, whether or not it is currently visible.
     */
    public boolean hasTitle() {
        return titleView != null;
    }

    public void setTitle(String title) {
        setTextOrHide(title, titleView);
    }

    public TextView getSubTitle() {
        return subTitleView;
    }

    public void setSubTitle(String subTitle) {
        setTextOrHide(subTitle, subTitleView);
    }

    public TextView getBody() {
        return bodyView;
    }

    public boolean hasBody() {
        return bodyView != null;
    }

    public void setBody(String body) {
        setTextOrHide(body, bodyView);
    }

    public TextView getAdvertiser() {
        return advertiserView;
    }

    public void setAdvertiser(String advertiser) {
        setTextOrHide(advertiser, advertiserView);
    }

    public TextView getCallToAction() {
        return callToActionView;
    }

    public boolean hasCallToAction() {
        return callToActionView != null;
    }

    public void setCallToAction(String callToAction) {
        setTextOrHide(callToAction, callToActionView);
    }

    public ViewGroup getIconLayout() {
        return iconLayout;
    }

    public boolean hasIconLayout() {
        return iconLayout != null;
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * The given view replaces the container's children, and a null view hides the container. The
     * field is assigned in both cases.
     */
    public void setIconView(View iconView) {
        setViewIntoGroup(iconView, iconLayout);
        this.iconView = iconView;
    }

    /**
     * Adds a new ImageView with the icon scale type and starts the image load; an empty or null
     * URL hides the container.
     */
    public void setIcon(String imageUrl) {
        setImageIntoGroupWithScale(imageUrl, iconLayout, iconScaleType);
    }

    public void setIcon(Drawable drawable) {
        setDrawableIntoGroupWithScale(drawable, iconLayout, iconScaleType);
    }

    public void setIcon(Bitmap bitmap) {
        setBitmapIntoGroupWithScale(bitmap, iconLayout, iconScaleType);
    }

    public ViewGroup getMediaViewLayout() {
        return mediaViewLayout;
    }

    public boolean hasMediaViewLayout() {
        return mediaViewLayout != null;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        setViewIntoGroup(mediaView, mediaViewLayout);
        this.mediaView = mediaView;
    }

    public void setMedia(String imageUrl) {
        setImageIntoGroupWithScale(imageUrl, mediaViewLayout, mediaScaleType);
    }

    public void setMedia(Drawable drawable) {
        setDrawableIntoGroupWithScale(drawable, mediaViewLayout, mediaScaleType);
    }

    public void setMedia(Bitmap bitmap) {
        setBitmapIntoGroupWithScale(bitmap, mediaViewLayout, mediaScaleType);
    }

    // 最多显示三张图片.
    public void setMediaGroupImageList(List<String> urlList) {
        // Does nothing without a media container; when the container exists, urlList must not be
        // null.
        if (hasMediaViewLayout()) {
            final int COUNT = 3;

            Context context = rootLayout.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            // The weight sum stays at 3 whatever the number of images added.
            layout.setWeightSum(COUNT);

            int len = urlList.size();
            // For example, five URLs give 3 images and two give 2. An empty list adds none but
            // still installs and shows the empty row.
            int max = len > COUNT ? COUNT : len;
            for (int i = 0; i < max; i++) {
                // The image load starts inside createImageView, before the view is added to the
                // row, so loadImage finds no parent and requests the image without a target size.
                ImageView view = createImageView(context, urlList.get(i));
                LinearLayout.LayoutParams params = createMediaParams(context, i);
                layout.addView(view, params);
            }

            // Replaces the container's children and records the row as mediaView.
            setMediaView(layout);
        }
    }

    private ImageView createImageView(Context context, String url) {
        ImageView view = new ImageView(context);
        view.setScaleType(ScaleType.FIT_CENTER);
        loadImage(url, view);
        return view;
    }

    /**
     * Spacing goes between neighbours only: index 0 gets an end margin, index 1 both margins,
     * index 2 a start margin, so the outer edges stay flush. Any other index gets none. Left and
     * right margins are always set, and from API 17 the relative start and end margins are set
     * too.
     */
    private LinearLayout.LayoutParams createMediaParams(Context context, int index) {
        final int MARGIN_MEDIA_HORIZONTAL = 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        if (index == 0) {
            params.rightMargin = ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL));
            }
        } else if (index == 1) {
            params.leftMargin = ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL);
            params.rightMargin = ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL));
                params.setMarginEnd(ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL));
            }
        } else if (index == 2) {
            params.leftMargin = ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginStart(ScreenUtil.dip2px(context, MARGIN_MEDIA_HORIZONTAL));
            }
        }
        return params;
    }

    public ViewGroup getAdChoicesLayout() {
        return adChoicesLayout;
    }

    public boolean hasAdChoicesLayout() {
        return adChoicesLayout != null;
    }

    public View getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(View view) {
        setViewIntoGroup(view, adChoicesLayout);
        adChoicesView = view;
    }

    /**
     * Ad-choices images always use FIT_CENTER, unlike the icon and media slots, whose scale types
     * come from the builder.
     */
    public void setAdChoices(String imageUrl) {
        setImageIntoGroup(imageUrl, adChoicesLayout);
    }

    public void setAdChoices(Drawable drawable) {
        setDrawableIntoGroup(drawable, adChoicesLayout);
    }

    public void setAdChoices(Bitmap bitmap) {
        setBitmapIntoGroup(bitmap, adChoicesLayout);
    }

    /**
     * Replaces the container's content with a plain TextView without updating adChoicesView. Empty
     * or null text hides the container.
     */
    public void setAdChoicesText(String text) {
        if (adChoicesLayout != null) {
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(adChoicesLayout.getContext());
                textView.setText(text);
                adChoicesLayout.removeAllViews();
                adChoicesLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adChoicesLayout.setVisibility(View.VISIBLE);
            } else {
                adChoicesLayout.setVisibility(View.GONE);
            }
        }
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public TextView getRatingTextView() {
        return ratingTextView;
    }

    /**
     * Prefers the bar to the text view, and returns null when inflate found neither.
     */
    public View getRatingView() {
        if (ratingBar != null) {
            return ratingBar;
        } else if (ratingTextView != null) {
            return ratingTextView;
        } else {
            return null;
        }
    }

    /**
     * Caps the value at 5 and hides both views at 0 or below. For example, 4.567 shows the text
     * 4.57 and sets the bar to 4.567, while 7 shows 5. NaN fails both comparisons, so both views
     * are hidden. The decimal separator follows the default locale.
     */
    public void setRating(double rating) {
        if (rating > 5.0) {
            rating = 5.0;
        }

        DecimalFormat format = new DecimalFormat("#.##");
        String ratingStr = rating > 0 ? format.format(rating) : "";
        setTextOrHide(ratingStr, ratingTextView);

        if (ratingBar != null) {
            if (rating > 0) {
                ratingBar.setRating((float) rating);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The text view shows the string exactly as given, with no formatting or cap; only the bar
     * uses the parsed number.
     */
    public void setRating(String rating) {
        setTextOrHide(rating, ratingTextView);

        if (ratingBar != null) {
            if (!TextUtils.isEmpty(rating)) {
                // A string that is not a number hides the bar, as a zero does. Unlike the double
                // overload, the value is not capped at 5.
                float value;
                try {
                    value = Float.valueOf(rating);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                if (value > 0) {
                    ratingBar.setRating(value);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
    }

    public TextView getPrice() {
        return priceView;
    }

    /**
     * A price that trims to exactly 0 counts as no price and hides the view. For example, " 0 " is
     * hidden but "0.0" is shown.
     */
    public void setPrice(String price) {
        setTextOrHide(price != null && price.trim().equals("0") ? "" : price, priceView);
    }

    /**
     * NaN, the infinities, 0.0 and -0.0 all go through the string 0, which the string overload
     * hides. Other values print through String.valueOf: 9.99 shows 9.99 and 5 shows 5.0.
     */
    public void setPrice(double price) {
        if (Double.isNaN(price) || Double.isInfinite(price) || price == 0.0) {
            setPrice(String.valueOf(0));
        } else {
            setPrice(String.valueOf(price));
        }
    }

    public TextView getStore() {
        return storeView;
    }

    public void setStore(String store) {
        setTextOrHide(store, storeView);
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    /**
     * Returns this for chaining; the builder keeps its own area.
     */
    public NativeAdLayout setInteractiveArea(InteractiveArea area) {
        interactiveArea = area;
        return this;
    }

    /**
     * Shared by all text slots. A null view is skipped, and empty or null text hides the view but
     * leaves its old text in place. Any other text is set and the view is shown.
     */
    private void setTextOrHide(String text, TextView view) {
        if (view != null) {
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setImageIntoGroup(String imageUrl, ViewGroup group) {
        setImageIntoGroupWithScale(imageUrl, group, ScaleType.FIT_CENTER);
    }

    /**
     * The ImageView is attached before loadImage runs, so the load can take its target size from
     * the group. The group is made visible before the image arrives.
     */
    private void setImageIntoGroupWithScale(String imageUrl, ViewGroup group, ScaleType scaleType) {
        if (group != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView imageView = new ImageView(group.getContext());
                imageView.setScaleType(scaleType);
                group.removeAllViews();
                group.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                group.setVisibility(View.VISIBLE);
                loadImage(imageUrl, imageView);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    private void setDrawableIntoGroup(Drawable drawable, ViewGroup group) {
        setDrawableIntoGroupWithScale(drawable, group, ScaleType.FIT_CENTER);
    }

    /**
     * Unlike the URL path, the image is set at once, before the view is attached.
     */
    private void setDrawableIntoGroupWithScale(Drawable drawable, ViewGroup group, ScaleType scaleType) {
        if (group != null) {
            if (drawable != null) {
                ImageView imageView = new ImageView(group.getContext());
                imageView.setImageDrawable(drawable);
                imageView.setScaleType(scaleType);
                group.removeAllViews();
                group.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    private void setBitmapIntoGroup(Bitmap bitmap, ViewGroup group) {
        setBitmapIntoGroupWithScale(bitmap, group, ScaleType.FIT_CENTER);
    }

    private void setBitmapIntoGroupWithScale(Bitmap bitmap, ViewGroup group, ScaleType scaleType) {
        if (group != null) {
            if (bitmap != null) {
                ImageView imageView = new ImageView(group.getContext());
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(scaleType);
                group.removeAllViews();
                group.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view is added at MATCH_PARENT size. A view that already has another parent makes addView
     * throw.
     */
    private void setViewIntoGroup(View view, ViewGroup group) {
        if (group != null) {
            if (view != null) {
                group.removeAllViews();
                group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    @Deprecated
    public View getRegisterView() {
        return rootLayout;
    }

    /**
     * Views go in a fixed order, call to action first and root last. Each is added only when the
     * area flags it and inflate found the slot, and hidden slots are included because visibility
     * is not checked. interactiveArea must be set.
     */
    public List<View> getInteractiveViewList() {
        List<View> viewList = new ArrayList<View>();

        if (interactiveArea.hasCallToAction()) {
            addViewToList(callToActionView, viewList);
        }
        if (interactiveArea.hasTitle()) {
            addViewToList(titleView, viewList);
        }
        if (interactiveArea.hasMediaViewLayout()) {
            addViewToList(mediaViewLayout, viewList);
        }
        if (interactiveArea.hasBody()) {
            addViewToList(bodyView, viewList);
        }
        if (interactiveArea.hasSubTitle()) {
            addViewToList(subTitleView, viewList);
        }
        if (interactiveArea.hasIconLayout()) {
            addViewToList(iconLayout, viewList);
        }
        if (interactiveArea.hasAdvertiser()) {
            addViewToList(advertiserView, viewList);
        }
        if (interactiveArea.hasRatingBar()) {
            addViewToList(ratingBar, viewList);
        }
        if (interactiveArea.hasRatingTextView()) {
            addViewToList(ratingTextView, viewList);
        }
        if (interactiveArea.hasPrice()) {
            addViewToList(priceView, viewList);
        }
        if (interactiveArea.hasStore()) {
            addViewToList(storeView, viewList);
        }
        if (interactiveArea.hasAdChoicesLayout()) {
            addViewToList(adChoicesLayout, viewList);
        }
        if (interactiveArea.hasRootLayout()) {
            addViewToList(rootLayout, viewList);
        }

        return viewList;
    }

    /**
     * Skips slots that inflate did not find, so the list holds no nulls.
     */
    private void addViewToList(View view, List<View> list) {
        if (view != null) {
            list.add(view);
        }
    }

    /**
     * Same order as getInteractiveViewList, but every slot found is included whatever the
     * interactive area says.
     */
    @Deprecated
    public ArrayList<View> getAllViewList() {
        ArrayList<View> viewList = new ArrayList<View>();

        if (callToActionView != null) {
            viewList.add(callToActionView);
        }
        if (titleView != null) {
            viewList.add(titleView);
        }
        if (mediaViewLayout != null) {
            viewList.add(mediaViewLayout);
        }
        if (bodyView != null) {
            viewList.add(bodyView);
        }
        if (subTitleView != null) {
            viewList.add(subTitleView);
        }
        if (iconLayout != null) {
            viewList.add(iconLayout);
        }
        if (advertiserView != null) {
            viewList.add(advertiserView);
        }
        if (ratingBar != null) {
            viewList.add(ratingBar);
        }
        if (ratingTextView != null) {
            viewList.add(ratingTextView);
        }
        if (priceView != null) {
            viewList.add(priceView);
        }
        if (storeView != null) {
            viewList.add(storeView);
        }
        if (adChoicesLayout != null) {
            viewList.add(adChoicesLayout);
        }
        if (rootLayout != null) {
            viewList.add(rootLayout);
        }

        return viewList;
    }

    @Deprecated
    public ArrayList<View> getNonMediaViewList() {
        // No nulls were added, so when the media container is null, remove finds nothing and the
        // full list comes back.
        ArrayList<View> viewList = getAllViewList();
        viewList.remove(mediaViewLayout);
        return viewList;
    }

    @Deprecated
    public ArrayList<View> getRegisterViewList() {
        return getAllViewList();
    }

    /**
     * The id getters read the builder, so they return the configured ids even before inflate.
     */
    public int getLayoutId() {
        return builder.layoutId;
    }

    public int getTitleId() {
        return builder.titleId;
    }

    public int getSubTitleId() {
        return builder.subTitleId;
    }

    public int getBodyId() {
        return builder.bodyId;
    }

    public int getAdvertiserId() {
        return builder.advertiserId;
    }

    public int getCallToActionId() {
        return builder.callToActionId;
    }

    public int getIconLayoutId() {
        return builder.iconLayoutId;
    }

    public ScaleType getIconScaleType() {
        return builder.iconScaleType;
    }

    public int getMediaViewLayoutId() {
        return builder.mediaViewLayoutId;
    }

    public ScaleType getMediaImageScaleType() {
        return builder.mediaScaleType;
    }

    public int getAdChoicesLayoutId() {
        return builder.adChoicesLayoutId;
    }

    public int getRatingTextViewId() {
        return builder.ratingTextViewId;
    }

    public int getRatingBarId() {
        return builder.ratingBarId;
    }

    public int getPriceId() {
        return builder.priceId;
    }

    public int getStoreId() {
        return builder.storeId;
    }

    /**
     * The new layout has no views until its own inflate runs. With a shared ViewGroup, both
     * layouts then point at the same views. The interactive area object itself is shared, not
     * rebuilt.
     */
    public NativeAdLayout copy() {
        return new Builder()
                .setLayoutId(getLayoutId())
                .setLayout(builder.layout)
                .setTitleId(getTitleId())
                .setSubTitleId(getSubTitleId())
                .setBodyId(getBodyId())
                .setAdvertiserId(getAdvertiserId())
                .setCallToActionId(getCallToActionId())
                .setIconLayoutId(getIconLayoutId())
                .setIconScaleType(getIconScaleType())
                .setMediaViewLayoutId(getMediaViewLayoutId())
                .setMediaImageScaleType(getMediaImageScaleType())
                .setAdChoicesLayoutId(getAdChoicesLayoutId())
                .setRatingBarId(getRatingBarId())
                .setRatingTextViewId(getRatingTextViewId())
                .setPriceId(getPriceId())
                .setStoreId(getStoreId())
                .setInteractiveArea(getInteractiveArea())
                .build();
    }

    /**
     * A static method named like the class that returns a new empty Builder.
     */
    public static NativeAdLayout.Builder Builder() {
        return new NativeAdLayout.Builder();
    }

    @Deprecated
    public static NativeAdLayout getLargeLayout() {
        return getLargeLayout1();
    }

    public static NativeAdLayout getLargeLayout1() {
        return builderForLayout(R.layout.wesdk_nativead_large_1).build();
    }

    public static NativeAdLayout getLargeLayout2() {
        return builderForLayout(R.layout.wesdk_nativead_large_2).build();
    }

    public static NativeAdLayout getLargeLayout3() {
        return builderForLayout(R.layout.wesdk_nativead_large_3).build();
    }

    public static NativeAdLayout getLargeLayout4() {
        return builderForLayout(R.layout.wesdk_nativead_large_4).build();
    }

    /**
     * Large layouts set the media scale type to FIT_CENTER explicitly, the same value as the
     * builder default; every factory sets the area from InteractiveArea.All.
     */
    private static NativeAdLayout.Builder builderForLayout(int layoutId) {
        return Builder().setLayoutIdWithDefaultViewId(layoutId)
                .setMediaImageScaleType(ScaleType.FIT_CENTER)
                .setInteractiveArea(InteractiveArea.All());
    }

    public static NativeAdLayout getMediumLayout() {
        return Builder().setLayoutIdWithDefaultViewId(R.layout.wesdk_nativead_medium)
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    public static NativeAdLayout getSmallLayout() {
        return Builder().setLayoutIdWithDefaultViewId(R.layout.wesdk_nativead_small)
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    public static NativeAdLayout getFullLayout1() {
        return createFullLayout(R.layout.wesdk_nativead_full_1);
    }

    public static NativeAdLayout getFullLayout2() {
        return createFullLayout(R.layout.wesdk_nativead_full_2);
    }

    public static NativeAdLayout getFullLayout3() {
        return createFullLayout(R.layout.wesdk_nativead_full_3);
    }

    public static NativeAdLayout getFullLayout4() {
        return createFullLayout(R.layout.wesdk_nativead_full_4);
    }

    private static NativeAdLayout createFullLayout(int layoutId) {
        return Builder().setLayoutIdWithDefaultViewId(layoutId)
                .setInteractiveArea(InteractiveArea.All())
                .build();
    }

    /**
     * Takes the target size from the parent's measured size. If either side is 0 or less, as
     * before layout, it uses the parent's layout params instead, whose MATCH_PARENT and
     * WRAP_CONTENT are negative constants. With no ViewGroup parent, both sides stay 0.
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        try {
            int viewWidth = 0;
            int viewHeight = 0;
            ViewParent parent = imageView.getParent();

            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                viewWidth = parentGroup.getWidth();
                viewHeight = parentGroup.getHeight();
                if (viewWidth <= 0 || viewHeight <= 0) {
                    LayoutParams layoutParams = parentGroup.getLayoutParams();
                    if (layoutParams != null) {
                        viewWidth = layoutParams.width;
                        viewHeight = layoutParams.height;
                    }
                }
            }

            // If only one side is positive, the other copies it: a width of 300 with WRAP_CONTENT
            // height gives a 300x300 target. If neither side is positive, the loader's own sizing
            // applies.
            if (viewWidth > 0 || viewHeight > 0) {
                if (viewWidth <= 0) {
                    viewWidth = viewHeight;
                }
                if (viewHeight <= 0) {
                    viewHeight = viewWidth;
                }
                ImageSize targetSize = new ImageSize(viewWidth, viewHeight);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, targetSize);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Every id defaults to 0, which inflate treats as absent. Both scale types default to
     * FIT_CENTER and the interactive area to null.
     */
    public static class Builder {

        private int layoutId;
        private ViewGroup layout;
        private int titleId;
        private int subTitleId;
        private int bodyId;
        private int advertiserId;
        private int callToActionId;
        private int iconLayoutId;
        private ScaleType iconScaleType = ScaleType.FIT_CENTER;
        private int mediaViewLayoutId;
        private ScaleType mediaScaleType = ScaleType.FIT_CENTER;
        private int adChoicesLayoutId;
        private int ratingBarId;
        private int ratingTextViewId;
        private int priceId;
        private int storeId;
        private InteractiveArea interactiveArea;

        public Builder setLayoutId(int id) {
            layoutId = id;
            return this;
        }

        /**
         * Overwrites every slot id with the SDK defaults, so call it before any set...Id that
         * should win.
         */
        public Builder setLayoutIdWithDefaultViewId(int id) {
            layoutId = id;
            applyDefaultViewIds();
            return this;
        }

        public Builder setLayout(ViewGroup layout) {
            this.layout = layout;
            return this;
        }

        public Builder setLayoutWithDefaultViewId(ViewGroup layout) {
            this.layout = layout;
            applyDefaultViewIds();
            return this;
        }

        /**
         * Sets only the twelve slot ids; the scale types, the layout and the interactive area are
         * left alone.
         */
        private void applyDefaultViewIds() {
            titleId = R.id.wesdk_native_title_text;
            subTitleId = R.id.wesdk_native_subtitle_text;
            bodyId = R.id.wesdk_native_body_text;
            advertiserId = R.id.wesdk_native_advertiser_text;
            callToActionId = R.id.wesdk_native_calltoaction_text;
            iconLayoutId = R.id.wesdk_native_icon_layout;
            mediaViewLayoutId = R.id.wesdk_native_mediaview_layout;
            adChoicesLayoutId = R.id.wesdk_native_adchoices_layout;
            ratingBarId = R.id.wesdk_native_ratingbar;
            ratingTextViewId = R.id.wesdk_native_rating_text;
            priceId = R.id.wesdk_native_price_text;
            storeId = R.id.wesdk_native_store_text;
        }

        public Builder setTitleId(int id) {
            titleId = id;
            return this;
        }

        public Builder setSubTitleId(int id) {
            subTitleId = id;
            return this;
        }

        public Builder setBodyId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setAdvertiserId(int id) {
            advertiserId = id;
            return this;
        }

        public Builder setCallToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setIconLayoutId(int id) {
            iconLayoutId = id;
            return this;
        }

        public Builder setIconScaleType(ScaleType scaleType) {
            iconScaleType = scaleType;
            return this;
        }

        public Builder setMediaViewLayoutId(int id) {
            mediaViewLayoutId = id;
            return this;
        }

        public Builder setMediaImageScaleType(ScaleType scaleType) {
            mediaScaleType = scaleType;
            return this;
        }

        public Builder setAdChoicesLayoutId(int id) {
            adChoicesLayoutId = id;
            return this;
        }

        public Builder setRatingBarId(int id) {
            ratingBarId = id;
            return this;
        }

        public Builder setRatingTextViewId(int id) {
            ratingTextViewId = id;
            return this;
        }

        public Builder setPriceId(int id) {
            priceId = id;
            return this;
        }

        public Builder setStoreId(int id) {
            storeId = id;
            return this;
        }

        public Builder setInteractiveArea(InteractiveArea area) {
            interactiveArea = area;
            return this;
        }

        /**
         * The layout keeps a reference to this builder, so later changes to it affect that
         * layout's inflate and id getters, though not its interactive area.
         */
        public NativeAdLayout build() {
            return new NativeAdLayout(this);
        }
    }
}
