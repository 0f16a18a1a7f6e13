/*
 * Drives the swipe chain on a 6 x 8 board laid out by hand. Each test replaces the fruits of a
 * running level 1 with a known pattern. Chains are then made through FruitStack start, add and
 * finish, or by real touches, and the score change and board state are checked. The cases cover
 * refill and drop, neighbour rules, scoring by chain size, peppers and iced fruits.
 */
package com.norvino.swipefruits.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.norvino.swipefruits.GameTest;

import org.junit.Test;

public class ChainTest extends GameTest {
    private FruitsFactory factory;
    private FruitStack stack;
    private Fruit[][] board;

    /**
     * Lays out the board, rows from the top (j = 7) down: A apple, B banana, G grapes, P pepper,
     * lower case for iced.
     */
    private void board(String... rows) {
        // JUnit makes a new instance per test, so only the first board of each test starts level
        // 1; later boards reuse the running level.
        if (factory == null) play(1);
        factory = FruitsFactory.getInstance();
        stack = factory.getStack();
        board = factory.fruitsMatrix;
        for (int j = 0; j < 8; j++) {
            for (int i = 0; i < 6; i++) {
                // rows[0] is the top row (j = 7), so row j comes from rows[7 - j].
                char c = rows[7 - j].charAt(i);
                // Any other letter, including lower-case a, becomes an apple; lower case also
                // makes the fruit iced.
                FruitName name = c == 'P' ? FruitName.PEPPER : c == 'B' || c == 'b' ? FruitName.BANANA
                        : c == 'G' ? FruitName.GRAPES : FruitName.APPLE;
                // The old fruit's actor is taken off the stage before it is replaced.
                board[i][j].remove();
                Fruit fruit = factory.create(name, Character.isLowerCase(c));
                // Cell (0, 0) sits at (30, 127), and each column adds 110 and each row adds 113.
                fruit.setPosition(i * 110 + 30, j * 113 + 127);
                fruit.setTargetCell(i, j);
                fruit.i = i;
                fruit.j = j;
                fruit.born = true;
                factory.stage.addActor(fruit);
                board[i][j] = fruit;
            }
        }
        // pepperClearsRowAndColumn expects this flag to go false once the pepper has been used.
        stack.hasPepper = true;
    }

    /**
     * Rows of alternating banana and grapes, with three apples at the left of the bottom row,
     * which is the only row of three alike in a line.
     */
    private static final String[] MIXED = {
        "BGBGBG", "GBGBGB", "BGBGBG", "GBGBGB", "BGBGBG", "GBGBGB", "BGBGBG", "AAABGB"};

    /** Swipes a chain from cell to cell and returns the score it made. */
    private int chain(int[]... cells) {
        // Scores are cumulative, so the result is the difference across this one chain.
        int before = stack.scores;
        stack.start(board[cells[0][0]][cells[0][1]]);
        for (int k = 1; k < cells.length; k++) stack.add(board[cells[k][0]][cells[k][1]]);
        stack.finish();
        return stack.scores - before;
    }

    private static float x(int i) {
        // Adds half a cell to the fruit's corner at 30, so touches land in the middle of cell i.
        return i * 110 + 80;
    }

    private static float y(int j) {
        return j * 113 + 183;
    }

    /** a swipe over three neighbouring apples removes them, drops the fruits above and refills. */
    @Test
    public void swipeRemovesChainDropsAndRefills() {
        board(MIXED);
        Fruit[] above = {board[0][1], board[1][1], board[2][1]};
        Fruit top = board[0][7];
        touch(MotionEvent.ACTION_DOWN, x(0), y(0));
        touch(MotionEvent.ACTION_MOVE, x(1), y(0));
        touch(MotionEvent.ACTION_MOVE, x(2), y(0));
        touch(MotionEvent.ACTION_UP, x(2), y(0));
        // Three fruits at 10 points each.
        assertEquals(30, stack.scores);
        for (int i = 0; i < 3; i++) {
            assertSame(above[i], board[i][0]);
            assertEquals(0, above[i].j);
            // 127 is the y of row 0, where the fruits from row 1 have dropped to.
            assertEquals(127, above[i].targetY, 0);
        }
        assertSame(top, board[0][6]);
        // Column 0 moved down by one; a new fruit fills row 7.
        assertNotSame(top, board[0][7]);
        assertEquals(7, board[0][7].j);
        gpu.frames(60);
        assertTrue(board[0][7].hasParent());
        assertFalse(stack.finishing);
    }

    /** same-kind neighbours join, diagonals too; one fruit alone is cancelled; two rejected far enters end it. */
    @Test
    public void chainJoinsOnlySameKindNeighbours() {
        board(MIXED);
        assertEquals(0, chain(new int[] {0, 0}));
        assertFalse(board[0][0].selected);

        // (1, 1) is grapes and (2, 1) is banana, so the banana is refused and the diagonal grapes
        // at (2, 2) join. The far cells (4, 4) and (4, 6) are then refused, and the second refusal
        // ends the chain at two fruits: 2 × -5 = -10.
        stack.start(board[1][1]);
        stack.add(board[2][1]);
        stack.add(board[2][2]);
        stack.add(board[4][4]);
        assertTrue(stack.isReady);
        stack.add(board[4][6]);
        assertFalse(stack.isReady);
        assertEquals(-10, stack.scores);
    }

    /** points per fruit by chain size: 2: -5, 3-5: 10, 6-12: 15, 13-24: 20, 25+: 25. */
    @Test
    public void scorePerChainSize() {
        // Each expected total is size times the per-fruit points, for example 13 × 20 = 260 and 25
        // × 25 = 625.
        int[][] sizeScore = {{2, -10}, {3, 30}, {5, 50}, {6, 90}, {12, 180}, {13, 260}, {24, 480}, {25, 625}};
        for (int[] pair : sizeScore) {
            board("AAAAAA", "AAAAAA", "AAAAAA", "AAAAAA", "AAAAAA", "AAAAAA", "AAAAAA", "AAAAAA");
            int[][] cells = new int[pair[0]][];
            for (int k = 0; k < cells.length; k++) {
                int j = k / 6;
                // Snakes through the rows so each cell touches the one before it; for example, k =
                // 6 gives (5, 1), just above (5, 0).
                cells[k] = new int[] {j % 2 == 0 ? k % 6 : 5 - k % 6, j};
            }
            assertEquals(pair[1], chain(cells));
        }
    }

    /** a pepper never starts a chain and cancels with one fruit; in a chain of 3 it clears its row and column. */
    @Test
    public void pepperClearsRowAndColumn() {
        // The pepper sits at (2, 3), with apples at (0, 2) and (1, 2) to its lower left.
        board(MIXED[0], MIXED[1], MIXED[2], MIXED[3], "GBPBGB", "AABGBG", MIXED[6], MIXED[7]);
        stack.start(board[2][3]);
        assertFalse(stack.isReady);
        // An apple and the pepper make two fruits, which cancels for 0.
        assertEquals(0, chain(new int[] {1, 2}, new int[] {2, 3}));

        Fruit[] cleared = {board[2][0], board[2][7], board[0][3], board[5][3]};
        // Row 3 has 6 cells and column 2 has 8, sharing the pepper, so 13 fruits; the two apples
        // make 15, in the 20-point band.
        assertEquals(15 * 20, chain(new int[] {0, 2}, new int[] {1, 2}, new int[] {2, 3}));
        // A cleared fruit's old cell now holds a different fruit.
        for (Fruit fruit : cleared) assertNotSame(fruit, board[fruit.i][fruit.j]);
        gpu.frames(40);
        for (Fruit fruit : cleared) assertFalse(fruit.hasParent());
        assertFalse(stack.hasPepper);
    }

    /** iced fruits in a chain melt and stay where they are, and still score. */
    @Test
    public void icedFruitsMeltAndStay() {
        board(MIXED[0], MIXED[1], MIXED[2], MIXED[3], MIXED[4], MIXED[5], MIXED[6], "AaABGB");
        Fruit iced = board[1][0];
        assertTrue(iced.iced);
        // The iced apple counts toward the three fruits and their 30 points.
        assertEquals(30, chain(new int[] {0, 0}, new int[] {1, 0}, new int[] {2, 0}));
        // It stays in place instead of being replaced like the others.
        assertSame(iced, board[1][0]);
        assertFalse(iced.iced || iced.selected);
        gpu.frames(40);
        assertTrue(iced.hasParent());
    }
}
