/*
 * Parses JSON either into protobuf messages, found by checking whether the target class is a
 * Message, or into plain classes through Gson. The list helpers parse each element of a JSON array
 * with the same single-object rule.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JSON into api.* messages (protobuf JSON mapping) or plain beans (Gson). */
public class JsonUtil {

    public static <T> T fromJson(Class<T> type, byte[] json) throws Exception {
        return fromJson(type, new String(json, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(Class<T> type, String json) throws Exception {
        if (Message.class.isAssignableFrom(type)) {
            // Calls the message class's static newBuilder() by reflection, so type must be a
            // generated message class.
            Message.Builder builder = (Message.Builder) type.getMethod("newBuilder").invoke(null);
            // Fields the message does not define are skipped instead of failing the parse.
            JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
            return (T) builder.build();
        }
        return new Gson().fromJson(json, type);
    }

    /** Each element of a JSON array, parsed as type. */
    public static <T> List<T> listFromJson(Class<T> type, JsonElement array) throws Exception {
        List<T> list = new ArrayList<>();
        // A null or non-array element gives an empty list.
        if (array != null && array.isJsonArray()) {
            JsonArray items = array.getAsJsonArray();
            for (JsonElement item : items) {
                // Each element is turned back into text and parsed again, so protobuf and Gson
                // types are handled alike.
                list.add(fromJson(type, item.toString()));
            }
        }
        return list;
    }

    public static <T> List<T> listFromJson(Class<T> type, String json) throws Exception {
        return listFromJson(type, JsonParser.parseString(json));
    }
}
