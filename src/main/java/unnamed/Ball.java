/*
 * Moves a ball over a 20-pixel grid, one step per call, within a step budget. move spends one unit
 * of stepsLeft, advances the sprite frame, changes x and/or y according to a direction group, and
 * mirrors the new position into the sprite. It returns true once the budget is used up. Straight
 * moves snap onto multiples of 20, while diagonals and drifts move step minus 2 on each axis. draw
 * puts a shadow under the sprite, and the collision checks use the sprite's box.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball
{
    public Image                shadowImage,
                                ballImage;
    public AnimatedSprite       sprite;
    public int                  x,
                                y,
                                kind;
    /**
     * Only move changes this, by decrementing it. It starts at 0, so move returns true until
     * something outside this class sets a budget.
     */
    public byte                 stepsLeft;

    /*
     * A ball with a shadow that moves step by step in one of 36 directions.
     */
    public Ball(int x, int y, int kind)
    {
        try
        {
            ballImage = Image .createImage("/ball.png");
            shadowImage = Image .createImage("/myshadow.png");
        }
        catch(IOException e) { }
        // Frames are 24 by 24 pixels, and the sprite position follows x and y from here on.
        sprite = new AnimatedSprite(ballImage, 24, 24);
        this .kind = kind;
        this .x = x;
        this .y = y;
        sprite .setPosition(x, y);
    }

    /**
     * Controls movement of this particular object directional
     * <br>and vertical movement.
     * @param dir direction that the ball is moving in (0 - 35)
     * @param step how far the object moves
     * @return true when the ball has no steps left
     */
    public final boolean move(int dir, int step)
    {
        // With stepsLeft 3, calls one to three move the ball and return false, and the fourth call
        // returns true without moving or animating.
        if(stepsLeft <= 0)
            return true;
        // The animation advances once for each step taken, not for calls made after the budget is
        // spent.
        sprite .nextFrame();
        switch(dir)
        {
            /*
             * Ball moving right
             */
            case 0:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // When x mod 20 is 18, a 2-pixel move lands on the next multiple of 20. With
                    // step 4 from x 10, the positions are 14, 18, 20, 24.
                    int     tmpX = x % 20;
                    if(tmpX == 18)
                        x += 2;
                    else
                        x += step;
                    sprite .setPosition(x, y);
                }
                else
                    return true;
            break;
            case 1:
            case 2:
            case 3:
            case 4:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // The compound assignments update the fields and pass the new values. With
                    // step 4, each call moves 2 pixels right and 2 down.
                    sprite .setPosition(x += (step - 2), y += (step - 2));
                }
                else
                    return true;
            break;
            /*
             * Ball moving down
             */
            case 5:
            case 6:
            case 7:
            case 8:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // Vertical moves use the same grid snap as the horizontal case: y 18 goes to
                    // 20.
                    int     tmpY = y % 20;
                    if(tmpY == 18)
                        y += 2;
                    else
                        y += step;
                    // Directions 5 to 8 move down with snapping and drift right by step minus 2.
                    sprite .setPosition(x += (step - 2), y);
                }
                else
                    return true;
            break;
            case 9:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpY = y % 20;
                    if(tmpY == 18)
                        y += 2;
                    else
                        y += step;
                    sprite .setPosition(x, y);
                }
                else
                    return true;
            break;
            case 10:
            case 11:
            case 12:
            case 13:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpY = y % 20;
                    if(tmpY == 18)
                        y += 2;
                    else
                        y += step;
                    // Directions 10 to 13 move down with snapping and drift left by step minus 2.
                    sprite .setPosition(x -= (step - 2), y);
                }
                else
                    return true;
            break;
            /*
             * Ball moving left
             */
            case 14:
            case 15:
            case 16:
            case 17:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // Directions 14 to 17 move diagonally down-left by step minus 2 on each axis.
                    sprite .setPosition(x -= (step - 2), y += (step - 2));
                }
                else
                    return true;
            break;
            case 18:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpX = x % 20;
                    // Moving left, x mod 20 equal to 2 snaps down to the multiple of 20. With step
                    // 4 from x 6, the ball goes to 2 and then 0.
                    if(tmpX == 2)
                        x -= 2;
                    else
                        x -= step;
                    sprite .setPosition(x, y);
                }
                else
                    return true;
            break;
            case 19:
            case 20:
            case 21:
            case 22:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // Directions 19 to 22 move diagonally up-left by step minus 2 on each axis.
                    sprite .setPosition(x -= (step - 2), y -= (step - 2));
                }
                else
                    return true;
            break;
            /*
             * Ball moving up
             */
            case 23:
            case 24:
            case 25:
            case 26:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpY = y % 20;
                    // Moving up, y mod 20 equal to 2 snaps down to the multiple of 20.
                    if(tmpY == 2)
                        y -= 2;
                    else
                        y -= step;
                    sprite .setPosition(x -= (step - 2), y);
                }
                else
                    return true;
            break;
            case 27:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpY = y % 20;
                    if(tmpY == 2)
                        y -= 2;
                    else
                        y -= step;
                    sprite .setPosition(x, y);
                }
                else
                    return true;
            break;
            case 28:
            case 29:
            case 30:
            case 31:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    int     tmpY = y % 20;
                    if(tmpY == 2)
                        y -= 2;
                    else
                        y -= step;
                    // Directions 28 to 31 move up with snapping and drift right by step minus 2.
                    sprite .setPosition(x += (step - 2), y);
                }
                else
                    return true;
            break;
            case 32:
            case 33:
            case 34:
            case 35:
                if(stepsLeft > 0)
                {
                    --stepsLeft;
                    // Directions 32 to 35 move diagonally up-right by step minus 2 on each axis.
                    sprite .setPosition(x += (step - 2), y -= (step - 2));
                }
                else
                    return true;
            break;
            default:
                // An unknown direction still spends a step without moving, so the call sequence
                // ends after the budget like any other.
                if(stepsLeft > 0)
                    --stepsLeft;
                else
                    return true;
            break;
        }
        
        return false;
    }

    /*
     * Sets the row
     */
    public final void setRow(int row)
    {
        sprite .row = row;
    }

    /*
     * Draws the ball.
     */
    public final void draw(Graphics g)
    {
        // The shadow sits 2 pixels left of and 10 below the ball. The sprite then clips itself to
        // its own frame.
        g .setClip(x - 2, y + 10, 27, 19);
        g .drawImage(shadowImage, x - 2, y + 10, 0);
        sprite .draw(g);
    }

    /*
     * Determines if there is a collision between two objects
     */
    public final boolean collidesWith(Ball obj)
    {
        // AnimatedSprite.collidesWith insets each box by 2 pixels, so two 24-wide balls overlap
        // horizontally only when their x values differ by 22 or less.
        if(sprite .collidesWith(obj .sprite))
            return true;
        return false;
    }

    /*
     * Determines if the ball overlaps the given rectangle.
     */
    public final boolean intersects(int x, int y, int w, int h)
    {
        // The sprite test uses the full 24 by 24 frame with no inset.
        if(sprite .intersects(x, y, w, h))
            return true;
        return false;
    }
}
