package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProgressViewModel;

/**
 * Base for the mask page layout. It keeps the image, the progress bar and the
 * ProgressViewModel that the subclass sets.
 */
public abstract class MaskPageBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageFilterView image;
    @NonNull
    public final ProgressBar progress;
    @Nullable
    protected ProgressViewModel viewModel;

    protected MaskPageBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageFilterView image, ProgressBar progress) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.progress = progress;
    }
}
