package barcode;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * Finds up to eight corner points from two bar patterns, searching the matrix row by row; both
 * searches fill fixed slots of one array.
 */
public abstract class GuardPatternDetector {

    /** Slots in the eight vertices that take the points of the first pattern search. */
    public static final int[] INDEXES_START_PATTERN = {0, 4, 1, 5};

    /** Slots in the eight vertices that take the points of the second pattern search. */
    public static final int[] INDEXES_STOP_PATTERN = {6, 2, 7, 3};

    /** Bar and space widths looked for in the first search. */
    public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};

    /** Bar and space widths looked for in the second search. */
    public static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * The list holds at most one eight-point array, and is empty when the matrix has no rows or
     * both points[0] and points[3] are null.
     */
    public static ArrayList findVertices(BitMatrix bitMatrix) {
        ArrayList arrayList = new ArrayList();
        int height = bitMatrix.getHeight();
        if (height > 0) {
            int width = bitMatrix.getWidth();
            ResultPoint[] points = new ResultPoint[8];
            ResultPoint[] firstPoints = findRowsWithPattern(bitMatrix, height, width, 0, 0, START_PATTERN);
            for (int index = 0; index < 4; index++) {
                points[INDEXES_START_PATTERN[index]] = firstPoints[index];
            }
            // The second search starts at the row and column of slot 4, the end of the first
            // pattern's top row, or at 0,0 when the first search found nothing.
            ResultPoint point = points[4];
            int column = point != null ? (int) point.getX() : 0;
            int row = point != null ? (int) point.getY() : 0;
            ResultPoint[] secondPoints = findRowsWithPattern(bitMatrix, height, width, row, column, STOP_PATTERN);
            for (int index = 0; index < 4; index++) {
                points[INDEXES_STOP_PATTERN[index]] = secondPoints[index];
            }
            if (points[0] != null || points[3] != null) {
                arrayList.add(points);
            }
        }
        return arrayList;
    }

    /** Returns the start and end column of the pattern on the given row, or null. */
    public static int[] findGuardPattern(BitMatrix bitMatrix, int column, int row, int width, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int found = 0;
        int pixelDrift = 0;
        // Steps left at most three pixels while on a dark pixel, so a run begun just left of
        // column still counts whole; column never drops below 0.
        while (bitMatrix.get(column, row) && column > 0 && pixelDrift < 3) {
            pixelDrift++;
            column--;
        }
        int length = pattern.length;
        int patternStart = column;
        int counterPosition = 0;
        boolean isWhite = false;
        // counters[i] holds the length of the i-th alternating run, starting with a dark run.
        while (column < width) {
            if (bitMatrix.get(column, row) != isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                int last = length - 1;
                if (counterPosition != last) {
                    counterPosition++;
                } else {
                    if (patternMatchVariance(counters, pattern) < 0.42f) {
                        return new int[]{patternStart, column};
                    }
                    // Slides the window by one dark/light pair: the first two counts are dropped,
                    // the rest shift left by two, and counting resumes at the second-to-last slot.
                    patternStart += counters[0] + counters[1];
                    int shifted = counterPosition - 1;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[last] = 0;
                    counterPosition--;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            column++;
        }
        // A match that runs to the right edge counts only if the last run has been reached.
        if (counterPosition == length - 1 && patternMatchVariance(counters, pattern) < 0.42f) {
            found = 1;
        }
        if (found != 0) {
            return new int[]{patternStart, column - 1};
        }
        return null;
    }

    /**
     * Steps down five rows at a time to the first row with the pattern, backs up while rows above
     * still match, then follows it downward; returns top start/end and bottom start/end.
     */
    public static ResultPoint[] findRowsWithPattern(BitMatrix bitMatrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] points = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        int foundRow;
        int found;
        while (true) {
            if (startRow >= height) {
                foundRow = startRow;
                found = 0;
                break;
            }
            int[] location = findGuardPattern(bitMatrix, startColumn, startRow, width, pattern, counters);
            if (location != null) {
                // Move up while the row above still shows the pattern
                while (true) {
                    foundRow = startRow;
                    if (foundRow <= 0) {
                        break;
                    }
                    startRow = foundRow - 1;
                    int[] previous = findGuardPattern(bitMatrix, startColumn, startRow, width, pattern, counters);
                    if (previous == null) {
                        break;
                    }
                    location = previous;
                }
                points[0] = new ResultPoint(location[0], foundRow);
                points[1] = new ResultPoint(location[1], foundRow);
                found = 1;
                break;
            }
            startRow += 5;
        }
        int stopRow = foundRow + 1;
        if (found != 0) {
            int[] previousLocation = {(int) points[0].getX(), (int) points[1].getX()};
            int skipped = 0;
            for (; stopRow < height; stopRow++) {
                int[] location = findGuardPattern(bitMatrix, previousLocation[0], stopRow, width, pattern, counters);
                // A row extends the match only if both ends moved less than 5 pixels; the next row
                // is searched from the last accepted start.
                if (location != null && Math.abs(previousLocation[0] - location[0]) < 5 && Math.abs(previousLocation[1] - location[1]) < 5) {
                    previousLocation = location;
                    skipped = 0;
                } else {
                    // Up to 26 misses in a row are tolerated before the downward scan stops.
                    if (skipped > 25) {
                        break;
                    }
                    skipped++;
                }
            }
            // Backs up past the trailing misses: last match at row 40, misses 41 to 66, break at
            // 67 gives 67 - 27 = 40.
            stopRow -= skipped + 1;
            points[2] = new ResultPoint(previousLocation[0], stopRow);
            points[3] = new ResultPoint(previousLocation[1], stopRow);
        }
        // Too few rows: discard what was found
        if (stopRow - foundRow < 10) {
            // Also runs when nothing was found, since stopRow is then foundRow + 1.
            Arrays.fill(points, null);
        }
        return points;
    }

    /** Average deviation of the measured widths from the pattern, or infinity when too far off. */
    public static float patternMatchVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int position = 0;
        int patternLength = 0;
        for (int index = 0; index < length; index++) {
            total += counters[index];
            patternLength += pattern[index];
        }
        // Fewer pixels than pattern units would mean under one pixel per unit.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        // For widths summing to 17 over 34 pixels, unitWidth is 2.0 and any single run off by more
        // than 1.6 rejects the match.
        float unitWidth = (float) total / patternLength;
        float maxVariance = 0.8f * unitWidth;
        float totalVariance = 0.0f;
        while (position < length) {
            int counter = counters[position];
            float scaledPattern = pattern[position] * unitWidth;
            float width = counter;
            float variance = width > scaledPattern ? width - scaledPattern : scaledPattern - width;
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
            position++;
        }
        // counters must not be longer than pattern; the result is deviation per pixel.
        return totalVariance / total;
    }
}
