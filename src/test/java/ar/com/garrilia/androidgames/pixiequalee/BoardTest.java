/*
 * Each test starts from fresh game data and a board with no groups, and changes a few cells or
 * counters. It then drives the board through popGroup, the rotate methods and update, and checks
 * the board's fields and GameData's score table. Several tests pass time steps that fall on either
 * side of a threshold.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The board's rules: pop, fail, collapse, rotation, turns and the game's end. */
public class BoardTest {
    private final Board board = new Board();

    @Before
    public void noGroups() {
        // GameData's fields are static, so it is reset before every test.
        GameDriver.freshGameData();
        GameDriver.noGroups(board);
    }

    /** Cells 4,4 to 4,6 alike: a group of three in column 4. */
    private void groupOfThree() {
        board.cells[4][5].kind = 0;
    }

    @Test
    public void aGroupPopsForItsSizeToTheFourthTimesTheCycleAndGivesTurnsBack() {
        groupOfThree();
        // The score is 3 to the fourth times cycle 2: 81 * 2 = 162.
        board.multiplier.cycle = 2;
        board.turnsLeft = 5;

        assertEquals(3, board.popGroup(4, 5));
        assertEquals(162, board.score);
        assertEquals("+162", board.popupText.label);
        assertEquals(16, board.turnsLeft);
        assertEquals(3, board.bestGroup);
        assertEquals(3, board.clearedTotal);
        // Popped cells are left with kind 10.
        for (int j = 4; j <= 6; j++)
            assertEquals(10, board.cells[4][j].kind);

        // A second pop right after the first returns 0 and leaves the score unchanged.
        assertEquals(0, board.popGroup(0, 0));
        assertEquals(162, board.score);
    }

    @Test
    public void aGroupBelowMinGroupSizeScoresButGivesNoTurnsBack() {
        groupOfThree();
        board.minGroupSize = 4;
        board.turnsLeft = 5;

        assertEquals(3, board.popGroup(4, 4));
        // 81 is 3 to the fourth, half the score that cycle 2 gives in the test above.
        assertEquals(81, board.score);
        assertEquals(5, board.turnsLeft);
        assertEquals(15, board.multiplier.framesLeft);
    }

    @Test
    public void aGroupOfTwentyFlashes() {
        // In columns 0 to 9, rows 0 and 1 get kind 0, making twenty cells alike, and row 2 gets
        // kind 1.
        for (int i = 0; i < 10; i++) {
            board.cells[i][0].kind = board.cells[i][1].kind = 0;
            board.cells[i][2].kind = 1;
        }
        assertEquals(20, board.popGroup(3, 1));
        assertEquals(2, board.flashEffect.state);
        assertEquals(1, board.bigGroupCount);
    }

    @Test
    public void aFailCostsATenthOfTheScoreRoundedDown() {
        // An off-board pop at 12, -3 is a fail: 1234 loses 1234 / 10 = 123, leaving 1111.
        board.score = 1234;
        assertEquals(1, board.popGroup(12, -3));
        assertEquals(1111, board.score);
        assertEquals("-123", board.popupText.label);
        assertEquals(1, board.failedMoves);
        assertEquals(1, board.shakeEffect.phase);
        assertEquals(0, board.mode);

        // A tenth of 9 rounds down to 0, so the score stays at 9.
        board.score = 9;
        board.popGroup(0, 0);
        assertEquals(9, board.score);
    }

    @Test
    public void aPoppedGroupCollapsesItsColumnAndTheCellsFallIntoPlace() {
        groupOfThree();
        // Kinds of rows 0 to 3 in column 4, above the group of three.
        int[] above = new int[4];
        for (int j = 0; j < 4; j++)
            above[j] = board.cells[4][j].kind;
        board.popGroup(4, 4);

        // At 0.1 s the board is in mode 1; at 0.25 s it is in mode 2, with the column already
        // shifted down by the three popped cells.
        board.update(0.1f);
        assertEquals(1, board.mode);
        board.update(0.15f);
        assertEquals(2, board.mode);
        for (int j = 3; j <= 6; j++)
            assertEquals(above[j - 3], board.cells[4][j].kind);
        for (int j = 0; j <= 6; j++)
            assertEquals(3, board.cells[4][j].value, 0);
        for (int j = 0; j < 3; j++)
            assertTrue(board.cells[4][j].kind < 4);
        assertEquals(0, board.cells[4][7].value, 0);

        // Four steps of 0.03 s keep the cells falling; the fifth ends the fall and settles column
        // 4 only.
        for (int step = 0; step < 4; step++)
            board.update(0.03f);
        assertEquals(2, board.mode);
        board.update(0.03f);
        assertEquals(0, board.mode);
        assertTrue(board.cells[4][6].finished);
        assertTrue(board.columnSettled[4]);
        assertFalse(board.columnSettled[3]);
    }

    @Test
    public void rotationTurnsTheBoardAQuarterEitherWay() {
        Ticker[][] before = new Ticker[10][10];
        for (int i = 0; i < 10; i++)
            before[i] = board.cells[i].clone();

        // Clockwise puts before[j][9 - i] at i, j: cell 0, 0 takes what was at 0, 9.
        board.rotateClockwise();
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                assertTrue(board.cells[i][j] == before[j][9 - i]);
        assertEquals(2, board.rotateTimer.direction);

        board.rotateCounterClockwise();
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                assertTrue(board.cells[i][j] == before[i][j]);
        assertEquals(1, board.rotateTimer.direction);
        // The direction returns to 0 once 0.31 s have passed.
        board.update(0.31f);
        assertEquals(0, board.rotateTimer.direction);
    }

    @Test
    public void aTurnGoesEachSecondAndTheLastOneEndsTheGameWithTheScoreInTheTable() {
        board.turnsLeft = 2;
        board.score = 350000;

        // Just over a second takes one turn off, and the end pause hasn't started yet.
        board.update(1.01f);
        assertEquals(1, board.turnsLeft);
        assertFalse(board.pauseTimer.started);

        // The last turn starts the end pause and puts 350000 into slot 14 of the table.
        board.update(1f);
        assertTrue(board.pauseTimer.started);
        assertEquals(14, GameData.lastSlot);
        assertEquals(350000, GameData.scores[14]);

        board.update(5f);
        assertEquals(0, board.turnsLeft);
    }

    @Test
    public void fifteenFailsEndTheGameAtTheNextSecond() {
        board.failedMoves = 15;
        // 0.5 s is not yet a second, so 15 fails don't end the game until the 0.6 s update.
        board.update(0.5f);
        assertFalse(board.pauseTimer.started);
        board.update(0.6f);
        assertTrue(board.pauseTimer.started);
        assertEquals(GameData.ENTRY_COUNT, GameData.lastSlot);
    }
}
