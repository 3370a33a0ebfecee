/*
 * Stateless and never instantiated; its one method reaches android.os.SystemProperties, a platform
 * class apps cannot call directly, through reflection.
 */
package com.dorvinia.module.nexeditormodule.nexvideoeditor;

import java.lang.reflect.Method;

/**
 * The editor module's engine class. The app uses only its system property lookup.
 */
public final class NexEditor {
    private NexEditor() {
    }

    /**
     * Reads an Android system property, such as ro.board.platform. Returns "" when the property
     * is unset or can't be read.
     */
    public static String getSysProperty(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // get is static, so invoke takes null as its receiver.
            return (String) get.invoke(null, name);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
