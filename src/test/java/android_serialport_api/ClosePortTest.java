package android_serialport_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Test;

// Surefire runs each test class in its own JVM, so closing the one port here spares the others.
public class ClosePortTest {
    @Test
    public void closePortReleasesBothEndsOfTheLine() throws Exception {
        Modbus_Slav.getInstance().closePort();
        assertEquals(-1, SerialPort.slaveToMaster.source().read(ByteBuffer.allocate(1)));
        assertThrows(IOException.class,
                () -> SerialPort.masterToSlave.sink().write(ByteBuffer.wrap(new byte[] {1})));
    }
}
