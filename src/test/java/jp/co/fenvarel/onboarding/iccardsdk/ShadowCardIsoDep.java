package jp.co.fenvarel.onboarding.iccardsdk;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

import stubs.iccard.CardImage;

/** Hands IsoDep's APDU exchange on to the card on the reader (the CardImage stand-in). */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

    @Implementation
    protected static IsoDep get(Tag tag) {
        return ShadowIsoDep.newInstance();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        return CardImage.inserted().transceive(data);
    }
}
