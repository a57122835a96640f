/*
 * Reaches the folder manager the way a user does. MainActivity opens on tab position 3, and
 * rl_type4 is tapped in that tab's activity. MyCollectionActivity is built from the intent this
 * starts, and its right text then starts ManageCourseFavoritesActivity for a result. The tab
 * shadows in @Config let the tab host run real activities. names() flattens the manager's rows
 * into one string so each assertion checks the whole folder tree. The tests add and delete folders
 * and courses, and add a course through SearchCourseActivity, whose result code 200 is passed back
 * by hand.
 */
package com.evnotra.nurseforshulan.course;

import static com.evnotra.nurseforshulan.course.CourseTests.row;
import static com.evnotra.nurseforshulan.course.CourseTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.ManageCourseFavoritesActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.testing.RealTabShadows;
import com.evnotra.nurseforshulan.testing.ShadowLocalActivityManagerForTabs;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.SearchNurseClassFavoriteVO;
import com.google.common.collect.ImmutableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourite-course folders of nurse 1001 (me tab → 我的收藏 → 管理), and adding courses to a folder through the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabActivity.class, RealTabShadows.RealTabHost.class,
        RealTabShadows.RealTabSpec.class, ShadowLocalActivityManagerForTabs.class})
public class FavoritesTest {
    // The 我的收藏 screen, kept so the manager's result can be delivered to it.
    private MyCollectionActivity collection;
    private ListView folders;
    // The start request for the manager, kept so its intent can be matched when the result is
    // handed back.
    private ShadowActivity.IntentForResult manage;
    private ManageCourseFavoritesActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        CourseTests.setUpNurse();
        // The "position" extra 3 selects the tab that holds rl_type4.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup().get();
        // Each tab's content is an activity run by the LocalActivityManager, so the current one is
        // the me page.
        Activity me = home.getLocalActivityManager().getCurrentActivity();
        me.findViewById(R.id.rl_type4).performClick();
        collection = Robolectric.buildActivity(MyCollectionActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        folders = (ListView) collection.findViewById(R.id.lv_favorites);
        // The folders load asynchronously; the fixture has two folders.
        StubServer.waitFor(() -> rows(folders) == 2);
        collection.getRightTextView().performClick();
        manage = shadowOf(collection).getNextStartedActivityForResult();
        // Robolectric also records a start-for-result in the plain started queue, so this call
        // drains it and later checks do not see it.
        shadowOf(collection).getNextStartedActivity();
        activity = Robolectric.buildActivity(ManageCourseFavoritesActivity.class, manage.intent).setup().get();
        list = (ListView) activity.findViewById(R.id.list_view);
    }

    // A row with layoutType 0 is written with a leading '|' and any other row with a leading
    // space. For example, folder 外科 followed by its course gives "|外科 术前准备须知".
    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            SearchNurseClassFavoriteVO vo = (SearchNurseClassFavoriteVO) list.getAdapter().getItem(i);
            sb.append(vo.getLayoutType() == 0 ? "|" : " ").append(vo.getName());
        }
        return sb.toString();
    }

    private void add(String name) {
        ((EditText) activity.findViewById(R.id.et_favorite_name)).setText(name);
        activity.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void addsAFolderAndRefusesAnEmptyName() {
        // At the start there are two folders: the first holds two courses and the second holds
        // one.
        assertEquals("|常用宣教 高血压患者的饮食与用药 糖尿病足的日常护理|外科 术前准备须知", names());
        // A name of only spaces is refused with a toast.
        add("  ");
        assertEquals("请输入正确的文件夹名", ShadowToast.getTextOfLatestToast());
        add("夜班");
        StubServer.waitFor(() -> names().endsWith("|夜班"));
        // After a successful add the name field is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_favorite_name)).getText().toString());

        // Going back sets the manager's result, but Robolectric does not deliver it, so the next
        // step hands it to 我的收藏 explicitly.
        activity.onBackPressed();                                          // 我的收藏 reloads its folders
        shadowOf(collection).receiveResult(manage.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        StubServer.waitFor(() -> rows(folders) == 3);
        // The folders screen's adapter items are the folder names as plain strings, and the new
        // one comes third.
        assertEquals("夜班", folders.getAdapter().getItem(2));
    }

    @Test
    public void deletesAFolderAfterConfirmingAndACourseAtOnce() {
        // Row 3 is the 外科 folder, after 常用宣教 and its two courses. iv_minus1 deletes a folder and
        // first asks for confirmation.
        row(list, 3).findViewById(R.id.iv_minus1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除 文件夹：外科 ？", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        StubServer.waitFor(() -> "文件夹删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("|常用宣教 高血压患者的饮食与用药 糖尿病足的日常护理", names());

        // Row 1 is the course 高血压患者的饮食与用药; iv_minus2 deletes a course without a dialog.
        row(list, 1).findViewById(R.id.iv_minus2).performClick();
        StubServer.waitFor(() -> "收藏的课程删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("|常用宣教 糖尿病足的日常护理", names());
        // Asks StubServer directly, so the test checks that the deletions are stored on the server
        // and not only shown on screen.
        assertEquals(1, CourseTests.call(false, "/care-nurse/nurseClassFavrite/listFavrite",
                ImmutableMap.of("nurseId", "1001")).toArray(NurseClassFavorite.class).size());
    }

    @Test
    public void plusSearchesCoursesAddsTheCheckedOnesAndTheListReloads() {
        // iv_plus1 on the 外科 folder opens the course search for a result, carrying favoriteId 42
        // and the ADD_COURSE mode.
        row(list, 3).findViewById(R.id.iv_plus1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchCourseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        assertEquals(42L, started.intent.getLongExtra("favoriteId", 0));
        assertEquals(SearchCourseActivity.SearchCourseMode.ADD_COURSE, started.intent.getSerializableExtra("mode"));

        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class, started.intent).setup().get();
        ListView found = (ListView) search.findViewById(R.id.list_view);
        search.findViewById(R.id.btn_add_course).performClick();
        // Tapping add with nothing checked only shows a toast.
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("康复");
        search.findViewById(R.id.btn_search).performClick();
        StubServer.waitFor(() -> rows(found) == 2);
        // The results show a department header row (title0) and then its course row (title1).
        assertEquals("外科", ((TextView) row(found, 0).findViewById(R.id.title0)).getText().toString());
        View course = row(found, 1);
        assertEquals("骨折术后康复锻炼", ((TextView) course.findViewById(R.id.title1)).getText().toString());
        course.findViewById(R.id.check_box1).performClick();
        // The test expects the check to show on adapter item 0.
        assertTrue(((com.evnotra.nurseforshulan.vo.SearchCourseResultVO) found.getAdapter().getItem(0)).isCheck());
        search.findViewById(R.id.btn_add_course).performClick();
        // The search screen finishes only once the add has been answered, and it finishes with
        // result code 200.
        StubServer.waitFor(search::isFinishing);
        assertEquals(200, shadowOf(search).getResultCode());

        // Delivering 200 by hand makes the manager reload, and the new course then appears last
        // under 外科.
        shadowOf(activity).receiveResult(started.intent, 200, null);
        StubServer.waitFor(() -> names().endsWith("|外科 术前准备须知 骨折术后康复锻炼"));
    }
}
