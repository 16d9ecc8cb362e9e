// Stand-in for the Android data-binding runtime (not served): inflates or binds a layout and finds
// its binding class in the app's "databinding" package from the root's "layout/<name>_0" tag, by
// the class's static bind(View, DataBindingComponent).
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class DataBindingUtil {

    /**
     * This stub has no setter, so this stays null and every overload without a component passes
     * null, unlike the library, whose setDefaultComponent can change it.
     */
    private static DataBindingComponent defaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int start = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first child added by the inflation is bound, while the library binds every view
        // a merge layout adds to the parent.
        if (useChildren) {
            view = parent.getChildAt(start);
        }
        return bind(view, component);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, defaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
        ViewDataBinding bound = ViewDataBinding.getBinding(root);
        if (bound != null) {
            return (T) bound;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout: " + tag);
        }
        String name = ((String) tag).substring("layout/".length());
        name = name.substring(0, name.lastIndexOf('_'));
        String pkg = root.getContext().getPackageName() + ".databinding.";
        String[] candidates = {camelCase(name), name.startsWith("layout_") ? camelCase(name.substring(7)) : null};
        for (String candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(pkg + candidate + "Binding");
                Method bind = type.getMethod("bind", View.class, DataBindingComponent.class);
                return (T) bind.invoke(null, root, component);
            } catch (ClassNotFoundException e) {
                // try the next name
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
        throw new IllegalArgumentException("No binding class for layout " + name);
    }

    private static String camelCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.length() > 0) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }
}
