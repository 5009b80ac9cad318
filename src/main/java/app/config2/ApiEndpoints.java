package app.config2;

/**
 * API端点配置
 *
 * 包含所有API地址常量
 * 聚合接口支持dev/release环境切换
 *
 * 区分API Host和Log Host：
 * - API Host: 业务接口（device, signin, install）
 * - Log Host: 日志接口（addlogs）
 */
public class ApiEndpoints {

    // ========== API Host（业务接口）==========

    /**
     * API Host基础URL
     */
    public static String getApiHost() {
        // Hosts have no trailing slash and every path starts with '/', so host plus path joins
        // with exactly one separator.
        return System.getProperty("app.api.host", "https://api.backend.example");
    }

    /**
     * DID获取路径
     */
    public static String getDeviceDidPath() {
        return "/api/dev/device/get_did2";
    }

    /**
     * 安装上报路径
     */
    public static String getInstallPath() {
        return "/api/dev/device/install2";
    }

    /**
     * 登录路径
     */
    public static String getSignInPath() {
        return "/api/dev/device/signin2";
    }

    // ========== Log Host（日志接口）==========

    /**
     * Log Host基础URL
     */
    public static String getLogHost() {
        return System.getProperty("app.log.host", "https://l.backend.example");
    }

    /**
     * 日志上报路径
     */
    public static String getLogPath() {
        return "/api/log/addlogs";
    }

    // ========== Mediation Host（聚合接口）==========

    /**
     * 聚合接口完整 URL
     */
    public static String getMediationUrl() {
        // Unlike the host and path pairs, this returns a complete URL, so nothing is prepended.
        // The dev and release forms differ in scheme, host, path prefix and trailing slash.
        if (DebugConfig.isDevBuild()) {
            // Dev环境使用测试地址
            return "http://api.test.staging.example/api/adrerver/mediation/get/";
        } else {
            // Release环境使用正式地址
            return getApiHost() + "/vapi/adrerver/mediation/get";
        }
    }
}
