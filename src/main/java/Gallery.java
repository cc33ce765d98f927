/*
 * A grid panel of gallery thumbnails, kept in a list that mirrors the panel's children so that an
 * index removes the same image from both.
 */
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Gallery extends JPanel{
  ArrayList<JLabel> gallery = new ArrayList<JLabel>();

  public Gallery() {
    setLayout(new GridLayout(6,2));
    setVisible(true);
  }

  public void addGallery(JLabel image) {
    gallery.add(image);
    add(image);
  }

  public void remGallery(int index) {
    // Indexes count from 0; an out-of-range index is ignored.
    if (index < 0 || index >= gallery.size()) return;   // No image at that index
    gallery.remove(index);
    remove(index);
  }
}
