package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile numbers start at 1. Tile n is at sheet row (n-1)/columns and column (n-1)%columns, so with
 * 10 columns tile 23 is at row 2, column 2.
 */
public final class TileSheet
{
    public int                  columns;
    public Image                tileImage;

    /*
     * A Tile Sheet is a collection of outlining all the images containing in the tileimage
     * <br>variable in sequential ordering of left to right, top to bottom.
     */
    public TileSheet(int imageCount, int columns, Image tileImage)
    {
        this .columns = columns;
        this .tileImage = tileImage;
    }

    /**
     * Draws one tile to a specified Graphics canvas.
     * @param g Graphics to draw the tile to
     * @param row map row of the tile
     * @param col map column of the tile
     * @param tileIndex unique tile to use in the sequence
     */
    public final void drawTile(Graphics g, int row, int col, byte tileIndex)
    {
        int     drawLocRow = (tileIndex - 1) / columns,
                drawLocCol = (tileIndex - 1) % columns;
        // Cell sizes come from the static TileMap fields, so a TileMap must be constructed first.
        // The clip stays on this cell after the call.
        g .setClip(col * TileMap .tileWidth, row * TileMap .tileHeight, TileMap .tileWidth, TileMap .tileHeight);
        g .drawImage(tileImage, -(drawLocCol * TileMap .tileWidth) + (col * TileMap .tileWidth), -(drawLocRow * TileMap .tileHeight) + (row * TileMap .tileHeight), Graphics .LEFT | Graphics .TOP);
        switch(tileIndex)
        {
            /*
             * Tile 100 also gets the tile from column 33 of the first row drawn over it.
             */
            case 100:
                g .setClip(col * TileMap .tileWidth, row * TileMap .tileHeight, TileMap .tileWidth, TileMap .tileHeight);
                // The y offset has no source-row term, so the overlay always comes from the first
                // sheet row.
                g .drawImage(tileImage, -(33 * TileMap .tileWidth) + (col * TileMap .tileWidth), row * TileMap .tileHeight, 0);
            break;
        }
    }    
}
