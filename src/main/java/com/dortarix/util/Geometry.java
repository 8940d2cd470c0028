/*
 * Stateless static helpers that take two points and give the length, angle or main direction of
 * the move between them.
 */
package com.dortarix.util;

import com.dortarix.homebutton.HomeButtonView.Direction;

/**
 * Measures the line from a first point to a second one, in screen coordinates (y grows down).
 */
public class Geometry {

    public static double distance(int x1, int y1, int x2, int y2) {
        // hypot avoids the overflow that squaring large differences by hand could cause.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * In degrees, from -180 to 180; 0 points right and 90 down the screen.
     */
    public static double angle(int x1, int y1, int x2, int y2) {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Picks the direction by the larger of the two moves; an equal move counts as vertical.
     */
    public static Direction direction(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // No movement at all gives UNKNOWN, which runAction ignores.
        if (dx == 0 && dy == 0)
            return Direction.UNKNOWN;
        // For example, from (0,0) to (30,-40), |dx| of 30 is not greater than |dy| of 40, and dy
        // is negative, so the result is NORTH.
        if (Math.abs(dx) > Math.abs(dy))
            return dx < 0 ? Direction.WEST : Direction.EAST;
        return dy < 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
