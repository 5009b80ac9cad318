package app.media4;

import java.io.IOException;

/**
 * 可读流抽象：为解密和解析提供统一的读取能力。
 */
public interface ReadableSource {


    void open(String path) throws IOException;

    long available();

    /**
     * 从流中读取数据
     * @param bytes 目标缓冲区
     * @param off 偏移位置
     * @param len 读取长度
     * @exception IOException 如果发生I/O错误
     */
    int read(byte[] bytes, int off, int len) throws IOException;

    /**
     * 跳过输入流中的数据
     * @param count 要跳过的字节数
     * @return 实际跳过的字节数
     * @exception IOException 如果发生I/O错误
     */
    long skip(long count) throws IOException;

    /**
     * 关闭流并释放资源
     * @exception IOException 如果关闭过程中发生错误
     */
    void close() throws IOException;
}
