package android_serialport_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Surefire runs each test class in its own JVM, so closing the one port here spares the others.
@RunWith(RobolectricTestRunner.class)
public class ClosePortTest {
    @Test
    public void closePortReleasesBothEndsOfTheLineAndEndsTheReader() throws Exception {
        Modbus_Slav slave = Modbus_Slav.getInstance();
        slave.closePort();
        // The app started the reader; the failed read on the closed port ends it. Its blocked
        // read holds the line's slave end until it returns, so the ends are checked after.
        slave.join(2000);
        assertFalse(slave.isAlive());
        assertEquals(-1, SerialPort.slaveToMaster.source().read(ByteBuffer.allocate(1)));
        assertThrows(IOException.class,
                () -> SerialPort.masterToSlave.sink().write(ByteBuffer.wrap(new byte[] {1})));
    }
}
