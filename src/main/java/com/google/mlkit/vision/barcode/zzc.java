/*
 * Adapts a barcode from the barhopper library to the zzj interface by wrapping one instance and
 * answering each accessor from its fields. Plain values such as the bounding box, corner points,
 * raw value, raw bytes, display value and the two format codes are handed back as the wrapped
 * object holds them. Structured payloads (email, phone, SMS, Wi-Fi, URL bookmark, geo point,
 * calendar event, contact info, driver license) are copied into the matching nested types of
 * com.google.mlkit.vision.barcode.Barcode. These copies are rebuilt on every call, with no
 * caching. A missing payload on the source yields null rather than an empty object.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.internal.zzj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class zzc implements zzj {
    /**
     * Set once in the constructor; every accessor reads from this object and never changes it.
     */
    private final com.google.android.libraries.barhopper.Barcode zza;

    /**
     * Copies a date-time field by field and maps null to null, so a calendar event with a missing
     * start or end still converts.
     */
    private static Barcode.CalendarDateTime zzq(
            com.google.android.libraries.barhopper.Barcode.CalendarDateTime innerCalendarDateTime) {
        if (innerCalendarDateTime == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.CalendarDateTime(
                    innerCalendarDateTime.year, innerCalendarDateTime.month,
                    innerCalendarDateTime.day, innerCalendarDateTime.hours,
                    innerCalendarDateTime.minutes, innerCalendarDateTime.seconds,
                    innerCalendarDateTime.isUtc, innerCalendarDateTime.rawValue);
        }
    }

    @Override
    public final Rect zza() {
        // This is the only accessor that calls a method on the wrapped barcode; the others read
        // its fields directly.
        return zza.getBoundingBox();
    }

    @Override
    public final Point [] zzb() {
        // Returns the wrapped array itself rather than a copy, so a caller who changes it also
        // changes the wrapped barcode.
        return zza.cornerPoints;
    }

    @Override
    public final String zzc() {
        return zza.rawValue;
    }

    @Override
    public final byte[] zzd() {
        // Hands back the wrapped byte array by reference, the same way zzb does.
        return zza.rawBytes;
    }

    @Override
    public final String zze() {
        return zza.displayValue;
    }

    @Override
    public final int zzf() {
        return zza.format;
    }

    @Override
    public final int zzg() {
        return zza.valueFormat;
    }

    @Override
    public final Barcode.Email zzh() {
        com.google.android.libraries.barhopper.Barcode.Email email = zza.email;

        if (email == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.Email(
                    email.type, email.address, email.subject, email.body);
        }
    }

    @Override
    public final Barcode.Phone zzi() {
        com.google.android.libraries.barhopper.Barcode.Phone phone = zza.phone;

        if (phone == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.Phone(phone.number, phone.type);
        }
    }

    @Override
    public final Barcode.Sms zzj() {
        com.google.android.libraries.barhopper.Barcode.Sms sms = zza.sms;

        if (sms == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.Sms(sms.message, sms.phoneNumber);
        }
    }

    @Override
    public final Barcode.WiFi zzk() {
        com.google.android.libraries.barhopper.Barcode.WiFi wifi = zza.wifi;

        if (wifi == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.WiFi(
                    wifi.ssid, wifi.password, wifi.encryptionType);
        }
    }

    @Override
    public final Barcode.UrlBookmark zzl() {
        com.google.android.libraries.barhopper.Barcode.UrlBookmark url = zza.url;

        if (url == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.UrlBookmark(url.title, url.url);
        }
    }

    @Override
    public final Barcode.GeoPoint zzm() {
        com.google.android.libraries.barhopper.Barcode.GeoPoint geoPoint = zza.geoPoint;

        if (geoPoint == null) {
            return null;
        } else {
            return new com.google.mlkit.vision.barcode.Barcode.GeoPoint(
                    geoPoint.lat, geoPoint.lng);
        }
    }

    @Override
    public final Barcode.CalendarEvent zzn() {
        com.google.android.libraries.barhopper.Barcode.CalendarEvent calendarEvent = zza.calendarEvent;

        if (calendarEvent == null) {
            return null;
        } else {
            // Start and end go through zzq, so either may be null in the result while the event
            // itself is not.
            return new com.google.mlkit.vision.barcode.Barcode.CalendarEvent(
                    calendarEvent.summary, calendarEvent.description, calendarEvent.location,
                    calendarEvent.organizer, calendarEvent.status, zzq(calendarEvent.start),
                    zzq(calendarEvent.end));
        }
    }

    @Override
    public final Barcode.ContactInfo zzo() {
        com.google.android.libraries.barhopper.Barcode.ContactInfo contactInfo = zza.contactInfo;

        if (contactInfo == null) {
            return null;
        } else {
            com.google.android.libraries.barhopper.Barcode.PersonName name = contactInfo.name;
            // Stays null when the contact carries no name; the other fields are still copied.
            com.google.mlkit.vision.barcode.Barcode.PersonName innerPersonName = null;

            if (name != null) {
                innerPersonName = new com.google.mlkit.vision.barcode.Barcode.PersonName(
                        name.formattedName, name.pronunciation, name.prefix, name.first, name.middle,
                        name.last, name.suffix);
            }

            String organization = contactInfo.organization;
            String jobTitle = contactInfo.title;
            // A null phones array gives an empty list, and null entries are skipped, so a source
            // array of [p1, null, p2] yields a list of two phones.
            List<com.google.mlkit.vision.barcode.Barcode.Phone> innerPhones = new ArrayList<>();
            com.google.android.libraries.barhopper.Barcode.Phone[] phones = contactInfo.phones;
            // These counters are shared by the three loops below, and each loop resets both before
            // it starts.
            int length;
            int i;

            if (phones != null) {
                for (length = phones.length, i = 0; i < length; ++i) {
                    com.google.android.libraries.barhopper.Barcode.Phone phone = phones[i];

                    if (phone != null) {
                        innerPhones.add(
                                new com.google.mlkit.vision.barcode.Barcode.Phone(phone.number, phone.type));
                    }
                }
            }

            List<com.google.mlkit.vision.barcode.Barcode.Email> innerEmails = new ArrayList<>();
            com.google.android.libraries.barhopper.Barcode.Email[] emails = contactInfo.emails;

            // Same rule as for phones: a null array gives an empty list and null entries are
            // dropped.
            if (emails != null) {
                for (length = emails.length, i = 0; i < length; ++i) {
                    com.google.android.libraries.barhopper.Barcode.Email email = emails[i];

                    if (email != null) {
                        innerEmails.add(new com.google.mlkit.vision.barcode.Barcode.Email(
                                email.type, email.address, email.subject, email.body));
                    }
                }
            }

            String[] urls = contactInfo.urls;
            List<String> innerUrls;

            if (urls != null) {
                // Arrays.asList gives a fixed-size list backed by the source array, and it keeps
                // any null entries. This differs from the other lists built here, which are fresh
                // ArrayLists with nulls filtered out.
                innerUrls = Arrays.asList(urls);
            } else {
                // Falls back to an empty list so the contact never receives a null URL list.
                innerUrls = new ArrayList<>();
            }

            List<com.google.mlkit.vision.barcode.Barcode.Address> innerAddresses = new ArrayList<>();
            com.google.android.libraries.barhopper.Barcode.Address[] addresses = contactInfo.addresses;

            // Addresses follow the same null-skipping copy; each entry keeps its type and its
            // address lines.
            if (addresses != null) {
                for (length = addresses.length, i = 0; i < length; ++i) {
                    com.google.android.libraries.barhopper.Barcode.Address address = addresses[i];

                    if (address != null) {
                        innerAddresses.add(
                                new com.google.mlkit.vision.barcode.Barcode.Address(
                                        address.type, address.addressLines));
                    }
                }
            }

            // Each of the four lists passed here is non-null, even when the matching source array
            // was null.
            return new com.google.mlkit.vision.barcode.Barcode.ContactInfo(
                    innerPersonName, organization, jobTitle, innerPhones, innerEmails, innerUrls, innerAddresses);
        }
    }

    @Override
    public final Barcode.DriverLicense zzp() {
        com.google.android.libraries.barhopper.Barcode.DriverLicense driverLicense = zza.driverLicense;

        if (driverLicense == null) {
            return null;
        } else {
            // Copies the fourteen driver-license fields in the order the constructor takes them,
            // unchanged.
            return new com.google.mlkit.vision.barcode.Barcode.DriverLicense(
                    driverLicense.documentType, driverLicense.firstName, driverLicense.middleName,
                    driverLicense.lastName, driverLicense.gender, driverLicense.addressStreet, driverLicense.addressCity,
                    driverLicense.addressState, driverLicense.addressZip, driverLicense.licenseNumber, driverLicense.issueDate,
                    driverLicense.expiryDate, driverLicense.birthDate, driverLicense.issuingCountry);
        }
    }

    /**
     * Expects a non-null barcode, since every accessor reads fields of zza without checking it.
     */
    zzc(com.google.android.libraries.barhopper.Barcode barcode) {
        zza = barcode;
    }
}
