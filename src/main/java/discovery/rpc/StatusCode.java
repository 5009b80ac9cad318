/*
 * An integer-valued Thrift enum type whose getValue returns the number given at construction. Only
 * the codes 0 and 5 are kept in named constants.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class StatusCode implements TEnum, Serializable {
    public static final StatusCode ZERO = new StatusCode(0);
    public static final StatusCode FIVE;
    public final int value;

    // The other codes are constructed but not kept.
    static {
        new StatusCode(1);
        new StatusCode(2);
        new StatusCode(3);
        new StatusCode(4);
        // FIVE is a blank final, so this static block is the one place it can be assigned.
        FIVE = new StatusCode(5);
        new StatusCode(6);
        new StatusCode(7);
        new StatusCode(8);
    }

    public StatusCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
