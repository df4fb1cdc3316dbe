package com.obvotra.main;

import com.obvotra.BackendTest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Tests that open the main screen.
 */
public abstract class MainScreen extends BackendTest {

    protected ActivityController<MainActivity_> main;

    /** Opens the main screen anew; one still open is closed first. */
    protected MainActivity_ openMain() {
        closeMain();
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        return main.get();
    }

    @After
    public void closeMain() {
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
    }
}
