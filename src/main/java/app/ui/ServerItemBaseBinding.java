/*
 * Base binding for the server list row, holding the bound ServerItem and inflating the item_server
 * layout into it.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import model.ServerItem;

import free.unblock.proxy.robot.R;

public abstract class ServerItemBaseBinding extends ViewDataBinding {

    @Nullable
    protected ServerItem item;

    protected ServerItemBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static ServerItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil, which is null if none was
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ServerItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast requires the binding created for item_server to extend this class; attachToRoot
        // decides whether the inflated view is added to root.
        return (ServerItemBaseBinding)
            inflateInternal(inflater, R.layout.item_server, root, attachToRoot, bindingComponent);
    }
}
