/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.barcode;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/** A barcode found by a BarcodeDetector (FirebaseVisionBarcode), and the typed values it may hold. */
public class a_2 {
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_QR_CODE = 256;

    /** Marks an int holding one of the FORMAT_ bits. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface b_2 {
    }

    private final com.google.firebase.ml.vision.barcode.internal.e_2 barcode;

    public a_2(com.google.firebase.ml.vision.barcode.internal.e_2 barcode) {
        this.barcode = barcode;
    }

    /** The raw value the barcode encodes. */
    public String e() {
        return barcode.b0();
    }

    public static class a_3 {
        public final int type;
        public final String[] addressLines;

        public a_3(int type, String[] addressLines) {
            this.type = type;
            this.addressLines = addressLines;
        }
    }

    public static class d_2 {
        public final int year, month, day, hours, minutes, seconds;
        public final boolean isUtc;
        public final String rawValue;

        public d_2(int year, int month, int day, int hours, int minutes, int seconds, boolean isUtc, String rawValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUtc = isUtc;
            this.rawValue = rawValue;
        }
    }

    public static class e_2 {
        public final String summary, description, location, organizer, status;
        public final d_2 start, end;

        public e_2(String summary, String description, String location, String organizer, String status, d_2 start, d_2 end) {
            this.summary = summary;
            this.description = description;
            this.location = location;
            this.organizer = organizer;
            this.status = status;
            this.start = start;
            this.end = end;
        }
    }

    public static class f_2 {
        public final j_2 name;
        public final String organization, title;
        public final List<k_2> phones;
        public final List<h_2> emails;
        public final String[] urls;
        public final List<a_3> addresses;

        public f_2(j_2 name, String organization, String title, List<k_2> phones, List<h_2> emails, String[] urls,
                List<a_3> addresses) {
            this.name = name;
            this.organization = organization;
            this.title = title;
            this.phones = phones;
            this.emails = emails;
            this.urls = urls;
            this.addresses = addresses;
        }
    }

    public static class g_2 {
        public final String[] fields;

        /** Document type, names, gender, address, licence number, dates and issuing country, in that order. */
        public g_2(String... fields) {
            this.fields = fields;
        }
    }

    public static class h_2 {
        public final int type;
        public final String address, subject, body;

        public h_2(int type, String address, String subject, String body) {
            this.type = type;
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
    }

    public static class i_2 {
        public final double lat, lng;

        public i_2(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class j_2 {
        public final String formattedName, pronunciation, prefix, first, middle, last, suffix;

        public j_2(String formattedName, String pronunciation, String prefix, String first, String middle, String last,
                String suffix) {
            this.formattedName = formattedName;
            this.pronunciation = pronunciation;
            this.prefix = prefix;
            this.first = first;
            this.middle = middle;
            this.last = last;
            this.suffix = suffix;
        }
    }

    public static class k_2 {
        public final String number;
        public final int type;

        public k_2(String number, int type) {
            this.number = number;
            this.type = type;
        }
    }

    public static class l_2 {
        public final String message, phoneNumber;

        public l_2(String message, String phoneNumber) {
            this.message = message;
            this.phoneNumber = phoneNumber;
        }
    }

    public static class m_2 {
        public final String title, url;

        public m_2(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static class n_2 {
        public final String ssid, password;
        public final int encryptionType;

        public n_2(String ssid, String password, int encryptionType) {
            this.ssid = ssid;
            this.password = password;
            this.encryptionType = encryptionType;
        }
    }
}
