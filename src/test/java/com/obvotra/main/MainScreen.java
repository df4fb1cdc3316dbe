package com.obvotra.main;

import com.obvotra.BackendTest;
import com.obvotra.module.discover.DiscoverFragment;
import com.obvotra.module.follow.FollowFragment;
import com.obvotra.module.home.NewHomeFragment;
import com.obvotra.module.me.MeFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Tests that open the main screen. Its tab fragments are kept in statics that outlive the app of
 * the last test, so each opening starts, as a new start of the app does, with none.
 */
public abstract class MainScreen extends BackendTest {

    protected ActivityController<MainActivity_> main;

    /** Opens the main screen anew; one still open is closed first. */
    protected MainActivity_ openMain() {
        closeMain();
        try {
            for (Class<?> tab : new Class<?>[]{NewHomeFragment.class, DiscoverFragment.class, FollowFragment.class, MeFragment.class}) {
                Field instance = tab.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
    }
}
