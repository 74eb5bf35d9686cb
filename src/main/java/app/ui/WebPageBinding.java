/*
 * Feeds a MessageViewModel's error string into the page's WebView through
 * ViewBindingsKt.loadUrlIfValid() and applies the margin strategy to titleText on the first pass.
 * setViewModel() and the error observer mark bits in dirtyFlags under the lock. executeBindings()
 * takes and clears those bits and re-reads error whenever any bit is set. The constructor stores
 * the root view, clears view tags and calls invalidateAll() to schedule that first pass.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ViewBindingsKt;
import app.viewmodel.MessageViewModel;

import free.unblock.proxy.robot.R;

public class WebPageBinding extends WebViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * v_back and guideline have ids but no expressions, so they take slots 3 and 4 of the
     * five-slot bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.v_back, 3);
        sViewsWithIds.put(R.id.guideline, 4);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.error
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidate all
    flag mapping end*/
    private long dirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public WebPageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * Only fieldId 0, the LiveData value change, marks bit 1. Other ids return false and cause no
     * rebind.
     */
    private boolean onChangeViewModelError(MutableLiveData<String> viewModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet;
        // 2 is the same id that setViewModel() notifies. Any other id is ignored and returns
        // false.
        if (2 == variableId) {
            setViewModel((MessageViewModel) variable);
            variableSet = true;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops the initial -1, so only the invalidate-all bit remains.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setViewModel(MessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags = ((dirtyFlags) | (0x2L));
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        MessageViewModel viewModel = mViewModel;
        // 0x7 covers all three bits, so even a margin-only invalidation re-reads error and calls
        // loadUrlIfValid() again with the current value.
        long viewModelBits = 0x7L & dirtyFlags;
        String intext = null;
        if (viewModelBits != 0L) {
            LiveData item_;
            if (viewModel != null) {
                item_ = viewModel.getError();
            } else {
                item_ = null;
            }
            // With no model, null is registered under index 0 and intext stays null.
            updateLiveDataRegistration(0, item_);
            if (item_ != null) {
                intext = (String) item_.getValue();
            }
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            ViewBindingsKt.applyMarginStrategy(this.titleText, "margin");
        }
        if (viewModelBits != 0L) {
            ViewBindingsKt.loadUrlIfValid(this.webView, intext);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the only observed field, matching the count of 1 passed to the base
        // constructor.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelError((MutableLiveData) object, fieldId);
    }

    private WebPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes guideline from slot 4, titleText from slot 1, backImage from slot 3 and
        // webView from slot 2.
        super(bindingComponent, root, 1
            , (Guideline) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (AppCompatImageView) bindings[3]
            , (WebView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
