/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

/**
 * View injection by reflection: {@link ViewInject} fields get the view of their id, {@link OnClick} methods
 * become the click listeners of their views, and for an activity {@link ContentView} is set first.
 */
public class ViewUtils {
    private ViewUtils() {
    }

    /** Sets the {@link ContentView} layout, then injects the activity's fields and click methods. */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity::findViewById);
    }

    /** Injects a view that has inflated its own layout. */
    public static void inject(View view) {
        inject(view, view::findViewById);
    }

    /** Injects the handler's fields and click methods from the views under root. */
    public static void inject(Object handler, View root) {
        inject(handler, root::findViewById);
    }

    private static void inject(final Object handler, IntFunction<View> finder) {
        // Walk the handler's own classes, stopping at the framework's.
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, finder.apply(inject.value()));
                    } catch (Exception e) {
                        LogUtils.e(field + ": " + e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = finder.apply(id);
                    if (view != null) {
                        view.setOnClickListener(v -> invoke(handler, method, v));
                    }
                }
            }
        }
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            method.invoke(handler, v);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
