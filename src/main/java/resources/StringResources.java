package resources;

/**
 * Layouts and strings of the FIDO SDK's registration relay activities, as ids of this package's R.
 */
public final class StringResources {

    public static final class LayoutResources {
        public static final int uaf_client_register_activity = R.layout.daon_empty;
        public static final int uaf_asm_register_activity = R.layout.daon_empty;
    }

    public static final class Strings {
        public static final int ados_authentication_error = R.string.ados_authentication_error;
    }
}
