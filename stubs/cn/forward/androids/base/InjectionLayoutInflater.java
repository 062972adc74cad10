// Stand-in for cn.forward.androids.base.InjectionLayoutInflater (forward androids library; not served): inflates a layout and hands every view to an injector.
package cn.forward.androids.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InjectionLayoutInflater {

    /**
     * Applied to each inflated view.
     */
    public interface ViewInjector {
        void inject(View view);
    }

    private final Context mContext;

    private InjectionLayoutInflater(Context context) {
        mContext = context;
    }

    public static InjectionLayoutInflater from(Context context) {
        return new InjectionLayoutInflater(context);
    }

    /**
     * Sets the listener on every clickable view that has an id.
     */
    public static ViewInjector getViewOnClickListenerInjector(View.OnClickListener listener) {
        return view -> {
            if (view.getId() != View.NO_ID && view.isClickable()) view.setOnClickListener(listener);
        };
    }

    public View inflate(int resource, ViewGroup root, ViewInjector... injectors) {
        View view = LayoutInflater.from(mContext).inflate(resource, root);
        inject(view, injectors);
        return view;
    }

    private void inject(View view, ViewInjector[] injectors) {
        for (ViewInjector injector : injectors) injector.inject(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) inject(group.getChildAt(i), injectors);
        }
    }
}
