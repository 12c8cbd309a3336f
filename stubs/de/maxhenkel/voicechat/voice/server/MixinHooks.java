// Stand-in for the Mixin runtime, for the voice chat classes only: applies the @Inject HEAD
// handlers of the mixin classes the host lists. LocationalAudioChannelImpl.broadcast and
// ClientLocationalAudioChannelImpl.play call cancelledAtHead before their own body. For each
// listed mixin whose @Mixin targets the calling object's class (or a superclass), each handler
// injected at HEAD of that method runs on a fresh instance of a generated concrete subclass of the
// mixin (<Mixin>$Impl), with its @Shadow fields copied by name from the target, and a fresh
// CallbackInfo. A cancelled CallbackInfo skips the remaining handlers and the original body.
// @Mixin is CLASS-retained, so it is read from the class file with ASM; the mixin classes are
// loaded only when their target first calls in.
package de.maxhenkel.voicechat.voice.server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinHooks {
    private static final String MIXIN_DESC = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT_DESC = Type.getDescriptor(Inject.class);
    // A class can be defined only once per loader, so the generated subclasses outlive any Server.
    private static final Map<Class<?>, Class<?>> IMPLS = new ConcurrentHashMap<>();

    private final ClassLoader loader;
    private final List<Listed> listed = new CopyOnWriteArrayList<>();

    public MixinHooks() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        this.loader = context != null ? context : MixinHooks.class.getClassLoader();
    }

    /** Lists a mixin class (binary name, dots). Its targets are read now, the class loaded later. */
    public void add(String mixinClassName) {
        ClassNode node = readClass(mixinClassName);
        Set<String> targets = new HashSet<>();
        for (AnnotationNode annotation : annotations(node.invisibleAnnotations, node.visibleAnnotations)) {
            if (!MIXIN_DESC.equals(annotation.desc) || annotation.values == null) {
                continue;
            }
            for (int i = 0; i < annotation.values.size(); i += 2) {
                String key = (String) annotation.values.get(i);
                Object value = annotation.values.get(i + 1);
                if ("targets".equals(key)) {
                    for (Object target : (List<?>) value) {
                        targets.add(((String) target).replace('/', '.'));
                    }
                } else if ("value".equals(key)) {
                    for (Object target : (List<?>) value) {
                        targets.add(((Type) target).getClassName());
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            throw new IllegalArgumentException(mixinClassName + " has no @Mixin target");
        }
        listed.add(new Listed(mixinClassName, targets, node));
    }

    /**
     * Runs the listed HEAD handlers for target.method(args); true when one cancelled, in which
     * case the caller skips its own body.
     */
    public boolean cancelledAtHead(Object target, String method, Object... args) {
        if (listed.isEmpty()) {
            return false;
        }
        Set<String> targetNames = new HashSet<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            targetNames.add(c.getName());
        }
        for (Listed mixin : listed) {
            if (mixin.targets.stream().noneMatch(targetNames::contains)) {
                continue;
            }
            for (Handler handler : mixin.handlers()) {
                if (handler.methods.contains(method) && run(handler, target, method, args)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean run(Handler handler, Object target, String method, Object[] args) {
        CallbackInfo ci = new CallbackInfo(method, handler.cancellable);
        try {
            Object instance = handler.impl.getDeclaredConstructor().newInstance();
            for (Field shadow : handler.shadows) {
                shadow.set(instance, targetField(target.getClass(), shadow.getName()).get(target));
            }
            Object[] callArgs;
            if (handler.method.getParameterCount() == 1) {
                callArgs = new Object[] {ci};
            } else {
                callArgs = Arrays.copyOf(args, args.length + 1);
                callArgs[args.length] = ci;
            }
            handler.method.invoke(instance, callArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot apply " + handler.method, e);
        }
        return ci.isCancelled();
    }

    private static Field targetField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new IllegalStateException("@Shadow field " + name + " not found in " + type.getName());
    }

    private ClassNode readClass(String className) {
        String resource = className.replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("Mixin class not found: " + className);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
            return node;
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read mixin class " + className, e);
        }
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> first, List<AnnotationNode> second) {
        List<AnnotationNode> all = new ArrayList<>();
        if (first != null) {
            all.addAll(first);
        }
        if (second != null) {
            all.addAll(second);
        }
        return all;
    }

    /** A public concrete subclass <Mixin>$Impl with a no-arg constructor, in the mixin's package. */
    private static Class<?> implOf(Class<?> mixinClass) {
        return IMPLS.computeIfAbsent(mixinClass, type -> {
            String superName = Type.getInternalName(type);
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
            try {
                return MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(writer.toByteArray());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot define " + type.getName() + "$Impl", e);
            }
        });
    }

    private final class Listed {
        private final String name;
        private final Set<String> targets;
        private final ClassNode node;
        private volatile List<Handler> handlers;

        private Listed(String name, Set<String> targets, ClassNode node) {
            this.name = name;
            this.targets = targets;
            this.node = node;
        }

        /** The HEAD handlers in declaration order, loaded on first use. */
        private List<Handler> handlers() {
            List<Handler> loaded = handlers;
            if (loaded != null) {
                return loaded;
            }
            synchronized (this) {
                if (handlers == null) {
                    handlers = load();
                }
                return handlers;
            }
        }

        private List<Handler> load() {
            Class<?> mixinClass;
            try {
                mixinClass = Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin class not found: " + name, e);
            }
            List<Field> shadows = new ArrayList<>();
            for (Field field : mixinClass.getDeclaredFields()) {
                if (field.isAnnotationPresent(Shadow.class)) {
                    field.setAccessible(true);
                    shadows.add(field);
                }
            }
            Class<?> impl = implOf(mixinClass);
            List<Handler> result = new ArrayList<>();
            for (MethodNode methodNode : node.methods) {
                boolean injected = methodNode.visibleAnnotations != null
                    && methodNode.visibleAnnotations.stream().anyMatch(a -> INJECT_DESC.equals(a.desc));
                if (!injected) {
                    continue;
                }
                Method method = declaredMethod(mixinClass, methodNode);
                Inject inject = method.getAnnotation(Inject.class);
                if (Arrays.stream(inject.at()).noneMatch(at -> "HEAD".equals(at.value()))) {
                    continue;
                }
                Set<String> methods = new HashSet<>();
                for (String target : inject.method()) {
                    int descriptor = target.indexOf('(');
                    methods.add(descriptor < 0 ? target : target.substring(0, descriptor));
                }
                method.setAccessible(true);
                result.add(new Handler(impl, method, methods, inject.cancellable(), shadows));
            }
            return List.copyOf(result);
        }
    }

    private static Method declaredMethod(Class<?> type, MethodNode node) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(node.name) && Type.getMethodDescriptor(method).equals(node.desc)) {
                return method;
            }
        }
        throw new IllegalStateException("Method " + node.name + node.desc + " not found in " + type.getName());
    }

    private record Handler(Class<?> impl, Method method, Set<String> methods, boolean cancellable, List<Field> shadows) {
    }
}
