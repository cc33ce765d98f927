/*
 * One stroke: parallel lists of x and y positions, plus the color, dot size and reflect flag used
 * to draw it.
 */
import java.awt.Color;
import java.util.ArrayList;

public class Points {
  Points(Color color, Integer size) {
    this.color = color;
    this.size = size;
  }
  /**
   * The copy shares the same x and y lists as its source, so points added to either show up in
   * both.
   */
  Points(Points points) {
    this.color = points.color;
    this.size = points.size;
    this.x = points.x;
    this.y = points.y;
    this.reflect = points.reflect;
  }
  public ArrayList<Integer> x = new ArrayList<Integer>();
  public ArrayList<Integer> y = new ArrayList<Integer>();
  public Color color;
  public Integer size;
  public boolean reflect;

  /**
   * Appending to both lists together keeps them the same length, so index j names one point.
   */
  public void add(int x, int y) {
    this.x.add(x);
    this.y.add(y);
  }
}
