/*
 * An immutable pixel position; x and y are fixed at construction and only read afterwards.
 */
package org.taltanex.widget.client.panel.dashboard;

/**
 * A point in pixels.
 */
public class Point {

   private final int x;
   private final int y;

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public int getX() {
      return x;
   }

   public int getY() {
      return y;
   }
}
