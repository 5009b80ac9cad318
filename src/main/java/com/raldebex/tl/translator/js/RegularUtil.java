package com.raldebex.tl.translator.js;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegularUtil {

    public static final RegularUtil INSTANCE = new RegularUtil();

    private RegularUtil() {
    }

    // 简易的正则匹配,仅仅获取第一项
    public final String findMatchString(String content, String regEx) {
        try {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            m.find();
            return m.group(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
