/*
 * Stands in for a class file during compilation: javac streams the class's bytes into it, and
 * getClassBytes hands them back for defining.
 */
package io.elnovex.jasa;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * An in-memory class file that collects the bytes the compiler writes for one class.
 */
class VirtualJavaFileObject extends SimpleJavaFileObject {

    private final ByteArrayOutputStream classBytes = new ByteArrayOutputStream();

    VirtualJavaFileObject(String className) {
        super(URI.create("bytes:///" + className.replace('.', '/') + Kind.CLASS.extension), Kind.CLASS);
    }

    @Override
    public OutputStream openOutputStream() {
        // The same stream is returned every time, so a second open appends to bytes already
        // written.
        return classBytes;
    }

    byte[] getClassBytes() {
        // Empty before any write.
        return classBytes.toByteArray();
    }
}
