/*
 * Adapts a barhopper Barcode to the e_2 interface by reading the Barcode's public fields on each
 * call. Scalar getters return a field as is. Structured getters build a new a_2 value object from
 * the matching sub-object on every call, or return null when that sub-object is absent. Contact
 * conversion skips null array entries, and calendar events pass their start and end through
 * convertDateTime. Nothing is copied at construction, so later changes to the Barcode, such as the
 * corner remapping done in BarcodeDetectorImpl.Q, show through.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.google.android.libraries.barhopper.Barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * BarcodeImpl is the implementation of a barcode that is detected by a BarcodeDetector.
 */
final class BarcodeImpl
    implements com.google.firebase.ml.vision.barcode.internal.e_2 {

  /**
   * The getters read this object directly, so arrays such as rawBytes and cornerPoints are
   * returned as this object's own references.
   */
  private final Barcode barcode;

  /**
   * Converts a calendar date time as a datetime object.
   */
  @Nullable
  private static a_2.d_2 convertDateTime(@Nullable Barcode.CalendarDateTime calDateTime) {
    // A null input gives a null result, so an event that lacks a start or end gets null in that
    // slot instead of failing.
    if (calDateTime == null) {
      return null;
    }

    // The fields are passed by position in this order: year, month, day, hours, minutes, seconds,
    // isUtc, rawValue. Any change must keep the d_2 constructor's order.
    return new a_2.d_2(
            calDateTime.year,
            calDateTime.month,
            calDateTime.day,
            calDateTime.hours,
              calDateTime.minutes,
              calDateTime.seconds,
              calDateTime.isUtc, calDateTime.rawValue);
  }

  @Override
  public final int V() {
    return barcode.valueFormat;
  }

  @Override
  @Nullable
  public final a_2.m_2 Y() {
    // Every structured getter follows one rule: a present sub-object yields a new object on each
    // call, and an absent one yields null. Two calls therefore return distinct objects.
    if (barcode.url != null) {
      return new a_2.m_2(barcode.url.title, barcode.url.url);
    }

    return null;
  }

  @Override
  @Nullable
  public final a_2.k_2 Z() {
    if (barcode.phone != null) {
      return new a_2.k_2(barcode.phone.number, barcode.phone.type);
    }

    return null;
  }

  @Override
  @Nullable
  public final a_2.g_2 a0() {
    // Fourteen fields are passed by position, and their order must match the g_2 constructor
    // exactly.
    if (barcode.driverLicense != null) {
      return new a_2.g_2(
              barcode.driverLicense.documentType,
              barcode.driverLicense.firstName,
              barcode.driverLicense.middleName,
              barcode.driverLicense.lastName,
              barcode.driverLicense.gender,
              barcode.driverLicense.addressStreet,
              barcode.driverLicense.addressCity,
              barcode.driverLicense.addressState,
              barcode.driverLicense.addressZip,
              barcode.driverLicense.licenseNumber,
              barcode.driverLicense.issueDate,
              barcode.driverLicense.expiryDate,
              barcode.driverLicense.birthDate,
              barcode.driverLicense.issuingCountry);
    }

    return null;
  }

  @Override
  @Nullable
  public final String b0() {
    // This returns the engine's raw text, while f0 returns the display value instead.
    return barcode.rawValue;
  }

  @Override
  @Nullable
  public final a_2.e_2 c0() {
    if (barcode.calendarEvent != null) {
      // The start and end times are converted separately, so either one can be null while the
      // event is still returned.
      return new a_2.e_2(
              barcode.calendarEvent.summary,
              barcode.calendarEvent.description,
              barcode.calendarEvent.location,
              barcode.calendarEvent.organizer,
              barcode.calendarEvent.status,
              convertDateTime(barcode.calendarEvent.start),
              convertDateTime(barcode.calendarEvent.end));
    }
    return null;
  }

  @Override
  @Nullable
  public final a_2.l_2 d0() {
    if (barcode.sms != null) {
      return new a_2.l_2(
              barcode.sms.message,
              barcode.sms.phoneNumber);
    }
    return null;
  }

  @Override
  @Nullable
  public final a_2.f_2 e0() {
    if (barcode.contactInfo != null) {
      a_2.j_2 name = null;
      // A missing name leaves name null, but the rest of the contact is still built.
      if (barcode.contactInfo.name != null) {
        String formattedName = barcode.contactInfo.name.formattedName;
        String pronunciation = barcode.contactInfo.name.pronunciation;
        String prefix = barcode.contactInfo.name.prefix;
        String first = barcode.contactInfo.name.first;
        String middle = barcode.contactInfo.name.middle;
        String last = barcode.contactInfo.name.last;
        String suffix = barcode.contactInfo.name.suffix;

        name = new a_2.j_2(
                formattedName,
                pronunciation,
                prefix,
                first,
                middle,
                last,
                suffix);
      }

      String organization = barcode.contactInfo.organization;

      String title = barcode.contactInfo.title;

      Barcode.Phone[] phones = barcode.contactInfo.phones;
      List<a_2.k_2> phoneList = new ArrayList<>();
      // A null array becomes an empty list, and null entries are dropped; for example, phones [p,
      // null, q] produce a two-entry list.
      if (phones != null) {
        for (Barcode.Phone phone : phones) {
          if (phone != null) {
            phoneList.add(
                    new a_2.k_2(
                            phone.number,
                            phone.type));
          }
        }
      }

      Barcode.Email[] emails = barcode.contactInfo.emails;
      List<a_2.h_2> emailList = new ArrayList<>();
      if (emails != null) {
        for (Barcode.Email email : emails) {
          if (email != null) {
            emailList.add(
                    new a_2.h_2(
                            email.type,
                            email.address,
                            email.subject,
                            email.body));
          }
        }
      }

      // Unlike phones, emails and addresses, urls is passed on as the raw array and may be null.
      String[] urls = barcode.contactInfo.urls;

      Barcode.Address[] addresses = barcode.contactInfo.addresses;
      List<a_2.a_3> addressList = new ArrayList<>();
      if (addresses != null) {
        for (Barcode.Address address : addresses) {
          if (address != null) {
            addressList.add(
                    new a_2.a_3(
                    address.type,
                    address.addressLines));
          }
        }
      }

      // The result is non-null whenever contactInfo exists, even if every field inside it is empty
      // or null.
      return new a_2.f_2(name, organization, title, phoneList, emailList, urls, addressList);
    }

    return null;
  }

  @Override
  @Nullable
  public final String f0() {
    return barcode.displayValue;
  }

  @Override
  @Nullable
  public final byte[] g0() {
    return barcode.rawBytes;
  }

  @Override
  @Nullable
  public final a_2.h_2 h0() {
    if (barcode.email != null) {
      return new a_2.h_2(
              barcode.email.type,
              barcode.email.address,
              barcode.email.subject,
              barcode.email.body);
    }

    return null;
  }

  @Override
  @Nullable
  public final a_2.i_2 i0() {
    if (barcode.geoPoint != null) {
      return new a_2.i_2(
              barcode.geoPoint.lat,
              barcode.geoPoint.lng);
    }

    return null;
  }

  @Override
  public final int k0() {
    return barcode.format;
  }

  @Override
  @Nullable
  public final Rect getBoundingBox() {
      // The bounding box comes from the Barcode's b() method, not from a stored field.
      return barcode.b();
  }

  @Override
  @Nullable
  public final Point[] getCornerPoints() {
    // This is the same array that Q may already have remapped and rotated.
    return barcode.cornerPoints;
  }

  /**
   * Only the reference is stored here; no field is read until a getter is called.
   */
  BarcodeImpl(Barcode barcode) {
    this.barcode = barcode;
  }

  @Override
  @Nullable
  public final a_2.n_2 j0() {
    // The SSID, password and encryption type are copied in that order into a new n_2 on each call.
    if (barcode.wifi != null) {
      return new a_2.n_2(
              barcode.wifi.ssid,
              barcode.wifi.password,
              barcode.wifi.encryptionType);
    }

    return null;
  }
}
