# Stand-in for the EKG board (a device, not rebuilt): links a pseudo-terminal at PORT and,
# once a program has opened it at 9600 baud, writes each sample read from standard input
# as a frame "A<sample>B\r\n", one every 100 ms. Usage: python3 stubs/ekg_device.py PORT
import os, signal, sys, termios, time

puerto = sys.argv[1]
maestro, esclavo = os.openpty()
signal.signal(signal.SIGTERM, lambda *a: sys.exit())
signal.signal(signal.SIGINT, lambda *a: sys.exit())
os.symlink(os.ttyname(esclavo), puerto)
try:
    # the slave's speed, read through the master, turns 9600 when the program sets its params
    while termios.tcgetattr(maestro)[5] != termios.B9600:
        time.sleep(0.05)
    for muestra in sys.stdin:
        os.write(maestro, ("A" + muestra.rstrip("\n") + "B\r\n").encode())
        time.sleep(0.1)
    while True:
        time.sleep(1)
finally:
    os.remove(puerto)
