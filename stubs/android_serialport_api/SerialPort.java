/*
 * Stand-in for the panel's native serial port driver, whose device (/dev/ttyS4 on the RK3288)
 * isn't here. The port is one end of an in-memory line: a Modbus master in the same process
 * writes requests into masterToSlave.sink() and reads the replies from slaveToMaster.source().
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

public class SerialPort {
    public static final Pipe masterToSlave = openPipe();
    public static final Pipe slaveToMaster = openPipe();
    private final InputStream mFileInputStream = Channels.newInputStream(masterToSlave.source());
    private final OutputStream mFileOutputStream = Channels.newOutputStream(slaveToMaster.sink());

    public SerialPort(File device, int baudrate, int parity, int dataBits, int stopBits, int flags)
            throws SecurityException, IOException {
    }

    private static Pipe openPipe() {
        try {
            return Pipe.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }
}
