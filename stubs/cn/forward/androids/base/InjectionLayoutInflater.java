// Stand-in for cn.forward.androids InjectionLayoutInflater: inflates a layout and lets an injector treat each of its views.
package cn.forward.androids.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InjectionLayoutInflater {
    private final LayoutInflater mInflater;

    private InjectionLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public static InjectionLayoutInflater from(Context context) {
        return new InjectionLayoutInflater(context);
    }

    /**
     * Inflates the layout, then hands every view of it to the injector.
     */
    public View inflate(int layoutId, ViewGroup root, ViewInjector injector) {
        View view = mInflater.inflate(layoutId, root, root != null);
        if (injector != null) {
            inject(view, injector);
        }
        return view;
    }

    private static void inject(View view, ViewInjector injector) {
        injector.inject(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                inject(group.getChildAt(i), injector);
            }
        }
    }

    /**
     * Sets the click listener on every view of the layout that has an id.
     */
    public static ViewInjector getViewOnClickListenerInjector(final View.OnClickListener listener) {
        return view -> {
            if (view.getId() != View.NO_ID) {
                view.setOnClickListener(listener);
            }
        };
    }

    public interface ViewInjector {
        void inject(View view);
    }
}
