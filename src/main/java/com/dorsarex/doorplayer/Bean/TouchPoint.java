/*
 * Holds a mutable point as two int coordinates, X and Y, both 0 until assigned.
 */
package com.dorsarex.doorplayer.Bean;

public class TouchPoint {
    public int X;
    public int Y;
}
