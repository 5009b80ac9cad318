package app.media4;

/**
 * 字节数组加密解密工具类
 * 提供单字节异或和重复密钥异或两种加密解密方式
 */
public class XorCipher {
    /** 单字节密钥 */
    public static byte[] singleKey = { 0 };

    /** 重复密钥数组 */
    public static final byte[] repeatingKey = {
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * 使用单字节密钥对字节数组指定范围的数据进行异或运算
     * @param data 要处理的字节数组
     * @param start 开始位置
     * @param len 要处理的长度
     * @return 处理后的字节数组，如果输入无效则返回null
     */
    public static byte[] xorSingleKey(byte[] data, int start, int len) {
        if (data == null || start + len > data.length || singleKey == null) {
            return null;
        }

        for (int i = start; i < start + len; i++) {
            data[i] ^= singleKey[0];
        }

        return data;
    }

    /**
     * 使用重复密钥对字节数组指定范围的数据进行异或运算
     * @param data 要处理的字节数组
     * @param start 开始位置
     * @param len 要处理的长度
     * @return 处理后的字节数组，如果输入无效则返回null
     */
    public static byte[] xorRepeatingKey(byte[] data, int start, int len) {
        if (data == null || start + len > data.length || repeatingKey == null) {
            return null;
        }

        int keyLen = repeatingKey.length;

        for (int i = start; i < start + len; i++) {
            byte key = repeatingKey[(i - start) % keyLen];
            data[i] ^= key;
        }

        return data;
    }

    /**
     * 使用单字节密钥解密字节数组指定范围的数据
     * 由于异或运算是对称的，此方法实际上调用xorSingleKey进行解密
     * @param data 要解密的字节数组
     * @param start 开始位置
     * @param len 要解密的长度
     * @return 解密后的字节数组，如果输入无效则返回null
     */
    public static byte[] decodeSingleKey(byte[] data, int start, int len) {
        return xorSingleKey(data, start, len);
    }

    /**
     * 使用重复密钥解密字节数组指定范围的数据
     * 由于异或运算是对称的，此方法实际上调用xorRepeatingKey进行解密
     * @param data 要解密的字节数组
     * @param start 开始位置
     * @param len 要解密的长度
     * @return 解密后的字节数组，如果输入无效则返回null
     */
    public static byte[] decodeRepeatingKey(byte[] data, int start, int len) {
        return xorRepeatingKey(data, start, len);
    }
}
