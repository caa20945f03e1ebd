// Stand-in for the Mixin bootstrap that Forge's launcher runs, for @Inject handlers at HEAD, which
// are all this mod has: each handler of a mixin named in the config is copied with ASM into a
// static method whose first argument stands for the mixin's "this", and a stand-in target method
// calls head(...) before its own body, returning the handler's value when the handler cancels.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinApplier {
    private static final Map<String, List<Method>> HANDLERS = new HashMap<>();

    private MixinApplier() {
    }

    static void apply(String config) throws IOException, ReflectiveOperationException {
        JsonObject json;
        try (InputStream in = MixinApplier.class.getResourceAsStream("/" + config)) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String side : List.of("mixins", "client")) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) {
                copyHandlers(json.get("package").getAsString() + "." + name.getAsString());
            }
        }
    }

    private static void copyHandlers(String mixin) throws IOException, ReflectiveOperationException {
        ClassNode node = new ClassNode();
        try (InputStream in = MixinApplier.class.getResourceAsStream("/" + mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        // Only targets given as strings are read, whereas Mixin also takes target classes through
        // value, which here leaves targets null.
        List<String> targets = value(node.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;", "targets");
        for (MethodNode method : node.methods) {
            // The injection point is never read, so every handler runs at the head; names are also
            // matched exactly, with none of Mixin's descriptors or wildcards.
            List<String> injected = value(method.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;", "method");
            if (injected == null) continue;
            ClassNode copy = new ClassNode();
            copy.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "net/minecraftforge/fml/" + node.name.substring(node.name.lastIndexOf('/') + 1) + "$" + method.name,
                    null, "java/lang/Object", null);
            method.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
            method.desc = "(Ljava/lang/Object;" + method.desc.substring(1);
            method.visibleAnnotations = null;
            copy.methods.add(method);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected String getCommonSuperClass(String first, String second) {
                    return "java/lang/Object";
                }
            };
            copy.accept(writer);
            // Only a handler whose own parameters are just the callback is found. A handler that
            // takes the target's arguments or a plain CallbackInfo makes getMethod throw, whereas
            // Mixin accepts both.
            Method handler = MethodHandles.lookup().defineClass(writer.toByteArray()).getMethod(method.name, Object.class, CallbackInfoReturnable.class);
            for (String target : targets) {
                for (String name : injected) HANDLERS.computeIfAbsent(target + "." + name, key -> new ArrayList<>()).add(handler);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> value(List<AnnotationNode> annotations, String descriptor, String key) {
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            for (int i = 0; annotation.desc.equals(descriptor) && i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(key)) return (List<String>) annotation.values.get(i + 1);
            }
        }
        return null;
    }

    public static <R> CallbackInfoReturnable<R> head(Object target, Class<?> owner, String method) {
        // The callback is always cancellable, so cancelling never throws, whereas Mixin throws
        // when the injection lacks cancellable = true.
        CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(method, true);
        for (Method handler : HANDLERS.getOrDefault(owner.getName() + "." + method, List.of())) {
            try {
                handler.invoke(null, target, callback);
            } catch (InvocationTargetException failure) {
                if (failure.getCause() instanceof RuntimeException runtime) throw runtime;
                throw new IllegalStateException(failure.getCause());
            } catch (IllegalAccessException failure) {
                throw new IllegalStateException(failure);
            }
        }
        return callback;
    }
}
