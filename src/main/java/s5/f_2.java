/*
 * A runtime-retained qualifier for type uses and type parameters; b0_2 lists INT, LONG and CHAR,
 * and f0_2 names both h_2 and b_2.
 */
package s5;

import d6.b0_2;
import d6.f0_2;
import d6.s_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@b0_2({s_2.INT, s_2.LONG, s_2.CHAR})
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@f0_2({h_2.class, b_2.class})
@Documented
public @interface f_2 {}
