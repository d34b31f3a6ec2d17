/*
 * Keys for SegmentBannerHandler's launch: the PayloadEnvelope extra and its payload's
 * transition-type entry.
 */
package jp.co.cynolia.sapp_jre.base.linker;

public class SegmentBannerKeys {
    private SegmentBannerKeys(){}

    public static final String AD_INFO_PARAMS_KEY = "KEY_SEGMENTBANNER_ADINFO_PARAMS";
    public static final String TRANSITION_TYPE_KEY = "KEY_SEGMENTBANNER_TRANSITION_TYPE";
}
