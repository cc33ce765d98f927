/*
 * A drawing panel that repeats every stroke around a fixed center point, one copy per sector. The
 * inner Drawing listener builds the in-progress stroke in tempStroke while the mouse is dragged
 * and copies it into strokes on release. paintComponent redraws all stored strokes plus the
 * in-progress one on each repaint, then draws optional gray sector rays. init must run once after
 * construction to reset state and attach the listener.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Doily extends JPanel {
  // Doily variables
  public  Integer size      = 20;
  public  Color color      = Color.RED;
  public  float NoSectors = 6;
  public  boolean sectorLines = true, sectorReflect = false;
  public  Color tempColor = Color.BLUE;
  /**
   * Used as both coordinates of the rotation point, so copies turn about (400, 400) whatever the
   * panel's size.
   */
  private Integer center  = 400;
  
  // Drawing variables
  public Points tempStroke = new Points(color, size);
  public ArrayList<Points> strokes = new ArrayList<Points>();
  public ArrayList<Points> undoStrokes = new ArrayList<Points>();
  public int x=0, y=0;

  public void init() {
    tempStroke = new Points(color, size);
    strokes = new ArrayList<Points>();
    setBackground(Color.white);

    Drawing drawing = new Drawing();   //Same drawing variable is inputed in both mouse listeners
    addMouseListener(drawing);         //Reacts to mouse press/release
    addMouseMotionListener(drawing);   //Reacts to mouse movement
  }
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.WHITE);
    g.fillRect(x - size/2, y - size/2, size, size);

    // Draw the stroke in progress together with the finished ones
    strokes.add(new Points(tempStroke));

    Graphics2D g2d = (Graphics2D)g; 
    
    for (int i=0; i<strokes.size(); i++) {
      g.setColor(strokes.get(i).color);
      int reflectOn = strokes.get(i).reflect ? 1 : 2;
      for (int j=0; j<strokes.get(i).x.size(); j++) {
        for (float r=0; r<NoSectors*(3-reflectOn); r++) {
          AffineTransform old = g2d.getTransform();
          g2d.rotate((r/NoSectors)*Math.PI*reflectOn, center, center);
          int currSize = strokes.get(i).size;
          g.fillOval(
            strokes.get(i).x.get(j)-currSize/2, strokes.get(i).y.get(j)-currSize/2, currSize, currSize
          );
          // Restoring the saved transform keeps each rotation from adding onto the previous one.
          g2d.setTransform(old);
        }
      }
    }
    // Takes back the temporary copy added before the loop, so strokes holds only finished strokes
    // again.
    strokes.remove(strokes.size()-1);

    if (sectorLines) {
      g.setColor(Color.GRAY);

      for (float i=0; i<NoSectors; i++) {
        AffineTransform old = g2d.getTransform();
        g2d.rotate((i/NoSectors)*Math.PI*2, center, center);
        // A 1-pixel line from the top edge down to the center; each rotation turns it into one ray
        // per sector boundary.
        g.fillRect(center, 0, 1, center);
        g2d.setTransform(old);
      }
    }

  }


  public BufferedImage getScreenShot(JPanel panel)  
  {
      BufferedImage image = new BufferedImage(
              panel.getWidth(),
              panel.getHeight(),
              BufferedImage.TYPE_INT_ARGB);
      // The image has the panel's current size, so the panel must already be laid out with a
      // nonzero width and height.
      panel.paint(image.getGraphics());
      return image;
  }

  class Drawing implements MouseListener, MouseMotionListener {
    public void mouseMoved(MouseEvent evt) {
    }
    public void mousePressed(MouseEvent evt) {
      // Color and size are read only here, so changes made during a stroke apply from the next
      // press.
      tempStroke = new Points(color, size);
      repaint();
      revalidate();
    }
    public void mouseDragged(MouseEvent evt) {
      x = evt.getX();
      y = evt.getY();
      tempStroke.reflect = sectorReflect;
      tempStroke.add(x, y);
      repaint();
      revalidate();
    }
    public void mouseReleased(MouseEvent evt) {
      tempStroke.reflect = sectorReflect;
      // A press and release with no drag stores a stroke with no points, which undo still counts
      // as one step.
      strokes.add(new Points(tempStroke));
      repaint();
      revalidate();
    }
    public void mouseClicked(MouseEvent evt) {}
    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
  }
}
