package com.norvino.swipefruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvino.swipefruits.screen.MenuScreen;

import org.junit.Test;

public class LaunchTest extends GameTest {

    @Test
    public void splashLeadsToMenu() {
        waitFor(MenuScreen.class);
        assertEquals(15, TheGame.levels.levels.size());
    }
}
