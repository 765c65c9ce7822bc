// Stand-in for Pherialize (de.ailis.pherialize): writes Java values in PHP's serialize() format.
package de.ailis.pherialize;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Serializes null, strings, characters, numbers, booleans, collections (as lists) and maps (as
 * associative arrays), nested to any depth.
 */
public final class Pherialize {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Pherialize() {
    }

    public static String serialize(Object object) {
        StringBuilder buffer = new StringBuilder();
        serialize(object, buffer);
        return buffer.toString();
    }

    private static void serialize(Object object, StringBuilder buffer) {
        if (object == null) {
            buffer.append("N;");
        } else if (object instanceof String || object instanceof Character) {
            String string = object.toString();
            // PHP counts the length in bytes.
            buffer.append("s:").append(string.getBytes(UTF_8).length).append(":\"").append(string).append("\";");
        } else if (object instanceof Integer || object instanceof Long || object instanceof Short
                || object instanceof Byte) {
            buffer.append("i:").append(object).append(';');
        } else if (object instanceof Double || object instanceof Float) {
            buffer.append("d:").append(object).append(';');
        } else if (object instanceof Boolean) {
            buffer.append("b:").append((Boolean) object ? 1 : 0).append(';');
        } else if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            buffer.append("a:").append(map.size()).append(":{");
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                serialize(entry.getKey(), buffer);
                serialize(entry.getValue(), buffer);
            }
            buffer.append('}');
        } else if (object instanceof Collection) {
            Collection<?> collection = (Collection<?>) object;
            buffer.append("a:").append(collection.size()).append(":{");
            int index = 0;
            for (Object element : collection) {
                buffer.append("i:").append(index++).append(';');
                serialize(element, buffer);
            }
            buffer.append('}');
        } else {
            throw new IllegalArgumentException("Cannot serialize a " + object.getClass().getName());
        }
    }
}
