package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames sit left to right in each row of the image. row picks the strip and frameIndex the
 * column, both counted from zero.
 */
public final class AnimatedSprite
{
    public int                  x = 12,
                                y = 12,
                                row = 0,
                                frameCount;
    public int             frameIndex = 0;
    private int             frameWidth, frameHeight;
    private Image               image;
    /*
     * A sprite whose frames are laid out side by side
     * <br>in a single image.
     */
    public AnimatedSprite(Image image, int frameWidth, int frameHeight)
    {
        this .image = image;
        this .frameWidth = frameWidth;
        this .frameHeight = frameHeight;
        // Integer division drops a partial frame, so a 150-pixel-wide image with 37-pixel frames
        // gives 4. An image narrower than one frame gives 0, and setFrame then divides by zero.
        this .frameCount = image .getWidth() / frameWidth;
    }

    /**
     * Sets a new image, discarding any previously stored
     * <br>image.
     * @param image image to set as the current image
     * @param frameWidth width of each frame
     * @param frameHeight height of each frame
     */
    public final void setImage(Image image, int frameWidth, int frameHeight)
    {
        this .image = image;
        this .frameWidth  = frameWidth;
        this .frameHeight = frameHeight;
        this .frameCount = this .image .getWidth() / frameWidth;
    }

    /**
     * Sets to the next frame in the animation sequence. This is
     * <br>the best method to call for updating the frames.
     */
    public final void nextFrame()
    {
        // Wraps from the last frame back to 0, so with frameCount 4 the index runs 0, 1, 2, 3, 0.
        if(frameIndex < frameCount - 1)
            ++frameIndex;
        else
            this .frameIndex = 0;
    }

    /**
     * Sets a specific animation frame.
     * Values past the last frame are wrapped around
     * <br>using a modulus operation.
     * @param frameIndex index of the frame in the image
     */
    public final void setFrame(int frameIndex)
    {
        // Java's % keeps the sign of the left operand, so a negative index stays negative.
        this .frameIndex = frameIndex % frameCount;
    }

    /**
     * Sets the position of the Sprite.
     * @param x x location of the Sprite
     * @param y y location of the Sprite
     */
    public final void setPosition(int x, int y)
    {
        this .x = x;
        this .y = y;
    }

    /**
     * Draws the current animation frame to a specified
     * <br>Graphics canvas.
     * @param g Graphics canvas to draw to
     */
    public final void draw(Graphics g)
    {
        // Clips to one frame cell, then shifts the whole image so the wanted frame lands at x,y.
        // With frameIndex 2, row 3 and 37x32 frames, the image is drawn at (x-74, y-96).
        g .setClip(x, y, frameWidth, frameHeight);
        g .drawImage(this .image, -(frameIndex * this .frameWidth) + x, -(row * frameHeight) + y, Graphics .LEFT | Graphics .TOP);
        // Leaves the clip at a fixed 300x300 area from the origin, not at the clip the caller had.
        g .setClip(0, 0, 300, 300);
    }

    /**
     * Determines if this Sprite collides with the specified
     * <br>Sprite.
     * @param otherSprite other sprite object to check collision with
     * @return true is object collides with other sprite
     */
    public final boolean collidesWith(AnimatedSprite otherSprite)
    {
        // The -2 trims each edge, so sprites must overlap by more than 2 pixels. With this.x 0 and
        // width 24, other.x 22 overlaps but 23 does not.
        if((this .x + this .frameWidth - 2 >= otherSprite .x && this .x <= otherSprite .x) || (this .x <= otherSprite .x + otherSprite .frameWidth - 2 && this .x >= otherSprite .x))
        {
            if((this .y + this .frameHeight - 2 >= otherSprite .y && this .y <= otherSprite .y) || (this .y <= otherSprite .y + otherSprite .frameHeight - 2 && this .y >= otherSprite .y))
            {
                return true;    
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Determines if this Sprite overlaps the given rectangle.
     * @param x left of the rectangle
     * @param y top of the rectangle
     * @param w width of the rectangle
     * @param h height of the rectangle
     * @return true if the sprite overlaps the rectangle
     */
    public final boolean intersects(int x, int y, int w, int h)
    {
        // Unlike collidesWith there is no trim, so touching edges count as overlapping.
        if((this .x + this .frameWidth >= x && this .x <= x) || (this .x <= x + w && this .x >= x))
        {
            if((this .y + this .frameHeight >= y && this .y <= y) || (this .y <= y + h && this .y >= y))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
