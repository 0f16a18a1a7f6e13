/*
 * glGetString looks up its first argument in strings, so names that are not listed give null.
 * equals and hashCode go by identity, so each proxy equals only itself.
 */
package gpu;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * GPU stand-in: makes an EGL or GL whose calls give their return type's default (false, 0, null)
 * and whose glGetString reads the given strings. It names no Android or libGDX class, as the EGL
 * stand-in loads it outside Robolectric's sandbox.
 */
public final class Answering {
    private Answering() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T of(Class<T> type, Map<Integer, String> strings) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetString": return strings.get(args[0]);
                case "toString": return type.getSimpleName() + " stand-in";
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default:
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            if (r == int.class) return 0;
            return null;
        });
    }
}
