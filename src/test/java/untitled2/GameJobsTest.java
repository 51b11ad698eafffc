package untitled2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static untitled2.Phone.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameCanvas;

/** One short test a job, in the order a player meets them, through the MIDlet the phone started. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {
    static GameCanvas s;

    @BeforeClass
    public static void startPhone() throws Exception {
        s = Phone.start();
    }

    @Test
    public void j01_startPassesTheIntroToTheLogoAndTitle() throws Exception {
        assertTrue(introOpenResourceNull);
        assertEquals(0L, introCurrentTime);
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
}
