/*
 * Lazily creates one shared instance holding an Option that turns a hex string into bytes and
 * passes them to XorCipher.xorDecrypt.
 */
package app.comment2;

import app.contract.Option;
import app.util6.HexUtil;
import app.util6.XorCipher;

public class InstallSingleton {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile InstallSingleton instance;
    public Option parser;

    public InstallSingleton() {
        parser = new Option() {
            @Override
            public String getName() {
                return "ATV";
            }

            @Override
            public String resolve(String value) {
                return XorCipher.xorDecrypt(HexUtil.hexToBytes(value));
            }
        };
        new Object() {};
    }

    public static InstallSingleton getInstance() {
        if (instance == null) {
            synchronized (InstallSingleton.class) {
                // Checked again under the lock so that two threads cannot both construct an
                // instance.
                if (instance == null) {
                    instance = new InstallSingleton();
                }
            }
        }
        return instance;
    }

    public Option getParser() {
        return parser;
    }
}
