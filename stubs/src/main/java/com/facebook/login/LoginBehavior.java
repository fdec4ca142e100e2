// Stand-in for the Facebook SDK's LoginBehavior: how the login screen is shown (kept by the LoginManager stand-in, no other effect).
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only this value; the Facebook SDK defines more behaviors, such as WEB_ONLY.
     */
    NATIVE_WITH_FALLBACK
}
