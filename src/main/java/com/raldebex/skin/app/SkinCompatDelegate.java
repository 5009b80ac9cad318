package com.raldebex.skin.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.SkinManager;
import skin.Skinnable;
import skin.app.SkinViewFactory;

/**
 * Layout inflater factory for one context: builds views through the skin manager's hooks (falling
 * back to AppCompat's views when the context is an AppCompatActivity), keeps the skinnable ones
 * and re-applies the skin to them on applySkin().
 */
public class SkinCompatDelegate implements LayoutInflaterFactory {
    private final Context context;
    private final List<WeakReference<Skinnable>> skinnables = new ArrayList<>();

    private SkinCompatDelegate(Context context) {
        this.context = context;
    }

    public static SkinCompatDelegate create(Context context) {
        return new SkinCompatDelegate(context);
    }

    private static View create(List<SkinViewFactory> hooks, Context context, String name, AttributeSet attrs) {
        for (SkinViewFactory hook : hooks) {
            View view = hook.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        SkinManager manager = SkinManager.getInstance();
        View view = null;
        if (manager != null && manager.isSkinEnabled()) {
            view = create(manager.getPreInflateHooks(), context, name, attrs);
            if (view == null) {
                view = create(manager.getInflateHooks(), context, name, attrs);
            }
        }
        if (view == null && this.context instanceof AppCompatActivity) {
            view = ((AppCompatActivity) this.context).getDelegate().createView(parent, name, context, attrs);
        }
        if (view instanceof Skinnable) {
            skinnables.add(new WeakReference<>((Skinnable) view));
        }
        return view;
    }

    public void applySkin() {
        for (WeakReference<Skinnable> ref : new ArrayList<>(skinnables)) {
            Skinnable skinnable = ref.get();
            if (skinnable == null) {
                skinnables.remove(ref);
            } else {
                skinnable.applySkin();
            }
        }
    }
}
