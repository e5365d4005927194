/*
 * Supplies the text of a composed class to the Java compiler straight from a string, without any
 * file on disk.
 */
package io.elnovex.jasa;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * An in-memory Java source file holding the text of a composed class.
 */
class StringJavaFileObject extends SimpleJavaFileObject {

    private final String source;

    StringJavaFileObject(String className, String source) {
        // For class a.b.C the URI path becomes /a/b/C.java; javac compares that ending with the
        // class's simple name, so a public class C is accepted.
        super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
        this.source = source;
    }

    @Override
    public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return source;
    }
}
