/*
 * Builds the main frame around a Doily panel, with a settings bar above it, a tools bar below it
 * and a gallery of saved thumbnails on the right. Each control's listener writes straight into the
 * Doily's public fields. Settings such as color, size and reflect take effect on the next stroke,
 * while sector count and sector lines trigger a repaint of the whole drawing. Undo and redo move
 * whole strokes between the Doily's strokes and undoStrokes lists, and saving renders the panel
 * into a thumbnail added to the Gallery.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Window extends JFrame {

    /**
     * Constructor method for making the Window Object
     *
     * @param name
     */
    public Window(String name) {
        super(name);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The frame is shown before its contents are added; pack near the end of the constructor
        // sizes it around them.
        setVisible(true);

        JPanel bgPanel = new JPanel();
        bgPanel.setLayout(new BorderLayout());
        bgPanel.setVisible(true);

        JPanel configPanel = new JPanel();
        JPanel galleryPanel = new JPanel();
        JPanel toolsPanel = new JPanel();

        Doily doily = new Doily();

        configPanel.setLayout(new FlowLayout());
        JButton clearButton = new JButton("Clear");
        JButton changeColorButton = new JButton("Change Color");
        JCheckBox sectorChbox = new JCheckBox("Show sectors", true);
        JCheckBox reflectChbox = new JCheckBox("Reflect sectors");
        JLabel NoSectorsLabel = new JLabel("No Sectors:");
        // A range from 0 to 36 means 0 is reachable, which leaves the drawing blank until the
        // value is raised.
        JSlider NoSectorsSlider = new JSlider(0, 36, (int) doily.NoSectors);
        NoSectorsSlider.setMinorTickSpacing(2);
        NoSectorsSlider.setMajorTickSpacing(6);
        NoSectorsSlider.setPaintTicks(true);
        JSeparator sep = new JSeparator();
        JLabel StrokeSizeLabel = new JLabel("Stroke Width:");
        JSlider StrokeSizeSlider = new JSlider(1, 61, doily.size);
        StrokeSizeSlider.setMinorTickSpacing(5);
        StrokeSizeSlider.setMajorTickSpacing(20);
        StrokeSizeSlider.setPaintTicks(true);
        JCheckBox eraseChbox = new JCheckBox("Erase Mode");

        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fresh lists empty both the drawing and the redo history; the new tempStroke
                // drops any in-progress points. repaint here is the frame's, which also repaints
                // the Doily inside it.
                doily.strokes = new ArrayList<Points>();
                doily.undoStrokes = new ArrayList<Points>();
                doily.tempStroke = new Points(doily.color, doily.size);
                repaint();
                revalidate();
            }
        });
        changeColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final Color chosenColor = JColorChooser.showDialog(null, "Change Button Background", Color.WHITE);
                // showDialog returns null when the dialog is cancelled, and the current color is
                // then kept.
                if (chosenColor != null) {
                    doily.color = chosenColor;
                }
            }
        });
        eraseChbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Erasing draws in white, the background color; the previous color is saved in
                // tempColor and restored when the box is cleared. A color picked while erasing is
                // replaced on clear by the saved one.
                if (eraseChbox.isSelected()) {
                    doily.tempColor = doily.color;
                    doily.color = Color.WHITE;
                } else 
                    doily.color = doily.tempColor;
            }
        });
        reflectChbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // No repaint is needed, because the flag is copied onto the stroke during dragging
                // and on release.
                doily.sectorReflect = reflectChbox.isSelected();
            }
        });
        sectorChbox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                doily.sectorLines = sectorChbox.isSelected();
                repaint();
                revalidate();
            }
        });
        StrokeSizeSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
               JSlider slider = (JSlider) evt.getSource();
               // Only later strokes use the new width, since each stroke keeps the size it was
               // started with.
               doily.size = slider.getValue();
            }
        });
        NoSectorsSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
               JSlider slider = (JSlider) evt.getSource();
               // The sector count is shared by every stroke, so the whole drawing is repainted
               // with the new count.
               doily.NoSectors = slider.getValue();
               repaint();
               revalidate();
            }
        });

        JButton backButton = new JButton("Undo");
        JButton forwardButton = new JButton("Redo");
        // The index box starts at "2", which Gallery reads as the third thumbnail because indexes
        // start at 0.
        JTextField remText = new JTextField("2",6);
        JButton remButton = new JButton("Remove image");
        JButton saveImage = new JButton("Save To Gallery");

        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!doily.strokes.isEmpty()) {
                    // Takes the last stroke off strokes and pushes it onto undoStrokes, so redo
                    // restores strokes in reverse order of undoing.
                    doily.undoStrokes.add(doily.strokes.get(doily.strokes.size()-1));
                    doily.strokes.remove(doily.strokes.size()-1);
                    // After a release, tempStroke shares its point lists with the last stored
                    // stroke; replacing it with an empty stroke keeps the undone stroke from still
                    // being painted as the one in progress.
                    doily.tempStroke = new Points(Color.WHITE, 1);
                    doily.revalidate();
                    doily.repaint();
                }
            }
        });
        forwardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!doily.undoStrokes.isEmpty()) {
                    // New strokes do not clear undoStrokes, so a redo after further drawing
                    // appends an older stroke after the newer ones.
                    doily.strokes.add(doily.undoStrokes.get(doily.undoStrokes.size()-1));
                    doily.undoStrokes.remove(doily.undoStrokes.size()-1);
                    doily.revalidate();
                    doily.repaint();
                }
            }
        });

        Gallery imageGallery = new Gallery();
        galleryPanel.add(imageGallery);
        saveImage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BufferedImage image = doily.getScreenShot(doily);
                // Any panel shape is squeezed to 100 by 100 pixels; an 800 by 800 panel is scaled
                // down eight times in each direction.
                image = resize(image, 100, 100);
                imageGallery.addGallery(new JLabel(new ImageIcon(image)));
                imageGallery.revalidate();
            }
        });
        remButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    imageGallery.remGallery(Integer.parseInt(remText.getText()));
                } catch (NumberFormatException ex) {
                    // Text that is no index removes nothing
                }
                imageGallery.revalidate();
                imageGallery.repaint();
            }
        });

        configPanel.add(changeColorButton);
        configPanel.add(NoSectorsLabel);
        configPanel.add(NoSectorsSlider);
        configPanel.add(sectorChbox);
        configPanel.add(reflectChbox);
        configPanel.add(sep);
        configPanel.add(StrokeSizeLabel);
        configPanel.add(StrokeSizeSlider);
        configPanel.add(eraseChbox);
        configPanel.add(sep);

        toolsPanel.add(clearButton);
        toolsPanel.add(backButton);
        toolsPanel.add(forwardButton);
        toolsPanel.add(saveImage);
        toolsPanel.add(remText);
        toolsPanel.add(remButton);

        bgPanel.add(configPanel, BorderLayout.NORTH);
        bgPanel.add(toolsPanel, BorderLayout.SOUTH);
        bgPanel.add(galleryPanel, BorderLayout.EAST);
        bgPanel.add(doily, BorderLayout.CENTER);

        add(bgPanel);
        pack();
        // init runs after pack so that it resets the Doily's state and adds its mouse listeners
        // once the panel is in place.
        doily.init();
        doily.repaint();
    }

    /**
     * Scales by drawing the whole source into a new newW by newH image, with the quality hint set
     * on the drawing context.
     */
    public static BufferedImage resize(BufferedImage img, int newW, int newH) { 
        BufferedImage dimg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB_PRE);
    
        Graphics2D g2d = dimg.createGraphics();
        g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, 
                                                 RenderingHints.VALUE_RENDER_QUALITY)); 
    
        g2d.drawImage(img, 0, 0, newW, newH, null); 
        // Frees the drawing context now that the scaled image is complete.
        g2d.dispose();
    
        return dimg;
    } 
}
