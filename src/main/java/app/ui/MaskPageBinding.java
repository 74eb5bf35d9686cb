/*
 * Binds the mask page so the progress bar follows the view model's count LiveData and the image
 * gets a margin strategy. Setting the view model marks a dirty bit and schedules a rebind.
 * executeBindings then observes the current count LiveData in slot 0, and each change to it marks
 * the binding dirty so the next pass copies the new count into the bar. Dirty bits are 0x1 for
 * count changed, 0x2 for view model replaced and 0x4 for full invalidation.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ViewBindingsKt;
import app.viewmodel.BaseViewModel;
import app.viewmodel.ProgressViewModel;

public class MaskPageBinding extends MaskPageBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public MaskPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No ids are mapped, so the root, image and progress bar come from layout tags in slots 0
        // to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MaskPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageFilterView) bindings[1], (ProgressBar) bindings[2]);
        this.image.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progress.setTag(null);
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
            // Only 0x4 is set, but that alone reruns every step of executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeProgress((MutableLiveData) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeProgress(MutableLiveData<Integer> progress, int fieldId) {
        // A LiveData value change arrives with field id 0; returning true lets the base class
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((ProgressViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ProgressViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change arriving during binding
            // sets fresh bits for the next pass rather than being lost.
            mDirtyFlags = 0;
        }
        BaseViewModel viewModel = this.viewModel;
        long progressDirtyFlags = dirtyFlags & 0x7L;
        int viewModelCount = 0;

        if (progressDirtyFlags != 0) {
            LiveData viewModelCountData;
            if (viewModel != null) {
                viewModelCountData = viewModel.getCount();
            }
            else {
                viewModelCountData = null;
            }
            // Re-points slot 0 to the current view model's count; with no view model, passing null
            // drops the old observer.
            updateLiveDataRegistration(0, viewModelCountData);
            // safeUnbox turns a null holder or value into 0, so no view model gives progress 0,
            // while a count of 42 gives 42.
            viewModelCount = ViewDataBinding.safeUnbox(viewModelCountData != null ? (Integer) viewModelCountData.getValue() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only on full invalidation, including the first pass, not on count or view model
            // changes.
            ViewBindingsKt.applyMarginStrategy(this.image, "margin");
        }
        if (progressDirtyFlags != 0) {
            this.progress.setProgress(viewModelCount);
        }
    }
}
