/*
 * Exposes one shared PlayerProviderAuthority through the interface constant provider, which builds
 * a ContentProvider authority from the app's package name.
 */
package app.event;

import android.content.Context;

import app.strings.StringDecoder;

/**
 * 持有播放器 ContentProvider 授权名的单例。
 */
public interface PlayerProviderHolder {

    /**
     * Set when the interface is initialized, through createProvider, and always the same object as
     * INSTANCE.
     */
    PlayerProviderAuthority provider =
            createProvider();

    static PlayerProviderAuthority
    createProvider(){
        StringDecoder.decode("3`wjenbuf`");
        return  PlayerProviderAuthority.INSTANCE;
    }

    /**
     * 单例对象。
     * 职责：根据 Context 生成并返回 ContentProvider 的授权名。
     */
    final class PlayerProviderAuthority  {
        // 静态唯一实例
        public static final PlayerProviderAuthority INSTANCE;

        static {
            StringDecoder.decode("wjenbuf`");
            StringDecoder.decode("3`wjenbuf`");
            INSTANCE = new PlayerProviderAuthority();
        }

        /**
         * Appends a fixed suffix to the package name, so package com.example.app yields
         * com.example.app.player_base_provider. The context must be non-null.
         */
        public final String getProviderAuthority(Context context) {
            return context.getPackageName()+".player_base_provider";
        }
    }

}
