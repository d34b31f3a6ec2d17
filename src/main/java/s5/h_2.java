/*
 * A runtime-retained qualifier for type uses and type parameters; both its e_2 and its k0_2 lists
 * hold only char and Character, and f0_2 names g_2.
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

@d6.e_2(typeKinds = h0_2.CHAR, types = Character.class)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@f0_2(g_2.class)
@k0_2(typeKinds = h0_2.CHAR, types = Character.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface h_2 {}
