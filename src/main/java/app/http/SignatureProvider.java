package app.http;

import java.util.Map;

/**
 * 签名计算器
 */
public interface SignatureProvider {
    /**
     * 计算签名
     * @param paramString 待签名参数
     * @return 签名参数 Map
     */
    Map<String, String> computeSignature(String paramString);
}
