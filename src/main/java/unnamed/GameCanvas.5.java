package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Game screen that owns the level layout, both actors, and the turn and animation state; it also
 * runs as a Runnable on gameThread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Thread gameThread;
    public Image backgroundImage;
    public Image ballImage;
    public Image cursorImage;
    public Image buttonImage;
    public Image tileImage; // Tile sprite sheet image
    public int aimAngle;
    public Actor playerActor;
    public Actor enemyActor;
    public Ball playerSprite;
    public Ball enemySprite;
    public byte playerVariant;
    public byte enemyVariant;
    public int playerStartX;
    public int playerStartY;
    public int enemyStartX;
    public int enemyStartY;
    public int turnCount;
    public byte[] equipment;
    public byte[] activeEquipment;
    public int[] enemyX;
    public int[] enemyY;
    public byte[] enemyTypes;
    public int[] blockX;
    public int[] blockY;
    /**
     * One flag per block; loadLevel allocates it fresh for each level, so every block starts unhit
     * (false).
     */
    public boolean[] blockHit;
    public int[] pickupX;
    public int[] pickupY;
    public byte[] pickupType;
    public int exitX;
    public int exitY;
    public boolean exitOpen;
    public boolean dirty;
    /**
     * Each entry is an {x, y} pair. In every level loadLevel sets up, the last pair equals that
     * level's exitX and exitY.
     */
    public int[][] waypoints;
    public byte waypointIndex;
    public byte selectedItem;
    public byte targetItem;
    public boolean showingItemMenu;
    public boolean itemUsed;
    public byte attackStep;
    public boolean playersTurn;
    public int tickCount;
    public byte gameState;
    public byte moveStep;
    public byte boardCols;
    public byte boardRows;
    public byte stateStep;
    public byte stateTimer;
    public byte bubbleTimer;
    public int bubbleX;

    /**
     * Resets the turn, item and animation state, then loads the layout for levels 0 to 5. Any
     * other value still resets the state, but the positions, arrays, waypoints and tileImage keep
     * the previous level's values. playerActor, enemyActor, playerSprite, enemySprite, equipment
     * and activeEquipment must already exist, because they are dereferenced here.
     */
    private void loadLevel(byte level) {
        gameState = 0;
        stateStep = 0;
        stateTimer = 0;
        bubbleX = -20;
        bubbleTimer = 0;
        // Clears leftover movement on both balls so nothing from the previous level carries into
        // the first turn.
        playerSprite.stepsLeft = 0;
        enemySprite.stepsLeft = 0;
        moveStep = 4;
        boardCols = 22;
        boardRows = 22;
        // Every level opens on the player's turn, with the turn and attack counters back at zero.
        playersTurn = true;
        attackStep = 0;
        turnCount = 0;
        // Both equipment arrays must hold at least three slots. Indices 0 to 2 are each set to -1,
        // and the order of the writes does not matter.
        activeEquipment[2] = -1;
        activeEquipment[1] = -1;
        activeEquipment[0] = -1;
        equipment[2] = -1;
        equipment[1] = -1;
        equipment[0] = -1;
        dirty = false;
        exitOpen = false;
        // Uses -1 as the cleared value, as the equipment slots do, so no item is selected or
        // targeted after a load.
        targetItem = -1;
        selectedItem = -1;
        itemUsed = false;
        showingItemMenu = false;
        // Levels 0 and 1 never assign tileImage, so they draw with whatever sheet was last loaded.
        // Levels 2 to 5 load their own sheet.
        switch (level) {
            case 0:
                // --- Level 0 ---
                enemyVariant = 0;
                playerStartX = 100;
                playerStartY = 60;
                enemyStartX = 100;
                enemyStartY = 100;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                // The variant is stored on the actor first and then loaded through loadVariant,
                // and every level repeats that order.
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                // The Ball keeps its own x and y in step with its sprite, so a start position has
                // to go into both.
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(2);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                aimAngle = 0;
                enemySprite.setRow(2);

                exitX = 720;
                exitY = 420;

                // enemyX, enemyY and enemyTypes are read by index together, one entry per enemy,
                // so all three must stay the same length (3 here).
                enemyX = new int[]{300, 580, 300};
                enemyY = new int[]{360, 360, 560};
                enemyTypes = new byte[]{3, 2, 0};
                blockX = new int[]{320, 300, 280, 80, 100, 140, 120, 100, 480, 460, 440, 420, 440, 580, 600};
                blockY = new int[]{100, 120, 140, 320, 340, 580, 600, 620, 80, 100, 120, 500, 520, 560, 580};
                // Sized to match blockX and blockY, which have 15 entries each here. Adding or
                // removing a block means changing this size too.
                blockHit = new boolean[15];

                // pickupX, pickupY and pickupType are paired by index. The line breaks in these
                // literals do not line up between the three arrays, so count entries rather than
                // rows (60 each here).
                pickupX = new int[] {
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
                
                pickupY = new int[] {
                    40, 40, 40, 40, 60, 60, 140, 140, 160, 160, 180, 180, 180, 200, 220, 220, 260, 260,
                    280, 280, 280, 280, 300, 300, 320, 320, 320, 340, 360, 380, 420, 420, 440, 460, 520, 520,
                    540, 40, 40, 40, 40, 300, 320, 160, 240, 480, 640, 640, 500, 500, 520, 520, 520, 520, 540,
                    540, 540, 540, 560, 560
                };
                
                pickupType = new byte[] {
                    13, 11, 13, 10, 11, 20, 12, 10, 20, 13, 11, 12, 12, 20, 11, 10, 10, 20, 10, 20, 12,
                    10, 12, 13, 11, 12, 12, 20, 11, 10, 12, 10, 12, 20, 20, 20, 10, 30, 30, 30, 32, 30, 30, 23,
                    33, 34, 33, 33, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31, 31
                };

                // The route ends on the exit at (720, 420), the same point as exitX and exitY.
                waypoints = new int[][]{
                    {260, 100}, {260, 220}, {140,260}, {70,460}, {90,600}, {140, 640},
                     {300, 580}, {300, 370}, {470, 360},
                    {470,  90}, {528,  66}, {680, 90}, {680,280},
                    {720, 420}
                };
                // Starts the route cursor at the first waypoint, and every level resets it the
                // same way.
                waypointIndex = 0;
                break;

            case 1:
                // --- Level 1 ---
                enemyVariant = 1;
                playerStartX = 60;
                playerStartY = 620;
                enemyStartX = 100;
                enemyStartY = 620;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(2);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                // Unlike level 0, this level starts aimAngle at 270 and the enemy sprite on row 0.
                aimAngle = 270;
                enemySprite.setRow(0);

                exitX = 720;
                exitY = 600;

                enemyX = new int[]{320, 320, 360, 360, 380, 400, 420, 540, 540};
                enemyY = new int[]{440, 484, 440, 484, 160, 160, 160, 40, 80};
                enemyTypes = new byte[]{2, 2, 3, 3, 0, 1, 0, 3, 2};
                blockX = new int[]{40, 60, 80, 60, 100, 240, 260, 280, 380, 400, 420, 600, 620, 640};
                blockY = new int[]{20, 40, 60, 440, 440, 600, 580, 560, 80, 80, 80, 200, 220, 240};
                // Matches the 14 entries in blockX and blockY.
                blockHit = new boolean[14];

                pickupX = new int[] { 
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
                
                pickupY = new int[] {
                    0, 0, 0, 0, 20, 20, 20, 80, 100, 100, 100, 120, 120, 120, 120, 120, 140, 140, 140,
                    160, 160, 160, 160, 180, 180, 200, 220, 220, 220, 240, 240, 240, 260, 260, 260, 260,
                    260, 260, 280, 280, 300, 400, 400, 400, 400, 400, 460, 460, 460, 460, 480, 480, 480,
                    500, 520, 520, 520, 520, 540, 540, 540, 600, 600, 620, 620, 620, 640, 640, 640, 660,
                    660, 660, 660, 660, 680, 680, 680, 0, 20, 200, 220, 400, 440, 480, 480, 540, 540, 560,
                    600, 620, 620, 480, 500, 520, 540
                };  
                
                pickupType = new byte[] {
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

                // The route ends on the exit at (720, 600).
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
                    // Cleared before loading, so a failed load, which the empty catch swallows,
                    // leaves tileImage null rather than the previous sheet. It also drops this
                    // field's hold on the old image before the new one is created.
                    tileImage = null;
                    tileImage = Image.createImage("/tile_2.png");
                } catch (Exception e) {}

                enemyVariant = 1;
                playerStartX = 600;
                playerStartY = 40;
                enemyStartX = 600;
                enemyStartY = 80;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(0);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                aimAngle = 0;
                enemySprite.setRow(0);

                exitX = 420;
                exitY = 440;

                enemyX = new int[]{340, 500, 420, 420, 680, 720, 760};
                enemyY = new int[]{280, 280, 600, 648, 460, 440, 420};
                enemyTypes = new byte[]{3, 2, 2, 3, 0, 1, 0};
                blockX = new int[]{200, 200, 360, 400, 440, 480, 80, 140, 280, 300, 640, 640, 700, 720, 740, 760};
                blockY = new int[]{40, 80, 180, 180, 180, 180, 360, 360, 580, 560, 580, 620, 180, 160, 140, 120};
                // Matches the 16 entries in blockX and blockY.
                blockHit = new boolean[16];

                pickupX = new int[] {
                    60, 380, 720, 780, 520, 300, 555, 60, 160, 180, 660, 295,
                    520, 40, 80, 420,
                    760, 640
                };             
                
                pickupY = new int[] {
                    20, 20, 0, 60, 80, 120, 120, 140, 140, 340, 400, 440, 440, 460, 540, 560, 600, 660
                };      
                
                pickupType = new byte[] {
                    30, 20, 30, 20, 20, 13, 40, 13, 33, 22, 22, 40, 34, 22, 20, 12, 11, 20
                };

                // Some y values are written as sums, for example 240 + 150 = 390, 400 + 170 = 570
                // and 480 + 160 = 640. The route ends on the exit at (420, 440).
                waypoints = new int[][]{
                    {700, 80}, {700, 180}, {700, 240 + 150}, {700, 400 + 170}, {640, 420 + 170}, {540, 480 + 160},{420, 480 + 120},{300, 470 + 120},
                    {170, 470 + 80}, {110, 470}, {110, 250}, {110, 80}, {340, 80}, {410, 190}, {410, 310}, {330, 320}, {330,410}, {420, 440}   
                };
                waypointIndex = 0;
                break;

            case 3:
                // --- Level 3 ---
                try {
                    tileImage = null;
                    // Level 3 reuses the same sheet as level 2, and the failure handling is the
                    // same.
                    tileImage = Image.createImage("/tile_2.png");
                } catch (Exception e) {}
                enemyVariant = 1;
                playerStartX = 180;
                playerStartY = 80;
                enemyStartX = 180;
                enemyStartY = 120;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(2);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                aimAngle = 180;
                enemySprite.setRow(0);

                exitX = 560;
                exitY = 580;

                enemyX = new int[]{420, 600, 700, 300, 320, 340, 360, 540, 560, 600, 60,  80, 100, 600, 300, 320, 340, 360, 500, 520, 580, 720, 580, 460, 460};
                enemyY = new int[]{80,  80,  180, 200, 200, 200, 200, 320, 320, 360, 380, 380, 380, 380, 400, 400, 400, 400, 400, 400, 400, 400, 420, 480, 500};
                enemyTypes = new byte[]{3,  3,   2,   0,   0,   0,   0,   1,   1,   2,   1,   1,   1,   2,   0,   0,   0,   0,   1,   1,   2,   1,   2,   2,   2};
                blockX = new int[]{620, 440, 560, 600, 40, 80, 120, 240, 240, 240, 700, 740, 160, 120};
                blockY = new int[]{60,  80,  220, 220, 260,260,260 , 320, 360, 400, 440, 440, 600,620};
                // Matches the 14 entries in blockX and blockY.
                blockHit = new boolean[14];

                pickupX = new int[] {
                    80, 280, 760,
                    220, 420, 560,
                    160, 760, 200, 480, 440, 440,
                    160, 180, 420, 600,
                    160,180,   520,
                    160, 520, 360, 60, 
                    400, 600, 100
                };             
                
                pickupY = new int[] {
                    40, 60, 80,
                    140, 160,160,
                    180, 200, 220, 220, 240, 280,
                    300, 360, 340, 400,
                    460, 460, 460, 480,
                    520, 560,  580, 580, 
                    620, 640
                };      
                
                pickupType = new byte[] {
                    30, 40, 40,
                    22, 30, 20,
                    11, 22, 21, 40, 20, 40,
                    22, 34, 22, 11,
                    13, 13, 23, 
                    13, 30, 23,
                    31,  22, 40, 20
                };

                // The route ends on the exit at (560, 580).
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
                    tileImage = null;
                    // Levels 4 and 5 share this sheet. A failed load again leaves tileImage null.
                    tileImage = Image.createImage("/tile_3.png");
                } catch (Exception e) {}
                enemyVariant = 0;
                playerStartX = 100;
                playerStartY = 540;
                enemyStartX = 100;
                enemyStartY = 580;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(0);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                aimAngle = 0;
                enemySprite.setRow(0);

                exitX = 100;
                exitY = 80;

                enemyX = new int[]{560, 580, 600, 320, 700, 720};
                enemyY = new int[]{60,  80,  100, 140, 180, 180};
                enemyTypes = new byte[]{2 ,  2,   2, 1, 0, 0};
                blockX = new int[]{420, 440, 460, 180, 200, 300, 280, 580, 600, 620, 400, 380};
                blockY = new int[]{60,  80,  100, 340, 360, 460,480, 520, 540, 560, 600,620};
                // Matches the 12 entries in blockX and blockY.
                blockHit = new boolean[12];

                pickupX = new int[] {
                    740,
                    40, 160,
                    300, 720, 740,
                    380, 520, 540, 560, 460,
                    360, 80, 160, 440, 540, 740, 40,  
                    700, 80, 500, 40
                };             
                
                pickupY = new int[] {
                    20,
                    40,  40,
                    40, 40, 60,
                    160, 160, 180, 200, 300,
                    380, 400, 440, 440, 480, 520, 580,  
                    580, 640, 640, 520
                };      
                
                pickupType = new byte[] {
                    30, 
                    21, 30,
                    13, 13, 13,
                    22, 30, 40, 20, 21,
                    20, 13, 22, 40, 21, 30,  30,
                    13, 13, 21, 50
                };

                // The route ends on the exit at (100, 80).
                waypoints = new int[][]{
                    {400, 580}, {450, 530}, {580, 530}, {640, 490}, {550, 420}, {540, 330}, {540, 230},
                    {310, 230}, {310, 310}, {260, 370}, {100, 360}, {100, 80}
                };
                
                waypointIndex = 0;
                break;

            case 5:
                // --- Level 5 ---
                try {
                    tileImage = null;
                    tileImage = Image.createImage("/tile_3.png");
                } catch (Exception e) {}
                enemyVariant = 0;
                playerStartX = 690;
                playerStartY = 580;
                // In this level the enemy starts at the opposite corner, (60, 40). In the other
                // levels it starts 40 pixels from the player.
                enemyStartX = 60;
                enemyStartY = 40;

                playerActor.x = playerStartX;
                playerActor.y = playerStartY;
                playerActor.type = 0;
                playerActor.variant = playerVariant;

                enemyActor.x = enemyStartX;
                enemyActor.y = enemyStartY;
                enemyActor.type = 1;
                enemyActor.variant = enemyVariant;
                enemyActor.loadVariant(enemyVariant);
                
                playerSprite.x = playerStartX;
                playerSprite.y = playerStartY;
                playerSprite.sprite.move(playerStartX, playerStartY);
                playerSprite.kind = 0;
                playerSprite.setRow(2);
                
                enemySprite.x = enemyStartX;
                enemySprite.y = enemyStartY;
                enemySprite.sprite.move(enemyStartX, enemyStartY);
                enemySprite.kind = 1;
                
                aimAngle = 180;
                enemySprite.setRow(0);

                exitX = 440;
                exitY = 380;

                enemyX = new int[]{220, 480, 300,320, 340, 560, 580, 600, 100, 80, 60, 340, 420};
                enemyY = new int[]{50,  50,  140, 160, 180, 340,  340,  340, 400, 420, 440, 460, 500};
                enemyTypes = new byte[]{3, 3, 3, 3, 3, 1, 1, 1, 0,   0,   0,   2,   2};
                blockX = new int[]{720, 700, 680, 100, 120, 600, 140, 580, 560, 300, 320,700,720, 360,440, 200, 540, 220,560};
                blockY = new int[]{100,  120,  140, 160, 180, 180, 200,200,220, 320, 340, 380, 400, 440, 480, 540, 540,560,560};
                // Matches the 19 entries in blockX and blockY.
                blockHit = new boolean[19];

                pickupX = new int[] {
                    660,
                    40,
                    760, 120,
                    60, 460, 200,
                    640, 260, 160, 180, 620, 720, 760, 780,
                    80, 420, 260
                };             
                
                pickupY = new int[] {
                    20,
                    60,
                    120, 140,
                    200, 260, 300, 
                    320, 380, 400, 460, 500,520, 600, 600, 
                    620, 560, 620
                };      
                
                pickupType = new byte[] {
                    20, 
                    13,
                    13, 13,
                    22, 21, 13,
                    13, 22, 31, 13, 22, 40, 30, 13, 
                    22, 13, 22
                };

                // The route ends on the exit at (440, 380).
                waypoints = new int[][]{
                    {610, 40}, {690, 110}, {730, 170}, {730, 250}, {730, 370},
                    {680, 430}, {590, 460}, {220, 470}, {220, 340},
                    {310, 340}, {380, 300}, {440, 380}
                };
                
                waypointIndex = 0;
                break;

        }
    }
}
