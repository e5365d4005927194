/*
 * Loads compiled bytes as a class, using a new loader each time it is created.
 */
package io.elnovex.jasa;

/**
 * Defines a compiled class from its bytes; its parent is the loader of Jasa, so the class sees
 * Function and the caller's classes as the caller does.
 */
class DynamicClassLoader extends ClassLoader {

    DynamicClassLoader() {
        super(DynamicClassLoader.class.getClassLoader());
    }

    /**
     * defineClass defines each name at most once per loader; defining the same name again on this
     * loader throws LinkageError.
     */
    Class<?> define(String name, byte[] byteCode) {
        return defineClass(name, byteCode, 0, byteCode.length);
    }
}
