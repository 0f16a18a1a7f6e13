package com.norvino.swipefruits.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Progress bar class.
 */
public class ProgressBar extends Actor {

}
