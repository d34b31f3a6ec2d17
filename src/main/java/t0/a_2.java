package t0;

/**
 * Build constants of the CCT transport backend.
 */
public final class a_2 {
  /**
   * Compile-time constants are inlined into callers, so changing them needs full recompilation.
   */
  public static final boolean a = false;
  public static final String b = "com.google.android.datatransport.backend.cct";
  public static final String c = "release";
  public static final String d = "3.1.9";
}
