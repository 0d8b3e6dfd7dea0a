/*
 * Draws a scrolling red trace on a black panel, like a strip chart, from integers received over a
 * serial port as "A<n>B" frames. The reader thread, the slider in main and key presses all change
 * shared fields (valor, bandera, offsets, spacing) and then call repaint. paint then draws one
 * segment from the previous point to the new one. Each paint moves x right by 4 plus espacioEntre
 * pixels and clears the panel when x reaches the width. Arrow keys shift the trace vertically and
 * widen or narrow the step, and space resets all three adjustments.
 */
package quasario;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jssc.SerialPort;
import jssc.SerialPortException;

public class QuasaRio extends JPanel {

    /**
     * Pixel offsets added to every plotted y. Since screen y grows downward, a negative sum moves
     * the trace up.
     */
    int arriba = 0;
    int abajo = 0;

    QuasaRio() {
        JOptionPane.showMessageDialog(null, "Ana Ruiz y Pedro Soto");

        iniciarTodo();

    }

    /**
     * The port is opened and the reader started before the key listener is attached. The panel
     * must be focusable and focused for keyPressed to fire.
     */
    void iniciarTodo() {

        setSize(alto, ancho);
        if (inicializarConexion()) {
            hiloLectura.start();
        }

        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            // Each press moves by 10 pixels. Starting from 0 and 0, UP sets arriba to -10, DOWN
            // then brings arriba back to 0, and a second DOWN sets abajo to 10. So one offset is
            // undone before the other changes.
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {                    
                    System.out.println("arriba xD");
                    if (abajo!=0) {
                        abajo=abajo-10;
                    }else
                    arriba = arriba - 10;
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {                    
                    System.out.println("abajo xD");
                    if (arriba!=0) {
                        arriba=arriba+10;
                    }else
                    abajo = abajo + 10;
                } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {                   
                    System.out.println("Izquierda xD");
                    // Left never lowers the spacing below 0, so the x step stays at least 4
                    // pixels.
                    if (espacioEntre>0) {
                          espacioEntre = espacioEntre-10;
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    System.out.println("Derecha xD");
                    espacioEntre = espacioEntre + 10;
                }else if (e.getKeyCode() == KeyEvent.VK_SPACE) {                    
                    arriba = 0;
                    abajo = 0;
                    espacioEntre=0;                    
                }
                System.out.println("Pressed " + e.getKeyCode());
            }
        });
        setFocusable(true);
        requestFocusInWindow();

        // Random test signal thread (created but not started)
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    limpiar();
                    System.out.println(" Despues de limpiar");
                } catch (Exception exception) {
                }
                while (true) {
                    try {
                        graficarPunto(aleatorio(200, 500));

                        Thread.sleep(50);
                    } catch (Exception exception) {
                    }
                }
            }
        });
    }
    /**
     * Selects what paint does: 0 fills the panel black, 1 draws the next segment, and any other
     * value draws nothing.
     */
    int bandera = 0;
    int ancho = 800;
    int alto = 600;
    /**
     * Static pen position and previous point, carried from one paint call to the next.
     */
    static int x = 0;
    static int xAntes = x;
    static int y = 200;
    static int yAntes = y;
    /**
     * Screen y of the next point, already inverted and offset.
     */
    int valor = 120;
    int espacioEntre = 0;

    @Override
    public void paint(Graphics g) {

        if (bandera == 0) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(Color.BLACK);
            g2.fillRect(0, 0, ancho, alto);
            System.out.println("limpiee");
        } else if (bandera == 1) {

            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(Color.RED);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(2,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            y = valor;
            // With espacioEntre 0, x runs 0, 4, 8 and so on, and wraps after 200 points at width
            // 800. With spacing 10 the step is 14 and it wraps after 58 points.
            x = x + 4 + espacioEntre;
            // On wrap a clear is requested and both x and xAntes go to 0, so the first segment
            // after wrapping runs vertically at the left edge from the old y.
            if (x >= ancho) {
                limpiar();
                x = 0;
                xAntes = x;
            }

            g2.drawLine(xAntes, yAntes, x, y);
            yAntes = y;
            xAntes = x;

        }
    }

    void limpiar() {
        bandera = 0;
        repaint();
    }

    void graficarPunto(int valorGraficar) {
      // Inverts the reading so that larger values plot higher. With alto 600, a reading of 200
      // gives 400, and with arriba -10 valor becomes 390.
      valorGraficar=alto-valorGraficar;
        valor = valorGraficar + arriba + abajo;
        bandera = 1;
        repaint();
    }

    /**
     * Both bounds are inclusive: for 200 and 500 it computes nextInt(301) + 200.
     */
    public static int aleatorio(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    public static void main(String s[]) throws InterruptedException {
        JFrame frame = new JFrame("EKG");
        frame.setResizable(false);
        final QuasaRio panelXD = new QuasaRio();
        frame.add(panelXD);
        frame.setSize(panelXD.ancho, panelXD.alto);

        // Range 0 to 400, starting at 400, which maps to valor 200 in the listener.
        JSlider slider = new JSlider(0, 400, 400);
        slider.setMajorTickSpacing(2);
        slider.setMinorTickSpacing(1);
        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                JSlider slider = (JSlider) ce.getSource();
                // The slider writes valor directly, so the arriba and abajo offsets do not apply
                // to it.
                panelXD.valor = slider.getValue();
                panelXD.valor = panelXD.alto - panelXD.valor;
                panelXD.bandera = 1;
                panelXD.repaint();
            }
        });
        frame.add(slider, BorderLayout.SOUTH);

        frame.setVisible(true);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    SerialPort puertoSerial;
    String puerto = "COM10";

    /**
     * On failure the exception is printed and false is returned, and iniciarTodo then skips
     * starting the reader thread.
     */
    boolean inicializarConexion() {

        puertoSerial = new SerialPort(puerto);
        try {
            puertoSerial.openPort();

            //Set params. Also you can set params by this string: serialPort.setParams(9600, 8, 1, 0);
            puertoSerial.setParams(SerialPort.BAUDRATE_9600,
                    SerialPort.DATABITS_8,
                    SerialPort.STOPBITS_1,
                    SerialPort.PARITY_NONE);
            return true;

        } catch (SerialPortException ex) {
            System.out.println(ex);
            return false;
        }

    }

    // Reads frames of the form "A<valor>B" from the serial port and plots the value
    Thread hiloLectura = new Thread(new Runnable() {
        @Override
        public void run() {
            // Reads, then sleeps 50 ms on every pass. Any exception, including a non-numeric
            // payload rejected by parseInt or a "B" before the "A", is dropped and the loop keeps
            // polling. graficarPunto runs on this thread, not the Swing event thread.
            while (true) {
                try {
                    String resultado = puertoSerial.readString();
                    Thread.sleep(50);
                    if (resultado != null) {
                        System.out.println("leyendo ");
                        
                        resultado = resultado.replaceAll("\r", "");
                        resultado = resultado.replaceAll("\n", "");
                        resultado = resultado.trim();
                        System.out.println(resultado+" **************************************88888");
                        // For example, "A250B" gives dato "250", and graficarPunto(250) sets valor
                        // to 350 when both offsets are 0.
                        if (resultado.contains("A")&&resultado.contains("B")) {
                            String dato = resultado.substring(resultado.indexOf("A") + 1, resultado.indexOf("B"));
                            System.out.println(dato);
                            graficarPunto(Integer.parseInt(dato));
                        }
                    }

                } catch (Exception e) {

                }
            }

        }
    });

}
