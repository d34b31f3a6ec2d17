/*
 * A runtime-retained, documented qualifier for type uses and type parameters; d6.e_2 lists the six
 * numeric primitive kinds with their box classes, and f0_2 names g_2.
 */
package s5;

import d6.f0_2;
import d6.h0_2;
import d6.k0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@d6.e_2(
    typeKinds = {h0_2.BYTE, h0_2.INT, h0_2.LONG, h0_2.SHORT, h0_2.FLOAT, h0_2.DOUBLE},
    types = {Byte.class, Integer.class, Long.class, Short.class, Float.class, Double.class})
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@f0_2(g_2.class)
@k0_2(typeKinds = {h0_2.FLOAT, h0_2.DOUBLE}, types = {Float.class, Double.class})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface b_2 {}
