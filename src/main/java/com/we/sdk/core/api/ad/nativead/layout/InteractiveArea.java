/*
 * Records which parts of a strategy-based native ad layout may be interacted with, as a set of
 * InteractiveView values. A Builder collects values through chained add calls, and build copies
 * that set into a new InteractiveArea, which no method changes afterwards. Each has method is a
 * plain membership test on the set. hasRatingView is the one exception: it is true when either
 * rating control is present. All() offers a preset covering every value except RootLayout.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置策略布局中可以交互的控件。
 * 使用方法：
 * <pre>
 * <code>
 * InteractiveArea area = InteractiveArea.Builder()
 * .addTitle()
 * .addSubTitle()
 * .addBody()
 * .addAdvertiser()
 * .addPrice()
 * .addStore()
 * .addRatingBar()
 * .addRatingTextView()
 * .addIconLayout()
 * .addAdChoicesLayout()
 * .addCallToAction()
 * .addMediaViewLayout()
 * .build();
 * </code>
 * </pre>
 * <p>
 * 或者使用{@link #All()}
 * <pre>
 * <code>
 * InteractiveArea area = InteractiveArea.All();
 * </code>
 * </pre>
 */
public class InteractiveArea {

    /**
     * Filled only in the constructor. No method of this class adds or removes entries later, so an
     * area is fixed once built.
     */
    private Set<InteractiveView> interactiveViews;

    /**
     * Copies the builder's set, so adding to the same builder after build leaves this area
     * unchanged. For example, build, then addPrice, then build again gives two areas, and only the
     * second reports hasPrice true.
     */
    private InteractiveArea(Builder builder) {
        interactiveViews = new HashSet<>(builder.interactiveViews);
    }

    /**
     * Adds twelve of the thirteen InteractiveView values and leaves out RootLayout. So
     * All().hasRootLayout() is false, and an area that includes the root must be built with
     * addRootLayout.
     */
    public static InteractiveArea All() {
        return Builder()
                .addTitle()
                .addSubTitle()
                .addBody()
                .addAdvertiser()
                .addCallToAction()
                .addIconLayout()
                .addMediaViewLayout()
                .addAdChoicesLayout()
                .addRatingBar()
                .addRatingTextView()
                .addPrice()
                .addStore()
                .build();
    }

    /**
     * Static factory spelled like the class; each call returns a fresh, empty Builder.
     */
    public static InteractiveArea.Builder Builder() {
        return new Builder();
    }

    public boolean hasTitle() {
        return interactiveViews.contains(InteractiveView.Title);
    }

    public boolean hasSubTitle() {
        return interactiveViews.contains(InteractiveView.SubTitle);
    }

    public boolean hasBody() {
        return interactiveViews.contains(InteractiveView.Body);
    }

    public boolean hasAdvertiser() {
        return interactiveViews.contains(InteractiveView.Advertiser);
    }

    public boolean hasCallToAction() {
        return interactiveViews.contains(InteractiveView.CallToAction);
    }

    public boolean hasIconLayout() {
        return interactiveViews.contains(InteractiveView.IconLayout);
    }

    public boolean hasMediaViewLayout() {
        return interactiveViews.contains(InteractiveView.MediaViewLayout);
    }

    public boolean hasAdChoicesLayout() {
        return interactiveViews.contains(InteractiveView.AdChoicesLayout);
    }

    public boolean hasRatingBar() {
        return interactiveViews.contains(InteractiveView.RatingBar);
    }

    public boolean hasRatingTextView() {
        return interactiveViews.contains(InteractiveView.RatingTextView);
    }

    /**
     * An area built with only addRatingTextView gives hasRatingBar false but hasRatingView true.
     */
    public boolean hasRatingView() {
        return hasRatingBar() || hasRatingTextView();
    }

    public boolean hasPrice() {
        return interactiveViews.contains(InteractiveView.Price);
    }

    public boolean hasStore() {
        return interactiveViews.contains(InteractiveView.Store);
    }

    public boolean hasRootLayout() {
        return interactiveViews.contains(InteractiveView.RootLayout);
    }

    /**
     * Mutable collector whose add methods return the builder itself, so calls chain in any order
     * before build.
     */
    public static class Builder {

        /**
         * A HashSet, so adding the same view twice stores it once, and the order of add calls does
         * not affect the result.
         */
        private Set<InteractiveView> interactiveViews = new HashSet<>();

        /**
         * May be called more than once; each call copies the current set into a separate area.
         */
        public InteractiveArea build() {
            return new InteractiveArea(this);
        }

        public Builder addTitle() {
            interactiveViews.add(InteractiveView.Title);
            return this;
        }

        public Builder addSubTitle() {
            interactiveViews.add(InteractiveView.SubTitle);
            return this;
        }

        public Builder addBody() {
            interactiveViews.add(InteractiveView.Body);
            return this;
        }

        public Builder addAdvertiser() {
            interactiveViews.add(InteractiveView.Advertiser);
            return this;
        }

        public Builder addCallToAction() {
            interactiveViews.add(InteractiveView.CallToAction);
            return this;
        }

        public Builder addIconLayout() {
            interactiveViews.add(InteractiveView.IconLayout);
            return this;
        }

        public Builder addMediaViewLayout() {
            interactiveViews.add(InteractiveView.MediaViewLayout);
            return this;
        }

        public Builder addAdChoicesLayout() {
            interactiveViews.add(InteractiveView.AdChoicesLayout);
            return this;
        }

        public Builder addRatingBar() {
            interactiveViews.add(InteractiveView.RatingBar);
            return this;
        }

        public Builder addRatingTextView() {
            interactiveViews.add(InteractiveView.RatingTextView);
            return this;
        }

        public Builder addPrice() {
            interactiveViews.add(InteractiveView.Price);
            return this;
        }

        public Builder addStore() {
            interactiveViews.add(InteractiveView.Store);
            return this;
        }

        /**
         * The only way to include RootLayout, since All omits it.
         */
        public Builder addRootLayout() {
            interactiveViews.add(InteractiveView.RootLayout);
            return this;
        }

    }
}
