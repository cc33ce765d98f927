/*
 * Starts the program by building the main window, then setting its size and minimum size.
 */
import java.awt.Dimension;

public class Main {
    public static void main(String[] args) {
        Window window = new Window("JDoily Professional Edition");
        window.setSize(1200,920);
        window.setMinimumSize(new Dimension(950,900));
    }
}
