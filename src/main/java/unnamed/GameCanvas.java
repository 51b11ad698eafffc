/*
 * Runs a whole turn-based ball game on a 176x220 screen: logo, title, menu, character select,
 * settings, help, about, play and game over, chosen by gameState in both paint and keyPressed. A
 * background thread in run repaints about every 100 ms while running is true. Each paint advances
 * that screen's animation, and during play runTurn steps a six-phase cycle in turnPhase: player
 * aim, charge and swing, the player's ball moving, enemy choice, and the enemy's ball moving. Key
 * handlers mostly set flags, counters or gameState that the next paint reads, so input takes
 * effect one frame later. The constructor that takes a MIDlet decrypts an embedded payload into a
 * string table and a splash image; run then shows that splash for a fixed number of frames, raises
 * activation and hands control back to the MIDlet. Images are loaded when a screen is entered and
 * nulled when it is left, and many draw methods rely on that order.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import untitled2.MIDletMain;

/**
 * Drawing assumes a 176x220 screen: every fill, centring sum and camera clamp uses those literals
 * rather than getWidth and getHeight, except the splash branch of paint, which centres on the real
 * canvas size.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Created by the no-argument constructor with this canvas as its Runnable and started there
     * right after the logo images are requested, so run can begin before any menu or play image
     * exists.
     */
    public Thread gameThread;
    /**
     * Tiles of drawScrollingBackground. loadTitleImages and loadGameImages both load them and both
     * unload methods null them, so the title, settings, help and about screens need one of the two
     * loads to have run first.
     */
    public Image boyHeadImage;
    public Image girlHeadImage;
    /**
     * drawTitle swaps these two for the first six background frames; both are placed using
     * startPoseImage's size, so they must be the same size to overlap exactly.
     */
    public Image startPoseImage;
    public Image whitePoseImage;
    /**
     * Dropped from y -40 by drawTitle and left at y 6 after a short bounce.
     */
    public Image titleImage;
    /**
     * Drawn under the title on three of every four frames, whenever scrollX is not a multiple of
     * 4.
     */
    public Image keyImage;
    /**
     * An 8-pixel-wide strip; the menu, select and game over screens tile it 22 times, 22 * 8 =
     * 176, to fill the width.
     */
    public Image skyImage;
    public Image grassImage;
    /**
     * Three 34-pixel frames side by side; drawMenu and drawCharacterSelect clip to one 34x101
     * window and shift the image left to choose the frame.
     */
    public Image cigaretteImage;
    /**
     * Nine menu animation frames; drawMenu indexes them with eggFrame >> 1, so eggFrame must stay
     * within 0 to 17.
     */
    public Image[] eggFrames;
    /**
     * Each button array holds a plain image at index 0 and a second image at 1. drawMenu indexes
     * it with the matching 0-or-1 flag, and the about, settings and help screens use index 0 as
     * their heading.
     */
    public Image[] amuseButton;
    public Image[] nextButton;
    public Image[] setButton;
    public Image[] helpButton;
    public Image[] aboutButton;
    public Image[] exitButton;
    /**
     * Vertical strips of faces: faceImage rows are 40 pixels tall and otherFaceImage rows 42, and
     * drawDialog picks the row with playerCharacter and enemyCharacter.
     */
    public Image faceImage;
    public Image otherFaceImage;
    /**
     * Drawn by drawDialog's third stage, sliding down through vsY.
     */
    public Image vsImage;
    /**
     * Loaded only for character select and nulled by unloadCursorImages when play starts.
     */
    public Image cursorImage;
    public Image frameImage;
    public Image helpFrameImage;
    /**
     * Holds two 16-pixel tail pieces for the speech bubble; drawDialog picks one by where it
     * places the image inside a 16x16 clip.
     */
    public Image angleImage;
    public Image soundImage;
    /**
     * soundOnImage and soundOffImage each hold two 44-pixel frames; drawSettings animates only the
     * one that matches soundMuted.
     */
    public Image soundOnImage;
    public Image soundOffImage;
    /**
     * Two 14-pixel arrow cells drawn at the top and bottom right of the help screen.
     */
    public Image upDownImage;
    /**
     * The three game over images; drawGameOver dereferences them without checks, so loadEndImages
     * must run before gameState becomes 9.
     */
    public Image endPoseImage;
    public Image gameOverImage;
    public Image endSkyImage;
    public Image gaugeImage;          //to hold bar image
    /**
     * One 13-pixel cell per heading from 0 to 35, picked by shifting the image left by
     * playerDirection * 13 under a 13x13 clip.
     */
    public Image aimArrowImage;
    public Image powerFrameImage;     //frame drawn around the power bar
    public Image itemPanelImage;      //panel behind the item boxes
    /**
     * Key hints drawn at the bottom corners of the aiming HUD.
     */
    public Image mapKeyImage;
    public Image itemKeyImage;
    /**
     * Two 17-pixel cells for the item boxes; drawMap alternates them to make unopened boxes blink.
     */
    public Image blockImage;
    public Image boxItemImage;        //strip of item icons, 20 pixels each
    /**
     * Four 15-pixel frames of dust drawn behind a moving ball by drawDirt.
     */
    public Image dirtImage;
    public Image[] arrowFrames;       //holds arrow frames...0->player,1->enemy
    /**
     * Index 0 is the hit flash drawn where two balls touch, and index 1 is the swing drawn in
     * phases 2 and 4.
     */
    public Image[] batterImages;
    /**
     * Six 24x37 frames used in pairs, one pair for each of the three stages of drawCountdown.
     */
    public Image[] countdownFrames;
    /**
     * One strip per item id 0 to 5; drawAttacks loads the matching strip into attackAnim with that
     * strip's frame size.
     */
    public Image[] toolImages;
    /**
     * A 20x20 image drawn at exitX, exitY after everything else in drawMap.
     */
    public Image exitImage;
    /**
     * A grid of 14-pixel cells: the column is picked by directionTileFlip and the row by the
     * tile's type in directionTiles.
     */
    public Image accelImage;
    public Image tileImage;           // Tile sprite sheet image
    /**
     * Scenery code 40.
     */
    public Image boneImage;
    /**
     * Scenery codes 30 to 34; loadImages loads them from tree_30 to tree_34.
     */
    public Image[] treeImages;
    /**
     * Scenery codes 20 to 23; loaded from stone_20 to stone_23.
     */
    public Image[] stoneImages;
    /**
     * Scenery codes 10 to 13; loaded from flower_10 to flower_13.
     */
    public Image[] flowerImages;
    /**
     * Scenery code 50, drawn with a 56x40 clip.
     */
    public Image oasisImage;
    /**
     * Two frames loaded by the no-argument constructor; drawLogo shows frame 0 for ten frames and
     * frame 1 for thirty.
     */
    public Image[] logoFrames;
    /**
     * Built with the same 35 and 41 as mapData and 20-pixel tiles; it reads the level files into
     * mapData and answers tryMove's wall tests.
     */
    public TileMap tileMap;
    /**
     * One player for both tracks: loadGameImages loads the title music and loadImages replaces it
     * with the game music.
     */
    public MidiPlayer soundPlayer;
    /**
     * Indexed [row][column]. drawMap clamps rows to 34 and columns to 40, so each loaded map must
     * have at least 35 rows of 41 entries.
     */
    public byte[][] mapData;
    /**
     * Created by loadImages from tile_0, then given a new sheet by loadLevel at the end of each
     * level load.
     */
    public TileSheet tileSheet;
    /**
     * Tile codes handed to every TileMap.canMove call in tryMove; the list itself is never
     * changed.
     */
    public byte[] blockingTiles;
    /**
     * One sprite shared by every item effect of both sides: drawAttacks swaps its strip and frame
     * size on each frame, and KEY_NUM7 to 9 and phase 4 reset it to frame 0 when an item is used.
     */
    public AnimatedSprite attackAnim;
    /**
     * Degrees, changed in steps of 30 by LEFT and RIGHT during aiming; runTurn divides by 10 to
     * get the heading index, e.g. 120 gives heading 12.
     */
    public int aimAngle;
    /**
     * Distance in pixels from the ball to the aim arrow, multiplied with the 2^14-scaled Trig
     * results before the shift.
     */
    public int aimRadius;
    /**
     * Set by handleBattleKey during aiming and cleared together by keyReleased for any key;
     * runTurn reads them to turn the aim and to pan the camera.
     */
    public boolean upHeld;
    public boolean downHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    /**
     * The swinging figures. alignSprites moves each one to an offset from its ball, and loadLevel
     * sets their positions and images.
     */
    public Actor playerActor;
    public Actor enemyActor;
    /**
     * kind is 0 for this ball and 1 for the enemy's, and tryMove, drawDirt and applyDirectionTiles
     * choose whose fields to update from kind alone.
     */
    public Ball playerBall;           //player object
    public Ball enemyBall;            //enemy
    /**
     * paint and keyPressed both switch on it: 8 logo, 0 title, 1 menu, 2 or 3 character select, 4
     * play, 5 settings, 6 help, 7 about, 9 game over. Any other value draws a black screen and
     * ignores keys.
     */
    public byte gameState;
    /**
     * 0 or 1, set by UP and DOWN on the select screen; picks the face row, the cursor position and
     * the player's opening line.
     */
    public byte playerCharacter;
    /**
     * Set by loadLevel for each level; picks the enemy's face row, dialog line and actor image.
     */
    public byte enemyCharacter;
    /**
     * Camera anchor of the play screen. runTurn copies the ball position here during aiming, and
     * the HUD and dialog translate by playerX - 50, playerY - 50 to get back to screen
     * coordinates.
     */
    public int playerX;
    public int playerY;
    public int enemyX;
    public int enemyY;
    /**
     * Frames left to aim and charge; set to 100 in phase 2 and counted down by drawCountdown,
     * which forces the swing at zero.
     */
    public byte countdownTimer;
    /**
     * Counts player swings; when it is even at the start of an aim, both sides regain full energy
     * of 22.
     */
    public int turnCount;
    /**
     * Runs from 0 to 5. tryMove advances it when the player reaches the exit, and the enemy
     * reaching an exit resets it to 0.
     */
    public byte level;                //level
    public byte[] playerItems;        //items the player holds, -1 for an empty slot
    public byte[] enemyItems;         //items the enemy holds, -1 for an empty slot
    public int[] directionTileX;      //positions of the direction tiles
    public int[] directionTileY;
    public byte[] directionTiles;     //direction each tile turns an actor to
    public int[] blockX;              //positions of the item boxes
    public int[] blockY;
    public boolean[] blockHit;            //item boxes already picked up
    /**
     * Positions and codes of decorative objects; drawMap loops over sceneryType.length and reads
     * both coordinate arrays at the same index.
     */
    public int[] sceneryX;
    public int[] sceneryY;
    public byte[] sceneryType;
    public int exitX;                 //to set exit for its location
    public int exitY;                 //to set exit for its location
    /**
     * Set when the player reaches the exit of level 5; runTurn then ends the match and tryMove
     * ignores the exit from then on.
     */
    public boolean roundEnded;
    /**
     * Set when the enemy reaches the exit; runTurn then goes to the game over screen, and
     * handleBattleKey ignores every key.
     */
    public boolean matchEnded;
    /**
     * In every level the last point equals that level's exit, so an enemy that walks the whole
     * path ends on the exit.
     */
    public int[][] waypoints;         //points the enemy walks towards, in order
    public byte waypointIndex;        //current waypoint of the enemy
    /**
     * Item id 0 to 5 whose effect is playing, or -1; only read while the matching ...ItemUsed flag
     * is true.
     */
    public byte playerItemInUse;
    public byte enemyItemInUse;
    /**
     * True from the moment an item is used until its effect animation has run twice.
     * playerItemUsed also blocks further item keys during that aim.
     */
    public boolean playerItemUsed;
    public boolean enemyItemUsed;
    /**
     * Counts how many times the effect animation reached its last frame; the second time ends the
     * effect. Both sides share one counter, like they share attackAnim.
     */
    public byte attackStep;
    /**
     * Toggled by the star key during aiming; drawItems draws nothing while it is false.
     */
    public boolean legendVisible;
    /**
     * Toggled by the pound key. While true, drawMap follows cameraX and cameraY instead of the
     * ball, and FIRE, items and aiming are ignored.
     */
    public boolean mapViewMode;
    /**
     * Top-left of the free-look view. The pound key sets it to the ball minus 50, and runTurn pans
     * it by 10 a frame, clamped to 0-640 and 0-490.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Set by a side's item 3 effect. While true, contact from the other ball does not knock this
     * ball away; it is cleared when the other side's move settles.
     */
    public boolean playerProtected;
    public boolean enemyProtected;
    /**
     * Set to 3 by item 5 and lowered by one each time the other side's move settles. While above 0
     * it cancels reversal and halting and blocks knock-back.
     */
    public byte playerGuardTurns;
    public byte enemyGuardTurns;
    /**
     * Set by the other side's item 0. The next swing or enemy phase flips the heading to 35 minus
     * it, e.g. 9 becomes 26, and clears the flag.
     */
    public boolean playerReversed;
    public boolean enemyReversed;
    /**
     * Set by the other side's item 1. At the start of that side's move it zeroes stepsLeft so the
     * ball does not travel.
     */
    public boolean playerHalted;
    public boolean enemyHalted;
    /**
     * True from loadLevel until the VS image has held its ten frames. While true, FIRE, items, the
     * star and pound keys and aim turning are ignored.
     */
    public boolean introShowing;
    public boolean soundMuted;
    /**
     * Set on every play frame and cleared when a match ends. While true the menu shows the next
     * button instead of amuse and resumes play, and -7 and -6 switch between menu and play.
     */
    public boolean gameInProgress;
    /**
     * Advanced by one in both axes by each drawScrollingBackground call and reset at 240;
     * drawTitle also uses scrollX as its blink clock.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Title image y. It falls from -40 in steps of titleSpeed, and the switch in drawTitle turns
     * it into a bounce that ends at 6.
     */
    public int titleY;
    public int titleSpeed;
    public boolean titleMovingDown;
    /**
     * Frames spent on the logo screen; drawLogo changes screen when it reaches 40, long before a
     * byte could overflow.
     */
    public byte logoTick;
    /**
     * Height of the black bars on the game over screen, raised by 4 per frame up to 20.
     */
    public int curtainHeight;
    public int gameOverY;
    /**
     * Becomes true once the game over image has reached y 80; restartAfterEnd ignores keys until
     * then.
     */
    public boolean endReady;
    /**
     * Item strip for the help screen; 20-pixel cells, cut out with a 20x18 clip.
     */
    public Image itemIcons;
    public Image staminaBarImage;
    public Image powerBarImage;
    /**
     * 0 to 5; the frame shown is cigaretteFrame >> 1, so each of the three frames lasts two
     * paints.
     */
    public byte cigaretteFrame;
    /**
     * Climbs from 0 to 14 and then alternates between 14 and 16, so the last two egg frames, 7 and
     * 8, loop for ever.
     */
    public byte eggFrame;
    public byte menuIndex;
    /**
     * Starting x of the five menu buttons. They differ by 60, a multiple of the 12-pixel step, so
     * all five stop at x 10 one after another.
     */
    public int[] buttonX;
    /**
     * Each flag is 0 or 1; drawMenu toggles the selected one every frame to make it blink, and
     * handleMenuKey clears all of them on a key press.
     */
    public byte amuseFlag;
    public byte setFlag;
    public byte helpFlag;
    public byte aboutFlag;
    public byte exitFlag;
    /**
     * Help text scroll in pixels, kept between 0 and 600 in steps of 10.
     */
    public int scrollOffset;
    /**
     * Set by handleHelpKey and cleared by keyReleased; drawHelp scrolls 10 pixels per frame while
     * one is held.
     */
    public boolean upPressed;
    public boolean downPressed;
    /**
     * 0 or 1, the frame of the animated sound picture.
     */
    public byte soundOnFrame;
    public byte soundOffFrame;
    /**
     * 0 aim, 1 charge, 2 swing, 3 player's ball moving, 4 enemy choosing and swinging, 5 enemy's
     * ball moving, then back to 0.
     */
    public byte turnPhase;
    /**
     * Passed as the second argument of Ball.move; the code here only ever sets it to 4.
     */
    public byte playerStep;
    public byte enemyStep;
    /**
     * Both start at 22. A swing costs stepsLeft >> 1, and a value below 11 limits the next charge
     * bar (player) or the random shot length (enemy).
     */
    public byte playerEnergy;
    public byte enemyEnergy;
    public int playerDirection;            //keeps player direction
    public int enemyDirection;        //keeps enemy direction
    /**
     * Frames since the current line started; drawWrappedText shows that many characters.
     */
    public byte dialogTimer;
    /**
     * 0 enemy's line, 1 player's line, 2 VS image.
     */
    public byte dialogStage;
    /**
     * vsTimer counts the hold at the end of the VS slide, and vsY is the slide position starting
     * at -20.
     */
    public byte vsTimer;
    public int vsY;
    /**
     * 1 to 5 between draws; drawMap shows the first box cell for 3, 4 and 5 and the second for 0,
     * 1 and 2.
     */
    public byte blockBlinkFrame;
    public byte dirtFrame;
    /**
     * Frames counted after both balls report done moving; the move phase ends on the tenth.
     */
    public byte settleFrames;
    /**
     * Enemy ball position at the start of phase 5, kept so renderState can translate back to
     * screen coordinates after the ball has moved in that frame.
     */
    public int enemyTrackX;
    public int enemyTrackY;
    /**
     * Main loop flag of run; only the exit menu item clears it, after which run calls exitGame.
     */
    public boolean running;
    /**
     * While true, the main loop yields instead of repainting.
     */
    public boolean exitRequested;
    /**
     * Flipped once per direction tile per frame, so the cell each tile shows alternates.
     */
    public boolean directionTileFlip;
    /**
     * Direction of the charge bar: false while it fills, true while it empties.
     */
    public boolean barFalling;
    /**
     * Whether the two balls overlapped at the start of the player's swing (179) or the enemy's
     * phase (180); the contact rules in phases 3 and 5 change when this is set.
     */
    public boolean playerTouching;
    public boolean enemyTouching;
    /**
     * Twenty entries. loadResources fills them with decimal numbers from the decrypted data, paint
     * unscrambles one per splash frame, and the verify methods hash entries 2, 3 and 19.
     */
    private static String[] stringTable;
    /**
     * The embedded payload. loadResources replaces it with the decrypted content and then drops it
     * once the string table and splash image are taken out.
     */
    private static byte[] data;
    /**
     * Next stringTable entry for paint to unscramble; stops at 20.
     */
    private int decodeIndex = 0;
    /**
     * In run(), framePeriod is the intro frame period in milliseconds and introBudget is the total
     * intro time compared against elapsedTime.
     */
    private int framePeriod;
    /**
     * Set only by the MIDlet constructor; with the values there the intro lasts 2048 / 64 = 32
     * shown frames.
     */
    private long introBudget;
    /**
     * Static, so it is shared across instances; run adds framePeriod per intro frame, and the
     * verify methods subtract it from the hash they compute.
     */
    private static long elapsedTime;
    /**
     * Set by the MIDlet constructor; loadResources, currentDisplayable and startGame use it.
     */
    private static MIDlet midlet;
    private Image splashImage;
    /**
     * decryptPayload rejects any payload whose first byte differs from this.
     */
    private byte headerMarker = 2;
    /**
     * The 256-byte permutation of the stream cipher, set up by initCipher and stirred by each
     * rc4Crypt call.
     */
    private final byte[] keyBuffer = new byte[256];
    /**
     * Cipher indices kept between rc4Crypt calls, so several calls produce one continuous
     * keystream.
     */
    private int cipherI;
    private int cipherJ;
    /**
     * The five 32-bit words of the running digest; resetDigest sets them and processBlock adds
     * into them.
     */
    private int digestH0;
    private int digestH1;
    private int digestH2;
    private int digestH3;
    private int digestH4;
    /**
     * Counts bits, not bytes: processBlock adds 512 per 64-byte block, and finishDigest adds the
     * buffered bytes times 8 and writes the total as the message length.
     */
    private long byteCount;
    /**
     * Bytes waiting in blockBuffer, 0 to 63, for the next updateDigest or finishDigest.
     */
    private int bufferLength;
    private byte[] blockBuffer;
    /**
     * The 80-word message schedule reused by processBlock; finishDigest nulls it with blockBuffer,
     * so resetDigest must run before hashing again.
     */
    private int[] words;
    /**
     * Stays below 1 until run has finished the intro. While it is below 1, paint shows only the
     * splash and currentTime, openResource and currentDisplayable return 0 or null.
     */
    private static int activation;
    /**
     * Text drawn with DrawEffect at the top-left of the splash screen.
     */
    private static byte[] tagBytes;
    private static int keyConst0 = 163930757;
    private static long keyConst1 = -2120593996L;
    /**
     * Stored hash values; verifyHash2, verifyHash3 and verifyHash19 compare them with hashes of
     * string-table entries.
     */
    private static int expectedHash2 = -1484669029;
    private static long expectedHash3 = 1925190089L;
    private static int keyConst4 = -72193853;
    private static long keyConst5 = -91889320L;
    private static int keyConst6 = 64435072;
    private static long keyConst7 = -1464659359L;
    private static int keyConst8 = -500627498;
    private static long keyConst9 = -83513256L;
    private static int keyConst10 = 1031564984;
    private static long keyConst11 = 466154193L;
    private static int keyConst12 = 19526;
    private static long keyConst13 = -118945665L;
    private static int keyConst14 = -118945665;
    private static long keyConst15 = -2085318102L;
    private static int keyConst16 = -128409560;
    private static long keyConst17 = 27195529L;
    private static int keyConst18 = 673448108;
    private static long expectedHash19 = 1925190089L;

	/**
	 * Runs once when the class loads, before either constructor, so data and tagBytes are already
	 * filled when loadResources reads them.
	 */
	static 
	{
		stringTable = new String[20];
		// Its first byte has to equal headerMarker and its length has to reach 36 bytes for
		// decryptPayload to accept it.
		data = new byte[2110];
		activation = 0;
		tagBytes = new byte[18];
		data[0] = 2;
		data[1] = -70;
		data[2] = 5;
		data[3] = -93;
		data[4] = 64;
		data[5] = -51;
		data[6] = 54;
		data[7] = 97;
		data[8] = -13;
		data[9] = 111;
		data[10] = -28;
		data[11] = 14;
		data[12] = 114;
		data[13] = 103;
		data[14] = 15;
		data[15] = -101;
		data[16] = 52;
		data[17] = -51;
		data[18] = 102;
		data[19] = -80;
		data[20] = -104;
		data[21] = 27;
		data[22] = 11;
		data[23] = 103;
		data[24] = 83;
		data[25] = -25;
		data[26] = -112;
		data[27] = 125;
		data[28] = 65;
		data[29] = -41;
		data[30] = -117;
		data[31] = -39;
		data[32] = 68;
		data[33] = -15;
		data[34] = -37;
		data[35] = -40;
		data[36] = 51;
		data[37] = -90;
		data[38] = -112;
		data[39] = -39;
		data[40] = 80;
		data[41] = -120;
		data[42] = 84;
		data[43] = -25;
		data[44] = 12;
		data[45] = 54;
		data[46] = -126;
		data[47] = 44;
		data[48] = 17;
		data[49] = -85;
		data[50] = 87;
		data[51] = -52;
		data[52] = 114;
		data[53] = 94;
		data[54] = -26;
		data[55] = 117;
		data[56] = 112;
		data[57] = 3;
		data[58] = -95;
		data[59] = -58;
		data[60] = -92;
		data[61] = -93;
		data[62] = -112;
		data[63] = 113;
		data[64] = -27;
		data[65] = -92;
		data[66] = -60;
		data[67] = -16;
		data[68] = 51;
		data[69] = -86;
		data[70] = -44;
		data[71] = 50;
		data[72] = 67;
		data[73] = 45;
		data[74] = -10;
		data[75] = -106;
		data[76] = -47;
		data[77] = 76;
		data[78] = 27;
		data[79] = -94;
		data[80] = 15;
		data[81] = -106;
		data[82] = 48;
		data[83] = 10;
		data[84] = -117;
		data[85] = 104;
		data[86] = -83;
		data[87] = 96;
		data[88] = -37;
		data[89] = -4;
		data[90] = 75;
		data[91] = 24;
		data[92] = 39;
		data[93] = 124;
		data[94] = 88;
		data[95] = -8;
		data[96] = -64;
		data[97] = -4;
		data[98] = -98;
		data[99] = -50;
		data[100] = -23;
		data[101] = -111;
		data[102] = -8;
		data[103] = 10;
		data[104] = 54;
		data[105] = 92;
		data[106] = 42;
		data[107] = 5;
		data[108] = 13;
		data[109] = -19;
		data[110] = -120;
		data[111] = 27;
		data[112] = -8;
		data[113] = -108;
		data[114] = -10;
		data[115] = 58;
		data[116] = -100;
		data[117] = -113;
		data[118] = 41;
		data[119] = -93;
		data[120] = -23;
		data[121] = -16;
		data[122] = 107;
		data[123] = -64;
		data[124] = 88;
		data[125] = -82;
		data[126] = -93;
		data[127] = 109;
		data[128] = -56;
		data[129] = 24;
		data[130] = -108;
		data[131] = -31;
		data[132] = -20;
		data[133] = 33;
		data[134] = 10;
		data[135] = -43;
		data[136] = -46;
		data[137] = -89;
		data[138] = 2;
		data[139] = 16;
		data[140] = -83;
		data[141] = 30;
		data[142] = 88;
		data[143] = -59;
		data[144] = 42;
		data[145] = -110;
		data[146] = -122;
		data[147] = -26;
		data[148] = 17;
		data[149] = -45;
		data[150] = -25;
		data[151] = 31;
		data[152] = -64;
		data[153] = 56;
		data[154] = 79;
		data[155] = -32;
		data[156] = -49;
		data[157] = 47;
		data[158] = -64;
		data[159] = -16;
		data[160] = 29;
		data[161] = -70;
		data[162] = 53;
		data[163] = 102;
		data[164] = 5;
		data[165] = 38;
		data[166] = 52;
		data[167] = -126;
		data[168] = -65;
		data[169] = -17;
		data[170] = 116;
		data[171] = -3;
		data[172] = -83;
		data[173] = 10;
		data[174] = 4;
		data[175] = -30;
		data[176] = 58;
		data[177] = 66;
		data[178] = 66;
		data[179] = 124;
		data[180] = -96;
		data[181] = 20;
		data[182] = 33;
		data[183] = -99;
		data[184] = -116;
		data[185] = -28;
		data[186] = 54;
		data[187] = -110;
		data[188] = -7;
		data[189] = -40;
		data[190] = 114;
		data[191] = 41;
		data[192] = -57;
		data[193] = 27;
		data[194] = 112;
		data[195] = -33;
		data[196] = -99;
		data[197] = -56;
		data[198] = 107;
		data[199] = 78;
		data[200] = 27;
		data[201] = 71;
		data[202] = -119;
		data[203] = -56;
		data[204] = 74;
		data[205] = -3;
		data[206] = 51;
		data[207] = 100;
		data[208] = 70;
		data[209] = 99;
		data[210] = 28;
		data[211] = 102;
		data[212] = -107;
		data[213] = 75;
		data[214] = -56;
		data[215] = 41;
		data[216] = -61;
		data[217] = -17;
		data[218] = -29;
		data[219] = -55;
		data[220] = -46;
		data[221] = 54;
		data[222] = -114;
		data[223] = -89;
		data[224] = -1;
		data[225] = 99;
		data[226] = 116;
		data[227] = -34;
		data[228] = -97;
		data[229] = -89;
		data[230] = 42;
		data[231] = 84;
		data[232] = 9;
		data[233] = 89;
		data[234] = 114;
		data[235] = 85;
		data[236] = 120;
		data[237] = -21;
		data[238] = 108;
		data[239] = 112;
		data[240] = -89;
		data[241] = 20;
		data[242] = -72;
		data[243] = -128;
		data[244] = -29;
		data[245] = -24;
		data[246] = -78;
		data[247] = -3;
		data[248] = -80;
		data[249] = 66;
		data[250] = -85;
		data[251] = -66;
		data[252] = 74;
		data[253] = -34;
		data[254] = 77;
		data[255] = 84;
		data[256] = 79;
		data[257] = -54;
		data[258] = -76;
		data[259] = -105;
		data[260] = 55;
		data[261] = 13;
		data[262] = 96;
		data[263] = 6;
		data[264] = 87;
		data[265] = 14;
		data[266] = -90;
		data[267] = -22;
		data[268] = -77;
		data[269] = 97;
		data[270] = -4;
		data[271] = -20;
		data[272] = -10;
		data[273] = 26;
		data[274] = 7;
		data[275] = -41;
		data[276] = 126;
		data[277] = 41;
		data[278] = -12;
		data[279] = 117;
		data[280] = 98;
		data[281] = 99;
		data[282] = 121;
		data[283] = -15;
		data[284] = -37;
		data[285] = -95;
		data[286] = -12;
		data[287] = -6;
		data[288] = -74;
		data[289] = 32;
		data[290] = 28;
		data[291] = 12;
		data[292] = 13;
		data[293] = 21;
		data[294] = 77;
		data[295] = 72;
		data[296] = -1;
		data[297] = -42;
		data[298] = 50;
		data[299] = -106;
		data[300] = 91;
		data[301] = -121;
		data[302] = -26;
		data[303] = -73;
		data[304] = 3;
		data[305] = 91;
		data[306] = 78;
		data[307] = 124;
		data[308] = -79;
		data[309] = 101;
		data[310] = -59;
		data[311] = -68;
		data[312] = -5;
		data[313] = 93;
		data[314] = -2;
		data[315] = 90;
		data[316] = 42;
		data[317] = -79;
		data[318] = -48;
		data[319] = 99;
		data[320] = 63;
		data[321] = -118;
		data[322] = -35;
		data[323] = 42;
		data[324] = -37;
		data[325] = -6;
		data[326] = 78;
		data[327] = -6;
		data[328] = 96;
		data[329] = -17;
		data[330] = 38;
		data[331] = 64;
		data[332] = 81;
		data[333] = -87;
		data[334] = -123;
		data[335] = 43;
		data[336] = -107;
		data[337] = -115;
		data[338] = 109;
		data[339] = -49;
		data[340] = 55;
		data[341] = -74;
		data[342] = 56;
		data[343] = -14;
		data[344] = -24;
		data[345] = -111;
		data[346] = -70;
		data[347] = 98;
		data[348] = 42;
		data[349] = 70;
		data[350] = -22;
		data[351] = 4;
		data[352] = 103;
		data[353] = 35;
		data[354] = 15;
		data[355] = -37;
		data[356] = 75;
		data[357] = 88;
		data[358] = 15;
		data[359] = -34;
		data[360] = 27;
		data[361] = -7;
		data[362] = 32;
		data[363] = 2;
		data[364] = 35;
		data[365] = -23;
		data[366] = 111;
		data[367] = 20;
		data[368] = 99;
		data[369] = 81;
		data[370] = 101;
		data[371] = 16;
		data[372] = 115;
		data[373] = -15;
		data[374] = 41;
		data[375] = -114;
		data[376] = -5;
		data[377] = -67;
		data[378] = 81;
		data[379] = 58;
		data[380] = 99;
		data[381] = 58;
		data[382] = -12;
		data[383] = -40;
		data[384] = -83;
		data[385] = 115;
		data[386] = 11;
		data[387] = 102;
		data[388] = -56;
		data[389] = -75;
		data[390] = 54;
		data[391] = 116;
		data[392] = -87;
		data[393] = 80;
		data[394] = -41;
		data[395] = 47;
		data[396] = -59;
		data[397] = -121;
		data[398] = 89;
		data[399] = -104;
		data[400] = 99;
		data[401] = 110;
		data[402] = -114;
		data[403] = 87;
		data[404] = -11;
		data[405] = 7;
		data[406] = 84;
		data[407] = -104;
		data[408] = -1;
		data[409] = 5;
		data[410] = 98;
		data[411] = 112;
		data[412] = -6;
		data[413] = 106;
		data[414] = 75;
		data[415] = -24;
		data[416] = -77;
		data[417] = 37;
		data[418] = -112;
		data[419] = -105;
		data[420] = 71;
		data[421] = 75;
		data[422] = 42;
		data[423] = -82;
		data[424] = 60;
		data[425] = -68;
		data[426] = -96;
		data[427] = 105;
		data[428] = -27;
		data[429] = -60;
		data[430] = 67;
		data[431] = -122;
		data[432] = -52;
		data[433] = 100;
		data[434] = 112;
		data[435] = 121;
		data[436] = 5;
		data[437] = -19;
		data[438] = 116;
		data[439] = -125;
		data[440] = -93;
		data[441] = 6;
		data[442] = 30;
		data[443] = -64;
		data[444] = -40;
		data[445] = 11;
		data[446] = -22;
		data[447] = -109;
		data[448] = -45;
		data[449] = 55;
		data[450] = -101;
		data[451] = -52;
		data[452] = 113;
		data[453] = 88;
		data[454] = -53;
		data[455] = -128;
		data[456] = -57;
		data[457] = 40;
		data[458] = -101;
		data[459] = -110;
		data[460] = -127;
		data[461] = -61;
		data[462] = 47;
		data[463] = 33;
		data[464] = -99;
		data[465] = -82;
		data[466] = -42;
		data[467] = -51;
		data[468] = 18;
		data[469] = 44;
		data[470] = 23;
		data[471] = 96;
		data[472] = 77;
		data[473] = 102;
		data[474] = -84;
		data[475] = 19;
		data[476] = 47;
		data[477] = -42;
		data[478] = -71;
		data[479] = 58;
		data[480] = -18;
		data[481] = -41;
		data[482] = 46;
		data[483] = -48;
		data[484] = -1;
		data[485] = 48;
		data[486] = 32;
		data[487] = -57;
		data[488] = 50;
		data[489] = 20;
		data[490] = -54;
		data[491] = -7;
		data[492] = 19;
		data[493] = 70;
		data[494] = 17;
		data[495] = 28;
		data[496] = -17;
		data[497] = 87;
		data[498] = -68;
		data[499] = -57;
		data[500] = -96;
		data[501] = -15;
		data[502] = 98;
		data[503] = 57;
		data[504] = -54;
		data[505] = -66;
		data[506] = -74;
		data[507] = -82;
		data[508] = 29;
		data[509] = -35;
		data[510] = 20;
		data[511] = -31;
		data[512] = 57;
		data[513] = -87;
		data[514] = -59;
		data[515] = -92;
		data[516] = -95;
		data[517] = 115;
		data[518] = 93;
		data[519] = -74;
		data[520] = -103;
		data[521] = 40;
		data[522] = 63;
		data[523] = 94;
		data[524] = -23;
		data[525] = -122;
		data[526] = 80;
		data[527] = -56;
		data[528] = 126;
		data[529] = 78;
		data[530] = 117;
		data[531] = 109;
		data[532] = 69;
		data[533] = 38;
		data[534] = -19;
		data[535] = -15;
		data[536] = -84;
		data[537] = 112;
		data[538] = -93;
		data[539] = -39;
		data[540] = 19;
		data[541] = -91;
		data[542] = -6;
		data[543] = -94;
		data[544] = -9;
		data[545] = -25;
		data[546] = 77;
		data[547] = -96;
		data[548] = -121;
		data[549] = -50;
		data[550] = -30;
		data[551] = 76;
		data[552] = -41;
		data[553] = -1;
		data[554] = 30;
		data[555] = 61;
		data[556] = 12;
		data[557] = 117;
		data[558] = 64;
		data[559] = 65;
		data[560] = -83;
		data[561] = -11;
		data[562] = -14;
		data[563] = 7;
		data[564] = 102;
		data[565] = -62;
		data[566] = -2;
		data[567] = 124;
		data[568] = -46;
		data[569] = 122;
		data[570] = -83;
		data[571] = -128;
		data[572] = 84;
		data[573] = -105;
		data[574] = -94;
		data[575] = 84;
		data[576] = 127;
		data[577] = 10;
		data[578] = 112;
		data[579] = 58;
		data[580] = 101;
		data[581] = 30;
		data[582] = -122;
		data[583] = 101;
		data[584] = 20;
		data[585] = -56;
		data[586] = -91;
		data[587] = 70;
		data[588] = -70;
		data[589] = -123;
		data[590] = 77;
		data[591] = -15;
		data[592] = -16;
		data[593] = 127;
		data[594] = 98;
		data[595] = -58;
		data[596] = -53;
		data[597] = 12;
		data[598] = 28;
		data[599] = 42;
		data[600] = 65;
		data[601] = -92;
		data[602] = 11;
		data[603] = 74;
		data[604] = 33;
		data[605] = -15;
		data[606] = -76;
		data[607] = 40;
		data[608] = -116;
		data[609] = -110;
		data[610] = 0;
		data[611] = -117;
		data[612] = 35;
		data[613] = -91;
		data[614] = -125;
		data[615] = -28;
		data[616] = -102;
		data[617] = -20;
		data[618] = 71;
		data[619] = -79;
		data[620] = 71;
		data[621] = 117;
		data[622] = 20;
		data[623] = -46;
		data[624] = 95;
		data[625] = 37;
		data[626] = -44;
		data[627] = -74;
		data[628] = 84;
		data[629] = -95;
		data[630] = 124;
		data[631] = 117;
		data[632] = 23;
		data[633] = 12;
		data[634] = 11;
		data[635] = 6;
		data[636] = 91;
		data[637] = -90;
		data[638] = -92;
		data[639] = -89;
		data[640] = 14;
		data[641] = 41;
		data[642] = 11;
		data[643] = -81;
		data[644] = -43;
		data[645] = 5;
		data[646] = -56;
		data[647] = 60;
		data[648] = 62;
		data[649] = 24;
		data[650] = 86;
		data[651] = -33;
		data[652] = 91;
		data[653] = -110;
		data[654] = -72;
		data[655] = 85;
		data[656] = 14;
		data[657] = -32;
		data[658] = -69;
		data[659] = -119;
		data[660] = 70;
		data[661] = -73;
		data[662] = 5;
		data[663] = 84;
		data[664] = -55;
		data[665] = 29;
		data[666] = 83;
		data[667] = 98;
		data[668] = 40;
		data[669] = -19;
		data[670] = -126;
		data[671] = 40;
		data[672] = 29;
		data[673] = -28;
		data[674] = 114;
		data[675] = 3;
		data[676] = -33;
		data[677] = -70;
		data[678] = -23;
		data[679] = 103;
		data[680] = -46;
		data[681] = -72;
		data[682] = -69;
		data[683] = -118;
		data[684] = -35;
		data[685] = -20;
		data[686] = -8;
		data[687] = -9;
		data[688] = -64;
		data[689] = -79;
		data[690] = 50;
		data[691] = 0;
		data[692] = -116;
		data[693] = -89;
		data[694] = 85;
		data[695] = 83;
		data[696] = 98;
		data[697] = -3;
		data[698] = -77;
		data[699] = -119;
		data[700] = 40;
		data[701] = -58;
		data[702] = -71;
		data[703] = 100;
		data[704] = -10;
		data[705] = -51;
		data[706] = -41;
		data[707] = 4;
		data[708] = -53;
		data[709] = 118;
		data[710] = 37;
		data[711] = 4;
		data[712] = -62;
		data[713] = 25;
		data[714] = -110;
		data[715] = 82;
		data[716] = 66;
		data[717] = -82;
		data[718] = -88;
		data[719] = -75;
		data[720] = -79;
		data[721] = 64;
		data[722] = 33;
		data[723] = -14;
		data[724] = 11;
		data[725] = -71;
		data[726] = -40;
		data[727] = 102;
		data[728] = -73;
		data[729] = 17;
		data[730] = 54;
		data[731] = -110;
		data[732] = 50;
		data[733] = 7;
		data[734] = -97;
		data[735] = -98;
		data[736] = -42;
		data[737] = -91;
		data[738] = -6;
		data[739] = 69;
		data[740] = -22;
		data[741] = 123;
		data[742] = 78;
		data[743] = -32;
		data[744] = 89;
		data[745] = -105;
		data[746] = 31;
		data[747] = -38;
		data[748] = -24;
		data[749] = 3;
		data[750] = 23;
		data[751] = -59;
		data[752] = 87;
		data[753] = 87;
		data[754] = -9;
		data[755] = 81;
		data[756] = -85;
		data[757] = 97;
		data[758] = -107;
		data[759] = -50;
		data[760] = 122;
		data[761] = 120;
		data[762] = -62;
		data[763] = -44;
		data[764] = 39;
		data[765] = -121;
		data[766] = -53;
		data[767] = -61;
		data[768] = 28;
		data[769] = -20;
		data[770] = 46;
		data[771] = 18;
		data[772] = 66;
		data[773] = -75;
		data[774] = -103;
		data[775] = 91;
		data[776] = 0;
		data[777] = -76;
		data[778] = -75;
		data[779] = 37;
		data[780] = -65;
		data[781] = 124;
		data[782] = 124;
		data[783] = -79;
		data[784] = 26;
		data[785] = 96;
		data[786] = -63;
		data[787] = 126;
		data[788] = 114;
		data[789] = 109;
		data[790] = -102;
		data[791] = 8;
		data[792] = 46;
		data[793] = 60;
		data[794] = 60;
		data[795] = -29;
		data[796] = 27;
		data[797] = -108;
		data[798] = 31;
		data[799] = 57;
		data[800] = 24;
		data[801] = 25;
		data[802] = 86;
		data[803] = 73;
		data[804] = 79;
		data[805] = -2;
		data[806] = 33;
		data[807] = 117;
		data[808] = -14;
		data[809] = 125;
		data[810] = 92;
		data[811] = -102;
		data[812] = -55;
		data[813] = 80;
		data[814] = 46;
		data[815] = 42;
		data[816] = 109;
		data[817] = -102;
		data[818] = -124;
		data[819] = -121;
		data[820] = 87;
		data[821] = -13;
		data[822] = -99;
		data[823] = -128;
		data[824] = 67;
		data[825] = 127;
		data[826] = -38;
		data[827] = -60;
		data[828] = -79;
		data[829] = -12;
		data[830] = 48;
		data[831] = 80;
		data[832] = -101;
		data[833] = -128;
		data[834] = -39;
		data[835] = 107;
		data[836] = -112;
		data[837] = -36;
		data[838] = -45;
		data[839] = -60;
		data[840] = 49;
		data[841] = -75;
		data[842] = -45;
		data[843] = 20;
		data[844] = -120;
		data[845] = 102;
		data[846] = -51;
		data[847] = 65;
		data[848] = -75;
		data[849] = 54;
		data[850] = -8;
		data[851] = -86;
		data[852] = 19;
		data[853] = 52;
		data[854] = -88;
		data[855] = -16;
		data[856] = -98;
		data[857] = -29;
		data[858] = -3;
		data[859] = 125;
		data[860] = -21;
		data[861] = -90;
		data[862] = -53;
		data[863] = 77;
		data[864] = 58;
		data[865] = -47;
		data[866] = -84;
		data[867] = 75;
		data[868] = 89;
		data[869] = 30;
		data[870] = 63;
		data[871] = 79;
		data[872] = -112;
		data[873] = 76;
		data[874] = -47;
		data[875] = -16;
		data[876] = -50;
		data[877] = -17;
		data[878] = -43;
		data[879] = 90;
		data[880] = -5;
		data[881] = 34;
		data[882] = -31;
		data[883] = -75;
		data[884] = 47;
		data[885] = -122;
		data[886] = 80;
		data[887] = -47;
		data[888] = -121;
		data[889] = -99;
		data[890] = -17;
		data[891] = -104;
		data[892] = 41;
		data[893] = 115;
		data[894] = -69;
		data[895] = -23;
		data[896] = -71;
		data[897] = 30;
		data[898] = 44;
		data[899] = -32;
		data[900] = 79;
		data[901] = 76;
		data[902] = 77;
		data[903] = 60;
		data[904] = -58;
		data[905] = -89;
		data[906] = -58;
		data[907] = -43;
		data[908] = 10;
		data[909] = 81;
		data[910] = 62;
		data[911] = -15;
		data[912] = -78;
		data[913] = 93;
		data[914] = 14;
		data[915] = -34;
		data[916] = 30;
		data[917] = 0;
		data[918] = 95;
		data[919] = -112;
		data[920] = 87;
		data[921] = 83;
		data[922] = -88;
		data[923] = -38;
		data[924] = 9;
		data[925] = -13;
		data[926] = -17;
		data[927] = -118;
		data[928] = -58;
		data[929] = -125;
		data[930] = 101;
		data[931] = 48;
		data[932] = -49;
		data[933] = 57;
		data[934] = -121;
		data[935] = 37;
		data[936] = -11;
		data[937] = -101;
		data[938] = -59;
		data[939] = -63;
		data[940] = 80;
		data[941] = -31;
		data[942] = -65;
		data[943] = -58;
		data[944] = 27;
		data[945] = -121;
		data[946] = 77;
		data[947] = -3;
		data[948] = -126;
		data[949] = -64;
		data[950] = -69;
		data[951] = -41;
		data[952] = 106;
		data[953] = -72;
		data[954] = 81;
		data[955] = 103;
		data[956] = -56;
		data[957] = -45;
		data[958] = -108;
		data[959] = 59;
		data[960] = 99;
		data[961] = -4;
		data[962] = -76;
		data[963] = 91;
		data[964] = -117;
		data[965] = 31;
		data[966] = -41;
		data[967] = 80;
		data[968] = 34;
		data[969] = -108;
		data[970] = 87;
		data[971] = -33;
		data[972] = -59;
		data[973] = -61;
		data[974] = -42;
		data[975] = -87;
		data[976] = -44;
		data[977] = 33;
		data[978] = 77;
		data[979] = 68;
		data[980] = 58;
		data[981] = -34;
		data[982] = -120;
		data[983] = -109;
		data[984] = -65;
		data[985] = 94;
		data[986] = -21;
		data[987] = 40;
		data[988] = 48;
		data[989] = -62;
		data[990] = 94;
		data[991] = -44;
		data[992] = 127;
		data[993] = -118;
		data[994] = -90;
		data[995] = -9;
		data[996] = 42;
		data[997] = -56;
		data[998] = -56;
		data[999] = -90;
		data[1000] = 89;
		data[1001] = 32;
		data[1002] = 113;
		data[1003] = -56;
		data[1004] = -18;
		data[1005] = -101;
		data[1006] = -15;
		data[1007] = -42;
		data[1008] = 36;
		data[1009] = 104;
		data[1010] = 42;
		data[1011] = -68;
		data[1012] = 70;
		data[1013] = -100;
		data[1014] = -71;
		data[1015] = 9;
		data[1016] = 122;
		data[1017] = -30;
		data[1018] = 100;
		data[1019] = 10;
		data[1020] = 87;
		data[1021] = -95;
		data[1022] = -127;
		data[1023] = 79;
		data[1024] = -113;
		data[1025] = 121;
		data[1026] = 42;
		data[1027] = 74;
		data[1028] = 113;
		data[1029] = 27;
		data[1030] = 20;
		data[1031] = 71;
		data[1032] = 75;
		data[1033] = -68;
		data[1034] = 74;
		data[1035] = -2;
		data[1036] = -77;
		data[1037] = 14;
		data[1038] = 60;
		data[1039] = 51;
		data[1040] = 8;
		data[1041] = 17;
		data[1042] = -93;
		data[1043] = 62;
		data[1044] = -70;
		data[1045] = 114;
		data[1046] = -81;
		data[1047] = 39;
		data[1048] = 17;
		data[1049] = 74;
		data[1050] = -18;
		data[1051] = -66;
		data[1052] = -13;
		data[1053] = -94;
		data[1054] = -126;
		data[1055] = 63;
		data[1056] = 2;
		data[1057] = -48;
		data[1058] = 115;
		data[1059] = -73;
		data[1060] = 46;
		data[1061] = -123;
		data[1062] = -3;
		data[1063] = -1;
		data[1064] = 104;
		data[1065] = -18;
		data[1066] = -85;
		data[1067] = 84;
		data[1068] = 118;
		data[1069] = 59;
		data[1070] = 98;
		data[1071] = 108;
		data[1072] = -31;
		data[1073] = 110;
		data[1074] = -35;
		data[1075] = -124;
		data[1076] = 63;
		data[1077] = 32;
		data[1078] = 98;
		data[1079] = 62;
		data[1080] = -47;
		data[1081] = -86;
		data[1082] = 92;
		data[1083] = -102;
		data[1084] = 44;
		data[1085] = -78;
		data[1086] = -109;
		data[1087] = 10;
		data[1088] = 59;
		data[1089] = 123;
		data[1090] = -37;
		data[1091] = 66;
		data[1092] = -93;
		data[1093] = -108;
		data[1094] = 18;
		data[1095] = 50;
		data[1096] = 124;
		data[1097] = -52;
		data[1098] = 70;
		data[1099] = -17;
		data[1100] = -109;
		data[1101] = 77;
		data[1102] = 92;
		data[1103] = 20;
		data[1104] = -106;
		data[1105] = -96;
		data[1106] = 49;
		data[1107] = 31;
		data[1108] = -99;
		data[1109] = -13;
		data[1110] = 101;
		data[1111] = 34;
		data[1112] = 19;
		data[1113] = -34;
		data[1114] = 105;
		data[1115] = -84;
		data[1116] = -111;
		data[1117] = -53;
		data[1118] = -75;
		data[1119] = 46;
		data[1120] = 90;
		data[1121] = 30;
		data[1122] = -107;
		data[1123] = -14;
		data[1124] = 121;
		data[1125] = -17;
		data[1126] = -41;
		data[1127] = 73;
		data[1128] = 74;
		data[1129] = -30;
		data[1130] = 71;
		data[1131] = -113;
		data[1132] = 103;
		data[1133] = -125;
		data[1134] = -119;
		data[1135] = -30;
		data[1136] = 74;
		data[1137] = 82;
		data[1138] = -12;
		data[1139] = -74;
		data[1140] = 63;
		data[1141] = -35;
		data[1142] = -125;
		data[1143] = -105;
		data[1144] = -82;
		data[1145] = 104;
		data[1146] = -44;
		data[1147] = 46;
		data[1148] = 30;
		data[1149] = 62;
		data[1150] = 112;
		data[1151] = 80;
		data[1152] = -64;
		data[1153] = 32;
		data[1154] = 10;
		data[1155] = -78;
		data[1156] = -106;
		data[1157] = -84;
		data[1158] = 74;
		data[1159] = 68;
		data[1160] = -79;
		data[1161] = -71;
		data[1162] = -36;
		data[1163] = 31;
		data[1164] = 111;
		data[1165] = 56;
		data[1166] = 127;
		data[1167] = -46;
		data[1168] = -74;
		data[1169] = 19;
		data[1170] = -115;
		data[1171] = -122;
		data[1172] = -5;
		data[1173] = -63;
		data[1174] = 121;
		data[1175] = -79;
		data[1176] = -20;
		data[1177] = -127;
		data[1178] = 34;
		data[1179] = -68;
		data[1180] = 86;
		data[1181] = 36;
		data[1182] = 109;
		data[1183] = -86;
		data[1184] = -89;
		data[1185] = 0;
		data[1186] = 118;
		data[1187] = -45;
		data[1188] = -101;
		data[1189] = 106;
		data[1190] = 19;
		data[1191] = -114;
		data[1192] = 115;
		data[1193] = -23;
		data[1194] = -73;
		data[1195] = 85;
		data[1196] = 33;
		data[1197] = 51;
		data[1198] = -48;
		data[1199] = 111;
		data[1200] = 19;
		data[1201] = -122;
		data[1202] = -57;
		data[1203] = -28;
		data[1204] = -31;
		data[1205] = 3;
		data[1206] = -28;
		data[1207] = -73;
		data[1208] = 21;
		data[1209] = -127;
		data[1210] = -33;
		data[1211] = -87;
		data[1212] = -101;
		data[1213] = -28;
		data[1214] = -52;
		data[1215] = 16;
		data[1216] = 41;
		data[1217] = 30;
		data[1218] = -1;
		data[1219] = -15;
		data[1220] = -41;
		data[1221] = 57;
		data[1222] = -98;
		data[1223] = -12;
		data[1224] = -65;
		data[1225] = -115;
		data[1226] = -21;
		data[1227] = -111;
		data[1228] = 42;
		data[1229] = 47;
		data[1230] = -57;
		data[1231] = -99;
		data[1232] = -46;
		data[1233] = 102;
		data[1234] = 14;
		data[1235] = 85;
		data[1236] = 121;
		data[1237] = -44;
		data[1238] = -69;
		data[1239] = 37;
		data[1240] = -113;
		data[1241] = -13;
		data[1242] = -115;
		data[1243] = -92;
		data[1244] = 122;
		data[1245] = -15;
		data[1246] = -102;
		data[1247] = 110;
		data[1248] = 42;
		data[1249] = 122;
		data[1250] = -78;
		data[1251] = -49;
		data[1252] = 28;
		data[1253] = -122;
		data[1254] = -118;
		data[1255] = 60;
		data[1256] = -28;
		data[1257] = 105;
		data[1258] = 99;
		data[1259] = 68;
		data[1260] = 19;
		data[1261] = 118;
		data[1262] = 24;
		data[1263] = 46;
		data[1264] = 6;
		data[1265] = -57;
		data[1266] = -66;
		data[1267] = 81;
		data[1268] = -31;
		data[1269] = -16;
		data[1270] = 27;
		data[1271] = 47;
		data[1272] = -14;
		data[1273] = 59;
		data[1274] = -19;
		data[1275] = -14;
		data[1276] = -1;
		data[1277] = -122;
		data[1278] = -28;
		data[1279] = 111;
		data[1280] = -78;
		data[1281] = 2;
		data[1282] = 78;
		data[1283] = -70;
		data[1284] = -53;
		data[1285] = 114;
		data[1286] = -27;
		data[1287] = 85;
		data[1288] = 106;
		data[1289] = -91;
		data[1290] = 16;
		data[1291] = -20;
		data[1292] = -118;
		data[1293] = 11;
		data[1294] = -102;
		data[1295] = 117;
		data[1296] = 70;
		data[1297] = -111;
		data[1298] = -118;
		data[1299] = 14;
		data[1300] = -117;
		data[1301] = -51;
		data[1302] = 29;
		data[1303] = 67;
		data[1304] = -87;
		data[1305] = -62;
		data[1306] = -43;
		data[1307] = -63;
		data[1308] = -68;
		data[1309] = -35;
		data[1310] = -87;
		data[1311] = -122;
		data[1312] = -45;
		data[1313] = 33;
		data[1314] = -11;
		data[1315] = 34;
		data[1316] = 80;
		data[1317] = 78;
		data[1318] = 61;
		data[1319] = -54;
		data[1320] = 80;
		data[1321] = -105;
		data[1322] = -46;
		data[1323] = -78;
		data[1324] = -70;
		data[1325] = -67;
		data[1326] = 94;
		data[1327] = -35;
		data[1328] = 14;
		data[1329] = 40;
		data[1330] = -103;
		data[1331] = 122;
		data[1332] = -97;
		data[1333] = 35;
		data[1334] = 82;
		data[1335] = 14;
		data[1336] = 73;
		data[1337] = 0;
		data[1338] = 74;
		data[1339] = -86;
		data[1340] = 44;
		data[1341] = 50;
		data[1342] = 9;
		data[1343] = -64;
		data[1344] = 61;
		data[1345] = 26;
		data[1346] = 33;
		data[1347] = 47;
		data[1348] = 47;
		data[1349] = -73;
		data[1350] = 4;
		data[1351] = -29;
		data[1352] = -72;
		data[1353] = 100;
		data[1354] = 127;
		data[1355] = 108;
		data[1356] = -71;
		data[1357] = 27;
		data[1358] = -120;
		data[1359] = 14;
		data[1360] = 15;
		data[1361] = -47;
		data[1362] = -96;
		data[1363] = 87;
		data[1364] = -38;
		data[1365] = 73;
		data[1366] = 111;
		data[1367] = -20;
		data[1368] = 109;
		data[1369] = -91;
		data[1370] = 109;
		data[1371] = -93;
		data[1372] = 30;
		data[1373] = 4;
		data[1374] = 98;
		data[1375] = -12;
		data[1376] = 76;
		data[1377] = 101;
		data[1378] = -90;
		data[1379] = -29;
		data[1380] = 82;
		data[1381] = -3;
		data[1382] = 91;
		data[1383] = 36;
		data[1384] = -69;
		data[1385] = -105;
		data[1386] = 118;
		data[1387] = 86;
		data[1388] = -45;
		data[1389] = -104;
		data[1390] = -51;
		data[1391] = -82;
		data[1392] = -3;
		data[1393] = 115;
		data[1394] = -118;
		data[1395] = -8;
		data[1396] = -67;
		data[1397] = 28;
		data[1398] = 86;
		data[1399] = 72;
		data[1400] = -105;
		data[1401] = 26;
		data[1402] = 32;
		data[1403] = -17;
		data[1404] = -18;
		data[1405] = 34;
		data[1406] = -78;
		data[1407] = 117;
		data[1408] = -124;
		data[1409] = 37;
		data[1410] = 115;
		data[1411] = 83;
		data[1412] = -110;
		data[1413] = 100;
		data[1414] = 5;
		data[1415] = -26;
		data[1416] = -65;
		data[1417] = 119;
		data[1418] = -43;
		data[1419] = 114;
		data[1420] = -80;
		data[1421] = -120;
		data[1422] = 123;
		data[1423] = -109;
		data[1424] = 101;
		data[1425] = -55;
		data[1426] = -64;
		data[1427] = -14;
		data[1428] = 25;
		data[1429] = -127;
		data[1430] = 57;
		data[1431] = 105;
		data[1432] = 110;
		data[1433] = 81;
		data[1434] = -65;
		data[1435] = -35;
		data[1436] = 80;
		data[1437] = -42;
		data[1438] = 66;
		data[1439] = -23;
		data[1440] = 54;
		data[1441] = -92;
		data[1442] = -5;
		data[1443] = -77;
		data[1444] = 92;
		data[1445] = -35;
		data[1446] = 3;
		data[1447] = 45;
		data[1448] = 112;
		data[1449] = -82;
		data[1450] = 1;
		data[1451] = 11;
		data[1452] = -52;
		data[1453] = -39;
		data[1454] = -36;
		data[1455] = -4;
		data[1456] = -40;
		data[1457] = 85;
		data[1458] = -107;
		data[1459] = -115;
		data[1460] = -25;
		data[1461] = -2;
		data[1462] = 62;
		data[1463] = -79;
		data[1464] = 84;
		data[1465] = -70;
		data[1466] = -63;
		data[1467] = 92;
		data[1468] = 126;
		data[1469] = 103;
		data[1470] = -104;
		data[1471] = 80;
		data[1472] = 108;
		data[1473] = 76;
		data[1474] = 64;
		data[1475] = -79;
		data[1476] = 108;
		data[1477] = -38;
		data[1478] = -12;
		data[1479] = 12;
		data[1480] = -42;
		data[1481] = 79;
		data[1482] = -47;
		data[1483] = 103;
		data[1484] = 114;
		data[1485] = -105;
		data[1486] = 15;
		data[1487] = -26;
		data[1488] = 80;
		data[1489] = -23;
		data[1490] = 13;
		data[1491] = -4;
		data[1492] = -82;
		data[1493] = -38;
		data[1494] = 42;
		data[1495] = 118;
		data[1496] = 90;
		data[1497] = -116;
		data[1498] = -44;
		data[1499] = -29;
		data[1500] = -120;
		data[1501] = 37;
		data[1502] = -109;
		data[1503] = -68;
		data[1504] = 68;
		data[1505] = 73;
		data[1506] = -33;
		data[1507] = 87;
		data[1508] = 41;
		data[1509] = -24;
		data[1510] = -56;
		data[1511] = 41;
		data[1512] = -107;
		data[1513] = -128;
		data[1514] = 73;
		data[1515] = -38;
		data[1516] = -101;
		data[1517] = -40;
		data[1518] = 58;
		data[1519] = 31;
		data[1520] = -9;
		data[1521] = -56;
		data[1522] = -67;
		data[1523] = 39;
		data[1524] = -46;
		data[1525] = -61;
		data[1526] = -104;
		data[1527] = 11;
		data[1528] = 127;
		data[1529] = -82;
		data[1530] = 37;
		data[1531] = 22;
		data[1532] = 27;
		data[1533] = 3;
		data[1534] = 52;
		data[1535] = -120;
		data[1536] = -56;
		data[1537] = -95;
		data[1538] = 90;
		data[1539] = 113;
		data[1540] = -53;
		data[1541] = 91;
		data[1542] = 23;
		data[1543] = 22;
		data[1544] = 12;
		data[1545] = -54;
		data[1546] = -69;
		data[1547] = -18;
		data[1548] = 115;
		data[1549] = 2;
		data[1550] = -47;
		data[1551] = -21;
		data[1552] = -115;
		data[1553] = 16;
		data[1554] = 94;
		data[1555] = -91;
		data[1556] = -66;
		data[1557] = 100;
		data[1558] = 31;
		data[1559] = 57;
		data[1560] = -123;
		data[1561] = 21;
		data[1562] = -44;
		data[1563] = 76;
		data[1564] = 85;
		data[1565] = -62;
		data[1566] = -126;
		data[1567] = -66;
		data[1568] = 16;
		data[1569] = -90;
		data[1570] = -28;
		data[1571] = 48;
		data[1572] = 2;
		data[1573] = 86;
		data[1574] = -124;
		data[1575] = 18;
		data[1576] = -65;
		data[1577] = -60;
		data[1578] = -17;
		data[1579] = -126;
		data[1580] = -50;
		data[1581] = -35;
		data[1582] = 40;
		data[1583] = 34;
		data[1584] = 15;
		data[1585] = -95;
		data[1586] = -107;
		data[1587] = 36;
		data[1588] = 101;
		data[1589] = 113;
		data[1590] = -42;
		data[1591] = 41;
		data[1592] = 62;
		data[1593] = 102;
		data[1594] = -48;
		data[1595] = 11;
		data[1596] = 55;
		data[1597] = 9;
		data[1598] = 51;
		data[1599] = 32;
		data[1600] = 5;
		data[1601] = 38;
		data[1602] = 72;
		data[1603] = 55;
		data[1604] = -99;
		data[1605] = -123;
		data[1606] = -99;
		data[1607] = 82;
		data[1608] = 76;
		data[1609] = 42;
		data[1610] = -5;
		data[1611] = -103;
		data[1612] = 28;
		data[1613] = -65;
		data[1614] = 101;
		data[1615] = 101;
		data[1616] = 91;
		data[1617] = 115;
		data[1618] = 114;
		data[1619] = -45;
		data[1620] = 20;
		data[1621] = -69;
		data[1622] = 18;
		data[1623] = 37;
		data[1624] = 89;
		data[1625] = -116;
		data[1626] = -52;
		data[1627] = -89;
		data[1628] = 122;
		data[1629] = -119;
		data[1630] = 63;
		data[1631] = -74;
		data[1632] = -108;
		data[1633] = -4;
		data[1634] = 0;
		data[1635] = 44;
		data[1636] = -83;
		data[1637] = -114;
		data[1638] = 59;
		data[1639] = -41;
		data[1640] = 83;
		data[1641] = 34;
		data[1642] = -54;
		data[1643] = 55;
		data[1644] = -97;
		data[1645] = -77;
		data[1646] = 26;
		data[1647] = 75;
		data[1648] = -96;
		data[1649] = -91;
		data[1650] = -112;
		data[1651] = 25;
		data[1652] = 93;
		data[1653] = 114;
		data[1654] = -94;
		data[1655] = -126;
		data[1656] = 85;
		data[1657] = -54;
		data[1658] = 2;
		data[1659] = -73;
		data[1660] = 22;
		data[1661] = 104;
		data[1662] = -30;
		data[1663] = -26;
		data[1664] = -47;
		data[1665] = -87;
		data[1666] = -96;
		data[1667] = 107;
		data[1668] = -123;
		data[1669] = 45;
		data[1670] = 7;
		data[1671] = 93;
		data[1672] = -115;
		data[1673] = 110;
		data[1674] = 116;
		data[1675] = -6;
		data[1676] = 15;
		data[1677] = -120;
		data[1678] = -50;
		data[1679] = 46;
		data[1680] = 22;
		data[1681] = -54;
		data[1682] = 49;
		data[1683] = 18;
		data[1684] = -94;
		data[1685] = 49;
		data[1686] = -56;
		data[1687] = 11;
		data[1688] = 63;
		data[1689] = 51;
		data[1690] = 59;
		data[1691] = -72;
		data[1692] = 52;
		data[1693] = 50;
		data[1694] = 28;
		data[1695] = -105;
		data[1696] = -3;
		data[1697] = -13;
		data[1698] = 63;
		data[1699] = -21;
		data[1700] = 11;
		data[1701] = 115;
		data[1702] = 71;
		data[1703] = -12;
		data[1704] = 99;
		data[1705] = -73;
		data[1706] = 4;
		data[1707] = -30;
		data[1708] = 114;
		data[1709] = 96;
		data[1710] = 42;
		data[1711] = -90;
		data[1712] = 85;
		data[1713] = -96;
		data[1714] = 94;
		data[1715] = -114;
		data[1716] = 9;
		data[1717] = -29;
		data[1718] = -61;
		data[1719] = 59;
		data[1720] = 33;
		data[1721] = -82;
		data[1722] = -114;
		data[1723] = -101;
		data[1724] = 75;
		data[1725] = 65;
		data[1726] = -53;
		data[1727] = 21;
		data[1728] = -119;
		data[1729] = 33;
		data[1730] = -85;
		data[1731] = 44;
		data[1732] = 127;
		data[1733] = -123;
		data[1734] = -56;
		data[1735] = -64;
		data[1736] = -113;
		data[1737] = 126;
		data[1738] = -107;
		data[1739] = -50;
		data[1740] = -122;
		data[1741] = -23;
		data[1742] = 92;
		data[1743] = -87;
		data[1744] = 59;
		data[1745] = -96;
		data[1746] = 53;
		data[1747] = 108;
		data[1748] = -61;
		data[1749] = -5;
		data[1750] = -1;
		data[1751] = 113;
		data[1752] = 122;
		data[1753] = -1;
		data[1754] = 62;
		data[1755] = 39;
		data[1756] = 107;
		data[1757] = -121;
		data[1758] = -29;
		data[1759] = 56;
		data[1760] = -37;
		data[1761] = 46;
		data[1762] = 78;
		data[1763] = -49;
		data[1764] = -51;
		data[1765] = 76;
		data[1766] = 65;
		data[1767] = -56;
		data[1768] = -116;
		data[1769] = 80;
		data[1770] = -67;
		data[1771] = -78;
		data[1772] = -107;
		data[1773] = 52;
		data[1774] = 118;
		data[1775] = 124;
		data[1776] = -104;
		data[1777] = 28;
		data[1778] = -125;
		data[1779] = 119;
		data[1780] = -16;
		data[1781] = 119;
		data[1782] = -102;
		data[1783] = 70;
		data[1784] = 4;
		data[1785] = -106;
		data[1786] = -43;
		data[1787] = -110;
		data[1788] = -19;
		data[1789] = 11;
		data[1790] = 23;
		data[1791] = -4;
		data[1792] = -56;
		data[1793] = 102;
		data[1794] = 80;
		data[1795] = -13;
		data[1796] = -38;
		data[1797] = -44;
		data[1798] = 11;
		data[1799] = 56;
		data[1800] = -104;
		data[1801] = -117;
		data[1802] = 55;
		data[1803] = 95;
		data[1804] = 18;
		data[1805] = -4;
		data[1806] = -67;
		data[1807] = -56;
		data[1808] = 9;
		data[1809] = 20;
		data[1810] = -40;
		data[1811] = -85;
		data[1812] = 52;
		data[1813] = 116;
		data[1814] = -12;
		data[1815] = 52;
		data[1816] = -112;
		data[1817] = 95;
		data[1818] = 39;
		data[1819] = 94;
		data[1820] = -11;
		data[1821] = 25;
		data[1822] = -104;
		data[1823] = -38;
		data[1824] = 32;
		data[1825] = 90;
		data[1826] = -72;
		data[1827] = 3;
		data[1828] = -39;
		data[1829] = 92;
		data[1830] = 21;
		data[1831] = 50;
		data[1832] = -93;
		data[1833] = 41;
		data[1834] = -113;
		data[1835] = -80;
		data[1836] = -83;
		data[1837] = 63;
		data[1838] = -99;
		data[1839] = -52;
		data[1840] = -38;
		data[1841] = 98;
		data[1842] = -18;
		data[1843] = -118;
		data[1844] = -125;
		data[1845] = 49;
		data[1846] = -79;
		data[1847] = -3;
		data[1848] = -2;
		data[1849] = 92;
		data[1850] = -89;
		data[1851] = 30;
		data[1852] = -111;
		data[1853] = -67;
		data[1854] = -90;
		data[1855] = 41;
		data[1856] = 97;
		data[1857] = -10;
		data[1858] = 11;
		data[1859] = -51;
		data[1860] = 35;
		data[1861] = 61;
		data[1862] = -15;
		data[1863] = 95;
		data[1864] = 87;
		data[1865] = -117;
		data[1866] = 61;
		data[1867] = 111;
		data[1868] = 41;
		data[1869] = -14;
		data[1870] = 12;
		data[1871] = 88;
		data[1872] = -108;
		data[1873] = -92;
		data[1874] = 87;
		data[1875] = 68;
		data[1876] = 105;
		data[1877] = -118;
		data[1878] = 118;
		data[1879] = -7;
		data[1880] = -16;
		data[1881] = 96;
		data[1882] = -69;
		data[1883] = 103;
		data[1884] = 111;
		data[1885] = -33;
		data[1886] = -48;
		data[1887] = -11;
		data[1888] = -71;
		data[1889] = 46;
		data[1890] = -92;
		data[1891] = -45;
		data[1892] = -124;
		data[1893] = -43;
		data[1894] = -104;
		data[1895] = -77;
		data[1896] = -89;
		data[1897] = -78;
		data[1898] = -98;
		data[1899] = -114;
		data[1900] = -19;
		data[1901] = 103;
		data[1902] = -25;
		data[1903] = 49;
		data[1904] = -25;
		data[1905] = 31;
		data[1906] = -3;
		data[1907] = -73;
		data[1908] = -73;
		data[1909] = -83;
		data[1910] = -119;
		data[1911] = 80;
		data[1912] = -34;
		data[1913] = -121;
		data[1914] = -113;
		data[1915] = -77;
		data[1916] = -67;
		data[1917] = -84;
		data[1918] = 108;
		data[1919] = -123;
		data[1920] = 119;
		data[1921] = -19;
		data[1922] = -14;
		data[1923] = -72;
		data[1924] = 66;
		data[1925] = -41;
		data[1926] = 63;
		data[1927] = -70;
		data[1928] = -105;
		data[1929] = 107;
		data[1930] = -117;
		data[1931] = -31;
		data[1932] = -102;
		data[1933] = -22;
		data[1934] = 106;
		data[1935] = -32;
		data[1936] = -43;
		data[1937] = -25;
		data[1938] = 65;
		data[1939] = -47;
		data[1940] = 123;
		data[1941] = -72;
		data[1942] = -124;
		data[1943] = 57;
		data[1944] = 47;
		data[1945] = 67;
		data[1946] = -25;
		data[1947] = -100;
		data[1948] = -116;
		data[1949] = -119;
		data[1950] = 98;
		data[1951] = -117;
		data[1952] = -122;
		data[1953] = 83;
		data[1954] = -37;
		data[1955] = 114;
		data[1956] = 115;
		data[1957] = 87;
		data[1958] = -34;
		data[1959] = -115;
		data[1960] = -64;
		data[1961] = -95;
		data[1962] = 123;
		data[1963] = 1;
		data[1964] = -69;
		data[1965] = -67;
		data[1966] = -62;
		data[1967] = -48;
		data[1968] = -98;
		data[1969] = -63;
		data[1970] = -121;
		data[1971] = 41;
		data[1972] = 77;
		data[1973] = -22;
		data[1974] = -65;
		data[1975] = -61;
		data[1976] = -84;
		data[1977] = -5;
		data[1978] = -98;
		data[1979] = 81;
		data[1980] = -20;
		data[1981] = -111;
		data[1982] = -102;
		data[1983] = -11;
		data[1984] = 79;
		data[1985] = -26;
		data[1986] = -99;
		data[1987] = -107;
		data[1988] = -30;
		data[1989] = 65;
		data[1990] = -30;
		data[1991] = 112;
		data[1992] = 79;
		data[1993] = 22;
		data[1994] = 93;
		data[1995] = 42;
		data[1996] = 83;
		data[1997] = -42;
		data[1998] = 38;
		data[1999] = 29;
		data[2000] = -28;
		data[2001] = -125;
		data[2002] = 10;
		data[2003] = 121;
		data[2004] = 86;
		data[2005] = -11;
		data[2006] = 100;
		data[2007] = 63;
		data[2008] = 64;
		data[2009] = 122;
		data[2010] = -5;
		data[2011] = 55;
		data[2012] = 59;
		data[2013] = 11;
		data[2014] = -110;
		data[2015] = 54;
		data[2016] = -112;
		data[2017] = 63;
		data[2018] = 97;
		data[2019] = 66;
		data[2020] = -33;
		data[2021] = 100;
		data[2022] = 38;
		data[2023] = 4;
		data[2024] = 125;
		data[2025] = -16;
		data[2026] = -2;
		data[2027] = -92;
		data[2028] = -9;
		data[2029] = -44;
		data[2030] = 127;
		data[2031] = 90;
		data[2032] = 113;
		data[2033] = -108;
		data[2034] = 105;
		data[2035] = 107;
		data[2036] = 107;
		data[2037] = 17;
		data[2038] = 12;
		data[2039] = -113;
		data[2040] = -35;
		data[2041] = 87;
		data[2042] = -42;
		data[2043] = -90;
		data[2044] = 23;
		data[2045] = -40;
		data[2046] = -87;
		data[2047] = 72;
		data[2048] = 57;
		data[2049] = -100;
		data[2050] = 33;
		data[2051] = 71;
		data[2052] = 73;
		data[2053] = -36;
		data[2054] = 48;
		data[2055] = -20;
		data[2056] = 66;
		data[2057] = -81;
		data[2058] = -21;
		data[2059] = 75;
		data[2060] = 114;
		data[2061] = -110;
		data[2062] = 54;
		data[2063] = -49;
		data[2064] = -69;
		data[2065] = 6;
		data[2066] = -117;
		data[2067] = 115;
		data[2068] = 17;
		data[2069] = 101;
		data[2070] = -75;
		data[2071] = -68;
		data[2072] = 78;
		data[2073] = -102;
		data[2074] = 114;
		data[2075] = 19;
		data[2076] = 101;
		data[2077] = 3;
		data[2078] = -80;
		data[2079] = -28;
		data[2080] = 124;
		data[2081] = 45;
		data[2082] = -76;
		data[2083] = 105;
		data[2084] = -7;
		data[2085] = -89;
		data[2086] = 62;
		data[2087] = 66;
		data[2088] = -18;
		data[2089] = -93;
		data[2090] = -104;
		data[2091] = 23;
		data[2092] = -54;
		data[2093] = -108;
		data[2094] = 112;
		data[2095] = 45;
		data[2096] = -42;
		data[2097] = -16;
		data[2098] = -99;
		data[2099] = -32;
		data[2100] = -106;
		data[2101] = -30;
		data[2102] = -69;
		data[2103] = 8;
		data[2104] = 19;
		data[2105] = -62;
		data[2106] = 40;
		data[2107] = -124;
		data[2108] = 57;
		data[2109] = -57;
		tagBytes[0] = 102;
		tagBytes[1] = 111;
		tagBytes[2] = 114;
		tagBytes[3] = 117;
		tagBytes[4] = 109;
		tagBytes[5] = 46;
		tagBytes[6] = 109;
		tagBytes[7] = 105;
		tagBytes[8] = 110;
		tagBytes[9] = 105;
		tagBytes[10] = 115;
		tagBytes[11] = 111;
		tagBytes[12] = 121;
		tagBytes[13] = 111;
		tagBytes[14] = 46;
		tagBytes[15] = 99;
		tagBytes[16] = 111;
		tagBytes[17] = 109;
	}

	/**
	 * Sets the starting state for the game screens, with gameState 8 so the logo comes first, then
	 * loads the logo frames and starts gameThread.
	 */
	public GameCanvas()
	{
		gameThread = new Thread(this);
		// The 35 and 41 here must agree with mapData's size and with the 34 and 40 clamps in
		// drawMap.
		tileMap = new TileMap(35, 41, 20, 20);
		soundPlayer = new MidiPlayer();
		mapData = new byte[35][41];
		// canMove receives this list for every wall test; the list skips 34 and ends with 100.
		blockingTiles = new byte[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 
			11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 
			31, 32, 33, 35, 36, 37, 38, 39, 40, 41, 
			100
		};
		aimAngle = 0;
		// The arrow circles the ball at 16 pixels; at angle 0 it sits 16 pixels to the right of
		// playerX before the +6 drawing offset.
		aimRadius = 16;
		gameState = 8;
		playerCharacter = 0;
		enemyCharacter = 0;
		// Gives 100 frames to aim and charge; phase 2 sets the same value again for each later
		// turn.
		countdownTimer = 100;
		turnCount = 0;
		level = 0;
		// Three item slots per side; -1 marks an empty slot, and tryMove fills the first empty
		// one.
		playerItems = new byte[] {
			-1, -1, -1
		};
		enemyItems = new byte[] {
			-1, -1, -1
		};
		waypointIndex = 0;
		playerItemInUse = -1;
		enemyItemInUse = -1;
		playerItemUsed = false;
		enemyItemUsed = false;
		attackStep = 0;
		legendVisible = true;
		mapViewMode = false;
		introShowing = true;
		soundMuted = false;
		gameInProgress = false;
		// Starts above the screen, so the title enters from the top.
		titleY = -40;
		titleSpeed = 8;
		titleMovingDown = true;
		logoTick = 0;
		gameOverY = -40;
		endReady = false;
		cigaretteFrame = 0;
		eggFrame = 0;
		menuIndex = 0;
		// The first button needs ten steps of 12 to pass x 2: -110 + 12 * 9 = -2 is still below 2,
		// and one more step gives 10.
		buttonX = new int[] {
			-110, -170, -230, -290, -350
		};
		amuseFlag = 0;
		setFlag = 0;
		helpFlag = 0;
		aboutFlag = 0;
		exitFlag = 0;
		scrollOffset = 0;
		turnPhase = 0;
		playerStep = 4;
		enemyStep = 4;
		// 22 is full energy: the energy bar's width is 22 minus energy, so a full side shows an
		// empty bar.
		playerEnergy = 22;
		enemyEnergy = 22;
		playerDirection = 0;
		enemyDirection = 0;
		dialogTimer = 0;
		dialogStage = 0;
		vsTimer = 0;
		vsY = -20;
		blockBlinkFrame = 0;
		running = true;
		exitRequested = false;
		// Without full screen mode the canvas could be smaller than the fixed 176x220 layout.
		setFullScreenMode(true);
		try {
			// If a logo image fails, loadLogoImages returns quietly and leaves a null frame, which
			// drawLogo would then draw.
			loadLogoImages();
			gameThread.start();
		} catch(Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * The splash branch decodes one string-table entry per call, so the table must hold at least
	 * 20 entries, and the normal screens stay hidden until activation is raised to 1 or more.
	 */
	public final void paint(Graphics graphics)
	{
		// splash screen while the string table is decoded, one entry per frame
		if(activation < 1)
		{
			// One entry per frame keeps the splash responsive; after 20 frames the whole table is
			// plain and further frames skip this step.
			if(decodeIndex < 20)
			{
				// Each entry is replaced by its unscrambled form, so unscrambling the same entry
				// twice would scramble it again; decodeIndex prevents that.
				stringTable[decodeIndex] = unscrambleString(stringTable[decodeIndex]);
				decodeIndex ++ ;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0x00FFFFFF);
			if(splashImage != null)
			{
				// Anchor 3 is HCENTER plus VCENTER, so the image is centred on the real canvas
				// size rather than on 176x220.
				graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
			}
			// Draws tagBytes as an outlined label two pixels in from the top-left corner.
			DrawEffect(graphics, new String(tagBytes), 2, 2);
			// Returning here keeps every game screen, and gameState itself, untouched until
			// activation rises.
			return;
		}
		graphics.setColor(COL_BLACK);
		// Clears to black first, so a gameState with no case below shows a black screen.
		graphics.fillRect(0, 0, 176, 220);
		switch(gameState)
		{
			case 0:
				drawTitle(graphics);
			break;

			case 8:
				drawLogo(graphics);
			break;

			case 1:
				drawMenu(graphics);
			break;

			case 2:
			case 3:
				drawCharacterSelect(graphics);
			break;

			case 7:
				drawAbout(graphics);
			break;

			case 4:
				// The dialog is drawn after the play frame so its bubbles and faces sit on top of
				// the map and HUD.
				runTurn(graphics);
				if(introShowing)
				{
					drawDialog(graphics);
				}
			break;

			case 6:
				drawHelp(graphics);
			break;

			case 9:
				drawGameOver(graphics);
			break;

			case 5:
				drawSettings(graphics);
			break;
		}
	}

	/**
	 * Loads the title screen images. A failure ends the loads without a message and leaves later
	 * fields null.
	 */
	private void loadTitleImages() {
		try {
			boyHeadImage = Image.createImage("/boy_head.png");
			girlHeadImage = Image.createImage("/girl_head.png");
			startPoseImage = Image.createImage("/start_pose.png");
			whitePoseImage = Image.createImage("/white_pose.png");
			titleImage = Image.createImage("/title.png");
			keyImage = Image.createImage("/key.png");
		} catch(Exception exception) {
			return;
		}
	}

	/**
	 * Drops the title images before the menu's set is loaded; System.gc asks for the memory back
	 * on small devices.
	 */
	private void unloadTitleImages() {
		boyHeadImage = null;
		girlHeadImage = null;
		startPoseImage = null;
		whitePoseImage = null;
		titleImage = null;
		keyImage = null;
		System.gc();
	}

	/**
	 * Draws one title frame and advances the pose blink, the title drop and the key-prompt blink.
	 */
	private void drawTitle(Graphics graphics) {
		drawScrollingBackground(graphics);
		// For the first six background frames, even values show the start pose and odd values the
		// white pose, so the figure flashes three times.
		if(scrollX < 6)
		{
			if(scrollX % 2 == 0)
			{
				// The shift binds after the subtraction, so this is (176 - width) / 2; a
				// 100-pixel-wide image is placed at x 38.
				graphics.drawImage(startPoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
			} else
			{
				// Uses startPoseImage's size on purpose, so the white pose sits exactly where the
				// start pose does.
				graphics.drawImage(whitePoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
			}
		} else
		{
			graphics.drawImage(startPoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
		}
		// The move is applied before the switch, so the switch reacts to the position just
		// reached.
		if(titleY < 10)
		{
			if(titleMovingDown)
			{
				titleY += titleSpeed;
			} else
			{
				titleY -= titleSpeed;
			}
		}
		// bounce of the title as it settles
		switch(titleY)
		{
			// From -40 at speed 8 the title reaches 8 after six frames; case 8 sends it up by 3 to
			// 5, case 5 down by 2 to 7, case 7 up by 1 to 6, and case 6 stops it there.
			case 5:
				titleMovingDown = true;
				titleSpeed = 2;
			break;

			case 6:
				titleMovingDown = true;
				titleSpeed = 0;
			break;

			case 7:
				titleMovingDown = false;
				titleSpeed = 1;
			break;

			case 8:
				titleMovingDown = false;
				titleSpeed = 3;
			break;
		}
		// Left unshifted: unlike the lines above it, the centring here uses an explicit division.
		graphics.drawImage(titleImage, (176 - titleImage.getWidth()) / 2, titleY, 0);
		// scrollX is the blink clock, so the key prompt is hidden one frame in four.
		if(scrollX % 4 == 0)
		{
			return;
		} else
		{
			graphics.drawImage(keyImage, 176 - keyImage.getWidth() >> 1, 200, 0);
			return;
		}
	}

	/**
	 * Loads the two logo frames; an exception leaves any missing frame null.
	 */
	private void loadLogoImages() {
		logoFrames = new Image[2];
		try {
			logoFrames[0] = Image.createImage("/logo_0.png");
			logoFrames[1] = Image.createImage("/logo_1.png");
		} catch(Exception exception) {
			return;
		}
	}

	/**
	 * Only drops the array; the logo is shown once per launch.
	 */
	private void unloadLogoImages() {
		logoFrames = null;
	}

	/**
	 * Shows the logo on white for 40 frames, then switches to the title screen.
	 */
	private void drawLogo(Graphics g) {
		g.setColor(COL_WHITE);
		g.fillRect(0, 0, 176, 220);
		// Counted before the switch, so the first frame uses tick 1: ticks 1-9 show frame 0, 10-39
		// frame 1, and 40 changes screen.
		logoTick++;
		switch (logoTick / 10)
		{
		case 0:
			g.drawImage(logoFrames[0], (176 - logoFrames[0].getWidth()) >> 1, (220 - logoFrames[0].getHeight()) >> 1, 0);
			break;
		case 1:
		case 2:
		case 3:
			g.drawImage(logoFrames[1], (176 - logoFrames[1].getWidth()) >> 1, (220 - logoFrames[1].getHeight()) >> 1, 0);
			break;
		case 4:
			// Unloading before loading the title images keeps the two sets from being in memory
			// together.
			unloadLogoImages();
			gameState = 0;
			loadTitleImages();
			break;
		}
	}

	/**
	 * Loads the three game over images; any failure is ignored.
	 */
	private void loadEndImages() {
		try {
			endPoseImage = Image.createImage("/end_pose.png");
			gameOverImage = Image.createImage("/gameover.png");
			endSkyImage = Image.createImage("/end_sky.png");
		} catch(Exception exception) { }
	}

	/**
	 * Called on restart and from releaseAll.
	 */
	private void unloadEndImages() {
		endPoseImage = null;
		endSkyImage = null;
		gameOverImage = null;
		System.gc();
	}

	/**
	 * Ignores the key code: any key restarts once the game over animation has finished.
	 */
	private void restartAfterEnd(int keyCode) {
		if(endReady)
		{
			// The end screen's animation starts over at the next game over.
			curtainHeight = 0;
			// gameOverY and curtainHeight go back to their start values so the next game over
			// replays the drop and curtains.
			gameOverY = -40;
			endReady = false;
			unloadEndImages();
			// Goes straight to the title, skipping the logo, which has already been unloaded.
			loadTitleImages();
			gameState = 0;
		}
	}

	/**
	 * Each frame closes the black curtains by 4 pixels and, once they are closed, drops the game
	 * over image by 20.
	 */
	private void drawGameOver(Graphics g) {
		// 22 strips of 8 pixels fill the 176-pixel width.
		for(int i = 0; i < 22; i++) {
			g.drawImage(endSkyImage, i * 8, 0, 0);
		}
		g.drawImage(endPoseImage, (176 - endPoseImage.getWidth()) / 2, 28, 0);
		// The drop waits for the curtains: from -40 it takes six steps, -20, 0, 20, 40, 60, 80,
		// and the step after reaching 80 sets endReady.
		if(curtainHeight >= 20 && gameOverY < 80)
		{
			gameOverY += 20;
		} else
		if(curtainHeight >= 20 && gameOverY >= 80)
		{
			endReady = true;
		}
		g.drawImage(gameOverImage, (176 - gameOverImage.getWidth()) / 2, gameOverY, 0);
		g.setColor(COL_BLACK);
		if(curtainHeight < 20)
		{
			// Reaches 20 after five frames, 0 to 20 in steps of 4.
			curtainHeight += 4;
		}
		// The top bar slides down from y -20 to 0 and the bottom bar up from 220 to 200, so at 20
		// each covers 20 pixels.
		g.fillRect(0, -20 + curtainHeight, 176, 20);
		g.fillRect(0, 220 - curtainHeight, 176, 20);
	}

	/**
	 * Loads the menu, settings and help images and starts the title music; called when leaving the
	 * title screen.
	 */
	public final void loadGameImages() {
		try {
			boyHeadImage = Image.createImage("/boy_head.png");
			girlHeadImage = Image.createImage("/girl_head.png");
			faceImage = Image.createImage("/face.png");
			otherFaceImage = Image.createImage("/otherface.png");
			vsImage = Image.createImage("/vs.png");
			skyImage = Image.createImage("/sky.png");
			grassImage = Image.createImage("/grass.png");
			cigaretteImage = Image.createImage("/cigaret.png");
			eggFrames = new Image[9];
			// Names run from egg_0 to egg_8, matching the nine slots and eggFrame >> 1 at most 8.
			for(int i = 0; i < 9; i++) {
				eggFrames[i] = Image.createImage("/egg_" + i + ".png");
			}
			amuseButton = new Image[2];
			nextButton = new Image[2];
			setButton = new Image[2];
			helpButton = new Image[2];
			aboutButton = new Image[2];
			exitButton = new Image[2];
			// Index 0 and 1 of every button come from the files ending in _0 and _1.
			for(int i = 0; i < 2; i++) {
				amuseButton[i] = Image.createImage("/button_amuse_" + i + ".png");
				nextButton[i] = Image.createImage("/button_next_" + i + ".png");
				setButton[i] = Image.createImage("/button_set_" + i + ".png");
				helpButton[i] = Image.createImage("/button_help_" + i + ".png");
				aboutButton[i] = Image.createImage("/button_about_" + i + ".png");
				exitButton[i] = Image.createImage("/button_exit_" + i + ".png");
			}

			helpFrameImage = Image.createImage("/helpframe.png");
			soundImage = Image.createImage("/sound.png");
			soundOnImage = Image.createImage("/opensound.png");
			soundOffImage = Image.createImage("/closesound.png");
			// The player then holds the title track until loadImages loads the game track.
			soundPlayer.load("/title.mid");
			// Music starts looping (-1) only when sound is on and no game is paused behind the
			// menu.
			if(!soundMuted && !gameInProgress)
			{
				soundPlayer.play(-1);
			}
			// These four are the help screen's pictures of the item strip and the two bars.
			itemIcons = Image.createImage("/boxitem.png");
			staminaBarImage = Image.createImage("/power.png");
			powerBarImage = Image.createImage("/gage.png");
			upDownImage = Image.createImage("/ud.png");
		} catch(Exception exception) {
			return;
		}
	}

	/**
	 * Drops the menu and help images; called from releaseAll.
	 */
	private void unloadGameImages() {
		boyHeadImage = null;
		girlHeadImage = null;
		eggFrames = null;
		amuseButton = null;
		setButton = null;
		helpButton = null;
		aboutButton = null;
		exitButton = null;
		helpFrameImage = null;
		soundImage = null;
		soundOnImage = null;
		soundOffImage = null;
		skyImage = null;
		grassImage = null;
		cigaretteImage = null;
		itemIcons = null;
		staminaBarImage = null;
		powerBarImage = null;
		upDownImage = null;
		System.gc();
	}

	/**
	 * Draws the main menu and advances its animations by one frame.
	 */
	private void drawMenu(Graphics graphics)
	{
		for(int i = 0; i < 22; i++)
		{
			graphics.drawImage(skyImage, i * 8, 0, 0);
		}

		graphics.drawImage(grassImage, 0, 220 - grassImage.getHeight(), 0);
		// The clip limits drawing to one 34x101 frame; the image moves left 34 pixels per frame
		// index.
		graphics.setClip(90, 28, 34, 101);
		graphics.drawImage(cigaretteImage, 90 - (cigaretteFrame >> 1) * 34, 28, 0);
		// The clip is reset to the whole screen before anything else is drawn.
		graphics.setClip(0, 0, 176, 220);
		if(++cigaretteFrame == 6)
		{
			cigaretteFrame = 0;
		}
		// Frames 0 to 6 each last two paints; once eggFrame reaches 14, the switch keeps it on 14
		// and 16, frames 7 and 8.
		graphics.drawImage(eggFrames[eggFrame >> 1], 83, 141, 0);
		switch(eggFrame)
		{
			case 14:
				eggFrame = 16;
			break;

			case 16:
				eggFrame = 14;
			break;

			default:
				eggFrame++;
			break;
		}
		// slide the buttons in from the left
		for(int i = 0; i < 5; i++) {
			// Each button moves 12 pixels per frame until it reaches x 2 or more; because the
			// starting x values are 60 apart, all five stop at 10.
			if(buttonX[i] < 2)
				buttonX[i] += 12;
		}
		// blink the selected button
		switch(menuIndex)
		{
			// Only the selected button's flag toggles, so only that button blinks between its two
			// images.
			case 0:
				amuseFlag = amuseFlag != 0 ? (byte)0 : 1;
			break;

			case 1:
				setFlag = setFlag != 0 ? (byte)0 : 1;
			break;

			case 2:
				helpFlag = helpFlag != 0 ? (byte)0 : 1;
			break;

			case 3:
				aboutFlag = aboutFlag != 0 ? (byte)0 : 1;
			break;

			case 4:
				exitFlag = exitFlag != 0 ? (byte)0 : 1;
			break;
		}
		if(!gameInProgress)
		{
			// With no game running the first button is amuse, which starts a new game; otherwise
			// it is next, which resumes.
			graphics.drawImage(amuseButton[amuseFlag], buttonX[0], 14, 0);
		} else
		{
			graphics.drawImage(nextButton[amuseFlag], buttonX[0], 14, 0);
		}
		graphics.drawImage(setButton[setFlag], buttonX[1], 44, 0);
		graphics.drawImage(helpButton[helpFlag], buttonX[2], 74, 0);
		graphics.drawImage(aboutButton[aboutFlag], buttonX[3], 104, 0);
		graphics.drawImage(exitButton[exitFlag], buttonX[4], 134, 0);
	}

	/**
	 * Handles a key on the menu: UP and DOWN move the selection, and FIRE or a soft key opens the
	 * selected item.
	 */
	private void handleMenuKey(int keyCode) {
		// UP and DOWN move menuIndex within 0-4, one step per button.
		switch(getGameAction(keyCode)) {
			case UP:
				if(menuIndex > 0)
					menuIndex--;
			break;

			case DOWN:
				if(menuIndex < 4)
					menuIndex++;
			break;

			case FIRE:
				selectMenuItem();
			break;
		}
		// The button left keeps its plain image; the selected one blinks from it.
		amuseFlag = setFlag = helpFlag = aboutFlag = exitFlag = 0;
		// -6 and -5 are soft and select key codes on common handsets; they also open the selected
		// item.
		switch(keyCode) {
			case -6:
			case -5:
				selectMenuItem();
			break;
		}
	}

	/**
	 * Moves to the screen for menuIndex; index 0 starts a new game through character select or
	 * resumes the paused one.
	 */
	private void selectMenuItem() {
		switch(menuIndex) {

			case 0:
				if(!gameInProgress)
				{
					gameState = 2;
					// Character select needs the cursor and frame images before its first paint.
					loadCursorImages();
				} else
				{
					// Resumes the paused game; its images and level state are still loaded.
					gameState = 4;
				}
			break;

			case 1:
				gameState = 5;
			break;

			case 2:
				gameState = 6;
			break;

			case 3:
				gameState = 7;
			break;

			case 4:
				// Ends run's main loop, which then calls exitGame.
				running = false;
			break;
		}
	}

	/**
	 * Called when leaving character select and from releaseAll.
	 */
	private void unloadCursorImages() {
		cursorImage = null;
		frameImage = null;
	}

	/**
	 * Loads the two character select images; a failure leaves them null.
	 */
	private void loadCursorImages() {
		try {
			cursorImage = Image.createImage("/cursor.png");
			frameImage = Image.createImage("/frame.png");
		} catch(Exception exception) {
			return;
		}
	}

	/**
	 * Draws character select over the menu background, with the cursor beside the chosen face.
	 */
	private void drawCharacterSelect(Graphics graphics) {

		for(int i = 0; i < 22; i++)
			graphics.drawImage(skyImage, i * 8, 0, 0);

		graphics.drawImage(grassImage, 0, 220 - grassImage.getHeight(), 0);
		graphics.setClip(90, 28, 34, 101);
		graphics.drawImage(cigaretteImage, 90 - (cigaretteFrame >> 1) * 34, 28, 0);
		graphics.setClip(0, 0, 176, 220);
		if(++cigaretteFrame == 6)
			cigaretteFrame = 0;
		graphics.drawImage(frameImage, 0, 0, 0);
		// The cursor moves 60 pixels per character: y 70 for character 0 and 130 for character 1.
		graphics.drawImage(cursorImage, 90, 70 + playerCharacter * 60, 0);
		graphics.setClip(125, 58, 39, 40);
		// Each 39x40 clip shows one face from faceImage: the first draws the top row at y 58, and
		// the second draws the image at y 80 under a clip at 120, so rows 40 to 79 show.
		graphics.drawImage(faceImage, 125, 58, 0);
		graphics.setClip(125, 120, 39, 40);
		graphics.drawImage(faceImage, 125, 80, 0);
		graphics.setClip(0, 0, 176, 220);
	}

	/**
	 * UP and DOWN pick a character; FIRE or a soft key starts play.
	 */
	private void handleCharacterSelectKey(int keyCode) {
		switch(getGameAction(keyCode)) {

			case UP:
				playerCharacter = 0;
			break;

			case DOWN:
				playerCharacter = 1;
			break;

			case FIRE:
				switch(gameState) {
					case 2:
					case 3:
						// The cursor images are dropped and the state set before loadImages builds
						// the actors and loads the first level.
						unloadCursorImages();
						gameState = 4;
						loadImages();
					break;
				}
			break;
		}
		// -6 and -5 repeat the FIRE branch for handsets whose soft keys do not map to FIRE.
		switch(keyCode) {
			case -6:
			case -5:
				switch(gameState) {
					case 2:
					case 3:
						unloadCursorImages();
						gameState = 4;
						loadImages();
					break;
				}
			break;
		}
	}

	/**
	 * Draws the about screen: fixed lines of text at fixed positions on the scrolling background,
	 * under the about heading.
	 */
	private void drawAbout(Graphics graphics)
	{
		drawScrollingBackground(graphics);
		graphics.drawImage(helpFrameImage, 0, 0, 0);
		graphics.setColor(COL_BLACK);
		// The same bold medium system font is used on every text screen, so the fixed x values
		// line up only with that font.
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		graphics.drawString("\u7ec8\u6781\u539f\u59cb\u5927\u4e71\u6597", 35, 55, 0);
		graphics.drawString("Example Studio", 55, 75, 0);
		graphics.drawString("\u5ba2\u670d\u7535\u8bdd", 55, 95, 0);
		graphics.drawString("000-00000000", 40, 115, 0);
		graphics.drawString("\u5ba2\u670dEmail", 55, 135, 0);
		graphics.drawString("service@studio.example", 25, 155, 0);
		graphics.drawImage(aboutButton[0], 176 - aboutButton[0].getWidth() >> 1, 15, 0);
	}

	/**
	 * Handles a key on the help screen: arrows set the scroll flags read by drawHelp, and FIRE or
	 * a soft key goes back to the menu.
	 */
	private void handleHelpKey(int keyCode) {
		switch(getGameAction(keyCode))
		{
		// UP and LEFT set upPressed, and RIGHT and DOWN set downPressed. Nothing here clears
		// either flag.
		case UP:
		case LEFT:
			upPressed = true;
			break;
		case RIGHT:
		case DOWN:
			downPressed = true;
			break;
		case FIRE:
			// Returning to the menu also resets scrollOffset.
			gameState = 1;
			scrollOffset = 0;
			break;
		}
		// -7, -6 and -5 return to the menu as well.
		switch(keyCode) {
		case -7:
		case -6:
		case -5:
			gameState = 1;
			scrollOffset = 0;
			break;
		}
	}

/**
 * Draws the help text scrolled by scrollOffset, with item icons and bar pictures between the
 * lines, then the heading and frame on top.
 */
private void drawHelp(Graphics g) {

      // Scrolls 10 pixels per frame while a key is held; the tests allow one step past the limits
      // only when the offset was not a multiple of 10.
      if(upPressed && scrollOffset>0){
        scrollOffset-=10;
      }
      if(downPressed && scrollOffset<600){
         scrollOffset+=10;
      }
  
        drawScrollingBackground(g);
        
        g.setColor(COL_BLACK);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
       int yPos = 45;
          // Text is clipped from y 45 down, so lines scroll away under the heading instead of over
          // it.
          g.setClip(0, yPos, 176, 220);
 
                
            // Every line is drawn at its fixed layout y minus scrollOffset; yPos grows by 15 per
            // line and by 30 between sections.
            g.drawString("游戏简介", 48, yPos - scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("在蛮荒的远古时代，", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("淘淘和乐乐即将迎来", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("他（她）们成人礼仪", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("式。作为勇敢石球部", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("落成员，他（她）们", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                
           yPos += 15;
            g.drawString("要挑战凶巴巴的独眼", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                
            yPos += 15;
            g.drawString("巨人笨笨和高傲的小", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("火龙烈烈，以石球决", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("胜负打败它们！于是，", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("一场别开生面的比赛", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("热烈展开……", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 30;
            g.drawString("操作说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("左右方向键：调整打", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("击角度", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   
            yPos += 15;
            g.drawString("OK键：确认选项/确", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 15;
            g.drawString("认打击", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
               yPos += 15;
            g.drawString("*键：开启/关闭道具", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);      
            yPos += 15;
            g.drawString("显示", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
               yPos += 15;
            g.drawString("7、8、9数字键：使", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                         
                 yPos += 15;
              g.drawString("用道具", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
              
               yPos += 15;
            g.drawString("#键：开启/关闭地图", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);            
            yPos += 15;
            g.drawString("漫游", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);  
     
               yPos += 15;
            g.drawString("左软键：调出菜单", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                  
            yPos += 15;
            g.drawString("右软键：返回上一", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   
            yPos += 15;
            g.drawString("级菜单", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                   

          yPos += 30;        
            g.drawString("道具说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                    
        
            // each item icon is a 20x18 cell cut out of one strip
            if(scrollOffset<450){
            // Each icon is a 20x18 cell of the strip: the clip stays at x 10 and the image is
            // shifted left 20 pixels per icon, e.g. x -10 shows the second icon.
            g.setClip(10, 480-scrollOffset, 20, 18);
            g.drawImage(itemIcons, 10, 480-scrollOffset, Graphics.TOP|Graphics.LEFT);}
            
            // The item clips replace the text clip, so the text clip from y 45 is set again after
            // each icon.
            g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("毒蘑菇：令敌人中", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);   
            yPos += 15;
            g.drawString("毒混乱", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);       
            
             // Each guard stops drawing an icon once its y would reach about 30; its own clip
             // would otherwise let it cover the heading.
             if(scrollOffset<480){
            g.setClip(10, 510-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -10, 510-scrollOffset, Graphics.TOP|Graphics.LEFT);}
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("绿种：妨碍对手打", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);              
            yPos += 15;
            g.drawString("击", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                    
            
            if(scrollOffset<510){
            g.setClip(10, 540-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -30, 540-scrollOffset, Graphics.TOP|Graphics.LEFT);}  
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("烤肉：食用可以恢", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);             
            yPos += 15;
            g.drawString("复体力", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);              
            
            if(scrollOffset<540){
            g.setClip(10, 570-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -50, 570-scrollOffset, Graphics.TOP|Graphics.LEFT);  }
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("石化药：令石球变", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("得坚固", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
               if(scrollOffset<565){
            g.setClip(10, 600-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -70, 600-scrollOffset, Graphics.TOP|Graphics.LEFT);  }
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("铁锤：稍增强打击", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("力量", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
               if(scrollOffset<600){
            g.setClip(10, 630-scrollOffset, 20, 18);
            g.drawImage(itemIcons, -90, 630-scrollOffset, Graphics.TOP|Graphics.LEFT);}   
             g.setClip(0, 45, 176, 220);
            yPos += 15;
            g.drawString("防护盾：产生保护", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);        
            yPos += 15;
            g.drawString("立场", 30, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);                             
            yPos += 30;
            g.drawString("界面说明", 48, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            yPos += 16;         
            // drawImage with a top-left anchor, then the text clip is set again because the next
            // line relies on it.
            g.drawImage(staminaBarImage, 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);
             g.setClip(0, 45, 176, 220);
            g.drawString("体力槽：每次打", 40, yPos-1-scrollOffset, Graphics.TOP|Graphics.LEFT);
            yPos += 14;
            g.drawString("击会消耗一定的体力", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);    
            yPos += 20;
            g.drawImage(powerBarImage, 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);     
            g.setClip(0, 45, 176, 220);
            g.drawString("力量槽：根", 70, yPos-5-scrollOffset, Graphics.TOP|Graphics.LEFT);   
            yPos += 10;
            g.drawString("据按键时机的不同会", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);  
            yPos += 15;
            g.drawString("有不同的打击力度", 10, yPos-scrollOffset, Graphics.TOP|Graphics.LEFT);          
            
          // The heading, frame and arrows are drawn last over the whole screen, so scrolled text
          // never covers them.
          g.setClip(0, 0, 176, 220);
         g.drawImage(helpButton[0], ((176-helpButton[0].getWidth())>>1), 15, Graphics.TOP|Graphics.LEFT);
         g.drawImage(helpFrameImage, 0, 0, Graphics.TOP|Graphics.LEFT);
         // The two 14x11 clips each show one cell of upDownImage: the top at its own x, the bottom
         // with the image moved left 14 pixels.
         g.setClip(155, 8, 14, 11);
         g.drawImage(upDownImage, 155, 8, Graphics.TOP|Graphics.LEFT);
         g.setClip(155, 200, 14, 11);
         g.drawImage(upDownImage, 141, 200, Graphics.TOP|Graphics.LEFT);
         g.setClip(0, 0, 176, 220);
}

/**
 * Draws the settings screen: sound heading, the two sound pictures and the frame.
 */
private void drawSettings(Graphics g)
{
        
        drawScrollingBackground(g);
        g.drawImage(setButton[0], ((176-setButton[0].getWidth())>>1), 15, Graphics.TOP|Graphics.LEFT);
         
       
        // Centred with the shift applying after the subtraction, as on the other screens.
        g.drawImage(soundImage, ((176-soundImage.getWidth())>>1), 50, Graphics.TOP|Graphics.LEFT);
         
       // only the selected character is animated, the other one rests on its first frame
       if (soundMuted) {
            soundOffFrame++;
            soundOnFrame=0;
            if (soundOffFrame == 2) {
                soundOffFrame = 0;
            }
        }else {   
                soundOffFrame=0;
             soundOnFrame++;
      if (soundOnFrame == 2) {
                soundOnFrame = 0;
            }} 
            
            // Each picture is cut out of a two-frame strip 44 pixels wide, the frame selected by
            // shifting the image left 44 pixels per frame.
            g.setClip(40, 80, 44, 71);
 
          g.drawImage(soundOnImage, 40-soundOnFrame*44, 80, Graphics.TOP|Graphics.LEFT);     
            g.setClip(90, 85, 44, 66);
 
          g.drawImage(soundOffImage, 90-soundOffFrame*44, 85, Graphics.TOP|Graphics.LEFT);     
        
            
            g.setClip(0, 0, 176, 220);
            g.drawImage(helpFrameImage, 0, 0, Graphics.TOP|Graphics.LEFT);
   
}

/**
 * Handles a key on the settings screen: UP or LEFT turns sound on, RIGHT or DOWN turns it off, and
 * FIRE or a soft key returns to the menu.
 */
private void handleSettingsKey(int keyCode) {


     // Game actions let arrow keys and the number keys a handset maps to them behave the same.
     int act = getGameAction(keyCode); 

     switch(act) {
      
       case UP:
       case LEFT:
          try{
             // Music restarts only if it was muted, so pressing UP while sound is on does not
             // restart the track.
             if(soundMuted){
            soundPlayer.play(-1); 
               }
          }catch (Exception e2){}
           // Set after the play attempt, so a failed play still records sound as on.
           soundMuted = false;
            break;
       case RIGHT:
       case DOWN:
           soundMuted = true;
          try{
            // Stop failures are swallowed; soundMuted is already true, so loadImages and
            // loadGameImages will not start music either.
            soundPlayer.stop();
          }catch (Exception e2){}
            break;
        case FIRE:
          // Only set here, never cleared; whatever reads gameState has to reset it.
          gameState=1;
            break;
    }
     
     switch(keyCode) {
     
      // soft keys and select key codes on common handsets
      case -7:
      case -6:
      case -5:
          gameState=1;
            break;
    }
    
}

    /**
     * Resets the turn, item and animation state, then loads the layout for levels 0 to 5. Any
     * other value still resets the state, but the positions, arrays, waypoints and tileImage keep
     * the previous level's values. playerActor, enemyActor, playerBall, enemyBall, playerItems
     * and enemyItems must already exist, because they are dereferenced here.
     */
    private void loadLevel(byte level) {
        // Turn, dialog and VS state go back to the start, so every level opens with the intro
        // dialog and a fresh aim.
        turnPhase = 0;
        dialogTimer = 0;
        dialogStage = 0;
        vsY = -20;
        vsTimer = 0;
        // playerBall and enemyBall are used here, so loadImages must create them before the first
        // call.
        playerBall.stepsLeft = 0;
        enemyBall.stepsLeft = 0;
        playerStep = 4;
        playerEnergy = 22;
        enemyEnergy = 22;
        introShowing = true;
        attackStep = 0;
        turnCount = 0;
        // All three slots of both sides are emptied; items do not carry over between levels.
        enemyItems[2] = -1;
        enemyItems[1] = -1;
        enemyItems[0] = -1;
        playerItems[2] = -1;
        playerItems[1] = -1;
        playerItems[0] = -1;
        matchEnded = false;
        roundEnded = false;
        enemyItemInUse = -1;
        playerItemInUse = -1;
        enemyItemUsed = false;
        playerItemUsed = false;
        // Levels 0 and 1 never assign tileImage, so they draw with whatever sheet was last loaded.
        // Levels 2 to 5 load their own sheet, which is handed on to tileSheet below.
        switch (level) {
            // Each case sets the characters, start positions, exit, direction tiles, item boxes,
            // scenery and the enemy's waypoint path for one level.
            case 0:
                // --- Level 0 ---
                enemyCharacter = 0;
                // The player and the enemy start 40 pixels apart on the same column.
                playerX = 100;
                playerY = 60;
                enemyX = 100;
                enemyY = 100;

                playerActor.x = playerX;
                playerActor.y = playerY;
                // type 0 marks the player's actor and 1 the enemy's.
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                // The variant is stored on the actor first and then loaded through setFrameImage,
                // and every level repeats that order.
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(2);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                aimAngle = 0;
                enemyBall.setRow(2);

                exitX = 720;
                exitY = 420;

                // directionTileX, directionTileY and directionTiles are read by index together, one entry per tile,
                // so all three must stay the same length (3 here).
                directionTileX = new int[]{300, 580, 300};
                // Tile types 0 to 3 turn a ball to headings 27, 9, 18 and 0 in
                // applyDirectionTiles.
                directionTileY = new int[]{360, 360, 560};
                directionTiles = new byte[]{3, 2, 0};
                // blockX and blockY give each item box's top-left corner; blockHit must have the
                // same length, 15 here, because tryMove and drawMap loop over blockHit.length.
                blockX = new int[]{320, 300, 280, 80, 100, 140, 120, 100, 480, 460, 440, 420, 440, 580, 600};
                blockY = new int[]{100, 120, 140, 320, 340, 580, 600, 620, 80, 100, 120, 500, 520, 560, 580};
                blockHit = new boolean[15];

                // sceneryX, sceneryY and sceneryType are paired by index. The line breaks in these
                // literals do not line up between the three arrays, so count entries rather than
                // rows (60 each here).
                sceneryX = new int[] {
                    120, 220, 340, 480, 380, 720, 380, 540, 160, 220, 160, 200, 540, 360, 380, 520, 340, 740,
                    60, 320, 520, 780, 360, 600,
                    180, 240, 640, 780,
                    220, 20, 380, 500, 640, 420,
                    20, 120, 360, 60,
                    320, 420,
                    680,
                    400, 280,
                    620, 420, 620, 40, 580,
                    500, 520, 480,
                    500, 520, 540,
                    480,
                    500, 520, 540,
                    500,
                    520
                };
                
                // Each scenery entry is drawn at these x and y values as a top-left corner.
                sceneryY = new int[] {
                    40, 40, 40, 40, 60, 60, 140, 140, 160, 160, 180, 180, 180, 200, 220, 220, 260, 260,
                    280, 280, 280, 280, 300, 300, 320, 320, 320, 340, 360, 380, 420, 420, 440, 460, 520, 520,
                    540, 40, 40, 40, 40, 300, 320, 160, 240, 480, 640, 640, 500, 500, 520, 520, 520, 520, 540,
                    540, 540, 540, 560, 560
                };
                
                // Codes here must be among those drawMap lists; any other code draws nothing.
                sceneryType = new byte[] {
                    13, 11, 13, 10, 11, 20, 12, 10, 20, 13, 11, 12, 12, 20, 11, 10, 10, 20, 10, 20, 12,
                    10, 12, 13, 11, 12, 12, 20, 11, 10, 12, 10, 12, 20, 20, 20, 10, 30, 30, 30, 32, 30, 30, 23,
                    33, 34, 33, 33, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31
                };

                // The last point, 720,420, equals this level's exit, so the enemy's path ends on
                // the exit.
                waypoints = new int[][]{
                    {260, 100}, {260, 220}, {140,260}, {70,460}, {90,600}, {140, 640},
                     {300, 580}, {300, 370}, {470, 360},
                    {470,  90}, {528,  66}, {680, 90}, {680,280},
                    {720, 420}
                };
                // The enemy always starts at the first waypoint of the new path.
                waypointIndex = 0;
                break;

            case 1:
                // --- Level 1 ---
                enemyCharacter = 1;
                // Both start near the bottom-left corner, 40 pixels apart on the same row.
                playerX = 60;
                playerY = 620;
                enemyX = 100;
                enemyY = 620;

                playerActor.x = playerX;
                playerActor.y = playerY;
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(2);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                // 270 degrees is heading 27, the one that tryMove tests against the upper wall.
                aimAngle = 270;
                enemyBall.setRow(0);

                // The exit is also the last waypoint, 720,600.
                exitX = 720;
                exitY = 600;

                // Nine direction tiles; the three arrays must have the same length for drawMap and
                // applyDirectionTiles.
                directionTileX = new int[]{320, 320, 360, 360, 380, 400, 420, 540, 540};
                directionTileY = new int[]{440, 484, 440, 484, 160, 160, 160, 40, 80};
                directionTiles = new byte[]{2, 2, 3, 3, 0, 1, 0, 3, 2};
                // 14 boxes, matching blockHit's length of 14.
                blockX = new int[]{40, 60, 80, 60, 100, 240, 260, 280, 380, 400, 420, 600, 620, 640};
                blockY = new int[]{20, 40, 60, 440, 440, 600, 580, 560, 80, 80, 80, 200, 220, 240};
                blockHit = new boolean[14];

                // These three arrays must have the same number of entries even though their line
                // breaks differ.
                sceneryX = new int[] { 
                    400, 480, 620, 680, 20, 760, 800,
                    340, 160, 580, 640,
                    180, 300, 520, 580, 640,
                    120, 340, 460,
                    300, 460, 580, 680,
                    140, 520, 480, 120, 200, 300, 340, 760, 780,
                    20, 180, 360, 500, 700, 740,
                    120, 560, 540, 140, 320, 360, 440, 780,
                    180, 460, 660, 700,
                    520, 740, 780, 740, 
                    300, 320, 380, 780, 
                    140, 300, 380, 440, 160, 440, 200, 780,
                    380, 540, 760, 
                    280, 340, 460, 560, 700,
                    600, 660, 740, 300, 780, 780, 
                    540, 200, 20,
                    480, 540, 680, 760,
                    480, 540,
                    20, 680,
                    500, 500, 500, 500
                };
                
                sceneryY = new int[] {
                    0, 0, 0, 0, 20, 20, 20, 80, 100, 100, 100, 120, 120, 120, 120, 120, 140, 140, 140,
                    160, 160, 160, 160, 180, 180, 200, 220, 220, 220, 240, 240, 240, 260, 260, 260, 260,
                    260, 260, 280, 280, 300, 400, 400, 400, 400, 400, 460, 460, 460, 460, 480, 480, 480,
                    500, 520, 520, 520, 520, 540, 540, 540, 600, 600, 620, 620, 620, 640, 640, 640, 660,
                    660, 660, 660, 660, 680, 680, 680, 0, 20, 200, 220, 400, 440, 480, 480, 540, 540, 560,
                    600, 620, 620, 480, 500, 520, 540
                };  
                
                sceneryType = new byte[] {
                    12, 12, 21, 12, 21, 33, 12,
                    11, 22, 22, 22,
                    12, 33, 11, 12, 11,
                    12, 12, 12,
                    11, 21, 32, 22,
                    11, 11, 11, 12, 22, 12, 11, 33, 11,
                    12, 12, 21, 12, 20, 12,
                    22, 22, 12, 22, 11, 22, 11, 21,
                    21, 10, 21, 12,
                    11,12, 11, 33,
                    20, 10, 20, 10,
                    11, 20, 20, 
                    34, 11, 32, 21, 10,
                    22, 12, 13, 11, 22, 11, 11, 11,
                    12, 12, 11,
                    31, 31, 31, 31, 31, 31,
                    30, 30, 31, 31, 30, 30, 31, 31,
                    23, 23, 23, 23
                };

                // Ends on 720,600, the exit.
                waypoints = new int[][]{
                    {100, 450}, {80, 350}, {80,  70}, {220, 70}, {260,100}, {260, 310}, {240,470}, 
                    {240, 600}, {320, 600}, {400, 600}, {420, 560}, {400, 350}, {400, 220},
                    {370, 130}, {420,  70}, {490,  40}, {720,  40},
                    {720, 200}, {620, 240}, {620, 600}, {720, 600}
                };
                waypointIndex = 0;
                break;

            case 2:
                // --- Level 2 ---
                try {
                    // Assigned before the new load, so if the load fails tileImage stays null and
                    // that null is handed to tileSheet.
                    tileImage = null;
                    tileImage = Image.createImage("/tile_2.png");
                } catch (Exception e) {}

                // The same enemy character as level 1.
                enemyCharacter = 1;
                // The player starts near the top at 600,40 and the enemy 40 pixels below.
                playerX = 600;
                playerY = 40;
                enemyX = 600;
                enemyY = 80;

                playerActor.x = playerX;
                playerActor.y = playerY;
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(0);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                aimAngle = 0;
                enemyBall.setRow(0);

                // The exit, 420,440, is the last waypoint.
                exitX = 420;
                exitY = 440;

                // Seven direction tiles, seven y values and seven types.
                directionTileX = new int[]{340, 500, 420, 420, 680, 720, 760};
                directionTileY = new int[]{280, 280, 600, 648, 460, 440, 420};
                directionTiles = new byte[]{3, 2, 2, 3, 0, 1, 0};
                // 16 boxes, matching blockHit's length of 16.
                blockX = new int[]{200, 200, 360, 400, 440, 480, 80, 140, 280, 300, 640, 640, 700, 720, 740, 760};
                blockY = new int[]{40, 80, 180, 180, 180, 180, 360, 360, 580, 560, 580, 620, 180, 160, 140, 120};
                blockHit = new boolean[16];

                // 18 entries in each of the three scenery arrays.
                sceneryX = new int[] {
                    60, 380, 720, 780, 520, 300, 555, 60, 160, 180, 660, 295,
                    520, 40, 80, 420,
                    760, 640
                };             
                
                sceneryY = new int[] {
                    20, 20, 0, 60, 80, 120, 120, 140, 140, 340, 400, 440, 440, 460, 540, 560, 600, 660
                };      
                
                sceneryType = new byte[] {
                    30, 20, 30, 20, 20, 13, 40, 13, 33, 22, 22, 40, 34, 22, 20, 12, 11, 20
                };

                // Some y values are written as sums such as 240 + 150; they are plain constants,
                // e.g. 390.
                waypoints = new int[][]{
                    {700, 80}, {700, 180}, {700, 240 + 150}, {700, 400 + 170}, {640, 420 + 170}, {540, 480 + 160},{420, 480 + 120},{300, 470 + 120},
                    {170, 470 + 80}, {110, 470}, {110, 250}, {110, 80}, {340, 80}, {410, 190}, {410, 310}, {330, 320}, {330,410}, {420, 440}   
                };
                waypointIndex = 0;
                break;

            case 3:
                // --- Level 3 ---
                try {
                    // Level 3 reuses tile_2, loaded again with the same name.
                    tileImage = null;
                    tileImage = Image.createImage("/tile_2.png");
                } catch (Exception e) {}
                enemyCharacter = 1;
                // The enemy starts 40 pixels below the player at 180,120.
                playerX = 180;
                playerY = 80;
                enemyX = 180;
                enemyY = 120;

                playerActor.x = playerX;
                playerActor.y = playerY;
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(2);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                // 180 degrees is heading 18, the one tryMove tests against the left wall.
                aimAngle = 180;
                enemyBall.setRow(0);

                // The exit, 560,580, is the last waypoint.
                exitX = 560;
                exitY = 580;

                // 25 direction tiles; the x, y and type arrays each hold 25 entries in matching
                // order.
                directionTileX = new int[]{420, 600, 700, 300, 320, 340, 360, 540, 560, 600, 60,  80, 100, 600, 300, 320, 340, 360, 500, 520, 580, 720, 580, 460, 460};
                directionTileY = new int[]{80,  80,  180, 200, 200, 200, 200, 320, 320, 360, 380, 380, 380, 380, 400, 400, 400, 400, 400, 400, 400, 400, 420, 480, 500};
                directionTiles = new byte[]{3,  3,   2,   0,   0,   0,   0,   1,   1,   2,   1,   1,   1,   2,   0,   0,   0,   0,   1,   1,   2,   1,   2,   2,   2};
                // 14 boxes, matching blockHit's length of 14.
                blockX = new int[]{620, 440, 560, 600, 40, 80, 120, 240, 240, 240, 700, 740, 160, 120};
                blockY = new int[]{60,  80,  220, 220, 260,260,260 , 320, 360, 400, 440, 440, 600,620};
                blockHit = new boolean[14];

                // 26 entries in each scenery array.
                sceneryX = new int[] {
                    80, 280, 760,
                    220, 420, 560,
                    160, 760, 200, 480, 440, 440,
                    160, 180, 420, 600,
                    160,180,   520,
                    160, 520, 360, 60, 
                    400, 600, 100
                };             
                
                sceneryY = new int[] {
                    40, 60, 80,
                    140, 160,160,
                    180, 200, 220, 220, 240, 280,
                    300, 360, 340, 400,
                    460, 460, 460, 480,
                    520, 560,  580, 580, 
                    620, 640
                };      
                
                sceneryType = new byte[] {
                    30, 40, 40,
                    22, 30, 20,
                    11, 22, 21, 40, 20, 40,
                    22, 34, 22, 11,
                    13, 13, 23, 
                    13, 30, 23,
                    31,  22, 40, 20
                };

                // Ends at 560,580, the exit.
                waypoints = new int[][]{
                    {80, 120}, {80, 380}, {80, 420}, {170, 420}, {230, 380},
                    {330, 300}, {330, 190}, {330, 80}, {420, 80}, {730, 80}, {740, 180}, {560, 180},
                    {560, 260}, {630, 260}, {720, 260}, {720, 520}, {670, 580}, {560,580}
                };
                waypointIndex = 0;
                break;

            case 4:
                // --- Level 4 ---
                try {
                    // Levels 4 and 5 both load tile_3.
                    tileImage = null;
                    tileImage = Image.createImage("/tile_3.png");
                } catch (Exception e) {}
                // Levels 4 and 5 switch back to enemy character 0.
                enemyCharacter = 0;
                playerX = 100;
                playerY = 540;
                enemyX = 100;
                enemyY = 580;

                playerActor.x = playerX;
                playerActor.y = playerY;
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(0);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                aimAngle = 0;
                enemyBall.setRow(0);

                // The exit, 100,80, is near the top-left and is the last waypoint.
                exitX = 100;
                exitY = 80;

                // Six direction tiles.
                directionTileX = new int[]{560, 580, 600, 320, 700, 720};
                directionTileY = new int[]{60,  80,  100, 140, 180, 180};
                directionTiles = new byte[]{2 ,  2,   2, 1, 0, 0};
                // 12 boxes, matching blockHit's length of 12.
                blockX = new int[]{420, 440, 460, 180, 200, 300, 280, 580, 600, 620, 400, 380};
                blockY = new int[]{60,  80,  100, 340, 360, 460,480, 520, 540, 560, 600,620};
                blockHit = new boolean[12];

                // 22 entries in each scenery array; the last entry uses code 50.
                sceneryX = new int[] {
                    740,
                    40, 160,
                    300, 720, 740,
                    380, 520, 540, 560, 460,
                    360, 80, 160, 440, 540, 740, 40,  
                    700, 80, 500, 40
                };             
                
                sceneryY = new int[] {
                    20,
                    40,  40,
                    40, 40, 60,
                    160, 160, 180, 200, 300,
                    380, 400, 440, 440, 480, 520, 580,  
                    580, 640, 640, 520
                };      
                
                sceneryType = new byte[] {
                    30, 
                    21, 30,
                    13, 13, 13,
                    22, 30, 40, 20, 21,
                    20, 13, 22, 40, 21, 30,  30,
                    13, 13, 21, 50
                };

                // Ends on 100,80, the exit.
                waypoints = new int[][]{
                    {400, 580}, {450, 530}, {580, 530}, {640, 490}, {550, 420}, {540, 330}, {540, 230},
                    {310, 230}, {310, 310}, {260, 370}, {100, 360}, {100, 80}
                };
                
                waypointIndex = 0;
                break;

            case 5:
                // --- Level 5 ---
                try {
                    // Loaded again, like level 3's repeat of tile_2.
                    tileImage = null;
                    tileImage = Image.createImage("/tile_3.png");
                } catch (Exception e) {}
                enemyCharacter = 0;
                // The two sides start at opposite corners: the player at 690,580 and the enemy at
                // 60,40.
                playerX = 690;
                playerY = 580;
                enemyX = 60;
                enemyY = 40;

                playerActor.x = playerX;
                playerActor.y = playerY;
                playerActor.type = 0;
                playerActor.variant = playerCharacter;

                enemyActor.x = enemyX;
                enemyActor.y = enemyY;
                enemyActor.type = 1;
                enemyActor.variant = enemyCharacter;
                enemyActor.setFrameImage(enemyCharacter);
                
                playerBall.x = playerX;
                playerBall.y = playerY;
                playerBall.sprite.setPosition(playerX, playerY);
                playerBall.kind = 0;
                playerBall.setRow(2);
                
                enemyBall.x = enemyX;
                enemyBall.y = enemyY;
                enemyBall.sprite.setPosition(enemyX, enemyY);
                enemyBall.kind = 1;
                
                aimAngle = 180;
                enemyBall.setRow(0);

                // The exit, 440,380, is the last waypoint.
                exitX = 440;
                exitY = 380;

                // 13 direction tiles in each array.
                directionTileX = new int[]{220, 480, 300,320, 340, 560, 580, 600, 100, 80, 60, 340, 420};
                directionTileY = new int[]{50,  50,  140, 160, 180, 340,  340,  340, 400, 420, 440, 460, 500};
                directionTiles = new byte[]{3, 3, 3, 3, 3, 1, 1, 1, 0,   0,   0,   2,   2};
                // 19 boxes, matching blockHit's length of 19.
                blockX = new int[]{720, 700, 680, 100, 120, 600, 140, 580, 560, 300, 320,700,720, 360,440, 200, 540, 220,560};
                blockY = new int[]{100,  120,  140, 160, 180, 180, 200,200,220, 320, 340, 380, 400, 440, 480, 540, 540,560,560};
                blockHit = new boolean[19];

                // 18 entries in each scenery array.
                sceneryX = new int[] {
                    660,
                    40,
                    760, 120,
                    60, 460, 200,
                    640, 260, 160, 180, 620, 720, 760, 780,
                    80, 420, 260
                };             
                
                sceneryY = new int[] {
                    20,
                    60,
                    120, 140,
                    200, 260, 300, 
                    320, 380, 400, 460, 500,520, 600, 600, 
                    620, 560, 620
                };      
                
                sceneryType = new byte[] {
                    20, 
                    13,
                    13, 13,
                    22, 21, 13,
                    13, 22, 31, 13, 22, 40, 30, 13, 
                    22, 13, 22
                };

                // Ends at 440,380, the exit.
                waypoints = new int[][]{
                    {610, 40}, {690, 110}, {730, 170}, {730, 250}, {730, 370},
                    {680, 430}, {590, 460}, {220, 470}, {220, 340},
                    {310, 340}, {380, 300}, {440, 380}
                };
                
                waypointIndex = 0;
                break;

        }
        // drawMap draws through tileSheet, so it takes the sheet this level left in tileImage.
        tileSheet.tileImage = tileImage;
    }

    /**
     * Black and white as 24-bit RGB for Graphics.setColor.
     */
    private static final int COL_BLACK = 0x000000;

    private static final int COL_WHITE = 0xFFFFFF;

    /**
     * Loads the play images and the game music, then builds the actors, balls and tile sheet and
     * loads the current level and its map.
     */
    private void loadImages() {
        try {

            // Every load is in one try block, so the first failure skips the rest of the images
            // and the music.
            angleImage = Image.createImage("/ang.png");
            gaugeImage = Image.createImage("/gage.png");
            aimArrowImage = Image.createImage("/arrow.png");
            powerFrameImage = Image.createImage("/power.png");
            itemPanelImage = Image.createImage("/toolbox.png");
            mapKeyImage = Image.createImage("/mapkey.png");
            itemKeyImage = Image.createImage("/itemkey.png");
            blockImage = Image.createImage("/xbox.png");
            boxItemImage = Image.createImage("/boxitem.png");
            dirtImage = Image.createImage("/dirt.png");
            batterImages = new Image[2];
            batterImages[0] = Image.createImage("/batter_0.png");
            batterImages[1] = Image.createImage("/batter_1.png");
            arrowFrames = new Image[2];
            arrowFrames[0] = Image.createImage("/arrow_0.png");
            arrowFrames[1] = Image.createImage("/arrow_1.png");
            countdownFrames = new Image[6];
            // timerimg_0 to timerimg_5 fill the six countdown slots in order.
            for (int i = 0; i < 6; i++) {
                countdownFrames[i] = Image.createImage("/timerimg_" + i + ".png");
            }
            toolImages = new Image[6];
            // tool_0 to tool_5 match item ids 0 to 5, the values stored in the item slots.
            for (int i = 0; i < 6; i++) {
                toolImages[i] = Image.createImage("/tool_" + i + ".png");
            }

            // Starts with item 0's strip; drawAttacks sets the real strip before each draw.
            attackAnim = new AnimatedSprite(toolImages[0], 31, 30);
            exitImage = Image.createImage("/win.png");
            Image.createImage("/beat.png");
            accelImage = Image.createImage("/accel.png");
            // The first sheet for levels 0 and 1; tileSheet takes it below.
            tileImage = Image.createImage("/tile_0.png");
            oasisImage = Image.createImage("/oasis_50.png");
            boneImage = Image.createImage("/bone_40.png");
            treeImages = new Image[5];
            for (int i = 0; i < 5; i++) {
                treeImages[i] = Image.createImage("/tree_3" + i + ".png");
            }
            stoneImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                stoneImages[i] = Image.createImage("/stone_2" + i + ".png");
            }
            flowerImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                flowerImages[i] = Image.createImage("/flower_1" + i + ".png");
            }
            // Replaces the title track; the music loops only when sound is on.
            soundPlayer.load("/game.mid");
            if (!soundMuted)
                soundPlayer.play(-1);

        } catch (Exception e) {

        }
        // Built after the try block, so the actors and balls exist even when an image failed to
        // load.
        playerActor = new Actor(0, playerCharacter, playerX, playerY);
        enemyActor = new Actor(1, enemyCharacter, enemyX, enemyY);
        playerBall = new Ball(playerX, playerY, 0);
        enemyBall = new Ball(enemyX, enemyY, 1);
        // Must exist before loadLevel, which hands the level's tileImage to it.
        tileSheet = new TileSheet(1, 52, tileImage);
        // loadLevel runs before loadMap, as in tryMove's level change.
        loadLevel(level);
        loadMap(level);
    }

    /**
     * Drops everything loadImages built, including the actors, balls, tile sheet and map; called
     * when a match ends and from releaseAll.
     */
    private void releaseImages() {
        // The faces are kept only when matchEnded is true.
        if (!matchEnded) {
            faceImage = otherFaceImage = null;
        }
        vsImage = gaugeImage
                = aimArrowImage = powerFrameImage = itemPanelImage = mapKeyImage
                = itemKeyImage = blockImage = boxItemImage = dirtImage = null;
        batterImages = arrowFrames = countdownFrames = toolImages = null;
        exitImage = accelImage = tileImage = boneImage = null;
        treeImages = null;
        oasisImage = null;
        stoneImages = flowerImages = null;
        attackAnim = null;
        exitImage = accelImage = null;
        playerActor = enemyActor = null;
        playerBall = enemyBall = null;
        tileSheet = null;
        mapData = null;
        System.gc();
    }

    /**
     * Reads map_0.csv to map_5.csv through tileMap into mapData.
     */
    private void loadMap(byte level) {
        mapData = tileMap.loadMap("/map_" + level + ".csv");
    }

    /**
     * Draws the intro: both faces, then a speech bubble that types out the enemy's line and then
     * the player's, then the VS image.
     */
    private void drawDialog(Graphics graphics) {
        // Undoes runTurn's translate of -playerX + 50, -playerY + 50, so the coordinates below are
        // screen positions.
        graphics.translate(playerX - 50, playerY - 50);
        graphics.setClip(0, 100, 39, 40);
        // Clipped to one 39x40 face; raising the strip by 40 per character shows row 1 for
        // character 1.
        graphics.drawImage(faceImage, 0, 100 - playerCharacter * 40, 0);
        graphics.setClip(140, 100, 36, 42);
        graphics.drawImage(otherFaceImage, 140, 100 - enemyCharacter * 42, 0);
        // Counted before drawing, so the first frame shows one character.
        dialogTimer++;
        switch (dialogStage) {
            case 0:
                graphics.setClip(10, 145, 156, 60);
                graphics.setColor(COL_WHITE);
                graphics.fillRoundRect(10, 145, 156, 60, 20, 20);
                graphics.setColor(COL_BLACK);
                graphics.drawRoundRect(10, 145, 156, 60, 20, 20);
                graphics.setClip(120, 130, 16, 16);
                // Drawing at x 104 under a clip starting at 120 shows the second 16-pixel segment
                // of angleImage. The next stage draws at the clip's own x and shows the first
                // segment.
                graphics.drawImage(angleImage, 104, 130, 0);
                // The bubble text is drawn inside the bubble's own clip.
                graphics.setClip(10, 145, 156, 60);
                if (enemyCharacter == 0) {
                    // Each line is padded with spaces; since drawWrappedText reports done only
                    // when the count passes the full length, the padding holds the finished line
                    // on screen for a few frames.
                    if (drawWrappedText(graphics, "嗷～我要把你打个稀巴烂！      ", dialogTimer, 20, 150, 8)) {
                        // Starting the next line from 0 makes it type from its first character.
                        dialogTimer = 0;
                        dialogStage++;
                    }
                } else {
                    if (drawWrappedText(graphics, "要明白你的处境，凡人！      ", dialogTimer, 20, 150, 8)) {
                        dialogTimer = 0;
                        dialogStage++;
                    }
                }
                break;
            case 1:
                graphics.setClip(10, 145, 156, 60);
                graphics.setColor(COL_WHITE);
                graphics.fillRoundRect(10, 145, 156, 60, 20, 20);
                graphics.setColor(COL_BLACK);
                graphics.drawRoundRect(10, 145, 156, 60, 20, 20);
                graphics.setClip(20, 130, 16, 16);
                // The player's tail sits at the left of the bubble, at x 20.
                graphics.drawImage(angleImage, 20, 130, 0);
                graphics.setClip(10, 145, 156, 60);
                if (playerCharacter == 0) {
                    if (drawWrappedText(graphics, "来战吧，尝尝我的厉害！      ", dialogTimer, 20, 150, 8)) {
                        dialogTimer = 0;
                        dialogStage++;
                    }
                } else {
                    if (drawWrappedText(graphics, "小瞧女生可是会吃苦头的哦。      ", dialogTimer, 20, 150, 8)) {
                        dialogTimer = 0;
                        dialogStage++;
                    }
                }
                break;
            case 2:
                // The VS image is drawn in a 24x17 clip centred near x 81.
                drawClipped(graphics, vsImage, 81, vsY, 24, 17);
                // The VS image slides down 20 pixels per frame until y reaches 120, then holds for
                // 10 frames before the intro ends. Only the hold timer is reset here.
                if (vsY >= 120) {
                    // From -20 in steps of 20 the image reaches 120 after seven frames, then
                    // vsTimer counts the hold.
                    vsTimer++;
                } else {
                    vsY += 20;
                }
                if (vsTimer == 10) {
                    // Ending the intro enables FIRE, items and the star and pound keys in
                    // handleBattleKey.
                    introShowing = false;
                    vsTimer = 0;
                }
                break;
        }
    }

    /**
     * Advances one play frame: checks walls, pickups and exits, runs the current turnPhase, draws
     * both balls, pans the camera and draws the HUD.
     */
    private void runTurn(Graphics graphics) {
        // Marks a game in progress, so the menu offers next and the -6 and -7 keys switch between
        // menu and play.
        gameInProgress = true;
        // Wall bounces, box pickups, exits and waypoints are checked every frame in every phase,
        // not only while a ball moves.
        tryMove(playerDirection, playerBall);
        tryMove(enemyDirection, enemyBall);
        if (roundEnded || matchEnded) {
            introShowing = false;
            gameInProgress = false;
            // Images are released before the state change and the game over images loaded after
            // it; paint draws the new screen on the next frame.
            releaseImages();
            gameState = 9;
            loadEndImages();

        } else {
            switch (turnPhase) {
                case 0: {
                    // Cleared every aim frame, which also re-enables FIRE in handleBattleKey.
                    enemyItemUsed = false;
                    // In map view the map follows the camera; otherwise the player's ball sits 50
                    // pixels in from the top-left.
                    if (mapViewMode)
                        graphics.translate(-cameraX, -cameraY);
                    else
                        graphics.translate(-playerX + 50, -playerY + 50);
                    drawMap(graphics);
                    // The ball's resting position becomes the new camera anchor for this aim.
                    playerX = playerBall.x;
                    playerY = playerBall.y;
                    playerActor.resetFrame();
                    // Zeroing the steps keeps the charge bar starting from empty.
                    playerBall.stepsLeft = 0;
                    enemyBall.stepsLeft = 0;
                    enemyX = enemyBall.x;
                    enemyY = enemyBall.y;
                    enemyActor.resetFrame();
                    // both sides regain energy every second turn
                    if (turnCount % 2 == 0) {
                        // turnCount grows once per player swing, so both sides refill on every
                        // second aim, e.g. after swings 2 and 4.
                        enemyEnergy = playerEnergy = 22;
                    }
                    if (!mapViewMode) {
                        if (!introShowing) {
                            if (leftHeld) {
                                // LEFT turns back 30 degrees per frame and jumps from 0 to 330.
                                if (aimAngle > 0) {
                                    aimAngle = aimAngle - 30;
                                } else {
                                    aimAngle = 330;
                                }
                            }
                            if (rightHeld) {
                                // RIGHT turns forward 30 degrees per frame: 330 goes to 360, which
                                // gives heading 0 below, and the next press wraps to 30.
                                if (aimAngle < 360) {
                                    aimAngle = aimAngle + 30;
                                } else {
                                    aimAngle = 30;
                                }
                            }
                        }
                    }
                    // fixed-point trigonometry scaled by 2^14
                    int arrowX = (aimRadius * Trig.cos(aimAngle) >> 14) + playerX;
                    // Trig returns values scaled by 2^14, so the product is shifted back down; at
                    // 90 degrees the arrow sits 16 pixels below playerY.
                    int arrowY = (aimRadius * Trig.sin(aimAngle) >> 14) + playerY;
                    // Degrees become one of 36 ten-degree headings: 0 right, 9 down, 18 left, 27
                    // up, as tryMove's wall tests use them; 360 gives 36 % 36 = 0.
                    playerDirection = (aimAngle / 10) % 36;
                    playerDirection = playerDirection > 0 ? playerDirection : -playerDirection;
                    // The clip is set at the arrow position and the strip slid left by 13 pixels
                    // per heading.
                    graphics.setClip(arrowX + 6, arrowY + 8, 13, 13);
                    graphics.drawImage(aimArrowImage, arrowX + 6 - playerDirection * 13, arrowY + 8, 0);
                    break;
                }
                case 1:
                    // An active guard cancels reversal and halting before they can apply to this
                    // swing.
                    if (playerGuardTurns > 0) {
                        playerHalted = false;
                        playerReversed = false;
                    }
                    if (playerReversed) {
                        // The heading is mirrored: 0 becomes 35, 9 becomes 26, 27 becomes 8.
                        playerDirection = 36 - 1 - playerDirection;
                        playerReversed = false;
                    }
                    // The charge bar itself is drawn by renderState; this phase only places the
                    // actor and map until FIRE moves to phase 2.
                    alignSprites(playerBall, playerActor, playerDirection);
                    graphics.translate(-playerX + 50, -playerY + 50);
                    drawMap(graphics);
                    break;
                case 2:
                    // Overlap at the moment of the swing changes the knock rules in renderState's
                    // phase 3.
                    if (playerBall.collidesWith(enemyBall)) {
                        playerTouching = true;
                    } else {
                        playerTouching = false;
                    }
                    alignSprites(playerBall, playerActor, playerDirection);
                    graphics.translate(-playerX + 50, -playerY + 50);
                    drawMap(graphics);
                    // Reset here so the next aim starts with a full 100 frames.
                    countdownTimer = 100;
                    if (playerActor.isAnimationDone()) {
                        // The charge costs half its steps, e.g. a full bar of 28 steps costs 14
                        // energy.
                        playerEnergy = (byte) (playerEnergy - (playerBall.stepsLeft >> 1));
                        turnCount = turnCount + 1;
                        turnPhase = 3;
                    }
                    break;
                case 3:
                    // A halt from the enemy's item 1 cancels the player's shot at the start of its
                    // move.
                    if (playerHalted) {
                        playerBall.stepsLeft = 0;
                        playerHalted = false;
                    }
                    graphics.translate(-playerBall.x + 50, -playerBall.y + 50);
                    drawMap(graphics);
                    // Direction tiles can change the player's heading and add steps before this
                    // frame's move.
                    applyDirectionTiles(playerBall);
                    // Both balls move each frame, so a ball knocked by the other keeps sliding
                    // while the mover travels.
                    if (playerBall.move(playerDirection, playerStep)) {
                        if (enemyBall.move(enemyDirection, enemyStep)) {
                            // The phase does not end while the enemy's item effect is still
                            // playing.
                            if (!enemyItemUsed) {
                                playerActor.sprite.setFrame(0);
                                // After both balls are done, ten more frames pass before the
                                // enemy's phase starts.
                                if (++settleFrames == 10) {
                                    settleFrames = 0;
                                    enemyBall.stepsLeft = 0;
                                    playerBall.stepsLeft = 0;
                                    turnPhase = 4;
                                    // The enemy's shield lasts until the player's move settles,
                                    // and its guard counts down one turn here.
                                    if (enemyProtected)
                                        enemyProtected = false;
                                    if (enemyGuardTurns > 0)
                                        enemyGuardTurns--;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Called on every frame of this phase, so the random heading can change until
                    // the actor's swing finishes.
                    chooseEnemyDirection();
                    // The enemy uses at most one item per phase, always from slot 0; the other
                    // slots then shift left and slot 2 is emptied.
                    if (!enemyItemUsed && enemyItems[0] != -1) {
                        attackAnim.setFrame(0);
                        enemyItemUsed = true;
                        enemyItemInUse = enemyItems[0];
                        enemyItems[0] = enemyItems[1];
                        enemyItems[1] = enemyItems[2];
                        enemyItems[2] = -1;
                    }
                    graphics.translate(-enemyBall.x + 50, -enemyBall.y + 50);
                    drawMap(graphics);
                    // As in phase 1, the enemy's guard cancels reversal and halting.
                    if (enemyGuardTurns > 0) {
                        enemyHalted = false;
                        enemyReversed = false;
                    }
                    if (enemyReversed) {
                        enemyDirection = 36 - 1 - enemyDirection;
                        enemyReversed = false;
                    }
                    if (enemyBall.collidesWith(playerBall)) {
                        enemyTouching = true;
                    } else {
                        enemyTouching = false;
                    }
                    alignSprites(enemyBall, enemyActor, enemyDirection);
                    if (enemyActor.isAnimationDone()) {
                        // A tired enemy, below 11 energy, takes a shorter shot; e.g. 30 steps
                        // costs 15 energy.
                        if (enemyEnergy < 11)
                            enemyBall.stepsLeft = (byte) Trig.randomInt(15, 25);
                        else
                            enemyBall.stepsLeft = (byte) Trig.randomInt(25, 35);
                        enemyEnergy = (byte) (enemyEnergy - (enemyBall.stepsLeft >> 1));
                        turnPhase = 5;
                    }
                    // Lets the player use an item again on the next aim.
                    playerItemUsed = false;
                    break;
                case 5: {
                    graphics.translate(-enemyBall.x + 50, -enemyBall.y + 50);
                    drawMap(graphics);
                    // The enemy's step size is reset to 4 on each frame of its move, after any
                    // change a knock made.
                    enemyStep = 4;
                    if (enemyHalted) {
                        enemyBall.stepsLeft = 0;
                        enemyHalted = false;
                    }
                    applyDirectionTiles(enemyBall);
                    // The position before this frame's move, kept for the HUD translate in
                    // renderState.
                    enemyTrackX = enemyBall.x;
                    enemyTrackY = enemyBall.y;
                    // The enemy's ball moves first this time, mirroring phase 3.
                    if (enemyBall.move(enemyDirection, enemyStep)) {
                        if (playerBall.move(playerDirection, playerStep)) {
                            enemyActor.sprite.setFrame(0);
                            // Ten settle frames, then the player aims again; the player's shield
                            // and guard count down here.
                            if (++settleFrames == 10) {
                                settleFrames = 0;
                                enemyBall.stepsLeft = 0;
                                playerBall.stepsLeft = 0;
                                turnPhase = 0;
                                if (playerProtected)
                                    playerProtected = false;
                                if (playerGuardTurns > 0)
                                    playerGuardTurns--;
                            }
                        }
                    }
                    // The hit flash is drawn 24 pixels to the right, below or both, depending on
                    // how the balls overlap; later tests override earlier ones.
                    int playerOffsetX = 0;
                    int playerOffsetY = 0;
                    if (enemyBall.collidesWith(playerBall)) {
                        if (enemyBall.x < playerBall.x - 10 && enemyBall.y < playerBall.y - 10) {
                            playerOffsetX = 24;
                            playerOffsetY = 24;
                        }
                        if (enemyBall.x - 10 < playerBall.x && enemyBall.y > playerBall.y - 10) {
                            playerOffsetX = 24;
                            playerOffsetY = 0;
                        }
                        if (enemyBall.x - 10 > playerBall.x && enemyBall.y < playerBall.y - 10) {
                            playerOffsetX = 0;
                            playerOffsetY = 24;
                        }

                        // The flash is drawn relative to the enemy's ball with the offsets chosen
                        // above.
                        drawClipped(graphics, batterImages[0],
                                enemyBall.x + playerOffsetX,
                                enemyBall.y + playerOffsetY,
                                18, 19);
                        // A shielded or guarded player is never knocked; only the enemy's ball
                        // stops.
                        if (!playerProtected && playerGuardTurns <= 0) {
                            if (enemyTouching) {
                                // knock the player back only when hit from the side it is heading to
                                if ((enemyBall.x >= playerBall.x && enemyBall.x <= playerBall.x + 24 && playerDirection == 18) ||
                                        (enemyBall.x + 24 >= playerBall.x && enemyBall.x + 24 <= playerBall.x + 24 && playerDirection == 0) ||
                                        (enemyBall.y >= playerBall.y && enemyBall.y <= playerBall.y + 24 && playerDirection == 27) ||
                                        (enemyBall.y + 24 >= playerBall.y && enemyBall.y + 24 <= playerBall.y + 24 && playerDirection == 9) ||
                                        (enemyBall.x >= playerBall.x &&
                                                enemyBall.x <= playerBall.x + 24 &&
                                                playerDirection >= 10 && playerDirection <= 18 &&
                                                enemyBall.y + 24 >= playerBall.y &&
                                                enemyBall.y + 24 <= playerBall.y + 24) ||
                                        (enemyBall.x >= playerBall.x &&
                                                enemyBall.x <= playerBall.x + 24 &&
                                                playerDirection >= 19 && playerDirection <= 26 &&
                                                enemyBall.y >= playerBall.y &&
                                                enemyBall.y <= playerBall.y + 24
                                        ) ||
                                        (enemyBall.x + 24 >= playerBall.x &&
                                                enemyBall.x + 24 <= playerBall.x + 24 &&
                                                playerDirection >= 0 && playerDirection <= 8 &&
                                                enemyBall.y + 24 >= playerBall.y &&
                                                enemyBall.y + 24 <= playerBall.y + 24
                                        ) ||
                                        (enemyBall.x + 24 >= playerBall.x &&
                                                enemyBall.x + 24 <= playerBall.x + 24 &&
                                                playerDirection >= 28 && playerDirection <= 35 &&
                                                enemyBall.y >= playerBall.y &&
                                                enemyBall.y <= playerBall.y + 24
                                        )) {
                                    // A knock sends the player 4 steps in the enemy's heading and
                                    // stops the enemy.
                                    playerBall.stepsLeft = 4;
                                    playerDirection = enemyDirection;
                                    enemyBall.stepsLeft = 0;
                                } else {
                                    // A touch from any other side stops both balls.
                                    playerBall.stepsLeft = 0;
                                    enemyBall.stepsLeft = 0;
                                }
                            } else {
                                // Without contact at the swing, any touch knocks the player 4
                                // steps in the enemy's heading.
                                playerBall.stepsLeft = 4;
                                playerDirection = enemyDirection;
                                enemyBall.stepsLeft = 0;
                            }
                        } else {
                            enemyBall.stepsLeft = 0;
                        }

                    }
                    break;
                }
            }
            // Both balls are drawn after the phase, over the map and under the HUD.
            playerBall.draw(graphics);
            enemyBall.draw(graphics);
            // Held arrows move the camera 10 pixels per frame in every phase; the translate only
            // uses it in map view.
            if (upHeld) {
                if (cameraY > 0)
                    cameraY -= 10;
            }
            if (downHeld) {
                // The limits, 490 and 640, keep the camera view inside the map.
                if (cameraY < 490)
                    cameraY += 10;
            }
            if (leftHeld) {
                if (cameraX > 0)
                    cameraX -= 10;
            }
            if (rightHeld) {
                if (cameraX < 640)
                    cameraX += 10;
            }

            // The HUD and phase overlays are drawn last, on top of the balls.
            renderState(graphics);
        }
    }

    /**
     * Handles a key during play: in phase 0 it sets held arrows, starts the charge, toggles map
     * view and the item panel and uses items; in phase 1 FIRE swings.
     */
    private void handleBattleKey(int keyCode) {
        // Once the enemy has reached the exit, every key is ignored until runTurn leaves the play
        // screen.
        if (matchEnded) {
            return;
        }
        // Game actions are used for arrows and FIRE; raw key codes are tested below for the star,
        // pound and number keys.
        int gameAction = getGameAction(keyCode);
        switch (turnPhase) {
            case 0:
                switch (gameAction) {
                    case UP:
                        upHeld = true;
                        break;
                    case LEFT:
                        leftHeld = true;
                        break;
                    case RIGHT:
                        rightHeld = true;
                        break;
                    case DOWN:
                        downHeld = true;
                        break;
                    case FIRE:
                        // FIRE starts the charge only outside map view and after the intro, and
                        // not while the enemy's item effect is playing.
                        if (!mapViewMode && !introShowing) {
                            if (!enemyItemUsed)
                                turnPhase = 1;
                            break;
                        }
                        // Returning skips the key code checks below, so a FIRE in map view cannot
                        // toggle anything else.
                        return;
                    default:
                        break;
                }
                switch (keyCode) {
                    case KEY_POUND:
                        if (introShowing) {
                            return;
                        }
                        // Toggling also re-centres the camera on the ball, 50 pixels up and left.
                        mapViewMode = !mapViewMode;
                        cameraX = playerBall.x - 50;
                        cameraY = playerBall.y - 50;
                        break;
                    case KEY_STAR:
                        if (!mapViewMode && !introShowing) {
                            legendVisible = !legendVisible;
                        }
                        return;
                    case KEY_NUM7:
                        // Keys 7, 8 and 9 use slots 0, 1 and 2; one item per aim, and the slot is
                        // emptied without shifting the others.
                        if (!mapViewMode && !introShowing && turnPhase == 0 && !playerItemUsed
                                && playerItems[0] != -1) {
                            // The shared effect sprite restarts from frame 0 so drawAttacks counts
                            // full passes.
                            attackAnim.setFrame(0);
                            playerItemUsed = true;
                            playerItemInUse = playerItems[0];
                            playerItems[0] = -1;
                        }
                        return;
                    case KEY_NUM8:
                        if (!mapViewMode && !introShowing && turnPhase == 0 && !playerItemUsed
                                && playerItems[1] != -1) {
                            attackAnim.setFrame(0);
                            playerItemUsed = true;
                            playerItemInUse = playerItems[1];
                            playerItems[1] = -1;
                        }
                        return;
                    case KEY_NUM9:
                        if (!mapViewMode && !introShowing && turnPhase == 0 && !playerItemUsed
                                && playerItems[2] != -1) {
                            attackAnim.setFrame(0);
                            playerItemUsed = true;
                            playerItemInUse = playerItems[2];
                            playerItems[2] = -1;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case 1:
                switch (gameAction) {
                    // FIRE during the charge locks the current stepsLeft as the shot.
                    case FIRE:
                        turnPhase = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Leaves the game through MIDletMain.quit.
     */
    public final void exitGame() {
        MIDletMain.quit();
    }

    /**
     * With activation below 1, plays the timed splash intro and then hands over to the MIDlet;
     * otherwise runs the game loop until running is false.
     */
    public final void run() {
        if (activation < 1) {
            // Intro phase: runs frames until the time introBudget is spent
            while (elapsedTime < introBudget) {
                // While the canvas is hidden the loop spins without drawing or adding time, so the
                // intro only advances while it is visible.
                if (!isShown())
                    continue;
                long startTime = System.currentTimeMillis();
                // Called once per intro frame; its body is empty.
                placeholder();
                repaint();
                // serviceRepaints waits for paint, so one splash frame, and one string entry, is
                // finished before timing.
                serviceRepaints();
                int elapsed = (int) (System.currentTimeMillis() - startTime);
                // Frames that finish early sleep out the rest of framePeriod, e.g. a 20 ms paint
                // sleeps 44 ms.
                if (elapsed < framePeriod) {
                    try {
                        Thread.sleep(framePeriod - elapsed);
                    } catch (Exception e) {
                    }
                    // Each shown frame adds exactly framePeriod, even when it overran. The intro therefore
                    // lasts introBudget / framePeriod frames, e.g. 2048 / 64 = 32 frames.
                    elapsedTime += framePeriod;
                } else {
                    // A frame that overran still counts exactly framePeriod.
                    elapsedTime += framePeriod;
                }
            }
            // Raising activation opens the game screens in paint and the static helpers.
            activate();
            try {
                // Any exception from the MIDlet's reset or redisplay is ignored.
                startGame();
            } catch (Exception e) {
            }
        } else {
            while (running) {
                try {
                    // Frames are at least 100 ms: a 30 ms paint is followed by a 70 ms sleep, and
                    // a slower paint is not caught up.
                    long startTime = System.currentTimeMillis();
                    if (exitRequested) {
                        Thread.yield();
                    } else {
                        repaint();
                        serviceRepaints();
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime < 100L) {
                            Thread.sleep(100L - (endTime - startTime));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only after running becomes false through the exit menu item.
            exitGame();
        }
    }

    /**
     * Sends a key to the current screen's handler; the title and about screens are handled inline.
     */
    public final void keyPressed(int keyCode) {
        switch (gameState) {
            case 0: {
                // Key code -11 is ignored on the title; every other key opens the menu.
                if (keyCode == -11) {
                    return;
                }
                // The state changes before the title images are unloaded and the menu set loaded.
                gameState = 1;
                unloadTitleImages();
                loadGameImages();
                return;
            }
            case 1: {
                // When gameInProgress is false, -7 goes to handleMenuKey like any other key.
                if (keyCode == -7 && gameInProgress) {
                    // -7 with a paused game returns straight to play.
                    gameState = 4;
                    return;
                } else {
                    handleMenuKey(keyCode);
                    return;
                }
            }
            case 2:
            case 3: {
                handleCharacterSelectKey(keyCode);
                return;
            }
            case 4: {
                // -6 during a game pauses to the menu; gameInProgress is already true on any play
                // frame.
                if (keyCode == -6 && gameInProgress) {
                    gameState = 1;
                    return;
                } else {
                    handleBattleKey(keyCode);
                    return;
                }
            }
            case 5: {
                handleSettingsKey(keyCode);
                return;
            }
            case 6: {
                handleHelpKey(keyCode);
                return;
            }
            case 7: {
                // Any key closes the about screen.
                gameState = 1;
                return;
            }
            case 9: {
                restartAfterEnd(keyCode);
                break;
            }
        }
    }

    /**
     * Any release clears every held flag, so holding two keys and releasing one stops both.
     */
    public final void keyReleased(int keyCode) {
        downPressed = false;
        upPressed = false;
        rightHeld = false;
        leftHeld = false;
        downHeld = false;
        upHeld = false;
    }

    /**
     * Counts the aim and charge time down by one per call and forces the swing at zero.
     */
    private void drawCountdown(Graphics g) {
        // Decremented before the tests: from 100, 99 to 51 show frames 0 and 1, 50 to 21 frames 2
        // and 3, and 20 to 1 frames 4 and 5.
        countdownTimer--;
        if (countdownTimer > 50) {
            // Odd and even frames alternate within each stage, so each stage blinks.
            if (countdownTimer % 2 == 0)
                drawClipped(g, countdownFrames[0], 150, 172, 24, 37);
            else
                drawClipped(g, countdownFrames[1], 150, 172, 24, 37);
            return;
        }
        if (countdownTimer <= 50 && countdownTimer > 20) {
            if (countdownTimer % 2 == 0)
                drawClipped(g, countdownFrames[2], 150, 172, 24, 37);
            else
                drawClipped(g, countdownFrames[3], 150, 172, 24, 37);
            return;
        }
        if (countdownTimer <= 20 && countdownTimer > 0) {
            if (countdownTimer % 2 == 0)
                drawClipped(g, countdownFrames[4], 150, 172, 24, 37);
            else
                drawClipped(g, countdownFrames[5], 150, 172, 24, 37);
            return;
        }
        // At zero the phase jumps to the swing even without a FIRE; from phase 0 this skips the
        // charge, so the swing uses whatever stepsLeft holds.
        turnPhase = 2;
    }

    /**
     * whichBall 0 draws effects over playerBall, 5 over enemyBall, and 1 to 4 draw nothing.
     */
    private void drawAttacks(Graphics g, byte whichBall) {
        switch (whichBall) {
            case 0:
                // Effects 0 and 1 only flag the enemy here; their animation runs and ends in case
                // 5, over the enemy's ball.
                if (playerItemUsed && playerItemInUse != -1) {
                    switch (playerItemInUse) {
                        case 0: { enemyReversed = true; break; }
                        case 1: { enemyHalted = true; break; }
                        case 2: {
                                // Each effect sets its own strip and frame size before the frame,
                                // since attackAnim is shared.
                                attackAnim.setImage(toolImages[2], 19, 19);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 20);
                                attackAnim.nextFrame();
                                attackAnim.draw(g);
                                // An effect ends on its second pass through the last frame; then
                                // the item's result is applied once.
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 2 refills the player's energy to 22.
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; playerEnergy = 22; }
                                }
                                break;
                            }
                        case 3: {
                                attackAnim.setImage(toolImages[3], 31, 31);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 3 shields the player's ball from the next knock.
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; playerProtected = true; }
                                }
                                break;
                            }
                        case 4: {
                                attackAnim.setImage(toolImages[4], 25, 31);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 4 adds 20 steps to the player's ball.
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; playerBall.stepsLeft += 20; }
                                }
                                break;
                            }
                        case 5: {
                                attackAnim.setImage(toolImages[5], 30, 30);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 5 guards the player for three of the enemy's moves.
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; playerGuardTurns = 3; }
                                }
                                break;
                            }
                    }
                }
                // The enemy's effects 0 and 1 target the player, so they are animated over the
                // player's ball during aiming.
                if (enemyItemUsed && enemyItemInUse != -1) {
                    switch (enemyItemInUse) {
                        case 0: {
                                attackAnim.setImage(toolImages[0], 21, 30);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // The return skips the rest of the method either way; the
                                    // fall-through to case 1 below is reached only when no enemy
                                    // effect is playing.
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; return; }
                                }
                                return;
                            }
                        case 1: {
                                attackAnim.setImage(toolImages[1], 45, 49);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 50);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; return; }
                                }
                                return;
                            }
                    }
                    return;
                }
            // Phases 1 to 4 draw no effects.
            case 1:
            case 2:
            case 3:
            case 4: return;
            case 5: {
                // Mirror of case 0, with the enemy's own effects drawn over enemyBall.
                if (enemyItemUsed && enemyItemInUse != -1) {
                    switch (enemyItemInUse) {
                        // The enemy's effects 0 and 1 flag the player here; their animation runs
                        // in case 0 above.
                        case 0: { playerReversed = true; break; }
                        case 1: { playerHalted = true; break; }
                        case 2: {
                                attackAnim.setImage(toolImages[2], 19, 19);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 20);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Unlike the player's effect 2, this sets enemyEnergy rather
                                    // than playerEnergy.
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; enemyEnergy = 22; }
                                }
                                break;
                            }
                        case 3: {
                                attackAnim.setImage(toolImages[3], 31, 31);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 3 shields the enemy's ball.
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; enemyProtected = true; }
                                }
                                break;
                            }
                        case 4: {
                                attackAnim.setImage(toolImages[4], 25, 31);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 4 adds 20 steps to the enemy's ball.
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; enemyBall.stepsLeft += 20; }
                                }
                                break;
                            }
                        case 5: {
                                attackAnim.setImage(toolImages[5], 30, 30);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Effect 5 guards the enemy for three of the player's moves.
                                    if (attackStep >= 2) { enemyItemUsed = false; attackStep = 0; enemyGuardTurns = 3; }
                                }
                                break;
                            }
                    }
                }
                // The player's effects 0 and 1 are animated and ended over enemyBall.
                if (playerItemUsed && playerItemInUse != -1) {
                    switch (playerItemInUse) {
                        case 0: {
                                attackAnim.setImage(toolImages[0], 21, 30);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; return; }
                                }
                                return;
                            }
                        case 1: {
                                attackAnim.setImage(toolImages[1], 45, 49);
                                attackAnim.setPosition(enemyBall.x, enemyBall.y - 50);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerItemUsed = false; attackStep = 0; return; }
                                }
                                return;
                            }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Draws dust beside a moving ball, on the side opposite its heading, cycling four frames.
     */
    private void drawDirt(Graphics g, Ball ball) {
        // Cycles 0 to 3, and advances even when the dirt is hidden.
        dirtFrame++;
        // A 15-pixel strip of four frames: dirtFrame 0 to 3 picks the cell.
        if (dirtFrame > 3) dirtFrame = 0;
        int dx = 0;
        int dy = 0;
        switch (ball.kind) {
            case 0: {
                // Directions 0, 9, 18 and 27 place the dirt at the middle of the left, top, right
                // and bottom sides. The ranges between them use positions near the corners, e.g.
                // 18 gives (24, 5). A value outside 0 to 35 leaves the offset at (0, 0).
                switch (playerDirection) {
                    case 0: { dx = -15; dy = 5; break; }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: { dx = 0; dy = -15; break; }
                    case 9: { dx = 5; dy = -15; break; }
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17: { dx = 24; dy = -15; break; }
                    case 18: { dx = 24; dy = 5; break; }
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26: { dx = 24; dy = 24; break; }
                    case 27: { dx = 5; dy = 24; break; }
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35: { dx = -15; dy = 24; break; }
                }
                // No dust once the ball has stopped; the frame still advanced above.
                if (playerBall.stepsLeft <= 0) return;
                // The clip limits drawing to one 15x15 cell. Shifting the strip left by dirtFrame
                // * 15 brings that frame into the cell. The clip stays set for the caller.
                g.setClip(ball.x + dx, ball.y + dy, 15, 15);
                g.drawImage(dirtImage, ball.x + dx - dirtFrame * 15, ball.y + dy, 0);
                return;
            }
            case 1: {
                // Same table, driven by enemyDirection, with visibility from enemyBall.
                switch (enemyDirection) {
                    case 0: { dx = -15; dy = 5; break; }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8: { dx = 0; dy = -15; break; }
                    case 9: { dx = 5; dy = -15; break; }
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17: { dx = 24; dy = -15; break; }
                    case 18: { dx = 24; dy = 5; break; }
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26: { dx = 24; dy = 24; break; }
                    case 27: { dx = 5; dy = 24; break; }
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35: { dx = -15; dy = 24; break; }
                }
                // The enemy's dust is shown only while enemyBall has steps left.
                if (enemyBall.stepsLeft <= 0) return;
                g.setClip(ball.x + dx, ball.y + dy, 15, 15);
                g.drawImage(dirtImage, ball.x + dx - dirtFrame * 15, ball.y + dy, 0);
                return;
            }
            default: return;
        }
    }

    /**
     * Draws the visible tiles, scenery, unopened item boxes, direction tiles and exit in world
     * coordinates; the caller's translate maps them to the screen.
     */
    private void drawMap(Graphics g) {
        int startRow = 0;
        int startCol = 0;
        int endRow;
        int endCol;
        if (mapViewMode) {
            // The row range comes from cameraY and the column range from cameraX. E.g. cameraY 300
            // gives startRow 14 and endRow 28.
            startRow = cameraY / 20 - 1;
            // Starting one tile before the camera leaves no gap at the left and top edges.
            startCol = cameraX / 20 - 1;
            if (startRow < 0) startRow = 0;
            if (startCol < 0) startCol = 0;
            // Fifteen rows and columns cover the view, clamped to the 35x41 map.
            endRow = startRow + 14 > 34 ? 34 : startRow + 14;
            endCol = startCol + 14 > 40 ? 40 : startCol + 14;
        } else {
            switch (turnPhase) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    // Starts four tiles before the ball, e.g. a ball at y 300 gives startRow 11
                    // and endRow 24.
                    startRow = playerBall.y / 20 - 5 + 1;
                    startCol = playerBall.x / 20 - 5 + 1;
                    if (startRow < 0) startRow = 0;
                    if (startCol < 0) startCol = 0;
                    break;
                }
                case 4:
                case 5: {
                    // In the enemy's phases the view follows the enemy's ball.
                    startRow = enemyBall.y / 20 - 5 + 1;
                    startCol = enemyBall.x / 20 - 5 + 1;
                    if (startRow < 0) startRow = 0;
                    if (startCol < 0) startCol = 0;
                    break;
                }
            }
            // 14 rows and 12 columns of 20 pixels cover the 220x176 screen, clamped to the last
            // row 34 and column 40.
            endRow = startRow + 13 > 34 ? 34 : startRow + 13;
            endCol = startCol + 11 > 40 ? 40 : startCol + 11;
        }
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                // Every tile reads mapData, so a shorter loaded map would throw here.
                tileSheet.drawTile(g, row, col, mapData[row][col]);
            }
        }
        for (int i = 0; i < sceneryType.length; i++) {
            // Codes 10 to 13, 20 to 23, 30 to 34, 40 and 50 each pick an image. Any other code
            // draws nothing, so moving a scenery item to an unlisted code hides it.
            switch (sceneryType[i]) {
                // Each size is that image's clip, so a resized image needs its numbers changed
                // here too.
                case 10: { drawClipped(g, flowerImages[0], sceneryX[i], sceneryY[i], 16, 15); break; }
                case 11: { drawClipped(g, flowerImages[1], sceneryX[i], sceneryY[i], 16, 13); break; }
                case 12: { drawClipped(g, flowerImages[2], sceneryX[i], sceneryY[i], 15, 13); break; }
                case 13: { drawClipped(g, flowerImages[3], sceneryX[i], sceneryY[i], 16, 17); break; }
                case 20: { drawClipped(g, stoneImages[0], sceneryX[i], sceneryY[i], 18, 15); break; }
                case 21: { drawClipped(g, stoneImages[1], sceneryX[i], sceneryY[i], 16, 16); break; }
                case 22: { drawClipped(g, stoneImages[2], sceneryX[i], sceneryY[i], 17, 16); break; }
                case 23: { drawClipped(g, stoneImages[3], sceneryX[i], sceneryY[i], 37, 38); break; }
                case 30: { drawClipped(g, treeImages[0], sceneryX[i], sceneryY[i], 33, 42); break; }
                case 31: { drawClipped(g, treeImages[1], sceneryX[i], sceneryY[i], 27, 45); break; }
                case 32: { drawClipped(g, treeImages[2], sceneryX[i], sceneryY[i], 30, 29); break; }
                case 33: { drawClipped(g, treeImages[3], sceneryX[i], sceneryY[i], 20, 20); break; }
                case 34: { drawClipped(g, treeImages[4], sceneryX[i], sceneryY[i], 30, 25); break; }
                case 40: { drawClipped(g, boneImage, sceneryX[i], sceneryY[i], 28, 27); break; }
                case 50: { drawClipped(g, oasisImage, sceneryX[i], sceneryY[i], 56, 40); break; }
            }
        }
        // Advanced once per frame, before the loop, so every unopened box blinks in step.
        blockBlinkFrame++;
        for (int i = 0; i < blockHit.length; i++) {
            if (blockHit[i]) continue;
            // The reset happens inside the loop, so in a frame where the counter reaches 5 only
            // the first unopened box takes the 3-4 branch; the boxes after it see 0.
            switch (blockBlinkFrame) {
                // Falls through on purpose: 5 becomes 0 and still draws the first cell.
                case 5: { blockBlinkFrame = 0; }
                case 3:
                case 4: {
                    g.setClip(blockX[i], blockY[i], 17, 33);
                    g.drawImage(blockImage, blockX[i], blockY[i], 0);
                    continue;
                }
                case 0:
                case 1:
                case 2: {
                    g.setClip(blockX[i], blockY[i], 17, 33);
                    // Shifting the image 17 pixels left shows the second cell.
                    g.drawImage(blockImage, blockX[i] - 17, blockY[i], 0);
                    continue;
                }
            }
        }
        for (int i = 0; i < directionTiles.length; i++) {
            // Each tile is a 14x14 clip of accelImage.
            g.setClip(directionTileX[i], directionTileY[i], 14, 14);
            // Toggles once per tile, so neighbouring tiles show different cells. With an odd
            // count, the pattern shifts each frame.
            directionTileFlip = !directionTileFlip;
            if (directionTileFlip) {
                // Raising the image by directionTiles[i] * 14 selects that type's row, e.g. type 2 is
                // drawn 28 pixels higher.
                g.drawImage(accelImage, directionTileX[i], directionTileY[i] - directionTiles[i] * 14, 0);
                // The second column is shown by moving the image 14 pixels left.
                continue;
            }
            g.drawImage(accelImage, directionTileX[i] - 14, directionTileY[i] - directionTiles[i] * 14, 0);
        }
        // Drawn last, after the tiles, scenery, blocks and direction tiles.
        drawClipped(g, exitImage, exitX, exitY, 20, 20);
    }

    /**
     * Draws the overlays for the current turnPhase: arrows over the balls, energy and charge bars,
     * swings, hit flashes, item effects, countdown and item panel.
     */
    private void renderState(Graphics graphics) {
        switch (turnPhase) {
            case 0:
                    // Each ball gets its marker 24 pixels above it, player's marker frame 0 and
                    // enemy's frame 1.
                    drawClipped(graphics, arrowFrames[0],
                            playerBall.x + 4, playerBall.y - 24, 18, 23);
                    drawClipped(graphics, arrowFrames[1],
                            enemyBall.x + 4, enemyBall.y - 24, 18, 23);
               
                if(!mapViewMode)
                {
                  if(!introShowing)
                  {
                    // whichBall is turnPhase, 0 here, so this draws the player's effects and the
                    // enemy's 0 and 1 effects.
                    drawAttacks(graphics, turnPhase);
                    // translate adds to any earlier translation, so the HUD below sits at
                    // playerX-50, playerY-50 plus whatever offset the Graphics already had.
                    graphics.translate(playerX - 50, playerY - 50);
                    // The countdown keeps running during aiming, and the item panel is shown only
                    // outside map view and after the intro.
                    drawCountdown(graphics);
                    drawItems(graphics, playerItems);
                    drawClipped(graphics, itemKeyImage,
                            0, 207, 38, 12);
                    drawClipped(graphics, mapKeyImage,
                            143, 207, 35, 12);
                    return;
                   }
                 }
               
                break;

            case 1:
                        drawClipped(graphics, arrowFrames[0],
                                playerBall.x + 4, playerBall.y - 24, 18, 23);
                        drawClipped(graphics, arrowFrames[1],
                                enemyBall.x + 4, enemyBall.y - 24, 18, 23);
                        // 255 is pure blue in RGB.
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                playerActor.x - 24, playerActor.y - 22, 28, 12);
                        // The bar's right edge stays at actor.x + 1 and it grows left as energy
                        // drops: energy 12 gives width 10 from x - 9.
                        graphics.fillRect(playerActor.x - (21 - playerEnergy),
                                playerActor.y - 19, 22 - playerEnergy, 6);
                        playerActor.draw(graphics);
                        // Back to screen coordinates for the charge bar at the bottom left.
                        graphics.translate(playerX - 50, playerY - 50);
                        int barMax;
                        graphics.setClip(9, 189, 60, 11);
                        // A tired player, below 11 energy, gets a shorter bar: limit 10 and a
                        // 45-pixel frame instead of 15 and 60.
                        if(playerEnergy<11){
                            barMax=10;
                           graphics.setColor(COL_WHITE);
                           graphics.drawRect(9, 189, 45, 11);
                           graphics.setColor(0x888888);
                           graphics.fillRect(9, 189, 45, 11);
                        }
                        else{
                            barMax=15;
                          graphics.setColor(COL_WHITE);
                          graphics.drawRect(9, 189, 60, 11);
                          graphics.setColor(0x888888);
                          graphics.fillRect(9, 189, 60, 11);
                        }
                        
                        // the charge bar swings between empty and full
                        if (!barFalling) {
                            // The bar moves 4 steps per frame in either direction.
                            playerBall.stepsLeft += 4;
                         } else {
                            playerBall.stepsLeft -= 4;
                         }
                        // With limit 15 the bar turns at 28 steps, 28 >> 1 = 14; with limit 10 it
                        // turns at 20, since 16 >> 1 = 8 is still below 9.
                        if (playerBall.stepsLeft >> 1 >= (barMax-1)) {
                           barFalling = true;
                         }
                         if (playerBall.stepsLeft <= 0) {
                           barFalling = false;
                        }
                       
                        // Width 4 plus 4 pixels per half-step: 28 steps give 60 pixels, filling
                        // the bigger frame.
                        drawClipped(graphics, gaugeImage,
                                10, 190, 4 + (playerBall.stepsLeft >> 1) * 4, 9);
                        // The countdown keeps running while charging and forces the swing at zero.
                        drawCountdown(graphics);
                        return;

            case 2:
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                playerActor.x - 24, playerActor.y - 22, 28, 12);
                        graphics.fillRect(playerActor.x - (21 - playerEnergy),
                                playerActor.y - 19, 22 - playerEnergy, 6);
                        drawClipped(graphics, arrowFrames[0],
                                playerBall.x + 4, playerBall.y - 24, 18, 23);
                        drawClipped(graphics, arrowFrames[1],
                                enemyBall.x + 4, enemyBall.y - 24, 18, 23);
                        playerActor.draw(graphics);
                        // The swing image is drawn at the ball while the actor's animation plays.
                        drawClipped(graphics, batterImages[1],
                              playerBall.x, playerBall.y, 22, 26);
                        return;
                         
            case 3:
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                playerActor.x - 24, playerActor.y - 22, 28, 12);
                        graphics.fillRect(playerActor.x - (21 - playerEnergy),
                                playerActor.y - 19, 22 - playerEnergy, 6);
                        drawClipped(graphics, arrowFrames[1],
                                enemyBall.x + 4, enemyBall.y - 24, 18, 23);
                        playerActor.draw(graphics);
                        // Dust is drawn only here and in the enemy's phases.
                        drawDirt(graphics, playerBall);
                        int offsetX=0;
                        int offsetY=0;
                        // The flash offset is chosen as in runTurn's phase 5, with 11 in place of
                        // 10.
                        if (playerBall.collidesWith(enemyBall)) {
                           if ((playerBall.x < (enemyBall.x - 11))&&(playerBall.y < (enemyBall.y - 11))) {
                               offsetX = 24;
                               offsetY = 24;
                           }
                           if (((playerBall.x - 11) < enemyBall.x)&&(playerBall.y > (enemyBall.y - 11))) {
                               offsetX = 24;
                               offsetY = 0;
                           }
                           if ((playerBall.x - 11) > enemyBall.x&& (playerBall.y < (enemyBall.y - 11))) {
                               offsetX = 0;
                               offsetY = 24;
                           }
                           drawClipped(graphics,batterImages[0],
                               (playerBall.x + offsetX), (playerBall.y + offsetY), 18, 19);
                           // Without playerTouching every contact knocks the enemy 4 steps in the
                           // player's direction and stops the player.
                           if (!enemyProtected && (enemyGuardTurns <= 0)){
                             if (!playerTouching) {
                               // The enemy is sent 4 steps in the player's heading and the player
                               // stops.
                               enemyBall.stepsLeft = 4;
                               enemyStep = 4;
                               enemyDirection = playerDirection;
                               playerBall.stepsLeft = 0;
                               return;
                               
                             }
               
                            // the hit only counts when the player moves towards the enemy
                            if (((playerBall.x >= enemyBall.x) && (playerBall.x <= (enemyBall.x + 24)) && (playerDirection == 18)) ||
                               (((playerBall.x + 24) >= enemyBall.x) && ((playerBall.x + 24) <= (enemyBall.x + 24)) && (playerDirection == 0))
                            || ((playerBall.y >= enemyBall.y) && (playerBall.y <= (enemyBall.y + 24)) && (playerDirection == 27))
                            || (((playerBall.y + 24) >= enemyBall.y) && ((playerBall.y + 24) <= (enemyBall.y + 24)) && (playerDirection == 9)) ||
                             (((playerBall.x >= enemyBall.x) && (playerBall.x <= (enemyBall.x + 24))) && ((playerDirection >= 10) && (playerDirection <= 18)) && ((playerBall.y + 24) >= enemyBall.y) && ((playerBall.y + 24) <= (enemyBall.y + 24))) ||
                              (((playerBall.x >= enemyBall.x) && (playerBall.x <= (enemyBall.x + 24)))
                              && ((playerDirection >= 19) && (playerDirection <= 26)) && (playerBall.y >= enemyBall.y) && (playerBall.y <= (enemyBall.y + 24))) ||
                             (((playerBall.x + 24) >= enemyBall.x) && ((playerBall.x + 24) <= (enemyBall.x + 24))
                             && ((playerDirection >= 0) && (playerDirection <= 8)) && ((playerBall.y + 24) >= enemyBall.y) && ((playerBall.y + 24) <= (enemyBall.y + 24))) ||
                             (((playerBall.x + 24) >= enemyBall.x) && ((playerBall.x + 24) <= (enemyBall.x + 24))
                             && ((playerDirection >= 28) && (playerDirection <= 35)) && (playerBall.y >= enemyBall.y) && (playerBall.y <= (enemyBall.y + 24)))) {
                                 // With playerTouching the knock happens only when the player's heading
                                 // points into the enemy's 24 pixel box; otherwise both actors
                                 // stop.
                                 enemyBall.stepsLeft = 4;
                                 // With playerTouching the knock happens only when the player was
                                 // heading into the enemy's 24-pixel box.
                                 enemyStep = 4;
                                 enemyDirection = playerDirection;
                                 playerBall.stepsLeft = 0;
                            } else {
                                 enemyBall.stepsLeft = 0;
                                  playerBall.stepsLeft = 0;
                            }
                             // Both branches return, so the final stop below runs only for a
                             // shielded or guarded enemy.
                             return;
                          }
               
                    // Contact while enemyProtected or before enemyGuardTurns runs out only stops the player.
                    playerBall.stepsLeft = 0;
                    // Contact with a shielded or guarded enemy only stops the player's ball.
                    return;
               }
               break;

            case 4:
                    drawClipped(graphics, arrowFrames[0],
                            playerBall.x + 4, playerBall.y - 24, 18, 23);
                    drawClipped(graphics, arrowFrames[1],
                            enemyBall.x + 4, enemyBall.y - 24, 18, 23);
                    // Phase 4 draws the enemy's swing and markers, then shares phase 5's bar,
                    // effects and dust.
                    drawClipped(graphics, batterImages[1],
                            enemyBall.x, enemyBall.y, 22, 26);
                    // falls through
            case 5:
                    graphics.setColor(255);
                    drawClipped(graphics, powerFrameImage,
                            enemyActor.x - 24, enemyActor.y - 22, 28, 12);
                    // Same right-anchored bar as the player's, driven by enemyEnergy.
                    graphics.fillRect(enemyActor.x - (21 - enemyEnergy),
                            enemyActor.y - 19, 22 - enemyEnergy, 6);
                    // The enemy's own marker is not drawn in these phases.
                    drawClipped(graphics, arrowFrames[0],
                            playerBall.x + 4, playerBall.y - 24, 18, 23);
                    enemyActor.draw(graphics);
                    // whichBall 4 draws nothing and 5 draws the enemy's effects and the player's 0
                    // and 1 effects.
                    drawAttacks(graphics, turnPhase);
                    drawDirt(graphics, enemyBall);
                    // Uses the position from the start of phase 5, so this translate undoes
                    // runTurn's one even after the ball has moved.
                    graphics.translate(enemyTrackX - 50, enemyTrackY - 50);
                    // The panel shows the enemy's items during its phases.
                    drawItems(graphics, enemyItems);
                    break;
            default:
                    break;
        }
     }

    /**
     * Sets the clip to the rectangle and draws the image at its corner; the clip stays set
     * afterwards.
     */
    private void drawClipped(Graphics graphics, Image image, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x, y, 0);
     }

    /**
     * Bounces a heading off the walls around the ball, then handles box pickups, exits and the
     * enemy's waypoints for both balls.
     */
    private void tryMove(int dir, Ball ball) {
        boolean moved = false;
        // bounce the direction off any wall the ball touches
        switch (dir) {
           // Heading 0 (right) turns to 18 (left) when canMove returns 0 for the right side.
           case 0:
            if (tileMap.canMove(ball.x, ball.y, mapData, 'R', blockingTiles) == 0) {
                moved = true;
                dir=18;
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
            // Each blocked side adds its own shift, so a heading blocked on both sides gets both
            // shifts, e.g. 3 + 31 + 13.
            if (tileMap.canMove(ball.x, ball.y, mapData, 'D', blockingTiles) == 0) {
               moved = true;
              // Headings 1 to 4, blocked below, become 32 to 35.
              dir +=31;
            }
            if (tileMap.canMove(ball.x, ball.y, mapData, 'R', blockingTiles) == 0) {
               moved = true;
               dir +=13;
            }
         break;
        case 5:
        case 6:
        case 7:
        case 8:
          if (tileMap.canMove(ball.x, ball.y, mapData, 'D', blockingTiles) == 0) {
             moved = true;
             // Headings 5 to 8, blocked below, become 28 to 31.
             dir +=23;
           }
           if (tileMap.canMove(ball.x, ball.y, mapData, 'R', blockingTiles) == 0) {
             moved = true;
             dir +=5;
           }
          break;
        case 9:
          // Heading 9 (down) turns to 27 (up) when the lower side is blocked.
          if (tileMap.canMove(ball.x, ball.y, mapData, 'D', blockingTiles) == 0) {
             moved = true;
             dir =27;
           }
         break;
        case 10:
        case 11:
        case 12:
        case 13:
           if (tileMap.canMove(ball.x, ball.y, mapData, 'D', blockingTiles) == 0) {
              moved = true;
              // Headings 10 to 13, blocked below, become 23 to 26; blocked on the left they drop
              // by 5.
              dir +=13;
            }
            if (tileMap.canMove(ball.x, ball.y, mapData, 'L', blockingTiles) == 0) {
              moved = true;
              dir -=5;
            }
         break;
        case 14:
        case 15:
        case 16:
        case 17:
           if (tileMap.canMove(ball.x, ball.y, mapData, 'D', blockingTiles) == 0) {
             moved = true;
             // Headings 14 to 17, blocked below, become 19 to 22; blocked on the left they drop by
             // 13, to 1 to 4.
             dir +=5;
            }
            if (tileMap.canMove(ball.x, ball.y, mapData, 'L', blockingTiles) == 0) {
             moved = true;
             dir -=13;
            }
           break;
        case 18:
           // Heading 18 (left) turns to 0 (right).
           if (tileMap.canMove(ball.x, ball.y, mapData, 'L', blockingTiles) == 0) {
             moved = true;
             dir=0;
            }
           break;
        case 28:
        case 29:
        case 30:
        case 31:
          if (tileMap.canMove(ball.x, ball.y, mapData, 'R', blockingTiles) == 0) {
             moved = true;
             // Headings 28 to 31, blocked right, become 23 to 26; blocked above, they drop by 23.
             dir -=5;
          }
          if (tileMap.canMove(ball.x, ball.y, mapData, 'U', blockingTiles) == 0) {
             moved = true;
             dir -=23;
           }
        break;
        case 32:
        case 33:
        case 34:
        case 35:
          if (tileMap.canMove(ball.x, ball.y, mapData, 'R', blockingTiles) == 0) {
             moved = true;
             // Headings 32 to 35, blocked right, become 19 to 22; blocked above, they drop by 31,
             // to 1 to 4.
             dir -= 13;
          }
          if (tileMap.canMove(ball.x, ball.y, mapData, 'U', blockingTiles) == 0) {
             moved = true;
             dir -=31;
           }
          break;
        case 27:
          // Heading 27 (up) turns to 9 (down).
          if (tileMap.canMove(ball.x, ball.y, mapData, 'U', blockingTiles) == 0) {
           moved = true;
           dir=9;
          }
          break;
         case 23:
         case 24:
         case 25:
         case 26:
           // Headings 23 to 26, blocked above, become 10 to 13; blocked left, they rise by 5.
           if (tileMap.canMove(ball.x, ball.y, mapData, 'U', blockingTiles) == 0) {
               moved = true;
               dir -=13;
            }
            if (tileMap.canMove(ball.x, ball.y, mapData, 'L', blockingTiles) == 0) {
               moved = true;
               dir+=5;
           }
           break;
         case 19:
         case 20:
         case 21:
         case 22:
           // Headings 19 to 22, blocked above, become 14 to 17; blocked left, they rise by 13.
           if (tileMap.canMove(ball.x, ball.y, mapData, 'U', blockingTiles) == 0) {
              moved = true;
              dir-=5;
           }
           if (tileMap.canMove(ball.x, ball.y, mapData, 'L', blockingTiles) == 0) {
            moved = true;
            dir+=13;
           }
         break;
         default:
         break;
       }

       // A bounce costs 4 steps; kind 0 updates the player fields, any other kind the enemy
       // fields, whichever ball was passed in.
       if (moved) {
          if (ball.kind == 0) {
             playerDirection = dir;
             playerBall.stepsLeft -= 4;
          } else {
             enemyDirection = dir;
             enemyBall.stepsLeft -= 4;
          }
       }
       // A box counts when the ball touches its 10x15 core, 3 pixels in and 5 down from its
       // corner; an opened box stays open even if every slot was full.
       for (int i=0;i<blockHit.length; i++) {
            if (!blockHit[i] && playerBall.intersects(blockX[i] + 3, blockY[i] + 5, 10, 15)) {
                blockHit[i] = true;
                 for (int j=0;j<3; j++) {
                    if (playerItems[j] == -1) {
                        // The player draws ids from randomInt(0, 5), the same range as the six
                        // tool strips.
                        playerItems[j] = (byte) Trig.randomInt(0, 5);
                        break;
                      }
                  }
              }
         }
         for (int i=0;i<blockHit.length; i++) {
           if (!blockHit[i] && enemyBall.intersects( blockX[i] + 3, blockY[i] + 5, 10, 15)) {
             blockHit[i] = true;
              for (int j=0;j<3; j++) {
                 if (enemyItems[j] == -1) {
                     // The enemy draws from randomInt(2, 5) instead of (0, 5).
                     enemyItems[j] = (byte) Trig.randomInt(2, 5);
                     break;
                  }
               }
            }
         }
         // Levels below 5 advance and reload, loadLevel before loadMap; after the last level, 5,
         // the level wraps to 0 and roundEnded blocks any further trigger.
         if (!roundEnded && playerBall.intersects(exitX + 5, exitY + 5, 10, 10)) {
             // The exit counts when the ball touches its central 10x10 square.
             if (level < 5) { 
                level++;
                // loadLevel resets the turn and item state before loadMap reads the new map.
                loadLevel(level);
                loadMap(level);
             } else {
                 level = 0;
                 roundEnded = true;
              }
          }
          // The enemy reaching the exit resets to turnPhase 0 and level 0 and sets matchEnded,
          // whether or not roundEnded is set.
          if ( enemyBall.intersects(exitX + 5, exitY + 5, 10, 10)) {
              // The enemy wins even if the player reached the exit in the same frame.
              turnPhase = 0;
              playerBall.stepsLeft = 0;
              enemyBall.stepsLeft = 0;
              level = 0;
              matchEnded = true;
         }
         // The waypoint counts when the enemy touches its central 10x10 square; the index stops at
         // the last point, the exit.
         if ( enemyBall.intersects(waypoints[waypointIndex][0] + 5, waypoints[waypointIndex][1] + 5, 10, 10)
                && (waypointIndex < (waypoints.length - 1))) {
              waypointIndex++;
        }
     }

  
   
     /**
      * Turns a ball touching a direction tile to that tile's heading: codes 0 to 3 give 27, 9,
      * 18 and 0, and other codes leave the heading alone.
      */
     private void applyDirectionTiles(Ball ball) {
        // Every tile the ball touches applies, so with overlapping tiles the last one in the
        // arrays decides the heading.
        switch (ball.kind) {
          case 0:
            for (int i=0;i<directionTiles.length; i++) {
                if (ball.intersects(directionTileX[i], directionTileY[i], 8, 8)) {
                    switch (directionTiles[i]) {
                      case 0:
                        playerDirection = 27;
                        break;
                      case 1:
                        playerDirection = 9;
                        break;
                      case 2:
                        playerDirection = 18;
                        break;
                      case 3:
                        playerDirection = 0;
                        break;
                      default:
                        break;
                    }
                    // Each tile adds one step per frame of contact, so crossing a tile lengthens
                    // the shot.
                    playerBall.stepsLeft++;
                }
            }
            return;
          case 1:
            for (int i=0;i<directionTiles.length; i++) {
               if (ball.intersects(directionTileX[i], directionTileY[i], 8, 8)) {
                  switch (directionTiles[i]) {
                     case 0:
                       enemyDirection = 27;
                        break;
                     case 1:
                       enemyDirection = 9;
                       break;
                     case 2:
                       enemyDirection = 18;
                       break;
                     case 3:
                       enemyDirection = 0;
                       break;
                    default:
                        break;
                  }
                  enemyBall.stepsLeft++;
               }
           }
           break;
          default:
           break;
        }
     }

     
   /**
    * Draws three 20x18 slots from the item strip; nothing is drawn while legendVisible is false.
    */
   private void drawItems(Graphics graphics, byte[] items) {
     // Hidden by the star key; nothing below runs.
     if (!legendVisible) {
         return;     
     }
       // The panel is 83x30 at the bottom left; the three slots sit 23 pixels apart inside it.
       drawClipped(graphics, itemPanelImage,
                   0, 177, 83, 30);
       for (int i=0;i<3; i++) {
           // Each slot shows one 20-pixel cell of the strip: item 3 shifts the strip 60 pixels
           // left, and an empty slot, -1, shifts it 20 pixels right so nothing shows in the clip.
           graphics.setClip( 8 + (i * 23), 182, 20, 18);
           graphics.drawImage(boxItemImage, (8 + (i * 23)) -
                   (items[i] * 20), 182, 0);
       }
   }

 
  /**
   * Points the enemy towards the current waypoint, picking one of three headings at random when
   * both x and y differ; the tests exclude one another, so at most one sets enemyDirection.
   */
  private void chooseEnemyDirection(){
      // When the ball sits exactly on the waypoint, no branch matches and enemyDirection keeps its
      // last value.
      int choice = 0;
      if ((enemyBall.x < waypoints[waypointIndex][0])&&(enemyBall.y < waypoints[waypointIndex][1])) {

         // Below and right of the ball the choice is 1, 0 or 9: slant, straight right or straight
         // down.
         choice = Trig.randomInt(1, 3);
         switch (choice) {
             case 1:
               enemyDirection = 1;
               break;
             case 2:
               enemyDirection = 0;
               break;
             case 3:
               enemyDirection = 9;
               break;
             default:
        
         }
      }
      // Above and right: 32, 0 or 23.
      if ((enemyBall.x < waypoints[waypointIndex][0])&&(enemyBall.y > waypoints[waypointIndex][1])) {
           choice = Trig.randomInt(1, 3);
           switch (choice) {
             case 1:
                 enemyDirection = 32;
                 break;
             case 2:
                 enemyDirection = 0;
                 break;
             case 3:
                 enemyDirection = 23;
                 break;
             default:
           }
        }
        if ((enemyBall.x < waypoints[waypointIndex][0])&&(enemyBall.y == waypoints[waypointIndex][1])) {
            enemyDirection = 0;
        }
                           
       // Below and left: 14, 18 or 9.
       if ((enemyBall.x > waypoints[waypointIndex][0])&&(enemyBall.y < waypoints[waypointIndex][1])) {
            choice = Trig.randomInt(1, 3);
            switch (choice) {
               case 1:
                   enemyDirection = 14;
                   break;
               case 2:
                   enemyDirection = 18;
                   break;
               case 3:
                   enemyDirection = 9;
                   break;
               default:
           }
       }
    // Above and left: 19, 18 or 23.
    if ((enemyBall.x > waypoints[waypointIndex][0])&&(enemyBall.y > waypoints[waypointIndex][1])) {
            choice = Trig.randomInt(1, 3);
            switch (choice) {
               case 1:
                 enemyDirection = 19;
                 break;
               case 2:
                 enemyDirection = 18;
                 break;
               case 3:
                 enemyDirection = 23;
                 break;
               default:
        
         }
    }
    if ((enemyBall.x > waypoints[waypointIndex][0])&&(enemyBall.y == waypoints[waypointIndex][1])) {
                  enemyDirection = 18;
    }
                           
    // Straight above the waypoint goes down (9), and straight below goes to 23 rather than
    // straight up.
    if ((enemyBall.x == waypoints[waypointIndex][0])&&(enemyBall.y < waypoints[waypointIndex][1])) {
                  enemyDirection = 9;
    }
                           
    if ((enemyBall.x == waypoints[waypointIndex][0])&&(enemyBall.y > waypoints[waypointIndex][1])) {
                  enemyDirection = 23;
     }
  }

                                                      
  /**
   * Picks the ball's and the actor's animation rows for a heading and moves the actor to a matching
   * offset from the ball.
   */
  private void alignSprites(Ball ball, Actor actor, int direction){
         // Straight headings 0, 9, 18 and 27 have their own rows; the actor stands at the ball, or
         // 24 or 48 pixels away on the side facing the heading.
         switch (direction){
             case 0:
                ball.setRow(3);
                actor.setRow(3);
                actor.x = ball.x;
                actor.y = ball.y;
                break;
             case 9:
               ball.setRow(1);
               actor.setRow(1);
               actor.x = ball.x + 24;
               actor.y = ball.y - 24;
               break;
            case 18:
               ball.setRow(2);
               actor.setRow(2);
               actor.x = ball.x + 48;
               actor.y = ball.y;
            break;
            case 27:
               ball.setRow(0);
               actor.setRow(0);
               actor.x = ball.x + 24;
               actor.y = ball.y + 24;
            break;
            
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Slanted headings have their own ball rows (7, 6, 5, 4) but reuse the actor row
                // of the nearest straight heading, nudged 12 pixels up or down.
                ball.setRow(7);
                // Headings 1 to 8 use ball row 7 and actor row 3, 12 pixels above the ball.
                actor.setRow(3);
                actor.x = ball.x;
                actor.y = ball.y - 12;
            break;
            
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                // Headings 28 to 35 use ball row 6 and actor row 3, 12 pixels below.
                ball.setRow(6);
                actor.setRow(3);
                actor.x = ball.x;
                actor.y = ball.y + 12;
            break;
            
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
               // Headings 10 to 17 use ball row 5 and actor row 2, 48 pixels right and 12 up.
               ball.setRow(5);
               actor.setRow(2);
               actor.x = ball.x + 48;
               actor.y = ball.y - 12;
           break;
         
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
               // Headings 19 to 26 use ball row 4 and actor row 2, 48 pixels right and 12 down.
               ball.setRow(4);
               actor.setRow(2);
               actor.x = ball.x + 48;
               actor.y = ball.y + 12;
           break;
            // Headings outside 0 to 35 leave rows and actor position unchanged.
            default:
           break;
        }
     }

  /**draws wrapped text on the screen*/
  public final boolean drawWrappedText(Graphics g, String s, int length, int x, int y, int wrapLength) {
    // Returns true once length reaches the text's length, without drawing; so the frame that
    // reports done shows nothing, and the caller moves on next frame.
    int count; int startLength; int total;
    g.setColor(COL_BLACK);

    if (length >= s.length()) return true;
    // Lines hold wrapLength characters at 16-pixel spacing: length 10 with wrap 8 draws 8
    // characters, then 2 on the next line, then stops.
    for(count = 0, total = 0; count < (length/wrapLength)+1 && total < length; count++, total += startLength){

      if(length - total >= wrapLength) startLength = wrapLength; else startLength = length - total;

      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      // Text starts 4 pixels in from x and y.
      g.drawSubstring(s, total, startLength, x+4, y+(count*16)+4, Graphics.TOP|Graphics.LEFT);
      // A short line is the last one, so the loop ends.
      if(startLength < wrapLength) break;
    }
    return false;
  }

  /**Draws the scrolling background for the title screen*/
  private void drawScrollingBackground(Graphics g) {
    // Fills white and draws four copies of a 240x240 head pattern that slide down and right by one
    // pixel per frame.
    int i; int j;

    g.setColor(COL_WHITE);
    g.fillRect(0, 0, 176, 220);

    scrollX++;
    scrollY++;

    // scrollX and scrollY return to 0 after 240 frames, the pattern size, so the tiling repeats
    // without a jump.
    if (scrollX == 240) {
      scrollX = 0;
      scrollY = 0;
    }
    //the tile pattern is drawn four times, shifted by 240 pixels, so it wraps while scrolling
    for (i = 0; i < 10; i += 2) {
      // Five pairs of 24-pixel columns make 240 pixels, and ten rows of 24 make 240; the copies at
      // -240 fill the area the moving pattern uncovers.
      g.drawImage(boyHeadImage, (24 * i) + scrollX - 240, 0+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX - 240, 24+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * i) + scrollX - 240, 48+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * i) + 24 + scrollX - 240, 72+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * i) + scrollX - 240, 96+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX - 240, 120+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * i) + scrollX - 240, 144+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX - 240, 168+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * i) + scrollX - 240, 192+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * i) + 24 + scrollX - 240, 216+scrollY, 0);
    }
    for (j = 0; j < 10; j += 2) {
      g.drawImage(boyHeadImage, (24 * j) + scrollX - 240, 0+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX - 240, 24+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * j) + scrollX - 240, 48+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * j) + 24 + scrollX - 240, 72+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * j) + scrollX - 240, 96+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX - 240, 120+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * j) + scrollX - 240, 144+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX - 240, 168+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * j) + scrollX - 240, 192+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * j) + 24 + scrollX - 240, 216+scrollY-240, 0);
    }
    for (i = 0; i < 10; i += 2) {
      g.drawImage(boyHeadImage, (24 * i) + scrollX, 0+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX, 24+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * i) + scrollX, 48+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * i) + 24 + scrollX, 72+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * i) + scrollX, 96+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX, 120+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * i) + scrollX, 144+scrollY-240, 0);
      g.drawImage(boyHeadImage, (24 * i) + 24 + scrollX, 168+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * i) + scrollX, 192+scrollY-240, 0);
      g.drawImage(girlHeadImage, (24 * i) + 24 + scrollX, 216+scrollY-240, 0);
    }
    for (j = 0; j < 10; j += 2) {
      g.drawImage(boyHeadImage, (24 * j) + scrollX, 0+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX, 24+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * j) + scrollX, 48+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * j) + 24 + scrollX, 72+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * j) + scrollX, 96+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX, 120+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * j) + scrollX, 144+scrollY, 0);
      g.drawImage(boyHeadImage, (24 * j) + 24 + scrollX, 168+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * j) + scrollX, 192+scrollY, 0);
      g.drawImage(girlHeadImage, (24 * j) + 24 + scrollX, 216+scrollY, 0);
    }
  }

  /**releases every screen's images, then stops and releases the sound player*/
  public final void releaseAll() {
    // Unloads every screen's images in turn, then stops and releases the player; a stop failure
    // does not prevent the release.
    unloadTitleImages();
    unloadCursorImages();
    releaseImages();
    unloadEndImages();
    unloadGameImages();
    unloadLogoImages();
    try { soundPlayer.stop();
    } catch (Exception e) { }
    soundPlayer.release();
  }

  //////////////////////////////////
  ///---Decryption Engine---
  //////////////////////////////////
  /**initializes the RC4 algorithm*/
  private void initCipher(byte[] key) {
    // Fills the permutation with 0 to 255, then swaps each entry with one chosen by the running
    // sum of entry and key byte, key bytes reused in a cycle.
    int i; int j; int k;

    for (i = 0; i < 256; i++) keyBuffer[i] = (byte)i;

    for (k = 0, j = 0; k < 256; k++) {
      // Addition binds before &, so the whole sum is taken modulo 256 even though the bytes are
      // signed.
      j = j + (keyBuffer[k]) + (key[k % key.length]) & 0xFF;
      byte swap_temp = keyBuffer[k];
      keyBuffer[k] = keyBuffer[j];
      keyBuffer[j] = swap_temp;
    }
    // Both stream indices start at 0 for the first rc4Crypt call.
    cipherI = 0;
    cipherJ = 0;
  }

  /**
   * Folds the string's bytes from last to first: count = count * 147 XOR byte, starting from 147;
   * an empty string returns 147.
   */
  private static final int hashString(String target) {
    byte[] bytes = target.getBytes();
    int count = 147;
    try {
      int p = bytes.length;
      while (p > 0){
        count = (count * 147) ^ bytes[--p];
      }
    } catch (Exception ex) {
    }
    return count;
  }

  /**
   * Returns 0 until activation reaches 1, then the real clock.
   */
  public static long currentTime() {
    return activation >= 1 ? System.currentTimeMillis() : ((long)0);
  }

  /**
   * Returns null until activation; after it uses the given class's resources, or the String
   * class's with a leading slash added.
   */
  public static InputStream openResource(Class loader, String name) {
    if (activation < 1) { return null; }

    if (loader != null) {
      return loader.getResourceAsStream(name);
    }
    if (!name.startsWith("/")) {
      name = "/" + name;
    }
    return "".getClass().getResourceAsStream(name);
  }

  //////////////////////////////////
  ///---Resource Loader---
  //////////////////////////////////
  /**unscrambles an embedded string*/
  private String unscrambleString(String s) {

    // Subtracts 1 from each character and then XORs it with its index, since - binds before ^;
    // e.g. code 100 at index 3 gives 99 ^ 3 = 96.
    char[] scrambled = new char[s.length()];
    s.getChars(0, s.length(), scrambled, 0);

    int expected = (char) 0;
    for (int i = 0; i < scrambled.length; i++) {
      scrambled[i] = (char) (scrambled[i] - 1 ^ expected++);
    }
    return new String(scrambled);
  }

  /**decrypts resource data with the RC4 algorithm*/
  private void rc4Crypt(byte[] input, int offset, byte[] buf, int outOffset, int length) {
    // Produces one keystream byte per input byte and XORs it in; the same call encrypts and
    // decrypts.
    int p; int j; int k; int t; int y;
    p = cipherI;
    j = cipherJ;

    for (y = 0; y < length; y++) {
      p = (p+1) & 0xFF;
      // The signed permutation byte is masked after the addition, so j stays within 0 to 255.
      j = (j+(keyBuffer[p])) & 0xFF;

      k = keyBuffer[p];
      keyBuffer[p] = keyBuffer[j];
      keyBuffer[j] = (byte)k;
      // The sum of the two swapped entries, masked to 0-255, indexes the keystream byte.
      t = keyBuffer[p] + keyBuffer[j] & 0xFF;

      buf[outOffset+y] = (byte)(input[offset+y] ^ keyBuffer[t]);
    }
    // Saving the indices continues the keystream across calls.
    cipherI = p;
    cipherJ = j;
  }

  /**
   * Sets the five standard SHA-1 start values and fresh buffers; must run before each new hash,
   * since finishDigest nulls the buffers.
   */
  private final void resetDigest() {
    byteCount = 0L;
    bufferLength = 0;
    digestH0 = 0x67452301;
    digestH1 = 0xEFCDAB89;
    digestH2 = 0x98BADCFE;
    digestH3 = 0x10325476;
    digestH4 = 0xC3D2E1F0;
    blockBuffer = new byte[64];
    words = new int[80];
  }

  /**
   * Stores the int's most significant byte first.
   */
  private static void writeIntBigEndian(byte[] out, int off, int value) {
      out[off] = (byte)(value >>> 24);
      out[off+1] = (byte)(value >>> 16);
      out[off+2] = (byte)(value >>> 8);
      out[off+3] = (byte)(value);
  }

  /**processes one 64-byte SHA-1 block*/
  private void processBlock(byte[] in, int j) {
    int a; int b; int c; int d;
    int e; //32 bit integers.
    int i = 0; //counter variables.

    int [] w = this.words;

    for(i = 0; i < 16; i++){
      // Big-endian words; the first byte is sign-extended, but shifting it left by 24 drops the
      // extra bits.
      w[i] = (in[j] << 24)
        | ((in[j+1] & 0xFF) << 16)
        | ((in[j+2] & 0xFF) << 8)
        | ( in[j+3] & 0xFF);
      j+=4;
    }

    for(i = 16; i < 80; i++){
      a = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
      // Each later word is the XOR of four earlier ones rotated left by one bit.
      w[i] = (a << 1) | (a >>> 31);
    }

    a = digestH0;
    b = digestH1;
    c = digestH2;
    d = digestH3;
    e = digestH4;

    // Four rounds of 20 steps, each round with its own mixing function and constant.
    for(i = 0; i < 20; i++){
      int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[i] + 0x5A827999;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 40; i++){
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0x6ED9EBA1;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 60; i++){
      int temp = ((a << 5) | (a >>> 27)) + (( b & c) | (b & d) | (c & d)) + e + w[i] + 0x8F1BBCDC;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    for(; i < 80; i++){
      int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0xCA62C1D6;
      e = d;
      d = c;
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }

    digestH0 += a;
    digestH1 += b;
    digestH2 += c;
    digestH3 += d;
    digestH4 += e;
    // Counts bits: 64 bytes are 512 bits.
    byteCount += 512;
  }

  /**
   * Pads the buffered bytes with 0x80, zeros and the 64-bit bit count, hashes the last block or
   * two and writes the 20 digest bytes at off.
   */
  private final void finishDigest(byte[] itag, int off) {
    byte[] buf = blockBuffer;
    if(buf != null){
      int index = bufferLength;
      long bitCount = (byteCount + (index << 3));
      buf[index++] = (byte)0x80;
      // When the 0x80 byte leaves no room for the 8-byte length, e.g. 56 bytes were buffered, an
      // extra zero-filled block is hashed first.
      if(index > 56){
        while(index < 64)
          buf[index++] = 0;
        processBlock(buf, 0);
        index = 0;
      }

      while(index < 56)
        buf[index++] = 0;

      writeIntBigEndian(buf, 56, (int)(bitCount >> 32));
      writeIntBigEndian(buf, 60, (int)bitCount);

      processBlock(buf, 0);

      // Nulled so a second call only writes the state again instead of padding twice.
      blockBuffer = null;
      words = null;
    }

    writeIntBigEndian(itag, off, digestH0);
    writeIntBigEndian(itag, off+4, digestH1);
    writeIntBigEndian(itag, off+8, digestH2);
    writeIntBigEndian(itag, off+12, digestH3);
    writeIntBigEndian(itag, off+16, digestH4);
  }

 /**Finishes the SHA-1 hash and returns the digest*/
  private final byte[] computeDigest() {
    // Returns a new 20-byte array holding the digest.
    byte[] digest = new byte[20];
    finishDigest(digest, 0);
    return digest;
  }

  /**
   * Tops up a partly full buffer first, hashes whole 64-byte blocks straight from the input, and
   * buffers the rest; e.g. 7 buffered bytes plus a 16-byte key leave 23 buffered.
   */
  private final void updateDigest(byte[] in, int i, int j) {
    byte[] buf = blockBuffer;
    int index = bufferLength;
    if(index > 0){
      int copyLen = 64 - index;
      if(j >= copyLen){
        System.arraycopy(in, i, buf, index, copyLen);
        processBlock(buf, 0);
        index = 0;
        i += copyLen;
        j -= copyLen;
      }
    }

    while(j >= 64){
      processBlock(in, i);
      i+= 64;
      j-= 64;
    }

    // The remainder, under 64 bytes, waits for the next update or finishDigest.
    System.arraycopy(in, i, buf, index, j);
    bufferLength = index + j;
  }

  public static Displayable currentDisplayable() {
    // Returns null when nothing is shown or activation has not happened yet.
    return Display.getDisplay(midlet).getCurrent() == null ? null : (activation < 1 ? null : Display.getDisplay(midlet).getCurrent());
  }

  private void activate() {
    activation++;
  }

  /**
   * Reads four bytes as a big-endian int.
   */
  private static int readIntBigEndian(byte[] s, int p) {
    return (s[p] & 0xFF) << 24
      | (s[p+1] & 0xFF) << 16
      | (s[p+2] & 0xFF) << 8
      |  s[p+3] & 0xFF;
  }

  /**Decrypts the data file*/
  private byte[] decryptPayload(byte[] key, byte[] payload) {
    // Layout: a marker byte, 7 header bytes, then ciphertext whose plain form is a size int, a
    // marker int, the content and a 20-byte digest.
    int dataOffset = 1;
    int size = payload.length;

    // 36 bytes is the minimum: marker, 7 header bytes, 20 digest bytes and two ints.
    if (size < dataOffset + 7 + 20 + 4 + 4 || payload[0] != headerMarker) {
      throw new IllegalArgumentException();
    }

    resetDigest();
    // The cipher key is the digest of the 7 header bytes followed by the caller's key.
    updateDigest(payload, 1, 7);
    updateDigest(key, 0, key.length);

    byte[] rc4Key = computeDigest();
    initCipher(rc4Key);

    // Everything after the first 8 bytes is decrypted; 2110 input bytes give 2102.
    byte[] decrypted = new byte[size - (dataOffset + 7)];
    rc4Crypt(payload, dataOffset + 7, decrypted, 0, size - (dataOffset + 7));

    resetDigest();
    // The check digest covers the 8 plain bytes and the decrypted bytes before the stored digest.
    updateDigest(payload, 0, dataOffset + 7);
    updateDigest(decrypted, 0, decrypted.length - 20);
    byte[] expectedHmac = computeDigest();

    for (int i = 0; i < 20; i++) {
      // Any byte difference rejects the payload.
      if (expectedHmac[i] != decrypted[(decrypted.length - 20) + i])
        throw new IllegalArgumentException();
    }

    // The first int sizes the output array; the second must be -1.
    int expectedSize = readIntBigEndian(decrypted, 0);
    int magic = readIntBigEndian(decrypted, 4);

    byte[] content = new byte[expectedSize];
    if (magic != -1) {
      throw new IllegalArgumentException();
    } else {
      // Copies all bytes between the two ints and the digest, 2102 - 28 = 2074 for this data;
      // expectedSize must be at least that or arraycopy throws.
      System.arraycopy(decrypted, 4 + 4, content, 0, decrypted.length - 8 - 20);
      return content;
    }
  }

  /**Decrypts the bundled data, or returns null on failure*/
  private byte[] loadPayload() {
    try {
      // Builds a 16-byte key from two 8-character unscrambled strings; any failure, including a
      // rejected payload, returns null.
      byte[] key = new byte[16];
      System.arraycopy(unscrambleString("54<725?b").getBytes(), 0, key, 0, 8);
      System.arraycopy(unscrambleString("1d18a3@?").getBytes(), 0, key, 8, 8);

      return decryptPayload(key, data);
    } catch (Exception ex) {
      return null;
    }
  }

  /**Loads the string resource table and the image from the decrypted data*/
  private void loadResources() {
    // Decrypts data, reads 20 big-endian ints from its first 80 bytes into stringTable as decimal
    // text, and builds the splash image from the remaining bytes.
    try {
      int i; int offset;
      // A null result makes the loop below throw, which the catch turns into notifyDestroyed.
      data = loadPayload();
      for (i = 0, offset = 0; i < stringTable.length; i++) {
        stringTable[i] = ""+((data[offset] & 0xFF) << 24
          | (data[offset + 1] & 0xFF) << 16
          | (data[offset + 2] & 0xFF) << 8
          | data[offset + 3] & 0xFF);
        offset += 4;
      }
      splashImage = Image.createImage(data, 80, data.length - 80);
      // Only the image and the string table are kept.
      data = null;

      if (splashImage == null) midlet.notifyDestroyed();
    } catch (Exception e) {
      data = null;
      midlet.notifyDestroyed();
    }
  }

  ///////////////////////////////////
  //    ---Drawing Engine---
  ///////////////////////////////////
  //GameCanvas effects
  /**Draws highlighted text*/
  private static final void DrawEffect(Graphics gc, String name, int x, int y) {
    // Black copies offset by one pixel in four directions form an outline, and the white copy on
    // top is the text.
    gc.setColor(0);

    gc.drawString(name, x, y-1, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x-1, y, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x+1, y, Graphics.TOP | Graphics.LEFT);
    gc.drawString(name, x, y+1, Graphics.TOP | Graphics.LEFT);

    gc.setColor(0xFFFFFF);

    gc.drawString(name, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void startGame() throws Exception {
    ((MIDletMain) midlet).reset();
    ((MIDletMain) midlet).redisplay();
  }

  private void placeholder() {}

  /**Sets up initial information*/
  public GameCanvas(MIDlet midlet) {
    // 64 ms frames and a 2048 ms budget give 32 splash frames.
    framePeriod = 64;
    introBudget = 2048L;
    elapsedTime = 0L;
    GameCanvas.midlet = midlet;
    // Decrypts before the canvas is shown, so the first splash frame already has the image and
    // string table.
    loadResources();

    setFullScreenMode(true);
    // Shown immediately; the thread is started separately by startThread.
    Display.getDisplay(GameCanvas.midlet).setCurrent(this);
  }

  /**Starts the GameCanvas thread*/
  public void startThread() {
    // Each call starts a new thread on this canvas; with activation still 0 it plays the intro.
    new Thread(this).start();
  }

  public static boolean verifyHash2() {
    // True when the hash of entry 2 minus elapsedTime differs from the stored value; after the
    // intro elapsedTime is 2048.
    return expectedHash2 != hashString(stringTable[2]) - elapsedTime;
  }

  public static boolean verifyHash3() {
    // Same test for entry 3, with a long constant.
    return expectedHash3 != hashString(stringTable[3]) - elapsedTime;
  }

  public static boolean verifyHash19() {
    // Same test for entry 19.
    return expectedHash19 != hashString(stringTable[19]) - elapsedTime;
  }
}
