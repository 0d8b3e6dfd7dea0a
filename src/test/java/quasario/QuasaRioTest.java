/*
 * Runs QuasaRio panels against a Python process per port that is fed newline-separated samples,
 * while a background thread clicks away the first dialog that shows. Key presses are handed
 * straight to the panel's listeners, and the tests then poll or assert on valor and espacioEntre,
 * where valor is the sample measured down from alto.
 */
package quasario;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.Test;

import static org.junit.Assert.*;

public class QuasaRioTest {

    // Starts the board's stand-in at puerto, gives it the samples and waits for its link
    static Process placa(String puerto, String... muestras) throws Exception {
        // Inheriting both streams sends the script's output and errors into the test log.
        Process placa = new ProcessBuilder("python3", "stubs/ekg_device.py", puerto)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        for (String muestra : muestras) {
            placa.getOutputStream().write((muestra + "\n").getBytes());
        }
        placa.getOutputStream().flush();
        // Waits at most 100 × 50 ms, about five seconds, for a file named after the port, and
        // returns the process even if that file never appears.
        for (int i = 0; i < 100 && !new File(puerto).exists(); i++) {
            Thread.sleep(50);
        }
        return placa;
    }

    // Answers the credits dialog with its OK, as a user would
    static void aceptarCreditos() {
        // Checks every 100 ms with no time limit, starting before the panel is built, and ends
        // after its single click.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(100);
                        for (Window ventana : Window.getWindows()) {
                            if (ventana instanceof JDialog && ventana.isShowing()) {
                                boton((JDialog) ventana).doClick();
                                return;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }).start();
    }

    static JButton boton(Container contenedor) {
        for (Component hijo : contenedor.getComponents()) {
            // Searches depth-first, so the first button in component order wins; any child that is
            // not a JButton is treated as a Container.
            JButton boton = hijo instanceof JButton ? (JButton) hijo : boton((Container) hijo);
            if (boton != null) {
                return boton;
            }
        }
        return null;
    }

    static void teclas(QuasaRio panel, int... teclas) {
        for (int tecla : teclas) {
            for (KeyListener oyente : panel.getKeyListeners()) {
                // Calling keyPressed directly skips focus and the event queue, so each key takes
                // effect before the next one is sent.
                oyente.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, tecla, KeyEvent.CHAR_UNDEFINED));
            }
        }
    }

    @Test
    public void leeYGraficaLasTramasDeCOM10SaltandoLasMalas() throws Exception {
        Process placa = placa("COM10", "100", "x", "250");
        try {
            aceptarCreditos();
            QuasaRio panel = new QuasaRio();
            // The "x" sample is skipped, so after 100 the value settles at alto - 250.
            for (int i = 0; i < 100 && panel.valor != panel.alto - 250; i++) {
                Thread.sleep(50);
            }
            assertEquals(panel.alto - 250, panel.valor);
        } finally {
            placa.destroy();
            placa.waitFor();
        }
    }

    @Test
    public void lasTeclasMuevenEspacianYReinicianElTrazo() throws Exception {
        aceptarCreditos();
        QuasaRio panel = new QuasaRio();
        // NEW shows the reading thread was created but never started, so only the graficarPunto
        // calls below move valor.
        assertEquals(Thread.State.NEW, panel.hiloLectura.getState());

        teclas(panel, KeyEvent.VK_UP);
        panel.graficarPunto(100);
        // One UP moves a sample of 100 from 500 to 490, so each press shifts the trace by 10.
        assertEquals(490, panel.valor);
        teclas(panel, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
        panel.graficarPunto(100);
        // Three DOWNs take 490 up by 30 to 520.
        assertEquals(520, panel.valor);
        teclas(panel, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP);
        panel.graficarPunto(100);
        assertEquals(490, panel.valor);

        teclas(panel, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT);
        // The two LEFT and two RIGHT presses cancel out, leaving espacioEntre at 10.
        assertEquals(10, panel.espacioEntre);

        teclas(panel, KeyEvent.VK_SPACE);
        panel.graficarPunto(100);
        // SPACE resets both the offset, so 100 plots at 500 again, and espacioEntre.
        assertEquals(500, panel.valor);
        assertEquals(0, panel.espacioEntre);
    }

    @Test
    public void elDeslizadorBajoElTrazoLoGraficaYLasTeclasSiguenAlPanel() throws Exception {
        aceptarCreditos();
        QuasaRio.main(new String[0]);
        for (Frame marco : Frame.getFrames()) {
            if ("EKG".equals(marco.getTitle())) {
                BorderLayout disposicion = (BorderLayout) ((JFrame) marco).getContentPane().getLayout();
                QuasaRio panel = (QuasaRio) disposicion.getLayoutComponent(BorderLayout.CENTER);
                // Focus arrives asynchronously, so this polls for about five seconds before
                // asserting it.
                for (int i = 0; i < 100 && !panel.isFocusOwner(); i++) {
                    Thread.sleep(50);
                }
                assertTrue(panel.isFocusOwner());
                ((JSlider) disposicion.getLayoutComponent(BorderLayout.SOUTH)).setValue(150);
                // Setting the slider to 150 plots that value at once, as alto - 150.
                assertEquals(panel.alto - 150, panel.valor);
                return;
            }
        }
        fail("no EKG window");
    }
}
