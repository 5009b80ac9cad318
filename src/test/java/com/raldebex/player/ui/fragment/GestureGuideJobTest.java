package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.player.ui.activity.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: "Tutorials" from the player's More menu shows the gesture guide over the player. */
@RunWith(RobolectricTestRunner.class)
public class GestureGuideJobTest {

    @Test
    public void tutorialsShowTheGuide() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoControllerView controller = (VideoControllerView) VideoPlayerPresenter.getInstance().playerWrapper.controllerView;
        ViewGroup root = (ViewGroup) controller.rootView;
        List<View> before = shown(root, new ArrayList<>());

        // The menu's "Tutorials" item hands its title to the controller.
        controller.onSettingSelected(home.getString(R.string.video_setting_tutorials));
        PlayerJobs.idle(1);
        List<View> after = shown(root, new ArrayList<>());
        after.removeAll(before);
        for (View v : after) System.out.println("GUIDE " + v + " " + v.getClass());
        assertTrue(!after.isEmpty());
    }

    private static List<View> shown(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
