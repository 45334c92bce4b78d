package android_serialport_api;

/**
 * Modbus CRC-16: reflected polynomial 0xA001, start value 0xFFFF.
 */
public class CRC_16 {
    private int crc = 0xFFFF;

    public void update(byte[] buffer, int len) {
        for (int i = 0; i < len; i++) {
            crc ^= getUnsignedByte(buffer[i]);
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) crc = (crc >> 1) ^ 0xA001;
                else crc = crc >> 1;
            }
        }
    }

    // Low and high byte swapped: sent high byte first, the CRC's low byte goes first on the wire.
    public int getValue() {
        return ((crc & 0xff) << 8) | (crc >> 8);
    }

    // Over a whole frame with a right CRC the register ends at 0, and zero bytes after it keep it
    // at 0, so the padding behind a received frame does not change the answer.
    public static boolean checkBuf(byte[] buffer) {
        CRC_16 check = new CRC_16();
        check.update(buffer, buffer.length);
        return check.crc == 0;
    }

    public int getUnsignedByte(byte data) {
        return data & 0xff;
    }

    public int getUnsignedInt(int data) {
        return data & 0xffff;
    }
}
