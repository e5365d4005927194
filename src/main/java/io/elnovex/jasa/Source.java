/*
 * Holds what read produces from a script: its import lines and its remaining body lines, each
 * ending in a newline.
 */
package io.elnovex.jasa;

class Source {

    private final String imports;
    private final String instructions;

    Source(String imports, String instructions) {
        this.imports = imports;
        this.instructions = instructions;
    }

    String getImports() {
        return imports;
    }

    String getInstructions() {
        return instructions;
    }
}
