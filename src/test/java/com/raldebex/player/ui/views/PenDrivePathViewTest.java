package com.raldebex.player.ui.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.context.AppContext;
import kotlin.Unit;

/** Job 29: the pen-drive path bar names the folder the user has opened, the last one on the path. */
@RunWith(RobolectricTestRunner.class)
public class PenDrivePathViewTest {

    @Test
    public void lastPathNameIsTheOpenedFolder() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context, false);
        File rootDir = new File(context.getCacheDir(), "usb");
        File movies = new File(rootDir, "Movies");
        movies.mkdirs();

        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        PenDrivePathView pathView = new PenDrivePathView(context);
        pathView.initPathView(owner, "USB drive", DocumentFile.fromFile(rootDir), folder -> Unit.INSTANCE);
        assertEquals("usb", pathView.lastPathName());

        pathView.jumpChild(DocumentFile.fromFile(movies));
        assertEquals("Movies", pathView.lastPathName());
    }
}
