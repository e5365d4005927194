/*
 * Runs a script file as Java code. The script's import lines and other lines are wrapped into a
 * class jasa.Script whose static run(Object) method holds the body. That class is compiled in
 * memory, defined through a class loader and invoked reflectively. run chains these steps, each
 * feeding the next, and converts checked failures into JasaException.
 */
package io.elnovex.jasa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

public class Jasa {

    /**
     * The whole args array becomes the script's parameter, so with arguments "hello.jasa x" the
     * script receives the String[] {"hello.jasa", "x"}, path included.
     */
    public static void main(String[] args) throws JasaException {
        if (args.length < 1) {
            throw new JasaException("You need to provide an Jasa script as first argument.");
        }
        File jasaFile = new File(args[0]);
        if (!jasaFile.isFile()) {
            throw new JasaException("The provided file does not exist or is not a file.");
        }
        Object result = run(jasaFile, args);
        if (result != null) {
            System.out.println(result.toString());
        }
    }

    public static Object run(File jasaFile, Object parameter) throws JasaException {
        try {
            Source source = read(jasaFile);
            String classString = compose(source);
            // A JasaException from failed compilation is not caught below and reaches the caller
            // unchanged.
            byte[] byteCode = compile(classString);
            Class<?> loadedClass = load(byteCode);
            return invoke(loadedClass, parameter);
        } catch (FileNotFoundException ex) {
            throw new JasaException("Unable to access provided file.", ex);
        } catch (IOException ex) {
            throw new JasaException("Unable to read provided file.", ex);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException ex) {
            // Exceptions thrown by the script body itself arrive wrapped in
            // InvocationTargetException.
            throw new JasaException("Unable to compile or invocate content of provided file.", ex);
        }
    }

    // Lines of the form "import ...;" become imports, everything else is the method body.
    private static Source read(File jasaFile) throws FileNotFoundException, IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(jasaFile))) {
            StringBuilder imports = new StringBuilder();
            StringBuilder instructions = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Matching is exact, so "  import java.util.List;" with leading spaces lands in
                // the body, where an import cannot compile.
                if (line.startsWith("import ") && line.endsWith(";")) {
                    imports.append(line);
                    imports.append("\n");
                } else {
                    // readLine strips terminators; re-adding "\n" keeps a "//" comment line from
                    // swallowing the next line.
                    instructions.append(line);
                    instructions.append("\n");
                }
            }
            return new Source(imports.toString(), instructions.toString());
        }
    }

    // Wraps the script body into the static run method of the class jasa.Script.
    private static String compose(Source source) {
        // Script imports follow the built-in Function import, before the class declaration.
        StringBuilder composedClass = new StringBuilder("package jasa;import io.elnovex.jasa.Function;");
        composedClass.append(source.getImports());
        composedClass.append("public class Script{public static Object run(Object parameter) throws Exception{");
        // The body sits in a method returning Object and declaring Exception, so it must end in
        // return or throw; "return parameter;" echoes the argument.
        composedClass.append(source.getInstructions());
        composedClass.append("}}");
        return composedClass.toString();
    }

    private static byte[] compile(String classString) throws JasaException, IOException {
        JavaCompiler javaCompiler = ToolProvider.getSystemJavaCompiler();
        StringJavaFileObject javaFileObject = new StringJavaFileObject("jasa.Script", classString);
        try (VirtualJavaFileManager virtualJavaFileManager = new VirtualJavaFileManager(javaCompiler)) {
            Collection<JavaFileObject> units = Collections.singleton(javaFileObject);
            // The null writer sends compiler diagnostics to System.err.
            JavaCompiler.CompilationTask task = javaCompiler.getTask(null, virtualJavaFileManager,
                    null, null, null, units);
            if (!task.call()) {
                throw new JasaException("Compilation was unsuccessful.");
            }
            VirtualJavaFileObject virtualJavaFileObject = virtualJavaFileManager.getVirtualJavaFileObject("jasa.Script");
            return virtualJavaFileObject.getClassBytes();
        }
    }

    private static Class<?> load(byte[] byteCode) throws ClassNotFoundException {
        return new DynamicClassLoader().define("jasa.Script", byteCode);
    }

    private static Object invoke(Class<?> loadedClass, Object parameter) throws NoSuchMethodException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The receiver is null because compose makes run static.
        return loadedClass.getMethod("run", Object.class).invoke(null, parameter);
    }
}
