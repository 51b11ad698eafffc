package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Extends the MIDP Canvas and implements Runnable, so an instance can be handed to a Thread as its
 * run loop. The thread reference is kept in gameThread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Public fields hold Java defaults (null, 0 or false) until assigned, so code reading an image
     * or array must run after it is loaded.
     */
    public Thread gameThread;
    public Image background;
    public Image altTileImage;
    public Image backgroundImage;
    public Image ballImage;
    public Image buttonImage;
    public Image cursorImage;
    public Image iconImage;
    public Image bannerImage;
    public Image bannerImage2;
    public Image[] animFrames;
    public Image[] tileFrames;
    public Image[] digitImages;
    public Image[] explodeImages;
    public Image[] digitFrames;
    public Image[] aboutButtons;
    public Image[] exitButtons;
    public Image face;
    public Image highlightImage;
    public Image bubbleImage;
    public Image cursor;
    public Image frame;
    public Image backgroundImage2;
    public Image angleImage;
    public Image frameImageY;
    public Image frameImageZ;
    public Image attackSprite;
    public Image arrowIcon;
    public Image endPose;
    public Image frameImageD;
    public Image endSky;
    public Image barImage;
    public Image arrowImage;
    public Image frameImageH;
    public Image frameImageI;
    public Image frameImageJ;
    public Image cancelImage;
    public Image frameImageL;
    public Image boxItemImage;
    public Image dirtImage;
    public Image[] arrowFrames;
    public Image[] batterImages;
    public Image[] countdownFrames;
    public Image[] extraFrames;
    public Image imageS;
    public Image accelImage;
    public Image tileImage;
    public Image boneImage;
    public Image[] enemyFrames;
    public Image[] framesX;
    public Image[] coinFrames;
    public Image imageZ;
    public Image[] framesAa;
    public TileMap tileMap;
    public MidiPlayer soundPlayer;
    /**
     * Each row is its own array, so rows may differ in length or be null.
     */
    public byte[][] mapData;
    public TileSheet tileSheet;
    public byte[] rawBytes;
    public AnimatedSprite attackAnim;
    public int aimAngle;
    public int aimRadius;
    public boolean flagAj;
    public boolean flagAk;
    public boolean flagAl;
    public boolean downHeld;
    public Actor cursorSprite;
    public Actor actor;
    public Ball ball;
    public Ball enemySprite;
    public byte byteAr;
    public byte byteAs;
    public byte byteAt;
    public int intAu;
    public int intAv;
    public int intAw;
    public int intAx;
    public byte byteAy;
    public int intAz;
    public byte byteAa;
    public byte[] bytesAb;
    public byte[] bytesAc;
    public int[] enemyX;
    public int[] enemyY;
    public byte[] bytesAf;
    public int[] blockX;
    public int[] blockY;
    public boolean[] blockHit;
    public int[] pickupX;
    public int[] pickupY;
    public byte[] pickupType;
    public int exitX;
    public int exitY;
    public boolean exitOpen;
    public boolean dirty;
    public int[][] gridAq;
    public byte byteAr2;
    public byte byteAs2;
    public byte byteAt2;
    public boolean flagAu;
    public boolean flagAv;
    public byte attackStep;
    public boolean active;
    public boolean finished;
    public int cursorY;
    public int cursorX;
    public boolean flagBb;
    public boolean chasing;
    public byte byteBd;
    public byte byteBe;
    public boolean aimFlipPending;
    public boolean flagBg;
    public boolean flagBh;
    public boolean flagBi;
    public boolean flagBj;
    public boolean fireHeld2;
    public boolean altMode;
    public int intBm;
    public int intBn;
    public int intBo;
    public int intBp;
    public boolean flagBq;
    public byte byteBr;
    public int speed;
    public int gameOverY;
    public boolean endReady;
    public Image imageBv;
    public Image imageBw;
    public Image imageBx;
    public byte byteBy;
    public byte byteBz;
    public byte byteBa;
    public int[] buttonX;
    public byte amuseFlag;
    public byte byteBd2;
    public byte byteBe2;
    public byte aboutFlag;
    public byte byteBg;
    public int intBh;
    public boolean fireHeld;
    public boolean downPressed;
    public byte byteBk;
    public byte attackFrame;
    public byte byteBm;
    public byte byteBn;
    public byte byteBo;
    /**
     * The board dimensions are bytes, so any value above 127 wraps negative; keep them within 0 to
     * 127.
     */
    public byte boardCols;
    public byte boardRows;
    public int intBr;
    public int enemyDirNext;
    public byte byteBt;
    public byte byteBu;
    public byte bubbleTimer;
    public int bubbleX;
    public byte byteBx;
    public byte arrowFrame;
    public byte byteBz2;
    public int intCa;
    public int intCb;
    public boolean running;
    public boolean exitRequested;
    public boolean enemyFlip;
    public boolean flagCf;
    public boolean chaseMode;
    public boolean flagCh;
    /**
     * Static state belongs to the class, not to one canvas, so it outlives any single GameCanvas
     * instance.
     */
    private static String[] stringTable;
    private static byte[] data;
    private int counter = 0;
    private int fps;
    private long budget;
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image imageE;
    /**
     * This starts at 2 rather than the default 0.
     */
    private byte headerMarker = 2;
    /**
     * The array is final, so this reference never changes, though its 256 bytes can. That gives
     * one slot for each unsigned byte value, 0 to 255.
     */
    private final byte[] keyBuffer = new byte[256];
    private int cipherI;
    private int cipherJ;
    private int digestH0;
    private int digestH1;
    private int digestH2;
    private int digestH3;
    private int digestH4;
    /**
     * This counter is a long rather than an int, so it keeps counting past 2,147,483,647 without
     * wrapping negative.
     */
    private long byteCount;
    private int bufferLength;
    private byte[] blockBuffer;
    private int[] intsR;
    private static int activation;
    private static byte[] buffer;
    /**
     * These static constants are set when the class loads and are shared by every instance. They
     * are not final, so any code in the class may reassign them. The long ones keep their sign:
     * -2120593996L stays negative.
     */
    private static int keyConst0 = 163930757;
    private static long keyConst1 = -2120593996L;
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
}
