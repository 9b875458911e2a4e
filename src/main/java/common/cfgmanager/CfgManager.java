/*
 * Wraps a configuration service reached through McspCompCommun.MCSP_InvokeService, turning
 * section/key reads, writes, removals and file-system sync requests into byte requests tagged with
 * command codes. Read, write and remove methods build a 1088-byte request with the section at
 * offset 0, the key at keyOffset and any value at keyOffset+keySize. They send it with a
 * bufferSize response buffer, then decode the response with the static little-endian helpers at
 * the end of the class. The only instance state is the comm handle and the service name, so
 * setComm must run before any service method. Each method reports failure its own way, either as
 * the caller's default value or as a negative return code.
 */
package common.cfgmanager;

import android.util.Log;

import common.mcspevtmanager.McspCompCommun;

public class CfgManager {
	private final static String logTag = "McspCfgmanager";
	
	/**
	 * Command codes passed to MCSP_InvokeService; each service method sends exactly one of them.
	 */
	private final static int cmdInit           = 0x40C001;//4243457
	private final static int cmdContains       = 0x40C002;//4243458
	private final static int cmdReadString     = 0x40C003;//4243459
	private final static int cmdReadInt        = 0x40C004;//4243460
	private final static int cmdReadFloat      = 0x40C005;//4243461
	private final static int cmdReadBool       = 0x40C006;//4243462
	private final static int cmdWriteString    = 0x40C007;//4243463
	private final static int cmdWriteInt       = 0x40C008;//4243464
	private final static int cmdWriteFloat     = 0x40C009;//4243465
	private final static int cmdWriteBool      = 0x40C00A;//4243466
	private final static int cmdRemoveKey      = 0x40C00B;//4243467
	private final static int cmdUpdateFromFs   = 0x40C00F;//4243471
	private final static int cmdDownloadToFs   = 0x40C010;//4243472
	
	/**
	 * Service return codes are compared against these; resultError is 0xffffffff, which as a Java
	 * int is -1.
	 */
	private final static int resultOk          = 0x00;
	private final static int resultError       = 0xffffffff;
	
	private String serviceName = "mcspcfg";
	/**
	 * Stays null until setComm; every service method dereferences it, so calling one first throws
	 * NullPointerException.
	 */
	private McspCompCommun comm = null;
	
	/**
	 * Request layout offsets: the section fills bytes 0 to 31, the key bytes 32 to 95, and a value
	 * starts at keyOffset+keySize, which is 96.
	 */
	private final static int keyOffset         = 32;
	private final static int keySize           = 64;
	private final static int itemSize          = 308;
	private final static int statusNotFound    = 404;
	private final static int bufferSize        = 1024;
	
	public void setComm(McspCompCommun comm) {
	    this.comm = comm;
    }
	
	/**
	 * Sends a 1-byte request with a 5-byte response capacity. Only resultError counts as failure,
	 * so any other non-zero service code still returns resultOk.
	 */
	public int init() {
        byte[] reqbuf = new byte[1];
        byte[] rspbuf = new byte[5];
        int[] rsplen = new int[1];

        rsplen[0] = 5;

        int retCode = comm.MCSP_InvokeService(serviceName, cmdInit, reqbuf, 1, rspbuf, rsplen);
        if (resultError == retCode) {
            Log.d(logTag, "error MCSP_InvokeService " + retCode);
            return resultError;
        }
        
        Log.d(logTag, "success MCSP_InvokeService " + retCode);
        return resultOk;
    }
	
	/**
	 * Returns true only when the service call returns resultOk; the response bytes are not
	 * inspected.
	 */
	public boolean contains(String section, String key) {
        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] contains input parameter err!");
            return false;
        }

        // Java zero-fills new arrays, so the bytes after each copied string stay zero up to the
        // next slot.
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];

        rsplen[0] = bufferSize;
        // Copies section.length() bytes of the encoded string; this equals the byte count only
        // when every character encodes to one byte.
        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        Log.d(logTag, "[Cfgmanager] : [contains]-arg sending is: cmd=CMD_CFG_CONTAINS, Section = " + section+ " key = " + key);
        int retCode = comm.MCSP_InvokeService(serviceName, cmdContains, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (resultOk != retCode) {
            Log.e(logTag, "[Cfgmanager] : [contains]-MCSP_InvokeService-error " + retCode);
            return false;
        }
        Log.d(logTag, "[Cfgmanager] contains:" + section + " have value" + key);
        return true;
    }
	
	/**
	 * Asks the service for a boolean and reads it as an int from the response; the caller's
	 * default is returned only for null inputs or a non-ok service code.
	 */
	public boolean getBoolean(String section, String key, boolean def) {
        int iRetbuff;
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] getBoolean input parameter err!");
            return def;
        }

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());

        Log.d(logTag, "[Cfgmanager] : [getBoolean]-arg sending is: cmd=CMD_CFG_READ_BOOL, Section = " + section+ " key = " + key);

        int retCode = comm.MCSP_InvokeService(serviceName, cmdReadBool, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (retCode != resultOk) {
            Log.e(logTag, "[Cfgmanager] [getBoolean]-MCSP_InvokeService-error " + retCode);
            return def;
        }

        iRetbuff=bytesToInt(rspbuf);

        Log.d(logTag, "[Cfgmanager] getBoolean: success value = " + iRetbuff);
        // Only 0 maps to false; 1 and any other value return true.
        if (0==iRetbuff) {
            return false;
        }else if (1==iRetbuff) {
            return true;
        }

        return true;
    }
	
	/**
	 * Decodes the first four response bytes as little-endian IEEE 754 bits; the trimmed string
	 * built from the response is used only for logging.
	 */
	public float getFloat(String section, String key, float def) {
        float fRetbuff;
        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] getFloat input parameter err!");
            return def;
        }

        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        Log.d(logTag, "[Cfgmanager] cfgproxy-info: [getFloat]-arg sending is: cmd=CMD_CFG_READ_FLOAT, Section = " + section+ " key = " + key);

        int retCode = comm.MCSP_InvokeService(serviceName, cmdReadFloat, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (retCode != resultOk) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[getFloat]-CC_SyncSend-error " + rspbuf);
            return def;
        }

        // new String uses the platform default charset, and trim drops the zero padding because
        // those bytes are at or below a space.
        String FloatTemp = (new String(rspbuf).toString()).trim();

        if( null == FloatTemp ) {
            Log.d(logTag, "[Cfgmanager] getFloat: value err= " + FloatTemp);
            return def;
        }
        Log.d(logTag, "[Cfgmanager] getFloat: success value = " + FloatTemp);

        bytesToFloat(rspbuf);
        fRetbuff=bytesToFloat(rspbuf);

        return fRetbuff;
   }
	
	/**
	 * Returns the whole response decoded and trimmed. For example, "abc" followed by 1021 zero
	 * bytes yields "abc". The default is returned only for null inputs or a non-ok service code.
	 */
	public String getString(String section, String key, String def) {
        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] GetConfigString input parameter err!");
            return def;
        }

        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());

        Log.d(logTag, "[Cfgmanager] cfgproxy-info: [GetConfigString]-arg sending is: cmd=CMD_CFG_READ_STRING, Section = " + section+ " key = " + key);
        if (resultOk != comm.MCSP_InvokeService(serviceName, cmdReadString, reqbuf, reqbuf.length, rspbuf, rsplen)) {
            return def;
        }

       String value = (new String(rspbuf).toString()).trim();

        if( null == value ) {
            Log.d(logTag, "[Cfgmanager] GetConfigString: value err= " + value);
            return null;
        }
       Log.d(logTag, "[Cfgmanager] GetConfigString: success value = " + value);
        return value;
    }
	
	/**
	 * Reads the value as a little-endian int from the response via bytesToInt, falling back to def
	 * on null inputs or a non-ok service code.
	 */
	public int getInteger(String section, String key, int def) {
        int iRetbuff = 0;
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] GetInteger input parameter err!");
            return def;
        }
        Log.d(logTag, "[Cfgmanager] : [GetInteger]-arg sending is: cmd=CMD_CFG_READ_INT, Section = " + section+ " key = " + key);

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());

        int retCode = comm.MCSP_InvokeService(serviceName, cmdReadInt, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (retCode != resultOk) {
            Log.e(logTag, "[Cfgmanager] :[GetInteger]-MCSP_InvokeService-error " + retCode);
            return def;
        }

        iRetbuff = bytesToInt(rspbuf);

        Log.d(logTag, "[Cfgmanager] GetInteger: success value = " + iRetbuff);
        return iRetbuff;
    }
	
	/**
	 * Returns the service code unchanged, so resultOk (0) means removed and any other code comes
	 * straight from the service.
	 */
	public int removeKey(String section, String key) {
        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] removeKey input parameter err!");
            return resultError;
        }

        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());

        Log.d(logTag, "[Cfgmanager] : [removeKey]-arg sending is: cmd=CMD_CFG_REMOVEKEY, Section = " + section+ " key = " + key);

        int retCode = comm.MCSP_InvokeService(serviceName, cmdRemoveKey, reqbuf, reqbuf.length, rspbuf, rsplen);
    		if (resultOk != retCode) {
            Log.e(logTag, "[Cfgmanager] :[removeKey]-MCSP_InvokeService-error " + retCode);
            return retCode;
        }

        return retCode;
    }
    
	/**
	 * Sends the value as the text "true" or "false" at offset 96 rather than as a number. Only
	 * section is checked for null before the request is built.
	 */
	public int putBoolean(String section, String key, boolean szValue) {
        int retCode = 0;
        String szTrueTemp = "true";
        String szFalseTemp="false";
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];

        if(null == section){
            Log.d(logTag, "[Cfgmanager] putBoolean input parameter err!");
            return resultError;
        }

        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        if(true==szValue) {
            System.arraycopy(szTrueTemp.getBytes(), 0, reqbuf, keyOffset+keySize, szTrueTemp.length());
        }else {
            System.arraycopy(szFalseTemp.getBytes(), 0, reqbuf, keyOffset+keySize, szFalseTemp.length());
            }

        Log.d(logTag, "[Cfgmanager]: [putBoolean]-arg sending is: cmd=CMD_CFG_WRITE_STRING, Section = " +section+ " key = " + key + "szValue = " + szValue);

        retCode = comm.MCSP_InvokeService(serviceName, cmdWriteBool, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (resultOk != retCode) {
            Log.e(logTag, "[Cfgmanager]:[putBoolean]-MCSP_InvokeService-error");
            return retCode;
        }
        return retCode;
    }
	
	/**
	 * Stores the float's bit pattern as four little-endian bytes at offset 96. For example, 1.0f
	 * has bits 0x3F800000 and is sent as 00 00 80 3F. Returns -1 for a null section, otherwise the
	 * service code.
	 */
	public int putFloat(String section, String key, float szValue) {
        int retCode = 0;
        byte[] reqbuf = new byte[1088];
        byte   szTemp[] = new byte[4];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];

        if(null == section){
            Log.d(logTag, "[Cfgmanager] putFloat input parameter err!");
            return -1;
        }

        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        floatToBytes(szTemp, szValue);
        System.arraycopy(szTemp, 0, reqbuf, keyOffset+keySize, 4);

        Log.d(logTag, "[Cfgmanager]: [putFloat]-arg sending is: cmd=CMD_CFG_WRITE_FLOAT, Section = " +section+ " key = " + key + "szValue = " + szValue);
        retCode = comm.MCSP_InvokeService(serviceName, cmdWriteFloat, reqbuf, reqbuf.length, rspbuf, rsplen);
        if (resultOk != retCode) {
            Log.e(logTag, "[Cfgmanager]:[putFloat]-MCSP_InvokeService-error");
            return retCode;
        }
        return retCode;
    }

    /**
     * Writes the int as four little-endian bytes at offset 96; for example, 258 becomes 02 01 00
     * 00. Returns -1 for null inputs, resultError on transport failure, -2 when the server status
     * read from the response is negative, and 0 otherwise.
     */
    public int putInteger(String section, String key, int szValue) {
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        int bServerResult = 0;

        if(null == section || null == key){
            Log.d(logTag, "[Cfgmanager] SetConfigInteger input parameter err!");
            return -1;
        }

        rsplen[0] = bufferSize;

        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        // intToBytes is evaluated twice; the second call only supplies the length, which is always
        // 4.
        System.arraycopy(intToBytes(szValue), 0, reqbuf, keyOffset+keySize, intToBytes(szValue).length);

        Log.d(logTag, "[Cfgmanager] cfgproxy-info: [putInteger]-arg sending is: cmd=CMD_CFG_WRITE_INT, Section = " +section+ " key = " + key + " iValue = " + szValue);

        int retCode = comm.MCSP_InvokeService(serviceName, cmdWriteInt, reqbuf, reqbuf.length, rspbuf, rsplen);
        // Any code but resultOk is a transport failure; on success the server status is read
        // from rspbuf.
        if (resultOk != retCode) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[putInteger]-CC_SyncSend-error");
            return resultError;
        }

        bServerResult = bytesToInt(rspbuf);

        Log.d(logTag, "[Cfgmanager] cfgproxy:[putInteger] cfgserver return " + bServerResult);
        if (bServerResult < 0) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[putInteger]-succer: cfgserver return " + bServerResult);
            return -2;
        }

        return 0;
    }
    
    /**
     * Writes the value bytes from offset 96, leaving 992 bytes before the end of the 1088-byte
     * request. A longer value makes System.arraycopy throw ArrayIndexOutOfBoundsException.
     */
    public int putString(String section, String key, String szValue) {
        byte[] reqbuf = new byte[1088];
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];

        if(null == section || null == key || null == szValue){
            Log.d(logTag, "[Cfgmanager] putString input parameter err!");
            return -1;
        }

        rsplen[0] = bufferSize;
        System.arraycopy(section.getBytes(), 0, reqbuf, 0, section.length());
        System.arraycopy(key.getBytes(), 0, reqbuf, keyOffset, key.length());
        System.arraycopy(szValue.getBytes(), 0, reqbuf, keyOffset+keySize, szValue.length());

        Log.d(logTag, "[Cfgmanager] cfgproxy-info: [putString]-arg sending is: cmd=CMD_CFG_WRITE_STRING, Section = "
                + section + " key = " + key+ "szValue = " + szValue);

        int retCode = comm.MCSP_InvokeService(serviceName, cmdWriteString, reqbuf, reqbuf.length, rspbuf, rsplen);
        // Return codes: -1 bad input, -2 transport failure (any code but resultOk), -3 a negative
        // server status in rspbuf, as putInteger reads it.
        if (resultOk != retCode) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[putString]-CC_SyncSend-error");
            return -2;
        }

        // Decoded only so the error log below can show the server reply.
        String bsuccesTemp = (new String(rspbuf).toString()).trim();

        if (bytesToInt(rspbuf) < 0) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[putString]: cfgserver return error " + bsuccesTemp);
            return -3;
        }

        return 0;
    }
    
    /**
     * Sends the raw path bytes as the whole request, without the section/key layout. Unlike
     * downloadToFs, any negative service code counts as a transport failure here. A negative
     * server status in the response also returns -1.
     */
    public int updateFromFs(String path) {
        if(null == path){
            Log.e(logTag,"[Cfgmanager] cfgproxy: in function error arg");
            return -1;
        }
        int bServerResult;
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        rsplen[0] = bufferSize;

        int retCode = comm.MCSP_InvokeService(serviceName, cmdUpdateFromFs, path.getBytes(), path.length(), rspbuf, rsplen);
        if (retCode < 0) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[UpdateConfigFromFs]-CC_SyncSend-error");
            return -1;
        }

        bServerResult = bytesToInt(rspbuf);

        if (bServerResult < 0) {
            Log.e(logTag,"[Cfgmanager] cfgproxy:[UpdateConfigFromFs]-error: cfgserver return " + bServerResult);
            return -1;
        }

        return 0;
    }
    
    /**
     * Sends the raw path bytes as the request. Only resultError counts as a transport failure
     * here, and a negative server status decoded from the response returns -1.
     */
    public int downloadToFs(String path) {
        if(null == path){
            Log.e(logTag,"[Cfgmanager] cfgproxy: in function error arg");
            return -1;
        }
        byte[] rspbuf = new byte[bufferSize];
        int[] rsplen = new int[1];
        int bServerResult;
        rsplen[0] = bufferSize;

        int retCode = comm.MCSP_InvokeService(serviceName, cmdDownloadToFs, path.getBytes(), path.length(), rspbuf, rsplen);
        Log.i(logTag, "[Cfgmanager]iRet = " + retCode);
        if (retCode == resultError) {
            Log.e(logTag, "[Cfgmanager] cfgproxy:[DownLoadConfigIntoFs]-CC_SyncSend-error");
            return -1;
        }

        Log.i(logTag, "[Cfgmanager] bServerResult = " + bytesToInt(rspbuf));

        bServerResult = bytesToInt(rspbuf);

        if (bServerResult < 0) {
            Log.e(logTag, "DownLoadConfigIntoFs error " + bServerResult);
            return -1;
        }

        return 0;
    }
	
	/**
	 * Splits value into four bytes, least significant first. For example, 0x12345678 becomes 78 56
	 * 34 12. The arithmetic shift keeps negative values intact across the four bytes.
	 */
	public byte[] intToBytes(int value) {
	    byte[] src = new byte[4];

        for (int i = 0; i < src.length; i++) {
            // byteValue keeps only the low 8 bits of the masked value.
            src[i] = (new Integer(value & 0xff)).byteValue();    // 将最低位保存在最低位
            value = value >> 8;    // 向右移8位
        }
        return src;
    }
	
	/**
	 * Adds each byte at shift 8*i in little-endian order. Java uses only the low five bits of an
	 * int shift distance, so byte 4 lands at shift 0 again and every group of four bytes is
	 * summed. With a zero tail, the result equals the first four bytes: {0x01, 0x02, 0, 0} gives
	 * 0x0201, which is 513.
	 */
	public static int bytesToInt(byte[] res) {
        int targets = 0;
                
        for(int i = 0; i<res.length; i++)
        {        	
        	targets += (res[i]&0xff)<<(8*i);
        }
        
        return targets;
    }
	
	/**
	 * Builds an 8-character binary string per byte. toBinaryString of a negative byte gives 32
	 * sign-extended bits, so the last 8 are kept, and shorter strings are left-padded from
	 * zorobin. For example, -1 becomes "11111111" and 5 becomes "00000101".
	 */
	public String bytesToBinary(byte[] res) {
	    String twobin = "";
        String zorobin = "00000000";
        String tstr = "";
        for(int i = 0; i<res.length; i++)
        {
                tstr = "" + Integer.toBinaryString(res[i]);
                if (tstr.length()>8) tstr = tstr.substring(tstr.length() - 8);
                else if(tstr.length()<8) tstr = zorobin.substring(tstr.length()) + tstr;
                twobin += tstr;
        }

        return twobin;
     }
	
	/**
	 * Reads four bytes little-endian into IEEE 754 bits, giving the same result as bytesToFloat.
	 * Casting b[1] and b[2] to long sign-extends them, so each mask clears those copied sign bits
	 * before the next byte is ORed in. The final int cast keeps only the low 32 bits.
	 */
	public static float bytesToFloatMasked(byte[] b) {
        long l;
        l = b[0] & 0xFF;
        l |= ((long)b[1] << 8);
        l &= 0xFFFF;
        l |= ((long)b[2] << 16);
        l &= 0xFFFFFF;
        l |= ((long)b[3] << 24);

        return Float.intBitsToFloat((int)l);
   }
	
	/**
	 * Uses only b[0] to b[3], least significant first; the multiplication binds tighter than the
	 * shift, so byte i moves by i*8 bits.
	 */
	public static float bytesToFloat(byte[] b) {
        int accum = 0;
        for(int i = 0; i< 4; i++) {
            accum |= (b[i] & 0xff) << i * 8;
        }
        return Float.intBitsToFloat(accum);
    }
	
	/**
	 * Writes the float's bit pattern into b[0] to b[3], least significant first, so b needs at
	 * least four elements. byteValue keeps the low 8 bits of each shifted value.
	 */
	public static void floatToBytes(byte[] b, float value) {
        int i = Float.floatToIntBits(value);

        for (int j = 0; j < 4; j++) {
            b[j] = (new Integer(i)).byteValue();
            i = i >> 8;
        }
    }

}
