/*
 * Binds the server list layout, whose only binding work is applying a margin strategy to the title
 * on a full invalidation. No data is observed (field count 0). The constructor resolves the views,
 * tags the root and invalidates, and executeBindings runs the margin step only when bit 0x2 is
 * pending.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewBindingsKt;
import app.viewmodel.StatusViewModel;

import free.unblock.proxy.robot.R;

public class ServerListBinding extends ServerListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // v_back, guideline and rv_servers are found by id into slots 2 to 4; the root and title
        // come from layout tags in slots 0 and 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_back, 2);
        sViewsWithIds.put(R.id.guideline, 3);
        sViewsWithIds.put(R.id.rv_servers, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ServerListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ServerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The v_back view in slot 2 is handed to the base as its icon.
        super(bindingComponent, root, 0
            , (Guideline) bindings[3], (RecyclerView) bindings[4], (AppCompatTextView) bindings[1]
            , (AppCompatImageView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the tag-resolved views have their tags cleared.
        this.title.setTag(null);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is routed to setViewModel and reported as set; any other id returns false.
        if (2 == variableId) {
            setViewModel((StatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable StatusViewModel viewModel) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x2 comes only from invalidateAll or the initial all-ones flags, so the margin is
        // applied once per full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindingsKt.applyMarginStrategy(this.title, "margin");
        }
    }
}
