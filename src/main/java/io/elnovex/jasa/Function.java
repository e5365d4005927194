/*
 * Single-method callback mapping one Object parameter to an Object result.
 */
package io.elnovex.jasa;

public interface Function {

    public Object invoke(Object parameter);
}
