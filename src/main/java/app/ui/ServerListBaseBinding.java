/*
 * Base for the server list layout, exposing the recycler, title and icon views to code that fills
 * the list.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ServerListBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatImageView icon;

    /**
     * Views arrive already resolved from the subclass's binding slots; only the recycler, title
     * and icon are stored.
     */
    protected ServerListBaseBinding(Object bindingComponent, View root, int localFieldCount, Guideline guideline, RecyclerView recyclerView, AppCompatTextView title, AppCompatImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.title = title;
        this.icon = icon;
    }
}
