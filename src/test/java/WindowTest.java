/*
 * Opens the real window through Main.main and drives it the way a user would, on the event thread.
 * Controls are found by type and label text and pressed with doClick, and strokes are sent as
 * synthetic mouse events on the Doily. Results are checked by painting the Doily into an image and
 * counting coloured runs along circles about its centre (400,400). The @Before method sets window,
 * doily and gallery, and @After disposes the window so the next test's lookup finds only its own
 * window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the window as Main opens it: controls by their labels, strokes as mouse events on the Doily. */
public class WindowTest {
    /**
     * Filled by the default uncaught-exception handler, so errors thrown on any thread during a
     * test can be asserted on instead of only being printed.
     */
    final List<Throwable> errors = new ArrayList<Throwable>();
    Window window;
    Doily doily;
    Gallery gallery;

    @Before
    public void open() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        Main.main(new String[0]);
        // Only a displayable frame is taken, so windows disposed by earlier tests are skipped; the
        // last match wins.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof Window && frame.isDisplayable()) window = (Window) frame;
        doily = find(window, Doily.class, null);
        gallery = find(window, Gallery.class, null);
        // Lets the new window finish showing and laying out before any test reads positions or
        // pixels.
        new Robot().waitForIdle();
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(window::dispose);
    }

    @Test
    public void startOpensTheWindowWithEveryControlInReach() throws Exception {
        assertTrue(window.isShowing());
        assertEquals("JDoily Professional Edition", window.getTitle());
        assertNotNull(doily);
        assertNotNull(gallery);
        for (String label : new String[] {"Change Color", "No Sectors:", "Show sectors", "Reflect sectors",
                "Stroke Width:", "Erase Mode", "Clear", "Undo", "Redo", "Save To Gallery", "Remove image"})
            assertNotNull(label, find(window, Component.class, label));
        Component erase = find(window, Component.class, "Erase Mode");
        // Erase Mode must lie wholly inside its parent and sit within 10 pixels of the Change
        // Color row.
        assertTrue(new Rectangle(erase.getParent().getSize()).contains(erase.getBounds()));
        assertEquals(find(window, Component.class, "Change Color").getY(), erase.getY(), 10);
        // Painting runs here so that any exception it throws reaches errors before the next
        // assertion.
        shot();
        assertEquals(new ArrayList<Throwable>(), errors);
        // A doily can be painted before it is initialised
        Doily fresh = new Doily();
        // The fresh Doily is never added to a window; only its size is set before it is painted.
        fresh.setSize(800, 800);
        fresh.getScreenShot(fresh);
    }

    @Test
    public void slidersStartAtTheDoilysValues() throws Exception {
        // Each sector line crosses the radius-300 circle once, so the number of gray runs equals
        // the slider's sector count.
        assertEquals(slider("No Sectors:").getValue(), runs(shot(), 300, Color.GRAY));
        draw(300, 400);
        // width scans row 400 from 250 to 350 around the dot, so the dot's diameter is checked
        // against the slider to within one pixel.
        assertEquals(slider("Stroke Width:").getValue(), width(shot(), 300, 400, Color.RED), 1);
    }

    @Test
    public void aStrokeIsRepeatedInEverySector() throws Exception {
        // (452,105) is (52,-295) from the centre, about 299.5 pixels out, so its copies fall on
        // the radius-300 circle that runs scans.
        draw(452, 105);
        assertEquals(1, doily.strokes.size());
        BufferedImage image = shot();
        assertEquals(Color.RED.getRGB(), image.getRGB(452, 105));
        // Integer division gives the sector angle in whole degrees: 360 / 6 = 60. Rotating
        // (52,-295) by 60° gives x = 400 + 26 + 255.47 ≈ 681 and y = 400 + 45.03 − 147.5 ≈ 298.
        double turn = Math.toRadians(360 / doily.NoSectors);
        int x = (int) Math.round(400 + 52 * Math.cos(turn) + 295 * Math.sin(turn));
        int y = (int) Math.round(400 + 52 * Math.sin(turn) - 295 * Math.cos(turn));
        assertEquals(Color.RED.getRGB(), image.getRGB(x, y));
        assertEquals(6, runs(image, 300, Color.RED));
    }

    @Test
    public void changeColorTakesThePickedColourAndCancelKeepsIt() throws Exception {
        Color green = new Color(20, 150, 40);
        pickColor(green);
        // A null colour presses Cancel, so the green chosen just before must still be used.
        pickColor(null);
        draw(452, 105);
        assertEquals(6, runs(shot(), 300, green));
    }

    @Test
    public void noSectorsSliderSetsCopiesAndSectorLines() throws Exception {
        SwingUtilities.invokeAndWait(() -> slider("No Sectors:").setValue(12));
        draw(452, 105);
        BufferedImage image = shot();
        assertEquals(12, runs(image, 300, Color.RED));
        // Sector lines are counted at radius 250, clear of the red dots drawn at radius 300.
        assertEquals(12, runs(image, 250, Color.GRAY));
    }

    @Test
    public void showSectorsHidesAndShowsTheLines() throws Exception {
        // The first click hides the lines, so Show sectors starts ticked.
        click("Show sectors");
        assertEquals(0, runs(shot(), 300, Color.GRAY));
        click("Show sectors");
        assertEquals(6, runs(shot(), 300, Color.GRAY));
    }

    @Test
    public void reflectSectorsDoublesTheCopiesOfStrokesDrawnWhileTicked() throws Exception {
        click("Reflect sectors");
        draw(452, 105);
        click("Reflect sectors");
        // (435,203) is about 200 pixels from the centre, so this unreflected stroke is counted
        // apart from the reflected one at 300.
        draw(435, 203);
        BufferedImage image = shot();
        assertEquals(12, runs(image, 300, Color.RED));
        assertEquals(6, runs(image, 200, Color.RED));
    }

    @Test
    public void strokeWidthSliderSetsTheNextStrokesWidth() throws Exception {
        SwingUtilities.invokeAndWait(() -> slider("Stroke Width:").setValue(41));
        draw(300, 400);
        assertEquals(41, width(shot(), 300, 400, Color.RED), 1);
    }

    @Test
    public void eraseModeRubsOutInEverySectorAndGivesTheColourBack() throws Exception {
        draw(452, 105);
        click("Erase Mode");
        // A stroke at the same point in erase mode must remove all six copies, not just the one
        // under the mouse.
        draw(452, 105);
        assertEquals(0, runs(shot(), 300, Color.RED));
        click("Erase Mode");
        draw(435, 203);
        assertEquals(6, runs(shot(), 200, Color.RED));
    }

    @Test
    public void clearEmptiesTheDoilyAndLaterStrokesCountOnce() throws Exception {
        draw(452, 105);
        draw(452, 105);
        click("Undo");
        click("Clear");
        // Redo after Clear must bring nothing back, even though an undo was pending before the
        // clear.
        click("Redo");
        assertTrue(doily.strokes.isEmpty());
        assertEquals(0, runs(shot(), 300, Color.RED));
        draw(452, 105);
        click("Undo");
        assertTrue(doily.strokes.isEmpty());
        assertEquals(0, runs(shot(), 300, Color.RED));
        // Only the stroke drawn after Clear comes back, giving six runs rather than any older
        // copies.
        click("Redo");
        assertEquals(6, runs(shot(), 300, Color.RED));
    }

    @Test
    public void undoTakesBackAndRedoPutsBackTheLastStroke() throws Exception {
        click("Undo");
        // Undo on an empty doily must leave both stroke lists empty.
        assertTrue(doily.strokes.isEmpty() && doily.undoStrokes.isEmpty());
        draw(452, 105);
        click("Undo");
        assertTrue(doily.strokes.isEmpty());
        assertEquals(0, runs(shot(), 300, Color.RED));
        click("Redo");
        // The second Redo has nothing left to restore, so the stroke count stays at one.
        click("Redo");
        assertEquals(1, doily.strokes.size());
        assertEquals(6, runs(shot(), 300, Color.RED));
    }

    @Test
    public void saveToGalleryAddsAThumbnailEachPress() throws Exception {
        click("Save To Gallery");
        click("Save To Gallery");
        assertEquals(2, gallery.getComponentCount());
        ImageIcon icon = (ImageIcon) ((JLabel) gallery.getComponent(1)).getIcon();
        assertEquals(100, icon.getIconWidth());
        assertEquals(100, icon.getIconHeight());
    }

    @Test
    public void removeImageTakesTheTypedIndexAndClosesTheGap() throws Exception {
        for (int i = 0; i < 3; i++) click("Save To Gallery");
        // Lets the gallery lay out so the first thumbnail's y is settled before it is recorded.
        new Robot().waitForIdle();
        List<Component> before = Arrays.asList(gallery.getComponents());
        int top = before.get(0).getY();
        removeImage("1");
        assertEquals(Arrays.asList(before.get(0), before.get(2)), Arrays.asList(gallery.getComponents()));
        removeImage("0");
        new Robot().waitForIdle();
        assertEquals(before.subList(2, 3), Arrays.asList(gallery.getComponents()));
        // The survivor has moved up to where the first thumbnail was, which shows the gap was
        // closed.
        assertEquals(top, before.get(2).getY());
        // An index past the last image, or text that is no index, removes nothing
        removeImage("1");
        removeImage("one");
        assertEquals(before.subList(2, 3), Arrays.asList(gallery.getComponents()));
    }

    // Answers the modal chooser from a timer on the event thread: OK with the colour, or Cancel for null
    void pickColor(Color color) throws Exception {
        // The listener is added after construction so the lambda can refer to timer and stop it.
        // The chooser is modal, so the timer fires from the nested event loop while click is still
        // waiting.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            // Written in full because Window here names the application's frame class.
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    timer.stop();
                    if (color != null) find(w, JColorChooser.class, null).setColor(color);
                    // The button is found by the look and feel's own OK or Cancel text, so this
                    // does not depend on the language.
                    find(w, JButton.class, UIManager.getString(color != null ? "ColorChooser.okText" : "ColorChooser.cancelText")).doClick();
                }
        });
        timer.start();
        click("Change Color");
        // Stops the timer even if no dialog ever appeared.
        timer.stop();
    }

    void removeImage(String index) throws Exception {
        // Assumes the first text field in the window is the index field.
        SwingUtilities.invokeAndWait(() -> find(window, JTextField.class, null).setText(index));
        click("Remove image");
    }

    void click(String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(window, AbstractButton.class, label).doClick());
    }

    void draw(int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Press, drag and release at one point make a stroke of a single point with button 1
            // held down.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
                doily.dispatchEvent(new MouseEvent(doily, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    BufferedImage shot() throws Exception {
        // Flushes pending repaints first, so the image shows every earlier change. The array lets
        // the event-thread lambda hand its result back.
        new Robot().waitForIdle();
        BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> image[0] = doily.getScreenShot(doily));
        return image[0];
    }

    JSlider slider(String label) {
        Component name = find(window, JLabel.class, label);
        List<Component> row = Arrays.asList(name.getParent().getComponents());
        // The slider is taken to be the component right after its label in the same parent.
        return (JSlider) row.get(row.indexOf(name) + 1);
    }

    // How many separate runs of the colour a circle about the centre (400,400) crosses
    static int runs(BufferedImage image, int radius, Color color) {
        int runs = 0;
        boolean in = false;
        for (int step = 0; step < 3600; step++) {
            // Angles run clockwise from straight up, 0.1° per step from 1° to 360.9°. A run that
            // spans the start is counted once, because in starts false and is never reset at the
            // end.
            double angle = Math.toRadians(step / 10.0 + 1);
            int x = (int) Math.round(400 + radius * Math.sin(angle)), y = (int) Math.round(400 - radius * Math.cos(angle));
            boolean hit = false;
            // Testing the 3×3 block around each point tolerates rounding, so a thin line is not
            // missed between steps.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    hit |= image.getRGB(x + dx, y + dy) == color.getRGB();
            if (hit && !in) runs++;
            in = hit;
        }
        return runs;
    }

    static int width(BufferedImage image, int x, int y, Color color) {
        int width = 0;
        // Counts every matching pixel in the 101 pixels centred on x, not just one unbroken run,
        // so widths above 101 cannot be measured.
        for (int i = x - 50; i <= x + 50; i++)
            if (image.getRGB(i, y) == color.getRGB()) width++;
        return width;
    }

    /**
     * Depth-first search below container, which is not itself tested. Only buttons and labels
     * carry text, so with a label only those types can match. A null label accepts the first
     * component of the type, and null is returned when nothing matches.
     */
    static <T extends Component> T find(Container container, Class<T> type, String label) {
        for (Component c : container.getComponents()) {
            String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (type.isInstance(c) && (label == null || label.equals(text))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
