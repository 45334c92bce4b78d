/*
 * Acts as the Modbus master on the far end of SerialPort's pipes and talks to the one slave thread
 * the app started. withCrc builds each request, exchange writes it into masterToSlave and polls
 * slaveToMaster for the reply, and the tests then read the slave's public fields and
 * Modbus_Slav1.pressFromLocal. The slave thread sets those fields, so a field is checked only
 * after the reply to the request that changed it has arrived.
 */
package com.example.touchpanelonrk3288;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.util.Arrays;

import android_serialport_api.CRC_16;
import android_serialport_api.Modbus_Slav;
import android_serialport_api.Modbus_Slav1;
import android_serialport_api.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Modbus master on the far end of the serial stand-in, talking to the slave the app started. */
@RunWith(RobolectricTestRunner.class)
public class ModbusSlaveTest {
    private final Modbus_Slav slave = Modbus_Slav.getInstance();

    /**
     * The high byte of getValue() goes first, which puts the CRC's low byte first on the wire; for
     * (1, 3, 0, 0, 0, 1) this appends 0x84, 0x0A. The (byte) casts keep the low 8 bits, so callers
     * can pass 0xFF or a shifted negative value.
     */
    private static byte[] withCrc(int... bytes) {
        byte[] frame = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        CRC_16 crc = new CRC_16();
        // Only the data bytes are covered, not the two empty CRC slots at the end.
        crc.update(frame, bytes.length);
        frame[bytes.length] = (byte) (crc.getValue() >> 8);
        frame[bytes.length + 1] = (byte) crc.getValue();
        return frame;
    }

    private static void send(byte[] request) throws Exception {
        SerialPort.masterToSlave.sink().write(ByteBuffer.wrap(request));
    }

    /** Sends a request and returns what comes back within 2 s, at most replyLength bytes. */
    private static byte[] exchange(byte[] request, int replyLength) throws Exception {
        send(request);
        Pipe.SourceChannel line = SerialPort.slaveToMaster.source();
        // A non-blocking read lets the loop stop at the deadline when the slave stays silent; a
        // silent or short reply then comes back short and fails the array compare.
        line.configureBlocking(false);
        ByteBuffer reply = ByteBuffer.allocate(replyLength);
        long deadline = System.currentTimeMillis() + 2000;
        // The loop stops once replyLength bytes are in, so any later bytes stay in the pipe.
        while (reply.hasRemaining() && System.currentTimeMillis() < deadline) {
            line.read(reply);
            Thread.sleep(5);
        }
        return Arrays.copyOf(reply.array(), reply.position());
    }

    private static void write06(int register, int value) throws Exception {
        // A function 06 reply echoes the request, which is 8 bytes long. For -600 the sent bytes
        // are 0xFD and 0xA8.
        byte[] request = withCrc(1, 6, 0, register, value >> 8, value);
        assertArrayEquals(request, exchange(request, 8));
    }

    @Test
    public void read03ReturnsSetPointsWithValidCrc() throws Exception {
        // Reading 3 registers takes 3 header bytes, 6 data bytes and a 2-byte CRC, so 11 bytes in
        // all; each set point is expected as a low byte under a zero high byte.
        byte[] reply = exchange(withCrc(1, 3, 0, 0, 0, 3), 11);
        assertArrayEquals(withCrc(1, 3, 6, 0, slave.wenDuSet / 10, 0, 0, 0, slave.shiDuSet / 10), reply);
    }

    @Test
    public void write06IsEchoedAndTaken() throws Exception {
        write06(0, 25);
        assertArrayEquals(withCrc(1, 3, 2, 0, 25), exchange(withCrc(1, 3, 0, 0, 0, 1), 7));
        write06(10, 235);
        // The echo still carries -600, but the stored value is held at -500, the bottom of the
        // range.
        write06(12, -600);
        write06(15, 1);
        assertEquals(235, slave.wenDu);
        assertEquals(-500, Modbus_Slav1.pressFromLocal);
        assertEquals(1, slave.fengJiZhuangTai);

        // Level key mode (the default) takes start/stop; pulse mode does not.
        write06(6, 1);
        assertEquals(1, slave.jiZuStartStop);
        slave.keyMode = 0;
        write06(6, 0);
        assertEquals(1, slave.jiZuStartStop);
    }

    @Test
    public void write16IsAnsweredAndTaken() throws Exception {
        // This writes 13 registers from 7 with 26 data bytes. Register 11 is 0x0258, which is 600,
        // and register 12 is 0xFFFB, taken as signed -5, which lies in range and is kept;
        // registers 16 to 19 are 1.
        byte[] reply = exchange(withCrc(1, 16, 0, 7, 0, 13, 26,
                0, 1, 0, 1, 0, 0, 0, 245, 2, 88, 0xFF, 0xFB, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1), 8);
        assertArrayEquals(withCrc(1, 16, 0, 7, 0, 13), reply);
        assertEquals(1, slave.zhiBanStartStop);
        assertEquals(1, slave.fuYaStartStop);
        assertEquals(245, slave.wenDu);
        assertEquals(600, slave.shiDu);
        assertEquals(-5, Modbus_Slav1.pressFromLocal);
        assertEquals(1, slave.zhiBanZhuangTai);
        assertEquals(1, slave.fuYaZhuangtai);
        assertEquals(1, slave.GaoXiao);
        assertEquals(1, slave.fengJiGuZhang);
    }

    @Test
    public void staysSilentOnOtherAddressWrongCrcOrShortFrame() throws Exception {
        byte[] wrongCrc = withCrc(1, 3, 0, 0, 0, 1);
        wrongCrc[7] ^= 1;
        // The frames are for address 2, have one flipped CRC bit, or are only 3 bytes long.
        for (byte[] request : new byte[][] {withCrc(2, 3, 0, 0, 0, 1), wrongCrc, {1, 3, 0}}) {
            send(request);
            Thread.sleep(200);
        }
        // The first bytes back answer this request, so none of the frames above got a reply.
        write06(1, 7);
    }

    @Test
    public void linkTimeoutZeroesRegistersAndShowsSetPointsAgain() throws Exception {
        // With the count at 0, the timeout cannot fire between this write and the read that
        // follows.
        slave.jiZuTimeoutCount = 0;
        write06(10, 235);
        assertArrayEquals(withCrc(1, 3, 2, 0, 235), exchange(withCrc(1, 3, 0, 10, 0, 1), 7));
        // The count is set close to the slave's limit, so the link times out during the 500 ms
        // sleep. Register 10 then reads 0 again, while registers 0 and 2 show the set points.
        slave.jiZuTimeoutCount = 2990;
        Thread.sleep(500);
        byte[] expected = withCrc(1, 3, 22, 0, slave.wenDuSet / 10, 0, 0, 0, slave.shiDuSet / 10,
                0, 0, 0, 0, 0, 0, 0, slave.jiZuStartStop, 0, slave.zhiBanStartStop, 0, slave.fuYaStartStop,
                0, 0, 0, 0);
        assertArrayEquals(expected, exchange(withCrc(1, 3, 0, 0, 0, 11), 27));
    }

    @Test
    public void storedAddressAndKeyModeHoldAfterRestart() throws Exception {
        // Clicking maiChong_CB stores pulse mode, 0, and entering 200 stores the address.
        UintSet screen = UintSetTest.openFromLauncher();
        screen.maiChong_CB.performClick();
        UintSetTest.enterAddress(screen, "200");

        // A new start of the app, with the slave as a new process has it.
        slave.slaveAdd = 1;
        slave.keyMode = 1;
        // The thread is no longer NEW, so onCreate only reloads the stored address and key mode.
        RuntimeEnvironment.getApplication().onCreate();

        int startStop = slave.jiZuStartStop;
        // This asks to flip register 6. The answer under address 200 shows that the stored address
        // holds; the unchanged jiZuStartStop shows that pulse mode holds.
        byte[] reply = exchange(withCrc(200, 16, 0, 6, 0, 1, 2, 0, 1 - startStop), 8);
        assertArrayEquals(withCrc(200, 16, 0, 6, 0, 1), reply);
        assertEquals(startStop, slave.jiZuStartStop);
    }
}
