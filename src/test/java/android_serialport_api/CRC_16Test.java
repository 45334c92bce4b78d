package android_serialport_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CRC_16Test {
    @Test
    public void checksPaddedFramesAndGivesCrcInModbusOrder() {
        // A received frame reaches checkBuf with 255 zero bytes behind it.
        byte[] request = {1, 3, 0, 0, 0, 1, (byte) 0x84, 0x0A};
        assertTrue(CRC_16.checkBuf(Arrays.copyOf(request, request.length + 255)));
        request[3] ^= 0x10;
        assertFalse(CRC_16.checkBuf(Arrays.copyOf(request, request.length + 255)));

        // Only the first len bytes count; the high byte of getValue() goes first on the wire.
        CRC_16 crc = new CRC_16();
        crc.update(new byte[] {7, 3, 2, 0, 0x17, 0x70, 0x4A}, 5);
        assertEquals(0x704A, crc.getValue());
    }
}
