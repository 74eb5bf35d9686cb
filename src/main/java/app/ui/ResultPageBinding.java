/*
 * Keeps the result page in step with an AddressViewModel through three observed LiveData slots:
 * slot 0 is the visibility flag, slot 1 the ip text and slot 2 the country text. setViewModel
 * records the model and schedules a rebind. executeBindings re-reads only those LiveData whose own
 * dirty bit, the model bit or the full-invalidation bit is set. It re-registers each one so later
 * changes come back through onFieldChange, and then updates only the views those values feed. The
 * margin strategy on the advertiser text and two dividers runs only on a full invalidation.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import binding.TextBindingAdapters;
import app.util.ViewBindingsKt;
import app.viewmodel.AddressViewModel;

import free.unblock.proxy.robot.R;

/**
 * Binds the result page layout to an AddressViewModel. The visible flag chooses between the native ad
 * views and the overlay, and the ip and country texts feed the image and the title.
 */
public class ResultPageBinding extends ResultPageBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only v_back and guideline are found by id; the other fourteen views are found through
        // layout tags, which are cleared below once resolved.
        sViewsWithIds.put(R.id.v_back, 14);
        sViewsWithIds.put(R.id.guideline, 15);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageFilterView image;
    @NonNull
    private final AppCompatTextView title;
    @NonNull
    private final View overlay;
    @NonNull
    private final View divider;

    // bits: 0x1 visible, 0x2 image text, 0x4 country text, 0x8 view model, 0x10 everything
    private long mDirtyFlags = -1L;

    public ResultPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ResultPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eleven views, including the guideline and v_back, go to the base constructor;
        // rootLayout, image, title, overlay and divider are kept here from slots 0, 4, 5, 6 and 9.
        super(bindingComponent, root, 3,
            (AppCompatTextView) bindings[11], (NativeAdView) bindings[7], (AppCompatTextView) bindings[13],
            (ImageFilterView) bindings[10], (MediaView) bindings[8], (AppCompatTextView) bindings[12],
            (Guideline) bindings[15], (AppCompatTextView) bindings[1], (View) bindings[14],
            (View) bindings[3], (View) bindings[2]);
        this.titleText.setTag(null);
        this.nativeAdView.setTag(null);
        this.bodyText.setTag(null);
        this.iconView.setTag(null);
        this.mediaView.setTag(null);
        this.callToActionText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.image = (ImageFilterView) bindings[4];
        this.image.setTag(null);
        this.title = (AppCompatTextView) bindings[5];
        this.title.setTag(null);
        this.overlay = (View) bindings[6];
        this.overlay.setTag(null);
        this.divider = (View) bindings[9];
        this.divider.setTag(null);
        this.advertiserText.setTag(null);
        this.divider2.setTag(null);
        this.divider3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets only 0x10, which every mask in executeBindings includes, so the next pass
            // refreshes all views.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls: 0 is the flag, 1 the ip text
        // and 2 the country text, and each handler marks its own bit.
        switch (localFieldId) {
            case 0:
                return onChangeVisible((MutableLiveData) observable, fieldId);
            case 1:
                return onChangeTitle((MutableLiveData) observable, fieldId);
            case 2:
                return onChangeSubtitle((MutableLiveData) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeVisible(MutableLiveData<Boolean> visible, int fieldId) {
        // Field id 0 is how a LiveData value change is reported; returning true tells the base
        // class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(MutableLiveData<String> title, int fieldId) {
        // Handles slot 1, the ip text LiveData, and marks bit 0x2 so that only the image is
        // rebound.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(MutableLiveData<String> subtitle, int fieldId) {
        // Handles slot 2, the country text LiveData, and marks bit 0x4 so that only the title is
        // rebound.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((AddressViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AddressViewModel viewModel) {
        // Only the field and bit 0x8 change here; the LiveData registrations move to the new model
        // in executeBindings, and because 0x8 is in all three data masks, all three are re-read.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddressViewModel viewModel = this.mViewModel;
        boolean viewModelVisibleValue = false;
        boolean viewModelVisibleInverse;
        String viewModelIpTextValue;
        String viewModelCountryTextValue;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 means flag changed, model replaced or full invalidation; for example, flags of
            // 0x2 (ip text only) skip this block.
            if ((dirtyFlags & 0x19L) != 0) {
                LiveData viewModelVisible;
                if (viewModel != null) {
                    viewModelVisible = viewModel.getFlag();
                }
                else {
                    viewModelVisible = null;
                }
                updateLiveDataRegistration(0, viewModelVisible);
                // A null model, LiveData or value unboxes to false, which leaves the ad views gone
                // and the overlay shown; a true flag does the reverse.
                viewModelVisibleValue = ViewDataBinding.safeUnbox(viewModelVisible != null ? (Boolean) viewModelVisible.getValue() : null);
                viewModelVisibleInverse = ViewDataBinding.safeUnbox(!viewModelVisibleValue);
            }
            else {
                viewModelVisibleInverse = false;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                LiveData viewModelIpText;
                if (viewModel != null) {
                    viewModelIpText = viewModel.getIpText();
                }
                else {
                    viewModelIpText = null;
                }
                // Registering null when there is no model drops any observer left from the
                // previous model.
                updateLiveDataRegistration(1, viewModelIpText);
                if (viewModelIpText != null) {
                    viewModelIpTextValue = (String) viewModelIpText.getValue();
                }
                else {
                    viewModelIpTextValue = null;
                }
            }
            else {
                viewModelIpTextValue = null;
            }
            // 0x1c means country text changed, model replaced or full invalidation.
            if ((dirtyFlags & 0x1cL) != 0) {
                LiveData viewModelCountryText;
                if (viewModel != null) {
                    viewModelCountryText = viewModel.getCountryText();
                }
                else {
                    viewModelCountryText = null;
                }
                updateLiveDataRegistration(2, viewModelCountryText);
                if (viewModelCountryText != null) {
                    viewModelCountryTextValue = (String) viewModelCountryText.getValue();
                }
                else {
                    viewModelCountryTextValue = null;
                }
            }
            else {
                viewModelCountryTextValue = null;
            }
        }
        else {
            // With no relevant bit set, these defaults are never read, because every view update
            // below is guarded by the same masks.
            viewModelVisibleInverse = false;
            viewModelCountryTextValue = null;
            viewModelIpTextValue = null;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindingsKt.setVisibleOrGone(this.titleText, viewModelVisibleValue);
            ViewBindingsKt.setVisibleOrGone(this.nativeAdView, viewModelVisibleValue);
            ViewBindingsKt.setVisibleOrGone(this.bodyText, viewModelVisibleValue);
            ViewBindingsKt.setVisibleOrGone(this.iconView, viewModelVisibleValue);
            ViewBindingsKt.setVisibleOrGone(this.mediaView, viewModelVisibleValue);
            ViewBindingsKt.setVisibleOrGone(this.callToActionText, viewModelVisibleValue);
            // The overlay gets the negated flag, while the ad views get the flag itself.
            ViewBindingsKt.setVisibleOrGone(this.overlay, viewModelVisibleInverse);
            ViewBindingsKt.setVisibleOrGone(this.divider, viewModelVisibleValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The image receives the ip text value, or null when there is no model or no value.
            ViewBindingsKt.setFlagImage(this.image, viewModelIpTextValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The title shows the country text, or null when the model or its value is missing.
            TextBindingAdapters.setText(this.title, viewModelCountryTextValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Applied only on the first pass and after invalidateAll, because only these set 0x10.
            ViewBindingsKt.applyMarginStrategy(this.advertiserText, "margin");
            ViewBindingsKt.applyMarginStrategy(this.divider2, "margin");
            ViewBindingsKt.applyMarginStrategy(this.divider3, "margin");
        }
    }
}
