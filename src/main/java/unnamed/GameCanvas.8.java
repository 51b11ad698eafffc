package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game screen: holds the images, map data and both actors, and draws, steers and scores them
 * each frame.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Thread gameThread;
    public Image backgroundImage;
    public Image bannerImage;
    public Image buttonImage;
    public Image cursorImage;
    public Image logoImage;
    public Image splashImage;
    public Image[] animFrames;
    public Image[] aboutButtons;
    public Image[] digitImages;
    public Image barImage;                //to hold bar image
    public Image powerFrameImage;         //frame drawn around the power bar
    public Image itemPanelImage;          //panel behind the item boxes
    public Image rightSoftkeyImage;
    public Image cancelImage;
    public Image boxItemImage;            //strip of item icons, 20 pixels each
    public Image[] arrowFrames;           //holds arrow frames...0->player,1->enemy
    public Image[] batterImages;
    public TileMap tileMap;
    public byte[][] mapData;
    public byte[] rawBytes;
    public Sprite cursorSprite;
    public Sprite enemyCursorSprite;
    public Actor player;                  //player object
    public Actor enemySprite;             //enemy
    public int playerHudX;
    public int playerHudY;
    public byte level;                    //level
    public byte[] playerItems;            //items the player holds, -1 for an empty slot
    public byte[] enemyItems;             //items the enemy holds, -1 for an empty slot
    public int[] enemyX;                  //positions of the direction tiles
    public int[] enemyY;
    public byte[] directionTiles;         //direction each tile turns an actor to
    public int[] blockX;                  //positions of the item boxes
    public int[] blockY;
    public boolean[] blockHit;            //item boxes already picked up
    public int exitX;                     //to set exit for its location
    public int exitY;                     //to set exit for its location
    public boolean exitOpen;
    public boolean dirty;
    public int[][] waypoints;             //points the enemy walks towards, in order
    public byte waypointIndex;            //current waypoint of the enemy
    public boolean active;
    public boolean finished;
    public boolean chasing;
    public byte attackDelay;
    public boolean hideHud;
    public int speed;
    public byte state;
    public byte stepCount;
    public byte playerDamage;
    public byte enemyDamage;
    /**
     * Directions run 0 to 35; the bounce table in tryMove reverses 0 and 18, and 9 and 27, and
     * groups the values between them in runs of four or eight.
     */
    public int playerDir;                 //keeps player direction
    public int enemyDirNext;              //keeps enemy direction
    public int enemyHudX;
    public int enemyHudY;
    public boolean barFalling;
    public boolean chaseMode;

    /**
     * Draws the overlay for the current state; only states 0 to 5 draw anything, and some branches
     * also change actor step counts as they draw.
     */
    private void renderState(Graphics graphics) {
        switch (state) {
            case 0:
                    drawClipped(graphics, arrowFrames[0],
                            player.x + 4, player.y - 24, 18, 23);
                    drawClipped(graphics, arrowFrames[1],
                            enemySprite.x + 4, enemySprite.y - 24, 18, 23);
               
                if(!finished)
                {
                  if(!hideHud)
                  {
                    drawAttacks(graphics, state);
                    // translate adds to any earlier translation, so the HUD below sits at
                    // playerHudX-50, playerHudY-50 plus whatever offset the Graphics already had.
                    graphics.translate(playerHudX - 50, playerHudY - 50);
                    drawCountdown(graphics);
                    drawLives(graphics, playerItems);
                    drawClipped(graphics, cancelImage,
                            0, 207, 38, 12);
                    drawClipped(graphics, rightSoftkeyImage,
                            143, 207, 35, 12);
                    return;
                   }
                 }
               
                break;

            case 1:
                        drawClipped(graphics, arrowFrames[0],
                                player.x + 4, player.y - 24, 18, 23);
                        drawClipped(graphics, arrowFrames[1],
                                enemySprite.x + 4, enemySprite.y - 24, 18, 23);
                        // 255 is pure blue as an RGB value.
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                cursorSprite.x - 24, cursorSprite.y - 22, 28, 12);
                        // The health bar's right edge stays at cursor x+1 and it shrinks from the
                        // left: damage 0 fills 22 pixels from x-21, damage 5 fills 17 from x-16,
                        // damage 22 fills nothing.
                        graphics.fillRect(cursorSprite.x - (21 - playerDamage),
                                cursorSprite.y - 19, 22 - playerDamage, 6);
                        cursorSprite.draw(graphics);
                        graphics.translate(playerHudX - 50, playerHudY - 50);
                        int barMax;
                        graphics.setClip(9, 189, 60, 11);
                        // Below 11 damage the charge bar tops out at 10 units on a 45 pixel track,
                        // otherwise at 15 units on a 60 pixel track.
                        if(playerDamage<11){
                            barMax=10;
                           graphics.setColor(0xffffff);
                           graphics.drawRect(9, 189, 45, 11);
                           graphics.setColor(0x888888);
                           graphics.fillRect(9, 189, 45, 11);
                        }
                        else{
                            barMax=15;
                          graphics.setColor(0xffffff);
                          graphics.drawRect(9, 189, 60, 11);
                          graphics.setColor(0x888888);
                          graphics.fillRect(9, 189, 60, 11);
                        }
                        
                        // the charge bar swings between empty and full
                        if (!barFalling) {
                            player.stepsLeft += 4;
                         } else {
                            player.stepsLeft -= 4;
                         }
                        // The turn is checked after the step, so the peak shows for one frame:
                        // with barMax 10, stepsLeft climbs 4, 8, 12, 16, 20 and turns at 20
                        // because 20>>1 = 10 >= 9; with barMax 15 it turns at 28.
                        if (player.stepsLeft >> 1 >= (barMax-1)) {
                           barFalling = true;
                         }
                         if (player.stepsLeft <= 0) {
                           barFalling = false;
                        }
                       
                        // Width 4 + (stepsLeft>>1)*4 gives 44 pixels at 20 and 60 at 28, so the
                        // fill never passes its track.
                        drawClipped(graphics, barImage,
                                10, 190, 4 + (player.stepsLeft >> 1) * 4, 9);
                        drawCountdown(graphics);
                        return;

            case 2:
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                cursorSprite.x - 24, cursorSprite.y - 22, 28, 12);
                        graphics.fillRect(cursorSprite.x - (21 - playerDamage),
                                cursorSprite.y - 19, 22 - playerDamage, 6);
                        drawClipped(graphics, arrowFrames[0],
                                player.x + 4, player.y - 24, 18, 23);
                        drawClipped(graphics, arrowFrames[1],
                                enemySprite.x + 4, enemySprite.y - 24, 18, 23);
                        cursorSprite.draw(graphics);
                        drawClipped(graphics, batterImages[1],
                              player.x, player.y, 22, 26);
                        return;
                         
            case 3:
                        graphics.setColor(255);
                        drawClipped(graphics, powerFrameImage,
                                cursorSprite.x - 24, cursorSprite.y - 22, 28, 12);
                        graphics.fillRect(cursorSprite.x - (21 - playerDamage),
                                cursorSprite.y - 19, 22 - playerDamage, 6);
                        drawClipped(graphics, arrowFrames[1],
                                enemySprite.x + 4, enemySprite.y - 24, 18, 23);
                        cursorSprite.draw(graphics);
                        drawPlayerArrow(graphics, player);
                        int offsetX=0;
                        int offsetY=0;
                        // Shifts the hit image to whichever side of the player the enemy lies; the
                        // later tests override the earlier ones.
                        if (player.collidesWith(enemySprite)) {
                           if ((player.x < (enemySprite.x - 11))&&(player.y < (enemySprite.y - 11))) {
                               offsetX = 24;
                               offsetY = 24;
                           }
                           if (((player.x - 11) < enemySprite.x)&&(player.y > (enemySprite.y - 11))) {
                               offsetX = 24;
                               offsetY = 0;
                           }
                           if ((player.x - 11) > enemySprite.x&& (player.y < (enemySprite.y - 11))) {
                               offsetX = 0;
                               offsetY = 24;
                           }
                           drawClipped(graphics,batterImages[0],
                               (player.x + offsetX), (player.y + offsetY), 18, 19);
                           // Without chaseMode every contact knocks the enemy 4 steps in the
                           // player's direction and stops the player.
                           if (!chasing && (attackDelay <= 0)){
                             if (!chaseMode) {
                               enemySprite.stepsLeft = 4;
                               stepCount = 4;
                               enemyDirNext = playerDir;
                               player.stepsLeft = 0;
                               return;
                               
                             }
               
                            // the hit only counts when the player moves towards the enemy
                            if (((player.x >= enemySprite.x) && (player.x <= (enemySprite.x + 24)) && (playerDir == 18)) ||
                               (((player.x + 24) >= enemySprite.x) && ((player.x + 24) <= (enemySprite.x + 24)) && (playerDir == 0))
                            || ((player.y >= enemySprite.y) && (player.y <= (enemySprite.y + 24)) && (playerDir == 27))
                            || (((player.y + 24) >= enemySprite.y) && ((player.y + 24) <= (enemySprite.y + 24)) && (playerDir == 9)) ||
                             (((player.x >= enemySprite.x) && (player.x <= (enemySprite.x + 24))) && ((playerDir >= 10) && (playerDir <= 18)) && ((player.y + 24) >= enemySprite.y) && ((player.y + 24) <= (enemySprite.y + 24))) ||
                              (((player.x >= enemySprite.x) && (player.x <= (enemySprite.x + 24)))
                              && ((playerDir >= 19) && (playerDir <= 26)) && (player.y >= enemySprite.y) && (player.y <= (enemySprite.y + 24))) ||
                             (((player.x + 24) >= enemySprite.x) && ((player.x + 24) <= (enemySprite.x + 24))
                             && ((playerDir >= 0) && (playerDir <= 8)) && ((player.y + 24) >= enemySprite.y) && ((player.y + 24) <= (enemySprite.y + 24))) ||
                             (((player.x + 24) >= enemySprite.x) && ((player.x + 24) <= (enemySprite.x + 24))
                             && ((playerDir >= 28) && (playerDir <= 35)) && (player.y >= enemySprite.y) && (player.y <= (enemySprite.y + 24)))) {
                                 // In chaseMode the knock happens only when the player's heading
                                 // points into the enemy's 24 pixel box; otherwise both actors
                                 // stop.
                                 enemySprite.stepsLeft = 4;
                                 stepCount = 4;
                                 enemyDirNext = playerDir;
                                 player.stepsLeft = 0;
                            } else {
                                 enemySprite.stepsLeft = 0;
                                  player.stepsLeft = 0;
                            }
                             return;
                          }
               
                    // Contact while chasing or before attackDelay runs out only stops the player.
                    player.stepsLeft = 0;
                    return;
               }
               // With no contact neither actor's steps are changed.
               break;

            case 4:
                    drawClipped(graphics, arrowFrames[0],
                            player.x + 4, player.y - 24, 18, 23);
                    drawClipped(graphics, arrowFrames[1],
                            enemySprite.x + 4, enemySprite.y - 24, 18, 23);
                    // State 4 draws the enemy's hit image, then also everything state 5 draws.
                    drawClipped(graphics, batterImages[1],
                            enemySprite.x, enemySprite.y, 22, 26);
                    // falls through
            case 5:
                    graphics.setColor(255);
                    drawClipped(graphics, powerFrameImage,
                            enemyCursorSprite.x - 24, enemyCursorSprite.y - 22, 28, 12);
                    // Same right-anchored bar as the player's, driven by enemyDamage.
                    graphics.fillRect(enemyCursorSprite.x - (21 - enemyDamage),
                            enemyCursorSprite.y - 19, 22 - enemyDamage, 6);
                    drawClipped(graphics, arrowFrames[0],
                            player.x + 4, player.y - 24, 18, 23);
                    enemyCursorSprite.draw(graphics);
                    drawAttacks(graphics, state);
                    drawPlayerArrow(graphics, enemySprite);
                    graphics.translate(enemyHudX - 50, enemyHudY - 50);
                    drawLives(graphics, enemyItems);
                    break;
            default:
                    break;
        }
     }

    /**
     * The clip stays set after this returns, so later draws without their own clip are cut to this
     * rectangle, as the fillRect after powerFrameImage relies on.
     */
    private void drawClipped(Graphics graphics, Image image, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x, y, 0);
     }

    /**
     * Bounces dir off any side where canMove returns 0, then handles item boxes, the exit and
     * waypoints for both actors whatever actor is passed.
     */
    private void tryMove(int dir, Actor actor) {
        boolean moved = false;
        // bounce the direction off any wall the actor touches
        switch (dir) {
           case 0:
            // A straight heading reverses outright: 0 becomes 18 and 9 becomes 27.
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 82, rawBytes) == 0) {
                moved = true;
                dir=18;
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 68, rawBytes) == 0) {
               // A slanted heading checks two sides in turn with the original case: dir 2 becomes
               // 33 on the first side and 15 on the second, and both offsets add when both sides
               // report 0.
               moved = true;
              dir +=31;
            }
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 82, rawBytes) == 0) {
               moved = true;
               dir +=13;
            }
         break;
        case 5:
        case 6:
        case 7:
        case 8:
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 68, rawBytes) == 0) {
             moved = true;
             dir +=23;
           }
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 82, rawBytes) == 0) {
             moved = true;
             dir +=5;
           }
          break;
        case 9:
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 68, rawBytes) == 0) {
             moved = true;
             dir =27;
           }
         break;
        case 10:
        case 11:
        case 12:
        case 13:
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 68, rawBytes) == 0) {
              moved = true;
              dir +=13;
            }
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 76, rawBytes) == 0) {
              moved = true;
              dir -=5;
            }
         break;
        case 14:
        case 15:
        case 16:
        case 17:
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 68, rawBytes) == 0) {
             moved = true;
             dir +=5;
            }
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 76, rawBytes) == 0) {
             moved = true;
             dir -=13;
            }
           break;
        case 18:
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 76, rawBytes) == 0) {
             moved = true;
             dir=0;
            }
           break;
        case 28:
        case 29:
        case 30:
        case 31:
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 82, rawBytes) == 0) {
             moved = true;
             dir -=5;
          }
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 85, rawBytes) == 0) {
             moved = true;
             dir -=23;
           }
        break;
        case 32:
        case 33:
        case 34:
        case 35:
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 82, rawBytes) == 0) {
             moved = true;
             dir -= 13;
          }
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 85, rawBytes) == 0) {
             moved = true;
             dir -=31;
           }
          break;
        case 27:
          if (tileMap.canMove(actor.x, actor.y, mapData, (char) 85, rawBytes) == 0) {
           moved = true;
           dir=9;
          }
          break;
         case 23:
         case 24:
         case 25:
         case 26:
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 85, rawBytes) == 0) {
               moved = true;
               dir -=13;
            }
            if (tileMap.canMove(actor.x, actor.y, mapData, (char) 76, rawBytes) == 0) {
               moved = true;
               dir+=5;
           }
           break;
         case 19:
         case 20:
         case 21:
         case 22:
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 85, rawBytes) == 0) {
              moved = true;
              dir-=5;
           }
           if (tileMap.canMove(actor.x, actor.y, mapData, (char) 76, rawBytes) == 0) {
            moved = true;
            dir+=13;
           }
         break;
         default:
         break;
       }

       // A bounce costs 4 steps; kind 0 updates the player fields, any other kind the enemy
       // fields, whichever actor was passed in.
       if (moved) {
          if (actor.kind == 0) {
             playerDir = dir;
             player.stepsLeft -= 4;
          } else {
             enemyDirNext = dir;
             enemySprite.stepsLeft -= 4;
          }
       }
       // The player is checked before the enemy, so a box touched by both in one call goes to the
       // player.
       for (int i=0;i<blockHit.length; i++) {
            if (!blockHit[i] && player.intersects(blockX[i] + 3, blockY[i] + 5, 10, 15)) {
                blockHit[i] = true;
                 for (int j=0;j<3; j++) {
                    if (playerItems[j] == -1) {
                        // The item lands in the first slot holding -1; with all three slots full
                        // the box is still used up and nothing is gained.
                        playerItems[j] = (byte) RandomUtil.randomInt(0, 5);
                        break;
                      }
                  }
              }
         }
         for (int i=0;i<blockHit.length; i++) {
           if (!blockHit[i] && enemySprite.intersects( blockX[i] + 3, blockY[i] + 5, 10, 15)) {
             blockHit[i] = true;
              for (int j=0;j<3; j++) {
                 if (enemyItems[j] == -1) {
                     // The enemy draws from a narrower range than the player.
                     enemyItems[j] = (byte) RandomUtil.randomInt(2, 5);
                     break;
                  }
               }
            }
         }
         // Levels below 6 advance and reload, loadLevel before loadMap; at 6 the level wraps to 0
         // and exitOpen blocks any further trigger.
         if (!exitOpen && player.intersects(exitX + 5, exitY + 5, 10, 10)) {
             if (level < 6) { 
                level++;
                loadLevel(level);
                loadMap(level);
             } else {
                 level = 0;
                 exitOpen = true;
              }
          }
          // The enemy reaching the exit resets to state 0 and level 0 and marks the screen dirty,
          // whether or not exitOpen is set.
          if ( enemySprite.intersects(exitX + 5, exitY + 5, 10, 10)) {
              state = 0;
              player.stepsLeft = 0;
              enemySprite.stepsLeft = 0;
              level = 0;
              dirty = true;
         }
         // The index stops at the last waypoint, so it always stays inside waypoints.
         if ( enemySprite.intersects(waypoints[waypointIndex][0] + 5, waypoints[waypointIndex][1] + 5, 10, 10)
                && (waypointIndex < (waypoints.length - 1))) {
              waypointIndex++;
        }
     }  
   
     /**
      * Turns an actor touching a direction tile to that tile's heading: codes 0 to 3 give 27, 9,
      * 18 and 0, and other codes leave the heading alone.
      */
     private void collectItems(Actor actor) {
        switch (actor.kind) {
          case 0:
            for (int i=0;i<directionTiles.length; i++) {
                if (actor.intersects(enemyX[i], enemyY[i], 8, 8)) {
                    switch (directionTiles[i]) {
                      case 0:
                        playerDir = 27;
                        break;
                      case 1:
                        playerDir = 9;
                        break;
                      case 2:
                        playerDir = 18;
                        break;
                      case 3:
                        playerDir = 0;
                        break;
                      default:
                        break;
                    }
                    // One step is added for every tile touched in this call, including tiles with
                    // an unknown code.
                    player.stepsLeft++;
                }
            }
            return;
          case 1:
            for (int i=0;i<directionTiles.length; i++) {
               if (actor.intersects(enemyX[i], enemyY[i], 8, 8)) {
                  switch (directionTiles[i]) {
                     case 0:
                       enemyDirNext = 27;
                        break;
                     case 1:
                       enemyDirNext = 9;
                       break;
                     case 2:
                       enemyDirNext = 18;
                       break;
                     case 3:
                       enemyDirNext = 0;
                       break;
                    default:
                        break;
                  }
                  enemySprite.stepsLeft++;
               }
           }
           break;
          default:
           break;
        }
     }
     
   /**
    * Draws three 20x18 slots from the item strip; nothing is drawn while active is false.
    */
   private void drawLives(Graphics graphics, byte[] bytes) {
     if (!active) {
         return;     
     }
       drawClipped(graphics, itemPanelImage,
                   0, 177, 83, 30);
       for (int i=0;i<3; i++) {
           graphics.setClip( 8 + (i * 23), 182, 20, 18);
           // The strip is shifted so only one icon falls in the clip: item 3 in slot 1 clips x
           // 31..50 and draws the strip at -29, showing strip pixels 60..79. An empty slot (-1)
           // draws the strip at the clip's right edge, so the slot shows nothing.
           graphics.drawImage(boxItemImage, (8 + (i * 23)) -
                   (bytes[i] * 20), 182, 0);
       }
   }
 
  /**
   * Points the enemy towards the current waypoint, picking one of three headings at random when
   * both x and y differ; the tests exclude one another, so at most one sets enemyDirNext.
   */
  private void chooseEnemyDirection(){
      int choice = 0;
      if ((enemySprite.x < waypoints[waypointIndex][0])&&(enemySprite.y < waypoints[waypointIndex][1])) {

         choice = RandomUtil.randomInt(1, 3);
         switch (choice) {
             case 1:
               enemyDirNext = 1;
               break;
             case 2:
               enemyDirNext = 0;
               break;
             case 3:
               enemyDirNext = 9;
               break;
             // A roll outside 1 to 3 keeps the previous heading.
             default:
        
         }
      }
      if ((enemySprite.x < waypoints[waypointIndex][0])&&(enemySprite.y > waypoints[waypointIndex][1])) {
           choice = RandomUtil.randomInt(1, 3);
           switch (choice) {
             case 1:
                 enemyDirNext = 32;
                 break;
             case 2:
                 enemyDirNext = 0;
                 break;
             case 3:
                 enemyDirNext = 23;
                 break;
             default:
           }
        }
        // Only one axis differs here, so the heading is fixed.
        if ((enemySprite.x < waypoints[waypointIndex][0])&&(enemySprite.y == waypoints[waypointIndex][1])) {
            enemyDirNext = 0;
        }
                           
       if ((enemySprite.x > waypoints[waypointIndex][0])&&(enemySprite.y < waypoints[waypointIndex][1])) {
            choice = RandomUtil.randomInt(1, 3);
            switch (choice) {
               case 1:
                   enemyDirNext = 14;
                   break;
               case 2:
                   enemyDirNext = 18;
                   break;
               case 3:
                   enemyDirNext = 9;
                   break;
               default:
           }
       }
    if ((enemySprite.x > waypoints[waypointIndex][0])&&(enemySprite.y > waypoints[waypointIndex][1])) {
            choice = RandomUtil.randomInt(1, 3);
            switch (choice) {
               case 1:
                 enemyDirNext = 19;
                 break;
               case 2:
                 enemyDirNext = 18;
                 break;
               case 3:
                 enemyDirNext = 23;
                 break;
               default:
        
         }
    }
    if ((enemySprite.x > waypoints[waypointIndex][0])&&(enemySprite.y == waypoints[waypointIndex][1])) {
                  enemyDirNext = 18;
    }
                           
    if ((enemySprite.x == waypoints[waypointIndex][0])&&(enemySprite.y < waypoints[waypointIndex][1])) {
                  enemyDirNext = 9;
    }
                           
    // Standing on the waypoint matches no test and keeps the previous heading.
    if ((enemySprite.x == waypoints[waypointIndex][0])&&(enemySprite.y > waypoints[waypointIndex][1])) {
                  enemyDirNext = 23;
     }
  }
                                                      
  /**
   * Picks the actor's animation row for a heading and moves the paired sprite to a matching offset
   * from the actor.
   */
  private void alignSprites(Actor actor, Sprite sprite, int animType){
         switch (animType){
             case 0:
                actor.setRow(3);
                sprite.setRow(3);
                sprite.x = actor.x;
                sprite.y = actor.y;
                break;
             case 9:
               actor.setRow(1);
               sprite.setRow(1);
               sprite.x = actor.x + 24;
               sprite.y = actor.y - 24;
               break;
            case 18:
               actor.setRow(2);
               sprite.setRow(2);
               sprite.x = actor.x + 48;
               sprite.y = actor.y;
            break;
            case 27:
               actor.setRow(0);
               sprite.setRow(0);
               sprite.x = actor.x + 24;
               sprite.y = actor.y + 24;
            break;
            
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Slanted headings have their own actor rows (7, 6, 5, 4) but reuse the sprite row
                // of the nearest straight heading, nudged 12 pixels up or down.
                actor.setRow(7);
                sprite.setRow(3);
                sprite.x = actor.x;
                sprite.y = actor.y - 12;
            break;
            
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                actor.setRow(6);
                sprite.setRow(3);
                sprite.x = actor.x;
                sprite.y = actor.y + 12;
            break;
            
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
               actor.setRow(5);
               sprite.setRow(2);
               sprite.x = actor.x + 48;
               sprite.y = actor.y - 12;
           break;
         
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
               actor.setRow(4);
               sprite.setRow(2);
               sprite.x = actor.x + 48;
               sprite.y = actor.y + 12;
           break;
            // Headings outside 0 to 35 leave rows and sprite position unchanged.
            default:
           break;
        }
     }
}
