/*
 * Source-only int annotation naming four modes, 0 to 3. Parser.fromInt returns the matching
 * constant and falls back to UNDER for any other value, so fromInt(7) and fromInt(-1) both give
 * UNDER.
 */
package com.zenrito.androidapp.Networks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AutoResetMode {
    int UNDER = 0;
    int OVER = 1;
    int ALWAYS = 2;
    int NEVER = 3;

    class Parser {
        public static @AutoResetMode
        int fromInt(int v) {
            switch (v) {
                case UNDER:
                    return UNDER;
                case OVER:
                    return OVER;
                case ALWAYS:
                    return ALWAYS;
                case NEVER:
                    return NEVER;
                default:
                    return UNDER;
            }
        }
    }
}
