/*
 * Opens a serial port at 9600 baud, 8 data bits, 1 stop bit and no parity, and only if that
 * succeeds starts a background thread that reads from it. The thread polls the port in an endless
 * loop, removes line breaks and surrounding spaces, and prints the text between the first "A" and
 * the first "B" of each chunk. main just builds one instance, and the constructor opens the port
 * and starts the thread in that order.
 */
package quasario;

import jssc.SerialPort;
import jssc.SerialPortException;

public class Conexion {
    SerialPort puertoSerial;
    String puerto = "COM109";    
    public static int s = 0;
 
Conexion(){
        if (inicializarConexion()) {
             hiloLectura.start();
        }
}
    
    public static void main(String[] args) {
      new Conexion();
    }
    /**
     * Returns false and prints the exception if the port cannot be opened or configured, so the
     * constructor leaves the reader thread unstarted.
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

   
    Thread hiloLectura = new Thread(new Runnable() {
        
        @Override
        public void run() {
            // Each pass reads whatever has arrived and then sleeps 50 ms. A null read is skipped.
            while (true) {
                try {
                    String resultado = puertoSerial.readString();
                    Thread.sleep(50);
                    if (resultado != null) {
                        resultado = resultado.replaceAll("\r", "");
                        resultado = resultado.replaceAll("\n", "");
                        resultado = resultado.trim();
                        System.out.println(" leyendo ");
                        // If "A" or "B" is missing, or "B" comes before "A", substring throws and
                        // the empty catch discards that chunk; for "A123B" it prints "123".
                        System.out.println(" resultado "+resultado.substring(resultado.indexOf("A")+1, resultado.indexOf("B")));
                    }

                } catch (Exception e) {

                }
            }
        }
    });
}
