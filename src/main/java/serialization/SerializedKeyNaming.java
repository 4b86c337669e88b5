/*
 * Gson naming strategy plus a shared Gson built with it, so annotated fields use their
 * SerializedKey value as the JSON name.
 */
package serialization;

import androidx.annotation.NonNull;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Names each field by its {@link SerializedKey}, or by its own name when it has none.
 */
public final class SerializedKeyNaming implements FieldNamingStrategy {

    /**
     * Reads and writes objects by their keys.
     */
    @NonNull
    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new SerializedKeyNaming()).create();

    @Override
    public String translateName(Field field) {
        SerializedKey key = field.getAnnotation(SerializedKey.class);
        // Unannotated fields keep their Java name, so a field named title maps to the key "title".
        return key != null ? key.value() : field.getName();
    }
}
