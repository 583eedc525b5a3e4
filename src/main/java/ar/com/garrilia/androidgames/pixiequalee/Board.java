/*
 * Runs a 10 by 10 grid of cell kinds. popGroup flood-fills the same-kind region at a cell, scores
 * it, adds 10 to each of its kinds and records per-column counts for update to read. update counts
 * down seconds and records the score once time or failed moves run out. In mode 1 it waits 0.2 s,
 * shifts surviving cells toward larger rows in each column and fills the smallest rows with random
 * kinds; in mode 2 it counts each shifted cell's drop down to zero. The rotate methods turn the
 * grid a quarter turn and start a 0.3 s rotation timer.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import java.util.Random;

public class Board {
	public final int kindA;
	public final int kindB;
	public final int kindC;
	
    /**
     * 0 means idle, 1 means a group was just popped and awaits refill, and 2 means refilled cells
     * are still dropping. popGroup refuses input only in mode 1.
     */
    public int mode;

    public long score;
    private long lastScoreDelta;

    /**
     * These hold the largest group, the total cells popped and the taps on groups under 3;
     * failedMoves reaching 15 ends the game in update.
     */
    public int bestGroup;
    public int clearedTotal;
    public int failedMoves;

    /**
     * The group size a pop needs to tick the multiplier; it grows by one each time tick returns
     * true.
     */
    public int minGroupSize;
    /**
     * Seconds left: update takes one off each second and ends the game at 0, and a qualifying pop
     * resets it to 18 minus the multiplier cycle.
     */
    public int turnsLeft;
    public int bigGroupCount;

    public boolean reachedFourteen;

    boolean[][] marked;
    Ticker[][] cells;
    Ticker[][] cellsBuffer;
    Pair rotateTimer;
    Tween flashEffect;
    PhaseTimer shakeEffect;
    Tween bounceEffect;
    FlashEffect multiplier;
    CountdownTimer pauseTimer;
    Pointer popupText;

    /**
     * Flood-fill queue of cell coordinates; 100 entries cover a full 10 by 10 board.
     */
    int[] groupXs;
    int[] groupYs;
    /**
     * Per column, the number of cells the last group popped and its largest popped row. popGroup
     * writes these, and update's refill reads and then clears them.
     */
    int[] columnCounts;
    int[] columnMaxRow;
    boolean[] columnSettled;

    Random random;

    float animTime;
    /**
     * Shared wait timer for the 0.2 s pop delay and the 0.02 s drop steps; a successful popGroup
     * zeroes it.
     */
    float dropTimer;

    Ticker popTimer;

    public Board() {
    	kindA = 0;
    	kindB = 1;
    	kindC = 2;
    	
    	this.mode = 0;
    	
    	this.score = 0;
    	this.lastScoreDelta = 0;
    	
    	this.bestGroup = 0;
    	this.clearedTotal = 0;
    	this.failedMoves = 0;
    	this.minGroupSize = 3;
    	this.turnsLeft = 18;

    	this.bigGroupCount = 0;
    	this.reachedFourteen = false;
        
        this.marked = new boolean[20][20];
        this.cells = new Ticker[20][20];
        this.cellsBuffer = new Ticker[20][20];
        this.rotateTimer = new Pair();
        this.flashEffect = new Tween();
        this.shakeEffect = new PhaseTimer();
        this.bounceEffect = new Tween(0, 0.3f);
        this.multiplier = new FlashEffect();
        this.pauseTimer = new CountdownTimer();
        this.popupText = new Pointer();
        
        this.groupXs = new int[100];
        this.groupYs = new int[100];
        this.columnCounts = new int[20];
        this.columnMaxRow = new int[20];
        this.columnSettled = new boolean[20];

        this.random = new Random();

        this.animTime = 0;
        this.dropTimer = 0;
        // No highscore slot is pending until update inserts a score at game over.
        GameData.lastSlot = -1;

        this.fillBoard();
        this.popTimer = new Ticker();
    }

    private void fillBoard() {
        for (int x = 0; x < 10; x++) {
            columnCounts[x] = 0;
            columnMaxRow[x] = 0;
            columnSettled[x] = false;

            for (int y = 0; y < 10; y++) {
                marked[x][y] = false;
                // Kinds are 0 to 3. Popped cells later have 10 added, so any kind of 10 or
                // more means popped.
                cells[x][y] = new Ticker(0, random.nextInt(4));
            }
        }
    }

    /**
     * Returns the size of the same-kind group at the cell. A size under 3 is a failed move that
     * costs a tenth of the score.
     */
    public int popGroup(int cellX, int cellY) {
        if (mode == 1) return 0;

        // Out-of-range coordinates snap to the nearest edge; for example, -2 becomes 0 and 12
        // becomes 9.
        cellX = cellX < 0 ? 0 : cellX;
        cellX = cellX >= 10 ? 9 : cellX;

        cellY = cellY < 0 ? 0 : cellY;
        cellY = cellY >= 10 ? 9 : cellY;

        int targetKind = cells[cellX][cellY].kind;

        // Clears marks left by a failed call; a successful call clears its own marks further down.
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                marked[x][y] = false;
            }
        }

        // flood fill over the four neighbours of the same kind
        groupXs[0] = cellX;
        // groupSize is both the group count and the queue tail. Each cell is marked as it is
        // enqueued, so it is added only once.
        groupYs[0] = cellY;
        marked[cellX][cellY] = true;
        columnMaxRow[groupXs[0]] = groupYs[0];
        columnCounts[groupXs[0]]++;
        int groupSize = 1;

        for (int idx = 0; idx < groupSize; idx++) {
            int neighborX = groupXs[idx] - 1, neighborY = groupYs[idx];
            if (neighborX >= 0 && !marked[neighborX][neighborY]
                    && cells[neighborX][neighborY].kind == targetKind) {
                groupXs[groupSize] = neighborX;
                groupYs[groupSize] = neighborY;
                marked[neighborX][neighborY] = true;
                groupSize++;
                columnCounts[neighborX]++;
                if (neighborY > columnMaxRow[neighborX])
                    columnMaxRow[neighborX] = neighborY;
            }

            neighborX = groupXs[idx] + 1; neighborY = groupYs[idx];
            if (neighborX < 10 && !marked[neighborX][neighborY]
                    && cells[neighborX][neighborY].kind == targetKind) {
                groupXs[groupSize] = neighborX;
                groupYs[groupSize] = neighborY;
                marked[neighborX][neighborY] = true;
                groupSize++;
                columnCounts[neighborX]++;
                if (neighborY > columnMaxRow[neighborX])
                    columnMaxRow[neighborX] = neighborY;
            }

            neighborX = groupXs[idx]; neighborY = groupYs[idx] - 1;
            if (neighborY >= 0 && !marked[neighborX][neighborY]
                    && cells[neighborX][neighborY].kind == targetKind) {
                groupXs[groupSize] = neighborX;
                groupYs[groupSize] = neighborY;
                marked[neighborX][neighborY] = true;
                groupSize++;
                columnCounts[neighborX]++;
                if (neighborY > columnMaxRow[neighborX])
                    columnMaxRow[neighborX] = neighborY;
            }

            neighborX = groupXs[idx]; neighborY = groupYs[idx] + 1;
            if (neighborY < 10 && !marked[neighborX][neighborY]
                    && cells[neighborX][neighborY].kind == targetKind) {
                groupXs[groupSize] = neighborX;
                groupYs[groupSize] = neighborY;
                marked[neighborX][neighborY] = true;
                groupSize++;
                columnCounts[neighborX]++;
                if (neighborY > columnMaxRow[neighborX])
                    columnMaxRow[neighborX] = neighborY;
            }
        }

        if (groupSize >= 3) {
            mode = 1;
            popTimer.kind += 10;

            // popped cells are marked by adding 10 to their kind
            for (int idx = 0; idx < groupSize; idx++) {
                marked[groupXs[idx]][groupYs[idx]] = false;
                cells[groupXs[idx]][groupYs[idx]].kind += 10;

                if (! reachedFourteen) {
                	if (cells[groupXs[idx]][groupYs[idx]].kind == 14) {
                		reachedFourteen = true;
                	}
                }
            }

            // Only groups of at least minGroupSize feed the multiplier and restore the time, so a
            // higher threshold makes both harder to earn.
            if (groupSize >= minGroupSize) {
                if (multiplier.tick()) {
                    minGroupSize++;
                }

                turnsLeft = 18 - multiplier.cycle;
            }

            // Example: 5 cells at multiplier cycle 2 give 5^4 * 2 = 1250 points.
            lastScoreDelta = (long) Math.pow(groupSize, 4) * multiplier.cycle;
            score += lastScoreDelta;
            bestGroup = Math.max(bestGroup, groupSize);
            clearedTotal += groupSize;

            popupText.setLabel("+" + lastScoreDelta);

            if (groupSize >= 20) {
                flashEffect.state = 2;
                flashEffect.duration = 1f;
                flashEffect.elapsed = 0f;

            	bigGroupCount++;
            }

            // Starts the 0.2 s wait before update's refill from this pop.
            dropTimer = 0;
        } else {
            // The flood fill already counted these cells per column; clearing the counts keeps the
            // next refill from seeing them.
            for (int x = 0; x < 10; x++) {
                columnCounts[x] = 0;
                columnMaxRow[x] = 0;
            }

            // Integer division: a score of 1234 loses 123 and becomes 1111, and a score under 10
            // loses nothing.
            lastScoreDelta = score / 10;

            popupText.setLabel("-" + lastScoreDelta);
            score -= lastScoreDelta;
            failedMoves++;

            shakeEffect.reset();
        }

        return groupSize;
    }

    /**
     * Moves each Ticker from (a, b) to (9 - b, a), so (0, 0) goes to (9, 0). The copy goes through
     * the buffer because copying in place would overwrite cells not yet read.
     */
    public void rotateClockwise() {
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                cellsBuffer[9 - x][y] = cells[y][x];
            }
        }

        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                cells[x][y] = cellsBuffer[x][y];
            }
        }

        rotateTimer.direction = 2;
        rotateTimer.elapsed = 0;
    }

    public void update(float deltaTime) {
        // Once the game-over timer has started, the board no longer changes.
        if (pauseTimer.started) return;

        popTimer.advance(deltaTime);

        // A frame longer than a second takes several seconds off at once; for example, 2.5 s takes
        // two off and keeps 0.5.
        animTime += deltaTime;
        while (animTime > 1) {
            animTime -= 1;
            turnsLeft--;

            if (turnsLeft <= 0 || failedMoves >= 15) {
                // The returned slot is kept so the name-entry screen can write the player's name
                // into it.
                GameData.lastSlot = GameData.insertScore(score, bestGroup,
                	multiplier.cycle, clearedTotal, failedMoves);
                
                pauseTimer.start();

                return;
            }
        }

        // Direction 2 (clockwise) or 1 (counter-clockwise) marks a rotation animation, which ends
        // once 0.3 s have passed.
        if (rotateTimer.direction == 2 || rotateTimer.direction == 1) {
            rotateTimer.elapsed += deltaTime;
            if (rotateTimer.elapsed > 0.3f) {
                rotateTimer.direction = 0;
            }
        }

        bounceEffect.update(deltaTime);
        flashEffect.update(deltaTime);
        multiplier.update(deltaTime);
        shakeEffect.update(deltaTime);
        popupText.update(deltaTime);

        // Every 0.02 s, each moving cell's drop value shrinks by 0.7, so a value of 2 goes to 1.3,
        // then 0.6, then settles at 0 on the third step. Once no cell is still moving, the board
        // returns to mode 0.
        if (mode == 2) {
            dropTimer += deltaTime;

            if (dropTimer > 0.02f) {
                dropTimer = 0;

                int freeCells = 0;

                for (int x = 0; x < 10; x++) {
                	for (int y = 0; y < 10; y++) {
                		if (cells[x][y].value > 0) {
                			cells[x][y].value -= 0.7f;
                			
                			if (cells[x][y].value > 0) {
                				freeCells++;
                			}
                			else {
                				columnSettled[x] = true;
                				cells[x][y].finished = true;
                				cells[x][y].value = 0f;
                			}
                		}
                	}
                }
                
                if (freeCells <= 0) {
                	mode = 0;
                }
            }
        }

        if (mode == 1) {
            dropTimer += deltaTime;

            // After 0.2 s, every column the group touched is rebuilt in a single pass.
            if (dropTimer > 0.2f) {
                dropTimer = 0;

                int neighborY = 0;

                for (int x = 0; x < 10; x++) {
                	if (columnCounts[x] > 0) {
						int startRow = columnMaxRow[x];
						int offset = 1;
						
						// Walking from the largest popped row toward row 0 reads each source row,
						// which always lies at a smaller index, before it is overwritten.
						for (int y = startRow; y >= 0; y--) {
							// offset carries over between rows, because each popped cell passed
							// adds one to the shift of every smaller row.
							neighborY = Math.max(y - offset, 0);
							
							while (y - offset >= 0 && cells[x][neighborY].kind >= 10) {
								offset++;
								neighborY = Math.max(y - offset, 0);
							}
							
							// The shift distance becomes the cell's drop value, which mode 2
							// counts down.
							cells[x][y].value = offset;
							
							// Example: with rows 3 and 6 popped, row 6 takes row 5 and row 5 takes
							// row 4 at shift 1. Rows 4 to 2 take rows 2 to 0 at shift 2. Rows 1
							// and 0, under the count of 2, get random kinds.
							if (y < columnCounts[x]) {
								cells[x][y].kind = random.nextInt(4);
							} else {
								cells[x][y].kind = cells[x][neighborY].kind;
							}
						}
					}
                }

                mode = 2;
                popTimer.kind = 0;

                for (int x = 0; x < 10; x++) {
                    columnCounts[x] = 0;
                    columnMaxRow[x] = 0;
                }
            }
        }
    }

    /**
     * Moves each Ticker from (a, b) to (b, 9 - a), so (0, 0) goes to (0, 9). This is the exact
     * inverse of rotateClockwise.
     */
    public void rotateCounterClockwise() {
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                cellsBuffer[x][9 - y] = cells[y][x];
            }
        }

        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                cells[x][y] = cellsBuffer[x][y];
            }
        }

        rotateTimer.direction = 1;
        rotateTimer.elapsed = 0;
    }
}
