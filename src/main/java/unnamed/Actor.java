/*
 * Builds one on-screen figure from a type and variant and keeps its map position. Type 0 loads a
 * body sheet and a shadow, and type 1 loads two frame sheets, using A for variant 0 and B for
 * variant 1. The constructor creates an AnimatedSprite that the other methods drive. draw places
 * the sprite and shadow relative to x and y, setFrameImage swaps sheets, and isAnimationDone steps
 * the animation and reports when it reaches the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor
{
    /**
     * The shadow is drawn under the sprite in draw. bodyImage is loaded only for type 0, and
     * frameImageA and frameImageB only for type 1.
     */
    public Image     shadowImage,
                     bodyImage,
                     frameImageA,
                     frameImageB;
    /**
     * The anchor point that draw offsets both the sprite and the shadow from. type is 0 for the
     * player and 1 for other actors.
     */
    public int      x,
                    y,
                    type;
    public byte     variant;
    public AnimatedSprite
                    sprite;

    /*
     * The Actor class is the one in charge of setting up all the animations
     * <br>onto the sprites.
     */
    public Actor(int type, byte variant, int x, int y)
    {
        try
        {
            // A type other than 0 or 1, or a variant other than 0 or 1, creates no sprite here.
            switch(type)
            {
                /*
                 * Sets up the player
                 */
                case 0:
                    shadowImage = Image .createImage("/myshadow.png");
                    switch(variant)
                    {
                        case 0:
                            bodyImage = Image .createImage("/play_0.png");
                            // frameCount is derived by AnimatedSprite as sheet width divided by
                            // 37. Row 3 starts the animation on the fourth strip of the sheet.
                            sprite = new AnimatedSprite(bodyImage, 37, 32);
                            sprite .row = 3;
                        break;
                        case 1:
                            bodyImage = Image .createImage("/play_1.png");
                            sprite = new AnimatedSprite(bodyImage, 40, 32);
                            sprite .row = 3;
                        break;
                    }
                break;
                
                /*
                 * Sets up the other actors
                 */
                case 1:
                    shadowImage = Image .createImage("/othershadow.png");
                    frameImageA = Image .createImage("/play_2.png");
                    frameImageB = Image .createImage("/play_3.png");
                    switch(variant)
                    {
                        case 0:
                            // These frame sizes match the ones setFrameImage uses, so swapping
                            // sheets keeps the same geometry.
                            sprite = new AnimatedSprite(frameImageA, 46, 50);
                            sprite .row = 3;
                        break;
                        case 1:
                            sprite = new AnimatedSprite(frameImageB, 44, 42);
                            sprite .row = 3;
                        break;
                    }
                break;
            }
        }
        catch(Exception e) { }
        // These are set after the try block, so they are stored even when an image load throws.
        this .type = type;
        this .variant = variant;
        this .x = x;
        this .y = y;
    }

    /*
     * Toggles between frameA and frameB as the image to use
     */
    public final void setFrameImage(byte whatFrame)
    {
        // A value other than 0 or 1 changes nothing. setImage recomputes frameCount but keeps the
        // current frameIndex and row.
        switch(whatFrame)
        {
            case 0:
                sprite .setImage(frameImageA, 46, 50);
            break;
            case 1:
                sprite .setImage(frameImageB, 44, 42);
            break;
        }
    }

    /**
     * Draws the actor to the canvas.
     * @param g Graphics object
     */
    public final void draw(Graphics g)
    {
        // For type 0 at (100, 50), the sprite goes to (70, 42) and the shadow to (76, 62). For
        // type 1, variant 0 at the same point, the sprite goes to (60, 30) and the shadow to (68,
        // 62).
        switch(type)
        {
            case 0:
                sprite .setPosition(x - 30, y - 8);
                // The clip limits the shadow only. AnimatedSprite.draw sets its own frame clip and
                // then resets the clip to 300 by 300.
                g .setClip(x - 24, y + 12, 27, 19);
                g .drawImage(shadowImage, x - 24, y + 12, 0);
            break;
            case 1:
                sprite .setPosition(x - 40, y - 20);
                switch(variant)
                {
                    case 0:
                        g .setClip(x - 32, y + 12, 41, 25);
                        g .drawImage(shadowImage, x - 32, y + 12, 0);
                        sprite .draw(g);
                    break;
                    case 1:
                        g .setClip(x - 36, y + 6, 41, 25);
                        g .drawImage(shadowImage, x - 36, y + 6, 0);
                        sprite .draw(g);
                    break;
                    default:
                        sprite .draw(g);
                    break;
                }
            // Returning skips the final sprite.draw, which type 1 has already done. Type 0 and
            // other types reach it.
            return;
        }
        sprite .draw(g);
    }

    /*
     * Sets the sprite image row base on the given number.
     */
    public final void setRow(int row)
    {
        // Every branch stores the row the same way, whatever the type and variant.
        switch(type)
        {
            case 0:
                sprite .row = row;
            break;
            case 1:
                switch(variant)
                {
                    case 0:
                        sprite .row = row;
                    break;
                    default:
                        sprite .row = row;
                    break;
                }
            break;
            default:
                sprite .row = row;
            break;
        }
    }

    /*
     * Resets the frame back to zero
     */
    public final void resetFrame()
    {
        // setFrame takes 0 modulo frameCount, which is 0.
        sprite .setFrame(0);
    }

    /*
     * Advances the animation and reports whether the last frame has been reached
     */
    public final boolean isAnimationDone()
    {
        // The frame advances before the check. With 4 frames starting at 0, the third call lands
        // on index 3 and returns true, and the fourth wraps to 0 and returns false.
        sprite .nextFrame();
        if(sprite .frameIndex == sprite .frameCount - 1)
            return true;
        return false;
    }
}
