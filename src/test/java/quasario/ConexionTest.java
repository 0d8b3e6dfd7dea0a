/*
 * Checks that building a Conexion while a process fed the sample 42 serves COM109 prints "
 * resultado 42", by capturing System.out and polling it for about five seconds.
 */
package quasario;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class ConexionTest {

    @Test
    public void imprimeElValorDeCadaTramaDeCOM109() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream consola = System.out;
        Process placa = QuasaRioTest.placa("COM109", "42");
        System.setOut(new PrintStream(salida, true));
        try {
            new Conexion();
            for (int i = 0; i < 100 && !salida.toString().contains(" resultado 42"); i++) {
                Thread.sleep(50);
            }
        } finally {
            // The real console comes back before the assert, so later output stays visible even
            // when the wait times out.
            System.setOut(consola);
            placa.destroy();
            placa.waitFor();
        }
        assertTrue(salida.toString().contains(" resultado 42"));
    }
}
