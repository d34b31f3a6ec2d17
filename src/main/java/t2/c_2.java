/*
 * A source-only annotation for local variables, whose required value picks one of the two a_2
 * constants.
 */
package t2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.LOCAL_VARIABLE)
public @interface c_2 {
  a_2 value();

  enum a_2 {
    JAVA_ITERATOR,
    FAST_ENUMERATION
  }
}
