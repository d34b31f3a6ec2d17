/*
 * A runtime-retained qualifier for type uses and type parameters whose f0_2 names f_2; e_2 in turn
 * names d_2 this way.
 */
package s5;

import d6.f0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@f0_2(f_2.class)
@Documented
public @interface d_2 {}
