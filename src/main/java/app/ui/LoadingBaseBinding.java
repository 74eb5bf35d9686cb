/*
 * Base for the loading layout binding; its constructor hands the component, root and
 * observed-field count to ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingBaseBinding extends ViewDataBinding {

    protected LoadingBaseBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progress) {
        super(bindingComponent, root, localFieldCount);
    }
}
