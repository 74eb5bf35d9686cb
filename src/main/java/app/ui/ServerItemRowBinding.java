/*
 * Binds one server row to a ServerItem, setting the row's selected state, a flag image from the
 * server's country, the display name and a text colour chosen by selection. setItem registers the
 * item as observed slot 0 and schedules a rebind, so a later whole-item change marks bit 0x1 and
 * rebinds the row. executeBindings reads the item and its server once and pushes all four values
 * together whenever an item change or a full invalidation (0x2) is pending.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import model.ServerItem;
import app.util.ViewBindingsKt;
import binding.TextBindingAdapters;

import server.ServerProfile;

public class ServerItemRowBinding extends ServerItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayoutCompat rootLayout;
    @NonNull
    private final ImageFilterView icon;
    @NonNull
    private final AppCompatTextView title;

    private long mDirtyFlags = -1L;

    public ServerItemRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No ids are mapped, so the root, icon and title come from layout tags in slots 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ServerItemRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.icon = (ImageFilterView) bindings[1];
        this.icon.setTag(null);
        this.title = (AppCompatTextView) bindings[2];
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
            // 0x2 falls inside the 0x3 mask, so a full invalidation redoes every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ServerItem) observable, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(ServerItem item, int fieldId) {
        // Only field id 0, the whole-object change, marks the row dirty; a notification for any
        // other property id returns false and requests no rebind.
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
            setItem((ServerItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ServerItem item) {
        // Registering before storing moves the observer off the previous item; a null item just
        // drops it.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        ServerItem item = this.item;
        boolean itemSelected = false;
        // Both bits feed one mask, so item changes and full invalidation take the same path.
        long itemDirtyFlags = dirtyFlags & 0x3L;
        String itemServerCountry = null;
        String itemServerDisplayName;
        String itemSelectedColor;

        if (itemDirtyFlags != 0) {
            ServerProfile itemServer;
            // With a null item, selected stays false and server stays null, so the row shows the
            // unselected state with no name or country.
            if (item != null) {
                itemServer = item.getServer();
                itemSelected = item.isSelected();
            }
            else {
                itemServer = null;
            }
            if (itemDirtyFlags != 0) {
                dirtyFlags |= itemSelected ? 0x8L : 0x4L;
            }
            if (itemServer != null) {
                itemServerCountry = itemServer.getCountry();
                itemServerDisplayName = itemServer.getDisplayName();
            }
            else {
                itemServerDisplayName = null;
            }
            // Selected rows get white text, "#FFFFFF", and others get "#2F2F2F"; a null item
            // counts as unselected.
            itemSelectedColor = itemSelected ? "#FFFFFF" : "#2F2F2F";
        }
        else {
            itemServerDisplayName = null;
            itemSelectedColor = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All four views update together, so a change to the name alone still redoes the
            // selection state and the flag.
            ViewBindingsKt.setSelectedState(this.rootLayout, itemSelected);
            ViewBindingsKt.setFlagImage(this.icon, itemServerCountry);
            TextBindingAdapters.setText(this.title, itemServerDisplayName);
            ViewBindingsKt.setTextColorHex(this.title, itemSelectedColor);
        }
    }
}
