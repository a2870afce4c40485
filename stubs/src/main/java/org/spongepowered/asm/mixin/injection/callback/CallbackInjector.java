// Stand-in for Mixin: org.spongepowered.asm.mixin.injection.callback.CallbackInjector (the @Inject injector). Not the real class.
package org.spongepowered.asm.mixin.injection.callback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * A small working replacement for Mixin's @Inject at HEAD. The real Mixin merges the mixin's methods into the target
 * class. Here each mixin's methods are copied with ASM into a helper class defined in the mixin's package: instance
 * methods become static, with the target instance as their first parameter (local 0 stays "this", so
 * {@code (Target) (Object) this} is the target), and calls between the mixin's own methods are rewritten to the copies.
 * Each stand-in target method begins with one call to {@link #head} (or {@link #headReturnable}), which runs the
 * handlers injected there and tells it whether a handler cancelled the call (and with what return value).
 * Supported: @Inject at HEAD, @Unique methods; not fields, @Shadow, lambdas or other injection points.
 */
public final class CallbackInjector {
    private record Handler(MethodHandle method, boolean isStatic, boolean cancellable, String name) {
    }

    private static final Map<String, List<Handler>> HANDLERS = new ConcurrentHashMap<>();

    private CallbackInjector() {
    }

    // Applies one mixin class; refmap maps its @Inject method strings to "Lowner;name(desc)" production references.
    public static void apply(String mixinClassName, Map<String, String> refmap, int defaultRequire, ClassLoader loader) {
        try {
            Class<?> mixinClass = Class.forName(mixinClassName, false, loader);
            Mixin mixin = mixinClass.getAnnotation(Mixin.class);
            if (mixin == null || mixin.value().length != 1 || mixinClass.isInterface()) {
                throw new IllegalStateException("The Mixin stand-in applies only @Mixin classes with one target: " + mixinClassName);
            }
            Class<?> target = mixin.value()[0];
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup());
            Class<?> helper = lookup.defineClass(weave(read(loader, mixinClassName), Type.getInternalName(target)));
            for (Method handler : mixinClass.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                for (At at : inject.at()) {
                    if (!"HEAD".equals(at.value())) {
                        throw new IllegalStateException("The Mixin stand-in injects only at HEAD: " + handler);
                    }
                }
                int require = inject.require() < 0 ? defaultRequire : inject.require();
                for (String selector : inject.method()) {
                    register(helper, lookup, target, handler, inject.cancellable(), refmap.getOrDefault(selector, selector), require);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not apply mixin " + mixinClassName, e);
        }
    }

    private static void register(Class<?> helper, MethodHandles.Lookup lookup, Class<?> target, Method handler,
                                 boolean cancellable, String reference, int require) throws ReflectiveOperationException {
        String owner = Type.getInternalName(target);
        String member = reference;
        if (reference.startsWith("L") && reference.indexOf(';') > 0) {
            owner = reference.substring(1, reference.indexOf(';'));
            member = reference.substring(reference.indexOf(';') + 1);
        }
        int paren = member.indexOf('(');
        String name = paren < 0 ? member : member.substring(0, paren);
        String desc = paren < 0 ? null : member.substring(paren);
        List<Method> found = new ArrayList<>();
        for (Method method : target.getDeclaredMethods()) {
            if (method.getName().equals(name) && (desc == null || Type.getMethodDescriptor(method).equals(desc))
                    && owner.equals(Type.getInternalName(target))) {
                found.add(method);
            }
        }
        if (found.size() < require) {
            throw new IllegalStateException("Critical injection failure: @Inject " + handler.getName() + " found no target "
                    + reference + " in " + target.getName());
        }
        boolean isStatic = Modifier.isStatic(handler.getModifiers());
        List<Class<?>> params = new ArrayList<>(Arrays.asList(handler.getParameterTypes()));
        if (!isStatic) {
            params.add(0, target);
        }
        MethodHandle copy = lookup.findStatic(helper, handler.getName(), MethodType.methodType(handler.getReturnType(), params));
        for (Method method : found) {
            HANDLERS.computeIfAbsent(owner + "." + method.getName() + Type.getMethodDescriptor(method), k -> new CopyOnWriteArrayList<>())
                    .add(new Handler(copy, isStatic, cancellable, method.getName()));
        }
    }

    /**
     * Called first by a stand-in target method: runs the handlers injected at its HEAD with the call's arguments.
     * method is the target's name and descriptor, e.g. "m_21166_(Lnet/minecraft/world/entity/EquipmentSlot;)V".
     */
    public static CallbackInfo head(Class<?> owner, Object self, String method, Object... args) {
        return run(owner, self, method, args, false);
    }

    // As head, for a method with a return value: when cancelled, the target returns getReturnValue().
    @SuppressWarnings("unchecked")
    public static <R> CallbackInfoReturnable<R> headReturnable(Class<?> owner, Object self, String method, Object... args) {
        return (CallbackInfoReturnable<R>) run(owner, self, method, args, true);
    }

    private static CallbackInfo run(Class<?> owner, Object self, String method, Object[] args, boolean returnable) {
        List<Handler> handlers = HANDLERS.getOrDefault(Type.getInternalName(owner) + "." + method, List.of());
        for (Handler handler : handlers) {
            CallbackInfo info = returnable ? new CallbackInfoReturnable<>(handler.name(), handler.cancellable())
                    : new CallbackInfo(handler.name(), handler.cancellable());
            List<Object> arguments = new ArrayList<>();
            if (!handler.isStatic()) {
                arguments.add(self);
            }
            arguments.addAll(Arrays.asList(args));
            arguments.add(info);
            try {
                handler.method().invokeWithArguments(arguments);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }
            if (info.isCancelled()) {
                return info;
            }
        }
        return returnable ? new CallbackInfoReturnable<>(method, false) : new CallbackInfo(method, false);
    }

    private static byte[] read(ClassLoader loader, String className) {
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IllegalStateException("No class file for mixin " + className);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The helper class: every method of the mixin, static, the target instance first for the instance ones.
    private static byte[] weave(byte[] mixinBytes, String target) {
        ClassNode mixin = new ClassNode();
        new ClassReader(mixinBytes).accept(mixin, ClassReader.EXPAND_FRAMES);
        if (!mixin.fields.isEmpty()) {
            throw new IllegalStateException("The Mixin stand-in does not merge fields: " + mixin.name);
        }
        String helperName = mixin.name + "$Woven";
        ClassNode helper = new ClassNode();
        helper.visit(mixin.version, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER | Opcodes.ACC_SYNTHETIC,
                helperName, null, "java/lang/Object", null);
        String targetDesc = "L" + target + ";";
        for (MethodNode method : mixin.methods) {
            if (method.name.equals("<init>")) {
                continue;
            }
            if (method.name.equals("<clinit>") || (method.access & Opcodes.ACC_ABSTRACT) != 0) {
                throw new IllegalStateException("The Mixin stand-in does not merge " + mixin.name + "." + method.name);
            }
            if ((method.access & Opcodes.ACC_STATIC) == 0) {
                method.desc = "(" + targetDesc + method.desc.substring(1);
            }
            method.access = Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC;
            method.signature = null;
            method.visibleAnnotations = null;
            method.invisibleAnnotations = null;
            method.visibleParameterAnnotations = null;
            method.invisibleParameterAnnotations = null;
            method.visibleAnnotableParameterCount = 0;
            method.invisibleAnnotableParameterCount = 0;
            method.localVariables = null;
            method.parameters = null;
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode call && call.owner.equals(mixin.name)) {
                    if (call.getOpcode() != Opcodes.INVOKESTATIC) {
                        call.desc = "(" + targetDesc + call.desc.substring(1);
                        call.setOpcode(Opcodes.INVOKESTATIC);
                        call.itf = false;
                    }
                    call.owner = helperName;
                } else if (insn instanceof FieldInsnNode field && field.owner.equals(mixin.name)) {
                    throw new IllegalStateException("The Mixin stand-in does not merge fields: " + mixin.name);
                } else if (insn instanceof InvokeDynamicInsnNode indy && Arrays.stream(indy.bsmArgs)
                        .anyMatch(arg -> arg instanceof Handle handle && handle.getOwner().equals(mixin.name))) {
                    throw new IllegalStateException("The Mixin stand-in does not merge lambdas: " + mixin.name);
                } else if (insn instanceof FrameNode frame) {
                    frame.local = retype(frame.local, mixin.name, target);
                    frame.stack = retype(frame.stack, mixin.name, target);
                }
            }
            helper.methods.add(method);
        }
        ClassWriter writer = new ClassWriter(0);
        helper.accept(writer);
        return writer.toByteArray();
    }

    // In the copies "this" is the target: frames name the target where they named the mixin.
    private static List<Object> retype(List<Object> types, String mixin, String target) {
        if (types == null) {
            return null;
        }
        List<Object> out = new ArrayList<>(types);
        out.replaceAll(type -> mixin.equals(type) ? target : type);
        return out;
    }
}
