/*
 * Routes compiler output into memory. Each class file javac asks to write becomes a
 * VirtualJavaFileObject stored under its binary name, and a caller fetches it by that name after
 * compiling to read its bytes. Reading sources and the class path still goes through the standard
 * file manager.
 */
package io.elnovex.jasa;

import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * Hands on to the compiler's standard file manager, but keeps compiled classes in memory.
 */
class VirtualJavaFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {

    private final Map<String, VirtualJavaFileObject> classFiles = new HashMap<>();

    VirtualJavaFileManager(JavaCompiler javaCompiler) {
        // The three nulls select the default diagnostic listener, locale and charset.
        super(javaCompiler.getStandardFileManager(null, null, null));
    }

    @Override
    public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind,
            FileObject sibling) {
        VirtualJavaFileObject classFile = new VirtualJavaFileObject(className);
        // A second write under the same name replaces the earlier entry; nested classes such as
        // a.B$C get entries of their own.
        classFiles.put(className, classFile);
        return classFile;
    }

    VirtualJavaFileObject getVirtualJavaFileObject(String className) {
        // Null for a name the compiler never wrote.
        return classFiles.get(className);
    }
}
