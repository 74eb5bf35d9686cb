/*
 * Keeps final references to the main page views that a subclass passes up through the constructor,
 * so code holding the binding can reach each view directly. The premium flag is read back through
 * getPremium(), while setPremium() is left to the subclass, which must store the value in mPremium
 * for the getter to see it. Both mPremium and mViewModel start null and stay null until a subclass
 * assigns them.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.RobotViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Base holding the views of the main page layout. Subclasses fill the protected mPremium
 * and mViewModel and decide how those values reach the views.
 */
public abstract class MainPageBaseBinding extends ViewDataBinding {
  public final AppCompatTextView bodyText;

  public final AppCompatTextView callToActionText;

  public final LinearLayoutCompat ratingLayout;

  public final ImageFilterView iconView;

  public final ConstraintLayout contentLayout;

  public final ImageFilterView bannerImage;

  public final AppCompatTextView priceText;

  public final AppCompatTextView storeText;

  public final View divider4;

  public final NativeAdView nativeAdView;

  public final MediaView mediaView;

  public final FrameLayout frameLayout;

  /**
   * Boxed, so it can hold null as well as true or false.
   */
  protected Boolean mPremium;

  protected RobotViewModel mViewModel;

  public final View divider3;

  public final View divider2;

  public final View divider1;

  public final LinearLayoutCompat advisoryLayout;

  public final LinearLayoutCompat buttonsLayout;

  public final LottieAnimationView animationView;

  public final AppCompatTextView titleText;

  /**
   * Each view argument is assigned to the field of the same name. _bindingComponent, _root and
   * _localFieldCount go straight to ViewDataBinding, where _localFieldCount is the number of
   * observable fields the subclass will register by index.
   */
  protected MainPageBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView bodyText,
      NativeAdView nativeAdView, AppCompatTextView titleText,
      ImageFilterView iconView, MediaView mediaView, FrameLayout frameLayout,
      AppCompatTextView callToActionText, ConstraintLayout conConnect,
      ConstraintLayout conTitle, LinearLayoutCompat ratingLayout,
      ConstraintLayout contentLayout, ImageFilterView bannerImage,
      LottieAnimationView animationView, LinearLayout linList,
      LinearLayoutCompat buttonsLayout, LinearLayoutCompat settingRoot,
      LinearLayoutCompat advisoryLayout, AppCompatTextView priceText,
      AppCompatTextView storeText, View divider1, View divider2,
      View divider3, View divider4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyText = bodyText;
    this.callToActionText = callToActionText;
    this.ratingLayout = ratingLayout;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.bannerImage = bannerImage;
    this.priceText = priceText;
    this.storeText = storeText;
    this.divider4 = divider4;
    this.nativeAdView = nativeAdView;
    this.mediaView = mediaView;
    this.frameLayout = frameLayout;
    this.divider3 = divider3;
    this.divider2 = divider2;
    this.divider1 = divider1;
    this.advisoryLayout = advisoryLayout;
    this.buttonsLayout = buttonsLayout;
    this.animationView = animationView;
    this.titleText = titleText;
  }

  /**
   * Implementations store the value in mPremium, since getPremium() returns that field and nothing
   * else.
   */
  public abstract void setPremium(Boolean premium);

  /**
   * Returns null before any setPremium() call, because mPremium is a Boolean that starts unset.
   */
  public Boolean getPremium() {
    return mPremium;
  }
}
