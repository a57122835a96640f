package com.evnotra.nurseforshulan.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity0;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches 护士培训 as a nurse does: the logged-in home's mine tab, then its list row. Call after
 * LoginHelper.as(...), from a test configured with the shadows of RealTabShadows and
 * ShadowLocalActivityManagerForTabs.
 */
public final class TrainingHelper {
    private TrainingHelper() {
    }

    /** Returns the training screen once the nurse's exams and trainings are listed. */
    public static NurseTrainingActivity open() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup();
        HomeMeActivity0 me = (HomeMeActivity0) home.get().getLocalActivityManager().getCurrentActivity();
        ListView menu = (ListView) me.findViewById(R.id.lv_list);
        StubServer.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        assertEquals("护士培训", ((MyCenterLayoutVo) menu.getAdapter().getItem(0)).getName());
        menu.performItemClick(null, 0, 0);
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(NurseTrainingActivity.class.getName(), next.getComponent().getClassName());
        NurseTrainingActivity training = Robolectric.buildActivity(NurseTrainingActivity.class, next).setup().get();
        // the home is closed, so the mine tab's IM observer (a static list) does not outlive the test
        home.pause().stop().destroy();
        ListView rows = (ListView) training.findViewById(R.id.lv_training);
        StubServer.waitFor(() -> rows.getAdapter().getCount() > 0);
        return training;
    }
}
