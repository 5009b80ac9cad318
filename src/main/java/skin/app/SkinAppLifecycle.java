package skin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import ok.SkinUpdateListener;
import ok.SkinUpdateSource;
import skin.SkinManager;
import skin.Skinnable;

/**
 * Skins every activity of the app: before an activity is created its layout inflater gets a
 * factory that builds views through the skin manager's hooks (falling back to AppCompat's own
 * views), and when the skin changes every skinnable view it shows or built is told to apply it.
 */
public final class SkinAppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static SkinAppLifecycle instance;
    private final Map<Activity, ActivitySkin> skins = new WeakHashMap<>();

    public static synchronized SkinAppLifecycle init(Application application) {
        if (instance == null) {
            instance = new SkinAppLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null) {
            return;
        }
        ActivitySkin skin = new ActivitySkin(activity);
        inflater.setFactory2(skin);
        skins.put(activity, skin);
        SkinManager manager = SkinManager.getInstance();
        if (manager != null) {
            manager.addSkinObserver(skin);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivitySkin skin = skins.remove(activity);
        SkinManager manager = SkinManager.getInstance();
        if (skin != null && manager != null) {
            manager.removeSkinObserver(skin);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    static final class ActivitySkin implements LayoutInflater.Factory2, SkinUpdateListener {
        private final Activity activity;
        private final List<WeakReference<View>> views = new ArrayList<>();

        ActivitySkin(Activity activity) {
            this.activity = activity;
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
            if (view == null && activity instanceof AppCompatActivity) {
                view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            if (view instanceof Skinnable) {
                views.add(new WeakReference<>(view));
            }
            return view;
        }

        @Override
        public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        /**
         * Runs after the skin's load listeners, which set the activity's theme for the skin, so
         * that a view reads the theme in use. Besides the views built here, it reaches every
         * skinnable view on the activity's pages, whoever built it (kept pages included).
         */
        @Override
        public void updateSkin(SkinUpdateSource source, Object data) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Set<View> skinned = new HashSet<>();
                applySkin(activity.getWindow().getDecorView(), skinned);
                for (WeakReference<View> ref : new ArrayList<>(views)) {
                    View view = ref.get();
                    if (view == null) {
                        views.remove(ref);
                    } else if (skinned.add(view)) {
                        ((Skinnable) view).applySkin();
                    }
                }
            });
        }

        private static void applySkin(View view, Set<View> skinned) {
            if (view instanceof Skinnable && skinned.add(view)) {
                ((Skinnable) view).applySkin();
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    applySkin(group.getChildAt(i), skinned);
                }
            }
        }
    }
}
