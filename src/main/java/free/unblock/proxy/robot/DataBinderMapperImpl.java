package free.unblock.proxy.robot;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

import app.ui.AdItemBinding;
import app.ui.LoadingBinding;
import app.ui.NativeAdSettingBinding;
import app.ui.ProgressItemBinding;
import app.ui.ServerItemRowBinding;
import app.ui.ServerListBinding;
import app.ui.WebPageBinding;

/**
 * The app's layouts and their binding classes, found by layout id and root tag (layout/NAME_0).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static String tagOf(int layoutId) {
        String name = layoutId == R.layout.activity_main ? "activity_main"
                : layoutId == R.layout.activty_mask ? "activty_mask"
                : layoutId == R.layout.activity_privacy_explain ? "activity_privacy_explain"
                : layoutId == R.layout.activity_result ? "activity_result"
                : layoutId == R.layout.activity_servers ? "activity_servers"
                : layoutId == R.layout.item_server ? "item_server"
                : layoutId == R.layout.dialog_loading ? "dialog_loading"
                : null;
        return name == null ? null : "layout/" + name + "_0";
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String tag = tagOf(layoutId);
        if (tag == null) {
            return null;
        }
        if (!tag.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + tag + " is invalid. Received: " + view.getTag());
        }
        if (layoutId == R.layout.activity_main) return new NativeAdSettingBinding(component, view);
        if (layoutId == R.layout.activty_mask) return new ProgressItemBinding(component, view);
        if (layoutId == R.layout.activity_privacy_explain) return new WebPageBinding(component, view);
        if (layoutId == R.layout.activity_result) return new AdItemBinding(component, view);
        if (layoutId == R.layout.activity_servers) return new ServerListBinding(component, view);
        if (layoutId == R.layout.item_server) return new ServerItemRowBinding(component, view);
        return new LoadingBinding(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        int[] layouts = {R.layout.activity_main, R.layout.activty_mask, R.layout.activity_privacy_explain,
                R.layout.activity_result, R.layout.activity_servers, R.layout.item_server, R.layout.dialog_loading};
        for (int layoutId : layouts) {
            if (tagOf(layoutId).equals(tag)) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == BR._all ? "_all" : localId == BR.premium ? "premium" : localId == BR.viewModel ? "viewModel" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
