/*
 * Keeps final references to the title text, back image and web view of the web page layout,
 * received once through the constructor. mViewModel starts null and is filled by a subclass, since
 * this class declares no setter.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.MessageViewModel;

public abstract class WebViewBinding extends ViewDataBinding {
  public final AppCompatTextView titleText;

  public final AppCompatImageView backImage;

  protected MessageViewModel mViewModel;

  public final WebView webView;

  protected WebViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline, AppCompatTextView titleText,
      AppCompatImageView backImage, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.backImage = backImage;
    this.webView = webView;
  }
}
