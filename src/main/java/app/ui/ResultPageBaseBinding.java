/*
 * Stores the result page's views as final fields. Each field is assigned once from a subclass
 * constructor call and never replaced, so code holding the binding reaches the views directly.
 * mViewModel stays null until a subclass assigns it.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.AddressViewModel;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Base for the result page layout. It holds the ad views and a protected AddressViewModel
 * for subclasses to fill; no setter is declared here.
 */
public abstract class ResultPageBaseBinding extends ViewDataBinding {
  public final AppCompatTextView bodyText;

  public final AppCompatTextView callToActionText;

  public final ImageFilterView iconView;

  public final AppCompatTextView advertiserText;

  public final NativeAdView nativeAdView;

  public final MediaView mediaView;

  protected AddressViewModel mViewModel;

  public final View divider1;

  public final View divider2;

  public final View divider3;

  public final AppCompatTextView titleText;

  /**
   * The three leading arguments go unchanged to ViewDataBinding, where _localFieldCount is the
   * number of observable fields a subclass may register by index. Each view argument lands in the
   * field of the same name.
   */
  protected ResultPageBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView bodyText,
      NativeAdView nativeAdView, AppCompatTextView titleText,
      ImageFilterView iconView, MediaView mediaView,
      AppCompatTextView advertiserText, Guideline guideline,
      AppCompatTextView callToActionText, View divider1, View divider2,
      View divider3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyText = bodyText;
    this.callToActionText = callToActionText;
    this.iconView = iconView;
    this.advertiserText = advertiserText;
    this.nativeAdView = nativeAdView;
    this.mediaView = mediaView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.titleText = titleText;
  }
}
