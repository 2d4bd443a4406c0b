/*
 * One shared java.util.Random serves both helpers, so results are pseudo-random and not meant for
 * security.
 */
package app.util;

import java.util.Random;

/**
 * Random numbers for the estimated sizes, temperatures and counts the pages show.
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * Both bounds are inclusive.
     */
    public static int randomInt(int min, int max) {
        // max - min + 1 must be positive or nextInt throws; randomInt(3, 5) picks 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Splits total into the given number of random parts that add up to total. Each part is at
     * least 1 while total allows it.
     */
    public static int[] randomPartition(int total, int parts) {
        int[] result = new int[parts];
        // With fewer units than parts, e.g. total 2 over 3 parts, the minimum drops to 0 and some
        // parts come out 0.
        int minPart = total >= parts ? 1 : 0;
        int free = total - minPart * parts;
        // parts - 1 random cut points in [0, free], sorted, give the free share of every part
        int[] cuts = new int[parts + 1];
        for (int i = 1; i < parts; i++) {
            cuts[i] = free > 0 ? RANDOM.nextInt(free + 1) : 0;
        }
        cuts[parts] = free;
        // Only indices 1 to parts-1 are sorted, so cuts[0]=0 and cuts[parts]=free stay the fixed
        // ends; total 10 over 3 parts gives free 7, cuts {0,2,5,7} and parts 3, 4, 3.
        java.util.Arrays.sort(cuts, 1, parts);
        for (int i = 0; i < parts; i++) {
            result[i] = minPart + cuts[i + 1] - cuts[i];
        }
        return result;
    }
}
