/*
 * Plays the running MIDlet's canvas through each game job in turn. It uses Phone's helpers to
 * start the emulator once, send key codes on the event thread and poll the canvas's public fields
 * until an expected value appears. All tests share one GameCanvas and one live game, and
 * NAME_ASCENDING runs them in name order, so each test starts where the previous one left the
 * screen: j02 needs the title j01 waited for, j09 to j13 play in the battle j08 opened, and j99
 * destroys the MIDlet, so it must sort last. A failure shows up as an assertion error or as a
 * timeout from await.
 */
package untitled2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static untitled2.Phone.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCanvas;

/** One short test a job, in the order a player meets them, through the MIDlet the phone started. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
    /**
     * The canvas Phone.start returned; the tests read its fields and also write them, as place
     * does with the balls.
     */
    static GameCanvas s;

    @BeforeClass
    public static void startPhone() throws Exception {
        s = Phone.start();
    }

    @Test
    public void j01_startPassesTheIntroToTheLogoAndTitle() throws Exception {
        assertTrue(introOpenResourceNull);
        assertEquals(0L, introCurrentTime);
        // The second canvas was first seen in state 8, and then reaches the title in state 0.
        assertEquals(8, firstState);
        assertTrue(isCurrent());
        await("the title images", new Condition() { public boolean holds() { return s.titleImage != null; } });
        assertEquals(0, s.gameState);
        assertNull(s.logoFrames);
        assertTrue(GameCanvas.currentTime() > 0);
        assertNotNull(GameCanvas.openResource(GameCanvas.class, "/map_0.csv"));
        assertFalse(GameCanvas.verifyHash2());
        assertFalse(GameCanvas.verifyHash3());
        assertFalse(GameCanvas.verifyHash19());
    }

    @Test
    public void j02_aKeyLeavesTheTitleForTheMenu() throws Exception {
        // Key -11 leaves the title in state 0, while KEY_NUM5 moves to the menu in state 1. There
        // the game images load and titleImage is released.
        press(-11);
        assertEquals(0, s.gameState);
        press(Canvas.KEY_NUM5);
        awaitState(1);
        await("the game images", new Condition() { public boolean holds() { return s.upDownImage != null; } });
        assertNull(s.titleImage);
        assertNotNull(s.skyImage);
        assertNotNull(s.exitButton[1]);
    }

    @Test
    public void j03_theMenuMovesWithinItsFiveButtonsAndSelectsEach() throws Exception {
        // UP at button 0 stays at 0, and six DOWNs stop at 4, so the selection clamps to buttons 0
        // to 4 rather than wrapping.
        press(UP);
        assertEquals(0, s.menuIndex);
        for (int i = 0; i < 6; i++)
            press(DOWN);
        assertEquals(4, s.menuIndex);
        // Buttons 1, 2 and 3 open states 5, 6 and 7. Button 2 is selected with SOFT_LEFT instead
        // of FIRE, so both keys are checked as selecting, and SOFT_RIGHT brings each screen back
        // to state 1.
        int[] screens = {5, 6, 7};
        for (int i = 0; i < 3; i++) {
            moveTo(i + 1);
            press(i == 1 ? SOFT_LEFT : FIRE);
            awaitState(screens[i]);
            press(SOFT_RIGHT);
            awaitState(1);
        }
    }

    @Test
    public void j04_theSoundScreenStopsAndPlaysTheMusic() throws Exception {
        moveTo(1);
        press(FIRE);
        awaitState(5);
        // RIGHT sets soundMuted and leaves the player not started, LEFT clears it and restarts the
        // player, and FIRE leaves the sound screen.
        press(RIGHT);
        assertTrue(s.soundMuted);
        assertTrue(music().getState() != Player.STARTED);
        press(LEFT);
        assertFalse(s.soundMuted);
        assertEquals(Player.STARTED, music().getState());
        press(FIRE);
        awaitState(1);
    }

    /**
     * The Player sits in the private field "player" of soundPlayer's class, so it is read by
     * reflection; getDeclaredField throws NoSuchFieldException if that class declares no such
     * field.
     */
    static Player music() throws Exception {
        Field player = s.soundPlayer.getClass().getDeclaredField("player");
        player.setAccessible(true);
        return (Player) player.get(s.soundPlayer);
    }

    @Test
    public void j05_helpScrollsWithinItsTextAndASoftKeyReturns() throws Exception {
        moveTo(2);
        press(FIRE);
        awaitState(6);
        // Four held frames scroll by a positive multiple of 10. Two more frames with the key
        // released leave the offset unchanged, so the text moves only while the key is down.
        hold(DOWN, 4);
        int down = s.scrollOffset;
        assertTrue(down > 0 && down % 10 == 0);
        frames(2);
        assertEquals(down, s.scrollOffset);
        // The help text stops at 600 going down and at 0 going up.
        scrollTo(DOWN, 600);
        scrollTo(UP, 0);
        press(SOFT_LEFT);
        awaitState(1);
    }

    /** Holds the key until the text stops at the bound, and a while after. */
    static void scrollTo(int keyCode, final int bound) throws Exception {
        // keys() is called directly instead of hold because the key must stay down for as many
        // frames as reaching the bound takes. The three extra frames give the offset a chance to
        // run past the bound before it is checked.
        keys().keyPressed(keyCode);
        await("scrolling to " + bound, new Condition() { public boolean holds() { return s.scrollOffset == bound; } });
        frames(3);
        keys().keyReleased(keyCode);
        assertEquals(bound, s.scrollOffset);
    }

    @Test
    public void j06_aboutReturnsOnAnyKey() throws Exception {
        moveTo(3);
        press(FIRE);
        awaitState(7);
        // KEY_NUM1 is neither FIRE nor a soft key, so this checks that an ordinary key also leaves
        // the about screen.
        press(Canvas.KEY_NUM1);
        awaitState(1);
    }

    @Test
    public void j08_aNewGameOpensTheBattleOnLevelZero() throws Exception {
        // newGame(1) presses DOWN on the character screen (state 2). The battle then starts on
        // level 0 with a 35-row map, the player's ball at (100, 60) and turnPhase 0.
        newGame(1);
        assertEquals(1, s.playerCharacter);
        assertEquals(1, s.playerActor.variant);
        assertEquals(0, s.level);
        assertEquals(35, s.mapData.length);
        assertEquals(1, s.mapData[0][0]);
        assertEquals(100, s.playerBall.x);
        assertEquals(60, s.playerBall.y);
        assertEquals(0, s.turnPhase);
        assertTrue(s.gameInProgress);
    }

    @Test
    public void j09_aFullTurnShootsTheBallThenTheEnemyPlays() throws Exception {
        // In phase 0 LEFT changes aimAngle and FIRE moves to phase 1. A second FIRE sets the ball
        // moving, the enemy's phase is 5, and after the enemy's ball moves the phase returns to 0
        // with turnCount 1.
        int angle = s.aimAngle;
        press(LEFT);
        assertTrue(s.aimAngle != angle);
        press(FIRE);
        assertEquals(1, s.turnPhase);
        frames(3);
        // The start position is copied into finals so the anonymous Condition can compare against
        // it.
        final int x = s.playerBall.x, y = s.playerBall.y;
        press(FIRE);
        await("the player's ball to move", new Condition() {
            public boolean holds() { return s.playerBall.x != x || s.playerBall.y != y; }
        });
        await("the enemy's turn", new Condition() { public boolean holds() { return s.turnPhase == 5; } });
        final int ex = s.enemyBall.x, ey = s.enemyBall.y;
        await("the enemy's ball to move", new Condition() {
            public boolean holds() { return s.enemyBall.x != ex || s.enemyBall.y != ey; }
        });
        await("aiming again", new Condition() { public boolean holds() { return s.turnPhase == 0; } });
        assertEquals(1, s.turnCount);
    }

    @Test
    public void j10_itemsComeFromBoxesAndAreUsedOnKeysAndByTheEnemy() throws Exception {
        // Putting the player's ball on block 0 marks that block hit and fills item slot 0 with a
        // value from 0 to 5. KEY_NUM8 does not use it; KEY_NUM7 does, moving it to playerItemInUse
        // and setting the slot back to -1.
        place(s.playerBall, s.blockX[0], s.blockY[0]);
        await("the player's item", new Condition() { public boolean holds() { return s.playerItems[0] != -1; } });
        assertTrue(s.blockHit[0]);
        byte item = s.playerItems[0];
        assertTrue(item >= 0 && item <= 5);
        press(Canvas.KEY_NUM8);
        assertFalse(s.playerItemUsed);
        press(Canvas.KEY_NUM7);
        assertTrue(s.playerItemUsed);
        assertEquals(item, s.playerItemInUse);
        assertEquals(-1, s.playerItems[0]);

        // Enemy items range from 2 to 5. The two FIREs play the player's turn, after which the
        // enemy uses its item and empties its slot before aiming returns.
        place(s.enemyBall, s.blockX[1], s.blockY[1]);
        await("the enemy's item", new Condition() { public boolean holds() { return s.enemyItems[0] != -1; } });
        final byte enemyItem = s.enemyItems[0];
        assertTrue(enemyItem >= 2 && enemyItem <= 5);
        press(FIRE);
        press(FIRE);
        await("the enemy to use its item", new Condition() { public boolean holds() { return s.enemyItemUsed; } });
        assertEquals(enemyItem, s.enemyItemInUse);
        assertEquals(-1, s.enemyItems[0]);
        await("aiming again", new Condition() { public boolean holds() { return s.turnPhase == 0; } });
    }

    @Test
    public void j11_mapViewMovesTheCameraWithinTheMapAndStarTogglesTheItems() throws Exception {
        // KEY_POUND turns map view on with cameraX at the player's ball x minus 50. RIGHT moves
        // cameraX up but never past 640. UP is held five frames more than cameraY / 10 needs, and
        // cameraY still ends between -9 and 0.
        press(Canvas.KEY_POUND);
        assertTrue(s.mapViewMode);
        assertEquals(s.playerBall.x - 50, s.cameraX);
        int x = s.cameraX;
        hold(RIGHT, 3);
        assertTrue(s.cameraX > x && s.cameraX <= 640);
        hold(UP, s.cameraY / 10 + 5);
        assertTrue(s.cameraY <= 0 && s.cameraY > -10);
        // In map view FIRE does not start a shot, so turnPhase stays 0. KEY_STAR toggles
        // legendVisible both in and out of map view.
        press(FIRE);
        press(Canvas.KEY_STAR);
        assertEquals(0, s.turnPhase);
        assertTrue(s.legendVisible);
        press(Canvas.KEY_POUND);
        assertFalse(s.mapViewMode);
        press(Canvas.KEY_STAR);
        assertFalse(s.legendVisible);
        press(Canvas.KEY_STAR);
        assertTrue(s.legendVisible);
    }

    @Test
    public void j12_theSoftKeyOpensTheMenuAndContinueReturns() throws Exception {
        // SOFT_LEFT in a battle opens the menu with gameInProgress still true. From there FIRE and
        // SOFT_RIGHT each return to the battle in state 4.
        press(SOFT_LEFT);
        awaitState(1);
        assertTrue(s.gameInProgress);
        press(FIRE);
        awaitState(4);
        press(SOFT_LEFT);
        awaitState(1);
        press(SOFT_RIGHT);
        awaitState(4);
    }

    @Test
    public void j13_pauseGoesToTheMenuAndStartShowsTheScreenAgain() throws Exception {
        // Another displayable is made current before pauseApp, as an incoming call would. pauseApp
        // moves the game to the menu, and startApp makes the canvas current again.
        Display.getDisplay(MIDletMain.instance).setCurrent(new Form("call"));
        MIDletMain.instance.pauseApp();
        assertEquals(1, s.gameState);
        MIDletMain.instance.startApp();
        await("the canvas to be shown", new Condition() { public boolean holds() { return isCurrent(); } });
        assertTrue(MIDletMain.instance.screen == s);
        press(FIRE);
        awaitState(4);
    }

    @Test
    public void j14_theExitLoadsTheNextLevelAndTheLastEndsTheMatch() throws Exception {
        // Each time the ball is put on the exit, the next level up to 5 loads and tileSheet's
        // image is kept equal to tileImage. After level 5 loads, the ball starts at x 690.
        for (int level = 1; level <= 5; level++) {
            place(s.playerBall, s.exitX, s.exitY);
            final int next = level;
            await("level " + level, new Condition() { public boolean holds() { return s.level == next; } });
            frames(2);
            assertNotNull(s.mapData);
            assertEquals(s.tileImage, s.tileSheet.tileImage);
        }
        assertEquals(690, s.playerBall.x);
        place(s.playerBall, s.exitX, s.exitY);
        // pastLast is set if level ever exceeds 5 during the wait. This proves the sixth exit goes
        // straight to the end screen (state 9) without loading a level 6, even briefly. After
        // that, level is reset to 0.
        final boolean[] pastLast = {false};
        await("the end screen", new Condition() {
            public boolean holds() { pastLast[0] |= s.level > 5; return s.gameState == 9; }
        });
        assertFalse(pastLast[0]);
        await("the end images", new Condition() { public boolean holds() { return s.endSkyImage != null; } });
        assertEquals(0, s.level);
        assertTrue(s.roundEnded);
        assertFalse(s.gameInProgress);
    }

    @Test
    public void j15_theEnemyAtTheExitEndsTheGameAndTheEndScreenLeadsToTheTitle() throws Exception {
        // Keys are sent only once endReady holds. KEY_NUM5 then goes to the title, state 0.
        await("the end screen", new Condition() { public boolean holds() { return s.endReady; } });
        press(Canvas.KEY_NUM5);
        awaitState(0);
        newGame(0);
        assertEquals(0, s.level);
        // The enemy's ball reaching the exit also ends the game in state 9, this time setting
        // matchEnded.
        place(s.enemyBall, s.exitX, s.exitY);
        awaitState(9);
        assertTrue(s.matchEnded);
        await("the end screen", new Condition() { public boolean holds() { return s.endReady; } });
        press(Canvas.KEY_NUM5);
        awaitState(0);
    }

    @Test
    public void j99_exitEndsTheRunLoopAndDestroysTheMIDlet() throws Exception {
        // FIRE on button 4 stops the run loop: running turns false, the game thread ends within
        // the second 10-second join, and MIDletMain.instance becomes null.
        toMenu();
        moveTo(4);
        keys().keyPressed(FIRE);
        s.gameThread.join(10000);
        assertFalse(s.running);
        s.gameThread.join(10000);
        assertFalse(s.gameThread.isAlive());
        assertNull(MIDletMain.instance);
    }
}
