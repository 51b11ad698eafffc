/*
 * Checks the rules of the game's helper classes (ball steps, map loading and tile blocking,
 * fixed-point trig, sprite frames and collision) by calling them directly instead of through keys.
 * startPhone starts the shared MIDlet through Phone.start and waits until GameCanvas.currentTime
 * is positive, which is not the case while the intro plays, so these calls run after the intro.
 */
package untitled2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AnimatedSprite;
import unnamed.Ball;
import unnamed.TileMap;
import unnamed.Trig;

/** The rules the jobs rest on, run behind the intro of the MIDlet the phone started. */
public class RulesTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.await("the intro", new Phone.Condition() {
            public boolean holds() { return unnamed.GameCanvas.currentTime() > 0; }
        });
    }

    /**
     * The third Ball argument is 0. steps is cast to a byte, so it must fit in one.
     */
    static Ball ball(int x, int y, int steps) {
        Ball ball = new Ball(x, y, 0);
        ball.stepsLeft = (byte) steps;
        return ball;
    }

    @Test
    public void ballMovesOneStepACallUntilItsStepsAreSpent() {
        // With 2 steps, move returns false twice and then true. The first call goes from x 100 to
        // 104 and leaves 1 step, and the ball ends at 108 with no steps left; the sprite's x
        // follows the ball's.
        Ball ball = ball(100, 60, 2);
        assertFalse(ball.move(0, 4));
        assertEquals(104, ball.x);
        assertEquals(104, ball.sprite.x);
        assertEquals(1, ball.stepsLeft);
        assertFalse(ball.move(0, 4));
        assertTrue(ball.move(0, 4));
        assertEquals(108, ball.x);
        assertEquals(0, ball.stepsLeft);
    }

    @Test
    public void ballSnapsToTheGridOnStraightMovesAndDriftsOnDiagonals() {
        // Directions 0, 18, 9 and 27 move right, left, down and up, and each lands on 40 whether
        // it starts at 38 or 42. Direction 2 from (38, 38) lands on (40, 40). Direction 36 does
        // not move the ball, returns false and still spends its step.
        Ball right = ball(38, 60, 1);
        right.move(0, 4);
        assertEquals(40, right.x);
        Ball left = ball(42, 60, 1);
        left.move(18, 4);
        assertEquals(40, left.x);
        Ball down = ball(60, 38, 1);
        down.move(9, 4);
        assertEquals(40, down.y);
        Ball up = ball(60, 42, 1);
        up.move(27, 4);
        assertEquals(40, up.y);
        Ball diagonal = ball(38, 38, 1);
        diagonal.move(2, 4);
        assertEquals(40, diagonal.x);
        assertEquals(40, diagonal.y);
        Ball unknown = ball(60, 60, 1);
        assertFalse(unknown.move(36, 4));
        assertEquals(60, unknown.x);
        assertEquals(0, unknown.stepsLeft);
    }

    @Test
    public void loadMapReadsRowsEndingWithOrWithoutCommasAndTheLastValueAtTheEnd() {
        // map_0 loads as 35 rows of 41. The two small files load 2 by 2 in row order, 1 to 4,
        // whether or not their rows end with a comma.
        byte[][] level = new TileMap(35, 41, 20, 20).loadMap("/map_0.csv");
        assertEquals(1, level[0][0]);
        assertEquals(42, level[1][1]);
        assertEquals(1, level[34][40]);
        byte[][] rows = new TileMap(2, 2, 20, 20).loadMap("/rows.csv");
        assertEquals(1, rows[0][0]);
        assertEquals(2, rows[0][1]);
        assertEquals(3, rows[1][0]);
        assertEquals(4, rows[1][1]);
        byte[][] plain = new TileMap(2, 2, 20, 20).loadMap("/rows_without_commas.csv");
        assertEquals(2, plain[0][1]);
        assertEquals(3, plain[1][0]);
    }

    @Test
    public void loadMapFailsWithNullOnABadValueATrailingNewlineOrAMissingFile() {
        // map_6.csv is the first map file loadMap cannot find, so it returns null.
        TileMap map = new TileMap(2, 2, 20, 20);
        assertNull(map.loadMap("/bad_value.csv"));
        assertNull(map.loadMap("/trailing_newline.csv"));
        assertNull(map.loadMap("/map_6.csv"));
    }

    @Test
    public void canMoveBlocksOnlyOnATileEdgeNextToABlockingTile() {
        // In these cases 0 means blocked and 1 means free. Below (20, 20) is tiles[2][1], which
        // holds 7, so 'D' gives 0; at y 24 the ball is off a tile edge and gets 1. At (22, 20) the
        // ball still overlaps column 1 and is blocked. An unknown direction gives 0 unless the
        // blocking list is empty. At (60, 60) the row below lies outside the 4 by 4 grid, and the
        // result is 1.
        TileMap map = new TileMap(4, 4, 20, 20);
        byte[][] tiles = new byte[4][4];
        tiles[2][1] = 7;
        byte[] blocking = {7};
        assertEquals(0, map.canMove(20, 20, tiles, 'D', blocking));
        assertEquals(1, map.canMove(20, 24, tiles, 'D', blocking));
        assertEquals(1, map.canMove(20, 20, tiles, 'R', blocking));
        assertEquals(0, map.canMove(20, 24, tiles, 'R', new byte[] {0, 7}));
        assertEquals(0, map.canMove(22, 20, tiles, 'D', blocking));
        assertEquals(0, map.canMove(38, 0, tiles, 'D', new byte[] {0}));
        assertEquals(0, map.canMove(20, 20, tiles, 'X', blocking));
        assertEquals(1, map.canMove(20, 20, tiles, 'X', new byte[0]));
        assertEquals(1, map.canMove(60, 60, tiles, 'D', blocking));
    }

    @Test
    public void trigReadsEveryQuadrantFromTheFirst() {
        // Results are scaled so that 16384 stands for 1; sin(150) is half, 8192. Negative angles
        // and angles over 360 wrap. randomInt stays within 2 to 5 in each of 50 draws.
        assertEquals(0, Trig.sin(0));
        assertEquals(16384, Trig.sin(90));
        assertEquals(8192, Trig.sin(150));
        assertEquals(-8192, Trig.sin(210));
        assertEquals(-8192, Trig.sin(330));
        assertEquals(-16384, Trig.sin(-90));
        assertEquals(16384, Trig.sin(450));
        assertEquals(16384, Trig.cos(0));
        assertEquals(-8192, Trig.cos(120));
        assertEquals(-8192, Trig.cos(240));
        assertEquals(8192, Trig.cos(300));
        for (int i = 0; i < 50; i++) {
            int r = Trig.randomInt(2, 5);
            assertTrue(r >= 2 && r <= 5);
        }
    }

    @Test
    public void animatedSpriteWrapsItsFramesAndCollidesBeyondTheTrim() {
        // A 100-pixel-wide image cut into 24-pixel frames gives 4 frames. nextFrame wraps from 3
        // to 0, and setFrame(6) lands on 2. Sprites 22 apart collide but 23 apart do not, although
        // 24-wide frames would overlap there. intersects is true for a rectangle at (24, 24) and
        // false for one at (25, 0).
        AnimatedSprite sprite = new AnimatedSprite(Image.createImage(100, 24), 24, 24);
        assertEquals(4, sprite.frameCount);
        for (int i = 0; i < 3; i++)
            sprite.nextFrame();
        assertEquals(3, sprite.frameIndex);
        sprite.nextFrame();
        assertEquals(0, sprite.frameIndex);
        sprite.setFrame(6);
        assertEquals(2, sprite.frameIndex);
        AnimatedSprite other = new AnimatedSprite(Image.createImage(24, 24), 24, 24);
        sprite.setPosition(0, 0);
        other.setPosition(22, 0);
        assertTrue(sprite.collidesWith(other));
        other.setPosition(23, 0);
        assertFalse(sprite.collidesWith(other));
        assertTrue(sprite.intersects(24, 24, 5, 5));
        assertFalse(sprite.intersects(25, 0, 5, 5));
    }
}
