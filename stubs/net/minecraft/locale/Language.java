// Stand-in for Minecraft's Language: the en_us.json of each loaded mod, read with gson.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private Language() {
    }

    public static void load(String namespace) throws java.io.IOException {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        try (Reader reader = new InputStreamReader(Language.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            TRANSLATIONS.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
        }
    }

    public static String translate(String key, Object... args) {
        String format = TRANSLATIONS.getOrDefault(key, key);
        try {
            // String.format here also accepts specifiers such as %d, while Minecraft's
            // translatable text handles only %s and %1$s-style ones.
            return String.format(format, args);
        } catch (IllegalFormatException badArguments) {
            return format;
        }
    }
}
