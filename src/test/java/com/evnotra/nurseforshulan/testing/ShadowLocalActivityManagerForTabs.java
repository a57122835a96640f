/*
 * Keeps each tab's child activity under its id, plus the id of the one now shown. startActivity
 * either reuses the child stored for an id or builds a new one, then pauses the child that was
 * shown before. The dispatch methods pass the group's own lifecycle on: resume and pause reach
 * only the current child, while stop and destroy reach every child, and destroy empties all state.
 */
package com.evnotra.nurseforshulan.testing;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The real LocalActivityManager launches children through ActivityThread.startActivityNow, which
 * Robolectric (SDK 35) does not support. This shadow builds each child with an ActivityController
 * (create/start/postCreate/resume, never visible(), so its decor view stays unattached and TabHost
 * can add it to the tab content), sets the child's mParent, and forwards the group's lifecycle.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManagerForTabs {
    @RealObject LocalActivityManager realObject;
    /**
     * Insertion order decides the order in which dispatchStop and dispatchDestroy walk the
     * children.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity parent = ReflectionHelpers.getField(realObject, "mParent");
        ActivityController<? extends Activity> c = children.get(id);
        // A child whose stored intent has no component never counts as the same, so it is torn
        // down and rebuilt.
        if (c != null && !sameComponent(c.get().getIntent(), intent)) {
            c.pause().stop().destroy();
            c = null;
        }
        if (c == null) {
            Class<? extends Activity> cls;
            try {
                // The intent must name an explicit component; a null component throws
                // NullPointerException here.
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            c = Robolectric.buildActivity(cls, intent);
            c.create();
            // The parent and embedded id are set only after create(), so onCreate runs without
            // them, while start, postCreate and resume see them.
            ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
            Shadows.shadowOf(c.get()).setParent(parent); // ShadowActivity answers getParent()
            ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
            c.start().postCreate(null).resume();
            children.put(id, c);
        } else if (!id.equals(currentId)) {
            c.resume();
        }
        if (currentId != null && !currentId.equals(id) && children.containsKey(currentId)) {
            children.get(currentId).pause();
        }
        currentId = id;
        return c.get().getWindow();
    }

    private static boolean sameComponent(Intent a, Intent b) {
        return a.getComponent() != null && a.getComponent().equals(b.getComponent());
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // startActivity sets currentId only after storing its child, and dispatchDestroy clears
        // both together, so this lookup finds a child.
        return currentId == null ? null : children.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = children.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (currentId != null) children.get(currentId).resume();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null) children.get(currentId).pause();
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> c : children.values()) c.stop();
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : children.values()) c.destroy();
        // Clearing the map means a startActivity after destroy builds a fresh child.
        children.clear();
        currentId = null;
    }
}
