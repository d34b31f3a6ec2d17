/*
 * A runtime-retained qualifier for type uses and type parameters; g0_2 lists the constants
 * EXPLICIT_LOWER_BOUND and EXPLICIT_UPPER_BOUND, and f0_2 names d_2.
 */
package s5;

import d6.f0_2;
import d6.g0_2;
import d6.i0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@g0_2({
  i0_2.EXPLICIT_LOWER_BOUND,
  i0_2.EXPLICIT_UPPER_BOUND
})
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@f0_2(d_2.class)
public @interface e_2 {}
