package resources;

/**
 * Messages of the FIDO SDK's device checks, as ids of this package's R.
 */
public final class SdkResources {

    public static final class StringResources {
        public static final int DEVICE_ROOTED = R.string.device_rooted;
        public static final int DEVICE_COMPROMISED = R.string.device_compromised;
    }
}
