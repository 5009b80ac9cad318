package app.audioplayer;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.strings.StringDecoder;
import kotlin.text.StringsKt;

/**
 * 前缀处理工具类
 */
public final class PrefixUtils {
    private static final String PREFIX_ONE = "1_";
    private static final String PREFIX_TWO      = "2_";

    /**
     * 判断路径是否以 1_ 开头
     *
     * @param path
     * @return true：路径为空或以 1_ 开头     false：其他
     */
    public static boolean isPrefixOne(@Nullable String path) {
        // Null or empty counts as prefix one, while the other two checks return false for it.
        if (TextUtils.isEmpty(path)) return true;
        return StringsKt.startsWith(path, PREFIX_ONE, false);
    }

    /**
     * 判断路径是否以 2_ 开头
     *
     * @param path
     * @return true：以 2_ 开头    false：路径为空或其他
     */
    public static boolean isPrefixTwo(@Nullable String path) {
        if (TextUtils.isEmpty(path)) return false;
        // The match is case-sensitive.
        return StringsKt.startsWith(path, PREFIX_TWO, false);
    }

    /**
     * 判断路径是否以解码后的前缀开头
     *
     * @param path
     * @return true：以该前缀开头    false：路径为空或其他
     */
    public static boolean isPrefixThree(@Nullable String path) {
        if (TextUtils.isEmpty(path)) return false;
        // The prefix is stored encoded and decoded on every call.
        return StringsKt.startsWith(path, StringDecoder.decode("3`wjenbuf`"), false);
    }


}
