// Stand-in for the Mixin runtime, for the voice chat classes only: applies the @Inject HEAD
// handlers of the mixin classes that the mods' mixin configs list. LocationalAudioChannelImpl's
// broadcast and ClientLocationalAudioChannelImpl's play call cancelledAtHead before their own
// body. Each handler runs on a fresh instance of a concrete subclass of the (abstract) mixin made
// with ASM, with its @Shadow fields copied by name from the target and a fresh CallbackInfo; when
// it cancels, the original body is skipped. @Mixin keeps its targets only in the class file, so
// ASM reads them there.
package de.maxhenkel.voicechat.voice.server;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinHooks {
    private final List<Injection> injections = new ArrayList<>();

    /** Lists a mixin class (binary name): its HEAD handlers apply to its targets from now on. */
    public void add(String mixinClassName) {
        try {
            Class<?> mixin = Class.forName(mixinClassName);
            List<String> targets = targets(mixin);
            Class<?> impl = concreteSubclass(mixin);
            List<Field> shadows = new ArrayList<>();
            for (Field field : mixin.getDeclaredFields()) {
                if (field.isAnnotationPresent(Shadow.class)) {
                    field.setAccessible(true);
                    shadows.add(field);
                }
            }
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                // Injections at any point but HEAD are skipped, unlike Mixin, which applies them
                // too.
                if (inject == null || Arrays.stream(inject.at()).map(At::value).noneMatch("HEAD"::equals)) {
                    continue;
                }
                handler.setAccessible(true);
                for (String method : inject.method()) {
                    injections.add(new Injection(targets, method, impl, handler, shadows, inject.cancellable()));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot apply mixin " + mixinClassName, e);
        }
    }

    /** Runs the HEAD handlers for target.method(args); true when one cancelled the call. */
    public boolean cancelledAtHead(Object target, String method, Object... args) {
        for (Injection injection : injections) {
            if (injection.method.equals(method) && injection.targets.contains(target.getClass().getName())
                    && injection.run(target, args)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> targets(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    // Only string targets are read, so classes given in value get no handlers
                    // here, unlike Mixin, which applies both.
                    if (annotation.values.get(i).equals("targets")) {
                        ((List<?>) annotation.values.get(i + 1)).forEach(t -> targets.add(((String) t).replace('/', '.')));
                    }
                }
            }
        }
        return targets;
    }

    /** A public class <Mixin>$Impl extending the mixin, with a no-argument constructor, in its package. */
    private static Class<?> concreteSubclass(Class<?> mixin) throws IllegalAccessException {
        String superName = Type.getInternalName(mixin);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Impl", null, superName, null);
        var init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        writer.visitEnd();
        return MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray());
    }

    private record Injection(List<String> targets, String method, Class<?> impl, Method handler,
                             List<Field> shadows, boolean cancellable) {
        boolean run(Object target, Object[] args) {
            CallbackInfo ci = new CallbackInfo(method, cancellable);
            try {
                Object instance = impl.getDeclaredConstructor().newInstance();
                // Each handler gets a fresh instance holding copies of the shadow values, so its
                // writes to a shadow field never reach the target, unlike Mixin, which merges the
                // handler into the target class.
                for (Field shadow : shadows) {
                    shadow.set(instance, targetField(target.getClass(), shadow.getName()).get(target));
                }
                Object[] withCallback = Arrays.copyOf(args, args.length + 1);
                withCallback[args.length] = ci;
                handler.invoke(instance, withCallback);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot run " + handler, e);
            }
            return ci.isCancelled();
        }

        private static Field targetField(Class<?> type, String name) throws NoSuchFieldException {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return field;
                    }
                }
            }
            throw new NoSuchFieldException(name + " in " + type.getName());
        }
    }
}
