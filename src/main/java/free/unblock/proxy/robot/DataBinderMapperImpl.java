/*
 * Maps layout ids to binding classes for the data binding library. LAYOUTS and NAMES are parallel
 * arrays: one index gives a layout's id, its root tag name and its case in getDataBinder's switch,
 * so all three must change together. getDataBinder checks the root view's tag against that name
 * before building a binding. getLayoutId does the reverse lookup from tag to id.
 */
package free.unblock.proxy.robot;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

import app.ui.ResultPageBinding;
import app.ui.LoadingBinding;
import app.ui.MainPageBinding;
import app.ui.MaskPageBinding;
import app.ui.ServerItemRowBinding;
import app.ui.ServerListBinding;
import app.ui.WebPageBinding;

/**
 * The app's layouts and their binding classes, found by layout id and root tag (layout/NAME_0).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int[] LAYOUTS = {R.layout.activity_main, R.layout.activty_mask, R.layout.activity_privacy_explain,
            R.layout.activity_result, R.layout.activity_servers, R.layout.item_server, R.layout.dialog_loading};
    private static final String[] NAMES = {"activity_main", "activty_mask", "activity_privacy_explain",
            "activity_result", "activity_servers", "item_server", "dialog_loading"};

    private static int indexOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int index = indexOf(layoutId);
        // An unlisted layout yields null rather than an error.
        if (index < 0) {
            return null;
        }
        // For example, activity_main expects the tag layout/activity_main_0; a missing or
        // different tag throws.
        String tag = "layout/" + NAMES[index] + "_0";
        if (!tag.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + tag + " is invalid. Received: " + view.getTag());
        }
        switch (index) {
            case 0: return new MainPageBinding(component, view);
            case 1: return new MaskPageBinding(component, view);
            case 2: return new WebPageBinding(component, view);
            case 3: return new ResultPageBinding(component, view);
            case 4: return new ServerListBinding(component, view);
            case 5: return new ServerItemRowBinding(component, view);
            // Reached only by index 6, dialog_loading, since indexOf returns nothing past the
            // array's end.
            default: return new LoadingBinding(component, view);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < NAMES.length; i++) {
            if (("layout/" + NAMES[i] + "_0").equals(tag)) {
                return LAYOUTS[i];
            }
        }
        // An unknown tag gives 0, which no resource id equals.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Turns the BR ids back into their names; any other id gives null.
        return localId == BR._all ? "_all" : localId == BR.premium ? "premium" : localId == BR.viewModel ? "viewModel" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // No other module's mapper is chained in.
        return Collections.emptyList();
    }
}
