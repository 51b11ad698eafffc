package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also runs its own frame loop. keyPressed routes input by state. drawMap walks
 * parallel arrays whose loop count comes from the type or flag array, so every matching X and Y
 * array must be at least that long.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public Thread gameThread;
    public Image background;
    public Image backgroundImage;
    public Image ballImage;
    public Image buttonImage;
    public Image cursorImage;
    public Image bannerImage;
    public Image[] animFrames;
    public Image[] tileFrames;
    public Image blockImage;
    public Image dirtImage;
    public Image[] countdownFrames;
    public Image[] attackFrames;
    public Image exitImage;
    public Image accelImage;
    public Image boneImage;
    public Image[] enemyFrames;
    public Image[] itemFrames;
    public Image[] coinFrames;
    public Image bigItemImage;

    /**
     * Indexed [row][col]. drawMap reads rows up to 34 and columns up to 40, so it needs at least
     * 35 rows of 41 entries.
     */
    public byte[][] mapData;

    public TileSheet tileSheet;
    public AnimatedSprite attackAnim;

    // Key states
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean upHeld;
    public boolean downHeld;

    public Ball playerBall;
    public Ball enemySprite;

    /**
     * keyPressed handles states 0 to 7 and 9, and ignores keys in any other state.
     */
    public byte state;
    /**
     * drawCountdown decrements this once per call and ends the countdown when it reaches zero or
     * below.
     */
    public byte countdownTimer;

    public int[] enemyX;
    public int[] enemyY;
    public byte[] enemyTypes;
    public int[] blockX;
    public int[] blockY;
    public boolean[] blockHit;
    public int[] pickupX;
    public int[] pickupY;
    public byte[] pickupType;
    public int exitX;
    public int exitY;

    public byte playerEffect;
    public byte enemyEffect;
    public boolean playerEffectActive;
    public boolean enemyEffectActive;
    public byte attackStep;

    public boolean finished;
    public int cursorY;
    public int cursorX;
    public boolean playerChasing;
    public boolean chasing;
    public byte playerPenalty;
    public byte enemyPenalty;
    public boolean aimFlipPending;
    public boolean playerAimFlipPending;
    public boolean enemyReversePending;
    public boolean playerReversePending;
    public boolean softKeyActive;
    public boolean fireHeld;
    public boolean downPressed;
    public byte turnPhase;
    public byte boardCols;
    public byte boardRows;
    public int playerDir;
    public int enemyDirNext;
    public byte blockBlinkFrame;
    public byte arrowFrame;

    public boolean running;
    public boolean exitRequested;
    public boolean enemyFlip;

    /**
     * In run(), fps is the intro frame period in milliseconds and budget is the total intro time
     * compared against elapsedTime.
     */
    private int fps;
    private long budget;
    /**
     * Static, so intro time already spent carries over to any later GameCanvas instance.
     */
    private static long elapsedTime;
    private byte appType = 2;
    private int frameCounter;
    private int frameLimit;
    /**
     * Static. Below 1, run() plays the intro; otherwise it runs the main loop.
     */
    private static int activation;

    public final void run() {
        if (activation < 1) {
            // Intro phase: runs frames until the time budget is spent
            while (elapsedTime < budget) {
                // While the canvas is hidden no time is added, so only shown frames count. This
                // loop spins rather than sleeps.
                if (!isShown())
                    continue;
                long startTime = System.currentTimeMillis();
                placeholder();
                repaint();
                serviceRepaints();
                int elapsed = (int) (System.currentTimeMillis() - startTime);
                if (elapsed < fps) {
                    try {
                        Thread.sleep(fps - elapsed);
                    } catch (Exception e) {
                    }
                    // Each shown frame adds exactly fps, even when it overran. The intro therefore
                    // lasts budget / fps frames, e.g. 3000 / 100 = 30 frames.
                    elapsedTime += fps;
                } else {
                    elapsedTime += fps;
                }
            }
            // activate() runs before startGame(). An exception from startGame is swallowed and the
            // thread ends.
            activate();
            try {
                startGame();
            } catch (Exception e) {
            }
        } else {
            while (running) {
                try {
                    long startTime = System.currentTimeMillis();
                    // While an exit is pending the loop only yields, without repainting or
                    // sleeping, until running turns false.
                    if (exitRequested) {
                        Thread.yield();
                    } else {
                        repaint();
                        serviceRepaints();
                        long endTime = System.currentTimeMillis();
                        // Pads each frame to 100 ms, about 10 frames per second. A slower frame
                        // starts the next one at once.
                        if (endTime - startTime < 100L) {
                            Thread.sleep(100L - (endTime - startTime));
                        }
                    }
                } catch (Exception e) {
                    // A failing frame is printed and the loop carries on.
                    e.printStackTrace();
                }
            }
            // Reached only once running is false.
            exitGame();
        }
    }

    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0: {
                // Code -11 is the one key that does not leave the title.
                if (keyCode == -11) {
                    return;
                }
                state = 1;
                // Title images are released before the game images load.
                unloadTitleImages();
                loadGameImages();
                return;
            }
            case 1: {
                // When softKeyActive is false, -7 goes to handleMenuKey like any other key.
                if (keyCode == -7 && softKeyActive) {
                    state = 4;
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
                if (keyCode == -6 && softKeyActive) {
                    state = 1;
                    return;
                } else {
                    handleSubMenuKey(keyCode);
                    return;
                }
            }
            case 5: {
                handleKey(keyCode);
                return;
            }
            case 6: {
                handleAboutKey(keyCode);
                return;
            }
            case 7: {
                // Any key returns to state 1.
                state = 1;
                return;
            }
            case 9: {
                restartAfterEnd(keyCode);
                break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Releasing any key clears every held flag, even if another key is still down.
        downPressed = false;
        fireHeld = false;
        downHeld = false;
        upHeld = false;
        rightHeld = false;
        leftHeld = false;
    }

    private void drawCountdown(Graphics g) {
        // Decremented before the tests. Starting at 60, frames 0/1 show for 9 calls, frames 2/3
        // for 30, frames 4/5 for 20, and the 60th call ends it. Odd and even values alternate the
        // pair each call.
        countdownTimer--;
        if (countdownTimer > 50) {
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
        // Reached at zero or below; nothing is drawn on this call.
        turnPhase = 2;
    }

    /**
     * whichBall 0 draws effects over playerBall, 5 over enemySprite, and 1 to 4 draw nothing.
     */
    private void drawAttacks(Graphics g, byte whichBall) {
        switch (whichBall) {
            case 0:
                if (playerEffectActive && playerEffect != -1) {
                    switch (playerEffect) {
                        // Effects 0 and 1 only raise a pending flag, again on every frame while
                        // active, and are not ended here. Their animation plays over the other
                        // ball instead.
                        case 0: { playerAimFlipPending = true; break; }
                        case 1: { playerReversePending = true; break; }
                        case 2: {
                                attackAnim.setImage(attackFrames[2], 19, 19);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 20);
                                attackAnim.nextFrame();
                                attackAnim.draw(g);
                                // attackStep counts passes through the last frame. The effect ends
                                // and applies on the second pass. Both sides' effects share this
                                // counter.
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; boardCols = 22; }
                                }
                                break;
                            }
                        case 3: {
                                attackAnim.setImage(attackFrames[3], 31, 31);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; playerChasing = true; }
                                }
                                break;
                            }
                        case 4: {
                                attackAnim.setImage(attackFrames[4], 25, 31);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; playerBall.stepsLeft += 20; }
                                }
                                break;
                            }
                        case 5: {
                                attackAnim.setImage(attackFrames[5], 30, 30);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; playerPenalty = 3; }
                                }
                                break;
                            }
                    }
                }
                // The enemy's effects 0 and 1 are animated over the player ball, which is where
                // their ending is handled.
                if (enemyEffectActive && enemyEffect != -1) {
                    switch (enemyEffect) {
                        case 0: {
                                attackAnim.setImage(attackFrames[0], 21, 30);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; return; }
                                }
                                return;
                            }
                        case 1: {
                                attackAnim.setImage(attackFrames[1], 45, 49);
                                attackAnim.setPosition(playerBall.x, playerBall.y - 50);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; return; }
                                }
                                return;
                            }
                    }
                    // Any other enemy effect stops here. With no enemy effect active, case 0 falls
                    // through to the return below.
                    return;
                }
            case 1:
            case 2:
            case 3:
            case 4: return;
            case 5: {
                // Mirror of case 0, with the enemy's own effects drawn over enemySprite.
                if (enemyEffectActive && enemyEffect != -1) {
                    switch (enemyEffect) {
                        case 0: { aimFlipPending = true; break; }
                        case 1: { enemyReversePending = true; break; }
                        case 2: {
                                attackAnim.setImage(attackFrames[2], 19, 19);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 20);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    // Unlike the player's effect 2, this sets boardRows rather
                                    // than boardCols.
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; boardRows = 22; }
                                }
                                break;
                            }
                        case 3: {
                                attackAnim.setImage(attackFrames[3], 31, 31);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; chasing = true; }
                                }
                                break;
                            }
                        case 4: {
                                attackAnim.setImage(attackFrames[4], 25, 31);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; enemySprite.stepsLeft += 20; }
                                }
                                break;
                            }
                        case 5: {
                                attackAnim.setImage(attackFrames[5], 30, 30);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { enemyEffectActive = false; attackStep = 0; enemyPenalty = 3; }
                                }
                                break;
                            }
                    }
                }
                // The player's effects 0 and 1 are animated and ended over enemySprite.
                if (playerEffectActive && playerEffect != -1) {
                    switch (playerEffect) {
                        case 0: {
                                attackAnim.setImage(attackFrames[0], 21, 30);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 30);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; return; }
                                }
                                return;
                            }
                        case 1: {
                                attackAnim.setImage(attackFrames[1], 45, 49);
                                attackAnim.setPosition(enemySprite.x, enemySprite.y - 50);
                                attackAnim.nextFrame(); attackAnim.draw(g);
                                if (attackAnim.frameIndex == attackAnim.frameCount - 1) {
                                    attackStep++;
                                    if (attackStep >= 2) { playerEffectActive = false; attackStep = 0; return; }
                                }
                                return;
                            }
                    }
                    return;
                }
            }
        }
    }

    private void drawPlayerArrow(Graphics g, Ball player) {
        // Cycles 0 to 3, and advances even when the arrow is hidden.
        arrowFrame++;
        if (arrowFrame > 3) arrowFrame = 0;
        int dx = 0;
        int dy = 0;
        switch (player.kind) {
            case 0: {
                // Directions 0, 9, 18 and 27 place the arrow at the middle of the left, top, right
                // and bottom sides. The ranges between them use positions near the corners, e.g.
                // 18 gives (24, 5). A value outside 0 to 35 leaves the offset at (0, 0).
                switch (playerDir) {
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
                // Visibility follows playerBall's steps, not those of the ball passed in.
                if (playerBall.stepsLeft <= 0) return;
                // The clip limits drawing to one 15x15 cell. Shifting the strip left by arrowFrame
                // * 15 brings that frame into the cell. The clip stays set for the caller.
                g.setClip(player.x + dx, player.y + dy, 15, 15);
                g.drawImage(dirtImage, player.x + dx - arrowFrame * 15, player.y + dy, 0);
                return;
            }
            case 1: {
                // Same table, driven by enemyDirNext, with visibility from enemySprite.
                switch (enemyDirNext) {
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
                if (enemySprite.stepsLeft <= 0) return;
                g.setClip(player.x + dx, player.y + dy, 15, 15);
                g.drawImage(dirtImage, player.x + dx - arrowFrame * 15, player.y + dy, 0);
                return;
            }
            default: return;
        }
    }

    private void drawMap(Graphics g) {
        int startRow = 0;
        int startCol = 0;
        int endRow;
        int endCol;
        if (finished) {
            // The row range comes from cursorX and the column range from cursorY. E.g. cursorX 300
            // gives startRow 14 and endRow 28.
            startRow = cursorX / 20 - 1;
            startCol = cursorY / 20 - 1;
            if (startRow < 0) startRow = 0;
            if (startCol < 0) startCol = 0;
            // Only the end is capped, at the last valid index of mapData.
            endRow = startRow + 14 > 34 ? 34 : startRow + 14;
            endCol = startCol + 14 > 40 ? 40 : startCol + 14;
        } else {
            switch (turnPhase) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    // Starts four tiles before the ball's tile, e.g. y 200 gives tile 10 and
                    // startRow 6. A turnPhase outside 0 to 5 leaves the view at (0, 0).
                    startRow = playerBall.y / 20 - 5 + 1;
                    startCol = playerBall.x / 20 - 5 + 1;
                    if (startRow < 0) startRow = 0;
                    if (startCol < 0) startCol = 0;
                    break;
                }
                case 4:
                case 5: {
                    startRow = enemySprite.y / 20 - 5 + 1;
                    startCol = enemySprite.x / 20 - 5 + 1;
                    if (startRow < 0) startRow = 0;
                    if (startCol < 0) startCol = 0;
                    break;
                }
            }
            // Inclusive bounds give 14 rows and 12 columns while playing.
            endRow = startRow + 13 > 34 ? 34 : startRow + 13;
            endCol = startCol + 11 > 40 ? 40 : startCol + 11;
        }
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                tileSheet.drawTile(g, row, col, mapData[row][col]);
            }
        }
        for (int i = 0; i < pickupType.length; i++) {
            // Codes 10 to 13, 20 to 23, 30 to 34, 40 and 50 each pick an image. Any other code
            // draws nothing, so moving a pickup to an unlisted code hides it.
            switch (pickupType[i]) {
                case 10: { drawClipped(g, coinFrames[0], pickupX[i], pickupY[i], 16, 15); break; }
                case 11: { drawClipped(g, coinFrames[1], pickupX[i], pickupY[i], 16, 13); break; }
                case 12: { drawClipped(g, coinFrames[2], pickupX[i], pickupY[i], 15, 13); break; }
                case 13: { drawClipped(g, coinFrames[3], pickupX[i], pickupY[i], 16, 17); break; }
                case 20: { drawClipped(g, itemFrames[0], pickupX[i], pickupY[i], 18, 15); break; }
                case 21: { drawClipped(g, itemFrames[1], pickupX[i], pickupY[i], 16, 16); break; }
                case 22: { drawClipped(g, itemFrames[2], pickupX[i], pickupY[i], 17, 16); break; }
                case 23: { drawClipped(g, itemFrames[3], pickupX[i], pickupY[i], 37, 38); break; }
                case 30: { drawClipped(g, enemyFrames[0], pickupX[i], pickupY[i], 33, 42); break; }
                case 31: { drawClipped(g, enemyFrames[1], pickupX[i], pickupY[i], 27, 45); break; }
                case 32: { drawClipped(g, enemyFrames[2], pickupX[i], pickupY[i], 30, 29); break; }
                case 33: { drawClipped(g, enemyFrames[3], pickupX[i], pickupY[i], 20, 20); break; }
                case 34: { drawClipped(g, enemyFrames[4], pickupX[i], pickupY[i], 30, 25); break; }
                case 40: { drawClipped(g, boneImage, pickupX[i], pickupY[i], 28, 27); break; }
                case 50: { drawClipped(g, bigItemImage, pickupX[i], pickupY[i], 56, 40); break; }
            }
        }
        // Advances once per drawMap call. It is reset only when an unhit block is reached at 5.
        blockBlinkFrame++;
        for (int i = 0; i < blockHit.length; i++) {
            if (blockHit[i]) continue;
            switch (blockBlinkFrame) {
                // Falls through on purpose, so the reset frame still draws the first cell.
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
                    // Shifting left by 17 brings the second 17-pixel cell into the clip.
                    g.drawImage(blockImage, blockX[i] - 17, blockY[i], 0);
                    continue;
                }
            }
        }
        for (int i = 0; i < enemyTypes.length; i++) {
            g.setClip(enemyX[i], enemyY[i], 14, 14);
            // Toggles once per enemy, so neighbouring enemies show different cells. With an odd
            // count, the pattern shifts each frame.
            enemyFlip = !enemyFlip;
            if (enemyFlip) {
                // Raising the image by enemyTypes[i] * 14 selects that type's row, e.g. type 2 is
                // drawn 28 pixels higher.
                g.drawImage(accelImage, enemyX[i], enemyY[i] - enemyTypes[i] * 14, 0);
                continue;
            }
            g.drawImage(accelImage, enemyX[i] - 14, enemyY[i] - enemyTypes[i] * 14, 0);
        }
        // Drawn last, after the tiles, pickups, blocks and enemies.
        drawClipped(g, exitImage, exitX, exitY, 20, 20);
    }
}
