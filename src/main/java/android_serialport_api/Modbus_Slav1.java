package android_serialport_api;

/**
 * Values shared with Modbus_Slav: the pressure that the master writes to register 12, in tenths
 * of a pascal, -500..500.
 */
public class Modbus_Slav1 {
    public static int pressFromLocal;
}
