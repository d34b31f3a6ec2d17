/*
 * Stand-in for Google's native barcode engine (Barhopper, part of the ML Kit vision module), which no
 * registry here serves: the decoding is handed on to zxing (com.google.zxing:core).
 */
package com.google.android.libraries.barhopper;

import android.graphics.Point;
import android.graphics.Rect;

/** One barcode found by the engine. zxing gives only text codes, so the typed sections stay null. */
public class Barcode {
    /** valueFormat of plain text. */
    public static final int TEXT = 7;

    public int format;
    public int valueFormat;
    public String rawValue;
    public String displayValue;
    public byte[] rawBytes;
    public Point[] cornerPoints;
    public UrlBookmark url;
    public Phone phone;
    public DriverLicense driverLicense;
    public CalendarEvent calendarEvent;
    public Sms sms;
    public ContactInfo contactInfo;
    public Email email;
    public GeoPoint geoPoint;
    public WiFi wifi;

    /** The smallest rectangle holding the corner points, or null without them. */
    public Rect b() {
        if (cornerPoints == null || cornerPoints.length == 0) {
            return null;
        }
        Rect box = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) {
            box.union(p.x, p.y);
        }
        return box;
    }

    public static class UrlBookmark {
        public String title, url;
    }

    public static class Phone {
        public String number;
        public int type;
    }

    public static class DriverLicense {
        public String documentType, firstName, middleName, lastName, gender, addressStreet, addressCity, addressState,
                addressZip, licenseNumber, issueDate, expiryDate, birthDate, issuingCountry;
    }

    public static class CalendarDateTime {
        public int year, month, day, hours, minutes, seconds;
        public boolean isUtc;
        public String rawValue;
    }

    public static class CalendarEvent {
        public String summary, description, location, organizer, status;
        public CalendarDateTime start, end;
    }

    public static class Sms {
        public String message, phoneNumber;
    }

    public static class PersonName {
        public String formattedName, pronunciation, prefix, first, middle, last, suffix;
    }

    public static class Email {
        public int type;
        public String address, subject, body;
    }

    public static class Address {
        public int type;
        public String[] addressLines;
    }

    public static class ContactInfo {
        public PersonName name;
        public String organization, title;
        public Phone[] phones;
        public Email[] emails;
        public String[] urls;
        public Address[] addresses;
    }

    public static class GeoPoint {
        public double lat, lng;
    }

    public static class WiFi {
        public String ssid, password;
        public int encryptionType;
    }
}
