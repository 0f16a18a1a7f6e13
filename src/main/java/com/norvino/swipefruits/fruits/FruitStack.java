/*
 * Builds and resolves the chain of fruits a player drags across. start opens a chain with a
 * non-pepper fruit, and add extends it with same-kind or pepper fruits next to the last one added.
 * finish then deselects a short chain, or scores it, removes it, drops and refills the 6 by 8
 * FruitsFactory.instance.fruitsMatrix, and resets. The public flags isReady, finishing,
 * gridPanelTouched and isPaused are read by Fruit's listener and act, so they gate input and
 * animation.
 */
package com.norvino.swipefruits.fruits;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.norvino.swipefruits.Constants;
import com.norvino.swipefruits.TheGame;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FruitStack {

    /**
     * Ordered by Fruit.compareTo: top rows first, one fruit per cell.
     */
    Set<Fruit> fruits = new TreeSet<Fruit>();
    Fruit lastAdded;
    Fruit start;
    public int scores = 0;
    /**
     * Counts add calls since the last accepted fruit whose fruit was not adjacent to lastAdded; a
     * count of 2 ends the chain.
     */
    int notNeighbor = 0;
    public boolean isReady = false;
    public boolean isPaused = false;
    public boolean finishing = false;
    Action ending = null;
    public boolean gridPanelTouched = false;
    /**
     * While true, the refill in finish spawns no new pepper.
     */
    public boolean hasPepper = false;
    Set<Fruit> peppers = new TreeSet<Fruit>();

    /**
     * A pepper cannot open a chain, so the call is ignored and isReady stays as it was.
     */
    public void start(Fruit fruit) {
        if (fruit.name.equals(FruitName.PEPPER))
            return;
        start = fruit;
        lastAdded = fruit;
        fruits.add(fruit);
        fruit.select();
        isReady = true;
    }

    /**
     * A fruit is accepted if it is a neighbour of lastAdded and is either the same kind as start
     * or a pepper. A fruit already in the set is not selected again, but it still becomes
     * lastAdded. After acceptance the neighbour check below always passes, because isNeighbor
     * counts the same cell. So only a rejected, non-adjacent fruit raises notNeighbor, and two
     * such calls in a row finish the chain.
     */
    void add(Fruit fruit) {
        if (!isReady) {
            start(fruit);
            return;
        }
        if (start.name.equals(fruit.name) && lastAdded.isNeighbor(fruit)
            || fruit.name.equals(FruitName.PEPPER) && lastAdded.isNeighbor(fruit)
        ) {
            if (fruits.add(fruit)) {
                fruit.select();
            }

            if (fruit.name.equals(FruitName.PEPPER)) {
                peppers.add(fruit);
            }

            lastAdded = fruit;
            notNeighbor = 0;
        }
        if (!lastAdded.isNeighbor(fruit)) {
            notNeighbor++;
        }

        if (notNeighbor > 1) {
            finish();
        }
    }

    /**
     * A chain needs at least 2 fruits, or 3 if it contains a pepper; otherwise it is only
     * deselected. goPepper then adds each pepper's whole row and column.
     */
    public void finish() {
        isReady = false;
        finishing = true;
        if (fruits.size() < 2) {
            for(Fruit fruit:fruits){
                fruit.deSelect();
            }
            finishing = false;

            reset();
            return;
        } else if (!peppers.isEmpty() && fruits.size() < 3) {
            for(Fruit fruit:fruits){
                fruit.deSelect();
            }
            finishing = false;

            reset();
            return;
        } else {
            goPepper();
        }
        // Iced fruits melt instead of being removed. Taking them out of the set keeps the drop
        // loop from treating their cells as empty; they are added back later so they still score.
        List<Fruit> removed = new LinkedList<Fruit>();
        for (Fruit fruit : fruits) {
            if (fruit.iced) {
                removed.add(fruit);
                fruit.melt();
                fruit.shake();
                fruit.deSelect();

            }
        }
        fruits.removeAll(removed);

        // drop the fruits above each removed one down by a row
        for (Fruit fruit : fruits) {
            // Walks up the column from the removed cell, emptying each cell and moving every
            // unselected fruit down one row. Because the set yields higher rows first, the passes
            // stack up correctly. With selected fruits at rows 5 and 2 of a column, the first pass
            // moves rows 6 and 7 down by one. The second pass then moves rows 3 to 6 down by one,
            // leaving row 7 empty.
            for (int j = fruit.j; j < 8; j++) {
                try {
                    Fruit top = FruitsFactory.instance.fruitsMatrix[fruit.i][j];
                    FruitsFactory.instance.fruitsMatrix[fruit.i][j] = null;
                    if(top!=null && !top.selected) {
                        top.j--;
                        FruitsFactory.instance.fruitsMatrix[fruit.i][top.j] = top;
                        top.setTargetCell(fruit.i, top.j);
                        top.born();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // fill the empty cells with new fruits
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 8; j++) {
                Fruit fruit = FruitsFactory.instance.fruitsMatrix[i][j];
                if (fruit == null) {
                    if (!hasPepper) {
                        // Gives a 1 in 10 pepper chance for each empty cell until one pepper has
                        // been placed.
                        int n = (int) (Math.random() * 10000);
                        if (n % 10 == 0) {
                            fruit = FruitsFactory.instance.createPepper();
                            hasPepper = true;
                        }
                    }
                    if (fruit == null) {
                        fruit = FruitsFactory.instance.create();
                    }

                    // New fruits start at y 1257 above the grid and fall to their cell, for
                    // example x = 2*110+30 = 250 in column 2.
                    fruit.setPosition(i * 110 + 30, 1257);
                    fruit.setTargetPosition(i * 110 + 30, j * 113 + 127);
                    fruit.born();
                    fruit.i = i;
                    fruit.j = j;
                    FruitsFactory.instance.stage.addActor(fruit);
                    FruitsFactory.instance.fruitsMatrix[i][j] = fruit;
                }
            }
        }
        fruits.addAll(removed);

        // Points per fruit rise with chain size: 2 fruits give -5, 3 to 5 give 10, 6 to 12 give
        // 15, 13 to 24 give 20, and 25 or more give 25. For example, 7 fruits add 15*7 = 105.
        int score;
        if (fruits.size() < 3) {
            score = -5;
        } else if (fruits.size() < 6) {
            score = 10;
        } else if (fruits.size() < 13) {
            score = 15;
        } else if (fruits.size() < 25) {
            score = 20;
        } else {
            score = 25;
        }
        // Only selected fruits are removed; melted iced fruits stay on the board but still get a
        // score popup at their position.
        for (Fruit fruit : fruits) {
            if (fruit.selected) {
                fruit.removeFruit();
            }

            if (fruit.melt) {
                fruit.melt = false;
            }

            new Fruit.ScoreImage(score, fruit.getX(), fruit.getY(), FruitsFactory.instance.stage);
        }

        scores += score * (fruits.size());

        if (!fruits.isEmpty()) {
            Sound soundFinish = TheGame.instance.manager.get(Constants.SOUND_FINISH);
            TheGame.instance.getSoundManager().play(soundFinish);
        }

        Action f = Actions.sequence(Actions.delay(0.6f), new Action() {

            @Override
            public boolean act(float delta) {
                Sound drops2 = TheGame.instance.manager.get(Constants.SOUND_DROPS);
                TheGame.instance.getSoundManager().play(drops2);
                return true;
            }
        });

        FruitsFactory.instance.stage.addAction(f);

        // Keeps finishing true for 0.6 s so input stays blocked while removals play. reset below
        // clears the chain at once.
        ending = Actions.sequence(Actions.delay(0.6f), new Action() {
            public boolean act(float delta) {
                finishing = false;
                FruitsFactory.instance.stage.getRoot().removeAction(ending);
                ending = null;
                return true;
            }
        });
        FruitsFactory.instance.stage.addAction(ending);
        reset();
    }

    /**
     * Each pepper in the chain pulls in its full row and column; the blast sound plays once,
     * however many peppers there are.
     */
    void goPepper() {
        boolean anyPepper = false;
        for (Fruit pepper : peppers) {
            pepperSelected(pepper);
            anyPepper = true;
        }
        if (anyPepper) {
            Sound bish = TheGame.instance.manager.get(Constants.SOUND_BISH);
            TheGame.instance.getSoundManager().play(bish);
        }
    }

    /**
     * Marks all 8 cells of the pepper's column and all 6 of its row as selected, so every one of
     * those cells must hold a fruit. The set ignores the pepper's own cell when it is added a
     * second time.
     */
    boolean pepperSelected(Fruit pepper) {

        for (int j = 7; j >= 0; j--) {
            Fruit f = FruitsFactory.instance.fruitsMatrix[pepper.i][j];
            f.selected = true;
            fruits.add(f);
        }
        for (int i = 5; i >= 0; i--) {
            Fruit f = FruitsFactory.instance.fruitsMatrix[i][pepper.j];
            f.selected = true;
            fruits.add(f);
        }
        return false;
    }

    void finishSuccess() {

    }

    /**
     * Clears only chain state; scores, finishing, hasPepper and isPaused are left alone.
     */
    public void reset() {
        fruits.clear();
        peppers.clear();
        start = null;
        lastAdded = null;
        notNeighbor = 0;
        isReady = false;
        gridPanelTouched = false;
    }
}
