package com.telverex.app.uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class ReflectionUtil {

    /**
     * 调用对象（含父类）上参数个数相符的方法，失败时返回 null
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        Class<?> clazz = target.getClass();
        int count = args == null ? 0 : args.length;
        while (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
