package com.qihoo360.replugin;

/**
 * Stand-in for RePlugin's host class loader (not served by any registry): delegates to its parent.
 */
public class RePluginClassLoader extends ClassLoader {
    private final ClassLoader original;

    public RePluginClassLoader(ClassLoader parent, ClassLoader original) {
        super(parent);
        this.original = original;
    }

    public ClassLoader getOriginal() {
        return original;
    }
}
