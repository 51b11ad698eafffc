package unnamed;

import java.io.InputStream;

public final class TileMap
{
    public int          rows,
                        columns;
    /**
     * These are static, so the last TileMap constructed sets the cell size for every map and for
     * TileSheet.
     */
    public static int   tileWidth, tileHeight;

    /*
     * Tile Map is in charge of setting up the environmental field.
     */
    public TileMap(int rows, int columns, int tileWidth, int tileHeight)
    {
        this .rows = rows;
        this .columns = columns;
        TileMap .tileWidth = tileWidth;
        TileMap .tileHeight = tileHeight;
    }

    /**
     * Reads a level data file.
     * @param fileName name of the level data file.
     * @return the map, or null if it could not be read
     */
    public final byte[][] loadMap(String fileName)
    {
        int             i = 0, j = 0;
        // Cells the file does not reach stay 0.
        byte[][]        tileMap = new byte[rows][columns];
        // If the resource cannot be opened, is stays null and the first read throws, so loadMap
        // returns null.
        InputStream     is =  null;
        try
        {
            is = GameCanvas .openResource(getClass(), fileName);
        }
        catch(Exception e) { }

        String  tmpStr = "";
        int     tmpInt;
        try
        {
            /**
             * Values are separated by commas; a newline starts a new row,
             * <br>spaces and carriage returns are skipped.
             */
            while((tmpInt = is .read()) != -1)
            {
                // A newline stores the row's last value, if no comma did, and moves to the next row
                // before the switch, which then skips it. A row may end with or without a comma.
                if(tmpInt == 10)
                {
                    if(tmpStr .length() > 0)
                        tileMap[i][j] = Byte .parseByte(tmpStr);
                    tmpStr = "";
                    i++;
                    j = 0;
                }
                switch(tmpInt)
                {
                    case 13:
                    case 10:
                    case 44:
                    case 32:
                    {
                        if(tmpInt == 44)
                        {
                            // Each value must fit in a byte (-128 to 127). A bad value, or more
                            // rows or columns than the map holds, makes loadMap return null. For
                            // example, "1,2\n3,4" gives rows {1,2} and {3,4}.
                            tileMap[i][j] = Byte .parseByte(tmpStr);
                            tmpStr = "";
                            ++j;
                        }
                    }
                    break;
                    default:
                        tmpStr += (char)tmpInt;
                }
            }
            // The last value has no comma after it and is stored here. A trailing newline or comma
            // leaves an empty string, which parseByte rejects, so the whole load returns null.
            tileMap[i][j] = Byte .parseByte(tmpStr);
        }
        catch(Exception e) { return null; }
        finally
        {
            try { is .close(); } catch(Exception e) { }
        }
        
        return tileMap;
    }

    /**
     * Checks whether an actor may move one step in the given direction
     * <br>on a 2-dimensional map.
     * @param curX current x of this actor in pixels
     * @param curY current y of this actor in pixels
     * @param tileMap current game level as a byte array
     * @param theDirection current direction of actor
     * @param blockingTiles tiles which actor cannot walk on
     * @return byte: 0, blocked; 1, free to move
     */
    public final byte canMove(int curX, int curY, byte[][] tileMap, char theDirection, byte[] blockingTiles)
    {
        try
        {
            // Positions 2 px from a 20-pixel boundary are pushed 2 px further from it, e.g. 38
            // becomes 36 and 22 becomes 24. They then count as between tiles and are not blocked.
            if(curX % 20 == 18)
                curX -= 2;
            if(curY % 20 == 18)
                curY -= 2;
            if(curX % 20 == 2)
                curX += 2;
            if(curY % 20 == 2)
                curY += 2;
            // tileMap is indexed [row][column], that is [y][x].
            int     tmpX = curX / TileMap .tileWidth,
                    tmpY = curY / TileMap .tileHeight;
            for(int i = 0; i < blockingTiles .length; ++i)
            {
                switch(theDirection)
                {
                    case 'D':
                        // Blocking is checked only when the actor is exactly on a tile edge along
                        // the move; between edges the move is free. When it is off-grid on the
                        // cross axis, both tiles it spans are tested.
                        if(curY % TileMap .tileHeight == 0)
                        {
                            if(curX % TileMap .tileWidth == 0)
                            {
                                if(tileMap[tmpY + 1][tmpX] == blockingTiles[i])
                                    return 0;
                            }
                            else
                            {
                                if(tileMap[tmpY + 1][tmpX] == blockingTiles[i] || tileMap[tmpY + 1][tmpX + 1] == blockingTiles[i])
                                    return 0;
                            }
                        }
                    break;
                    case 'U':
                        if(curY % TileMap .tileHeight == 0)
                        {
                            if(curX % TileMap .tileWidth == 0)
                            {
                                if(tileMap[tmpY - 1][tmpX] == blockingTiles[i])
                                    return 0;
                            }
                            else
                            {
                                if(tileMap[tmpY - 1][tmpX] == blockingTiles[i] || tileMap[tmpY - 1][tmpX + 1] == blockingTiles[i])
                                    return 0;
                            }
                        }
                    break;
                    case 'L':
                        if(curX % TileMap .tileWidth == 0)
                        {
                            if(curY % TileMap .tileHeight == 0)
                            {
                                if(tileMap[tmpY][tmpX - 1] == blockingTiles[i])
                                    return 0;
                            }
                            else
                            {
                                if(tileMap[tmpY][tmpX - 1] == blockingTiles[i] || tileMap[tmpY + 1][tmpX - 1] == blockingTiles[i])
                                    return 0;
                            }
                        }
                    break;
                    case 'R':
                        if(curX % TileMap .tileWidth == 0)
                        {
                            if(curY % TileMap .tileHeight == 0)
                            {
                                if(tileMap[tmpY][tmpX + 1] == blockingTiles[i])
                                    return 0;
                            }
                            else
                            {
                                if(tileMap[tmpY][tmpX + 1] == blockingTiles[i] || tileMap[tmpY + 1][tmpX + 1] == blockingTiles[i])
                                    return 0;
                            }
                        }
                    break;
                    // A letter other than U, D, L or R blocks, but only when blockingTiles is
                    // not empty. An empty list always allows the move.
                    default:
                        return 0;
                }
            }
            return 1;
        }
        catch(Exception e) { }
        // A neighbour outside the map throws, and that is reported as free to move.
        return 1;
    }
}
