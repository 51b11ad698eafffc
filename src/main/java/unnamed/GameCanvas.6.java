package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import untitled2.MIDletMain;

/**
 * Battle screen canvas that loads assets, steps the turn phases frame by frame and handles keys.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static final int COL_BLACK = 0x000000;
    private static final int COL_WHITE = 0xFFFFFF;

    public Thread gameThread;
    public Image background;
    public Image backgroundImage;
    public Image iconImage;
    public Image bannerImage;
    public Image bannerImage2;
    public Image tileImage;
    public Image titleImage;
    public Image menuImage;
    public Image[] explodeImages;
    public Image[] tileFrames;
    public Image[] enemyFrames;
    public Image[] coinFrames;
    public Image[] digitImages;
    public Image face;
    public Image highlightImage;
    public Image bubbleImage;
    public Image barImage;
    public Image gaugeImage;
    public Image aimArrowImage;
    public Image powerImage;
    public Image toolboxImage;
    public Image mapKeyImage;
    public Image itemKeyImage;
    public Image xboxImage;
    public Image boxItemImage;
    public Image dirtImage;
    public Image[] arrowFrames;
    public Image[] batterImages;
    public Image[] countdownFrames;
    public Image[] toolImages;
    public Image winImage;
    public Image accelImage;
    public Image groundTileImage;
    public Image boneImage;
    public Image[] treeImages;
    public Image[] stoneImages;
    public Image[] flowerImages;
    public Image oasisImage;
    public TileMap mapLoader;
    public MidiPlayer soundPlayer;
    public byte[][] mapData;
    public TileSheet tileSheet;
    public AnimatedSprite attackAnim;
    public int aimAngle;
    public int aimRadius;
    public boolean upPressed;
    public boolean downPressed;
    public boolean leftPressed;
    public boolean rightPressed;
    public Actor playerActor;
    public Actor enemyActor;
    public Ball playerBall;
    public Ball enemyBall;
    public byte screenState;
    public byte playerCharacter;
    public byte enemyCharacter;
    public int playerX;
    public int playerY;
    public int enemyX;
    public int enemyY;
    public byte turnTimer;
    public int turnCount;
    public byte stage;
    public byte[] playerItems;
    public byte[] enemyItems;
    public boolean roundEnded;
    public boolean matchEnded;
    public byte playerItemInUse;
    public byte enemyItemInUse;
    public boolean playerItemUsed;
    public boolean enemyItemUsed;
    public boolean legendVisible;
    public boolean mapViewMode;
    public int cameraX;
    public int cameraY;
    public boolean playerProtected;
    public boolean enemyProtected;
    public byte playerGuardTurns;
    public byte enemyGuardTurns;
    public boolean playerReversed;
    public boolean enemyReversed;
    public boolean playerHalted;
    public boolean enemyHalted;
    public boolean introShowing;
    public boolean soundMuted;
    public boolean battleRunning;
    public byte turnPhase;
    public byte playerStep;
    public byte enemyStep;
    public byte playerEnergy;
    public byte enemyEnergy;
    public int playerDirection;
    public int enemyDirection;
    public byte dialogTimer;
    public byte dialogStage;
    public byte dialogBubbleTimer;
    public int dialogBubbleX;
    public byte settleFrames;
    public int enemyTrackX;
    public int enemyTrackY;
    public boolean playerTouching;
    public boolean enemyTouching;

    /**
     * The try block only loads assets. Actors and balls are built afterwards from the current
     * positions and characters, then the level and its map load for the current stage.
     */
    private void loadImages() {
        try {

            barImage = Image.createImage("/ang.png");
            gaugeImage = Image.createImage("/gage.png");
            aimArrowImage = Image.createImage("/arrow.png");
            powerImage = Image.createImage("/power.png");
            toolboxImage = Image.createImage("/toolbox.png");
            mapKeyImage = Image.createImage("/mapkey.png");
            itemKeyImage = Image.createImage("/itemkey.png");
            xboxImage = Image.createImage("/xbox.png");
            boxItemImage = Image.createImage("/boxitem.png");
            dirtImage = Image.createImage("/dirt.png");
            batterImages = new Image[2];
            batterImages[0] = Image.createImage("/batter_0.png");
            batterImages[1] = Image.createImage("/batter_1.png");
            arrowFrames = new Image[2];
            arrowFrames[0] = Image.createImage("/arrow_0.png");
            arrowFrames[1] = Image.createImage("/arrow_1.png");
            countdownFrames = new Image[6];
            for (int i = 0; i < 6; i++) {
                countdownFrames[i] = Image.createImage("/timerimg_" + i + ".png");
            }
            toolImages = new Image[6];
            for (int i = 0; i < 6; i++) {
                toolImages[i] = Image.createImage("/tool_" + i + ".png");
            }

            // Uses toolImages[0], so it must come after the tool loop.
            attackAnim = new AnimatedSprite(toolImages[0], 31, 30);
            winImage = Image.createImage("/win.png");
            Image.createImage("/beat.png");
            accelImage = Image.createImage("/accel.png");
            groundTileImage = Image.createImage("/tile_0.png");
            oasisImage = Image.createImage("/oasis_50.png");
            boneImage = Image.createImage("/bone_40.png");
            treeImages = new Image[5];
            for (int i = 0; i < 5; i++) {
                // Concatenation gives "/tree_30.png" to "/tree_34.png". Stones and flowers below
                // follow the same pattern.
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
            soundPlayer.load("/game.mid");
            if (!soundMuted)
                soundPlayer.play(-1);

        } catch (Exception e) {

        }
        playerActor = new Actor(0, playerCharacter, playerX, playerY);
        enemyActor = new Actor(1, enemyCharacter, enemyX, enemyY);
        playerBall = new Ball(playerX, playerY, 0);
        enemyBall = new Ball(enemyX, enemyY, 1);
        tileSheet = new TileSheet(1, 52, groundTileImage);
        loadLevel(stage);
        loadMap(stage);
    }

    private void releaseImages() {
        // Portrait images stay loaded when the match has ended.
        if (!matchEnded) {
            face = highlightImage = null;
        }
        bubbleImage = gaugeImage
                = aimArrowImage = powerImage = toolboxImage = mapKeyImage
                = itemKeyImage = xboxImage = boxItemImage = dirtImage = null;
        batterImages = arrowFrames = countdownFrames = toolImages = null;
        winImage = accelImage = groundTileImage = boneImage = null;
        treeImages = null;
        oasisImage = null;
        stoneImages = flowerImages = null;
        attackAnim = null;
        winImage = accelImage = null;
        playerActor = enemyActor = null;
        playerBall = enemyBall = null;
        tileSheet = null;
        mapData = null;
        // Dropping every reference above first lets this collection reclaim the assets before the
        // next screen loads.
        System.gc();
    }

    private void loadMap(byte level) {
        // Stage 2 reads "/map_2.csv".
        mapData = mapLoader.loadMap("/map_" + level + ".csv");
    }

    private void drawDialog(Graphics graphics) {
        // This is the inverse of the map translation (-playerX + 50, -playerY + 50), so the dialog
        // coordinates below are screen coordinates when the map translation is still in effect.
        graphics.translate(playerX - 50, playerY - 50);
        graphics.setClip(0, 100, 39, 40);
        // Portraits are stacked in 40-pixel rows. Character 1 draws the image at y 60, so its
        // second row falls in the clip. The opponent's image below uses 42-pixel rows.
        graphics.drawImage(face, 0, 100 - playerCharacter * 40, 0);
        graphics.setClip(140, 100, 36, 42);
        graphics.drawImage(highlightImage, 140, 100 - enemyCharacter * 42, 0);
        // The timer restarts at 0 each time a line finishes, and the stage advances only when
        // drawWrappedText returns true.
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
                // of barImage. The next stage draws at the clip's own x and shows the first
                // segment.
                graphics.drawImage(barImage, 104, 130, 0);
                graphics.setClip(10, 145, 156, 60);
                if (enemyCharacter == 0) {
                    if (drawWrappedText(graphics, "嗷～我要把你打个稀巴烂！      ", dialogTimer, 20, 150, 8)) {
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
                graphics.drawImage(barImage, 20, 130, 0);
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
                drawClipped(graphics, bubbleImage, 81, dialogBubbleX, 24, 17);
                // The bubble slides right 20 pixels per frame until x reaches 120, then holds for
                // 10 frames before the intro ends. Only the hold timer is reset here.
                if (dialogBubbleX >= 120) {
                    dialogBubbleTimer++;
                } else {
                    dialogBubbleX += 20;
                }
                if (dialogBubbleTimer == 10) {
                    introShowing = false;
                    dialogBubbleTimer = 0;
                }
                break;
        }
    }

    /**
     * Draws and advances one frame of the battle. Both balls attempt their pending move before the
     * end-of-round check.
     */
    private void runTurn(Graphics graphics) {
        battleRunning = true;
        tryMove(playerDirection, playerBall);
        tryMove(enemyDirection, enemyBall);
        // Images are released before switching to screen 9, so nothing after this point may draw
        // with them.
        if (roundEnded || matchEnded) {
            introShowing = false;
            battleRunning = false;
            releaseImages();
            screenState = 9;
            switchScreen();

        } else {
            // Phases: 0 aims, 1 follows the first FIRE, 2 follows the second FIRE and waits for
            // the player animation, 3 moves the player ball, 4 picks the enemy shot, 5 moves the
            // enemy ball, then back to 0.
            switch (turnPhase) {
                case 0: {
                    // Cleared every aim frame, which also re-enables FIRE in handleKey2.
                    enemyItemUsed = false;
                    if (mapViewMode)
                        graphics.translate(-cameraX, -cameraY);
                    else
                        graphics.translate(-playerX + 50, -playerY + 50);
                    renderState(graphics);
                    playerX = playerBall.x;
                    playerY = playerBall.y;
                    playerActor.resetFrame();
                    // Each aim frame syncs the stored positions from the balls and clears any
                    // leftover steps, so the next shot starts from rest.
                    playerBall.stepsLeft = 0;
                    enemyBall.stepsLeft = 0;
                    enemyX = enemyBall.x;
                    enemyY = enemyBall.y;
                    enemyActor.resetFrame();
                    // both sides regain energy every second turn
                    if (turnCount % 2 == 0) {
                        enemyEnergy = playerEnergy = 22;
                    }
                    if (!mapViewMode) {
                        if (!introShowing) {
                            if (leftPressed) {
                                // Aim turns 30° per frame while held. Left from 0 wraps to 330,
                                // and right can reach 360 before wrapping to 30.
                                if (aimAngle > 0) {
                                    aimAngle = aimAngle - 30;
                                } else {
                                    aimAngle = 330;
                                }
                            }
                            if (rightPressed) {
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
                    int arrowY = (aimRadius * Trig.sin(aimAngle) >> 14) + playerY;
                    // Direction index is the angle in tens of degrees, 0 to 35. With 30° aim steps
                    // it takes 0, 3, 6 … 33, e.g. 90° gives 9, and 360° wraps to 0 through the
                    // modulo.
                    playerDirection = (aimAngle / 10) % 36;
                    playerDirection = playerDirection > 0 ? playerDirection : -playerDirection;
                    graphics.setClip(arrowX + 6, arrowY + 8, 13, 13);
                    // The arrow image is a strip of 13-pixel frames. Shifting it left by
                    // playerDirection * 13 under a 13x13 clip shows frame playerDirection, e.g.
                    // direction 9 shifts it 117 pixels.
                    graphics.drawImage(aimArrowImage, arrowX + 6 - playerDirection * 13, arrowY + 8, 0);
                    break;
                }
                case 1:
                    // While guard turns remain, pending halt and reverse effects are dropped
                    // before they apply.
                    if (playerGuardTurns > 0) {
                        playerHalted = false;
                        playerReversed = false;
                    }
                    if (playerReversed) {
                        // Reversal maps index d to 35 - d, e.g. 0 becomes 35 and 9 becomes 26, and
                        // is consumed after one use.
                        playerDirection = 36 - 1 - playerDirection;
                        playerReversed = false;
                    }
                    alignSprites(playerBall, playerActor, playerDirection);
                    graphics.translate(-playerX + 50, -playerY + 50);
                    renderState(graphics);
                    break;
                case 2:
                    if (playerBall.collidesWith(enemyBall)) {
                        playerTouching = true;
                    } else {
                        playerTouching = false;
                    }
                    alignSprites(playerBall, playerActor, playerDirection);
                    graphics.translate(-playerX + 50, -playerY + 50);
                    renderState(graphics);
                    // Re-armed every frame until the animation finishes.
                    turnTimer = 100;
                    if (playerActor.isAnimationDone()) {
                        // Energy drops by half the remaining steps, e.g. 30 steps costs 15. The
                        // byte cast keeps the result in -128..127.
                        playerEnergy = (byte) (playerEnergy - (playerBall.stepsLeft >> 1));
                        turnCount = turnCount + 1;
                        turnPhase = 3;
                    }
                    break;
                case 3:
                    if (playerHalted) {
                        playerBall.stepsLeft = 0;
                        playerHalted = false;
                    }
                    // In the move phases the view follows the ball that is moving rather than the
                    // stored position.
                    graphics.translate(-playerBall.x + 50, -playerBall.y + 50);
                    renderState(graphics);
                    collectItems(playerBall);
                    if (playerBall.move(playerDirection, playerStep)) {
                        if (enemyBall.move(enemyDirection, enemyStep)) {
                            if (!enemyItemUsed) {
                                playerActor.sprite.setFrame(0);
                                // settleFrames is shared by phases 3 and 5 and is reset to 0
                                // whenever either leaves. A phase ends only after 10 frames in
                                // which both move calls returned true, not necessarily
                                // consecutive.
                                if (++settleFrames == 10) {
                                    settleFrames = 0;
                                    enemyBall.stepsLeft = 0;
                                    playerBall.stepsLeft = 0;
                                    turnPhase = 4;
                                    // The end of the player's move expires the enemy's protection
                                    // and one enemy guard turn. Phase 5 does the same for the
                                    // player.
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
                    chooseEnemyDirection();
                    // Enemy items form a queue: slot 0 is used, slots 1 and 2 shift down, and -1
                    // marks an empty slot. At most one item per enemy turn, because enemyItemUsed
                    // is cleared every aim frame.
                    if (!enemyItemUsed && enemyItems[0] != -1) {
                        attackAnim.setFrame(0);
                        enemyItemUsed = true;
                        enemyItemInUse = enemyItems[0];
                        enemyItems[0] = enemyItems[1];
                        enemyItems[1] = enemyItems[2];
                        enemyItems[2] = -1;
                    }
                    graphics.translate(-enemyBall.x + 50, -enemyBall.y + 50);
                    renderState(graphics);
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
                        // Low energy (below 11) gives the enemy a shorter shot range. The cost is
                        // again half the steps taken.
                        if (enemyEnergy < 11)
                            enemyBall.stepsLeft = (byte) Trig.randomInt(15, 25);
                        else
                            enemyBall.stepsLeft = (byte) Trig.randomInt(25, 35);
                        enemyEnergy = (byte) (enemyEnergy - (enemyBall.stepsLeft >> 1));
                        turnPhase = 5;
                    }
                    // Clearing this during the enemy phase lets the player use one item in the
                    // next aim phase.
                    playerItemUsed = false;
                    break;
                case 5: {
                    graphics.translate(-enemyBall.x + 50, -enemyBall.y + 50);
                    renderState(graphics);
                    enemyStep = (byte) 4;
                    if (enemyHalted) {
                        enemyBall.stepsLeft = 0;
                        enemyHalted = false;
                    }
                    collectItems(enemyBall);
                    enemyTrackX = enemyBall.x;
                    enemyTrackY = enemyBall.y;
                    if (enemyBall.move(enemyDirection, enemyStep)) {
                        if (playerBall.move(playerDirection, playerStep)) {
                            enemyActor.sprite.setFrame(0);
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
                    // Offset of the hit image from the enemy ball; a later matching test overrides
                    // an earlier one.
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

                        drawClipped(graphics, batterImages[0],
                                enemyBall.x + playerOffsetX,
                                enemyBall.y + playerOffsetY,
                                18, 19);
                        // A protected or guarding player is never knocked back; only the enemy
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
                                    // Knockback gives the player 4 steps in the enemy's direction
                                    // and stops the enemy.
                                    playerBall.stepsLeft = 4;
                                    playerDirection = enemyDirection;
                                    enemyBall.stepsLeft = 0;
                                } else {
                                    playerBall.stepsLeft = 0;
                                    enemyBall.stepsLeft = 0;
                                }
                            } else {
                                // Contact that was not already present when the enemy turn began
                                // always knocks the player back. Existing contact does so only
                                // under the side test below.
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
            playerBall.draw(graphics);
            enemyBall.draw(graphics);
            // Runs in every phase while a flag is set, moving the camera 10 pixels per frame
            // within 0..640 by 0..490. Outside map view, left and right also turn the aim, and
            // cameraX matters only in map view.
            if (upPressed) {
                if (cameraY > 0)
                    cameraY -= 10;
            }
            if (downPressed) {
                if (cameraY < 490)
                    cameraY += 10;
            }
            if (leftPressed) {
                if (cameraX > 0)
                    cameraX -= 10;
            }
            if (rightPressed) {
                if (cameraX < 640)
                    cameraX += 10;
            }

            drawHud(graphics);
        }
    }

    /**
     * In phase 0, direction keys set held flags. FIRE advances to phase 1 only outside map view
     * and the intro, and otherwise returns before the key-code checks. In phase 1, FIRE advances
     * to phase 2. Input is ignored once the match has ended.
     */
    private void handleKey2(int keyCode) {
        if (matchEnded) {
            return;
        }
        int gameAction = getGameAction(keyCode);
        switch (turnPhase) {
            case 0:
                switch (gameAction) {
                    case UP:
                        upPressed = true;
                        break;
                    case LEFT:
                        leftPressed = true;
                        break;
                    case RIGHT:
                        rightPressed = true;
                        break;
                    case DOWN:
                        downPressed = true;
                        break;
                    case FIRE:
                        if (!mapViewMode && !introShowing) {
                            if (!enemyItemUsed)
                                turnPhase = 1;
                            break;
                        }
                        return;
                    default:
                        break;
                }
                switch (keyCode) {
                    case KEY_POUND:
                        if (introShowing) {
                            return;
                        }
                        // Toggling is refused during the intro.
                        mapViewMode = !mapViewMode;
                        // Starting the camera 50 pixels up-left of the ball makes map view open on
                        // the same view as the follow camera.
                        cameraX = playerBall.x - 50;
                        cameraY = playerBall.y - 50;
                        break;
                    case KEY_STAR:
                        if (!mapViewMode && !introShowing) {
                            legendVisible = !legendVisible;
                        }
                        return;
                    case KEY_NUM7:
                        // Keys 7, 8 and 9 use player slots 0, 1 and 2 directly. Unlike the enemy
                        // queue, the used slot is set to -1 and nothing shifts.
                        if (!mapViewMode && !introShowing && turnPhase == 0 && !playerItemUsed
                                && playerItems[0] != -1) {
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

    public final void exitGame() {
        MIDletMain.quit();
    }

}
