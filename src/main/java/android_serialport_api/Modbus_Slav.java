/*
 * Runs a Modbus RTU slave on a serial port. run() reads bytes into a shared list, and a 10 ms
 * timer task treats about 40 ms of silence as the end of a frame. The frame is checked for slave
 * address, length and CRC, then dispatched by function code 3, 6 or 16. Writes land in a
 * holding-register array, and chosen addresses are decoded into public fields: setpoints, room
 * temperature and humidity, pressure in Modbus_Slav1, and fan states. Reads first copy setpoints
 * and start/stop fields back into registers. If no function 3 or 16 frame arrives for 3000 ticks,
 * the registers are cleared and jiZuTimeoutFlag is set.
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class Modbus_Slav  extends Thread{
    /**
     * Created eagerly at class load, so the serial port is opened before any caller touches
     * getInstance().
     */
    private static final Modbus_Slav instance = new Modbus_Slav();
    /**
     * Starts true, so the link counts as timed out until the first valid function 3 or 16 frame
     * clears it.
     */
    public boolean jiZuTimeoutFlag = true;
    /**
     * Counted up by taskPoll every 10 ms and reset by function 3 and 16 frames; passing 3000 means
     * roughly 30 s of silence.
     */
    public int jiZuTimeoutCount;
    public int GaoXiao;
    public int fengJiGuZhang;
    public int danQiData;
    public int itPowerData;
    public int erYangHuaTanData;
    public int xiaoQiData;
    public int yaQiData;
    public int yangQiData;
    public int yaSuoData;
    public int fuYaData;
    public int WinterInSummer;   //冬夏模式切换	  0 夏天  1冬天
    public int ChuXiaoMonitoringPoint;
    public int ZhongXiaoMonitoringPoint;
    public int GaoXiaoMonitoringPoint;
    public int FengJiStartMonitoringPoint;
    public int ElectricWarmOneMonitoringPoint;
    public int ElectricWarmTwoMonitoringPoint;
    public int ElectricWarmThreeMonitoringPoint;

    public int ElectricWarmHighTemperatureMonitoringPoint;
    public int HeartBeatMonitoringPoint;
    public int SterilizationMonitoringPoint;
    public int FengJiQueFengMonitoringPoint;
    public int FengjiZHuangTaiMonitoringPoint;
    public int ColdWaterValveOpening; //            冷水阀开度
    public int HotWaterValveOpening; //                    热水阀开度
    public int HumidifieOpening; //                    加湿器开度
    public int HandAutomaticallyMonitoringPoint;//   手动/自动模式监测点
    public int PaiFengJiStartMonitoringPoint; //  排风机启动监测点
    public int ZhiBanStartMonitoringPoint;  //        值班风机启动监测点
    /**
     * Bytes from the reader thread wait here until taskPoll sees the size stop changing, then
     * taskPoll drains them; access always holds this list's monitor.
     */
    private final ArrayList<Byte> rxTemp = new ArrayList<Byte>();
    /**
     * Runs taskPoll on its own thread. Once closePort() cancels it, it cannot be scheduled again,
     * so run() cannot be restarted after closing.
     */
    private final Timer timer10ms = new Timer();
    private final String uartPath = "/dev/ttyS4";
    /**
     * Holding registers indexed by Modbus address, holding raw unsigned 16-bit values 0..65535.
     * Functions 6 and 16 may write any index below 1024, but function 3 only reads addresses below
     * 64.
     */
    private final int regHodingBuf[] = new int[1024];
    /**
     * When false, a write to address 0 is still stored in regHodingBuf[0] but leaves wenDuSet
     * unchanged; allowWriteWenDuSet does the same for address 2.
     */
    public boolean allowWriteShiDuSet = true;
    public boolean allowWriteWenDuSet = true;
    /**
     * Compared with the first byte of each frame; frames for any other address get no reply.
     */
    public int slaveAdd = 1;      //从机地址
    /**
     * Only when this is 1 do writes to addresses 6, 7 and 8 change the start/stop fields.
     */
    public int keyMode = 0; //    按键模式开关量
    /**
     * Held at ten times the register value: a write of 25 gives 250, and slav_int_03 reports 250 /
     * 10 = 25 back.
     */
    public int wenDuSet = 230;   //室内温度设定
    public int shiDuSet = 500;  //室内湿度设定
    public int jiZuStartStop;// 地源泵启动停止 按键后回读
    public int zhiBanStartStop; //  值班风机启动停止 按键后回读
    public int fuYaStartStop; //            负压风机启动停止 按键后回读
    /**
     * Unlike the setpoints, this is stored exactly as written to register 10, with no scaling, and
     * clamped to 0..500.
     */
    public int wenDu = 230;       //   室内温度当前值
    public int shiDu = 500;      //  室内湿度当前值
    public int zhiBanZhuangTai;              //   值班风机启动状态
    public int fuYaZhuangtai;                //   负压风机启动状态
    public int fengJiZhuangTai;             //     排风机状态
    private SerialPort mserialPort = null;
    private final InputStream mInputStream;
    private OutputStream mOutputStream;
    private TimerTask taskPoll = new TimerTask() {
        // Buffer size seen on the previous tick; txIdleCount counts ticks since it last changed.
        int txDataLengthTemp = 0;
        int txIdleCount = 0;
        @Override
        public void run() {
            jiZuTimeoutCount++;
            if(jiZuTimeoutCount > 3000)
            {
                jiZuTimeoutCount = 0;
                jiZuTimeoutFlag = true;
                // Zeroing wipes every register, so slav_int_03 then restores the setpoint and
                // start/stop registers, keeping them readable during a timeout.
                Arrays.fill(regHodingBuf, 0);
                slav_int_03();
            }
            // The reader thread adds to rxTemp under the same lock.
            synchronized (rxTemp) {
                if (rxTemp.size() > 0) {
                    // Any growth means the frame is still arriving, so the idle count restarts.
                    if (txDataLengthTemp != rxTemp.size()) {
                        txDataLengthTemp = rxTemp.size();
                        txIdleCount = 0;
                    }
                    if (txIdleCount < 4) {     //延时
                        txIdleCount++;
                        // A frame is processed on the fourth unchanged tick; bytes of two requests
                        // that arrive without a gap are handled as one frame.
                        if (txIdleCount >= 4)   //接收空闲4个周期（约40ms）后处理一帧
                        {
                            txIdleCount = 0;
                            try {
                                int i = 0;
                                // Padding by 255 bytes keeps fixed-offset reads such as buffer[5]
                                // inside the array for short frames, while len still carries the
                                // real byte count.
                                byte[] frame = new byte[rxTemp.size()+255];
                                for(Byte b:rxTemp)   //遍历集合，精简
                                {
                                    if(i<rxTemp.size()+255){
                                        frame[i] = b;
                                        ++i;
                                    }
                                }
                                // This runs on the timer thread while holding the rxTemp lock, so
                                // the reader blocks on adding bytes until the reply has been
                                // written.
                                onDataReceived(frame, rxTemp.size());
                                // Cleared whether or not the frame was accepted, so a rejected
                                // frame never merges with the next one.
                                rxTemp.clear();
                            } catch (Exception ex) {
                                // Any exception during handling discards the buffered bytes, and
                                // polling carries on with the next frame.
                                rxTemp.clear();
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Reset so the next incoming byte counts as a size change and restarts the
                    // idle count.
                    txDataLengthTemp = 0;
                }
            }
        }
    };

    /**
     * Port failures are caught here, so construction still succeeds and mserialPort may stay null;
     * a SecurityException is dropped without a trace.
     */
    private Modbus_Slav()   //构造函数
    {
        try {
            mserialPort = getSerialPort();  //初始化串口设备
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (InvalidParameterException i) {
            i.printStackTrace();
        } catch (SecurityException i) {
        }
        // Without a port the streams stay null: run() then returns at once.
        mInputStream = mserialPort == null ? null : mserialPort.getInputStream();
        mOutputStream = mserialPort == null ? null : mserialPort.getOutputStream();
    }

    public static Modbus_Slav getInstance() {
        return instance;
    }  //本类使用一个实例化对象

    /**
     * The timer is cancelled before the streams are closed, so no poll can try to reply on a
     * closed stream.
     */
    public void closePort() throws IOException {
        timer10ms.cancel();   //停止定时
        if (mserialPort == null) return;
        mInputStream.close();   //释放资源
        mOutputStream.close(); // 释放资源
    }

    public void run() {
        super.run();
        // Frame handling starts only when this thread is started; bytes are neither read nor
        // answered before that.
        timer10ms.schedule(taskPoll, 10, 10);      //定时中断启动

        while (!isInterrupted()) {
            try {
                byte[] buffer = new byte[128];
                if (mInputStream == null) {
                    return;
                }
                // Blocks until data arrives, reading up to 128 bytes per call; an end-of-stream
                // result of -1 is skipped and the loop reads again.
                int size = mInputStream.read(buffer);  //读取输入流缓冲区
                if (size > 0) {
                    synchronized (rxTemp) {
                        for (int i = 0; i < size; i++) {
                            rxTemp.add(buffer[i]);         //将读到的每一个字节添加到集合里
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    mInputStream.close(); //关闭输入流
                    mOutputStream.close(); //关闭输出流
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // A failed read, as after closePort(), ends the reader.
                break;
            }
        }
    }

    /**
     * Opens uartPath only on the first call and then returns the cached port.
     */
    public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
        if (mserialPort == null) {
            mserialPort = new SerialPort(new File(uartPath), 4800, 0, 8, 1, 0);  //特殊权限下使用
        }
        return mserialPort;
    }

    private void onDataReceived(final byte[] buffer, int len)   //数据清洗和判断下一步行动
    {
        // buffer[0] always exists here because of the padding taskPoll adds.
        if (slaveAdd != (buffer[0] & 0xff)) return;
        if (len <= 3) return;
        if (!CRC_16.checkBuf(buffer)) return;   //crc校验
        // Only functions 3 and 16 reset the timeout; a steady stream of function 6 writes still
        // lets the link time out.
        switch (buffer[1]) {    //目前三个功能码

            case 3: {
                mod_Fun_03_Slav(buffer);
                jiZuTimeoutCount = 0;
                jiZuTimeoutFlag = false;
                break;
            }
            case 6: {
                mod_Fun_06_Slav(buffer);
                break;
            }
            case 16: {
                mod_Fun_16_Slav(buffer, len);
                jiZuTimeoutCount = 0;
                jiZuTimeoutFlag = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Write errors are printed and dropped, so the master sees no reply and must retry on its own.
     */
    public void onDataSend(byte[] buffer, int len)   //串口发送
    {
        try {
            mOutputStream.write(buffer, 0, len);    //将缓冲区中的数据发送出去
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the big-endian register address from bytes 2-3 and the value from bytes 4-5. For
     * example, 01 06 00 00 00 19 stores 25 at address 0, which sets wenDuSet to 250.
     */
    private void mod_Fun_06_Slav(byte buffer[]) {
        byte[] dat_fa = new byte[1024];  //发送
        CRC_16 Slve06 = new CRC_16();
        int Reg_addr = Slve06.getUnsignedByte(buffer[2]);
        Reg_addr = (Reg_addr << 8) | Slve06.getUnsignedByte(buffer[3]);
        int Reg_dt = Slve06.getUnsignedByte(buffer[4]);
        Reg_dt = (Reg_dt << 8) | Slve06.getUnsignedByte(buffer[5]);
        // Addresses of 1024 or more are dropped with no reply.
        if (Reg_addr >= regHodingBuf.length) return;
        // The register keeps the raw value even when a flag or the zero check below blocks the
        // decoded field.
        regHodingBuf[Reg_addr] = Reg_dt;
        switch (Reg_addr)   //分地址进行处理
        {
            case 0:            //设置温度（室内）
            {
                if(allowWriteWenDuSet )
                {
                    // A value of 0 is stored in the register but leaves the setpoint unchanged.
                    if (Reg_dt != 0) {   //不写0
                        // Values above 32767 become negative and are then reset to 230 by the
                        // check below. For example, 65526 gives -10, which becomes 230.
                        if (regHodingBuf[0] > 32767)   //负温度处理
                            wenDuSet = (((regHodingBuf[0]) - 65536));
                        else
                            wenDuSet = ((regHodingBuf[0]) * 10);
                        if (wenDuSet > 500) wenDuSet = 500;   //50摄氏度
                        if (wenDuSet < 0) wenDuSet = 230;     //23摄氏度
                    }
                }
                break;
            }
            case 2:   //设置湿度（室内）     地址0002
            {
                if(allowWriteShiDuSet)
                {
                    if (Reg_dt != 0)   //不写0
                    {
                        if (regHodingBuf[2] > 32767)   //负值处理
                            shiDuSet = (((regHodingBuf[2]) - 65536));
                        else
                            shiDuSet = ((regHodingBuf[2]) * 10);
                        if (shiDuSet > 990) shiDuSet = 990;   //99%
                        if (shiDuSet < 0) shiDuSet = 500;     //50%
                    }
                }
                break;
            }

            case 6: {
                // Only bit 0 is kept, so a write of 3 sets jiZuStartStop to 1.
                if (keyMode == 1) jiZuStartStop = (regHodingBuf[6] & 0x01);  //启停
                break;
            }
            case 7: {
                if (keyMode == 1) zhiBanStartStop = (regHodingBuf[7] & 0x01);
                break;
            }
            case 8: {
                if (keyMode == 1) fuYaStartStop = (regHodingBuf[8] & 0x01);
                break;
            }

            case 10: {
                // Converts to signed: 65526 gives -10, which is then clamped to 0.
                if (regHodingBuf[10] > 32767) wenDu = ((regHodingBuf[10]) - 65536);  //正转负
                else wenDu = (regHodingBuf[10]);
                if (wenDu > 500) wenDu = 500;   //50摄氏度
                if (wenDu < 0) wenDu = 0;     // 0摄氏度
                break;
            }   //室内温度

            case 11: {
                if (regHodingBuf[11] > 32767) shiDu = ((regHodingBuf[11]) - 65536);  //正转负
                else shiDu = (regHodingBuf[11]);
                if (shiDu > 1000) shiDu = 1000;   //100%
                if (shiDu < 0) shiDu = 0;     //0%
                break;
            }   //室内湿度
            case 12: {
                // The decoded pressure goes into a field of Modbus_Slav1 rather than this class,
                // clamped to -500..500.
                if (regHodingBuf[12] > 32767) Modbus_Slav1.pressFromLocal = ((regHodingBuf[12]) - 65536);  //正转负
                else Modbus_Slav1.pressFromLocal = (regHodingBuf[12]);
                if (Modbus_Slav1.pressFromLocal > 500) Modbus_Slav1.pressFromLocal = 500;   //50.0Pa
                if (Modbus_Slav1.pressFromLocal < -500)  Modbus_Slav1.pressFromLocal = -500;     //-50Pa
                break;
            }  //压力
            case 15: {
                fengJiZhuangTai = regHodingBuf[15] & 0x01;
                break;
            }
            case 16: {
                zhiBanZhuangTai = regHodingBuf[16] & 0x01;
                break;
            }
            case 17: {
                fuYaZhuangtai = regHodingBuf[17] & 0x01;
                break;
            }
            case 18: {
                GaoXiao = regHodingBuf[18] & 0x01;
                break;
            }
            case 19: {
                fengJiGuZhang = regHodingBuf[19] & 0x01;
                break;
            }
            default:
                break;
        }
        // The reply echoes the first six request bytes, then the high byte of getValue() and then
        // its low byte, for 8 bytes in all.
        System.arraycopy(buffer, 0, dat_fa, 0, 6);
        Slve06.update(dat_fa, 6);
        int crc = Slve06.getValue();
        dat_fa[6] = (byte) Slve06.getUnsignedByte((byte) ((crc >> 8) & 0xff));
        dat_fa[7] = (byte) Slve06.getUnsignedByte((byte) ((crc) & 0xff));
        onDataSend(dat_fa, 8);
    }

    /**
     * Reads the start address from bytes 2-3 and the register count from bytes 4-5; data starts at
     * byte 7, and the byte-count field at byte 6 is not read.
     */
    private void mod_Fun_16_Slav(byte[] buffer, int len) {

        byte[] dat_fa = new byte[1024];  //发送
        CRC_16 Slve16 = new CRC_16();
        int Reg_addr = Slve16.getUnsignedByte(buffer[2]);
        Reg_addr = (Reg_addr << 8) | Slve16.getUnsignedByte(buffer[3]);
        int Reg_Lg = Slve16.getUnsignedByte(buffer[4]);    //寄存器数量
        Reg_Lg = (Reg_Lg << 8) | Slve16.getUnsignedByte(buffer[5]);
        if ((Reg_addr + Reg_Lg) > regHodingBuf.length) return;
        // The data must lie within the received bytes. For example, a count of 3 needs 7 + 6 = 13
        // bytes.
        if ((7 + 2 * Reg_Lg) > len || (7 + 2 * Reg_Lg) > buffer.length) return;
        int hodIndex = 0;  //保持寄存器缓存的索引
        for (int i = 0; i < Reg_Lg; i++) {
            // Register i comes from bytes 7 + 2i (high) and 8 + 2i (low).
            int Reg_dt = Slve16.getUnsignedByte(buffer[hodIndex + 7]);  // hodIndex+7
            Reg_dt = (Reg_dt << 8) | Slve16.getUnsignedByte(buffer[hodIndex + 8]);//数据域  hodIndex+8
            regHodingBuf[Reg_addr + i] = Reg_dt;  //写入保持寄存器
            hodIndex = hodIndex + 2;  //索引值为2的倍数
        }
        // The reply echoes address and count, and its CRC is computed before the decoding below,
        // which does not touch dat_fa.
        System.arraycopy(buffer, 0, dat_fa, 0, 6);
        Slve16.update(dat_fa, 6);
        int crc = Slve16.getValue();
        dat_fa[6] = (byte) Slve16.getUnsignedByte((byte) ((crc >> 8) & 0xff));
        dat_fa[7] = (byte) Slve16.getUnsignedByte((byte) ((crc) & 0xff));
        /****数据解析***/
        if (keyMode == 1)   //地址6 7 8    Reg_addr 起始地址   n=Reg_Lg
        {
            // Address k is covered when Reg_addr ≤ k and Reg_addr + Reg_Lg ≥ k + 1. For example,
            // start 5 with count 4 covers addresses 5 to 8.
            if ((Reg_addr <= 6) && ((Reg_addr + Reg_Lg) >= 7))
                jiZuStartStop = (regHodingBuf[6] & 0x01);  //地源泵启停
            if ((Reg_addr <= 7) && ((Reg_addr + Reg_Lg) >= 8))
                zhiBanStartStop = (regHodingBuf[7] & 0x01);  //值班风机启停
            if ((Reg_addr <= 8) && ((Reg_addr + Reg_Lg) >= 9))
                fuYaStartStop = (regHodingBuf[8] & 0x01);  //负压风机启停
        }
        // Because Reg_addr is unsigned, Reg_addr ≤ 0 means the write starts exactly at address 0.
        if ((Reg_addr <= 0) && ((Reg_addr + Reg_Lg) >= 1) && allowWriteWenDuSet)
        {
            if (regHodingBuf[0] != 0) {   //不写0
                if (regHodingBuf[0] > 32767)   //负温度处理
                    wenDuSet = ((regHodingBuf[0] - 65536));
                else
                    wenDuSet = ((regHodingBuf[0]) * 10);
                if (wenDuSet > 500) wenDuSet = 500;   //50摄氏度
                if (wenDuSet < 0) wenDuSet = 230;     //23摄氏度
            }
        }
        if ((Reg_addr <= 2) && ((Reg_addr + Reg_Lg) >= 3) && allowWriteShiDuSet)   //地址2
        {
            if (regHodingBuf[2] != 0)   //不写0
            {
                if (regHodingBuf[2] > 32767)   //负值处理
                    shiDuSet = ((regHodingBuf[2] - 65536));
                else
                    shiDuSet = ((regHodingBuf[2]) * 10);
                if (shiDuSet > 990) shiDuSet = 990;   //99%
                if (shiDuSet < 0) shiDuSet = 500;     //50%
            }
        }
        if ((Reg_addr <= 10) && ((Reg_addr + Reg_Lg) >= 11))  //地址10
        {
            if (regHodingBuf[10] > 32767) wenDu = ((regHodingBuf[10]) - 65536);
            else wenDu = (regHodingBuf[10]);
            if (wenDu > 500) wenDu = 500;   //50摄氏度
            if (wenDu < 0) wenDu = 0;     //0摄氏度
        }
        if ((Reg_addr <= 11) && ((Reg_addr + Reg_Lg) >= 12))  //地址11
        {
            if (regHodingBuf[11] > 32767) shiDu = ((regHodingBuf[11]) - 65536);
            else shiDu = (regHodingBuf[11]);
            if (shiDu > 1000) shiDu = 1000;   //100%
            if (shiDu < 0) shiDu = 0;     //0%
        }
        if ((Reg_addr <= 12) && ((Reg_addr + Reg_Lg) >= 13))  //地址12
        {
            if (regHodingBuf[12] > 32767) Modbus_Slav1.pressFromLocal = ((regHodingBuf[12]) - 65536);
            else Modbus_Slav1.pressFromLocal = (regHodingBuf[12]);
            if (Modbus_Slav1.pressFromLocal > 500) Modbus_Slav1.pressFromLocal = 500;   //50.0Pa
            if (Modbus_Slav1.pressFromLocal < -500) Modbus_Slav1.pressFromLocal = -500;     //-50.0Pa
        }
        if ((Reg_addr <= 15) && ((Reg_addr + Reg_Lg) >= 16))  //地址15
        {
            fengJiZhuangTai = regHodingBuf[15] & 0x01;  //排风机状态
        }
        if ((Reg_addr <= 16) && ((Reg_addr + Reg_Lg) >= 17))   //地址16
        {
            zhiBanZhuangTai = regHodingBuf[16] & 0x01;    ///值班风机状态
        }
        if ((Reg_addr <= 17) && ((Reg_addr + Reg_Lg) >= 18))   //地址17
        {
            fuYaZhuangtai = regHodingBuf[17] & 0x01;       ///负压风机状态
        }

        if ((Reg_addr <= 18) && ((Reg_addr + Reg_Lg) >= 19))   //地址18
        {
            GaoXiao = regHodingBuf[18] & 0x01;       ///高效
        }
        if ((Reg_addr <= 19) && ((Reg_addr + Reg_Lg) >= 20))   //地址19
        {
            fengJiGuZhang = regHodingBuf[19] & 0x01;  ////排风机故障
        }
        onDataSend(dat_fa, 8);
    }

    /**
     * Refreshes registers 0, 2, 6, 7 and 8 from the fields first, so reads always show the current
     * setpoints and start/stop state.
     */
    private void mod_Fun_03_Slav(byte[] buffer) {
        slav_int_03();
        CRC_16 Slve03 = new CRC_16();
        int Reg_cn = 0;
        byte[] dat_fa = new byte[1024]; //发送
        /* 01 03 00 00 00 01 84 0A 业务解析 */
        int Reg_addr = Slve03.getUnsignedByte(buffer[2]);
        Reg_addr = (Reg_addr << 8) | Slve03.getUnsignedByte(buffer[3]);
        int Reg_Lg = Slve03.getUnsignedByte(buffer[4]);
        Reg_Lg = (Reg_Lg << 8) | Slve03.getUnsignedByte(buffer[5]);
        // Addresses above 63 are refused with no reply, which also keeps the data within 128
        // bytes. For example, reading address 0 with count 1 returns 01 03 02 00 17 followed by
        // the CRC, because wenDuSet 230 / 10 = 23 = 0x17.
        if ((Reg_addr + Reg_Lg) > 64) return;

        dat_fa[0] = buffer[0];    //回环
        dat_fa[1] = buffer[1];
        dat_fa[2] = (byte) (Reg_cn = Reg_Lg * 2);
        for (int i = 0; i < Reg_Lg; i++) {
            // Each register is sent high byte first, then low byte.
            dat_fa[2 * i + 3] = (byte) (Slve03.getUnsignedInt(regHodingBuf[Reg_addr + i]) >> 8);
            dat_fa[2 * i + 3 + 1] = (byte) (Slve03.getUnsignedInt(regHodingBuf[Reg_addr + i]));
        }
        // The CRC covers the address, function code, byte count and data, which is Reg_cn + 3
        // bytes; the frame sent is Reg_cn + 5 bytes.
        Slve03.update(dat_fa, Reg_cn + 3);
        int crc = Slve03.getValue();
        dat_fa[Reg_cn + 3] = (byte) Slve03.getUnsignedByte((byte) ((crc >> 8) & 0xff));
        dat_fa[Reg_cn + 4] = (byte) Slve03.getUnsignedByte((byte) ((crc) & 0xff));
        onDataSend(dat_fa, Reg_cn + 5);
    }  //03方程解析

    /**
     * Integer division truncates the setpoints, so a wenDuSet of 235 reads back as 23.
     */
    private void slav_int_03()   //modbus从站子线程中的参数被监控线程读写
    {
        regHodingBuf[0] = wenDuSet / 10;         //设定温度
        regHodingBuf[2] = shiDuSet / 10;          //设定湿度
        regHodingBuf[6] = jiZuStartStop;          //地源泵启动/停止
        regHodingBuf[7] = zhiBanStartStop;     //值班风机启动/停止
        regHodingBuf[8] = fuYaStartStop;     //        负压风机启动/停止
    }    //保持寄存器初始化
}
