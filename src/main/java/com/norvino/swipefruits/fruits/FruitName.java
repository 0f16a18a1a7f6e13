/*
 * Fruit kinds, each carrying its seconds per animation frame; STRAWBERRY and PEPPER keep the 0.07
 * default.
 */
package com.norvino.swipefruits.fruits;

public enum FruitName {

    APPLE(0.06f),
    PEAR(0.075f),
    GRAPES(0.07f),
    BANANA(0.04f),
    LEMON(0.06f),
    MANGO(0.05f),
    STRAWBERRY,
    WATERMELON(0.08f),
    PEPPER;

    float speed = 0.07f;

    private FruitName() {

    }

    private FruitName(float speed) {
        this.speed = speed;
    }
}
