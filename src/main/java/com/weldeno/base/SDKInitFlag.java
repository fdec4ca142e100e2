/*
 * Lazily created singleton holding an int bitmask; init stores the mask, and isFlagSet and
 * getSetFlags test it against each SDKFlag's bit.
 */
package com.weldeno.base;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK初始化的功能开关标志
 */
public class SDKInitFlag {
    private int flags = 0;

    public enum SDKFlag {
        /**
         * Value 0 always tests as unset, since any mask ANDed with 0 gives 0.
         */
        FLAG_ALL_CLOSE(0x00000000),
        FLAG_FACEBOOK(0x00000001),
        FLAG_APPLE(0x00000002),
        FLAG_FLOAT(0x00000004),
        FLAG_BINDEMAIL(0x00000008),
        FLAG_HEART(0x00000010),
        FLAG_COUP(0x00000020),
        FLAG_LOG_UPLOAD(0x00000040),
        FLAG_FLOAT_18(0x00000080),
        FLAG_GOOGLE_LOGIN(0x00000100),
        FLAG_9(0x00000200),
        FLAG_REAL_CERTIFICATION(0x00000400),
        FLAG_NEED_REAL(0x00000800);

        private final int value;

        SDKFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private SDKInitFlag() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static SDKInitFlag getInstance() {
        if (instance == null) {
            synchronized (SDKInitFlag.class) {
                if (instance == null) {
                    instance = new SDKInitFlag();
                }
            }
        }
        return instance;
    }

    private static volatile SDKInitFlag instance;

    public void init(int flags) {
        // Writes through the static instance, which is this object when obtained from getInstance.
        instance.flags = flags;
    }

    public List<SDKFlag> getSetFlags() {
        List<SDKFlag> setFlags = new ArrayList<>();
        // Results come in enum order; for example, flags 0x5 yields FLAG_FACEBOOK, then
        // FLAG_FLOAT.
        for (SDKFlag flag : SDKFlag.values()) {
            if (isFlagSet(flag)) {
                setFlags.add(flag);
            }
        }
        return setFlags;
    }

    public boolean isFlagSet(SDKFlag flag) {
        // Bits with no matching SDKFlag, such as 0x1000, are never reported.
        return (flags & flag.getValue()) != 0;
    }
}
