package unnamed;

import java.util.Random;

public final class Trig
{
    private static Random random = new Random();

    /*
     * Random int with the sign bit cleared.
     */
    public static final int nextNonNegativeInt()
    {
        // The left shift drops the sign bit and the unsigned right shift brings a zero back in its
        // place, so the result is never negative.
        return random .nextInt() << 1 >>> 1;
    }
    
    public static final int randomInt(int min, int max)
    {
        // Gives a value from min to max inclusive, e.g. randomInt(3, 5) takes the value mod 3 and
        // adds 3. max equal to min - 1 divides by zero.
        return (nextNonNegativeInt() % (max - min + 1) + min);
    }

    /*
     * Sine table for 0 to 90 degrees as fixed point
     * <br>values (16384 = 1.0).
     */
    public static final short sineTable[] =
    {
        0, 286, 571, 858, 1143, 1428, 1712, 1997, 2280, 2562, 2844, 3126, 3406, 3684, 3963, 4240, 4515, 4790, 5062, 5332, 5603,
        5872, 6137, 6401, 6663, 6923, 7182, 7438, 7692, 7942, 8192, 8437, 8681, 8922, 9161, 9397, 9630, 9859, 10085, 10310, 10531,
        10749, 10962, 11173, 11381, 11585, 11785, 11983, 12174, 12365, 12550, 12732, 12910, 13084, 13254, 13421, 13582, 13741, 13893, 14044,
        14188, 14329, 14465, 14598, 14725, 14848, 14966, 15081, 15191, 15296, 15396, 15491, 15582, 15668, 15748, 15825, 15897, 15964,
        16025, 16082, 16134, 16182, 16223, 16261, 16293, 16321, 16344, 16361, 16374, 16380, 16384
    };

    /**
     * Returns the sine value of angle 0 to 360 degrees
     * <br>based on sine table above.
     * <br>(returned as a fixed point value as
     * <br>described in sine table)
     * @param angle angle to calculate sine of (0 - 360)
     * @return short sine value of angle (fixed point)
     */
    public static final short sin(int angle)
    {
        // Exactly 360 is kept and read as sineTable[0]. Negative angles map forward, so -90
        // becomes 270.
        if(angle > 360)
            angle %= 360;
        else if(angle < 0)
            angle = 360 - (-angle % 360);
        // Only the first quadrant is stored and the others mirror or negate it, so sin(150) reads
        // sineTable[30], which is 8192 or 0.5.
        if(angle < 180)
        {
            if(angle < 90)
                return sineTable[angle];
            else
                return sineTable[180 - angle];
        }
        else
        {
            if(angle < 270)
                return (short)-sineTable[angle - 180];
            else
                return (short)-sineTable[360 - angle];
        }
    }

    /**
     * Returns the cosine value of angle 0 to 360 degrees
     * <br>based on sine table above.
     * <br>(returned as a fixed point value as
     * <br>described in sine table)
     * @param angle angle to calculate cosine of (0 - 360)
     * @return short cosine value of angle (fixed point)
     */
    public static final short cos(int angle)
    {
        if(angle > 360)
            angle %= 360;
        else if(angle < 0)
            angle = 360 - (-angle % 360);
        // Cosine reads the same table shifted by 90 degrees, so cos(60) reads sineTable[30], which
        // is 8192.
        if(angle < 180)
        {
            if(angle < 90)
                return sineTable[90 - angle];
            else
                return (short)-sineTable[angle - 90];
        }
        else
        {
            if(angle < 270)
                return (short)-sineTable[270 - angle];
            else
                return sineTable[angle - 270];
        }
    }
}
